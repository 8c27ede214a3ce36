/*
 * Stores Daggerlist skill levels and unspent skill points, each as a UUID-keyed map, and persists
 * the whole set through SkillDataIO to a fixed file under plugins/RPGskills. The event handlers
 * work on a freshly loaded copy from getDaggerlistdata, change it and save it back. This makes the
 * file, not the fields of the registered listener, the state shared between events. A player first
 * gets entries when the skill inventory opens. After that, level gains add points, any other level
 * change resets the allocation, and clicks in the inventory spend or refund points per skill.
 */
package io.github.garrovex.classes.daggerlist;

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

public class DaggerlistSkillsData implements Serializable, Listener {
	private static final transient long serialVersionUID = 7440537429020202405L;
	public final HashMap<UUID, Integer> Slash;
	public final HashMap<UUID, Integer> ShadowDash;
	public final HashMap<UUID, Integer> FanOfBlades;
	public final HashMap<UUID, Integer> ShadowClone;
	public final HashMap<UUID, Integer> Execution;
	public final HashMap<UUID, Integer> ArteryCut;
	public final HashMap<UUID, Integer> Assassin;
	/**
	 * Unspent points; the handlers treat a player as set up only when this map has their key.
	 */
	public final HashMap<UUID, Integer> SkillPoints;

	public DaggerlistSkillsData(HashMap<UUID, Integer> Slash, HashMap<UUID, Integer> ShadowDash,
			HashMap<UUID, Integer> FanOfBlades, HashMap<UUID, Integer> ShadowClone, HashMap<UUID, Integer> Execution,
			HashMap<UUID, Integer> ArteryCut, HashMap<UUID, Integer> Assassin, HashMap<UUID, Integer> SkillPoints) {
		this.Slash = Slash;
		this.ShadowDash = ShadowDash;
		this.FanOfBlades = FanOfBlades;
		this.ShadowClone = ShadowClone;
		this.Execution = Execution;
		this.ArteryCut = ArteryCut;
		this.Assassin = Assassin;
		this.SkillPoints = SkillPoints;
	}

	/**
	 * Shares the same map objects as loadedData rather than copying them, so changes through
	 * either instance affect both.
	 */
	public DaggerlistSkillsData(DaggerlistSkillsData loadedData) {
		this(loadedData.Slash, loadedData.ShadowDash, loadedData.FanOfBlades, loadedData.ShadowClone,
				loadedData.Execution, loadedData.ArteryCut, loadedData.Assassin, loadedData.SkillPoints);
	}

	public DaggerlistSkillsData saveData(String filePath) {
		return io.github.garrovex.classes.skills.SkillDataIO.save(filePath, this);
	}

	public static DaggerlistSkillsData loadData(String filePath) {
		// Passes newDefaultData, which builds an instance with eight empty maps, to loadOrCreate.
		return io.github.garrovex.classes.skills.SkillDataIO.loadOrCreate(filePath,
				DaggerlistSkillsData::newDefaultData);
	}

	private static DaggerlistSkillsData newDefaultData() {
		return new DaggerlistSkillsData(new HashMap<>(), new HashMap<>(), new HashMap<>(), new HashMap<>(),
				new HashMap<>(), new HashMap<>(), new HashMap<>(), new HashMap<>());
	}

	/**
	 * Java serialization hook: it replaces the deserialized instance with one whose null maps,
	 * such as fields absent from the stream, become empty HashMaps, so the final fields are
	 * non-null after loading.
	 */
	private Object readResolve() {
		return new DaggerlistSkillsData(Slash != null ? Slash : new HashMap(), ShadowDash != null ? ShadowDash : new HashMap(),
				FanOfBlades != null ? FanOfBlades : new HashMap(), ShadowClone != null ? ShadowClone : new HashMap(),
				Execution != null ? Execution : new HashMap(), ArteryCut != null ? ArteryCut : new HashMap(),
				Assassin != null ? Assassin : new HashMap(), SkillPoints != null ? SkillPoints : new HashMap());
	}

	@EventHandler
	public void DaggerlistSkillOpen(InventoryOpenEvent e) {
		Player p = (Player) e.getPlayer();
		// Compares titles after stripping colour codes and ignoring case, so any colour formatting
		// of "Daggerlistskills" matches.
		if (!ChatColor.stripColor(e.getView().getTitle()).equalsIgnoreCase("Daggerlistskills")) {
			return;
		} else if (!getDaggerlistdata().SkillPoints.containsKey(p.getUniqueId())) {
			resetPlayer(p, p.getLevel() + ScrollPoint.sp.get(p.getUniqueId()));
			Bukkit.getScheduler().runTask(RMain.getInstance(), () -> new DaggerlistSkillsGui().DaggerlistSkillsinv(p));
		}
	}

	public static void scroll(Player p) {
		DaggerlistSkillsData data = getDaggerlistdata();
		if (!data.SkillPoints.containsKey(p.getUniqueId())) {
			return;
		}
		// Adds one point; the default of 1 is never used because of the containsKey check above.
		data.SkillPoints.put(p.getUniqueId(), data.SkillPoints.getOrDefault(p.getUniqueId(), 1) + 1);
		data.saveData(new File("").getAbsolutePath() + "/plugins/RPGskills/DaggerlistSkillsData.data");
	}

