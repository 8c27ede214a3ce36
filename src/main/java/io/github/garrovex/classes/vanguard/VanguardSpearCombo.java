/*
 * Tracks each player's spear combo hit in memory, moving through 1, 2, 3 and back to 1 with each
 * advance call. Readers treat players with no record differently: getEnhanceHit and the
 * enhancesHit checks count them as hit 3, while getLastHitOrZero reports 0. clear removes the
 * record, so the next advance starts at hit 1.
 */
package io.github.garrovex.classes.vanguard;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * 창 콤보 타수 추적 — 1→2→3 순환.
 */
public final class VanguardSpearCombo {

    /** 0 = 기록 없음 (다음 advance 시 1타부터 시작). */
    public static final int HIT_NONE = 0;
    public static final int HIT_1 = 1;
    public static final int HIT_2 = 2;
    public static final int HIT_3 = 3;

    /**
     * Last hit per player, kept only in this map.
     */
    private final HashMap<UUID, Integer> lastHit = new HashMap<>();

    /** 기록이 없으면 3타로 간주한다. */
    public int getEnhanceHit(Player player) {
        if (player == null) return HIT_3;
        return lastHit.getOrDefault(player.getUniqueId(), HIT_3);
    }

    /** 마지막 타수(0..3), 기록이 없으면 0. */
    public int getLastHitOrZero(Player player) {
        if (player == null) return HIT_NONE;
        return lastHit.getOrDefault(player.getUniqueId(), HIT_NONE);
    }

    /** 마지막 타수 기준 1→2→3 순환. */
    public int advance(Player player) {
        // A null player gets hit 1, and nothing is recorded.
        if (player == null) return HIT_1;
        UUID id = player.getUniqueId();
        int last = lastHit.getOrDefault(id, HIT_NONE);
        // Example: no record (0) gives 1, 1 gives 2, 2 gives 3 and 3 gives 1. A value outside 1..2
        // also restarts at 1.
        int next = (last <= HIT_NONE || last >= HIT_3) ? HIT_1 : last + 1;
        lastHit.put(id, next);
        return next;
    }

    public boolean enhancesHit1(Player player) {
        return getEnhanceHit(player) == HIT_1;
    }

    public boolean enhancesHit2(Player player) {
        return getEnhanceHit(player) == HIT_2;
    }

    public boolean enhancesHit3(Player player) {
        return getEnhanceHit(player) == HIT_3;
    }

    public void clear(Player player) {
        if (player != null) lastHit.remove(player.getUniqueId());
    }
}
