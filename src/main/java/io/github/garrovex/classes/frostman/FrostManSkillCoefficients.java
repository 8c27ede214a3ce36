/*
 * Turns a skill level into FrostMan damage coefficients. Most skills pair a fixed base with a
 * level-driven bonus from SkillCoefficients.linear, and the matching Damage method feeds both into
 * atk0DisplayDamage. Frostbite instead returns a level-scaled multiplier directly, and SnowBreeze,
 * Blizzard and IceAge return single values that take no level. Every method is static and
 * stateless, so each result depends only on its arguments and on what SkillCoefficients returns.
 */
package io.github.garrovex.classes.frostman;

import io.github.garrovex.classes.skills.SkillCoefficients;

/**
 * FrostMan skill damage math; bonuses and flat values are looked up through
 * SkillCoefficients with the given defaults.
 */
public final class FrostManSkillCoefficients {

    /**
     * Private and empty so the class cannot be instantiated; every member is called statically.
     */
    private FrostManSkillCoefficients() {
    }

    /**
     * Scales base by one tenth of bonus per bonus unit: with base 0.765 and bonus 0.55 the result
     * is 0.765 × 1.055 = 0.807075. A bonus of 0 returns base unchanged, and a bonus of -10 yields
     * 0.
     */
    public static double atk0DisplayDamage(double base, double bonus) {
        return base * (1D + (0.1D * bonus));
    }

    public static double frozenCrystalBase() {
        return 0.765D;
    }

    /**
     * Passes the level and the last two numbers (0 and 0.55) to SkillCoefficients.linear under the
     * FrostMan class and this key; the other Bonus methods follow the same pattern with their own
     * keys and values.
     */
    public static double frozenCrystalBonus(int level) {
        return SkillCoefficients.linear("FrostMan", "FrozenCrystal.atk0Bonus.0_765_0_55", level, 0D, 0.55D);
    }

    /**
     * Each Damage method couples its own Base and Bonus methods, so a single skill is retuned
     * through its base constant or the values passed to linear, while a change to
     * atk0DisplayDamage affects every skill here.
     */
    public static double frozenCrystalDamage(int level) {
        return atk0DisplayDamage(frozenCrystalBase(), frozenCrystalBonus(level));
    }

    public static double chillBase() {
        return 0.5D;
    }

    public static double chillBonus(int level) {
        return SkillCoefficients.linear("FrostMan", "FrozenCrystal.atk0Bonus.0_5_0_31", level, 0D, 0.31D);
    }

    public static double chillDamage(int level) {
        return atk0DisplayDamage(chillBase(), chillBonus(level));
    }

    public static double hailstonesBase() {
        return 0.16D;
    }

    public static double hailstonesBonus(int level) {
        return SkillCoefficients.linear("FrostMan", "Hailstones.atk0Bonus.0_16_0_18", level, 0D, 0.18D);
    }

    public static double hailstonesDamage(int level) {
        return atk0DisplayDamage(hailstonesBase(), hailstonesBonus(level));
    }

    public static double avalancheBase() {
        return 0.76D;
    }

    public static double avalancheBonus(int level) {
        return SkillCoefficients.linear("FrostMan", "Hailstones.atk0Bonus.0_76_0_85", level, 0D, 0.85D);
    }

    public static double avalancheDamage(int level) {
        return atk0DisplayDamage(avalancheBase(), avalancheBonus(level));
    }

    public static double extremeColdBase() {
        return 0.5D;
    }

    public static double extremeColdBonus(int level) {
        return SkillCoefficients.linear("FrostMan", "Hailstones.atk0Bonus.0_5_0_6", level, 0D, 0.6D);
    }

    public static double extremeColdDamage(int level) {
        return atk0DisplayDamage(extremeColdBase(), extremeColdBonus(level));
    }

    public static double icicleShotBase() {
        return 0.32D;
    }

    public static double icicleShotBonus(int level) {
        return SkillCoefficients.linear("FrostMan", "IcicleShot.atk0Bonus.0_32_0_31", level, 0D, 0.31D);
    }

    public static double icicleShotDamage(int level) {
        return atk0DisplayDamage(icicleShotBase(), icicleShotBonus(level));
    }

    public static double snowballBase() {
        return 0.54D;
    }

    public static double snowballBonus(int level) {
        return SkillCoefficients.linear("FrostMan", "IcicleShot.atk0Bonus.0_54_0_651", level, 0D, 0.651D);
    }

    public static double snowballDamage(int level) {
        return atk0DisplayDamage(snowballBase(), snowballBonus(level));
    }

    public static double frostBladeBase() {
        return 0.42D;
    }

    public static double frostBladeBonus(int level) {
        return SkillCoefficients.linear("FrostMan", "IcicleShot.atk0Bonus.0_42_0_551", level, 0D, 0.551D);
    }

    public static double frostBladeDamage(int level) {
        return atk0DisplayDamage(frostBladeBase(), frostBladeBonus(level));
    }

    public static double iceSpikesBase() {
        return 0.23D;
    }

    public static double iceSpikesBonus(int level) {
        return SkillCoefficients.linear("FrostMan", "IceSpikes.atk0Bonus.0_23_0_25", level, 0D, 0.25D);
    }

    public static double iceSpikesDamage(int level) {
        return atk0DisplayDamage(iceSpikesBase(), iceSpikesBonus(level));
    }

    public static double polarVortexBase() {
        return 0.34D;
    }

    public static double polarVortexBonus(int level) {
        return SkillCoefficients.linear("FrostMan", "IceSpikes.atk0Bonus.0_34_0_3", level, 0D, 0.30D);
    }

    public static double polarVortexDamage(int level) {
        return atk0DisplayDamage(polarVortexBase(), polarVortexBonus(level));
    }

    public static double glacialDriftBase() {
        return 0.3D;
    }

    public static double glacialDriftBonus(int level) {
        return SkillCoefficients.linear("FrostMan", "IceSpikes.atk0Bonus.0_3_0_45", level, 0D, 0.45D);
    }

    public static double glacialDriftDamage(int level) {
        return atk0DisplayDamage(glacialDriftBase(), glacialDriftBonus(level));
    }

    /**
     * Crack has by far the largest base; if its bonus lookup yields 2.6, crackDamage is 2.5 × 1.26
     * = 3.15.
     */
    public static double crackBase() {
        return 2.5D;
    }

    public static double crackBonus(int level) {
        return SkillCoefficients.linear("FrostMan", "Crack.atk0Bonus.2_5_2_6", level, 0D, 2.6D);
    }

    public static double crackDamage(int level) {
        return atk0DisplayDamage(crackBase(), crackBonus(level));
    }

    /**
     * Unlike the other skills this uses SkillCoefficients.scaled with 1.15 and 0.045 and is
     * returned as is, without going through atk0DisplayDamage.
     */
    public static double frostbiteDamageMultiplier(int level) {
        return SkillCoefficients.scaled("FrostMan", "Frostbite.1_15_0_045", level, 1.15D, 0.045D);
    }

    /**
     * Takes no level: the value comes from SkillCoefficients.value with 0.25 given alongside the
     * key, and Blizzard and IceAge below work the same way.
     */
    public static double snowBreezeDamage() {
        return SkillCoefficients.value("FrostMan", "SnowBreeze.damage", 0.25D);
    }

    public static double blizzardDamage() {
        return SkillCoefficients.value("FrostMan", "Blizzard.damage", 0.32D);
    }

    public static double iceAgeDamage() {
        return SkillCoefficients.value("FrostMan", "IceAge.damage", 28.5D);
    }
}
