/*
 * Keeps each player's Musician skill allocation in UUID-keyed maps, saved to
 * plugins/RPGskills/MusSkillsData.data under the working directory, and reacts to Bukkit events on
 * the "Musskills" inventory and to player level changes. Each handler fetches a new instance
 * through getMusiciandata, changes its maps, then writes the whole object back with saveData; the
 * handlers never read the listener instance's own maps. A player's entry is created the first time
 * the GUI opens, and level-ups, scrolls and clicks act only once that entry exists. Point
 * transfers go through SkillPointClickHelper, which gets each skill map together with SkillPoints.
 */
package io.github.garrovex.classes.musician;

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

public class MusSkillsData implements Serializable, Listener {
	@SuppressWarnings("unused")
	private static final transient long serialVersionUID = 332936516080202405L;
	 /**
	  * Allocated level per player UUID for one skill; resetPlayer seeds each of the seven skill
	  * maps with 0 for the player.
	  */
	 public final HashMap<UUID, Integer> SonicWave;
	 public final HashMap<UUID, Integer> HealingSong;
	 public final HashMap<UUID, Integer> Amp;
	 public final HashMap<UUID, Integer> Confusion;
	 public final HashMap<UUID, Integer> Crescendo;
	 public final HashMap<UUID, Integer> NoteBurst;
	 public final HashMap<UUID, Integer> Harmony;
	 /**
	  * Point balance per player; having an entry here is what marks a player as set up, and every
	  * click helper receives it alongside a skill map.
	  */
	 public final HashMap<UUID, Integer> SkillPoints;

	 public MusSkillsData(HashMap<UUID, Integer> SonicWave, HashMap<UUID, Integer> HealingSong, HashMap<UUID, Integer> Amp,
			 	   HashMap<UUID, Integer> Confusion, HashMap<UUID, Integer> Crescendo, HashMap<UUID, Integer> NoteBurst,
			 	   HashMap<UUID, Integer> Harmony, HashMap<UUID, Integer> SkillPoints) {
		 this.SonicWave = SonicWave;
		 this.HealingSong = HealingSong;
		 this.Amp = Amp;
		 this.Confusion = Confusion;
		 this.Crescendo = Crescendo;
		 this.NoteBurst = NoteBurst;
		 this.Harmony = Harmony;
		 this.SkillPoints = SkillPoints;

	 }

	 /**
	  * Assigns the same map references rather than copying them, so changes made through the new
	  * instance land in loadedData's maps too.
	  */
	 public MusSkillsData(MusSkillsData loadedData) {
		 this(loadedData.SonicWave, loadedData.HealingSong, loadedData.Amp,loadedData.Confusion,
				 loadedData.Crescendo, loadedData.NoteBurst, loadedData.Harmony, loadedData.SkillPoints);
	 }

	 public MusSkillsData saveData(String filePath) {
		 return SkillDataIO.save(filePath, this);
	 }

	 // 파일이 없으면 빈 맵으로 시작한다. null 대신 빈 데이터를
	 // 돌려주므로 다운스트림에서 getMusiciandata() 가 NPE 나지 않는다.
	 public static MusSkillsData loadData(String filePath) {
		 return SkillDataIO.loadOrCreate(filePath, MusSkillsData::newDefaultData);
	 }

	 private static MusSkillsData newDefaultData() {
		 return new MusSkillsData(new HashMap<>(), new HashMap<>(), new HashMap<>(),
			 	 new HashMap<>(), new HashMap<>(), new HashMap<>(), new HashMap<>(), new HashMap<>());
	 }

	 // 역직렬화된 데이터에 없는(null) 스킬 맵은 빈 맵으로 대체한다.
	 private Object readResolve() {
		 // Java serialization calls this after reading and uses its return value; because the
		 // fields are final, building a new instance is how any map that came back null gets
		 // replaced with an empty one.
		 return new MusSkillsData(
			 	 SonicWave != null ? SonicWave : new HashMap<>(),
			 	 HealingSong != null ? HealingSong : new HashMap<>(),
			 	 Amp != null ? Amp : new HashMap<>(),
			 	 Confusion != null ? Confusion : new HashMap<>(),
			 	 Crescendo != null ? Crescendo : new HashMap<>(),
			 	 NoteBurst != null ? NoteBurst : new HashMap<>(),
			 	 Harmony != null ? Harmony : new HashMap<>(),
			 	 SkillPoints != null ? SkillPoints : new HashMap<>());
	 }

	 @EventHandler
	 public void MusSkillOpen(InventoryOpenEvent e) {
		 Player p = (Player) e.getPlayer();
		 // The title is compared after stripping colour codes and ignoring case, so a coloured
		 // "MusSkills" title also matches.
		 if (ChatColor.stripColor(e.getView().getTitle()).equalsIgnoreCase("Musskills")) {
			// Only a player without a SkillPoints entry is set up: the balance becomes level plus
			// scroll points, and all skills become 0. For example, level 20 with 3 scroll points
			// starts with 23.
			if (!getMusiciandata().SkillPoints.containsKey(p.getUniqueId())) {
				int sps = p.getLevel() + ScrollPoint.sp.get(p.getUniqueId());
				resetPlayer(p, sps);
				// Opens the skill GUI from a task on the next server tick instead of inside the
				// open event being handled.
				Bukkit.getScheduler().runTask(RMain.getInstance(), () -> new MusSkillsGui().MusSkillsinv(p));
			}
		}
	}

