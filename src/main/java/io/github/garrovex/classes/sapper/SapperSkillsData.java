/*
 * Stores each player's Sapper skill levels and unspent skill points in UUID-keyed maps and
 * persists them through SkillDataIO to one data file. As a Bukkit listener it drives the
 * "Sapperskills" inventory view. The first open sets a player up, clicks on skill items spend or
 * refund points, and level changes add points or reset the allocation. Each handler fetches the
 * data with getSapperdata, changes the maps, and then calls saveData on the same path.
 */
package io.github.garrovex.classes.sapper;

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

public class SapperSkillsData implements Serializable, Listener {

	/**
	 * Under Java serialization, changing this value makes data written with the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 9012345678901234888L;

	/**
	 * Each skill map holds the level a player has put into that skill; resetPlayer and the click
	 * helpers write these entries.
	 */
	public final HashMap<UUID, Integer> Catapult;

	public final HashMap<UUID, Integer> Springald;

	public final HashMap<UUID, Integer> GreekFire;

	public final HashMap<UUID, Integer> BoilingOil;

	public final HashMap<UUID, Integer> TntRush;

	public final HashMap<UUID, Integer> Fieldworks;

	/**
	 * Holds each player's unspent points. A key here marks the player as set up, which
	 * onSkillOpen, scroll and onLevelChange all check.
	 */
	public final HashMap<UUID, Integer> SkillPoints;

	public SapperSkillsData(HashMap<UUID, Integer> Catapult,

			HashMap<UUID, Integer> Springald, HashMap<UUID, Integer> GreekFire,

			HashMap<UUID, Integer> BoilingOil, HashMap<UUID, Integer> TntRush,

			HashMap<UUID, Integer> Fieldworks, HashMap<UUID, Integer> SkillPoints) {

		this.Catapult = Catapult;

		this.Springald = Springald;

		this.GreekFire = GreekFire;

		this.BoilingOil = BoilingOil;

		this.TntRush = TntRush;

		this.Fieldworks = Fieldworks;

		this.SkillPoints = SkillPoints;

	}

	/**
	 * Shares the loaded object's maps rather than copying them, so changes through either object
	 * affect the same maps.
	 */
	public SapperSkillsData(SapperSkillsData loaded) {
		this(loaded.Catapult, loaded.Springald, loaded.GreekFire, loaded.BoilingOil, loaded.TntRush,
				loaded.Fieldworks, loaded.SkillPoints);
	}

	// 데이터 저장; /////////////

	public SapperSkillsData saveData(String filePath) {

		return SkillDataIO.save(filePath, this);

	}

	// 데이터 로드 ////////////

	public static SapperSkillsData loadData(String filePath) {

		// newDefaultData supplies the all-empty instance that is handed to loadOrCreate.
		return SkillDataIO.loadOrCreate(filePath, SapperSkillsData::newDefaultData);

	}

	private static SapperSkillsData newDefaultData() {

		return new SapperSkillsData(

				new HashMap<UUID, Integer>(),

				new HashMap<UUID, Integer>(),

				new HashMap<UUID, Integer>(),

				new HashMap<UUID, Integer>(),

				new HashMap<UUID, Integer>(),

				new HashMap<UUID, Integer>(),

				new HashMap<UUID, Integer>());

	}

	/**
	 * Final fields can't be reassigned after deserialization, so a new object is built in which
	 * any null map becomes an empty one. This keeps later put and containsKey calls from hitting
	 * null.
	 */
	private Object readResolve() {
		return new SapperSkillsData(
				Catapult != null ? Catapult : new HashMap<>(),
				Springald != null ? Springald : new HashMap<>(),
				GreekFire != null ? GreekFire : new HashMap<>(),
				BoilingOil != null ? BoilingOil : new HashMap<>(),
				TntRush != null ? TntRush : new HashMap<>(),
				Fieldworks != null ? Fieldworks : new HashMap<>(),
				SkillPoints != null ? SkillPoints : new HashMap<>());
	}

	// INVENTORY & ITEM ##############################################

	@EventHandler

	public void onSkillOpen(InventoryOpenEvent e) {

		Player p = (Player) e.getPlayer();

		// Only a player without a SkillPoints entry is set up here. Titles are compared with color
		// codes stripped and case ignored.
		if (ChatColor.stripColor(e.getView().getTitle()).equalsIgnoreCase("Sapperskills")
				&& !getSapperdata().SkillPoints.containsKey(p.getUniqueId())) {

			// Starting points are level plus scroll points: level 12 with 3 scroll points gives
			// 15, with every skill at 0.
			resetPlayer(p, p.getLevel() + ScrollPoint.sp.get(p.getUniqueId()));

			// The GUI is reopened on the next tick through the scheduler, not inside the open
			// event itself.
			Bukkit.getScheduler().runTask(RMain.getInstance(), () -> new SapperSkillsGui().SapperSkillsinv(p));

		}

	}

