/*
 * Supplies Chemist skill damage figures as static lookups, each passing the fixed "Chemist"
 * section, a skill-specific key and built-in defaults to SkillCoefficients. Level-based methods
 * call scaled with the skill level and two defaults. The Poisonous taken multiplier calls linear
 * with a potion-effect count. Venom and Armageddon call value with a single fallback.
 * poisonousDamageReduction is computed from the taken multiplier rather than read, so the two
 * always sum to 1.0.
 */
package io.github.garrovex.classes.chemist;

import io.github.garrovex.classes.skills.SkillCoefficients;

/**
 * Chemist skill damage coefficients, resolved through {@link SkillCoefficients}
 * with the defaults given here.
 */
public final class ChemistSkillCoefficients {
    /**
     * Private constructor prevents instances; every member of the class is static.
     */
    private ChemistSkillCoefficients() {}

    /**
     * The two trailing literals are the defaults handed to scaled, and the key string is the
     * lookup name, so it must match exactly for Napalm damage.
     */
    public static double napalmDamage(int level) {
        return SkillCoefficients.scaled("Chemist", "Napalm.damage", level, 0.085, 0.065);
    }

    public static double whitePhosphorusDamage(int level) {
        return SkillCoefficients.scaled("Chemist", "WhitePhosphorus.damage", level, 0.29, 0.06);
    }

    public static double hallucinogenDamage(int level) {
        return SkillCoefficients.scaled("Chemist", "Hallucinogen.damage", level, 0.24, 0.07);
    }

    public static double chargeDamage(int level) {
        return SkillCoefficients.scaled("Chemist", "Charge.damage", level, 0.79, 0.078);
    }

    public static double acidStormDamage(int level) {
        return SkillCoefficients.scaled("Chemist", "AcidStorm.damage", level, 0.58, 0.07);
    }

    public static double acidBombDamage(int level) {
        return SkillCoefficients.scaled("Chemist", "AcidBomb.damage", level, 0.50, 0.05);
    }

    public static double acidCloudDamage(int level) {
        return SkillCoefficients.scaled("Chemist", "AcidCloud.damage", level, 0.31, 0.04);
    }

    public static double necrosisDamage(int level) {
        return SkillCoefficients.scaled("Chemist", "Necrosis.damage", level, 0.20, 0.035);
    }

    public static double molotovCocktailDamage(int level) {
        return SkillCoefficients.scaled("Chemist", "MolotovCocktail.damage", level, 0.569, 0.0435);
    }

    public static double slimeBallDamage(int level) {
        return SkillCoefficients.scaled("Chemist", "SlimeBall.damage", level, 0.45, 0.035);
    }

    public static double magmaBallDamage(int level) {
        return SkillCoefficients.scaled("Chemist", "MagmaBall.damage", level, 0.90, 0.07);
    }

    public static double glowingBallDamage(int level) {
        return SkillCoefficients.scaled("Chemist", "GlowingBall.damage", level, 0.80, 0.08);
    }

    /**
     * This entry is a multiplier rather than a damage fraction, which is why its first default is
     * 1.00 instead of a value below 1.
     */
    public static double poisonousDamageMultiplier(int level) {
        return SkillCoefficients.scaled("Chemist", "Poisonous.damageMultiplier", level, 1.00, 0.0336);
    }

    /** Damage-taken multiplier that drops as the number of active potion effects rises. */
    public static double poisonousDamageTakenMultiplier(int activePotionEffectCount) {
        // The count of active potion effects stands in for a skill level here; the -0.05 second
        // default pairs with the Javadoc's falling multiplier.
        return SkillCoefficients.linear("Chemist", "Poisonous.damageTakenMultiplier", activePotionEffectCount, 0.85, -0.05);
    }

    public static double poisonousDamageReduction(int activePotionEffectCount) {
        // The reduction is the complement of the taken multiplier: a multiplier of 0.75 gives
        // 0.25, and a multiplier above 1.0 would give a negative reduction.
        return 1.0 - poisonousDamageTakenMultiplier(activePotionEffectCount);
    }

    public static double venomBonusDamage() {
        // Takes no level, so value returns one figure, defaulting to 0.50.
        return SkillCoefficients.value("Chemist", "Venom.bonusDamage", 0.50);
    }

    public static double armageddonOpeningDamage() {
        // Opening and repeated Armageddon damage use separate keys, so the first hit and later
        // hits can be set independently.
        return SkillCoefficients.value("Chemist", "Armageddon.openingDamage", 19.0);
    }

    public static double armageddonRepeatedDamage() {
        // Like every method here, this is looked up again on each call; the class caches nothing.
        return SkillCoefficients.value("Chemist", "Armageddon.repeatedDamage", 0.60);
    }
}
