/*
 * Turns each Nobility skill and level into a number by calling SkillCoefficients.scaled with the
 * class name "Nobility", a key naming the skill, the level and two numeric arguments. The class
 * keeps no state, so its methods can be called in any order. How the level and the two numbers
 * combine is decided inside scaled.
 */
package io.github.garrovex.classes.nobility;

import io.github.garrovex.classes.skills.SkillCoefficients;

public final class NobilitySkillCoefficients {
    /**
     * The private constructor stops the class from being instantiated, so callers use it only
     * through its static methods.
     */
    private NobilitySkillCoefficients() {}

    /**
     * Each key is the skill name alone, and no two methods here share a key, so changing one entry
     * in SkillCoefficients affects only one method.
     */
    public static double assaultDamage(int level) { return SkillCoefficients.scaled("Nobility", "Assault", level, 0.35, 0.036); }
    public static double holdPositionDamage(int level) { return SkillCoefficients.scaled("Nobility", "HoldPosition", level, 0.1, 0.015); }
    public static double sprayAttackDamage(int level) { return SkillCoefficients.scaled("Nobility", "SprayAttack", level, 0.2, 0.015); }
    public static double downpourDamage(int level) { return SkillCoefficients.scaled("Nobility", "Downpour", level, 0.2, 0.026); }
    public static double waterWheelDamage(int level) { return SkillCoefficients.scaled("Nobility", "WaterWheel", level, 0.77, 0.04); }
    public static double releaseDamage(int level) { return SkillCoefficients.scaled("Nobility", "Release", level, 0.16, 0.05); }
    public static double eyesOfSeaDamage(int level) { return SkillCoefficients.scaled("Nobility", "EyesOfSea", level, 0.95, 0.52); }
    public static double stormDamage(int level) { return SkillCoefficients.scaled("Nobility", "Storm", level, 0.96, 0.0443); }
    public static double agentTurtleDamage(int level) { return SkillCoefficients.scaled("Nobility", "AgentTurtle", level, 0.3, 0.03); }
    /**
     * GuardianSupport is read through two keys, this CounterScale one and the Attack one below,
     * each with its own dotted sub-part. Both numeric arguments here are 1.0.
     */
    public static double guardianSupportCounterScale(int level) { return SkillCoefficients.scaled("Nobility", "GuardianSupport.CounterScale", level, 1.0, 1.0); }
    public static double guardianSupportAttackDamage(int level) { return SkillCoefficients.scaled("Nobility", "GuardianSupport.Attack", level, 0.56, 0.06); }
    public static double elderGuardianDamage(int level) { return SkillCoefficients.scaled("Nobility", "ElderGuardian", level, 0.8, 0.06); }
    public static double guardianCurseDamage(int level) { return SkillCoefficients.scaled("Nobility", "GuardianCurse", level, 0.33, 0.056); }
    public static double transitionDamage(int level) { return SkillCoefficients.scaled("Nobility", "Transition", level, 0.7, 0.03); }
    public static double axolotlSquadDamage(int level) { return SkillCoefficients.scaled("Nobility", "AxolotlSquad", level, 0.05, 0.016); }
    public static double dolphinSurfDamage(int level) { return SkillCoefficients.scaled("Nobility", "DolphinSurf", level, 0.36, 0.03); }
    /**
     * The result is named a multiplier rather than damage. Apart from the 1.0 of
     * GuardianSupport.CounterScale, its first argument, 1.15, is the only one in this class at or
     * above 1.
     */
    public static double markOfSeaDamageMultiplier(int level) { return SkillCoefficients.scaled("Nobility", "MarkOfSea", level, 1.15, 0.0636); }
}
