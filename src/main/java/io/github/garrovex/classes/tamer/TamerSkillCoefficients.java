/*
 * Collects Tamer numbers for pets, taming, summoned mobs and player level bonuses as static
 * methods. Each one hands SkillCoefficients the class name "Tamer", a key and hard-coded numbers,
 * and returns the result unchanged. Methods that take a level go through scaled with two numbers.
 * The last group takes no level and goes through value with one number. Nothing is cached or
 * stored here, so the methods can be called in any order.
 */
package io.github.garrovex.classes.tamer;

import io.github.garrovex.classes.skills.SkillCoefficients;

public final class TamerSkillCoefficients {
    /**
     * The private constructor stops instances from being made, since every member is static.
     */
    private TamerSkillCoefficients() {}

    // Pet owner and mob training helpers.
    public static double tamingDamageMultiplier(int level) { return SkillCoefficients.scaled("Tamer", "Taming.Meta_1_0_058", level, 1.0, 0.058); }
    public static double tamingSmallSpeedMultiplier(int level) { return SkillCoefficients.scaled("Tamer", "Taming.Meta_1_0_01", level, 1.0, 0.01); }
    public static double tamingWolfSpeedMultiplier(int level) { return SkillCoefficients.scaled("Tamer", "Taming.Meta_1_0_015", level, 1.0, 0.015); }
    public static double tamingBeeDamageMultiplier(int level) { return SkillCoefficients.scaled("Tamer", "Taming.Meta_1_0_023", level, 1.0, 0.023); }
    public static double tamingPandaDamageMultiplier(int level) { return SkillCoefficients.scaled("Tamer", "Taming.Meta_1_0_02", level, 1.0, 0.02); }
    public static double tamingHealthMultiplier(int level) { return SkillCoefficients.scaled("Tamer", "Taming.Meta_1_0_1", level, 1.0, 0.1); }
    /**
     * Passes 1.0 for both numbers, under a key that does not spell out its numbers the way the
     * other Taming keys do.
     */
    public static double tamingLevelMultiplier(int level) { return SkillCoefficients.scaled("Tamer", "Taming.OnePlusLevel", level, 1.0, 1.0); }

    // Spidey.
    public static double spideyBaseDamage(int level) { return SkillCoefficients.scaled("Tamer", "Spidey.0_2_0_02", level, 0.2, 0.02); }
    public static double webSpreadBaseDamage(int level) { return SkillCoefficients.scaled("Tamer", "Spidey.0_6_0_04", level, 0.6, 0.04); }
    /**
     * spideyBiteBaseDamage and petPressBaseDamage pass the same 0.53 and 0.03 but read different
     * keys, so changing one leaves the other as it is.
     */
    public static double spideyBiteBaseDamage(int level) { return SkillCoefficients.scaled("Tamer", "Spidey.0_53_0_03", level, 0.53, 0.03); }

    // Pets.
    public static double petPressBaseDamage(int level) { return SkillCoefficients.scaled("Tamer", "Pets.0_53_0_03", level, 0.53, 0.03); }
    public static double leapBaseDamage(int level) { return SkillCoefficients.scaled("Tamer", "Pets.0_3_0_03", level, 0.3, 0.03); }
    public static double scratchBaseDamage(int level) { return SkillCoefficients.scaled("Tamer", "Pets.0_5_0_035", level, 0.5, 0.035); }
    /**
     * Uses a MetaHp key, unlike the damage methods around it, which encode only their numbers in
     * the key.
     */
    public static double petHealthBaseMultiplier(int level) { return SkillCoefficients.scaled("Tamer", "Pets.MetaHp_1_0_05", level, 1.0, 0.05); }
    public static double wolfBaseDamage(int level) { return SkillCoefficients.scaled("Tamer", "Pets.5_0_02", level, 5.0, 0.02); }
    public static double catBaseDamage(int level) { return SkillCoefficients.scaled("Tamer", "Pets.3_0_02", level, 3.0, 0.02); }
    public static double parrotDisplayDamage(int level) { return SkillCoefficients.scaled("Tamer", "Parrot.Display_3_0_01", level, 3.0, 0.01); }
    /**
     * parrotFlyingSpeed reads a Taming key rather than a Parrot key, while parrotDisplayDamage
     * uses the Parrot group with the same 3.0 and 0.01.
     */
    public static double parrotFlyingSpeed(int level) { return SkillCoefficients.scaled("Tamer", "Taming.3_0_01", level, 3.0, 0.01); }
    public static double foxOcelotBaseDamage(int level) { return SkillCoefficients.scaled("Tamer", "Pets.4_0_03", level, 4.0, 0.03); }

