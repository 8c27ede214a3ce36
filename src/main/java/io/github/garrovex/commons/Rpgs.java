/*
 * The command handler opens the inventory that Obtained builds for the sender. openClasses lays
 * one book per class into a 36-slot window in CLASSES order. onClassClick turns the clicked raw
 * slot back into a class code and saves it through ClassData. The title "Classes" is the only link
 * between the window and the click handler, so both must keep it.
 */
package io.github.garrovex.commons;

import io.github.garrovex.classes.ClassData;
import io.github.garrovex.classes.skills.SkillCoefficientIds;
import io.github.garrovex.obtains.Obtained;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * The rpg command, which opens the Utilities window, and the Classes window reached from it.
 */
public class Rpgs implements Listener, CommandExecutor {
	/**
	 * Slot i holds class code i; the last slot holds Medic, whose code is 61.
	 */
	private static final String[] CLASSES = { SkillCoefficientIds.SWORDMAN, SkillCoefficientIds.BERSERKER,
			SkillCoefficientIds.HUNTER, SkillCoefficientIds.PALADIN, SkillCoefficientIds.SNIPER,
			SkillCoefficientIds.LAUNCHER, SkillCoefficientIds.ARCHER, SkillCoefficientIds.BOXER,
			SkillCoefficientIds.WRESTLER, SkillCoefficientIds.TAMER, SkillCoefficientIds.TAOIST,
			SkillCoefficientIds.ILLUSIONIST, SkillCoefficientIds.FIRE_MAGE, SkillCoefficientIds.WITHERIST,
			SkillCoefficientIds.WITCH_DOCTOR, SkillCoefficientIds.CHEMIST, SkillCoefficientIds.FORGER,
			SkillCoefficientIds.ENGINEER, SkillCoefficientIds.COOK, SkillCoefficientIds.NOBILITY,
			SkillCoefficientIds.OCEAN_KNIGHT, SkillCoefficientIds.FROST_MAN, SkillCoefficientIds.ANGLER,
			SkillCoefficientIds.GARDENER, SkillCoefficientIds.DAGGERLIST, SkillCoefficientIds.BROILER,
			SkillCoefficientIds.MUSICIAN, SkillCoefficientIds.VANGUARD, SkillCoefficientIds.CAVALRYMAN,
			SkillCoefficientIds.SAPPER, SkillCoefficientIds.STANDARD_BEARER, SkillCoefficientIds.MEDIC };

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Non-player senders such as the console get false, which makes Bukkit show the command's
		// usage.
		if (!(sender instanceof Player)) {
			return false;
		}
		Player p = (Player) sender;
		p.openInventory(Obtained.getInstance().itemset(p));
		return true;
	}

	public static void openClasses(Player p) {
		// The 36 slots hold the 32 class books with four to spare.
		Inventory inv = Bukkit.createInventory(null, 36, "Classes");
		for (int slot = 0; slot < CLASSES.length; slot++) {
			ItemStack item = new ItemStack(Material.BOOK);
			ItemMeta meta = item.getItemMeta();
			// The book's name is the SkillCoefficientIds constant itself, in gold.
			meta.setDisplayName(ChatColor.GOLD + CLASSES[slot]);
			item.setItemMeta(meta);
			inv.setItem(slot, item);
		}
		p.openInventory(inv);
	}

	/**
	 * Stores the clicked class. The class listeners registered later answer the same click with
	 * their own clean-up and reload.
	 */
	@EventHandler
	public void onClassClick(InventoryClickEvent e) {
		// Colour codes are stripped before comparing, so a coloured "Classes" title matches too;
		// other windows pass through untouched.
		if (!ChatColor.stripColor(e.getView().getTitle()).equals("Classes")) {
			return;
		}
		// Cancelled before the slot check, so clicks on empty slots and on the player's own
		// inventory below are blocked as well.
		e.setCancelled(true);
		int slot = e.getRawSlot();
		// Raw slots 0 to 31 are the books; 32 to 35 are empty, higher numbers are the player's
		// inventory, and clicks outside the window are negative.
		if (slot < 0 || slot >= CLASSES.length) {
			return;
		}
		Player p = (Player) e.getWhoClicked();
		// Example: clicking slot 4, Sniper, stores code 4, while slot 31 stores 61.
		ClassData.setClass(p, slot == CLASSES.length - 1 ? 61 : slot);
		p.sendMessage(ChatColor.GREEN + (p.getLocale().equalsIgnoreCase("ko_kr") ? "직업을 선택했습니다: " : "Class selected: ")
				+ CLASSES[slot]);
		p.closeInventory();
	}
}
