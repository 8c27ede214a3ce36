/*
 * Supplies OceanKnight skill numbers from SkillCoefficients in two ways: through value, which
 * takes a key and one number and no level, or through scaled, which takes a level and two numbers.
 * Every scaled key ends with its two numbers, with each dot written as an underscore. For example,
 * 0.65 and 0.015 become "0_65_0_015". So a changed number in code also means a different key.
 * Several methods share a key prefix but differ in that suffix, so each still reads its own entry.
 */
package io.github.garrovex.classes.oceanknight;

import io.github.garrovex.classes.skills.SkillCoefficients;

public final class OceanKnightSkillCoefficients {
    /**
     * The private constructor stops the class from being instantiated, since every member is
     * static.
     */
    private OceanKnightSkillCoefficients() {}

    /**
     * Both AquaCombat numbers take no level and sit under the AquaCombat key prefix, even though
     * shieldBlockDamageTakenMultiplier drops that word from its method name.
     */
    public static double aquaCombatDamageTakenMultiplier() { return SkillCoefficients.value("OceanKnight", "AquaCombat.damageTakenMultiplier", 0.45D); }
    public static double shieldBlockDamageTakenMultiplier() { return SkillCoefficients.value("OceanKnight", "AquaCombat.shieldBlockDamageTakenMultiplier", 0.10D); }
    public static double waterBarrierDamage(int level) { return SkillCoefficients.scaled("OceanKnight", "WaterBarrier.0_65_0_015", level, 0.65D, 0.015D); }
    /**
     * The key shares the WaterBarrier prefix and the 0.65 first argument with waterBarrierDamage.
     * Only the second number, 0.045 against 0.015, tells the two entries apart.
     */
    public static double shieldSmiteDamage(int level) { return SkillCoefficients.scaled("OceanKnight", "WaterBarrier.0_65_0_045", level, 0.65D, 0.045D); }
    public static double wetSwingDamage(int level) { return SkillCoefficients.scaled("OceanKnight", "WetSwing.0_935_0_0433", level, 0.935D, 0.0433D); }
    public static double backwashDamage(int level) { return SkillCoefficients.scaled("OceanKnight", "WetSwing.0_535_0_0433", level, 0.535D, 0.0433D); }
    /**
     * Cleave, like wetSwingDamage and backwashDamage, reads a WetSwing key. Its first argument,
     * 1.235, and second, 0.123, are both the largest of the three.
     */
    public static double cleaveDamage(int level) { return SkillCoefficients.scaled("OceanKnight", "WetSwing.1_235_0_123", level, 1.235D, 0.123D); }
    public static double javelinDamage(int level) { return SkillCoefficients.scaled("OceanKnight", "Javelin.0_635_0_0453", level, 0.635D, 0.0453D); }
    public static double crispDamage(int level) { return SkillCoefficients.scaled("OceanKnight", "Javelin.0_4_0_0353", level, 0.4D, 0.0353D); }
    public static double torrentDamage(int level) { return SkillCoefficients.scaled("OceanKnight", "Javelin.1_1_0_0753", level, 1.1D, 0.0753D); }
    public static double waterSpearDamage(int level) { return SkillCoefficients.scaled("OceanKnight", "WaterSpear.0_353_0_038", level, 0.353D, 0.038D); }
    public static double diffractionDamage(int level) { return SkillCoefficients.scaled("OceanKnight", "WaterSpear.0_353_0_04", level, 0.353D, 0.04D); }
    public static double floodDamage(int level) { return SkillCoefficients.scaled("OceanKnight", "WaterSpear.0_05_0_022", level, 0.05D, 0.022D); }
    public static double oceanChargeDamage(int level) { return SkillCoefficients.scaled("OceanKnight", "OceanCharge.0_6_0_055", level, 0.6D, 0.055D); }
    public static double tridentExplosionDamage(int level) { return SkillCoefficients.scaled("OceanKnight", "OceanCharge.0_9_0_065", level, 0.9D, 0.065D); }
    public static double impaleDamage(int level) { return SkillCoefficients.scaled("OceanKnight", "OceanCharge.1_1_0_0834", level, 1.1D, 0.0834D); }
    /**
     * GrandWaves and WrathOfSea are each split into a per-hit number and a final number. The four
     * are read by separate keys through value and take no level.
     */
    public static double grandWavesHitDamage() { return SkillCoefficients.value("OceanKnight", "GrandWaves.hitDamage", 2.5D); }
    public static double grandWavesFinalDamage() { return SkillCoefficients.value("OceanKnight", "GrandWaves.finalDamage", 9.8D); }
    public static double wrathOfSeaHitDamage() { return SkillCoefficients.value("OceanKnight", "WrathOfSea.hitDamage", 1.2D); }
    public static double wrathOfSeaFinalDamage() { return SkillCoefficients.value("OceanKnight", "WrathOfSea.finalDamage", 12.5D); }

    /**
     * The two Splash entries share the second argument 0.03415 and differ only in the first one:
     * 0.1 here and 1.1 for the multiplier.
     */
    public static double splashAreaDamage(int level) {
        return SkillCoefficients.scaled("OceanKnight", "Splash.0_1_0_03415", level, 0.1D, 0.03415D);
    }
    public static double splashDamageMultiplier(int level) {
        return SkillCoefficients.scaled("OceanKnight", "Splash.1_1_0_03415", level, 1.1D, 0.03415D);
    }
}
