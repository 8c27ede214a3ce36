/*
 * Supplies Fire Mage damage coefficients and multipliers by asking SkillCoefficients under the
 * "FireMage" key. Level-driven values go through scaled with a start and a per-level number, while
 * fixed values go through value with a single literal. The Hot Body passive combines both kinds: a
 * level-scaled damage multiplier plus aura damage and damage-taken figures that are computed here
 * from a stack count.
 */
package io.github.garrovex.classes.firemage;

import io.github.garrovex.classes.skills.SkillCoefficients;

/**
 * 불마법사 전 스킬/패시브/궁극기의 피해계수를 SkillCoefficients(FireMage)에서 읽는다.
 * 값이 없으면 코드 기본값을 쓴다.
 */
public final class FireMageSkillCoefficients {

    /**
     * Only static members exist, so the private constructor keeps the class from being
     * instantiated.
     */
    private FireMageSkillCoefficients() {}

    // ── 스킬 ──────────────────────────────────────────────────────────────
    public static double eruptionDamage(int lv)        { return SkillCoefficients.scaled("FireMage", "Eruption.damage", lv, 0.032, 0.04); }
    /**
     * Every skill line passes scaled two literals in the same order, start then per-level amount,
     * which are the numbers a maintainer tunes when no stored value applies.
     */
    public static double flowingLavaDamage(int lv)     { return SkillCoefficients.scaled("FireMage", "FlowingLava.damage", lv, 0.02, 0.035); }
    public static double ringDamage(int lv)            { return SkillCoefficients.scaled("FireMage", "Ring.damage", lv, 0.2, 0.045); }
    public static double sunClutchDamage(int lv)       { return SkillCoefficients.scaled("FireMage", "SunClutch.damage", lv, 0.6, 0.057); }
    public static double volcanicStormDamage(int lv)   { return SkillCoefficients.scaled("FireMage", "VolcanicStorm.damage", lv, 0.25, 0.047); }
    public static double fireballDamage(int lv)        { return SkillCoefficients.scaled("FireMage", "Fireball.damage", lv, 0.25, 0.04); }
    public static double magmaBlockDamage(int lv)      { return SkillCoefficients.scaled("FireMage", "MagmaBlock.damage", lv, 0.39, 0.054); }
    public static double spreadDamage(int lv)          { return SkillCoefficients.scaled("FireMage", "Spread.damage", lv, 0.5, 0.08); }
    public static double breathDamage(int lv)          { return SkillCoefficients.scaled("FireMage", "Breath.damage", lv, 0.4, 0.05); }
    public static double lavaShowerDamage(int lv)      { return SkillCoefficients.scaled("FireMage", "LavaShower.damage", lv, 0.3, 0.05); }
    public static double lavaBoomDamage(int lv)        { return SkillCoefficients.scaled("FireMage", "LavaBoom.damage", lv, 0.24, 0.05); }
    public static double aliveFlameDamage(int lv)      { return SkillCoefficients.scaled("FireMage", "AliveFlame.damage", lv, 0.07, 0.016); }
    public static double fireStrikeDamage(int lv)      { return SkillCoefficients.scaled("FireMage", "FireStrike.damage", lv, 0.36, 0.034); }
    public static double sunlightSpearImpactDamage(int lv) { return SkillCoefficients.scaled("FireMage", "SunlightSpear.impactDamage", lv, 1.4, 0.05); }
    /**
     * Sunlight Spear reads impact and burn from separate paths, so each part can be tuned without
     * touching the other.
     */
    public static double sunlightSpearBurnDamage(int lv)   { return SkillCoefficients.scaled("FireMage", "SunlightSpear.burnDamage", lv, 0.153, 0.015); }

    // ── 패시브 (레벨 기반) ────────────────────────────────────────────────
    public static double hotBodyDamageMultiplier(int lv) { return SkillCoefficients.scaled("FireMage", "HotBody.damageMultiplier", lv, 1.0, 0.044); }

    // ── 패시브·궁극기 (고정 수치) ─────────────────────────────────────────
    public static double phoenixDamage()            { return SkillCoefficients.value("FireMage", "Phoenix.damage", 3.5); }
    /**
     * Has no level parameter, so it stays constant across levels the same way the Phoenix value
     * does.
     */
    public static double secondSunRepeatedDamage()  { return SkillCoefficients.value("FireMage", "SecondSun.repeatedDamage", 0.10); }

    /** 스택 1개당 오라 피해. */
    public static double hotBodyAuraDamagePerStack() {
        return SkillCoefficients.value("FireMage", "HotBody.auraDamagePerStack", 0.03);
    }

    /**
     * Scales linearly with stacks: at 0.03 per stack, 4 stacks give 0.12 and 0 stacks give 0.
     */
    public static double hotBodyAuraDamage(int stacks) { return hotBodyAuraDamagePerStack() * stacks; }

    /** 스택마다 감소량만큼 줄어든 받는 피해 배율. */
    public static double hotBodyDamageTakenMultiplier(int stacks) {
        // The method does not clamp its result: at 0.12 per stack, 5 stacks give 0.4, 8 give 0.04
        // and 9 give -0.08, so callers must bound stacks if they need a multiplier of zero or
        // more.
        return 1.0 - hotBodyDamageReductionPerStack() * stacks;
    }

    public static double hotBodyDamageReductionPerStack() {
        return SkillCoefficients.value("FireMage", "HotBody.damageReductionPerStack", 0.12);
    }

    public static double solarForceDamageTakenMultiplier() {
        // Returned directly as a damage-taken multiplier, not derived from stacks or level.
        return SkillCoefficients.value("FireMage", "SolarForce.damageTakenMultiplier", 0.6);
    }
}
