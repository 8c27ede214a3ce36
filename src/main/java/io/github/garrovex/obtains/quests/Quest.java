/*
 * Quest lifecycle hooks, each driven by its Bukkit event: start on entity interaction, clear on
 * entity death, give-up on quit, failure on death, reset on disable.
 */
package io.github.garrovex.obtains.quests;

import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.PluginDisableEvent;

public interface Quest {
	public void QuestStart(PlayerInteractEntityEvent ev);
	public void QuestClear(EntityDeathEvent ev);
	public void GiveUp(PlayerQuitEvent ev);
	public void Failed(PlayerDeathEvent ev);
	public void Reset(PluginDisableEvent ev); 
	
}
