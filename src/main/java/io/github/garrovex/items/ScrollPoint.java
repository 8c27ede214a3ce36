/*
 * The constructor puts the given map into the static sp, so each new ScrollPoint replaces the map
 * earlier ones set. The join handler then adds zero points for players who have no entry yet.
 */
package io.github.garrovex.items;

import java.util.Map;
import java.util.UUID;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Scroll points per player, added to the level when the skill windows count skill points.
 */
public class ScrollPoint implements Listener {
    public static Map<UUID, Integer> sp;

    public ScrollPoint(Map<UUID, Integer> sp) {
        ScrollPoint.sp = sp;
    }

    /** Every joined player has an entry, so the skill windows can unbox it. */
    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        // putIfAbsent keeps the points a returning player already has.
        sp.putIfAbsent(e.getPlayer().getUniqueId(), 0);
    }
}
