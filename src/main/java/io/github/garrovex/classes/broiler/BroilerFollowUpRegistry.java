/*
 * Tracks, per player and per chain, a wall-clock deadline until which a follow-up move may be
 * used, plus a per-world-tick gate that lets only the first interaction of a tick through. openFor
 * sets a deadline at once, while openForDelayed schedules it three server ticks later on the main
 * thread and records the task id so clearAll can cancel it. isAvailable checks a deadline and
 * removes it lazily once it has passed; consume or clear removes it after use. clearAll drops
 * every deadline, pending task and gate entry for one player.
 */
package io.github.garrovex.classes.broiler;

import io.github.garrovex.rmain.RMain;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/** 체인형 후속기: 시전 후 지정된 시간 동안 한 번만 발동 가능한 기교를 관리한다. */
public final class BroilerFollowUpRegistry {
    public static final long OPEN_DELAY_TICKS = 3L;

    public enum Chain {
        SEISMIC_AFTERSHOCK,
        CHASM_DRIVE,
        SEISMIC_BREAKER,
        BEDROCK_UPRISING,
        SHOCK_ECHO,
        RIPPLE_RETURN,
        EARTH_LOCK,
        EARTH_BOND,
        FISSURE_SPREAD,
        STRATUM_BLOOM,
        DUST_WAVE,
        DUST_STORM
    }

    /**
     * The constructor fills this for every Chain, so a lookup by a non-null chain never returns
     * null. Each inner map holds System.currentTimeMillis() deadlines keyed by player UUID.
     */
    private final HashMap<Chain, HashMap<UUID, Long>> followUntilByChain = new HashMap<>();
    /**
     * The last world full time that passInteractGate saw for each player.
     */
    private final ConcurrentHashMap<UUID, Long> followGateTick = new ConcurrentHashMap<>();
    /**
     * Scheduler ids of delayed opens that have not run yet, per player. An entry leaves when its
     * task runs or when clearAll runs.
     */
    private final HashMap<UUID, Set<Integer>> delayedTasks = new HashMap<>();

    public BroilerFollowUpRegistry() {
        for (Chain chain : Chain.values()) {
            followUntilByChain.put(chain, new HashMap<>());
        }
    }

    public void openFor(Player player, Chain chain, long durationMs) {
        if (player == null || chain == null || durationMs <= 0L) return;
        // A new open overwrites any earlier deadline; e.g. a duration of 4000 at time 10000 stores
        // 14000.
        followUntilByChain.get(chain).put(player.getUniqueId(), System.currentTimeMillis() + durationMs);
    }

    public void openForDelayed(final Player player, final Chain chain, final long durationMs) {
        if (player == null || chain == null || durationMs <= 0L) return;
        // One-element holder so the anonymous Runnable can read an id that is only known after
        // scheduling returns.
        final int[] taskId = new int[1];
        taskId[0] = Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), new Runnable() {
            @Override
            public void run() {
                // The task removes its own id and drops an emptied set, so delayedTasks keeps no
                // empty entries.
                Set<Integer> tasks = delayedTasks.get(player.getUniqueId());
                if (tasks != null) {
                    tasks.remove(taskId[0]);
                    if (tasks.isEmpty()) {
                        delayedTasks.remove(player.getUniqueId());
                    }
                }
                // A player who logged out during the delay gets no window.
                if (player.isOnline()) {
                    openFor(player, chain, durationMs);
                }
            }
        }, OPEN_DELAY_TICKS);
        delayedTasks.computeIfAbsent(player.getUniqueId(), key -> new HashSet<>()).add(taskId[0]);
    }

    /** 같은 월드 틱 안에서는 상호작용을 한 번만 통과시키는 틱 게이트. */
    public boolean passInteractGate(Player player) {
        if (player == null || player.getWorld() == null) return false;
        long tick = player.getWorld().getFullTime();
        // put returns the previous tick, and prev is unboxed to compare by value. E.g. tick 1200
        // first gives null and passes; 1200 again gives 1200 and fails; 1201 passes.
        Long prev = followGateTick.put(player.getUniqueId(), tick);
        return prev == null || prev != tick;
    }

    public void consume(Player player, Chain chain) {
        clear(player, chain);
    }

    public void clear(Player player, Chain chain) {
        if (player == null || chain == null) return;
        HashMap<UUID, Long> map = followUntilByChain.get(chain);
        if (map != null) map.remove(player.getUniqueId());
    }

    public boolean isAvailable(Player player, Chain chain) {
        if (player == null || chain == null) return false;
        HashMap<UUID, Long> map = followUntilByChain.get(chain);
        if (map == null) return false;
        UUID id = player.getUniqueId();
        // A missing entry reads as 0, which is always in the past, so it takes the expired branch.
        // A deadline equal to now also counts as expired and is removed here.
        long until = map.getOrDefault(id, 0L);
        long now = System.currentTimeMillis();
        if (until <= now) {
            map.remove(id);
            return false;
        }
        return true;
    }

    public void clearAll(Player player) {
        if (player == null) return;
        UUID id = player.getUniqueId();
        for (HashMap<UUID, Long> map : followUntilByChain.values()) {
            map.remove(id);
        }
        // Cancelling pending delayed opens stops them from reopening a window after this player's
        // state is cleared.
        for (Integer task : delayedTasks.getOrDefault(id, new HashSet<>())) {
            Bukkit.getScheduler().cancelTask(task);
        }
        delayedTasks.remove(id);
        followGateTick.remove(id);
    }
}
