/*
 * Supplies the Wrestler's skill numbers by handing SkillCoefficients the class key, a per-skill
 * key and in-code figures. Moves with a DisplayDamage method read a Base and a level-driven Bonus
 * and pass both through atk0DisplayDamage, which multiplies the base by one plus a tenth of the
 * bonus. Several Bonus methods take a parameter named after another move's level, such as
 * armThrowLevel, while other moves are flat values with no level at all. The class is stateless
 * and cannot be instantiated.
 */
package io.github.garrovex.classes.wrestler;

import io.github.garrovex.classes.skills.SkillCoefficients;

public final class WrestlerSkillCoefficients {

    private WrestlerSkillCoefficients() {
    }

    /**
     * Uses the same formula as the Witherist helper. Base 0.97 with bonus 0.915 gives 0.97 ×
     * 1.0915 = 1.058755.
     */
    public static double atk0DisplayDamage(double baseDamage, double bonusDamage) {
        return baseDamage * (1.0D + bonusDamage * 0.1D);
    }

    public static double tackleDamage() {
        return SkillCoefficients.value("Wrestler", "Tackle.damage", 1.0D);
    }

    public static double poundingDamage() {
        return SkillCoefficients.value("Wrestler", "Pounding.damage", 1.0D);
    }

    public static double armThrowBase() {
        return SkillCoefficients.value("Wrestler", "ArmThrow.baseDamage", 0.97D);
    }

    public static double armThrowBonus(int level) {
        return SkillCoefficients.linear("Wrestler", "ArmThrow.atk0Bonus.0_97_0_915", level, 0.00D, 0.915D);
    }

    public static double armThrowDisplayDamage(int level) {
        return atk0DisplayDamage(armThrowBase(), armThrowBonus(level));
    }

    public static double pileDriverBase() {
        return SkillCoefficients.value("Wrestler", "PileDriver.baseDamage", 1.35D);
    }

    /**
     * The int handed to linear here is the one named armThrowLevel, and pileDriverDisplayDamage
     * forwards that same int unchanged.
     */
    public static double pileDriverBonus(int armThrowLevel) {
        return SkillCoefficients.linear("Wrestler", "PileDriver.atk0Bonus", armThrowLevel, 0.00D, 1.20D);
    }

    public static double pileDriverDisplayDamage(int armThrowLevel) {
        return atk0DisplayDamage(pileDriverBase(), pileDriverBonus(armThrowLevel));
    }

    public static double chokeSlamBase() {
        return SkillCoefficients.value("Wrestler", "ChokeSlam.baseDamage", 1.02D);
    }

    public static double chokeSlamBonus(int level) {
        return SkillCoefficients.linear("Wrestler", "ChokeSlam.atk0Bonus.1_02_1_1", level, 0.00D, 1.10D);
    }

    public static double chokeSlamDisplayDamage(int level) {
        return atk0DisplayDamage(chokeSlamBase(), chokeSlamBonus(level));
    }

    /**
     * DDT, like the muscle bomb, slam-to-blow, stomp and the later finishers, is a flat number
     * from value with no level input.
     */
    public static double ddtDamage() {
        return SkillCoefficients.value("Wrestler", "Ddt.damage", 2.8D);
    }

    public static double suplexBase() {
        return SkillCoefficients.value("Wrestler", "Suplex.baseDamage", 1.27D);
    }

    public static double suplexBonus(int level) {
        return SkillCoefficients.linear("Wrestler", "Suplex.atk0Bonus.1_27_1_25", level, 0.00D, 1.25D);
    }

    public static double suplexDisplayDamage(int level) {
        return atk0DisplayDamage(suplexBase(), suplexBonus(level));
    }

    public static double backDropBase() {
        return SkillCoefficients.value("Wrestler", "BackDrop.baseDamage", 1.55D);
    }

    public static double backDropBonus(int suplexLevel) {
        return SkillCoefficients.linear("Wrestler", "BackDrop.atk0Bonus", suplexLevel, 0.00D, 1.45D);
    }

    public static double backDropDisplayDamage(int suplexLevel) {
        return atk0DisplayDamage(backDropBase(), backDropBonus(suplexLevel));
    }

    public static double guillotineChokeBase() {
        return SkillCoefficients.value("Wrestler", "GuillotineChoke.baseDamage", 1.60D);
    }

    public static double guillotineChokeBonus(int level) {
        return SkillCoefficients.linear("Wrestler", "GuillotineChoke.atk0Bonus.1_6_1_65", level, 0.00D, 1.65D);
    }

    public static double guillotineChokeDisplayDamage(int level) {
        return atk0DisplayDamage(guillotineChokeBase(), guillotineChokeBonus(level));
    }

    public static double somersaultBase() {
        return SkillCoefficients.value("Wrestler", "Somersault.baseDamage", 1.45D);
    }

