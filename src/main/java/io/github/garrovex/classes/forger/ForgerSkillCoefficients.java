/*
 * Supplies Forger damage coefficients and multipliers by asking SkillCoefficients under the
 * "Forger" key, grouped by weapon. Each level-driven getter passes scaled a property path whose
 * suffix repeats the two literal numbers passed next to it. Two Honey Missile multipliers double
 * when a proficiency flag is set, the detonator scales by an integer proficiency, and the fixed
 * values use value without a level.
 */
package io.github.garrovex.classes.forger;

import io.github.garrovex.classes.skills.SkillCoefficients;

/**
 * 단조공 전 스킬/패시브/궁극기의 피해계수를 SkillCoefficients(Forger)에서 읽는다.
 * 값이 없으면 코드 기본값을 쓴다.
 */
public final class ForgerSkillCoefficients {

    /**
     * Only static members exist, so the private constructor keeps the class from being
     * instantiated.
     */
    private ForgerSkillCoefficients() {}

    // ── TNT 폭격기 ────────────────────────────────────────────────────────
    public static double tntLauncherDamage(int lv) { return SkillCoefficients.scaled("Forger", "TNTLauncher.0_35_0_0312", lv, 0.35, 0.0312); }
    /**
     * Compressor and plasma grenade read under the TNTLauncher group rather than under paths of
     * their own names.
     */
    public static double compressorDamage(int lv)  { return SkillCoefficients.scaled("Forger", "TNTLauncher.0_42_0_04", lv, 0.42, 0.04); }
    public static double plasmaGrenadeDamage(int lv) { return SkillCoefficients.scaled("Forger", "TNTLauncher.1_42_0_1", lv, 1.42, 0.1); }

    // ── 레일 기관단총 ─────────────────────────────────────────────────────
    public static double railSmgDamage(int lv)    { return SkillCoefficients.scaled("Forger", "RailSMG.0_113_0_042", lv, 0.113, 0.042); }
    /**
     * Rail screw and rail cannon share the RailSMG group; only the numeric suffix tells the three
     * paths apart.
     */
    public static double railScrewDamage(int lv)  { return SkillCoefficients.scaled("Forger", "RailSMG.0_32_0_092", lv, 0.32, 0.092); }
    public static double railCannonDamage(int lv) { return SkillCoefficients.scaled("Forger", "RailSMG.1_66_0_06", lv, 1.66, 0.06); }

    // ── 전격포 ────────────────────────────────────────────────────────────
    public static double lightningCannonDamage(int lv) { return SkillCoefficients.scaled("Forger", "LightningCannon.0_9_0_06", lv, 0.9, 0.06); }
    /**
     * Spectral and beam wave both start at 0.5 and differ only in the per-level number and path
     * suffix.
     */
    public static double spectralDamage(int lv)        { return SkillCoefficients.scaled("Forger", "LightningCannon.0_5_0_05", lv, 0.5, 0.05); }
    public static double beamWaveDamage(int lv)        { return SkillCoefficients.scaled("Forger", "LightningCannon.0_5_0_03", lv, 0.5, 0.03); }

    // ── 허니 미사일 ───────────────────────────────────────────────────────
    public static double honeyMissileDamage(int lv) { return SkillCoefficients.scaled("Forger", "HoneyMissile.0_085_0_01", lv, 0.085, 0.01); }
    public static double honeyMissileDamageTakenMultiplier(int lv, boolean proficiencyUnlocked) {
        // The flag doubles the scaled value, so an unlocked proficiency turns a result of 0.6 into
        // 1.2.
        return SkillCoefficients.scaled("Forger", "HoneyMissile.0_53_0_042", lv, 0.53, 0.042) * (proficiencyUnlocked ? 2.0 : 1.0);
    }
    public static double honeyMissileDamageTakenSetMultiplier(int lv, boolean proficiencyUnlocked) {
        // Same doubling as the method above, but read from its own path with a much larger
        // per-level number.
        return SkillCoefficients.scaled("Forger", "HoneyMissile.0_53_0_32", lv, 0.53, 0.32) * (proficiencyUnlocked ? 2.0 : 1.0);
    }
    public static double detonatorDamage(int lv, int proficiency) {
        // Multiplies by the integer proficiency, so proficiency 0 gives 0, 3 gives three times the
        // scaled value, and a negative value flips the sign.
        return SkillCoefficients.scaled("Forger", "HoneyMissile.1_1_0_0789", lv, 1.1, 0.0789) * proficiency;
    }

    // ── 기계화기관총 ──────────────────────────────────────────────────────
    public static double machineGunBulletDamage(int lv) { return SkillCoefficients.scaled("Forger", "MachineGun.0_0658_0_064", lv, 0.0658, 0.064); }
    /**
     * Bullet and arrow damage come from separate paths, so each projectile can be tuned on its
     * own.
     */
    public static double machineGunArrowDamage(int lv)  { return SkillCoefficients.scaled("Forger", "MachineGun.0_0013_0_0125", lv, 0.0013, 0.0125); }

    // ── 개발 ──────────────────────────────────────────────────────────────
    public static double developmentDamageMultiplier(int lv) { return SkillCoefficients.scaled("Forger", "Development.Meta.1_0_057", lv, 1.0, 0.057); }

    // ── 패시브/궁극기 (고정 수치) ─────────────────────────────────────────
    public static double shockwaveDamage()                { return SkillCoefficients.value("Forger", "Shockwave.damage", 0.135); }
    /**
     * Returned as a damage-taken multiplier, fixed across levels.
     */
    public static double photonBarrierDamageTakenMultiplier() { return SkillCoefficients.value("Forger", "PhotonBarrier.damageTakenMultiplier", 0.5); }
    public static double dragonBreatherDamage()           { return SkillCoefficients.value("Forger", "DragonBreather.damage", 1.05); }
    /**
     * Fixed ultimate values like this one and dragon breather take no level and stay the same
     * unless the stored property changes.
     */
    public static double soulDividerDamage()              { return SkillCoefficients.value("Forger", "SoulDivider.damage", 0.8); }
}
