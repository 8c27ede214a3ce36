/*
 * Supplies the Hunter's damage multipliers and flat damages, each fetched from SkillCoefficients
 * under "Hunter" and a key. Mastery-dependent entries pass the mastery value to scaled or linear,
 * and the rest go through value. Callers get plain doubles, and nothing is cached here, so each
 * call repeats its lookup.
 */
package io.github.garrovex.classes.hunter;

import io.github.garrovex.classes.skills.SkillCoefficients;

public final class HunterSkillCoefficients {

    private HunterSkillCoefficients() {
    }

    public static double backattackDamageMultiplier() {
        return SkillCoefficients.value("Hunter", "Backattack.damageMultiplier", 1.5);
    }

    public static double dodgeFallDamageMultiplier() {
        return SkillCoefficients.value("Hunter", "Dodge.fallDamageMultiplier", 0.1);
    }

    public static double postureDamage() {
        return SkillCoefficients.value("Hunter", "Posture.damage", 1.0);
    }

    public static double huntingStartDamage(int mastery) {
        return SkillCoefficients.scaled("Hunter", "HuntingStart.1_0_0_055", mastery, 1.0, 0.055);
    }

    public static double dazeDamage(int mastery) {
        return SkillCoefficients.scaled("Hunter", "Daze.0_8_0_035", mastery, 0.8, 0.035);
    }

    public static double skullCrusherDamage(int mastery) {
        return SkillCoefficients.scaled("Hunter", "SkullCrusher.1_1_0_06", mastery, 1.1, 0.06);
    }

    public static double rageDamage() {
        return SkillCoefficients.value("Hunter", "Rage.damage", 27.1);
    }

    public static double executeDamage() {
        return SkillCoefficients.value("Hunter", "Execute.damage", 33.2);
    }

    public static double atrocityMaxHealthDamageRatio(int mastery) {
        // Ratio form of the max-health share; atrocityMaxHealthDamagePercent reports the same
        // number times 100.
        return SkillCoefficients.linear("Hunter", "Atrocity.0_05_0_0002", mastery, 0.05, 0.0002);
    }

    public static double atrocityMaxHealthDamagePercent(int mastery) {
        // A ratio of 0.05 is reported as 5.0.
        return atrocityMaxHealthDamageRatio(mastery) * 100.0;
    }

    public static double atrocityDamageMultiplier(int mastery) {
        return SkillCoefficients.scaled("Hunter", "Atrocity.1_15_0_0576", mastery, 1.15, 0.0576);
    }

    public static double atrocityUnchargedDamageMultiplier(int mastery) {
        // Passes 0.5 where atrocityDamageMultiplier passes 1.15, with the same 0.0576 step, under
        // a separate key.
        return SkillCoefficients.scaled("Hunter", "Atrocity.0_5_0_0576", mastery, 0.5, 0.0576);
    }

    public static double armorDamageTakenMultiplier() {
        return SkillCoefficients.value("Hunter", "Armor.damageTakenMultiplier", 1.6);
    }

    public static double bossDamageMultiplier() {
        return SkillCoefficients.value("Hunter", "Boss.damageMultiplier", 2.5);
    }
}
