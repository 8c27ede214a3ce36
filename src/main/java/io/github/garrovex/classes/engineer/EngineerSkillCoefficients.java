/*
 * Supplies every Engineer damage and multiplier number by asking SkillCoefficients for a value
 * under the "Engineer" key and a property path, always passing literal defaults alongside. Most
 * skills come as a triple: a flat Base read with value, a level-driven Bonus read with linear, and
 * a Damage method that feeds both into atk0DisplayDamage. A few entries skip that triple: two
 * level-scaled multipliers, a fall-damage rate and a fixed ultimate value. Nothing is cached, so
 * each call reads SkillCoefficients again.
 */
package io.github.garrovex.classes.engineer;

import io.github.garrovex.classes.skills.SkillCoefficients;

/**
 * 엔지니어 전 스킬/패시브/궁극기의 수치를 SkillCoefficients(Engineer)에서 읽는다.
 * 값이 없으면 여기 적힌 기본값을 쓴다.
 *
 * 피해 공식 규약:
 *   공격력0 표시 피해량 = 기본계수 * (1 + 0.1*보너스값)
 */
public final class EngineerSkillCoefficients {

    /**
     * Only static members exist, so the private constructor keeps the class from being
     * instantiated.
     */
    private EngineerSkillCoefficients() {}

    // ── 스킬 ──────────────────────────────────────────────────────────────
    public static double dispenserBase()         { return SkillCoefficients.value("Engineer", "Dispenser.baseDamage", 0.06); }
    public static double dispenserBonus(int lv)  { return SkillCoefficients.linear("Engineer", "Dispenser.bonusDamage", lv, 0.0, 0.06); }
    /**
     * Damage methods call Base and Bonus and combine them, so changing either property path
     * changes the combined figure too; every Bonus call passes start 0.0 and a per-skill step.
     */
    public static double dispenserDamage(int lv) { return atk0DisplayDamage(dispenserBase(), dispenserBonus(lv)); }

    public static double observerBase()          { return SkillCoefficients.value("Engineer", "Observer.baseDamage", 0.10); }
    /**
     * Observer uses the same start 0.0 as the other Bonus lines but its own property path, so
     * tuning it leaves the Dispenser numbers alone.
     */
    public static double observerBonus(int lv)   { return SkillCoefficients.linear("Engineer", "Observer.bonusDamage", lv, 0.0, 0.06); }
    public static double observerDamage(int lv)  { return atk0DisplayDamage(observerBase(), observerBonus(lv)); }

    public static double factoryBase()           { return SkillCoefficients.value("Engineer", "Factory.baseDamage", 0.34); }
    public static double factoryBonus(int lv)    { return SkillCoefficients.linear("Engineer", "Factory.bonusDamage", lv, 0.0, 0.40); }
    public static double factoryDamage(int lv)   { return atk0DisplayDamage(factoryBase(), factoryBonus(lv)); }

    public static double xrayBase()              { return SkillCoefficients.value("Engineer", "XRay.baseDamage", 0.32); }
    public static double xrayBonus(int lv)       { return SkillCoefficients.linear("Engineer", "XRay.bonusDamage", lv, 0.0, 0.24); }
    public static double xrayDamage(int lv)      { return atk0DisplayDamage(xrayBase(), xrayBonus(lv)); }

    public static double empBase()               { return SkillCoefficients.value("Engineer", "EMP.baseDamage", 0.70); }
    public static double empBonus(int lv)        { return SkillCoefficients.linear("Engineer", "EMP.bonusDamage", lv, 0.0, 0.57); }
    public static double empDamage(int lv)       { return atk0DisplayDamage(empBase(), empBonus(lv)); }

    public static double gravityShiftBase()            { return SkillCoefficients.value("Engineer", "GravityShift.baseDamage", 0.76); }
    public static double gravityShiftBonus(int lv)     { return SkillCoefficients.linear("Engineer", "GravityShift.bonusDamage", lv, 0.0, 0.45); }
    public static double gravityShiftDamage(int lv)    { return atk0DisplayDamage(gravityShiftBase(), gravityShiftBonus(lv)); }

    public static double gravitonPrimaryBase()         { return SkillCoefficients.value("Engineer", "Graviton.primaryBaseDamage", 0.12); }
    public static double gravitonPrimaryBonus(int lv)  { return SkillCoefficients.linear("Engineer", "Graviton.primaryBonusDamage", lv, 0.0, 0.085); }
    /**
     * Graviton has two independent triples, primary and secondary, each with its own pair of
     * paths; a caller picks the one matching the hit it is scoring.
     */
    public static double gravitonPrimaryDamage(int lv) { return atk0DisplayDamage(gravitonPrimaryBase(), gravitonPrimaryBonus(lv)); }

