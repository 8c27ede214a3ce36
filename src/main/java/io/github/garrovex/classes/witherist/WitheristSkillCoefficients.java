/*
 * Supplies the Witherist's skill numbers by handing SkillCoefficients the class key, a per-skill
 * key and in-code figures, then turning Base and Bonus pairs into display values. Each
 * DisplayDamage method reads its Base and its level-driven Bonus and passes both through
 * atk0DisplayDamage, which multiplies the base by one plus a tenth of the bonus. The scythe's
 * result is also multiplied by ten. The Witherize multipliers go through scaled and the remaining
 * flat numbers through value. No state is kept, and the class cannot be instantiated.
 */
package io.github.garrovex.classes.witherist;

import io.github.garrovex.classes.skills.SkillCoefficients;

public final class WitheristSkillCoefficients {

    private WitheristSkillCoefficients() {
    }

    /**
     * Scales the base by one plus a tenth of the bonus. Base 0.06 with bonus 0.50 gives 0.06 ×
     * 1.05 = 0.063, and a bonus of 0 leaves the base unchanged. A bonus below -10 would turn the
     * result negative.
     */
    public static double atk0DisplayDamage(double baseDamage, double bonusDamage) {
        return baseDamage * (1.0D + bonusDamage * 0.1D);
    }

    public static double rosesPrimaryBase() {
        return SkillCoefficients.value("Witherist", "Roses.Primary.baseDamage", 0.06D);
    }

    public static double rosesPrimaryBonus(int level) {
        return SkillCoefficients.linear("Witherist", "Roses.atk0Bonus.0_06_0_05", level, 0.00D, 0.05D);
    }

    /**
     * Chains the two lookups into atk0DisplayDamage. Every DisplayDamage method in this class
     * routes through that helper, so changing its formula changes all of them.
     */
    public static double rosesPrimaryDisplayDamage(int level) {
        return atk0DisplayDamage(rosesPrimaryBase(), rosesPrimaryBonus(level));
    }

    public static double rosesSecondaryBase() {
        return SkillCoefficients.value("Witherist", "Roses.Secondary.baseDamage", 0.56D);
    }

    public static double rosesSecondaryBonus(int level) {
        return SkillCoefficients.linear("Witherist", "Roses.atk0Bonus.0_56_0_48", level, 0.00D, 0.48D);
    }

    public static double rosesSecondaryDisplayDamage(int level) {
        return atk0DisplayDamage(rosesSecondaryBase(), rosesSecondaryBonus(level));
    }

    public static double rosesTertiaryBase() {
        return SkillCoefficients.value("Witherist", "Roses.Tertiary.baseDamage", 0.80D);
    }

    public static double rosesTertiaryBonus(int level) {
        return SkillCoefficients.linear("Witherist", "Roses.atk0Bonus.0_8_0_9", level, 0.00D, 0.90D);
    }

    public static double rosesTertiaryDisplayDamage(int level) {
        return atk0DisplayDamage(rosesTertiaryBase(), rosesTertiaryBonus(level));
    }

    /**
     * The charged skull has a Base and a Bonus, but unlike the other skull shots, no DisplayDamage
     * method in this class combines them.
     */
    public static double witherSkullChargedBase() {
        return SkillCoefficients.value("Witherist", "WitherSkull.Charged.baseDamage", 0.684D);
    }

    public static double witherSkullChargedBonus(int level) {
        return SkillCoefficients.linear("Witherist", "WitherSkull.atk0Bonus.0_684_0_684", level, 0.00D, 0.684D);
    }

    public static double witherSkullPrimaryBase() {
        return SkillCoefficients.value("Witherist", "WitherSkull.Primary.baseDamage", 0.34D);
    }

    public static double witherSkullPrimaryBonus(int level) {
        return SkillCoefficients.linear("Witherist", "WitherSkull.atk0Bonus.0_34_0_34", level, 0.00D, 0.34D);
    }

    public static double witherSkullPrimaryDisplayDamage(int level) {
        return atk0DisplayDamage(witherSkullPrimaryBase(), witherSkullPrimaryBonus(level));
    }

    public static double witherSkullSecondaryBase() {
        return SkillCoefficients.value("Witherist", "WitherSkull.Secondary.baseDamage", 0.30D);
    }