	 public static void scroll(Player p) {
		MusSkillsData data = getMusiciandata();
		// A player who was never set up through the GUI gains no point from a scroll.
		if (!data.SkillPoints.containsKey(p.getUniqueId())) return;
		data.SkillPoints.put(p.getUniqueId(),
				data.SkillPoints.getOrDefault(p.getUniqueId(), 1) + 1);
		data.saveData(new File("").getAbsolutePath() + "/plugins/RPGskills/MusSkillsData.data");
	}

	 @EventHandler
	 public void MusSkillLev(PlayerLevelChangeEvent e) {
		 Player p = e.getPlayer();
		 if (!getMusiciandata().SkillPoints.containsKey(p.getUniqueId())) return;

		 // A gain adds the difference: a balance of 3 going from level 10 to 12 becomes 5. A drop
		 // or an unchanged level resets every skill, using the new level plus scroll points.
		 if (e.getNewLevel() > e.getOldLevel()) {
			MusSkillsData data = getMusiciandata();
			data.SkillPoints.put(p.getUniqueId(),
					data.SkillPoints.get(p.getUniqueId()) + e.getNewLevel() - e.getOldLevel());
			data.saveData(new File("").getAbsolutePath() + "/plugins/RPGskills/MusSkillsData.data");
		} else {
			resetPlayer(p, e.getNewLevel() + ScrollPoint.sp.get(p.getUniqueId()));
		}
	}

	 /**
	  * Overwrites the player's balance with points, zeroes all seven skill maps, then saves; used
	  * on first open and when the level does not rise.
	  */
	 private static void resetPlayer(Player p, int points) {
		MusSkillsData data = getMusiciandata();
		data.SkillPoints.put(p.getUniqueId(), points);
		data.SonicWave.put(p.getUniqueId(), 0);
		data.HealingSong.put(p.getUniqueId(), 0);
		data.Amp.put(p.getUniqueId(), 0);
		data.Confusion.put(p.getUniqueId(), 0);
		data.Crescendo.put(p.getUniqueId(), 0);
		data.NoteBurst.put(p.getUniqueId(), 0);
		data.Harmony.put(p.getUniqueId(), 0);
		data.saveData(new File("").getAbsolutePath() + "/plugins/RPGskills/MusSkillsData.data");
	}

	 @EventHandler
	 public void MusSkillInv(InventoryClickEvent e) {
		 Player p = (Player) e.getWhoClicked();
		 if (!ChatColor.stripColor(e.getView().getTitle()).equalsIgnoreCase("Musskills")) return;
		 // Cancelled by default so GUI items stay in place; clicks on empty slots or on items
		 // without meta are let through again.
		 e.setCancelled(true);
		 if (e.getCurrentItem() == null || !e.getCurrentItem().hasItemMeta()) {
			 e.setCancelled(false);
			 return;
		 }

		 MusSkillsData data = getMusiciandata();
		 String name = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName());
		 boolean changed = false;
		 // Matches the stripped display name against Korean or English labels, and NoteBurst has
		 // four. The last number is each skill's cap: 50 for most, 10 for HealingSong and 1 for
		 // Amp.
		 switch (name) {
			case "음파":
			case "SonicWave":
				changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(),
					data.SonicWave, data.SkillPoints, 50);
				break;
			case "치유의노래":
			case "HealingSong":
				changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(),
					data.HealingSong, data.SkillPoints, 10);
				break;
			case "앰프설치":
			case "Amp":
				changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(),
					data.Amp, data.SkillPoints, 1);
				break;
			case "혼란연주":
			case "Confusion":
				changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(),
					data.Confusion, data.SkillPoints, 50);
				break;
			case "크레센도":
			case "Crescendo":
				changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(),
					data.Crescendo, data.SkillPoints, 50);
				break;
			case "음표연주":
			case "퍼포먼스":
			case "Performance":
			case "NoteBurst":
				changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(),
					data.NoteBurst, data.SkillPoints, 50);
				break;
			case "화음":
			case "Harmony":
				// Harmony uses the unbounded helper, so no cap is passed.
				changed = SkillPointClickHelper.handleUnboundedSkillPointClick(e.getClick(), p.getUniqueId(),
					data.Harmony, data.SkillPoints);
				break;
			case "스킬포인트":
			case "SkillPoints":
				// The points item resets the allocation to level plus scroll points and always
				// counts as a change.
				SkillPointClickHelper.resetSkillAllocation(p.getUniqueId(), data.SkillPoints,
					p.getLevel() + ScrollPoint.sp.get(p.getUniqueId()),
					data.SonicWave, data.HealingSong, data.Amp, data.Confusion,
					data.Crescendo, data.NoteBurst, data.Harmony);
				changed = true;
				break;
		 }

		 // Data is saved and the GUI is rebuilt only on a change; a name no case matches leaves
		 // the switch with nothing saved.
		 if (changed) {
			data.saveData(new File("").getAbsolutePath() + "/plugins/RPGskills/MusSkillsData.data");
			new MusSkillsGui().MusSkillsinv(p);
		}
	}

	 // Loads a fresh copy from disk. loadData returns empty data rather than null
	 // when no file exists yet, so callers can mutate the maps directly.
	 public static MusSkillsData getMusiciandata() {
		// Each call runs loadData again and wraps the result, so two calls return separate
		// instances; a change is kept only once the instance that holds it is saved.
		return new MusSkillsData(loadData(new File("").getAbsolutePath() + "/plugins/RPGskills/MusSkillsData.data"));
	}

}
