package io.github.garrovex.obtains.artifacts;

/**
 * 유물 강화 레벨(0~20)에 따른 수치 공식 모음.
 *
 * <p>레벨 업 비용: level N → N+1 에 필요한 포인트 = N+1 (누적은 삼각수).
 * 0 → 20 누적 필요 포인트 = 210 (= 20*21/2).
 */
public final class ArtifactStats {

    public static final int MAX_LEVEL = 20;

    private ArtifactStats() {}

    /** level → level+1 승급 비용 (level+1). */
    public static int costToNextLevel(int currentLevel) {
        // Integer.MAX_VALUE acts as "unaffordable" so any points comparison fails; adding to it
        // would overflow.
        if (currentLevel < 0 || currentLevel >= MAX_LEVEL) return Integer.MAX_VALUE;
        return currentLevel + 1;
    }

    /** 0에서 {@code targetLevel}까지 누적 필요 포인트 (sum 1..target). */
    public static int totalCostToReach(int targetLevel) {
        if (targetLevel <= 0) return 0;
        // Levels above MAX_LEVEL are capped, so 25 still gives 210.
        int capped = Math.min(targetLevel, MAX_LEVEL);
        return capped * (capped + 1) / 2;
    }

    /** 왼쪽 반지: CRI 확률 보너스 (0~0.08). */
    public static double critRate(int leftRingLevel) {
        // The level is not clamped here; only levels 0 to 20 stay inside the stated range.
        return leftRingLevel * 0.004;
    }

    /** 오른쪽 반지: CRI 발생 시 데미지 배율 증가 (0~0.30). */
    public static double critDamageBonus(int rightRingLevel) {
        return rightRingLevel * 0.015;
    }

    /** 목걸이: 회피율 (0~0.06). */
    public static double dodgeRate(int necklaceLevel) {
        return necklaceLevel * 0.003;
    }

    /** 귀걸이: 공격력 % 증가 (0~0.10). */
    public static double attackBonus(int earringLevel) {
        return earringLevel * 0.005;
    }

    /** 왼쪽 팔찌: 콤보당 피해 증가율 (0~0.08). */
    public static double rampPerHit(int leftBraceletLevel) {
        return leftBraceletLevel * 0.004;
    }

    /** 왼쪽 팔찌: 최대 콤보 보너스 (0~0.40). */
    public static double rampMax(int leftBraceletLevel) {
        return leftBraceletLevel * 0.02;
    }

    /** 오른쪽 팔찌: 대기 후 첫 타격 보너스 (0~0.30). */
    public static double poisedStrikeBonus(int rightBraceletLevel) {
        return rightBraceletLevel * 0.015;
    }

    /** 오른쪽 팔찌: 사이클 기준 틱 (1.5초 = 30틱). */
    public static long poisedIdleTicks() {
        // At 20 ticks per second, 30 ticks is 1.5 seconds.
        return 30L;
    }

    /** 마법석: 스킬 1회 사용당 누적 피해 증가율 (0~0.10). */
    public static double skillComboPerStack(int magicStoneLevel) {
        return magicStoneLevel * 0.005;
    }

    /** 마법석: 스택 상한 (레벨과 동일, 최소 1스택). */
    public static int skillComboMaxStacks(int magicStoneLevel) {
        // Level 0 still allows one stack, but each stack then adds 0.
        return Math.max(1, magicStoneLevel);
    }
}
