package io.github.garrovex.monsters;

import org.bukkit.event.Listener;

/**
 * Registered at start; the code base holds nothing more of its behaviour.
 */
public class MobArmor implements Listener {
}
