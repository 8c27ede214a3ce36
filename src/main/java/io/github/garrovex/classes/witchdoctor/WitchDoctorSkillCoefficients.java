/*
 * Supplies the Witch Doctor's skill numbers. Each method except atksDisplayDamage hands
 * SkillCoefficients a fixed class key, a per-skill key and in-code figures, so each base damage,
 * per-level bonus and multiplier comes from one place. Flat numbers go through value, and
 * level-driven ones go through linear or scaled. Most skills have a Base and Bonus pair that a
 * caller combines, for example with atksDisplayDamage. The class holds no state and cannot be
 * instantiated, so calls can come in any order.
 */
package io.github.garrovex.classes.witchdoctor;

import io.github.garrovex.classes.skills.SkillCoefficients;

public final class WitchDoctorSkillCoefficients {

    private WitchDoctorSkillCoefficients() {
    }

    /**
     * Adds the two parts directly, so base 0.40 with bonus 0.30 gives 0.70. The atk0DisplayDamage
     * helpers of the Witherist and Wrestler classes instead scale the bonus by a tenth and
     * multiply it into the base.
     */
    public static double atksDisplayDamage(double baseDamage, double bonusDamage) {
        return baseDamage + bonusDamage;
    }

    public static double fangsBase() {
        // The trailing literal is the in-code figure handed to SkillCoefficients.value with this
        // key. What comes back when the key is set elsewhere is decided by that method.
        return SkillCoefficients.value("WitchDoctor", "Fangs.baseDamage", 0.40D);
    }

    public static double fangsBonus(int level) {
        // linear receives the level plus two figures, here 0.00 and 0.30. The other Bonus methods
        // below follow the same shape and differ only in key and second figure.
        return SkillCoefficients.linear("WitchDoctor", "Fangs.atksBonus.0_4_0_3", level, 0.00D, 0.30D);
    }

    public static double zoglinChargeBase() {
        return SkillCoefficients.value("WitchDoctor", "Fangs.zoglinChargeBaseDamage", 0.70D);
    }

    public static double zoglinChargeBonus(int level) {
        return SkillCoefficients.linear("WitchDoctor", "Fangs.atksBonus.0_7_0_9", level, 0.00D, 0.90D);
    }

    /**
     * This class defines only a Bonus for the rush and has no fangsRushBase.
     */
    public static double fangsRushBonus(int level) {
        return SkillCoefficients.linear("WitchDoctor", "Fangs.atksBonus.0_7_0_8", level, 0.00D, 0.80D);
    }

    public static double harvestBase() {
        return SkillCoefficients.value("WitchDoctor", "Harvest.baseDamage", 0.50D);
    }

    public static double harvestBonus(int level) {
        return SkillCoefficients.linear("WitchDoctor", "Harvest.atksBonus.0_5_0_56", level, 0.00D, 0.56D);
    }

    public static double vengefulSpiritBase() {
        return SkillCoefficients.value("WitchDoctor", "Harvest.vengefulSpiritBaseDamage", 0.70D);
    }

    public static double vengefulSpiritBonus(int level) {
        return SkillCoefficients.linear("WitchDoctor", "Harvest.atksBonus.0_7_0_76", level, 0.00D, 0.76D);
    }

    public static double wraithBase() {
        return SkillCoefficients.value("WitchDoctor", "Wraith.baseDamage", 0.20D);
    }

    public static double wraithBonus(int level) {
        return SkillCoefficients.linear("WitchDoctor", "Wraith.atksBonus.0_2_0_32", level, 0.00D, 0.32D);
    }

    public static double phantomSwoopBase() {
        return SkillCoefficients.value("WitchDoctor", "Wraith.phantomSwoopBaseDamage", 0.30D);
    }

    public static double phantomSwoopBonus(int level) {
        return SkillCoefficients.linear("WitchDoctor", "Wraith.atksBonus.0_3_0_342", level, 0.00D, 0.342D);
    }

    public static double phantomSwoopFinalBase() {
        return SkillCoefficients.value("WitchDoctor", "Wraith.phantomSwoopFinalBaseDamage", 0.50D);
    }

    public static double phantomSwoopFinalBonus(int level) {
        return SkillCoefficients.linear("WitchDoctor", "Wraith.atksBonus.0_5_0_442", level, 0.00D, 0.442D);
    }

    public static double wraithRushBase() {
        return SkillCoefficients.value("WitchDoctor", "Wraith.wraithRushBaseDamage", 3.60D);
    }

    public static double wraithRushBonus(int level) {
        return SkillCoefficients.linear("WitchDoctor", "Wraith.atksBonus.3_6_5_0", level, 0.00D, 5.00D);
    }

    public static double sacrificeBase() {
        return SkillCoefficients.value("WitchDoctor", "Wraith.sacrificeBaseDamage", 1.80D);
    }

    public static double sacrificeBonus(int level) {
        return SkillCoefficients.linear("WitchDoctor", "Wraith.atksBonus.1_8_2_5", level, 0.00D, 2.50D);
    }

    /**
     * This is the only call in this class that goes through scaled rather than linear, passing
     * 1.05 as its first figure and 0.04 as its second.
     */
    public static double bosouDamageMultiplier(int level) {
        return SkillCoefficients.scaled("WitchDoctor", "Bosou.1_05_0_04", level, 1.05D, 0.04D);
    }

    public static double bosouDamageTakenMultiplier(int level) {
        // Unlike the Bonus methods, this starts from a nonzero figure, 0.70, and passes a negative
        // step, -0.045, to linear. The armor display method below mirrors it with 1.30 and +0.045,
        // so editing one figure does not adjust the other.
        return SkillCoefficients.linear("WitchDoctor", "Bosou.damageTakenMultiplier", level, 0.70D, -0.045D);
    }

    public static double bosouArmorDisplayMultiplier(int level) {
        return SkillCoefficients.linear("WitchDoctor", "Bosou.armorDisplayMultiplier", level, 1.30D, 0.045D);
    }

    public static double forbiddenHexInvulnerableSeconds(int level) {
        return SkillCoefficients.linear("WitchDoctor", "Bosou.forbiddenHexInvulnerableSeconds", level, 0.00D, 0.5D);
    }

    public static double legbaDamageBonus(int level) {
        return SkillCoefficients.linear("WitchDoctor", "Legba.damageBonus", level, 0.00D, 0.585D);
    }

    public static double baronDamageMultiplier() {
        return SkillCoefficients.value("WitchDoctor", "Baron.damageMultiplier", 1.23D);
    }

    /**
     * The int fed to linear here is the one named playerLevel, not a skill level.
     */
    public static double baronDamageBonus(int playerLevel) {
        return SkillCoefficients.linear("WitchDoctor", "Baron.levelDamageBonus", playerLevel, 0.00D, 0.5D);
    }

    public static double hexDamageTakenMultiplier() {
        return SkillCoefficients.value("WitchDoctor", "Hex.damageTakenMultiplier", 1.15D);
    }

    public static double eternalMagicCircleBaseDamage() {
        return SkillCoefficients.value("WitchDoctor", "EternalMagicCircle.baseDamage", 35.0D);
    }

    /**
     * A fraction, 0.05 in code, returned as is; applying it to the accumulated damage is left to
     * the caller.
     */
    public static double eternalMagicCircleAccumulatedDamageMultiplier() {
        return SkillCoefficients.value("WitchDoctor", "EternalMagicCircle.accumulatedDamageMultiplier", 0.05D);
    }
}