    public static double gravitonSecondaryBase()         { return SkillCoefficients.value("Engineer", "Graviton.secondaryBaseDamage", 0.52); }
    public static double gravitonSecondaryBonus(int lv)  { return SkillCoefficients.linear("Engineer", "Graviton.secondaryBonusDamage", lv, 0.0, 0.50); }
    public static double gravitonSecondaryDamage(int lv) { return atk0DisplayDamage(gravitonSecondaryBase(), gravitonSecondaryBonus(lv)); }

    public static double energyBallBase()        { return SkillCoefficients.value("Engineer", "EnergyBall.baseDamage", 0.25); }
    public static double energyBallBonus(int lv) { return SkillCoefficients.linear("Engineer", "EnergyBall.bonusDamage", lv, 0.0, 0.25); }
    public static double energyBallDamage(int lv){ return atk0DisplayDamage(energyBallBase(), energyBallBonus(lv)); }

    public static double orbitalBase()           { return SkillCoefficients.value("Engineer", "Orbital.baseDamage", 0.20); }
    public static double orbitalBonus(int lv)    { return SkillCoefficients.linear("Engineer", "Orbital.bonusDamage", lv, 0.0, 0.45); }
    public static double orbitalDamage(int lv)   { return atk0DisplayDamage(orbitalBase(), orbitalBonus(lv)); }

    public static double electrostaticBase()            { return SkillCoefficients.value("Engineer", "Electrostatic.baseDamage", 0.10); }
    public static double electrostaticBonus(int lv)     { return SkillCoefficients.linear("Engineer", "Electrostatic.bonusDamage", lv, 0.0, 0.078); }
    public static double electrostaticDamage(int lv)    { return atk0DisplayDamage(electrostaticBase(), electrostaticBonus(lv)); }

    public static double thunderCallerBase()     { return SkillCoefficients.value("Engineer", "ThunderCaller.baseDamage", 2.10); }
    public static double thunderCallerBonus(int lv) { return SkillCoefficients.linear("Engineer", "ThunderCaller.bonusDamage", lv, 0.0, 2.00); }
    /**
     * Same triple shape as the rest, with the largest defaults in the file, so the bonus term
     * grows fastest here.
     */
    public static double thunderCallerDamage(int lv){ return atk0DisplayDamage(thunderCallerBase(), thunderCallerBonus(lv)); }

    /** 직격 번개 피해 배율. 기본값 start=3, step=3. */
    public static double electrostaticDirectMultiplier(int lv) {
        // Unlike the Bonus lines this passes start 3.0 rather than 0.0, and its result is a raw
        // multiplier that never goes through atk0DisplayDamage.
        return SkillCoefficients.linear("Engineer", "Electrostatic.directDamageMultiplier", lv, 3.0, 3.0);
    }

    // ── 패시브/궁극기 ─────────────────────────────────────────────────────
    public static double antiGravityBase()        { return SkillCoefficients.value("Engineer", "AntiGravity.baseDamage", 1.10); }
    public static double antiGravityBonus(int lv) { return SkillCoefficients.linear("Engineer", "AntiGravity.bonusDamage", lv, 0.0, 1.00); }
    /**
     * Anti-gravity reuses the skill triple pattern even though it sits under the passive and
     * ultimate heading.
     */
    public static double antiGravityDamage(int lv){ return atk0DisplayDamage(antiGravityBase(), antiGravityBonus(lv)); }

    /** 전투수트 피해 배율. 기본값 start=1.2, 레벨당 0.03935. */
    public static double combatSuitDamageMultiplier(int lv) {
        // Uses scaled instead of linear, and the result is returned as a multiplier rather than
        // passed through the display damage formula.
        return SkillCoefficients.scaled("Engineer", "CombatSuit.damageMultiplier", lv, 1.2, 0.03935);
    }

    public static double jetpackFallDamage(double fallDistance) {
        // Grows in direct proportion to distance: at a rate of 0.03, a fall of 10 gives 0.3, a
        // fall of 0 gives 0, and a negative distance gives a negative result.
        return jetpackDisplayDamagePerFallDistance() * fallDistance;
    }

    public static double jetpackDisplayDamagePerFallDistance() {
        // Kept separate from jetpackFallDamage so callers can show the per-distance rate on its
        // own.
        return SkillCoefficients.value("Engineer", "Jetpack.damagePerFallDistance", 0.03);
    }

    public static double blackHoleDamage() {
        // Takes no level argument, so this value is the same at every level unless the stored
        // property changes.
        return SkillCoefficients.value("Engineer", "BlackHole.damage", 16.4);
    }

    /** 공격력0 표시피해에 보너스 1당 +10%를 곱하는 공통식. YAML에서 오지 않는다. */
    public static double atk0DisplayDamage(double base, double bonus) {
        // Each bonus point adds ten percent of base: base 0.34 with bonus 2.0 gives 0.34 × 1.2 =
        // 0.408, and a bonus of 0 returns base unchanged.
        return base * (1.0 + 0.1 * bonus);
    }
}
