/*
 * Stores one HashMap per Cookskills skill, plus a SkillPoints map, in CookSkillsData.data. Each
 * listener method reloads the file through getCookdata, changes the maps and writes them back, so
 * no skill state is held in this object between events. Opening the window for the first time
 * seeds a player. A level gain then adds points, while a drop or an unchanged level resets them.
 * Clicks on named items spend, refund or reset points and then redraw the window. Having a
 * SkillPoints entry is what counts as seeded.
 */
package io.github.garrovex.classes.cook;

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
 * Skill levels and unspent points of the Cookskills window, each map keyed by player UUID. This object is
 * also the listener for that window and for level changes.
 */
public class CookSkillsData implements Serializable, Listener {
	/**
	 * Changing this value would stop files written earlier from deserializing into this class.
	 */
	private static final long serialVersionUID = 9012345678901235222L;

	public final HashMap<UUID, Integer> DessertRain;
	public final HashMap<UUID, Integer> MushSpa;
	public final HashMap<UUID, Integer> BerrySalad;
	public final HashMap<UUID, Integer> MelonWall;
	public final HashMap<UUID, Integer> GrilledDishes;
	public final HashMap<UUID, Integer> KitchenKit;
	public final HashMap<UUID, Integer> Saturation;
	/**
	 * Unspent points. A missing entry means the player has not been seeded yet, and scroll and
	 * onLevelChange skip them.
	 */
	public final HashMap<UUID, Integer> SkillPoints;

	public CookSkillsData(HashMap<UUID, Integer> dessertRain, HashMap<UUID, Integer> mushSpa, HashMap<UUID, Integer> berrySalad, HashMap<UUID, Integer> melonWall, HashMap<UUID, Integer> grilledDishes, HashMap<UUID, Integer> kitchenKit, HashMap<UUID, Integer> saturation, HashMap<UUID, Integer> skillPoints) {
		DessertRain = dessertRain;
		MushSpa = mushSpa;
		BerrySalad = berrySalad;
		MelonWall = melonWall;
		GrilledDishes = grilledDishes;
		KitchenKit = kitchenKit;
		Saturation = saturation;
		SkillPoints = skillPoints;
	}

	/**
	 * Shares the loaded instance's maps rather than copying them.
	 */
	public CookSkillsData(CookSkillsData loaded) {
		this(loaded.DessertRain, loaded.MushSpa, loaded.BerrySalad, loaded.MelonWall, loaded.GrilledDishes, loaded.KitchenKit, loaded.Saturation, loaded.SkillPoints);
	}

	public CookSkillsData saveData(String path) {
		return SkillDataIO.save(path, this);
	}

	public static CookSkillsData loadData(String path) {
		return SkillDataIO.loadOrCreate(path, CookSkillsData::newDefaultData);
	}

	/**
	 * Supplier passed to loadOrCreate; each of the eight maps is a separate new HashMap.
	 */
	private static CookSkillsData newDefaultData() {
		return new CookSkillsData(new HashMap<>(), new HashMap<>(), new HashMap<>(), new HashMap<>(), new HashMap<>(), new HashMap<>(), new HashMap<>(), new HashMap<>());
	}

	/**
	 * Fields that deserialize as null are replaced by empty maps.
	 */
	private Object readResolve() {
		return new CookSkillsData(
				DessertRain != null ? DessertRain : new HashMap<>(),
				MushSpa != null ? MushSpa : new HashMap<>(),
				BerrySalad != null ? BerrySalad : new HashMap<>(),
				MelonWall != null ? MelonWall : new HashMap<>(),
				GrilledDishes != null ? GrilledDishes : new HashMap<>(),
				KitchenKit != null ? KitchenKit : new HashMap<>(),
				Saturation != null ? Saturation : new HashMap<>(),
				SkillPoints != null ? SkillPoints : new HashMap<>());
	}

	@EventHandler
	public void onSkillOpen(InventoryOpenEvent e) {
		Player p = (Player) e.getPlayer();
		// The first open sets the player up with level plus scroll points and reopens the window.
		if (ChatColor.stripColor(e.getView().getTitle()).equalsIgnoreCase("Cookskills")
				&& !getCookdata().SkillPoints.containsKey(p.getUniqueId())) {
			// Example: level 20 with 5 scroll points seeds 25 unspent points and zero in all seven
			// skills.
			resetPlayer(p, p.getLevel() + ScrollPoint.sp.get(p.getUniqueId()));
			// Scheduled rather than called directly, so the redraw happens after this open event
			// has been handled.
			Bukkit.getScheduler().runTask(RMain.getInstance(), () -> new CookSkillsGui().CookSkillsinv(p));
		}
	}

	/**
	 * Gives a seeded player one more unspent point and saves; an unseeded player gets nothing
	 * here.
	 */
	public static void scroll(Player p) {
		CookSkillsData data = getCookdata();
		if (!data.SkillPoints.containsKey(p.getUniqueId()))
			return;
		data.SkillPoints.put(p.getUniqueId(), data.SkillPoints.getOrDefault(p.getUniqueId(), 1) + 1);
		data.saveData(new File("").getAbsolutePath() + "/plugins/RPGskills/CookSkillsData.data");
	}

