/*
 * Keeps each player's cavalry skill levels and unspent skill points in UUID-keyed maps, saved
 * through SkillDataIO to plugins/RPGskills/CavalrySkillsData.data under the working directory. It
 * also reacts to the Cavalryskills inventory and to level changes. Each handler fetches data with
 * getCavalrydata, mutates the maps, and on its mutating paths calls saveData with the same path. A
 * player counts as set up once SkillPoints has an entry, and resetPlayer creates that entry
 * together with zero levels for all seven skills.
 */
package io.github.garrovex.classes.cavalryman;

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
 * Serializable so SkillDataIO can write the whole object; the handlers never use this instance's
 * own maps and read state through getCavalrydata instead.
 */
public class CavalrySkillsData implements Serializable, Listener {
	private static final long serialVersionUID = 9012345678901234999L;

	/**
	 * Each map goes from player UUID to skill level, and SkillPoints holds unspent points; the
	 * fields are final, but the maps are mutated in place.
	 */
	public final HashMap<UUID, Integer> TiltPass;
	public final HashMap<UUID, Integer> BridleSlam;
	public final HashMap<UUID, Integer> GallopSpur;
	public final HashMap<UUID, Integer> RideHerald;
	public final HashMap<UUID, Integer> HeartLunge;
	public final HashMap<UUID, Integer> BridleDrive;
	public final HashMap<UUID, Integer> LancerDiscipline;
	public final HashMap<UUID, Integer> SkillPoints;

	public CavalrySkillsData(HashMap<UUID, Integer> tiltPass, HashMap<UUID, Integer> bridleSlam,
			HashMap<UUID, Integer> gallopSpur, HashMap<UUID, Integer> rideHerald, HashMap<UUID, Integer> heartLunge,
			HashMap<UUID, Integer> bridleDrive, HashMap<UUID, Integer> lancerDiscipline,
			HashMap<UUID, Integer> skillPoints) {
		TiltPass = tiltPass;
		BridleSlam = bridleSlam;
		GallopSpur = gallopSpur;
		RideHerald = rideHerald;
		HeartLunge = heartLunge;
		BridleDrive = bridleDrive;
		LancerDiscipline = lancerDiscipline;
		SkillPoints = skillPoints;
	}

	/**
	 * Shares the loaded maps rather than copying them, so writes through the new instance land in
	 * the same maps the loaded object holds.
	 */
	public CavalrySkillsData(CavalrySkillsData loaded) {
		this(loaded.TiltPass, loaded.BridleSlam, loaded.GallopSpur, loaded.RideHerald, loaded.HeartLunge,
				loaded.BridleDrive, loaded.LancerDiscipline, loaded.SkillPoints);
	}

	public CavalrySkillsData saveData(String path) {
		return SkillDataIO.save(path, this);
	}

	public static CavalrySkillsData loadData(String path) {
		// newDefaultData, with eight empty maps, is handed to loadOrCreate as the factory.
		return SkillDataIO.loadOrCreate(path, CavalrySkillsData::newDefaultData);
	}

	private static CavalrySkillsData newDefaultData() {
		return new CavalrySkillsData(new HashMap<>(), new HashMap<>(), new HashMap<>(),
				new HashMap<>(), new HashMap<>(), new HashMap<>(), new HashMap<>(), new HashMap<>());
	}

	/**
	 * Java serialization calls this after reading; a map field missing from the stream comes back
	 * null and is swapped for an empty map, so later containsKey and put calls always find a map.
	 */
	private Object readResolve() {
		return new CavalrySkillsData(
				TiltPass != null ? TiltPass : new HashMap<>(),
				BridleSlam != null ? BridleSlam : new HashMap<>(),
				GallopSpur != null ? GallopSpur : new HashMap<>(),
				RideHerald != null ? RideHerald : new HashMap<>(),
				HeartLunge != null ? HeartLunge : new HashMap<>(),
				BridleDrive != null ? BridleDrive : new HashMap<>(),
				LancerDiscipline != null ? LancerDiscipline : new HashMap<>(),
				SkillPoints != null ? SkillPoints : new HashMap<>());
	}

	@EventHandler
	public void onSkillOpen(InventoryOpenEvent e) {
		Player p = (Player) e.getPlayer();

		// The title is compared after stripping colour codes and ignoring case. Only a player with
		// no SkillPoints entry is set up, with points equal to level plus ScrollPoint.sp and all
		// skills 0, and the GUI is opened again through the scheduler rather than inside the open
		// event.
		if (ChatColor.stripColor(e.getView().getTitle()).equalsIgnoreCase("Cavalryskills")) {
			if (!getCavalrydata().SkillPoints.containsKey(p.getUniqueId())) {
				resetPlayer(p, p.getLevel() + ScrollPoint.sp.get(p.getUniqueId()));
				Bukkit.getScheduler().runTask(RMain.getInstance(), () -> new CavalrySkillsGui().CavalrySkillsinv(p));
			}
		}
	}

