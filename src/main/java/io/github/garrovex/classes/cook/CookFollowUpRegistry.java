package io.github.garrovex.classes.cook;

import io.github.garrovex.rmain.RMain;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Per-player follow-up chain gate for cook skills.
 * A chain is opened for a limited time and counts as available until it
 * expires or is cleared.
 */
public final class CookFollowUpRegistry {

    /**
     * At the usual 20 ticks per second, 3 ticks is about 150 ms.
     */
    public static final long OPEN_DELAY_TICKS = 3L;

    public enum Chain {
        GRILLED, FIRE_SHOW, MUSH, STOCKPOT,
        DESSERT, CHOCOLATE_TOWER,
        MELON, GIANT_MELON
    }

    /**
     * The inner maps are plain HashMaps and map a player to a wall-clock expiry in milliseconds.
     * Only the main server thread should touch them; the delayed open runs there through
     * scheduleSyncDelayedTask.
     */
    private final HashMap<Chain, HashMap<UUID, Long>> followUntilByChain = new HashMap<>();
    /** Last world tick at which each player passed the interact gate. */
    private final ConcurrentHashMap<UUID, Long> followGateTick = new ConcurrentHashMap<>();

    /**
     * Every Chain gets its inner map here, so get(chain) returns non-null for any non-null chain.
     */
    public CookFollowUpRegistry() {
        for (Chain c : Chain.values()) {
            followUntilByChain.put(c, new HashMap<>());
        }
    }

    /** Open (or extend) a chain window for a player. */
    public void openFor(Player player, Chain chain, long durationMs) {
        if (player == null || chain == null || durationMs <= 0) {
            return;
        }
        // Re-opening replaces the stored expiry rather than adding to it, so a shorter duration
        // can cut an open window short.
        followUntilByChain.get(chain).put(player.getUniqueId(), System.currentTimeMillis() + durationMs);
    }

    /** Opens the chain window after OPEN_DELAY_TICKS ticks if the player is still online. */
    public void openForDelayed(Player player, Chain chain, long durationMs) {
        if (player == null || chain == null || durationMs <= 0) {
            return;
        }
        Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), new Runnable() {
            @Override
            public void run() {
                // The player may log off during the delay; skipping the open keeps offline players
                // out of the maps.
                if (player.isOnline()) {
                    openFor(player, chain, durationMs);
                }
            }
        }, OPEN_DELAY_TICKS);
    }

    /**
     * True at most once per world tick per player.
     */
    public boolean passInteractGate(Player player) {
        if (player == null || player.getWorld() == null) {
            return false;
        }
        long tick = player.getWorld().getFullTime();
        // put records the current tick on every call, including calls that return false. Only the
        // first call in a given world tick returns true.
        Long prev = followGateTick.put(player.getUniqueId(), tick);
        return prev == null || prev.longValue() != tick;
    }

    /** Close the chain once its follow-up uses it. */
    public void consume(Player player, Chain chain) {
        // Same effect as clear; kept as a separate name for the follow-up path.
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

    /** True if the chain is currently open and not yet expired. */
    public boolean isAvailable(Player player, Chain chain) {
        if (player == null || chain == null) {
            return false;
        }
        HashMap<UUID, Long> map = followUntilByChain.get(chain);
        if (map == null) {
            return false;
        }
        UUID id = player.getUniqueId();
        // A missing entry defaults to 0, which always counts as expired.
        long until = map.getOrDefault(id, 0L);
        long now = System.currentTimeMillis();
        if (until <= now) {
            // Expired entries are removed lazily here, on lookup.
            map.remove(id);
            return false;
        }
        return true;
    }

    /**
     * Removes the player from every chain and from the interact gate.
     */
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
