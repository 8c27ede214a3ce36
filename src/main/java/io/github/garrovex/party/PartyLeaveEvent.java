/*
 * Custom player event that carries the name of the party a player left. The one-argument
 * constructor leaves partyname null, so getpartyname may return null. A single static HandlerList
 * is returned by both getHandlers and getHandlerList, as Bukkit custom events require.
 */
package io.github.garrovex.party;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;
import org.jetbrains.annotations.NotNull;

public class PartyLeaveEvent extends PlayerEvent{
	private static final HandlerList handlers = new HandlerList();
	private String partyname;
	public PartyLeaveEvent(Player p, String partyName) {
		super(p);
		this.partyname = partyName;
	}
	public PartyLeaveEvent(Player p) {
		super(p);
	}
	public String getpartyname() {
		return this.partyname;
	}
	@Override
	public @NotNull HandlerList getHandlers() {
		return handlers;
	}
	public static @NotNull HandlerList getHandlerList() {
        return handlers;
    }

}
