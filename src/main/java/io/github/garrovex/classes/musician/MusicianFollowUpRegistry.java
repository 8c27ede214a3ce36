package io.github.garrovex.classes.musician;

import io.github.garrovex.rmain.RMain;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * 추가타(추가 타격) 창을 플레이어별로 추적한다.
 *
 * <p>각 체인은 독립 트랙이다. 한 체인의 창을 소비하거나 비워도 다른 체인은 건드리지 않는다.
 * 같은 게임 틱의 중복 처리를 막기 위해 플레이어당 마지막 처리 게임 틱을
 * 기록한다 ({@link #passInteractGate}).
 */
public final class MusicianFollowUpRegistry {
        /** openForDelayed 의 지연 틱. */
        public static final long OPEN_DELAY_TICKS = 3L;

    public enum Chain {
        WAVE_ECHO,
        RESONANT_CASCADE,
        CHORUS,
        GRAND_CHORUS,
        AMP_RIPPLE,
        THUNDER_RIPPLE,
        DISSONANCE,
        CHAOS_CHORD,
        FORTISSIMO,
        COLOSSAL_PRESS,
        STACCATO,
        GRAND_NOTE
    }

    /**
     * The constructor fills in a map for every Chain, so get(chain) is non-null for every enum
     * value.
     */
    private final HashMap<Chain, HashMap<UUID, Long>> followUntilByChain = new HashMap<>();
    /** 플레이어별 마지막으로 게이트를 통과한 게임 틱. */
    private final ConcurrentHashMap<UUID, Long> followGateTick = new ConcurrentHashMap<>();

    public MusicianFollowUpRegistry() {
        for (Chain c : Chain.values()) {
            followUntilByChain.put(c, new HashMap<>());
        }
    }

    /** 지금부터 durationMs 동안 창을 연다. */
    public void openFor(Player p, Chain chain, long durationMs) {
        if (p == null || chain == null || durationMs <= 0L) return;
        // Overwrites any earlier expiry instead of extending it. The expiry uses wall-clock
        // milliseconds, not game ticks.
        followUntilByChain.get(chain).put(p.getUniqueId(), System.currentTimeMillis() + durationMs);
    }

    /**
     * {@link #OPEN_DELAY_TICKS} 틱 뒤에 창을 연다.
     *
     * <p>그 사이 플레이어가 오프라인이 되거나 죽으면 창을 열지 않는다.
     */
    public void openForDelayed(Player p, Chain chain, long durationMs) {
        if (p == null || chain == null || durationMs <= 0L) return;
        Bukkit.getScheduler().scheduleSyncDelayedTask(
                RMain.getInstance(),
                new Runnable() {
                    @Override
                    public void run() {
                        // Online and death state are checked when the task runs, not when it is
                        // scheduled.
                        if (p.isOnline() && !p.isDead()) {
                            openFor(p, chain, durationMs);
                        }
                    }
                },
                OPEN_DELAY_TICKS);
    }

    /**
     * 같은 게임 틱 중복 처리 방지 게이트.
     *
     * @return 이 틱에 처음 호출되었으면 true, 같은 틱의 반복 호출이면 false
     */
    public boolean passInteractGate(Player p) {
        if (p == null || p.getWorld() == null) return false;
        long tick = p.getWorld().getFullTime();
        // put returns the previous tick in one step. Calls in the same world tick see an equal
        // value and return false.
        Long prev = followGateTick.put(p.getUniqueId(), tick);
        return prev == null || prev.longValue() != tick;
    }

    public void consume(Player p, Chain chain) {
        clear(p, chain);
    }

    public void clear(Player p, Chain chain) {
        if (p == null || chain == null) return;
        HashMap<UUID, Long> map = followUntilByChain.get(chain);
        if (map != null) map.remove(p.getUniqueId());
    }

    /** 창이 열려 있는지 검사한다. 만료된 창은 지운다. */
    public boolean isAvailable(Player p, Chain chain) {
        if (p == null || chain == null) return false;
        HashMap<UUID, Long> map = followUntilByChain.get(chain);
        if (map == null) return false;
        UUID id = p.getUniqueId();
        long until = map.getOrDefault(id, 0L);
        // Expiry is strictly after now. An expired or missing entry is removed and reported as
        // closed.
        if (until > System.currentTimeMillis()) return true;
        map.remove(id);
        return false;
    }

    public void clearAll(Player p) {
        if (p == null) return;
        UUID id = p.getUniqueId();
        for (HashMap<UUID, Long> map : followUntilByChain.values()) {
            map.remove(id);
        }
        // Also drops the gate tick, so the player's next passInteractGate call always passes.
        followGateTick.remove(id);
    }
}
