package io.github.garrovex.commons;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Criteria;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

/**
 * 플레이어 머리 위에 HP가 숫자로 표시되도록 scoreboard 이름표 옆(BELOW_NAME)에 사용할
 * 더미 objective 를 만들어 주는 헬퍼.
 *
 * <p>각 플레이어에 개별 scoreboard 가 적용된다.</p>
 */
public final class PlayerHealthScoreboard {

    public static final String BELOW_DUMMY = "rpgs_health_below";

    /**
     * This is resolved once, when the class is initialised. Bukkit provides the manager only after
     * the first world has loaded, so this class must not be touched earlier.
     */
    private static final ScoreboardManager MANAGER = Bukkit.getScoreboardManager();

    private PlayerHealthScoreboard() {
    }

    /** 개인 보드를 새로 생성해 반환한다. */
    public static Scoreboard createBoardSolo(Player player) {
        // Each call returns a new, empty board.
        return MANAGER.getNewScoreboard();
    }

    /** createBoardSolo 의 별칭 — 개인 보드 생성 */
    public static Scoreboard createBoard(Player player) {
        return createBoardSolo(player);
    }

    /** 플레이어에게 개인 보드를 적용한다. */
    public static void apply(Player player) {
        // Replaces the player's current board. Objectives on the previous board do not carry over.
        player.setScoreboard(createBoardSolo(player));
    }

    /** 현재 HP 를 정수(올림)로 반환해 더미 objective 에 기록할 때 사용 */
    public static int healthScore(Player player) {
        // Rounds up, so 7.2 HP shows as 8 and 0.5 shows as 1. Negative health shows as 0.
        return (int) Math.ceil(Math.max(0.0, player.getHealth()));
    }

    /** no-op */
    public static void refresh(Player player) {
        // intentionally empty
    }

    /**
     * 파티 이름표용 BELOW_NAME 더미 objective 를 scoreboard 에 등록한다.
     */
    public static Objective registerPartyBelowHealth(
            Scoreboard board, String objectiveId, String displayName) {
        // Bukkit rejects a second objective with the same id on the same board, so call this once
        // per board.
        Objective below = board.registerNewObjective(
                objectiveId, Criteria.DUMMY, displayName);
        below.setDisplaySlot(DisplaySlot.BELOW_NAME);
        return below;
    }

    /**
     * 파티 멤버 HP를 BELOW_NAME objective 에 기록한다.
     */
    public static void refreshPartyMember(Objective belowHealth, Player member) {
        if (belowHealth == null || member == null) {
            return;
        }
        // The score is keyed by player name and must be called again whenever health changes.
        belowHealth.getScore(member.getName()).setScore(healthScore(member));
    }
}
