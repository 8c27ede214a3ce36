/*
 * Stores one HashMap per Broskills skill, plus a SkillPoints map, in BroSkillsData.data. Every
 * handler reloads the file through getBromandata, changes the maps and saves them back, so no
 * skill state is held between events. The first open of the window seeds a player. A level gain
 * then adds points, while any other level change resets them. Clicks on named items spend, refund
 * or reset points and redraw the window. An entry in SkillPoints is what marks a player as seeded.
 */
package io.github.garrovex.classes.broiler;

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

/**
 * Skill levels and unspent points of the Broskills window, each map keyed by player UUID. This object is
 * also the listener for that window and for level changes.
 */
public class BroSkillsData implements Serializable, Listener {
	/**
	 * Must stay unchanged, or files written earlier will no longer deserialize into this class.
	 */
	private static final long serialVersionUID = 9012345678901235111L;

	public final HashMap<UUID, Integer> SeismicSlam;
	public final HashMap<UUID, Integer> Shockwave;
	public final HashMap<UUID, Integer> ArmorCrack;
	public final HashMap<UUID, Integer> EarthSpike;
	public final HashMap<UUID, Integer> Fissure;
	public final HashMap<UUID, Integer> DustBurst;
	public final HashMap<UUID, Integer> Endurance;
	/**
	 * Unspent points. A player with no entry here has never been seeded, and scroll and
	 * onLevelChange then do nothing for them.
	 */
	public final HashMap<UUID, Integer> SkillPoints;

	public BroSkillsData(HashMap<UUID, Integer> seismicSlam, HashMap<UUID, Integer> shockwave, HashMap<UUID, Integer> armorCrack, HashMap<UUID, Integer> earthSpike, HashMap<UUID, Integer> fissure, HashMap<UUID, Integer> dustBurst, HashMap<UUID, Integer> endurance, HashMap<UUID, Integer> skillPoints) {
		SeismicSlam = seismicSlam;
		Shockwave = shockwave;
		ArmorCrack = armorCrack;
		EarthSpike = earthSpike;
		Fissure = fissure;
		DustBurst = dustBurst;
		Endurance = endurance;
		SkillPoints = skillPoints;
	}

	/**
	 * Shares the loaded instance's maps rather than copying them.
	 */
	public BroSkillsData(BroSkillsData loaded) {
		this(loaded.SeismicSlam, loaded.Shockwave, loaded.ArmorCrack, loaded.EarthSpike, loaded.Fissure, loaded.DustBurst, loaded.Endurance, loaded.SkillPoints);
	}

	public BroSkillsData saveData(String path) {
		return SkillDataIO.save(path, this);
	}

	public static BroSkillsData loadData(String path) {
		return SkillDataIO.loadOrCreate(path, BroSkillsData::newDefaultData);
	}

	/**
	 * Supplier handed to loadOrCreate; each of the eight maps is a new, empty, unshared HashMap.
	 */
	private static BroSkillsData newDefaultData() {
		return new BroSkillsData(new HashMap<>(), new HashMap<>(), new HashMap<>(), new HashMap<>(), new HashMap<>(), new HashMap<>(), new HashMap<>(), new HashMap<>());
	}

	/**
	 * Fields that deserialize as null are replaced by empty maps.
	 */
	private Object readResolve() {
		return new BroSkillsData(
				SeismicSlam != null ? SeismicSlam : new HashMap<>(),
				Shockwave != null ? Shockwave : new HashMap<>(),
				ArmorCrack != null ? ArmorCrack : new HashMap<>(),
				EarthSpike != null ? EarthSpike : new HashMap<>(),
				Fissure != null ? Fissure : new HashMap<>(),
				DustBurst != null ? DustBurst : new HashMap<>(),
				Endurance != null ? Endurance : new HashMap<>(),
				SkillPoints != null ? SkillPoints : new HashMap<>());
	}

	@EventHandler
	public void onSkillOpen(InventoryOpenEvent e) {
		Player p = (Player) e.getPlayer();
		// The first open sets the player up with level plus scroll points and reopens the window.
		if (ChatColor.stripColor(e.getView().getTitle()).equalsIgnoreCase("Broskills")
				&& !getBromandata().SkillPoints.containsKey(p.getUniqueId())) {
			// Example: level 12 with 3 scroll points seeds 15 unspent points and zero in every
			// skill.
			resetPlayer(p, p.getLevel() + ScrollPoint.sp.get(p.getUniqueId()));
			// Reopening is run through the scheduler, so the window is rebuilt after this open
			// event has been handled.
			Bukkit.getScheduler().runTask(RMain.getInstance(), () -> new BroSkillsGui().BroSkillsinv(p));
		}
	}

	/**
	 * Adds one unspent point and saves, but only for a player who is already seeded; an unseeded
	 * player is left untouched.
	 */
	public static void scroll(Player p) {
		BroSkillsData data = getBromandata();
		if (!data.SkillPoints.containsKey(p.getUniqueId()))
			return;
		data.SkillPoints.put(p.getUniqueId(), data.SkillPoints.getOrDefault(p.getUniqueId(), 1) + 1);
		data.saveData(new File("").getAbsolutePath() + "/plugins/RPGskills/BroSkillsData.data");
	}

