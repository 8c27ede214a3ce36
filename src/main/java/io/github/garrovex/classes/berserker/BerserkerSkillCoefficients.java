/*
 * Supplies Berserker skill tuning numbers through SkillCoefficients under the class name
 * "Berserker". Each of the twelve skills from Swipe to Merciless pairs a fixed base accessor with
 * a proficiency-based bonus accessor. Crimson Slash and Lunacy go through
 * SkillCoefficients.scaled, the other int-taking accessors go through linear, and fixed numbers go
 * through value. atk0DisplayDamage alone does its own arithmetic and reads no coefficient.
 */
package io.github.garrovex.classes.berserker;

import io.github.garrovex.classes.skills.SkillCoefficients;

public final class BerserkerSkillCoefficients {

    /**
     * Private constructor keeps this static-only holder from being instantiated.
     */
    private BerserkerSkillCoefficients() {}

    public static double swipeBase() { return SkillCoefficients.value("Berserker", "Swipe.baseDamage", 0.5); }
    /**
     * Like every bonus accessor in the Swipe-to-Merciless run, it passes 0.0 and then a
     * skill-specific constant after proficiency.
     */
    public static double swipeBonus(int proficiency) { return SkillCoefficients.linear("Berserker", "Swipe.bonusDamage", proficiency, 0.0, 0.8); }
    public static double scratchBase() { return SkillCoefficients.value("Berserker", "Scratch.baseDamage", 0.7); }
    public static double scratchBonus(int proficiency) { return SkillCoefficients.linear("Berserker", "Scratch.bonusDamage", proficiency, 0.0, 0.9); }
    public static double sprayBase() { return SkillCoefficients.value("Berserker", "Spray.baseDamage", 0.8); }
    public static double sprayBonus(int proficiency) { return SkillCoefficients.linear("Berserker", "Spray.bonusDamage", proficiency, 0.0, 0.7); }
    public static double bloodSquirtBase() { return SkillCoefficients.value("Berserker", "BloodSquirt.baseDamage", 0.31); }
    public static double bloodSquirtBonus(int proficiency) { return SkillCoefficients.linear("Berserker", "BloodSquirt.bonusDamage", proficiency, 0.0, 0.3); }
    public static double raveBase() { return SkillCoefficients.value("Berserker", "Rave.baseDamage", 1.1); }
    public static double raveBonus(int proficiency) { return SkillCoefficients.linear("Berserker", "Rave.bonusDamage", proficiency, 0.0, 0.9); }
    public static double inhaleBase() { return SkillCoefficients.value("Berserker", "Inhale.baseDamage", 0.2); }
    public static double inhaleBonus(int proficiency) { return SkillCoefficients.linear("Berserker", "Inhale.bonusDamage", proficiency, 0.0, 0.2); }
    public static double burstOutBase() { return SkillCoefficients.value("Berserker", "BurstOut.baseDamage", 1.2); }
    public static double burstOutBonus(int proficiency) { return SkillCoefficients.linear("Berserker", "BurstOut.bonusDamage", proficiency, 0.0, 1.3); }
    public static double crimsonAdvanceBase() { return SkillCoefficients.value("Berserker", "CrimsonAdvance.baseDamage", 0.65); }
    public static double crimsonAdvanceBonus(int proficiency) { return SkillCoefficients.linear("Berserker", "CrimsonAdvance.bonusDamage", proficiency, 0.0, 0.53); }
    public static double smiteBase() { return SkillCoefficients.value("Berserker", "Smite.baseDamage", 1.36); }
    public static double smiteBonus(int proficiency) { return SkillCoefficients.linear("Berserker", "Smite.bonusDamage", proficiency, 0.0, 1.47); }
    public static double onslaughtBase() { return SkillCoefficients.value("Berserker", "Onslaught.baseDamage", 0.26); }
    public static double onslaughtBonus(int proficiency) { return SkillCoefficients.linear("Berserker", "Onslaught.bonusDamage", proficiency, 0.0, 0.28); }
    public static double flurryBase() { return SkillCoefficients.value("Berserker", "Flurry.baseDamage", 0.18); }
    public static double flurryBonus(int proficiency) { return SkillCoefficients.linear("Berserker", "Flurry.bonusDamage", proficiency, 0.0, 0.2); }
    public static double mercilessBase() { return SkillCoefficients.value("Berserker", "Merciless.baseDamage", 0.44); }
    public static double mercilessBonus(int proficiency) { return SkillCoefficients.linear("Berserker", "Merciless.bonusDamage", proficiency, 0.0, 0.47); }
    /**
     * One of only two scaled lookups in this class; every other int-taking accessor here uses
     * linear.
     */
    public static double crimsonSlashDamage(int proficiency) { return SkillCoefficients.scaled("Berserker", "CrimsonSlash.damage", proficiency, 1.535, 0.0933); }
    /**
     * Genocide splits into fixed repeated and opening numbers plus a proficiency-based level bonus
     * from linear.
     */
    public static double genocideRepeatedDamage() { return SkillCoefficients.value("Berserker", "Genocide.repeatedDamage", 0.3); }
    public static double genocideOpeningDamage() { return SkillCoefficients.value("Berserker", "Genocide.openingDamage", 11.5); }
    public static double genocideLevelBonus(int proficiency) { return SkillCoefficients.linear("Berserker", "Genocide.levelBonus", proficiency, 0.0, 1.1); }
    public static double lunacyDamageMultiplier(int proficiency) { return SkillCoefficients.scaled("Berserker", "Lunacy.damageMultiplier", proficiency, 1.0, 0.04435); }
    /**
     * Takes a conversion state instead of a proficiency. It passes 1.0 rather than 0.0 before its
     * step constant, as the Coral Liquor multiplier does, not as the bonus accessors do.
     */
    public static double conversionDamageMultiplier(int conversionState) { return SkillCoefficients.linear("Berserker", "Conversion.damageMultiplier", conversionState, 1.0, 0.20); }
    /**
     * Bloodboil has two fixed numbers, a damage multiplier and a flame damage value, and neither
     * depends on proficiency.
     */
    public static double bloodboilDamageMultiplier() { return SkillCoefficients.value("Berserker", "Bloodboil.damageMultiplier", 1.3); }
    public static double bloodboilFlameDamage() { return SkillCoefficients.value("Berserker", "Bloodboil.flameDamage", 0.005); }
    /**
     * Computes the display figure directly as base times (1 + 0.1 * bonus). For example, base 2.0
     * with bonus 5.0 gives 2.0 * 1.5 = 3.0, and a bonus of 0 returns base unchanged. The 0.1
     * factor is fixed in code rather than looked up through SkillCoefficients.
     */
    public static double atk0DisplayDamage(double base, double bonus) { return base * (1 + 0.1 * bonus); }
}
