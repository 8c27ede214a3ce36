package io.github.garrovex.items.weapons;

import org.bukkit.event.Listener;

/**
 * Registered at start; the code base holds nothing more of its behaviour.
 */
public class Wand implements Listener {
}
