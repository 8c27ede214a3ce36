package io.github.garrovex.obtains.artifacts;

import java.util.Map;
import java.util.UUID;

import org.bukkit.event.inventory.ClickType;

/**
 * 유물 강화 포인트-레벨 전이 (클릭 타입별) — 순수 로직.
 *
 * <ul>
 *   <li>LEFT: 1레벨 업 (다음 비용만큼 포인트 차감)</li>
 *   <li>SHIFT_LEFT: 가능한 한 최대까지 업</li>
 *   <li>RIGHT: 1레벨 다운 (직전 비용 만큼 환불)</li>
 *   <li>SHIFT_RIGHT: 0레벨 리셋 (사용된 포인트 전부 환불)</li>
 * </ul>
 */
public final class ArtifactPointClickHelper {

    private ArtifactPointClickHelper() {}

    /**
     * 클릭 타입에 따라 레벨/포인트를 in-place 갱신. 상한/하한 도달 시 false 반환하고
     * 상태는 변경하지 않음.
     */
    public static boolean handleClick(ClickType click,
                                      UUID playerId,
                                      Map<UUID, Integer> levels,
                                      Map<UUID, Integer> points) {
        int currentLevel = levels.getOrDefault(playerId, 0);
        int availablePoints = points.getOrDefault(playerId, 0);
        switch (click) {
            case LEFT: {
                int cost = ArtifactStats.costToNextLevel(currentLevel);
                // At MAX_LEVEL the cost is Integer.MAX_VALUE, so the points check already fails
                // there; the level check makes that limit explicit.
                if (availablePoints < cost || currentLevel >= ArtifactStats.MAX_LEVEL) return false;
                levels.put(playerId, currentLevel + 1);
                points.put(playerId, availablePoints - cost);
                return true;
            }
            case SHIFT_LEFT: {
                // Returns early when there are no points or the level is capped, so neither map is
                // written.
                if (availablePoints <= 0 || currentLevel >= ArtifactStats.MAX_LEVEL) return false;
                int level = currentLevel;
                int remain = availablePoints;
                boolean changed = false;
                // Example: level 3 with 10 points spends 4 then 5, ending at level 5 with 1 point
                // left.
                while (level < ArtifactStats.MAX_LEVEL) {
                    int cost = ArtifactStats.costToNextLevel(level);
                    if (remain < cost) break;
                    remain -= cost;
                    level += 1;
                    changed = true;
                }
                // If even the first step is unaffordable, the click changes nothing and reports
                // false.
                if (!changed) return false;
                levels.put(playerId, level);
                points.put(playerId, remain);
                return true;
            }
            case RIGHT: {
                if (currentLevel < 1) return false;
                // 직전 레벨로 감소 — 환불은 (currentLevel-1→currentLevel) 승급 비용.
                int refund = ArtifactStats.costToNextLevel(currentLevel - 1);
                levels.put(playerId, currentLevel - 1);
                points.put(playerId, availablePoints + refund);
                return true;
            }
            case SHIFT_RIGHT: {
                if (currentLevel <= 0) return false;
                // The refund assumes every level was bought at the triangular cost; level 4
                // returns 10 points.
                int refund = ArtifactStats.totalCostToReach(currentLevel);
                levels.put(playerId, 0);
                points.put(playerId, availablePoints + refund);
                return true;
            }
            // Any other click type leaves both maps untouched.
            default: return false;
        }
    }
}
