/*
 * Supplies Sapper damage values and multipliers as static functions. Base values come from
 * SkillCoefficients lookups in the "Sapper" section; each lookup passes its own key, the level
 * where one applies, and fallback numbers. Follow-up and secondary effects are fixed fractions of
 * those bases, so changing a base lookup rescales everything derived from it. For example, if
 * greekFireDamage returns 10 at some level, the oil zone deals 5.5, Greek wash 4.2 and blaze weave
 * 3.6. Tactical withdrawal radius and damage are chosen by tier rather than by level.
 */
package io.github.garrovex.classes.sapper;

import io.github.garrovex.classes.skills.SkillCoefficients;

/**
 * 사퍼 계열 스킬 계수. 값은 {@link SkillCoefficients} 에서 기본값과 함께 조회한다.
 */
public final class SapperSkillCoefficients {

    /**
     * Only static members exist, and the private constructor prevents instances.
     */
    private SapperSkillCoefficients() {
    }

    public static double catapultShotDamage(int level) {
        return SkillCoefficients.scaled("Sapper", "Catapult.shot", level, 0.52, 0.036);
    }

    public static double springaldVolleyDamage(int level) {
        return SkillCoefficients.scaled("Sapper", "Springald.volley", level, 0.42, 0.03);
    }

    public static double greekFireDamage(int level) {
        return SkillCoefficients.scaled("Sapper", "GreekFire.cone", level, 0.38, 0.028);
    }

    public static double greekFireOilZoneDamage(int level) {
        return greekFireDamage(level) * 0.55;
    }

    public static double boilingOilDamage(int level) {
        return SkillCoefficients.scaled("Sapper", "BoilingOil.pool", level, 0.50, 0.032);
    }

    public static double fieldworksMultiplier(int level) {
        return SkillCoefficients.scaled("Sapper", "Fieldworks.shovelMul", level, 1.06, 0.022);
    }

    public static double bombardmentDamage() {
        return SkillCoefficients.value("Sapper", "Bombardment.impact", 16.0);
    }

    public static double grandBatteryDamage() {
        return SkillCoefficients.value("Sapper", "GrandBattery.shell", 11.0);
    }

    /**
     * Follow-ups take the level of their parent skill because the ratio is applied to that skill's
     * base damage: a brace deals half a catapult shot.
     */
    public static double catapultBraceDamage(int catapultLevel) {
        return catapultShotDamage(catapultLevel) * 0.5;
    }

    public static double springRipDamage(int springaldLevel) {
        return springaldVolleyDamage(springaldLevel) * 0.48;
    }

    public static double greekWashDamage(int greekLevel) {
        return greekFireDamage(greekLevel) * 0.42;
    }

    public static double netTrapDamage(int oilLevel) {
        return boilingOilDamage(oilLevel) * 0.42;
    }

    /**
     * Equals net trap damage at the same oil level, so both effects stay in step if the 0.42 ratio
     * changes.
     */
    public static double oilSnareDamage(int oilLevel) {
        return netTrapDamage(oilLevel);
    }

    /**
     * Per-tick damage derived from TNT rush impact: if tntRushDamage returns 10, each tick deals
     * 1.4.
     */
    public static double shellDriftTickDamage(int tntLevel) {
        return tntRushDamage(tntLevel) * 0.14;
    }

    public static double blazeWeaveDamage(int greekLevel) {
        return greekFireDamage(greekLevel) * 0.36;
    }

    public static double tntRushDamage(int level) {
        return SkillCoefficients.scaled("Sapper", "TntRush.impact", level, 8.5, 0.02);
    }

    public static double cactusRushDamage(int oilLevel) {
        return boilingOilDamage(oilLevel) * 0.68;
    }

    /**
     * With a catapult shot of 10, siege barrage deals 3.8 and brace deals 5.0.
     */
    public static double siegeBarrageDamage(int catapultLevel) {
        return catapultShotDamage(catapultLevel) * 0.38;
    }

    /**
     * With a springald volley of 10, piercing salvo deals 6.2 and spring rip deals 4.8.
     */
    public static double piercingSalvoDamage(int springaldLevel) {
        return springaldVolleyDamage(springaldLevel) * 0.62;
    }

    /** {@code pro} 티어(0, 1, 2 이상)별 값을 돌려준다. */
    public static double tacticalWithdrawalBlastRadius(int pro) {
        if (pro >= 2) {
            return SkillCoefficients.value("Sapper", "TacticalWithdrawal.blastRadius2", 4.5);
        }
        if (pro >= 1) {
            return SkillCoefficients.value("Sapper", "TacticalWithdrawal.blastRadius1", 3.8);
        }
        return SkillCoefficients.value("Sapper", "TacticalWithdrawal.blastRadius0", 3.2);
    }

    /**
     * Uses the same tier selection as the radius: 2 or more picks tier 2, exactly 1 picks tier 1,
     * and 0 or any negative value falls through to tier 0.
     */
    public static double tacticalWithdrawalBlastDamage(int pro) {
        if (pro >= 2) {
            return SkillCoefficients.value("Sapper", "TacticalWithdrawal.blastDamage2", 5.5);
        }
        if (pro >= 1) {
            return SkillCoefficients.value("Sapper", "TacticalWithdrawal.blastDamage1", 4.2);
        }
        return SkillCoefficients.value("Sapper", "TacticalWithdrawal.blastDamage0", 3.0);
    }
}
