/*
 * Supplies the Launcher's damage values. Most skills come in pairs: a bonus method fetches a
 * per-mastery bonus from SkillCoefficients.linear with a zero first coefficient. The matching
 * damage method then feeds that bonus, together with a base literal written in the method, into
 * the private atk0DisplayDamage. Only the bonus goes through a key, so changing a base means
 * editing its literal. The remaining methods are flat value lookups, plus one scaled multiplier
 * for MagicArrow.
 */
package io.github.garrovex.classes.launcher;

import io.github.garrovex.classes.skills.SkillCoefficients;

public final class LauncherSkillCoefficients {

    private LauncherSkillCoefficients() {
    }

    /**
     * Uses the same formula as the Gardener helper, kept private here: base 0.7 with bonus 0.76
     * gives 0.7 * 1.076 = 0.7532.
     */
    private static double atk0DisplayDamage(double base, double bonus) {
        return base * (1.0 + bonus * 0.1);
    }

    public static double elementalWeaknessDamageMultiplier() {
        return SkillCoefficients.value("Launcher", "ElementalWeakness.damageMultiplier", 1.1);
    }

    public static double arrowRainBonus(int mastery) {
        return SkillCoefficients.linear("Launcher", "ArrowRain.atk0Bonus.0_08_0_08", mastery, 0.0, 0.08);
    }

    public static double arrowRainDamage(int mastery) {
        // A bonus of 0.08 would give 0.08 * 1.008 = 0.08064.
        return atk0DisplayDamage(0.08, arrowRainBonus(mastery));
    }

    public static double arrowFountainBonus(int mastery) {
        // Keyed under the ArrowRain prefix although it feeds arrowFountainDamage; galaxyBonus is
        // keyed the same way.
        return SkillCoefficients.linear("Launcher", "ArrowRain.atk0Bonus.0_28_0_34", mastery, 0.0, 0.34);
    }

    public static double arrowFountainDamage(int mastery) {
        return atk0DisplayDamage(0.28, arrowFountainBonus(mastery));
    }

    public static double galaxyBonus(int mastery) {
        return SkillCoefficients.linear("Launcher", "ArrowRain.atk0Bonus.0_5_0_5", mastery, 0.0, 0.5);
    }

    public static double galaxyDamage(int mastery) {
        return atk0DisplayDamage(0.5, galaxyBonus(mastery));
    }

    public static double dischargeBonus(int mastery) {
        return SkillCoefficients.linear("Launcher", "Discharge.atk0Bonus.0_7_0_76", mastery, 0.0, 0.76);
    }

    public static double dischargeDamage(int mastery) {
        return atk0DisplayDamage(0.7, dischargeBonus(mastery));
    }

    public static double cometBonus(int mastery) {
        // Comet's bonus sits in the Discharge key group, as meteor's and nebula's sit under
        // GiantArrow and tornado's under Explosion.
        return SkillCoefficients.linear("Launcher", "Discharge.atk0Bonus.0_36_0_46", mastery, 0.0, 0.46);
    }

    public static double cometDamage(int mastery) {
        return atk0DisplayDamage(0.36, cometBonus(mastery));
    }

    public static double giantArrowBonus(int mastery) {
        return SkillCoefficients.linear("Launcher", "GiantArrow.atk0Bonus.1_3_1_56", mastery, 0.0, 1.56);
    }

    public static double giantArrowDamage(int mastery) {
        return atk0DisplayDamage(1.3, giantArrowBonus(mastery));
    }

    public static double meteorBonus(int mastery) {
        return SkillCoefficients.linear("Launcher", "GiantArrow.atk0Bonus.0_34_0_4", mastery, 0.0, 0.4);
    }

    public static double meteorDamage(int mastery) {
        return atk0DisplayDamage(0.34, meteorBonus(mastery));
    }

    public static double nebulaBonus(int mastery) {
        return SkillCoefficients.linear("Launcher", "GiantArrow.atk0Bonus.1_5_2_2", mastery, 0.0, 2.2);
    }

    public static double nebulaDamage(int mastery) {
        // Base 1.5 with bonus 2.2 gives 1.5 * 1.22 = 1.83.
        return atk0DisplayDamage(1.5, nebulaBonus(mastery));
    }

    public static double explosionBonus(int mastery) {
        return SkillCoefficients.linear("Launcher", "Explosion.atk0Bonus.0_7_0_76", mastery, 0.0, 0.76);
    }

    public static double explosionDamage(int mastery) {
        return atk0DisplayDamage(0.7, explosionBonus(mastery));
    }

    public static double tornadoBonus(int mastery) {
        return SkillCoefficients.linear("Launcher", "Explosion.atk0Bonus.0_87_0_9", mastery, 0.0, 0.9);
    }

    public static double tornadoDamage(int mastery) {
        return atk0DisplayDamage(0.87, tornadoBonus(mastery));
    }

    public static double chargingShotBonus(int mastery) {
        return SkillCoefficients.linear("Launcher", "ChargingShot.atk0Bonus.1_8_1_8", mastery, 0.0, 1.8);
    }

    public static double chargingShotDamage(int mastery) {
        // Base 1.8 with bonus 1.8 gives 1.8 * 1.18 = 2.124.
        return atk0DisplayDamage(1.8, chargingShotBonus(mastery));
    }

    public static double absorbingArrowDamagePerHit() {
        return SkillCoefficients.value("Launcher", "AbsorbingArrow.damagePerHit", 0.28);
    }

    public static double planetArrowTrailDamage() {
        return SkillCoefficients.value("Launcher", "PlanetArrow.trailDamage", 1.0);
    }

    public static double planetArrowImpactDamage() {
        // Trail and impact are separate flat lookups, and nothing here ties one to the other.
        return SkillCoefficients.value("Launcher", "PlanetArrow.impactDamage", 13.0);
    }

    public static double magicArrowDamageMultiplier(int mastery) {
        // The only scaled lookup in this file, starting from 1.0 with a 0.0453 step, using the
        // mastery passed in.
        return SkillCoefficients.scaled("Launcher", "MagicArrow.Meta.1_0_0453", mastery, 1.0, 0.0453);
    }
}
