/*
 * Supplies the Vanguard class's damage, duration and multiplier numbers as static functions of
 * skill level or professional tier. Most per-level values are looked up through SkillCoefficients
 * under the "Vanguard" section, with a key and two fallback numbers. Tier bonuses, guard
 * reduction, sweep hit scaling and follow-up ratios are computed here from fixed constants. Each
 * follow-up's damage is computed from its base skill's result, so retuning a base skill also moves
 * its follow-up.
 */
package io.github.garrovex.classes.vanguard;

import io.github.garrovex.classes.skills.SkillCoefficients;

public final class VanguardSkillCoefficients {

    /** Enhance hit damage multiplier. */
    public static final double ENHANCE_DAMAGE_MULT = 1.07;

    /** Limit II 2-hit combo multiplier. */
    private static final double LIMIT2_COMBO_MULT = 1.35;

    /**
     * Private constructor: the class is used only through its static members.
     */
    private VanguardSkillCoefficients() {}

    public static double phalanxJabDamage(int level) {
        return SkillCoefficients.scaled("Vanguard", "PhalanxJab.0_55_0_038", level, 0.55, 0.038);
    }

    public static double shieldBashDamage(int level) {
        return SkillCoefficients.scaled("Vanguard", "ShieldBash.0_62_0_042", level, 0.62, 0.042);
    }

    public static double skeweringChargeDamage(int level) {
        return SkillCoefficients.scaled("Vanguard", "SkeweringCharge.0_58_0_04", level, 0.58, 0.04);
    }

    public static int rallyingSpeedDurationTicks(int level) {
        return (int) Math.round(SkillCoefficients.linear("Vanguard", "RallyingCall.speedTicks", level, 60.0, 2.4));
    }

    public static int rallyingAbsorptionDurationTicks(int level) {
        return (int) Math.round(SkillCoefficients.linear("Vanguard", "RallyingCall.absorptionTicks", level, 50.0, 1.8));
    }

    public static int rallyingAbsorptionAmplifier(int level) {
        // Integer division raises the amplifier every 25 levels and caps it at 2: level 24 gives
        // 0, 25 gives 1, and 50 or more gives 2.
        return Math.min(2, level / 25);
    }

    public static double rallyingCallEnemyDamage(int level) {
        return SkillCoefficients.scaled("Vanguard", "RallyingCall.enemyDamage", level, 0.48, 0.03);
    }

    public static double spearDisciplineMeleeMultiplier(int level) {
        return SkillCoefficients.scaled("Vanguard", "SpearDiscipline.damageMultiplier", level, 1.08, 0.022);
    }

    /**
     * Alias that returns the same value as spearDisciplineMeleeMultiplier.
     */
    public static double spearDisciplineMultiplier(int level) {
        return spearDisciplineMeleeMultiplier(level);
    }

    public static double phalanxTrainingSkillMultiplier(int disciplineLevel) {
        // Adds 0.6% per discipline level, so level 10 gives 1.06.
        return 1.0 + disciplineLevel * 0.006;
    }

    public static double vanguardDoctrineSkillMultiplier(int pro) {
        return pro >= 2 ? 1.10 : 1.0;
    }

    public static double vanguardDoctrineMeleeMultiplier(int pro) {
        return pro >= 2 ? 1.06 : 1.0;
    }

    public static double vanguardSkillDamageMultiplier(int disciplineLevel, int pro) {
        // The bonus needs both a tier of at least 1 and a discipline level of at least 1. Example:
        // level 10 at tier 2 gives 1.06 × 1.10 = 1.166, and at tier 1 gives 1.06 × 1.0 = 1.06.
        if (pro < 1 || disciplineLevel < 1) {
            return 1.0;
        }
        return phalanxTrainingSkillMultiplier(disciplineLevel) * vanguardDoctrineSkillMultiplier(pro);
    }

    public static int vanguardComboWindowMs(int pro) {
        // Returns 2500 ms for every tier; the pro argument does not change the result.
        return 2500;
    }

    public static double ironPhalanxDamage() {
        return SkillCoefficients.value("Vanguard", "IronPhalanx.damage", 18.5);
    }

    public static double piercingArrayDamage() {
        return SkillCoefficients.value("Vanguard", "PiercingArray.damage", 32.0);
    }

    public static double spearSweepDamage(int sweepLevel) {
        return SkillCoefficients.scaled("Vanguard", "SpearSweep.0_50_0_036", sweepLevel, 0.50, 0.036);
    }

    public static double spearSweepHitDamage(int sweepLevel, int hitIndex) {
        double base = spearSweepDamage(sweepLevel);
        // Hit 2 is 5% stronger and hit 3 is 15% stronger than the base. Hit 1 and any other index
        // use the base value.
        if (hitIndex == 2) return base * 1.05;
        if (hitIndex == 3) return base * 1.15;
        return base;
    }

    /**
     * Shield Guard incoming damage multiplier by professional tier.
     * Reduction per stack: pro 0 → 16% / 1 → 19% / 2+ → 22%, never below 0.01.
     */
    public static double guardDamageTakenMultiplier(int stacks, int pro) {
        // Zero or negative stacks leave incoming damage unchanged.
        if (stacks <= 0) return 1.0;
        double per = pro >= 2 ? 0.22 : (pro >= 1 ? 0.19 : 0.16);
        // Example: 2 stacks at tier 1 give 1 − 0.38 = 0.62. Five stacks at tier 2 would give
        // −0.10, so the floor returns 0.01.
        return Math.max(0.01, 1.0 - per * stacks);
    }

    public static double risingSpearDamage(int risingLevel) {
        return SkillCoefficients.scaled("Vanguard", "RisingSpear.damage", risingLevel, 0.54, 0.034);
    }

    /** Follow-up damage derived from the base skills. */
    public static double phalanxRendDamage(int jabLevel) { return phalanxJabDamage(jabLevel) * 0.72; }
    /**
     * Each follow-up scales its base skill at the same level. For example, Spear Drive is 1.15 ×
     * Shield Bash and Charge Follow is 0.82 × Skewering Charge.
     */
    public static double spearDriveDamage(int bashLevel)  { return shieldBashDamage(bashLevel) * 1.15; }
    public static double chargeFollowDamage(int skewerLevel) { return skeweringChargeDamage(skewerLevel) * 0.82; }
    public static double rallyEchoDamage(int rallyLevel)  { return rallyingCallEnemyDamage(rallyLevel) * 0.90; }
    /**
     * The level argument goes to spearSweepDamage, so the arc follows Spear Sweep's scaling at
     * 0.78×.
     */
    public static double sweepArcDamage(int skewerLevel)  { return spearSweepDamage(skewerLevel) * 0.78; }
    public static double aerialSpearDamage(int risingLevel) { return risingSpearDamage(risingLevel) * 0.85; }

    /**
     * Limit II 2-hit combo total multiplier.
     */
    public static double limit2Combo(double base) {
        // Example: a base of 10 becomes 13.5.
        return base * LIMIT2_COMBO_MULT;
    }
}
