/*
 * Stores each Gardener player's skill levels and unspent skill points in eight UUID-keyed maps,
 * serialized to plugins/RPGskills/GardSkillsData.data under the working directory, and keeps them
 * current from Bukkit events. Every handler reads a fresh copy through getGardenerdata, changes
 * its maps, then writes it back with saveData, so a change survives only if it is saved before the
 * next load. Opening the "Gardskills" inventory sets up a new player, level changes add or reset
 * points, and clicks in that inventory spend or refund points and redraw the GUI.
 */
package io.github.garrovex.classes.gardener;

import io.github.garrovex.classes.skills.SkillDataIO;
import io.github.garrovex.classes.skills.SkillPointClickHelper;
import io.github.garrovex.items.ScrollPoint;
import io.github.garrovex.rmain.RMain;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerLevelChangeEvent;

public class GardSkillsData implements Serializable, Listener {

	private static final transient long serialVersionUID = 5251667431100202402L;
	/**
	 * Each skill map holds a player's allocated level, starting at 0 from resetPlayer; SkillPoints
	 * holds the unspent points, and an entry there marks the player as set up.
	 */
	public final HashMap<UUID, Integer> VineWhip;
	public final HashMap<UUID, Integer> SeedBomb;
	public final HashMap<UUID, Integer> RootPrison;
	public final HashMap<UUID, Integer> ThornField;
	public final HashMap<UUID, Integer> SporeCloud;
	public final HashMap<UUID, Integer> PlantGuard;
	public final HashMap<UUID, Integer> Growth;
	public final HashMap<UUID, Integer> SkillPoints;

	public GardSkillsData(HashMap<UUID, Integer> VineWhip, HashMap<UUID, Integer> SeedBomb,
			HashMap<UUID, Integer> RootPrison, HashMap<UUID, Integer> ThornField,
			HashMap<UUID, Integer> SporeCloud, HashMap<UUID, Integer> PlantGuard,
			HashMap<UUID, Integer> Growth, HashMap<UUID, Integer> SkillPoints) {
		this.VineWhip = VineWhip;
		this.SeedBomb = SeedBomb;
		this.RootPrison = RootPrison;
		this.ThornField = ThornField;
		this.SporeCloud = SporeCloud;
		this.PlantGuard = PlantGuard;
		this.Growth = Growth;
		this.SkillPoints = SkillPoints;
	}

	/**
	 * Copies only the map references, so the new object shares the loaded object's maps.
	 */
	public GardSkillsData(GardSkillsData loadedData) {
		this(loadedData.VineWhip, loadedData.SeedBomb, loadedData.RootPrison, loadedData.ThornField,
				loadedData.SporeCloud, loadedData.PlantGuard, loadedData.Growth, loadedData.SkillPoints);
	}

	public GardSkillsData saveData(String filePath) {
		return SkillDataIO.save(filePath, this);
	}

	/**
	 * newDefaultData is the supplier handed to SkillDataIO.loadOrCreate, giving eight empty maps
	 * when it builds fresh data instead of loading.
	 */
	public static GardSkillsData loadData(String filePath) {
		return SkillDataIO.loadOrCreate(filePath, GardSkillsData::newDefaultData);
	}

	private static GardSkillsData newDefaultData() {
		return new GardSkillsData(
				new HashMap<UUID, Integer>(), new HashMap<UUID, Integer>(), new HashMap<UUID, Integer>(),
				new HashMap<UUID, Integer>(), new HashMap<UUID, Integer>(), new HashMap<UUID, Integer>(),
				new HashMap<UUID, Integer>(), new HashMap<UUID, Integer>());
	}

	/**
	 * Called by Java deserialization; any map field left null in the stream is replaced by an
	 * empty map, so handlers can call put and get without null checks.
	 */
	private Object readResolve() {
		return new GardSkillsData(
				VineWhip != null ? VineWhip : new HashMap<>(),
				SeedBomb != null ? SeedBomb : new HashMap<>(),
				RootPrison != null ? RootPrison : new HashMap<>(),
				ThornField != null ? ThornField : new HashMap<>(),
				SporeCloud != null ? SporeCloud : new HashMap<>(),
				PlantGuard != null ? PlantGuard : new HashMap<>(),
				Growth != null ? Growth : new HashMap<>(),
				SkillPoints != null ? SkillPoints : new HashMap<>());
	}

	// On first open, seed the missing points from the player level plus scroll points.
	@EventHandler
	public void GardSkillOpen(final InventoryOpenEvent e) {
		// The cast assumes the inventory viewer is a Player.
		final Player p = (Player) e.getPlayer();
		if (!ChatColor.stripColor(e.getView().getTitle()).equalsIgnoreCase("Gardskills")) {
			return;
		}

		final GardSkillsData gardenerData = getGardenerdata();
		// A player with no SkillPoints entry gets level plus scroll points and all seven skills
		// zeroed, then the GUI is reopened in a scheduled task so it is rebuilt after this event.
		// For example, level 12 with 3 scroll points starts with 15 points.
		if (!gardenerData.SkillPoints.containsKey(p.getUniqueId())) {
			resetPlayer(p, p.getLevel() + ScrollPoint.sp.get(p.getUniqueId()));
			Bukkit.getScheduler().runTask(RMain.getInstance(), () -> new GardSkillsGui().GardSkillsinv(p));
		}
	}