    // BeeHive.
    public static double beeBaseDamage(int level) { return SkillCoefficients.scaled("Tamer", "BeeHive.3_0_03", level, 3.0, 0.03); }
    public static double disruptionBaseDamage(int level) { return SkillCoefficients.scaled("Tamer", "BeeHive.0_2_0_01", level, 0.2, 0.01); }
    public static double hotChickenImpactDamage(int level) { return SkillCoefficients.scaled("Tamer", "BeeHive.0_38_0_036", level, 0.38, 0.036); }

    // CreepBomb.
    public static double creepBombBaseDamage(int level) { return SkillCoefficients.scaled("Tamer", "CreepBomb.0_08_0_07", level, 0.08, 0.07); }
    public static double creepBombExplosionBaseDamage(int level) { return SkillCoefficients.scaled("Tamer", "CreepBomb.0_85_0_08", level, 0.85, 0.08); }

    // PandaSweep.
    public static double pandaBaseDamage(int level) { return SkillCoefficients.scaled("Tamer", "PandaSweep.8_0_04", level, 8.0, 0.04); }
    public static double pandaSweepBaseDamage(int level) { return SkillCoefficients.scaled("Tamer", "PandaSweep.0_6_0_03", level, 0.6, 0.03); }
    /**
     * Passes 10.0 and 1.0 under a HealthMult key, which breaks the pattern of keys encoding their
     * numbers.
     */
    public static double pandaHealthBaseMultiplier(int level) { return SkillCoefficients.scaled("Tamer", "PandaSweep.HealthMult", level, 10.0, 1.0); }

    // Player level bonuses.
    public static double playerLevelHealthMultiplier(int level) { return SkillCoefficients.scaled("Tamer", "Player.LevelHpBonus", level, 1.0, 0.25); }
    public static double playerLevelSpeedMultiplier(int level) { return SkillCoefficients.scaled("Tamer", "Player.LevelSpeedBonus", level, 1.0, 0.01); }

    // Golem / dragon combat.
    public static double ironGolemSummonAttack(int level) { return SkillCoefficients.scaled("Tamer", "IronGolem.SummonAttack", level, 20.0, 0.08); }
    public static double golemSmashDamage(int level) { return SkillCoefficients.scaled("Tamer", "Taming.10_0_058", level, 10.0, 0.058); }
    public static double golemSmashDisplayDamage(int level) { return SkillCoefficients.scaled("Tamer", "Taming.GolemSmash_20_0_08", level, 20.0, 0.08); }
    public static double golemSmashSecondaryDisplayDamage(int level) { return SkillCoefficients.scaled("Tamer", "Taming.Meta_10_0_058", level, 10.0, 0.058); }
    public static double tamedDragonHitDamage(int level) { return SkillCoefficients.scaled("Tamer", "Taming.0_1_0_058", level, 0.1, 0.058); }

    // Press the Attack / global multipliers.
    public static double pressTheAttackProjectileMultiplier() { return SkillCoefficients.value("Tamer", "PressTheAttack.projectileDamageMultiplier", 0.05); }
    public static double animalDamageShareMultiplier() { return SkillCoefficients.value("Tamer", "PressTheAttack.animalDamageShareMultiplier", 0.68); }
    public static double animalDamageTakenMultiplier() { return SkillCoefficients.value("Tamer", "Animals.damageTakenMultiplier", 1.25); }
    public static double bossDamageMultiplier() { return SkillCoefficients.value("Tamer", "Boss.damageMultiplier", 2.2); }
}
