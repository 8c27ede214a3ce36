/*
 * Records trophy locations per player in a multimap reached through a static field.
 */
package io.github.garrovex.obtains;

import com.google.common.collect.Multimap;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

/**
 * Where each player won their trophies, kept in the multimap handed in at start.
 */
public class TrophyLoc implements Listener {
	public static Multimap<UUID, Location> locations;

	public TrophyLoc(Multimap<UUID, Location> locations) {
		// Each construction replaces the static field, so saver needs an instance built first and
		// writes into the newest multimap.
		TrophyLoc.locations = locations;
	}

	public static void saver(Player p, Location loc) {
		locations.put(p.getUniqueId(), loc);
	}
}
