package io.github.garrovex.classes.skills;

import java.util.Map;
import java.util.UUID;

import org.bukkit.event.inventory.ClickType;

/**
 * Every method mutates the given maps in place, and a player with no entry counts as 0. Apart from
 * reset, every branch keeps level plus points unchanged for the player.
 */
public final class SkillPointClickHelper {

    private SkillPointClickHelper() {
    }

    /**
     * 클릭 인벤토리 조작 처리
     * @param click 클릭 종류
     * @param playerId 플레이어 고유 ID
     * @param skillLevels 스킬 레벨 맵
     * @param skillPoints 보유 스킬 포인트 맵
     * @param maxLevel 스킬 최대 레벨
     * @return 인벤토리 UI 업데이트 여부 (true: 업데이트 필요, false: 업데이트 불필요)
     */
    public static boolean handleBoundedSkillPointClick(ClickType click, UUID playerId,
                                               Map<UUID, Integer> skillLevels,
                                               Map<UUID, Integer> skillPoints,
                                               int maxLevel) {
        // Missing entries read as 0. Nothing is written unless a branch below returns true.
        int currentLevel = skillLevels.getOrDefault(playerId, 0);
        int availablePoints = skillPoints.getOrDefault(playerId, 0);

        switch (click) {
            case LEFT: // 스킬 레벨 1 증가 시도
                if (availablePoints >= 1 && currentLevel < maxLevel) {
                    skillLevels.put(playerId, currentLevel + 1);
                    skillPoints.put(playerId, availablePoints - 1);
                    return true; // 데이터 변경 성공 -> 화면 갱신 필요
                }
                return false;

            case RIGHT: // 스킬 레벨 1 감소 및 포인트 환급
                // A refund needs no check on points, so this branch works even with 0 points.
                if (currentLevel >= 1) {
                    skillLevels.put(playerId, currentLevel - 1);
                    skillPoints.put(playerId, availablePoints + 1);
                    return true; // 데이터 변경 성공 -> 화면 갱신 필요
                }
                return false;

            case SHIFT_LEFT: // maxLevel 상한을 넘지 않도록 최대 투자
                if (availablePoints > 0 && currentLevel < maxLevel) {
                    // Example: 5 points, level 8, maxLevel 10 gives 2 invested, leaving level 10
                    // and 3 points.
                    int distributable = Math.min(availablePoints, maxLevel - currentLevel);
                    if(distributable <= 0) return false;
                    skillLevels.put(playerId, currentLevel + distributable);
                    skillPoints.put(playerId, availablePoints - distributable);
                    return true; // 데이터 변경 성공 -> 화면 갱신 필요
                }
                return false; // 분배할 포인트가 없어 변경 없음

            case SHIFT_RIGHT: // 스킬 레벨 0으로 초기화 및 전액 환급
                if (currentLevel > 0) {
                    skillLevels.put(playerId, 0);
                    // Example: level 4 with 1 point becomes level 0 with 5 points.
                    skillPoints.put(playerId, availablePoints + currentLevel);
                    return true; // 데이터 변경 성공 -> 화면 갱신 필요
                }
                return false; // 초기화할 레벨이 없어 변경 없음

            default:
                return false; // 그 외의 클릭(더블 클릭, 휠 클릭 등)은 무시
        }
    }

    /**
     * Same as the bounded version but with no level cap. SHIFT_LEFT moves every point into the
     * level, for example level 2 with 4 points becomes level 6 with 0 points.
     */
    public static boolean handleUnboundedSkillPointClick(ClickType click, UUID playerId,
                                                 Map<UUID, Integer> skillLevels,
                                                 Map<UUID, Integer> skillPoints) {
        int currentLevel = skillLevels.getOrDefault(playerId, 0);
        int availablePoints = skillPoints.getOrDefault(playerId, 0);

        switch (click) {
            case LEFT: // 스킬 레벨 1 증가 시도
                if (availablePoints >= 1) {
                    skillLevels.put(playerId, currentLevel + 1);
                    skillPoints.put(playerId, availablePoints - 1);
                    return true; // 데이터 변경 성공 -> 화면 갱신 필요
                }
                return false;

            case RIGHT: // 스킬 레벨 1 감소 및 포인트 환급
                if (currentLevel >= 1) {
                    skillLevels.put(playerId, currentLevel - 1);
                    skillPoints.put(playerId, availablePoints + 1);
                    return true; // 데이터 변경 성공 -> 화면 갱신 필요
                }
                return false;

            case SHIFT_LEFT: // 모든 보유 포인트 일괄 투자
                if (availablePoints > 0) {
                    skillLevels.put(playerId, currentLevel + availablePoints);
                    skillPoints.put(playerId, 0);
                    return true; // 데이터 변경 성공 -> 화면 갱신 필요
                }
                return false; // 분배할 포인트가 없어 변경 없음

            case SHIFT_RIGHT: // 스킬 레벨 0으로 초기화 및 전액 환급
                if (currentLevel > 0) {
                    skillLevels.put(playerId, 0);
                    skillPoints.put(playerId, availablePoints + currentLevel);
                    return true; // 데이터 변경 성공 -> 화면 갱신 필요
                }
                return false; // 초기화할 레벨이 없어 변경 없음

            default:
                return false; // 그 외의 클릭(더블 클릭, 휠 클릭 등)은 무시
        }
    }

    /**
     * 스킬 데이터 초기화 (Reset)
     * @param playerId 플레이어 고유 ID
     * @param skillPoints 보유 스킬 포인트 맵
     * @param baseSkillPoints 초기화 후 부여할 기본 스킬 포인트
     * @param skillLevelMaps 초기화할 모든 종류의 스킬 레벨 맵들 (가변 인자)
     */
    @SafeVarargs
    public static void resetSkillAllocation(UUID playerId, 
                                            Map<UUID, Integer> skillPoints, 
                                            int baseSkillPoints, 
                                            Map<UUID, Integer>... skillLevelMaps) {
        // 1. 전달된 모든 스킬 맵의 해당 플레이어 레벨을 0으로 초기화
        for (Map<UUID, Integer> map : skillLevelMaps) {
            // This adds an entry even for a player absent from the map. Levels are cleared without
            // refund, and points are then set to baseSkillPoints rather than added.
            map.put(playerId, 0);
        }
        
        // 2. 스킬 포인트를 설정
        skillPoints.put(playerId, baseSkillPoints);
    }
}
