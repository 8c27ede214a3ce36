/*
 * Supplies Swordman skill numbers through static methods. Each method hands SkillCoefficients the
 * class name "Swordman", a lookup key and hard-coded numbers, and returns the double it gets back
 * unchanged. The one exception is guardDamageReductionRatio, which is derived from
 * guardDamageTakenMultiplier. No state is held here, so the methods can be called in any order.
 */
package io.github.garrovex.classes.swordman;

import io.github.garrovex.classes.skills.SkillCoefficients;

public final class SwordmanSkillCoefficients {
    /**
     * The private constructor stops instances from being made, since every member is static.
     */
    private SwordmanSkillCoefficients() {}

    /**
     * Most keys end in the two numbers they pass, with underscores standing in for dots:
     * "0_45_0_036" goes with 0.45 and 0.036. Changing the literals without the key leaves the two
     * out of step. The group prefix does not always match the method: fallenLeavesDamage and
     * dividingAirDamage read Rising keys.
     */
    public static double risingBladesDamage(int level) { return SkillCoefficients.scaled("Swordman", "Rising.0_45_0_036", level, 0.45, 0.036); }
    public static double fallenLeavesDamage(int level) { return SkillCoefficients.scaled("Swordman", "Rising.0_45_0_04", level, 0.45, 0.04); }
    public static double dividingAirDamage(int level) { return SkillCoefficients.scaled("Swordman", "Rising.1_5_0_09", level, 1.5, 0.09); }
    public static double strikeDamage(int level) { return SkillCoefficients.scaled("Swordman", "Strike.0_8_0_0669", level, 0.8, 0.0669); }
    public static double windDamage(int level) { return SkillCoefficients.scaled("Swordman", "Strike.0_92_0_078", level, 0.92, 0.078); }
    public static double windBrandishDamage(int level) { return SkillCoefficients.scaled("Swordman", "Strike.0_94_0_078", level, 0.94, 0.078); }
    public static double swordDriveDamage(int level) { return SkillCoefficients.scaled("Swordman", "SwordDrive.0_65_0_0536", level, 0.65, 0.0536); }
    /**
     * spikeDamage and flashyRushDamage pass the same pair, 0.73 and 0.042, but under different
     * keys, so each can be tuned on its own.
     */
    public static double spikeDamage(int level) { return SkillCoefficients.scaled("Swordman", "SwordDrive.0_73_0_042", level, 0.73, 0.042); }
    public static double flashyRushDamage(int level) { return SkillCoefficients.scaled("Swordman", "FlashyRush.0_73_0_042", level, 0.73, 0.042); }
    public static double criticalDrawDamage(int level) { return SkillCoefficients.scaled("Swordman", "CriticalDraw.1_23_0_065", level, 1.23, 0.065); }
    public static double swordDanceSlashDamage(int level) { return SkillCoefficients.scaled("Swordman", "CriticalDraw.0_5_0_045", level, 0.5, 0.045); }
    public static double swordDanceHitDamage(int level) { return SkillCoefficients.scaled("Swordman", "CriticalDraw.0_2_0_0335", level, 0.2, 0.0335); }
    public static double swordDanceFinalDamage(int level) { return SkillCoefficients.scaled("Swordman", "CriticalDraw.0_6_0_045", level, 0.6, 0.045); }
    public static double soulFlourishDamage(int level) { return SkillCoefficients.scaled("Swordman", "CriticalDraw.0_43_0_05", level, 0.43, 0.05); }
    public static double swoopDamage(int level) { return SkillCoefficients.scaled("Swordman", "Swoop.0_87_0_067", level, 0.87, 0.067); }
    /**
     * Goes through linear instead of scaled, with a negative second number, -0.016, under a named
     * key that does not encode its numbers.
     */
    public static double guardDamageTakenMultiplier(int level) { return SkillCoefficients.linear("Swordman", "Guard.damageTakenMultiplier", level, 0.2, -0.016); }
    /**
     * Complement of the taken multiplier: if guardDamageTakenMultiplier returns 0.12 for a level,
     * this returns 1.0 - 0.12 = 0.88.
     */
    public static double guardDamageReductionRatio(int level) { return 1.0 - guardDamageTakenMultiplier(level); }
    public static double swordsmanshipDamageMultiplier(int level) { return SkillCoefficients.linear("Swordman", "Dualbladed.1_6_0_03896", level, 1.6, 0.03896); }
    /**
     * Takes no level, so SkillCoefficients.value gets only the class, the key and the single
     * number 16.9.
     */
    public static double swordStormDamage() { return SkillCoefficients.value("Swordman", "SwordStorm.damage", 16.9); }
    public static double mindSwordDamage() { return SkillCoefficients.value("Swordman", "MindSword.damage", 45.1); }
}
