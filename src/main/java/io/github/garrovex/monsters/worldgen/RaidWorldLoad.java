package io.github.garrovex.monsters.worldgen;

import org.bukkit.event.Listener;

/**
 * Registered at start; the code base holds nothing more of its behaviour.
 */
public class RaidWorldLoad implements Listener {
}
