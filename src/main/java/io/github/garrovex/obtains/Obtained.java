/*
 * Keeps per-player trophy counts in one serialized object, which is loaded lazily from
 * Obtained.data and rewritten whole by saver, and builds the Utilities window from them. Trophies
 * fill the top 27 slots and four entries fill the bottom row. Each entry is tagged with a fixed
 * item name that onClick reads to open the class, skill or artifact window or to toggle combat
 * mode. onClick also handles the Back entry that the static itemset puts into skills windows.
 */
package io.github.garrovex.obtains;

import io.github.garrovex.classes.SkillsGui;
import io.github.garrovex.classes.skills.SkillDataIO;
import io.github.garrovex.commons.CombatMode;
import io.github.garrovex.commons.Rpgs;
import io.github.garrovex.obtains.artifacts.ArtifactGui;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * The player's trophies, saved to Obtained.data, and the Utilities window that shows them and
 * leads to the class, skill, combat and artifact windows.
 */
public class Obtained implements Serializable, Listener {
	/**
	 * Kept fixed so files written earlier still deserialize; changing it makes an existing
	 * Obtained.data fail to load.
	 */
	private static final long serialVersionUID = 9012345678901230003L;

	/**
	 * Built from the process working directory, so the file lands under plugins/RPGskills of
	 * wherever the server was started.
	 */
	private static final String PATH = new File("").getAbsolutePath() + "/plugins/RPGskills/Obtained.data";

	private static transient Obtained instance;

	/**
	 * Normal and ultimate skill cooldown factors per player; a player with no entry keeps 1.0.
	 */
	public static Map<UUID, Double> ncd = new HashMap<>();
	/**
	 * Static, like ncd, so neither map is part of the serialized object or of Obtained.data.
	 */
	public static Map<UUID, Double> ucd = new HashMap<>();

	/** Trophy number to count, per player. */
	public final HashMap<UUID, HashMap<Integer, Integer>> trophies;

	private Obtained(HashMap<UUID, HashMap<Integer, Integer>> trophies) {
		this.trophies = trophies;
	}

	public static Obtained getInstance() {
		if (instance == null) {
			// Done on the first call only; loading or creating is left to SkillDataIO, given the
			// path and a supplier of an empty instance.
			instance = SkillDataIO.loadOrCreate(PATH, () -> new Obtained(new HashMap<>()));
		}
		return instance;
	}

	private Object readResolve() {
		// Deserialization hands back a fresh object with an empty map in place of a null trophies
		// field, so the merges in saver never meet null.
		return new Obtained(trophies != null ? trophies : new HashMap<>());
	}

	/** Adds amount of the numbered trophy to the player's and saves. */
	public static void saver(Player p, int trophy, int amount) {
		Obtained data = getInstance();
		// Example: a stored count of 2 for trophy 5 plus an amount of 3 becomes 5; a player or
		// trophy with no entry yet starts at the amount.
		data.trophies.computeIfAbsent(p.getUniqueId(), k -> new HashMap<>()).merge(trophy, amount, Integer::sum);
		SkillDataIO.save(PATH, data);
	}

	private static ItemStack entry(Material m, String display, String key, String lore) {
		ItemStack item = new ItemStack(m);
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(ChatColor.GOLD + display);
		// The item name is the fixed key that onClick switches on; only the display name changes
		// with the locale.
		meta.setItemName(key);
		meta.setLore(Arrays.asList(ChatColor.GRAY + lore));
		item.setItemMeta(meta);
		return item;
	}

	/**
	 * The Utilities window: the player's trophies in the upper rows, its entries in the bottom
	 * row.
	 */
	public Inventory itemset(Player p) {
		boolean ko = p.getLocale().equalsIgnoreCase("ko_kr");
		Inventory inv = Bukkit.createInventory(null, 36, ko ? "전리품" : "Utilities");
		// A player with no trophies gets a throwaway empty map, so only the bottom-row entries
		// appear.
		trophies.getOrDefault(p.getUniqueId(), new HashMap<>()).forEach((trophy, count) -> {
			// Trophy numbers double as slot numbers; 27 and above would overlap the entry row, so
			// those are not drawn.
			if (trophy < 27) {
				String name = trophy == 12 ? (ko ? "마을 전리품" : "Village Trophy") : (ko ? "전리품 " : "Trophy ") + trophy;
				inv.setItem(trophy, entry(Material.EMERALD, name, "Trophy_" + trophy, "x" + count));
			}
		});
		inv.setItem(27, entry(Material.BOOK, ko ? "직업" : "Classes", "UtilClasses", ko ? "직업을 고릅니다" : "Pick a class"));
		inv.setItem(28, entry(Material.NETHER_STAR, ko ? "스킬" : "Skills", "UtilSkills",
				ko ? "직업 스킬창을 엽니다" : "Open your class skills"));
		inv.setItem(29, entry(Material.IRON_SWORD, ko ? "전투 모드" : "Combat Mode", "UtilCombat",
				ko ? "손에 든 무기로 전투 모드를 켜고 끕니다" : "Enter or leave combat mode with the held weapon"));
		inv.setItem(30, entry(Material.AMETHYST_CLUSTER, ko ? "보조장비" : "Artifacts", "UtilArtifacts",
				ko ? "보조장비 창을 엽니다" : "Open your artifacts"));
		return inv;
	}

	/** Puts the back-to-Utilities entry into a class skills window before it opens. */
	public static void itemset(Player p, Inventory inv) {
		boolean ko = p.getLocale().equalsIgnoreCase("ko_kr");
		// Slot 31 is the Back tile; onClick acts on it only while the open window's title ends in
		// skills.
		inv.setItem(31, entry(Material.ARROW, ko ? "뒤로가기" : "Back", "BackToUtilities",
				ko ? "전리품 UI로 돌아갑니다" : "Return to Utilities"));
	}

	/**
	 * LOW priority runs before NORMAL listeners, so the cancellation is already set when the skill
	 * windows' handlers see the click.
	 */
	@EventHandler(priority = EventPriority.LOW)
	public void onClick(InventoryClickEvent e) {
		String title = ChatColor.stripColor(e.getView().getTitle());
		// Nothing is taken out of a skills window; the nine full windows' own listeners decide after this.
		if (title.endsWith("skills")) {
			e.setCancelled(true);
		}
		if (!(e.getWhoClicked() instanceof Player) || e.getCurrentItem() == null || !e.getCurrentItem().hasItemMeta()) {
			return;
		}
		Player p = (Player) e.getWhoClicked();
		String key = e.getCurrentItem().getItemMeta().getItemName();
		// Both titles match because itemset picks the title by locale; any click on a tagged item
		// here is cancelled, so nothing can be taken out.
		if (title.equals("Utilities") || title.equals("전리품")) {
			e.setCancelled(true);
			switch (key) {
			case "UtilClasses":
				Rpgs.openClasses(p);
				break;
			case "UtilSkills":
				SkillsGui.openSkillsGui(p);
				break;
			case "UtilCombat":
				CombatMode.getInstance().toggle(p);
				// Closed after toggling because no other window replaces Utilities.
				p.closeInventory();
				break;
			case "UtilArtifacts":
				ArtifactGui.open(p);
				break;
			default:
				break;
			}
		} else if (key.equals("BackToUtilities") && title.endsWith("skills")) {
			p.openInventory(itemset(p));
		}
	}
}
