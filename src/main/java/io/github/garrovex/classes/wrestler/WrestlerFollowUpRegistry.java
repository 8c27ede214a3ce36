/*
 * Tracks, per player, which follow-up combo chains are open and until when, plus a per-tick gate
 * against double interactions. openFor or openForDelayed records an expiry in epoch milliseconds
 * in the map for that Chain. isAvailable compares it with the clock and drops expired entries,
 * while consume, clear or clearAll remove entries early. passInteractGate keeps its own map of the
 * last world tick each player passed on, and clearAll empties both maps for a player.
 */
package io.github.garrovex.classes.wrestler;

import io.github.garrovex.rmain.RMain;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class WrestlerFollowUpRegistry {

    /**
     * Server ticks that openForDelayed waits before opening a window.
     */
    public static final long OPEN_DELAY_TICKS = 3L;

    public enum Chain {
        PILEDRIVER,
        SLAM_TO_BLOW,
        DDT,
        REAR_NAKED_CHOKE,
        BACKDROP,
        MUSCLE_BOMB,
        SOMERSAULT,
        MOONSAULT,
        WHIRLWIND,
        POWERBOMB,
        POUNDING,
        STOMP;
    }

    /**
     * One inner map per Chain, from player id to the epoch millisecond at which that window
     * closes. The constructor fills every Chain, so get returns a map for any non-null chain.
     */
    private final HashMap<Chain, HashMap<UUID, Long>> followUntilByChain = new HashMap<>();

    /**
     * The last world full time at which each player passed the gate.
     */
    private final ConcurrentHashMap<UUID, Long> followGateTick = new ConcurrentHashMap<>();

    public WrestlerFollowUpRegistry() {
        for (Chain chain : Chain.values()) {
            followUntilByChain.put(chain, new HashMap<>());
        }
    }

    public void openFor(Player player, Chain chain, long durationMs) {
        if (player == null || chain == null || durationMs <= 0L) {
            return;
        }
        // Overwrites any earlier window for this chain. At clock 1000, a duration of 500 stores
        // 1500, replacing whatever was there.
        followUntilByChain.get(chain).put(player.getUniqueId(), System.currentTimeMillis() + durationMs);
    }

    public void openForDelayed(Player player, Chain chain, long durationMs) {
        if (player == null || chain == null || durationMs <= 0L) {
            return;
        }
        // Runs on the main thread after OPEN_DELAY_TICKS. The argument checks above run at
        // scheduling time, not when the task fires.
        Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), new Runnable() {
            @Override
            public void run() {
                // A player who logged out during the delay gets no window.
                if (player.isOnline()) {
                    openFor(player, chain, durationMs);
                }
            }
        }, OPEN_DELAY_TICKS);
    }

    // Lets at most one interaction per player through in the same world tick.
    public boolean passInteractGate(Player player) {
        if (player == null || player.getWorld() == null) {
            return false;
        }
        long tick = player.getWorld().getFullTime();
        // put returns the tick stored before, so one map call both records this tick and reports
        // whether the player already passed during it. Two calls at tick 500 give true then false,
        // and a call at 501 gives true again.
        Long prev = followGateTick.put(player.getUniqueId(), tick);
        return prev == null || prev.longValue() != tick;
    }

    public void consume(Player player, Chain chain) {
        // Has the same effect as clear: the window ends before it expires.
        clear(player, chain);
    }

    public void clear(Player player, Chain chain) {
        if (player == null || chain == null) {
            return;
        }
        HashMap<UUID, Long> map = followUntilByChain.get(chain);
        if (map != null) {
            map.remove(player.getUniqueId());
        }
    }

    public boolean isAvailable(Player player, Chain chain) {
        if (player == null || chain == null) {
            return false;
        }
        HashMap<UUID, Long> map = followUntilByChain.get(chain);
        if (map == null) {
            return false;
        }
        UUID id = player.getUniqueId();
        // A player with no entry reads as 0, which is never after the current clock, so missing
        // and expired windows both answer false.
        long until = map.getOrDefault(id, 0L);
        long now = System.currentTimeMillis();
        // Expired entries are removed only here or by the clear methods. With an expiry of 1500, a
        // check at 1499 is true, and one at 1500 is false and deletes the entry.
        if (until <= now) {
            map.remove(id);
            return false;
        }
        return true;
    }

    public void clearAll(Player player) {
        if (player == null) {
            return;
        }
        UUID id = player.getUniqueId();
        for (HashMap<UUID, Long> map : followUntilByChain.values()) {
            map.remove(id);
        }
        followGateTick.remove(id);
    }
}
