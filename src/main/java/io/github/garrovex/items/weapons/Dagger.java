package io.github.garrovex.items.weapons;

import org.bukkit.event.Listener;

/**
 * Registered at start; the first commit holds nothing more of its behaviour.
 */
public class Dagger implements Listener {
}
