/*
 * Gives Paladin skill numbers, mostly in pairs. A Bonus method calls SkillCoefficients.linear with
 * 0.0 as the first number and a second number. A matching Damage method adds a base written in
 * code to that bonus through atksDisplayDamage. Each atksBonus key holds both numbers: for
 * example, "0_75_0_485" goes with a base of 0.75 and 0.485 passed to linear, so a base changed in
 * a Damage method should be matched in its key. Other entries come straight from linear, scaled or
 * value. judgeStackDamageMultiplier turns a stack count into a multiplier.
 */
package io.github.garrovex.classes.paladin;

import io.github.garrovex.classes.skills.SkillCoefficients;

public final class PaladinSkillCoefficients {
    /**
     * The private constructor stops the class from being instantiated, since every member is
     * static.
     */
    private PaladinSkillCoefficients() {}

    /**
     * A plain sum with no lookup. For example, if thrustBonus returns 0.97, thrustDamage gives 0.5
     * + 0.97 = 1.47. The base is always a literal in the caller, so only the bonus can change
     * through SkillCoefficients.
     */
    private static double atksDisplayDamage(double base, double bonus) {
        return base + bonus;
    }

    public static double thrustBonus(int level) { return SkillCoefficients.linear("Paladin", "Thrust.atksBonus.0_5_0_485", level, 0.000D, 0.485D); }
    public static double thrustDamage(int level) { return atksDisplayDamage(0.5D, thrustBonus(level)); }
    /**
     * Holy Smash and Holy Pile read keys under the Thrust.atksBonus prefix, as Thrust does.
     * Illumination and Doom do the same under Restraint, Aria and Sanctuary under Encourge, and
     * Judgement support and Griffon Jump under Judgement. The numbers in each key keep all the
     * entries distinct.
     */
    public static double holySmashBonus(int level) { return SkillCoefficients.linear("Paladin", "Thrust.atksBonus.0_75_0_485", level, 0.000D, 0.485D); }
    public static double holySmashDamage(int level) { return atksDisplayDamage(0.75D, holySmashBonus(level)); }
    public static double holyPileBonus(int level) { return SkillCoefficients.linear("Paladin", "Thrust.atksBonus.0_4_0_455", level, 0.000D, 0.455D); }
    public static double holyPileDamage(int level) { return atksDisplayDamage(0.4D, holyPileBonus(level)); }
    public static double restraintBonus(int level) { return SkillCoefficients.linear("Paladin", "Restraint.atksBonus.0_7_0_69", level, 0.000D, 0.69D); }
    public static double restraintDamage(int level) { return atksDisplayDamage(0.7D, restraintBonus(level)); }
    public static double illuminationBonus(int level) { return SkillCoefficients.linear("Paladin", "Restraint.atksBonus.0_12_0_12", level, 0.000D, 0.12D); }
    public static double illuminationDamage(int level) { return atksDisplayDamage(0.12D, illuminationBonus(level)); }
    public static double doomBonus(int level) { return SkillCoefficients.linear("Paladin", "Restraint.atksBonus.1_5_1_68", level, 0.000D, 1.68D); }
    public static double doomDamage(int level) { return atksDisplayDamage(1.5D, doomBonus(level)); }
    /**
     * Pray goes through scaled rather than linear, with 0.5 and 0.1. What that means for the level
     * is decided in SkillCoefficients.
     */
    public static double prayHealPerLevelMultiplier(int level) { return SkillCoefficients.scaled("Paladin", "Pray.0_5_0_1", level, 0.5D, 0.1D); }
    /**
     * Encourge absorption passes a nonzero first argument, 2.0, with 0.5 second, and it is not
     * added to any base. Its key "2_0_5" holds those two numbers.
     */
    public static double encourgeAbsorption(int level) { return SkillCoefficients.linear("Paladin", "Encourge.2_0_5", level, 2.0D, 0.5D); }
    public static double encourgeBonus(int level) { return SkillCoefficients.linear("Paladin", "Encourge.atksBonus.0_8_0_8", level, 0.000D, 0.8D); }
    public static double encourgeDamage(int level) { return atksDisplayDamage(0.8D, encourgeBonus(level)); }
    public static double ariaBonus(int level) { return SkillCoefficients.linear("Paladin", "Encourge.atksBonus.0_5_0_5", level, 0.000D, 0.5D); }
    public static double ariaDamage(int level) { return atksDisplayDamage(0.5D, ariaBonus(level)); }
    public static double sanctuaryBonus(int level) { return SkillCoefficients.linear("Paladin", "Encourge.atksBonus.0_55_0_68", level, 0.000D, 0.68D); }
    public static double sanctuaryDamage(int level) { return atksDisplayDamage(0.55D, sanctuaryBonus(level)); }
    /**
     * The party multiplier passes 1.0 first and 0.01 second to linear. It is a separate entry from
     * the Judgement atksBonus pair below.
     */
    public static double judgementPartyDamageMultiplier(int level) { return SkillCoefficients.linear("Paladin", "Judgement.1_0_01", level, 1.0D, 0.01D); }
    public static double judgementBonus(int level) { return SkillCoefficients.linear("Paladin", "Judgement.atksBonus.0_8_0_8", level, 0.000D, 0.8D); }
    public static double judgementDamage(int level) { return atksDisplayDamage(0.8D, judgementBonus(level)); }
    public static double judgementSupportBonus(int level) { return SkillCoefficients.linear("Paladin", "Judgement.atksBonus.1_1_1_2", level, 0.000D, 1.2D); }
    public static double judgementSupportDamage(int level) { return atksDisplayDamage(1.1D, judgementSupportBonus(level)); }
    public static double griffonJumpBonus(int level) { return SkillCoefficients.linear("Paladin", "Judgement.atksBonus.1_3_1_3", level, 0.000D, 1.3D); }
    public static double griffonJumpDamage(int level) { return atksDisplayDamage(1.3D, griffonJumpBonus(level)); }
    /**
     * Punish is split into three entries, each read under its own key: a fixed damage multiplier,
     * a level-based bonus from linear, and a player damage scale. Nothing in this class combines
     * them.
     */
    public static double punishDamageMultiplier() { return SkillCoefficients.value("Paladin", "Punish.baseDamageMultiplier", 1.5D); }
    public static double punishDamageBonus(int level) { return SkillCoefficients.linear("Paladin", "Punish.DamageBonus.0_1_5", level, 0.000D, 1.5D); }
    public static double punishPlayerDamageScale() { return SkillCoefficients.value("Paladin", "Punish.playerDamageScale", 0.5D); }
    public static double griffonPunishDamage(int level) { return SkillCoefficients.scaled("Paladin", "Punish.0_8_0_05", level, 0.8D, 0.05D); }
    public static double finalJudgementDamage() { return SkillCoefficients.value("Paladin", "FinalJudgement.damage", 1.5D); }
    public static double penanceDamage() { return SkillCoefficients.value("Paladin", "Penance.damage", 3.0D); }
    /**
     * Penance has a fixed damage number and a max-health ratio, both taken from value with no
     * level.
     */
    public static double penanceMaxHealthRatio() { return SkillCoefficients.value("Paladin", "Penance.maxHealthRatio", 0.01D); }
    public static double protectionDamageTakenMultiplier() { return SkillCoefficients.value("Paladin", "Protection.damageTakenMultiplier", 0.5D); }
    public static double protectionDamageMultiplier() { return SkillCoefficients.value("Paladin", "Protection.damageMultiplier", 1.3D); }
    /**
     * The key suffix "0_0_4383" holds the 0.0 and 0.4383 passed to linear. No base is added,
     * unlike the atksBonus pairs.
     */
    public static double protectionDamageBonus(int level) { return SkillCoefficients.linear("Paladin", "Protection.DamageBonus.0_0_4383", level, 0.0D, 0.4383D); }
    /**
     * Reads the per-stack rate through value, with 0.01 passed, on every call, then returns 1.0
     * plus rate times stacks. With a rate of 0.01, 0 stacks give 1.0 and 20 stacks give 1.2. The
     * result has no upper limit, and a negative count gives a value below 1.0.
     */
    public static double judgeStackDamageMultiplier(int stacks) { return 1.0D + (SkillCoefficients.value("Paladin", "Judgement.stackDamageMultiplier", 0.01D) * stacks); }
}
