// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.event.raid;

import java.util.List;

import org.bukkit.Raid;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class RaidFinishEvent extends org.bukkit.event.Event {
    private static final org.bukkit.event.HandlerList handlers = new org.bukkit.event.HandlerList();

    @Override
    public org.bukkit.event.HandlerList getHandlers() {
        return handlers;
    }

    public static org.bukkit.event.HandlerList getHandlerList() {
        return handlers;
    }
    private final Raid raid;
    private final World world;
    private final List<Player> winners;

    public RaidFinishEvent(Raid raid, World world, List<Player> winners) {
        this.raid = raid;
        this.world = world;
        this.winners = winners;
    }

    public Raid getRaid() {
        return raid;
    }

    public World getWorld() {
        return world;
    }

    public List<Player> getWinners() {
        return winners;
    }
}