    public static double witherSkullSecondaryBonus(int level) {
        return SkillCoefficients.linear("Witherist", "WitherSkull.atk0Bonus.0_3_0_3", level, 0.00D, 0.30D);
    }

    public static double witherSkullSecondaryDisplayDamage(int level) {
        return atk0DisplayDamage(witherSkullSecondaryBase(), witherSkullSecondaryBonus(level));
    }

    public static double witherSkullTertiaryBase() {
        return SkillCoefficients.value("Witherist", "WitherSkull.Tertiary.baseDamage", 0.36D);
    }

    public static double witherSkullTertiaryBonus(int level) {
        return SkillCoefficients.linear("Witherist", "WitherSkull.atk0Bonus.0_36_0_4", level, 0.00D, 0.40D);
    }

    public static double witherSkullTertiaryDisplayDamage(int level) {
        return atk0DisplayDamage(witherSkullTertiaryBase(), witherSkullTertiaryBonus(level));
    }

    public static double cursePrimaryBase() {
        return SkillCoefficients.value("Witherist", "Curse.Primary.baseDamage", 0.68D);
    }

    public static double cursePrimaryBonus(int level) {
        return SkillCoefficients.linear("Witherist", "Curse.atk0Bonus.0_68_0_7", level, 0.00D, 0.70D);
    }

    public static double cursePrimaryDisplayDamage(int level) {
        return atk0DisplayDamage(cursePrimaryBase(), cursePrimaryBonus(level));
    }

    public static double curseSecondaryBase() {
        return SkillCoefficients.value("Witherist", "Curse.Secondary.baseDamage", 0.168D);
    }

    public static double curseSecondaryBonus(int level) {
        return SkillCoefficients.linear("Witherist", "Curse.atk0Bonus.0_168_0_2", level, 0.00D, 0.20D);
    }

    public static double curseSecondaryDisplayDamage(int level) {
        return atk0DisplayDamage(curseSecondaryBase(), curseSecondaryBonus(level));
    }

    public static double curseTertiaryBase() {
        return SkillCoefficients.value("Witherist", "Curse.Tertiary.baseDamage", 0.40D);
    }

    public static double curseTertiaryBonus(int level) {
        return SkillCoefficients.linear("Witherist", "Curse.atk0Bonus.0_4_0_38", level, 0.00D, 0.38D);
    }

    public static double curseTertiaryDisplayDamage(int level) {
        return atk0DisplayDamage(curseTertiaryBase(), curseTertiaryBonus(level));
    }

    public static double witherScytheBase() {
        return SkillCoefficients.value("Witherist", "WitherScythe.baseDamage", 0.181D);
    }

    public static double witherScytheBonus(int level) {
        return SkillCoefficients.linear("Witherist", "WitherScythe.atk0Bonus.0_181_0_17", level, 0.00D, 0.17D);
    }

    /**
     * Multiplies the combined figure by ten after atk0DisplayDamage. Base 0.181 and bonus 0.17
     * give 0.181 × 1.017 = 0.184077, returned as 1.84077.
     */
    public static double witherScytheDisplayDamage(int level) {
        return atk0DisplayDamage(witherScytheBase(), witherScytheBonus(level)) * 10.0D;
    }

    /**
     * Overcome and Overthrow are flat amounts with no level input, 16 and 26 as their in-code
     * figures.
     */
    public static double overcomeDamage() {
        return SkillCoefficients.value("Witherist", "Overcome.damage", 16.0D);
    }

    public static double overthrowDamage() {
        return SkillCoefficients.value("Witherist", "Overthrow.damage", 26.0D);
    }

    public static double witherizeHighDamageMultiplier(int level) {
        // High and Medium pass the same 0.0453 step to scaled and differ only in the starting
        // figure, 2.50 against 1.25. Changing the step in one leaves the other untouched.
        return SkillCoefficients.scaled("Witherist", "Witherize.High", level, 2.50D, 0.0453D);
    }

    public static double witherizeMediumDamageMultiplier(int level) {

        return SkillCoefficients.scaled("Witherist", "Witherize.Medium", level, 1.25D, 0.0453D);
    }

    /**
     * Takes no level; 0.25 is its in-code figure.
     */
    public static double witherTypeDamageTakenMultiplier() {
        return SkillCoefficients.value("Witherist", "WitherType.damageTakenMultiplier", 0.25D);
    }
}
