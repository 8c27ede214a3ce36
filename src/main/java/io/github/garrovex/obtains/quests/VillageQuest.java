/*
 * Rewards players who win a raid: a single shared listener instance handles RaidFinishEvent, skips
 * worlds tagged "fake" or "rpgraidworld", and for each online winner plays a sound, shows a
 * localized title, calls Obtained.saver, stores a trophy location, gives items and 200 experience,
 * and then fires an experience-change event. The Quest methods have empty bodies, so the raid
 * handler does all the work.
 */
package io.github.garrovex.obtains.quests;

import io.github.garrovex.items.Elements;
import io.github.garrovex.obtains.Obtained;
import io.github.garrovex.obtains.TrophyLoc;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.raid.RaidFinishEvent;
import org.bukkit.event.server.PluginDisableEvent;

public class VillageQuest implements Quest, Listener {
	private static final VillageQuest instance = new VillageQuest();
	public static VillageQuest getInstance() {
		return instance;
	}
	private VillageQuest(){}
	@Override
	public void QuestStart(PlayerInteractEntityEvent ev) {

	}

	@Override
	public void QuestClear(EntityDeathEvent ev) {
		
	}

	@Override
	public void GiveUp(PlayerQuitEvent ev) {
		
	}

	@Override
	public void Failed(PlayerDeathEvent ev) {

	}

	@Override
	public void Reset(PluginDisableEvent ev) {

	}
	
	@EventHandler
	public void onRaidFinish(RaidFinishEvent e) {
		if(e.getRaid() == null)return;
		if(e.getWorld().hasMetadata("fake")) {
			return;
		}
		if(e.getWorld().hasMetadata("rpgraidworld")){
			return;
		}
		// The raid location is cloned once before the loop, and every winner gets that same copy;
		// if it is null, each winner's own position is used instead.
		Location trophyLoc = (e.getRaid().getLocation() != null)
				? e.getRaid().getLocation().clone() : null;
		for(Player p : e.getWinners()) {
			// Null or offline winners are skipped, so they get no title, items or saved trophy.
			if(p == null) continue;
			if(!p.isOnline()) continue;
			p.playSound(p.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1, 1);
			// The locale is compared ignoring case; any locale other than ko_kr gets the English
			// title.
			if(p.getLocale().equalsIgnoreCase("ko_kr"))
			p.sendTitle(ChatColor.BOLD + "" + ChatColor.GOLD + "퀘스트 완료!", 
					ChatColor.BOLD + "" + ChatColor.GOLD + "마을 전리품을 획득했습니다!", 15, 35, 15);
			else
				p.sendTitle(ChatColor.GOLD + "Complete Quest!", 
						ChatColor.GOLD + "You Just Obtained Village Trophy!", 15, 35, 15);
			Obtained.saver(p, 12, 1);
			if (trophyLoc != null) {
				TrophyLoc.saver(p, trophyLoc);
			} else {
				// Cloned so the saved trophy position stays fixed when the player moves later.
				TrophyLoc.saver(p, p.getLocation().clone());
			}
			Elements.give(Material.LAPIS_LAZULI, 15, p);
			Elements.give(Material.EMERALD, 15, p);
			Elements.give(Material.GOLD_INGOT, 15, p);
			p.giveExp(200);
			// Fires a PlayerExpChangeEvent with the same 200 so listeners of that event also see
			// this reward.
			Bukkit.getServer().getPluginManager().callEvent(new PlayerExpChangeEvent(p, 200));
		}
	}
}