    public static double somersaultBonus(int guillotineLevel) {
        return SkillCoefficients.linear("Wrestler", "Somersault.atk0Bonus", guillotineLevel, 0.00D, 1.35D);
    }

    public static double somersaultDisplayDamage(int guillotineLevel) {
        return atk0DisplayDamage(somersaultBase(), somersaultBonus(guillotineLevel));
    }

    public static double moonSaultBase() {
        return SkillCoefficients.value("Wrestler", "MoonSault.baseDamage", 1.90D);
    }

    public static double moonSaultBonus(int guillotineLevel) {
        return SkillCoefficients.linear("Wrestler", "MoonSault.atk0Bonus", guillotineLevel, 0.00D, 1.80D);
    }

    public static double moonSaultDisplayDamage(int guillotineLevel) {
        return atk0DisplayDamage(moonSaultBase(), moonSaultBonus(guillotineLevel));
    }

    public static double muscleBombDamage() {
        return SkillCoefficients.value("Wrestler", "MuscleBomb.damage", 6.0D);
    }

    public static double slamToBlowDamage() {
        return SkillCoefficients.value("Wrestler", "SlamToBlow.damage", 4.5D);
    }

    public static double stompDamage() {
        return SkillCoefficients.value("Wrestler", "Stomp.damage", 7.0D);
    }

    public static double rearNakedChokeBase() {
        return SkillCoefficients.value("Wrestler", "RearNakedChoke.baseDamage", 2.80D);
    }

    /**
     * Takes the int named chokeSlamLevel rather than a level of its own, as powerbombBonus does
     * with giantSwingLevel.
     */
    public static double rearNakedChokeBonus(int chokeSlamLevel) {
        return SkillCoefficients.linear("Wrestler", "RearNakedChoke.atk0Bonus", chokeSlamLevel, 0.00D, 1.60D);
    }

    public static double rearNakedChokeDisplayDamage(int chokeSlamLevel) {
        return atk0DisplayDamage(rearNakedChokeBase(), rearNakedChokeBonus(chokeSlamLevel));
    }

    public static double powerbombBase() {
        return SkillCoefficients.value("Wrestler", "Powerbomb.baseDamage", 2.40D);
    }

    public static double powerbombBonus(int giantSwingLevel) {
        return SkillCoefficients.linear("Wrestler", "Powerbomb.atk0Bonus", giantSwingLevel, 0.00D, 1.90D);
    }

    public static double powerbombDisplayDamage(int giantSwingLevel) {
        return atk0DisplayDamage(powerbombBase(), powerbombBonus(giantSwingLevel));
    }

    public static double giantSwingBase() {
        return SkillCoefficients.value("Wrestler", "GiantSwing.baseDamage", 2.20D);
    }

    public static double giantSwingBonus(int level) {
        return SkillCoefficients.linear("Wrestler", "GiantSwing.atk0Bonus.2_2_1_99", level, 0.00D, 1.99D);
    }

    public static double giantSwingDisplayDamage(int level) {
        return atk0DisplayDamage(giantSwingBase(), giantSwingBonus(level));
    }

    /**
     * Unlike the Bonus methods, linear starts here from 1.2 rather than 0.00, with 0.18 as its
     * second figure. The result is returned directly with no atk0DisplayDamage step.
     */
    public static double whirlwindDamage(int giantSwingLevel) {
        return SkillCoefficients.linear("Wrestler", "Whirlwind.damage", giantSwingLevel, 1.2D, 0.18D);
    }

    public static double takeDownDamageMultiplier(int level) {
        // Goes through scaled instead of linear, with 1.43 and 0.041 as its figures.
        return SkillCoefficients.scaled("Wrestler", "TakeDown.1_43_0_041", level, 1.43D, 0.041D);
    }

    public static double fighterOnTheRingShockRadiusScale(int takeDownLevel) {
        // The per-level step is itself read through value, with 0.0001 as the in-code figure.
        double perLevel = SkillCoefficients.value("Wrestler", "FighterOnTheRing.shockRadiusPerLevel", 0.0001D);
        // A negative level is clamped to 0, so it yields exactly 1.0. With a step of 0.0001, level
        // 20 gives 1 + 0.002 = 1.002.
        return 1.0D + perLevel * Math.max(0, takeDownLevel);
    }

    public static double imanariRollDamage() {
        return SkillCoefficients.value("Wrestler", "ImanariRoll.damage", 3.5D);
    }

    public static double imanariRollShockwaveDamage() {
        return SkillCoefficients.value("Wrestler", "ImanariRoll.shockwaveDamage", 5.5D);
    }

    /**
     * Heel hook and cyclone driver carry the largest flat figures in this class, 22 and 36.
     */
    public static double heelHookDamage() {
        return SkillCoefficients.value("Wrestler", "HeelHook.damage", 22.0D);
    }

    public static double cycloneDriverDamage() {
        return SkillCoefficients.value("Wrestler", "CycloneDriver.damage", 36.0D);
    }
}
