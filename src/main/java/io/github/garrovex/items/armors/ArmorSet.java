package io.github.garrovex.items.armors;

import org.bukkit.event.Listener;

/**
 * Registered at start; the code base holds nothing more of its behaviour.
 */
public class ArmorSet implements Listener {
}