	/**
	 * Players without an entry are skipped, so no entry is created here; the others gain one
	 * point, which is saved at once.
	 */
	public static void scroll(Player p) {
		CavalrySkillsData data = getCavalrydata();
		if (!data.SkillPoints.containsKey(p.getUniqueId()))
			return;
		data.SkillPoints.put(p.getUniqueId(), data.SkillPoints.getOrDefault(p.getUniqueId(), 1) + 1);
		data.saveData(new File("").getAbsolutePath() + "/plugins/RPGskills/CavalrySkillsData.data");
	}

	@EventHandler
	public void onLevelChange(PlayerLevelChangeEvent e) {
		Player p = e.getPlayer();

		if (!getCavalrydata().SkillPoints.containsKey(p.getUniqueId()))
			return;

		// A rise adds the difference, so going from level 10 to 12 adds 2 points. Any change that
		// is not a rise resets every skill to 0 and sets points to the new level plus
		// ScrollPoint.sp.
		if (e.getNewLevel() > e.getOldLevel()) {
			CavalrySkillsData data = getCavalrydata();
			data.SkillPoints.put(p.getUniqueId(),
					data.SkillPoints.get(p.getUniqueId()) + e.getNewLevel() - e.getOldLevel());
			data.saveData(new File("").getAbsolutePath() + "/plugins/RPGskills/CavalrySkillsData.data");
		} else {
			resetPlayer(p, e.getNewLevel() + ScrollPoint.sp.get(p.getUniqueId()));
		}
	}

	/**
	 * Overwrites the player's entry in all eight maps and saves, so callers must pass the full
	 * point total.
	 */
	private static void resetPlayer(Player p, int skillPoints) {
		CavalrySkillsData data = getCavalrydata();
		data.SkillPoints.put(p.getUniqueId(), skillPoints);
		data.TiltPass.put(p.getUniqueId(), 0);
		data.BridleSlam.put(p.getUniqueId(), 0);
		data.GallopSpur.put(p.getUniqueId(), 0);
		data.RideHerald.put(p.getUniqueId(), 0);
		data.HeartLunge.put(p.getUniqueId(), 0);
		data.BridleDrive.put(p.getUniqueId(), 0);
		data.LancerDiscipline.put(p.getUniqueId(), 0);
		data.saveData(new File("").getAbsolutePath() + "/plugins/RPGskills/CavalrySkillsData.data");
	}

	@EventHandler
	public void onSkillInvClick(InventoryClickEvent e) {
		Player p = (Player) e.getWhoClicked();
		if (!ChatColor.stripColor(e.getView().getTitle()).equalsIgnoreCase("Cavalryskills")) {
			return;
		}
		// Cancels every click in this view; clicks on empty slots or on items without meta are
		// released again and otherwise ignored.
		e.setCancelled(true);
		if (e.getCurrentItem() == null || !e.getCurrentItem().hasItemMeta()) {
			e.setCancelled(false);
			return;
		}
		CavalrySkillsData data = getCavalrydata();
		String displayName = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName());
		boolean changed = false;
		// Items match by stripped display name in English or Korean. The six combat skills pass 50
		// as the bound, LancerDiscipline uses the unbounded helper, the SkillPoints item resets
		// the allocation to level plus ScrollPoint.sp, and unknown names change nothing.
		switch (displayName) {
		case "TiltPass", "기마찌르기":
			changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(),
					data.TiltPass, data.SkillPoints, 50);
			break;
		case "BridleSlam", "고삐내려":
			changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(),
					data.BridleSlam, data.SkillPoints, 50);
			break;
		case "GallopSpur", "질주":
			changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(),
					data.GallopSpur, data.SkillPoints, 50);
			break;
		case "RideHerald", "마상돌격":
			changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(),
					data.RideHerald, data.SkillPoints, 50);
			break;
		case "HeartLunge", "심장관통":
			changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(),
					data.HeartLunge, data.SkillPoints, 50);
			break;
		case "BridleDrive", "낙마찍기":
			changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(),
					data.BridleDrive, data.SkillPoints, 50);
			break;
		case "LancerDiscipline", "기마창술":
			changed = SkillPointClickHelper.handleUnboundedSkillPointClick(e.getClick(), p.getUniqueId(),
					data.LancerDiscipline, data.SkillPoints);
			break;
		case "SkillPoints", "스킬포인트":
			SkillPointClickHelper.resetSkillAllocation(p.getUniqueId(), data.SkillPoints,
					p.getLevel() + ScrollPoint.sp.get(p.getUniqueId()), data.TiltPass, data.BridleSlam,
					data.GallopSpur, data.RideHerald, data.HeartLunge, data.BridleDrive, data.LancerDiscipline);
			changed = true;
			break;
		default:
			break;
		}
		// Saves and reopens the GUI only after a change, so the inventory shows the updated
		// values.
		if (changed) {
			data.saveData(new File("").getAbsolutePath() + "/plugins/RPGskills/CavalrySkillsData.data");
			new CavalrySkillsGui().CavalrySkillsinv(p);
		}
	}

	/**
	 * Each call runs loadData on the file path and wraps the result with the copy constructor,
	 * which shares its maps.
	 */
	public static CavalrySkillsData getCavalrydata() {
		return new CavalrySkillsData(loadData(new File("").getAbsolutePath() + "/plugins/RPGskills/CavalrySkillsData.data"));
	}
}
