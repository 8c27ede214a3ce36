package io.github.garrovex.classes.sniper;

import io.github.garrovex.classes.skills.SkillCoefficients;

/**
 * 저격수(Sniper) 스킬 계수 계산식 헬퍼.
 */
public final class SniperSkillCoefficients {

    /**
     * "Sniper" equals SkillCoefficientIds.SNIPER. Each skill key is a config path. Once a key
     * exists in config.yml, changing the defaults here changes only the fallback, while the stored
     * value still wins. Renaming a key discards any values tuned under it.
     */
    private SniperSkillCoefficients() {}

    // ─────────────────────────────────────────────────────────
    // 관통 화살 AD / HP 공식
    // ─────────────────────────────────────────────────────────

    /** 관통 화살 기본 공격력 배율.
     *  공식: 1.0 * (1 + level * 0.2) */
    public static double armourPiercingArrowDamageMultiplier(final int level) {
        // Example: level 5 gives 1.0 * (1 + 1.0) = 2.0.
        return SkillCoefficients.scaled("Sniper", "ArmourPiercingArrow.Meta.1_0_2", level, 1.0, 0.2);
    }

    /** 관통 화살 현재 HP 비율.
     *  공식: 0.01 + level * 0.001 */
    public static double armourPiercingArrowCurrentHealthRatio(final int level) {
        // Example: level 10 gives 0.01 + 0.01 = 0.02, which the percent method shows as 2.0.
        return SkillCoefficients.linear("Sniper", "ArmourPiercingArrow.0_01_0_001", level, 0.01, 0.001);
    }

    /** 사용자 표시용 현재 HP 비율(%). */
    public static double armourPiercingArrowCurrentHealthPercent(final int level) {
        return armourPiercingArrowCurrentHealthRatio(level) * 100.0;
    }

    // ─────────────────────────────────────────────────────────
    // 액티브 스킬 AD 공식
    // ─────────────────────────────────────────────────────────

    /** 충격의 화살. 공식: 0.3 * (1 + level * 0.06) */
    public static double shockArrowDamage(final int level) {
        // Stored under the ArmourPiercingArrow group in config, not under its own skill name.
        return SkillCoefficients.scaled("Sniper", "ArmourPiercingArrow.0_3_0_06", level, 0.3, 0.06);
    }

    /** 흑염의 일격. 공식: 1.3 * (1 + level * 0.1) */
    public static double destroyerDamage(final int level) {
        return SkillCoefficients.scaled("Sniper", "ArmourPiercingArrow.1_3_0_1", level, 1.3, 0.1);
    }

    /** 섬광탄 AD. 공식: 0.5 * (1 + level * 0.0687) */
    public static double flashBombDamage(final int level) {
        return SkillCoefficients.scaled("Sniper", "FlashBomb.0_5_0_0687", level, 0.5, 0.0687);
    }

    /** 연막탄 지속 시간. 공식: 40 + level * 0.1 */
    public static double smokeShellDurationTicks(final int level) {
        // Example: level 10 gives 40 + 1 = 41.0.
        return SkillCoefficients.linear("Sniper", "FlashBomb.40_0_1", level, 40.0, 0.1);
    }

    public static double smokeShellDurationSeconds(final int level) {
        return smokeShellDurationTicks(level) / 20.0;
    }

    /** 지근거리 만능탄. 공식: 0.34 * (1 + level * 0.04) */
    public static double dangerCloseDamage(final int level) {
        return SkillCoefficients.scaled("Sniper", "FlashBomb.0_34_0_04", level, 0.34, 0.04);
    }

    /** 자원 지원 AD. 공식: level * 0.035 */
    public static double backupDamage(final int level) {
        // Base is 0, so level 0 deals no damage. Level 20 gives 0.7.
        return SkillCoefficients.linear("Sniper", "AirStrike.backupDamage", level, 0.0, 0.035);
    }

    /** 오폭 유도 AD. 공식: 0.4 * (1 + level * 0.0321) */
    public static double airStrikeDamage(final int level) {
        return SkillCoefficients.scaled("Sniper", "AirStrike.0_4_0_0321", level, 0.4, 0.0321);
    }

    /** 번들탄 개조 AD. 공식: 0.123 * (1 + level * 0.06) */
    public static double remodelingArrowDamage(final int level) {
        return SkillCoefficients.scaled("Sniper", "Remodeling.0_123_0_06", level, 0.123, 0.06);
    }

    // ─────────────────────────────────────────────────────────
    // 패시브 / 상태 효과 수치
    // ─────────────────────────────────────────────────────────

    /** 방어구 피해 배율 (기본 1.60) */
    public static double armorDamageTakenMultiplier() {
        // value() ignores level, so this stays fixed unless edited in config.
        return SkillCoefficients.value("Sniper", "Armor.damageTakenMultiplier", 1.60);
    }

    /** 보스 피해 배율 (기본 2.35) */
    public static double bossDamageMultiplier() {
        return SkillCoefficients.value("Sniper", "Boss.damageMultiplier", 2.35);
    }

    /** 헤드샷 판정 높이 허용치. 공식: 0.5 + level * 0.01 */
    public static double headshotHeightTolerance(final int level) {
        return SkillCoefficients.linear("Sniper", "HeadShot.0_5_0_01", level, 0.50, 0.01);
    }

    /** 헤드샷 판정 바운딩 박스 허용치. 공식: 0.25 + level * 0.1 */
    public static double headshotBoundingBoxTolerance(final int level) {
        // Example: level 5 gives 0.25 + 0.5 = 0.75.
        return SkillCoefficients.linear("Sniper", "HeadShot.0_25_0_1", level, 0.25, 0.1);
    }

    /** 헤드샷 추가 배율. 공식: 1.36 * (1 + level * 0.036) */
    public static double headshotDamageMultiplier(final int level) {
        // Example: level 10 gives 1.36 * 1.36 = 1.8496.
        return SkillCoefficients.scaled("Sniper", "HeadShot.1_36_0_036", level, 1.36, 0.036);
    }

    /** 보스 상대 헤드샷 추가 배율 (기본 2.5) */
    public static double headshotBossDamageMultiplier() {
        return SkillCoefficients.value("Sniper", "HeadShot.bossDamageMultiplier", 2.50);
    }

    /** 마지막 한 발 AD (기본 10) */
    public static double lastOneDamage() {
        return SkillCoefficients.value("Sniper", "TheLastOne.damage", 10.0);
    }

    /** 팀 이글 타격 피해 (기본 0.5) */
    public static double teamEagleHitDamage() {
        return SkillCoefficients.value("Sniper", "TeamEagle.hitDamage", 0.5);
    }

    /** 팀 이글 최종 폭발 피해 (기본 6.5) */
    public static double teamEagleFinalDamage() {
        return SkillCoefficients.value("Sniper", "TeamEagle.finalDamage", 6.5);
    }
}
