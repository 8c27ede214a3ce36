/*
 * One shared map, reached through getInstance, links each player's UUID to a copy of the main-hand
 * item taken when they toggled in. Having an entry is the combat state itself, and isCombat and
 * getStoredCombatWeapon both read that map.
 */
package io.github.garrovex.commons;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Combat mode, entered and left from the Utilities window. Entering stores the main-hand weapon,
 * which then counts as held for the class skills; leaving clears it.
 */
public class CombatMode {
	private static final CombatMode instance = new CombatMode();
	private final Map<UUID, ItemStack> stored = new HashMap<>();

	public static CombatMode getInstance() {
		return instance;
	}

	public boolean isCombat(Player p) {
		return stored.containsKey(p.getUniqueId());
	}

	/** The weapon stored on entering, or null outside combat mode. */
	public ItemStack getStoredCombatWeapon(Player p) {
		return stored.get(p.getUniqueId());
	}

	public void toggle(Player p) {
		boolean ko = p.getLocale().equalsIgnoreCase("ko_kr");
		// The removal doubles as the test: an existing entry is dropped and the player leaves
		// combat mode. Otherwise the code below stores the current main-hand item.
		if (stored.remove(p.getUniqueId()) != null) {
			p.sendMessage(ChatColor.GRAY + (ko ? "전투 모드 해제" : "Combat mode off"));
			return;
		}
		// The clone keeps the stored weapon fixed even if the held stack later changes or is used
		// up.
		stored.put(p.getUniqueId(), p.getInventory().getItemInMainHand().clone());
		p.sendMessage(ChatColor.GOLD + (ko ? "전투 모드" : "Combat mode on"));
	}
}