	public static void scroll(Player p) {
		String filePath = new File("").getAbsolutePath();
		GardSkillsData gardenerData = GardSkillsData.getGardenerdata();

		// Players not yet set up get nothing here; their scroll points are counted when the menu
		// is first opened.
		if (!gardenerData.SkillPoints.containsKey(p.getUniqueId())) {
			return;
		}
		gardenerData.SkillPoints.put(p.getUniqueId(), gardenerData.SkillPoints.getOrDefault(p.getUniqueId(), 1) + 1);

		gardenerData.saveData(filePath + "/plugins/RPGskills/GardSkillsData.data");
	}

	@EventHandler
	public void GardSkillLev(PlayerLevelChangeEvent e) {
		final Player p = e.getPlayer();

		final GardSkillsData gardenerData = getGardenerdata();
		if (!gardenerData.SkillPoints.containsKey(p.getUniqueId())) {
			return;
		}

		// A rise adds the difference to the unspent points, so going from level 10 to 13 adds 3. A
		// drop or an equal level takes the else branch, which wipes every allocation and
		// recomputes points from the new level plus scroll points.
		if (e.getNewLevel() > e.getOldLevel()) {
			gardenerData.SkillPoints.put(p.getUniqueId(),
					gardenerData.SkillPoints.get(p.getUniqueId())
							+ (e.getNewLevel() - e.getOldLevel()));
			gardenerData.saveData(new File("").getAbsolutePath() + "/plugins/RPGskills/GardSkillsData.data");
		} else {
			resetPlayer(p, e.getNewLevel() + ScrollPoint.sp.get(p.getUniqueId()));
		}
	}

	/**
	 * Overwrites rather than merges: points already spent are discarded, and the file is saved at
	 * once.
	 */
	private static void resetPlayer(Player p, int points) {
		String filePath = new File("").getAbsolutePath();
		GardSkillsData gardenerData = GardSkillsData.getGardenerdata();
		gardenerData.SkillPoints.put(p.getUniqueId(), points);
		gardenerData.VineWhip.put(p.getUniqueId(), 0);
		gardenerData.SeedBomb.put(p.getUniqueId(), 0);
		gardenerData.RootPrison.put(p.getUniqueId(), 0);
		gardenerData.ThornField.put(p.getUniqueId(), 0);
		gardenerData.SporeCloud.put(p.getUniqueId(), 0);
		gardenerData.PlantGuard.put(p.getUniqueId(), 0);
		gardenerData.Growth.put(p.getUniqueId(), 0);
		gardenerData.saveData(filePath + "/plugins/RPGskills/GardSkillsData.data");
	}

	@EventHandler
	public void GardSkillInv(InventoryClickEvent e) {

		Player p = (Player) e.getWhoClicked();
		String title = ChatColor.stripColor(e.getView().getTitle());
		if (!title.equalsIgnoreCase("Gardskills")) {
			return;
		}
		// The click is cancelled first so the menu's items cannot be taken, then allowed again for
		// empty slots and items without metadata.
		e.setCancelled(true);
		if (e.getCurrentItem() == null) {
			e.setCancelled(false);
			return;
		}
		if (!e.getCurrentItem().hasItemMeta()) {
			e.setCancelled(false);
			return;
		}
		GardSkillsData gardenerData = GardSkillsData.getGardenerdata();

		String itemName = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName());
		boolean changed = false;
		// Items are matched by colour-stripped display name, with an English or a Korean label for
		// each skill. The first six skills are capped at 50 by the bounded helper, Growth has no
		// cap, and the SkillPoints item refunds everything to level plus scroll points.
		switch (itemName) {
		case "VineWhip":
		case "덩굴채찍":
			changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(),
					gardenerData.VineWhip, gardenerData.SkillPoints, 50);
			break;
		case "SeedBomb":
		case "씨앗폭탄":
			changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(),
					gardenerData.SeedBomb, gardenerData.SkillPoints, 50);
			break;
		case "RootPrison":
		case "뿌리감옥":
			changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(),
					gardenerData.RootPrison, gardenerData.SkillPoints, 50);
			break;
		case "ThornField":
		case "가시밭":
			changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(),
					gardenerData.ThornField, gardenerData.SkillPoints, 50);
			break;
		case "SporeCloud":
		case "포자구름":
			changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(),
					gardenerData.SporeCloud, gardenerData.SkillPoints, 50);
			break;
		case "PlantGuard":
		case "FlowerGarden":
		case "식물소환":
		case "꽃소환":
			changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(),
					gardenerData.PlantGuard, gardenerData.SkillPoints, 50);
			break;
		case "Growth":
		case "성장":
			changed = SkillPointClickHelper.handleUnboundedSkillPointClick(e.getClick(), p.getUniqueId(),
					gardenerData.Growth, gardenerData.SkillPoints);
			break;
		case "SkillPoints":
		case "스킬포인트":
			SkillPointClickHelper.resetSkillAllocation(p.getUniqueId(), gardenerData.SkillPoints,
					p.getLevel() + ScrollPoint.sp.get(p.getUniqueId()),
					gardenerData.VineWhip, gardenerData.SeedBomb, gardenerData.RootPrison, gardenerData.ThornField,
					gardenerData.SporeCloud, gardenerData.PlantGuard, gardenerData.Growth);
			changed = true;
			break;
		}
		// Only a changed allocation is saved and redrawn; a name that matches no case leaves
		// changed false.
		if (changed) {
			gardenerData.saveData(new File("").getAbsolutePath() + "/plugins/RPGskills/GardSkillsData.data");
			new GardSkillsGui().GardSkillsinv(p);
		}
	}

	public static GardSkillsData getGardenerdata() {
		// Reads the file anew on every call, so each caller gets its own instance and must save it
		// before other handlers can see its changes.
		return new GardSkillsData(loadData(new File("").getAbsolutePath() + "/plugins/RPGskills/GardSkillsData.data"));
	}

}
