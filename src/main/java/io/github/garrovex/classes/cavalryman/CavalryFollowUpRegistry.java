/*
 * Tracks, per chain and player, a follow-up window measured in remaining ticks rather than
 * wall-clock time, plus a per-world-tick interaction gate. A window opens at once through open or
 * after a delay through openDelayed; isAvailable checks it, and consume or clear removes it.
 * Windows shrink only when tickAll is called, which decrements every window and drops those that
 * run out, so the caller must call it once per tick for durations to mean ticks. clearAll resets
 * one player and resetAll resets everyone; neither touches delayed opens that are already
 * scheduled.
 */
package io.github.garrovex.classes.cavalryman;

import io.github.garrovex.rmain.RMain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/** 체인형 후속기: 시전 후 지정된 시간 동안 한 번만 발동 가능한 기교를 관리한다. */
public final class CavalryFollowUpRegistry {

    /**
     * 틱 단위 체인 윈도우 상수.
     */
    public static final class WindowTicks {
        /**
         * Every window length here is 50 ticks, which is 2.5 seconds at the standard 20 ticks per
         * second.
         */
        public static final long TILT_REND = 50L;
        public static final long TILT_FINISH = 50L;
        public static final long BRIDLE_LASH = 50L;
        public static final long BRIDLE_HEAVEN_DROP = 50L;
        public static final long HERALD_PIERCE = 50L;
        public static final long HERALD_GALE_BREAK = 50L;
        public static final long HEART_BURST = 50L;
        public static final long HEART_FLURRY = 50L;
        public static final long DRIVE_ECHO = 50L;
        public static final long GROUND_BREAK = 50L;
        public static final long STAMPEDE_FEINT = 50L;
        public static final long STAMPEDE_FINISH = 50L;
        /** 윈도우를 열기 전 기본 지연 틱. */
        public static final long OPEN_DELAY = 3L;

        private WindowTicks() {
        }
    }

    public enum Chain {
        TILT_REND,
        TILT_FINISH,
        BRIDLE_LASH,
        BRIDLE_HEAVEN_DROP,
        HERALD_PIERCE,
        HERALD_GALE_BREAK,
        HEART_BURST,
        HEART_FLURRY,
        DRIVE_ECHO,
        GROUND_BREAK,
        STAMPEDE_FEINT,
        STAMPEDE_FINISH
    }

    /** 플레이어별 남은 틱을 추적한다. */
    private static final class ChainWindow {
        /**
         * Remaining ticks per player. tickDown removes an entry at 1 instead of storing 0.
         */
        private final HashMap<UUID, Integer> remainingTicks = new HashMap<>();

        void open(UUID playerId, int durationTicks) {
            remainingTicks.put(playerId, durationTicks);
        }

        void clear(UUID playerId) {
            remainingTicks.remove(playerId);
        }

        boolean isAvailable(UUID playerId) {
            // An absent player defaults to 0, so the clear call below does nothing in that case.
            int ticks = remainingTicks.getOrDefault(playerId, 0);
            if (ticks <= 0) {
                clear(playerId);
                return false;
            }
            return true;
        }

        /** 모든 윈도우를 1틱 줄이고 만료된 항목을 제거한다. */
        void tickDown() {
            // Expired ids are collected first and removed after the loop, because removing from a
            // HashMap while iterating its keySet throws ConcurrentModificationException. Replacing
            // the value of an existing key is not a structural change, so it is allowed during the
            // loop.
            List<UUID> expired = new ArrayList<>();
            for (UUID playerId : remainingTicks.keySet()) {
                int remaining = remainingTicks.get(playerId);
                // A window opened with 50 is still available after 49 calls (value 1) and is
                // removed on the 50th.
                if (remaining > 1) {
                    remainingTicks.put(playerId, remaining - 1);
                } else {
                    expired.add(playerId);
                }
            }
            for (UUID playerId : expired) {
                clear(playerId);
            }
        }

        void clearAllPlayers() {
            remainingTicks.clear();
        }
    }

    /**
     * The constructor fills this for every Chain, so the null checks below only matter for a chain
     * with no entry, which the constructor never leaves.
     */
    private final HashMap<Chain, ChainWindow> chains = new HashMap<>();
    private final ConcurrentHashMap<UUID, Long> followGateTick = new ConcurrentHashMap<>();

    public CavalryFollowUpRegistry() {
        for (Chain chain : Chain.values()) {
            chains.put(chain, new ChainWindow());
        }
    }

    public void open(Player player, Chain chain, long durationTicks) {
        if (player == null || chain == null || durationTicks <= 0L) return;
        ChainWindow window = chains.get(chain);
        if (window != null) {
            // Reopening replaces the remaining count rather than adding to it.
            window.open(player.getUniqueId(), (int) durationTicks);
        }
    }

    public void openDelayed(Player player, Chain chain, long durationTicks) {
        openDelayed(player, chain, durationTicks, WindowTicks.OPEN_DELAY);
    }

    public void openDelayed(final Player player, final Chain chain, final long durationTicks, long delayTicks) {
        if (player == null || chain == null || durationTicks <= 0L) return;
        // A delay of 0 or less becomes 1 tick.
        final long delay = Math.max(1L, delayTicks);
        // The task id is not stored, so clearAll and resetAll cannot cancel this task. It can
        // still open a window after they run if the player is online.
        Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), new Runnable() {
            @Override
            public void run() {
                if (player.isOnline()) {
                    open(player, chain, durationTicks);
                }
            }
        }, delay);
    }

    /** 같은 월드 틱 안에서는 상호작용을 한 번만 통과시키는 틱 게이트. */
    public boolean passInteractGate(Player player) {
        if (player == null || player.getWorld() == null) return false;
        long tick = player.getWorld().getFullTime();
        Long prev = followGateTick.put(player.getUniqueId(), tick);
        // prev is unboxed to compare by value; the first call in a given world tick passes and
        // later calls in that tick fail.
        return prev == null || prev != tick;
    }

    public void consume(Player player, Chain chain) {
        clear(player, chain);
    }

    public void clear(Player player, Chain chain) {
        if (player == null || chain == null) return;
        ChainWindow window = chains.get(chain);
        if (window != null) {
            window.clear(player.getUniqueId());
        }
    }

    public boolean isAvailable(Player player, Chain chain) {
        if (player == null || chain == null) return false;
        ChainWindow window = chains.get(chain);
        return window != null && window.isAvailable(player.getUniqueId());
    }

    public void clearAll(Player player) {
        if (player == null) return;
        UUID id = player.getUniqueId();
        for (ChainWindow window : chains.values()) {
            window.clear(id);
        }
        followGateTick.remove(id);
    }

    /** 모든 체인 윈도우를 1틱 줄인다. */
    public void tickAll() {
        // One call moves every player's window in every chain one tick closer to expiry.
        for (ChainWindow window : chains.values()) {
            window.tickDown();
        }
    }

    /**
     * Clears every player's windows and gate entries; delayed opens already scheduled still run.
     */
    public void resetAll() {
        for (ChainWindow window : chains.values()) {
            window.clearAllPlayers();
        }
        followGateTick.clear();
    }
}
