/*
 * Raid-wide state and the end-of-raid notice: RaidFinish walks the party's members through
 * Party.Party_2 and shows each online one a title.
 */
package io.github.garrovex.monsters.raids;

import io.github.garrovex.party.Party;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

/**
 * State shared by the raids. A raid is named after the party that runs it, so its players are
 * that party's members.
 */
public class Summoned implements Listener {
	/** Bosses in their ordeal phase, which start no skill. */
	public static Map<UUID, Integer> ordeal = new HashMap<>();

	/** Shows the raid's end to every player of the raid. */
	public void RaidFinish(String raidName, String title, String message, Integer value) {
		// Guava's get gives an empty collection for an unknown party name, so nobody is notified
		// then.
		for (UUID id : Party.Party_2.get(raidName)) {
			Player p = Bukkit.getPlayer(id);
			if (p != null) {
				p.sendTitle(title, message, 10, 60, 20);
			}
		}
	}
}
