// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.event.player;

public abstract class PlayerEvent extends org.bukkit.event.Event {
    protected org.bukkit.entity.Player player;

    public PlayerEvent(org.bukkit.entity.Player who) {
        player = who;
    }

    public final org.bukkit.entity.Player getPlayer() {
        return player;
    }
}
