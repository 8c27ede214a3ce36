package io.github.garrovex.classes.vanguard;

import io.github.garrovex.rmain.RMain;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * 스킬 직후 명령어 패턴(예: Phalanx Jab -> Phalanx Rend)을 위한 다음 수 창.
 */
public final class VanguardFollowUpRegistry {

    /** 시전 직후 같은 입력으로 후속 스킬이 바로 발동되지 않도록 창을 여는 지연(3ticks). */
    public static final long OPEN_DELAY_TICKS = 3L;

    /**
     * The constructor gives each constant its own per-player window map, so a new constant needs
     * no other registration.
     */
    public enum Chain {
        PHALANX_REND,
        PHALANX_REND_II,
        SPEAR_DRIVE,
        SPEAR_DRIVE_II,
        CHARGE_FOLLOW,
        CHARGE_FOLLOW_II,
        RALLY_ECHO,
        RALLY_ECHO_II,
        SWEEP_ARC,
        SWEEP_ARC_II, AERIAL_SPEAR, AERIAL_SPEAR_II
    }

    /** 체인별 플레이어 창 만료 시각(ms). */
    private final HashMap<Chain, HashMap<UUID, Long>> followUntilByChain = new HashMap<>();
    /** 플레이어별 마지막으로 게이트를 통과한 월드 틱(틱당 1회 처리 보장용). */
    private final ConcurrentHashMap<UUID, Long> followGateTick = new ConcurrentHashMap<>();

    public VanguardFollowUpRegistry() {
        for (Chain chain : Chain.values()) {
            followUntilByChain.put(chain, new HashMap<UUID, Long>());
        }
    }

    /**
     * 체인 창을 기록한다. durationMs만큼 유지된다.
     */
    public void openFor(Player player, Chain chain, long durationMs) {
        if (player == null || chain == null || durationMs <= 0) return;
        // Expiry is based on wall-clock milliseconds, not ticks; reopening an active window
        // replaces its end time.
        followUntilByChain.get(chain).put(player.getUniqueId(), System.currentTimeMillis() + durationMs);
    }

    /**
     * OPEN_DELAY_TICKS 뒤에 체인 창을 연다(플레이어가 접속 중일 때만).
     * 시전과 같은 틱의 오입력을 방지하기 위함.
     */
    public void openForDelayed(final Player player, final Chain chain, final long durationMs) {
        if (player == null || chain == null || durationMs <= 0) return;
        Bukkit.getScheduler().scheduleSyncDelayedTask(
            RMain.getInstance(),
            new Runnable() {
                @Override
                public void run() {
                    // The task keeps the Player from scheduling time; a player who logs out within
                    // the 3 ticks gets no window.
                    if (player.isOnline()) {
                        openFor(player, chain, durationMs);
                    }
                }
            },
            OPEN_DELAY_TICKS
        );
    }

    /**
     * 이번 틱의 첫 번째 호출만 통과시키는 게이트.
     */
    public boolean passInteractGate(Player player) {
        if (player == null || player.getWorld() == null) return false;
        long tick = player.getWorld().getFullTime();
        // The tick is stored even when the gate refuses, so only the first call in a given world
        // tick returns true.
        Long prev = followGateTick.put(player.getUniqueId(), tick);
        return prev == null || prev.longValue() != tick;
    }

    /**
     * 체인을 소비한다.
     */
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
        // A missing entry reads as 0 and so counts as expired; an end time equal to now also
        // counts as expired and is removed here.
        Long until = map.getOrDefault(id, 0L);
        long now = System.currentTimeMillis();
        if (until.longValue() <= now) {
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
        // Dropping the gate tick lets the player's next interaction pass.
        followGateTick.remove(id);
    }
}
