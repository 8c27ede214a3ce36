/*
 * Supplies the Illusionist's damage values, all under "Illusionist". Mastery-based skills pass
 * mastery plus two literals to SkillCoefficients.scaled, while fixed multipliers and damages go
 * through value. Several keys sit under another skill's prefix: encore and penetration under
 * Trick, magnify and juggling under JackoLantern, and shuffle under Distortion. Searching for a
 * skill's own name will therefore not find its key.
 */
package io.github.garrovex.classes.illusionist;

import io.github.garrovex.classes.skills.SkillCoefficients;

public final class IllusionistSkillCoefficients {

    private IllusionistSkillCoefficients() {
    }

    public static double trickDamage(int mastery) {
        return SkillCoefficients.scaled("Illusionist", "Trick.0_66_0_0535", mastery, 0.66, 0.0535);
    }

    public static double encoreDamage(int mastery) {
        return SkillCoefficients.scaled("Illusionist", "Trick.0_8_0_0535", mastery, 0.8, 0.0535);
    }

    public static double penetrationDamage(int mastery) {
        return SkillCoefficients.scaled("Illusionist", "Trick.0_24_0_035", mastery, 0.24, 0.035);
    }

    public static double jackoLanternDamage(int mastery) {
        return SkillCoefficients.scaled("Illusionist", "JackoLantern.0_68_0_062", mastery, 0.68, 0.062);
    }

    public static double magnifyDamage(int mastery) {
        return SkillCoefficients.scaled("Illusionist", "JackoLantern.0_7_0_062", mastery, 0.7, 0.062);
    }

    public static double jugglingDamage(int mastery) {
        return SkillCoefficients.scaled("Illusionist", "JackoLantern.0_15_0_022", mastery, 0.15, 0.022);
    }

    public static double distortionDamage(int mastery) {
        return SkillCoefficients.scaled("Illusionist", "Distortion.1_626_0_0835", mastery, 1.626, 0.0835);
    }

    public static double shuffleDamage(int mastery) {
        return SkillCoefficients.scaled("Illusionist", "Distortion.1_1_0_05", mastery, 1.1, 0.05);
    }

    public static double surpriseDamageMultiplier(int mastery) {
        // Starts from 1.0 with a 0.056 step, and is the only key here carrying the Meta segment.
        return SkillCoefficients.scaled("Illusionist", "Surprise.Meta.1_0_056", mastery, 1.0, 0.056);
    }

    public static double manipulationDamageMultiplier() {
        return SkillCoefficients.value("Illusionist", "Manipulation.damageMultiplier", 1.15);
    }

    public static double espDamageMultiplier() {
        return SkillCoefficients.value("Illusionist", "ESP.damageMultiplier", 1.56);
    }

    public static double theVoidDamage() {
        return SkillCoefficients.value("Illusionist", "TheVoid.damage", 15.6);
    }

    public static double hypnosisDamageMultiplier() {
        return SkillCoefficients.value("Illusionist", "Hypnosis.damageMultiplier", 2.1);
    }

    public static double finaleBonusDamageMultiplier(double playerDamage) {
        // Adds two separate lookups, the second scaled by playerDamage: with 0.04 and 0.0001, a
        // playerDamage of 200 yields 0.04 + 0.02 = 0.06.
        return SkillCoefficients.value("Illusionist", "Finale.baseDamageMultiplier", 0.04)
                + playerDamage * SkillCoefficients.value("Illusionist", "Finale.playerDamageScale", 0.0001);
    }
}