	public static void scroll(Player p) {

		SapperSkillsData data = getSapperdata();

		// Players who aren't set up get nothing here; their points are computed from scratch when
		// they first open the view.
		if (!data.SkillPoints.containsKey(p.getUniqueId())) {
			return;
		}
		data.SkillPoints.put(p.getUniqueId(), data.SkillPoints.getOrDefault(p.getUniqueId(), 1) + 1);

		data.saveData(new File("").getAbsolutePath() + "/plugins/RPGskills/SapperSkillsData.data");

	}

	@EventHandler

	public void onLevelChange(PlayerLevelChangeEvent e) {

		Player p = e.getPlayer();

		if (!getSapperdata().SkillPoints.containsKey(p.getUniqueId())) {

			return;

		}

		// A level gain adds only the difference: going from 10 to 13 adds 3 points and keeps
		// existing allocations.
		if (e.getNewLevel() > e.getOldLevel()) {

			SapperSkillsData data = getSapperdata();

			data.SkillPoints.put(p.getUniqueId(),
					data.SkillPoints.get(p.getUniqueId()) + e.getNewLevel() - e.getOldLevel());

			data.saveData(new File("").getAbsolutePath() + "/plugins/RPGskills/SapperSkillsData.data");

		} else {

			// Any change that is not a gain, including an unchanged level, wipes all allocations
			// and recomputes points from the new level plus scroll points.
			resetPlayer(p, e.getNewLevel() + ScrollPoint.sp.get(p.getUniqueId()));

		}

	}

	/**
	 * Overwrites the point total, zeroes all six skills, and saves so the reset reaches the stored
	 * file.
	 */
	private static void resetPlayer(Player p, int skillPoints) {

		SapperSkillsData data = getSapperdata();

		data.SkillPoints.put(p.getUniqueId(), skillPoints);

		data.Catapult.put(p.getUniqueId(), 0);

		data.Springald.put(p.getUniqueId(), 0);

		data.GreekFire.put(p.getUniqueId(), 0);

		data.BoilingOil.put(p.getUniqueId(), 0);

		data.TntRush.put(p.getUniqueId(), 0);

		data.Fieldworks.put(p.getUniqueId(), 0);

		data.saveData(new File("").getAbsolutePath() + "/plugins/RPGskills/SapperSkillsData.data");

	}

	@EventHandler

	public void onSkillInvClick(InventoryClickEvent e) {

		Player p = (Player) e.getWhoClicked();

		if (!ChatColor.stripColor(e.getView().getTitle()).equalsIgnoreCase("Sapperskills")) {

			return;

		}

		// Cancelling stops items in the skill view from being taken or moved. It is undone at the
		// end only for clicks on empty slots or items without meta.
		e.setCancelled(true);

		if (e.getCurrentItem() != null && e.getCurrentItem().hasItemMeta()) {

			SapperSkillsData data = getSapperdata();

			// Display names are matched with colors stripped, in English or Korean. An unknown
			// name leaves changed false, so nothing is saved or redrawn.
			String name = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName());
			boolean changed = false;

			switch (name) {

			case "Catapult":
			case "투석기":

				// The five combat skills are capped at level 50 through the bounded helper, while
				// Fieldworks below uses the unbounded one.
				changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(), data.Catapult,
						data.SkillPoints, 50);

				break;

			case "Springald":

			case "스프링갈드":

				changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(), data.Springald,
						data.SkillPoints, 50);

				break;

			case "GreekFire":
			case "그리스불":

				changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(), data.GreekFire,
						data.SkillPoints, 50);

				break;

			case "BoilingOil":
			case "비등유":

				changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(), data.BoilingOil,
						data.SkillPoints, 50);

				break;

			case "TntRush":
			case "TNT돌격":

				changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(), data.TntRush,
						data.SkillPoints, 50);

				break;

			case "Fieldworks":
			case "야전공성":

				changed = SkillPointClickHelper.handleUnboundedSkillPointClick(e.getClick(), p.getUniqueId(), data.Fieldworks,
						data.SkillPoints);

				break;

			case "SkillPoints":

			case "스킬포인트":

				// Refunds everything: the total is recomputed from current level plus scroll
				// points, and all six skill maps are passed in. This click always counts as a
				// change.
				SkillPointClickHelper.resetSkillAllocation(p.getUniqueId(), data.SkillPoints,
						p.getLevel() + ScrollPoint.sp.get(p.getUniqueId()),
						data.Catapult, data.Springald, data.GreekFire, data.BoilingOil, data.TntRush,
						data.Fieldworks);
				changed = true;

				break;

			}

			// When the helper reports no change, nothing is saved and the view is not rebuilt.
			if (changed) {

				data.saveData(new File("").getAbsolutePath() + "/plugins/RPGskills/SapperSkillsData.data");

				new SapperSkillsGui().SapperSkillsinv(p);

			}

			return;

		}

		e.setCancelled(false);

	}

	/**
	 * Each call builds a new wrapper around what loadData returns for
	 * plugins/RPGskills/SapperSkillsData.data under the working directory, which is the same path
	 * every save uses.
	 */
	public static SapperSkillsData getSapperdata() {

		return new SapperSkillsData(

				loadData(new File("").getAbsolutePath() + "/plugins/RPGskills/SapperSkillsData.data"));

	}

}
