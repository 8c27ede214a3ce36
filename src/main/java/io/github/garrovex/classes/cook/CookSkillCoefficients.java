/*
 * Supplies Cook skill damage figures as static lookups forwarded to SkillCoefficients under the
 * "Cook" section, plus a fire element id and a fixed Limit2 combo multiplier. Each skill comes as
 * a pair: a Base method that reads one constant through value, and a Bonus method that passes a
 * level to linear with 0.0 as the first default and a per-skill second default. SpecialMenu and
 * HellKitchen bonuses take the player level instead of a skill level. Saturation splits into a
 * multiplier and a separately named cookery bonus. limit2Combo is plain arithmetic that never
 * consults SkillCoefficients: a base of 0.4 times 1.35 gives 0.54.
 */
package io.github.garrovex.classes.cook;

import io.github.garrovex.classes.skills.SkillCoefficients;

/**
 * Cook skill damage coefficients, resolved through {@link SkillCoefficients}
 * with the defaults given here.
 */
public final class CookSkillCoefficients {

    /** Fire element id. */
    public static final int FIRE_ELEMENT = 10;

    /**
     * Private constructor prevents instances; every member of the class is static.
     */
    private CookSkillCoefficients() {}

    /** Multiplier applied by {@link #limit2Combo(double)}. */
    private static final double LIMIT2_COMBO_MULT = 1.35;

    /**
     * Base takes no level; the level-dependent part is the separate Bonus lookup under its own
     * key.
     */
    public static double grilledDishesBase()              { return SkillCoefficients.value("Cook", "GrilledDishes.baseDamage", 0.15); }
    /**
     * The first default is 0.0 and the second is 0.15; the Bonus second default often equals the
     * Base default, as it does here.
     */
    public static double grilledDishesBonus(int level)    { return SkillCoefficients.linear("Cook", "GrilledDishes.bonusDamage", level, 0.0, 0.15); }

    public static double mushSpaBase()                    { return SkillCoefficients.value("Cook", "MushSpa.baseDamage", 0.3); }
    public static double mushSpaBonus(int level)          { return SkillCoefficients.linear("Cook", "MushSpa.bonusDamage", level, 0.0, 0.3); }

    public static double dessertRainBase()                { return SkillCoefficients.value("Cook", "DessertRain.baseDamage", 0.07); }
    /**
     * The Bonus second default 0.08 differs from the 0.07 base, unlike the GrilledDishes and
     * MushSpa pairs.
     */
    public static double dessertRainBonus(int level)      { return SkillCoefficients.linear("Cook", "DessertRain.bonusDamage", level, 0.0, 0.08); }

    public static double berrySaladBase()                 { return SkillCoefficients.value("Cook", "BerrySalad.baseDamage", 0.35); }
    /**
     * Here the Bonus second default, 0.3, is below the 0.35 base.
     */
    public static double berrySaladBonus(int level)       { return SkillCoefficients.linear("Cook", "BerrySalad.bonusDamage", level, 0.0, 0.3); }

    /** Bonus scales with player level. */
    public static double specialMenuBase()                { return SkillCoefficients.value("Cook", "SpecialMenu.baseDamage", 0.43); }
    /**
     * Takes the player level rather than a skill level, and reads the separate levelBonusDamage
     * key instead of bonusDamage.
     */
    public static double specialMenuBonus(int playerLevel) { return SkillCoefficients.linear("Cook", "SpecialMenu.levelBonusDamage", playerLevel, 0.0, 0.08); }

    /** Bonus scales with player level. */
    public static double hellKitchenBase()                { return SkillCoefficients.value("Cook", "HellKitchen.baseDamage", 0.6); }
    /**
     * Same player-level pattern as SpecialMenu, with its own levelBonusDamage key and a 0.10
     * second default.
     */
    public static double hellKitchenBonus(int playerLevel) { return SkillCoefficients.linear("Cook", "HellKitchen.levelBonusDamage", playerLevel, 0.0, 0.10); }

    /**
     * A plain multiplier with a 1.8 default, not a damage fraction; its level bonus is in
     * cookeryBonusDamage.
     */
    public static double saturationDamageMultiplier()     { return SkillCoefficients.value("Cook", "Saturation.damageMultiplier", 1.8); }
    /**
     * Named cookery but keyed as Saturation.bonusDamage, so a search for a Cookery key will not
     * find it.
     */
    public static double cookeryBonusDamage(int level)    { return SkillCoefficients.linear("Cook", "Saturation.bonusDamage", level, 0.0, 0.43); }