	@EventHandler
	public void onLevelChange(PlayerLevelChangeEvent e) {
		Player p = e.getPlayer();
		if (!getCookdata().SkillPoints.containsKey(p.getUniqueId()))
			return;
		// A level gain adds the difference; any other change resets every skill.
		if (e.getNewLevel() > e.getOldLevel()) {
			// Reloaded, because the object used by the check above was not kept. Example: levels 7
			// to 9 add 2 points.
			CookSkillsData data = getCookdata();
			data.SkillPoints.put(p.getUniqueId(),
					data.SkillPoints.get(p.getUniqueId()) + e.getNewLevel() - e.getOldLevel());
			data.saveData(new File("").getAbsolutePath() + "/plugins/RPGskills/CookSkillsData.data");
		} else {
			// Reached when the level fell or stayed the same. With level 4 and 2 scroll points,
			// the player gets 6 points and every skill is set back to 0.
			resetPlayer(p, e.getNewLevel() + ScrollPoint.sp.get(p.getUniqueId()));
		}
	}

	/**
	 * Loads the data, zeroes the player in all seven skill maps, sets their points and saves, all
	 * in one pass.
	 */
	private static void resetPlayer(Player p, int skillPoints) {
		CookSkillsData data = getCookdata();
		data.SkillPoints.put(p.getUniqueId(), skillPoints);
		data.DessertRain.put(p.getUniqueId(), 0);
		data.MushSpa.put(p.getUniqueId(), 0);
		data.BerrySalad.put(p.getUniqueId(), 0);
		data.MelonWall.put(p.getUniqueId(), 0);
		data.GrilledDishes.put(p.getUniqueId(), 0);
		data.KitchenKit.put(p.getUniqueId(), 0);
		data.Saturation.put(p.getUniqueId(), 0);
		data.saveData(new File("").getAbsolutePath() + "/plugins/RPGskills/CookSkillsData.data");
	}

	@EventHandler
	public void onSkillInvClick(InventoryClickEvent e) {
		Player p = (Player) e.getWhoClicked();
		if (!ChatColor.stripColor(e.getView().getTitle()).equalsIgnoreCase("Cookskills")) {
			return;
		}
		// Clicks are cancelled so items cannot be taken; empty slots and items without meta are let
		// through.
		e.setCancelled(true);
		if (e.getCurrentItem() == null || !e.getCurrentItem().hasItemMeta()) {
			e.setCancelled(false);
			return;
		}
		// Read only after the title and item checks have passed, so unrelated clicks never load
		// the file.
		CookSkillsData data = getCookdata();
		// Stripping colour lets both the English and the Korean names match the plain labels
		// below.
		String displayName = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName());
		boolean changed = false;
		switch (displayName) {
		case "Dessert Rain", "디저트비":
			changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(),
					data.DessertRain, data.SkillPoints, 50);
			break;
		// Display names differ from field names here: Mushroom Soup spends into MushSpa, Shared
		// Table into BerrySalad and Pan Whirl into KitchenKit.
		case "Mushroom Soup", "버섯탕":
			changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(),
					data.MushSpa, data.SkillPoints, 50);
			break;
		// Shared Table is bounded at 10; the other bounded skills use 50.
		case "Shared Table", "나눔밥상":
			changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(),
					data.BerrySalad, data.SkillPoints, 10);
			break;
		case "Melon Wall", "멜론벽":
			changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(),
					data.MelonWall, data.SkillPoints, 50);
			break;
		case "Grilled Dish", "구운요리":
			changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(),
					data.GrilledDishes, data.SkillPoints, 50);
			break;
		case "Pan Whirl", "프라이팬 휘두르기":
			changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(),
					data.KitchenKit, data.SkillPoints, 50);
			break;
		// Saturation goes through the handler that takes no bound.
		case "Saturation", "포만감":
			changed = SkillPointClickHelper.handleUnboundedSkillPointClick(e.getClick(), p.getUniqueId(),
					data.Saturation, data.SkillPoints);
			break;
		// The points item gives everything back by recomputing from level plus scroll points over
		// all seven maps, and it always counts as a change.
		case "SkillPoints", "스킬포인트":
			SkillPointClickHelper.resetSkillAllocation(p.getUniqueId(), data.SkillPoints,
					p.getLevel() + ScrollPoint.sp.get(p.getUniqueId()), data.DessertRain, data.MushSpa, data.BerrySalad, data.MelonWall, data.GrilledDishes, data.KitchenKit, data.Saturation);
			changed = true;
			break;
		default:
			break;
		}
		// Saving and redrawing happen only when something changed; other named items fall through
		// to the default case.
		if (changed) {
			data.saveData(new File("").getAbsolutePath() + "/plugins/RPGskills/CookSkillsData.data");
			new CookSkillsGui().CookSkillsinv(p);
		}
	}

	/**
	 * Reads the file afresh on every call, so changes held on an earlier returned object must be
	 * saved before another call.
	 */
	public static CookSkillsData getCookdata() {
		return new CookSkillsData(loadData(new File("").getAbsolutePath() + "/plugins/RPGskills/CookSkillsData.data"));
	}
}