	@EventHandler
	public void DaggerlistSkillLev(PlayerLevelChangeEvent e) {
		Player p = e.getPlayer();
		if (!getDaggerlistdata().SkillPoints.containsKey(p.getUniqueId())) {
			return;
		} else if (e.getNewLevel() > e.getOldLevel()) {
			DaggerlistSkillsData data = getDaggerlistdata();
			data.SkillPoints.put(p.getUniqueId(),
					data.SkillPoints.get(p.getUniqueId()) + (e.getNewLevel() - e.getOldLevel()));
			data.saveData(new File("").getAbsolutePath() + "/plugins/RPGskills/DaggerlistSkillsData.data");
		} else {
			resetPlayer(p, e.getNewLevel() + ScrollPoint.sp.get(p.getUniqueId()));
		}
	}

	/**
	 * Overwrites all seven skill levels with 0 and the points with the given total, then saves
	 * immediately.
	 */
	private static void resetPlayer(Player p, int points) {
		DaggerlistSkillsData data = getDaggerlistdata();
		data.SkillPoints.put(p.getUniqueId(), points);
		data.Slash.put(p.getUniqueId(), 0);
		data.ShadowDash.put(p.getUniqueId(), 0);
		data.FanOfBlades.put(p.getUniqueId(), 0);
		data.ShadowClone.put(p.getUniqueId(), 0);
		data.Execution.put(p.getUniqueId(), 0);
		data.ArteryCut.put(p.getUniqueId(), 0);
		data.Assassin.put(p.getUniqueId(), 0);
		data.saveData(new File("").getAbsolutePath() + "/plugins/RPGskills/DaggerlistSkillsData.data");
	}

	@EventHandler
	public void DaggerlistSkillInv(InventoryClickEvent e) {
		Player p = (Player) e.getWhoClicked();
		if (!ChatColor.stripColor(e.getView().getTitle()).equalsIgnoreCase("Daggerlistskills"))
			return;
		// Cancels clicks in the skill view so items stay put; clicks on empty slots or items
		// without meta are let through uncancelled.
		e.setCancelled(true);
		if (e.getCurrentItem() == null || !e.getCurrentItem().hasItemMeta()) {
			e.setCancelled(false);
			return;
		}
		DaggerlistSkillsData data = getDaggerlistdata();
		String name = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName());
		boolean changed = false;
		// English and Korean display names lead to the same skill map; ShadowClone passes a bound
		// of 1 and the other bounded skills pass 50, while the Assassin group uses the unbounded
		// helper.
		switch (name) {
		case "Slash":
		case "절개":
			changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(), data.Slash,
					data.SkillPoints, 50);
			break;
		case "ShadowDash":
		case "그림자질주":
			changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(), data.ShadowDash,
					data.SkillPoints, 50);
			break;
		case "FanOfBlades":
		case "칼날부채":
			changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(),
					data.FanOfBlades, data.SkillPoints, 50);
			break;
		case "ShadowClone":
		case "ShadowSummon":
		case "그림자분신":
		case "그림자소환":
			changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(),
					data.ShadowClone, data.SkillPoints, 1);
			break;
		case "Execution":
		case "처형":
			changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(),
					data.Execution, data.SkillPoints, 50);
			break;
		case "ArteryCut":
		case "동맥절단":
			changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(),
					data.ArteryCut, data.SkillPoints, 50);
			break;
		case "Assassin":
		case "Wound":
		case "암살자":
		case "상처":
		case "단검술 숙련":
		case "암영술":
		case "Dagger Mastery":
		case "Shade Arts":
			changed = SkillPointClickHelper.handleUnboundedSkillPointClick(e.getClick(), p.getUniqueId(),
					data.Assassin, data.SkillPoints);
			break;
		case "SkillPoints":
		case "스킬포인트":
			// Clicking the points item returns every allocation, with the total recomputed as
			// level plus scroll points; changed is set to true without checking any result.
			SkillPointClickHelper.resetSkillAllocation(p.getUniqueId(), data.SkillPoints,
					p.getLevel() + ScrollPoint.sp.get(p.getUniqueId()), data.Slash, data.ShadowDash, data.FanOfBlades,
					data.ShadowClone, data.Execution, data.ArteryCut, data.Assassin);
			changed = true;
			break;
		default:
			break;
		}
		// The file is written and the inventory rebuilt only when a click changed something, so
		// the view shows the new values.
		if (changed) {
			data.saveData(new File("").getAbsolutePath() + "/plugins/RPGskills/DaggerlistSkillsData.data");
			new DaggerlistSkillsGui().DaggerlistSkillsinv(p);
		}
	}

	/**
	 * Each call reads the file again and wraps the result, so every caller gets a new instance;
	 * changes reach other callers only after saveData.
	 */
	public static DaggerlistSkillsData getDaggerlistdata() {
		return new DaggerlistSkillsData(
				loadData(new File("").getAbsolutePath() + "/plugins/RPGskills/DaggerlistSkillsData.data"));
	}
}
