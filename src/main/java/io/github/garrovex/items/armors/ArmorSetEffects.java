package io.github.garrovex.items.armors;

import org.bukkit.event.Listener;

/**
 * Registered at start; the first commit holds nothing more of its behaviour.
 */
public class ArmorSetEffects implements Listener {
}
