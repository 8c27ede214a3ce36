/*
 * Tracks short follow-up windows for Sapper skills: each Chain value has a ChainWindow that maps
 * player UUIDs to remaining ticks. Skill code opens a window with open or one of the named
 * wrappers, checks isAvailable, and closes it with consume or clear. Windows only run out if
 * tickAll is called once per tick. A window opened for 3 ticks is still available after one and
 * after two tickAll calls, and is gone after the third. All state lives in plain HashMaps with no
 * synchronization.
 */
package io.github.garrovex.classes.sapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * 사퍼 스킬의 후속 연계 윈도우를 연계 종류별, 플레이어별 남은 틱으로 관리한다.
 */
public final class SapperFollowUpRegistry {

    public enum Chain {
        CATAPULT_BRACE,
        SIEGE_BARRAGE,
        SPRING_RIP,
        PIERCING_SALVO,
        GREEK_WASH,
        BLAZE_WEAVE,
        NET_TRAP,
        CACTUS_RUSH,
        SHELL_DRIFT
    }

    /**
     * Holds the windows of one chain. A missing key and a count of zero or less both mean the
     * window is closed.
     */
    private static final class ChainWindow {
        private final HashMap<UUID, Integer> remainingTicks = new HashMap<UUID, Integer>();

        /**
         * Overwrites any running count, so reopening restarts the window instead of extending it.
         */
        void open(UUID playerId, int durationTicks) {
            remainingTicks.put(playerId, durationTicks);
        }

        void clear(UUID playerId) {
            remainingTicks.remove(playerId);
        }

        /**
         * Counts of zero or less, for example from open with 0, are removed here so they don't
         * linger until the next tick.
         */
        boolean isAvailable(UUID playerId) {
            int ticks = remainingTicks.getOrDefault(playerId, 0);
            if (ticks <= 0) {
                clear(playerId);
                return false;
            }
            return true;
        }

        /**
         * Counts above 1 drop by one, and a count of 1 or less expires. Removals wait for a second
         * loop because removing keys while iterating keySet would throw
         * ConcurrentModificationException; updating an existing key does not.
         */
        void tickDown() {
            List<UUID> expired = new ArrayList<UUID>();
            for (UUID playerId : remainingTicks.keySet()) {
                int time = remainingTicks.get(playerId);
                if (time > 1) {
                    remainingTicks.put(playerId, time - 1);
                    continue;
                }
                expired.add(playerId);
            }
            for (UUID playerId : expired) {
                clear(playerId);
            }
        }
    }

    /**
     * The constructor fills this with one window per Chain, so lookups below find a window for any
     * non-null chain.
     */
    private final HashMap<Chain, ChainWindow> chains = new HashMap<Chain, ChainWindow>();

    public SapperFollowUpRegistry() {
        for (Chain chain : Chain.values()) {
            chains.put(chain, new ChainWindow());
        }
    }

    public void open(Player player, Chain chain, long durationTicks) {
        if (player == null || chain == null) return;
        ChainWindow window = chains.get(chain);
        if (window != null) {
            // The long is narrowed to int, so values beyond Integer.MAX_VALUE wrap, and a wrapped
            // negative count reads as unavailable.
            window.open(player.getUniqueId(), (int) durationTicks);
        }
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

    /**
     * Removes the player from the windows of all nine chains at once.
     */
    public void clearAll(Player player) {
        if (player == null) return;
        UUID id = player.getUniqueId();
        for (ChainWindow window : chains.values()) {
            window.clear(id);
        }
    }

    public void openNetTrap(Player player, long durationTicks) {
        open(player, Chain.NET_TRAP, durationTicks);
    }

    public void openCactusRush(Player player, long durationTicks) {
        open(player, Chain.CACTUS_RUSH, durationTicks);
    }

    /** NET_TRAP 윈도우를 연다. */
    public void openBoilingOilBranch(Player player, long durationTicks) {
        openNetTrap(player, durationTicks);
    }

    /**
     * Advances every window by one tick; a player's windows in different chains count down
     * independently.
     */
    public void tickAll() {
        for (ChainWindow window : chains.values()) {
            window.tickDown();
        }
    }
}