    /** Applies the Limit2 combo multiplier to a base damage value. */
    public static double limit2Combo(double base) { return base * LIMIT2_COMBO_MULT; }

    /**
     * PanWhirl, KnifeFlurry and LadleSwing follow the pair pattern, with each Bonus second default
     * below its base: 0.12 against 0.18, 0.08 against 0.12, and 0.14 against 0.22.
     */
    public static double panWhirlBase()                   { return SkillCoefficients.value("Cook", "PanWhirl.baseDamage", 0.18); }
    public static double panWhirlBonus(int level)         { return SkillCoefficients.linear("Cook", "PanWhirl.bonusDamage", level, 0.0, 0.12); }
    public static double knifeFlurryBase()                { return SkillCoefficients.value("Cook", "KnifeFlurry.baseDamage", 0.12); }
    public static double knifeFlurryBonus(int level)      { return SkillCoefficients.linear("Cook", "KnifeFlurry.bonusDamage", level, 0.0, 0.08); }
    public static double ladleSwingBase()                 { return SkillCoefficients.value("Cook", "LadleSwing.baseDamage", 0.22); }
    public static double ladleSwingBonus(int level)       { return SkillCoefficients.linear("Cook", "LadleSwing.bonusDamage", level, 0.0, 0.14); }
    /**
     * From ChocolateTower to the end of the class, each pair's Bonus second default equals its
     * Base default.
     */
    public static double chocolateTowerBase()             { return SkillCoefficients.value("Cook", "ChocolateTower.baseDamage", 0.09); }
    public static double chocolateTowerBonus(int level)   { return SkillCoefficients.linear("Cook", "ChocolateTower.bonusDamage", level, 0.0, 0.09); }
    public static double cheeseFountainBase()             { return SkillCoefficients.value("Cook", "CheeseFountain.baseDamage", 0.1); }
    public static double cheeseFountainBonus(int level)   { return SkillCoefficients.linear("Cook", "CheeseFountain.bonusDamage", level, 0.0, 0.1); }

    /**
     * Stockpot, GiantMelon, ChocolateTower and FireShow share names with CookFollowUpRegistry
     * chains, but these methods only read coefficients and hold no chain state.
     */
    public static double stockpotBase()                   { return SkillCoefficients.value("Cook", "Stockpot.baseDamage", 0.32); }
    public static double stockpotBonus(int level)         { return SkillCoefficients.linear("Cook", "Stockpot.bonusDamage", level, 0.0, 0.32); }
    public static double overflowBase()                   { return SkillCoefficients.value("Cook", "Overflow.baseDamage", 0.34); }
    public static double overflowBonus(int level)         { return SkillCoefficients.linear("Cook", "Overflow.bonusDamage", level, 0.0, 0.34); }
    public static double melonWallBase()                  { return SkillCoefficients.value("Cook", "MelonWall.baseDamage", 0.28); }
    public static double melonWallBonus(int level)        { return SkillCoefficients.linear("Cook", "MelonWall.bonusDamage", level, 0.0, 0.28); }
    /**
     * At 0.45, GiantMelon has the largest defaults among the pairs from PanWhirl onward.
     */
    public static double giantMelonBase()                 { return SkillCoefficients.value("Cook", "GiantMelon.baseDamage", 0.45); }
    public static double giantMelonBonus(int level)       { return SkillCoefficients.linear("Cook", "GiantMelon.bonusDamage", level, 0.0, 0.45); }
    public static double melonTornadoBase()               { return SkillCoefficients.value("Cook", "MelonTornado.baseDamage", 0.12); }
    public static double melonTornadoBonus(int level)     { return SkillCoefficients.linear("Cook", "MelonTornado.bonusDamage", level, 0.0, 0.12); }
    public static double fireShowBase()                   { return SkillCoefficients.value("Cook", "FireShow.baseDamage", 0.14); }
    public static double fireShowBonus(int level)         { return SkillCoefficients.linear("Cook", "FireShow.bonusDamage", level, 0.0, 0.14); }
    /**
     * Last pair; nothing in the class lists its methods, so adding a skill means writing a new
     * Base and Bonus method with their own key strings.
     */
    public static double maillardSkillBase()              { return SkillCoefficients.value("Cook", "MaillardSkill.baseDamage", 0.16); }
    public static double maillardSkillBonus(int level)    { return SkillCoefficients.linear("Cook", "MaillardSkill.bonusDamage", level, 0.0, 0.16); }
}
