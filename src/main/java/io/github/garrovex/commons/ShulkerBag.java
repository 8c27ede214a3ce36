package io.github.garrovex.commons;

import org.bukkit.event.Listener;

/**
 * Registered at start; the code base holds nothing more of its behaviour.
 */
public class ShulkerBag implements Listener {
}