	@EventHandler
	public void onLevelChange(PlayerLevelChangeEvent e) {
		Player p = e.getPlayer();
		if (!getBromandata().SkillPoints.containsKey(p.getUniqueId()))
			return;
		// A level gain adds the difference; any other change resets every skill.
		if (e.getNewLevel() > e.getOldLevel()) {
			// A fresh load, because the object from the check above was discarded. Example: going
			// from level 10 to 13 adds 3 points.
			BroSkillsData data = getBromandata();
			data.SkillPoints.put(p.getUniqueId(),
					data.SkillPoints.get(p.getUniqueId()) + e.getNewLevel() - e.getOldLevel());
			data.saveData(new File("").getAbsolutePath() + "/plugins/RPGskills/BroSkillsData.data");
		} else {
			// Covers an equal or lower level. Points become the new level plus scroll points:
			// dropping from 13 to 9 with 3 scroll points leaves 12, and every skill returns to 0.
			resetPlayer(p, e.getNewLevel() + ScrollPoint.sp.get(p.getUniqueId()));
		}
	}

	/**
	 * Loads the data, overwrites the player's entry in all eight maps and saves in one pass, so
	 * callers need not save afterwards.
	 */
	private static void resetPlayer(Player p, int skillPoints) {
		BroSkillsData data = getBromandata();
		data.SkillPoints.put(p.getUniqueId(), skillPoints);
		data.SeismicSlam.put(p.getUniqueId(), 0);
		data.Shockwave.put(p.getUniqueId(), 0);
		data.ArmorCrack.put(p.getUniqueId(), 0);
		data.EarthSpike.put(p.getUniqueId(), 0);
		data.Fissure.put(p.getUniqueId(), 0);
		data.DustBurst.put(p.getUniqueId(), 0);
		data.Endurance.put(p.getUniqueId(), 0);
		data.saveData(new File("").getAbsolutePath() + "/plugins/RPGskills/BroSkillsData.data");
	}

	@EventHandler
	public void onSkillInvClick(InventoryClickEvent e) {
		Player p = (Player) e.getWhoClicked();
		if (!ChatColor.stripColor(e.getView().getTitle()).equalsIgnoreCase("Broskills")) {
			return;
		}
		// Clicks are cancelled so items cannot be taken; empty slots and items without meta are let
		// through.
		e.setCancelled(true);
		if (e.getCurrentItem() == null || !e.getCurrentItem().hasItemMeta()) {
			e.setCancelled(false);
			return;
		}
		// Loaded only after the title and item checks, so clicks in other windows never touch the
		// file.
		BroSkillsData data = getBromandata();
		// Colour codes are stripped, so both the English and the Korean display names match the
		// plain case labels.
		String displayName = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName());
		boolean changed = false;
		switch (displayName) {
		// Six skills use the bounded handler, with the last argument as their bound: 50 for most,
		// 1 for Shockwave.
		case "SeismicSlam", "지진강타":
			changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(),
					data.SeismicSlam, data.SkillPoints, 50);
			break;
		case "Shockwave", "충격파":
			changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(),
					data.Shockwave, data.SkillPoints, 1);
			break;
		case "ArmorCrack", "방어분쇄":
			changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(),
					data.ArmorCrack, data.SkillPoints, 50);
			break;
		case "EarthSpike", "대지쐐기":
			changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(),
					data.EarthSpike, data.SkillPoints, 50);
			break;
		case "Fissure", "균열":
			changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(),
					data.Fissure, data.SkillPoints, 50);
			break;
		case "DustBurst", "먼지폭발":
			changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(),
					data.DustBurst, data.SkillPoints, 50);
			break;
		// The Combat Instinct item spends points into the Endurance map and is given no bound.
		case "Combat Instinct", "전투본능":
			changed = SkillPointClickHelper.handleUnboundedSkillPointClick(e.getClick(), p.getUniqueId(),
					data.Endurance, data.SkillPoints);
			break;
		// Clicking the points item rebuilds the allocation across all seven skill maps from level
		// plus scroll points, and it always counts as a change.
		case "SkillPoints", "스킬포인트":
			SkillPointClickHelper.resetSkillAllocation(p.getUniqueId(), data.SkillPoints,
					p.getLevel() + ScrollPoint.sp.get(p.getUniqueId()), data.SeismicSlam, data.Shockwave, data.ArmorCrack, data.EarthSpike, data.Fissure, data.DustBurst, data.Endurance);
			changed = true;
			break;
		default:
			break;
		}
		// Only a reported change saves and redraws, so clicks on other named items do nothing
		// further.
		if (changed) {
			data.saveData(new File("").getAbsolutePath() + "/plugins/RPGskills/BroSkillsData.data");
			new BroSkillsGui().BroSkillsinv(p);
		}
	}

	/**
	 * Every call reads the file again, so edits made on one returned object are lost unless they
	 * are saved before the next call.
	 */
	public static BroSkillsData getBromandata() {
		return new BroSkillsData(loadData(new File("").getAbsolutePath() + "/plugins/RPGskills/BroSkillsData.data"));
	}
}
