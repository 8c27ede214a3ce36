/*
 * Supplies Archer skill tuning numbers through SkillCoefficients under the class name "Archer":
 * value for fixed numbers, scaled for most level-dependent ones, and linear only for Indure's
 * proficiency-based multiplier. retrieveDamage is the one accessor that computes its result
 * itself, combining two fixed lookups with a level and an arrow count.
 */
package io.github.garrovex.classes.archer;

import io.github.garrovex.classes.skills.SkillCoefficients;

public final class ArcherSkillCoefficients {

    private ArcherSkillCoefficients() {}

    public static double spreadingArrowsDamage() {
        return SkillCoefficients.value("Archer", "SpreadingArrows.damage", 0.65);
    }

    public static double spreadingArrowsFollowupDamage() {
        return SkillCoefficients.value("Archer", "SpreadingArrows.followupDamage", 1.1);
    }

    /**
     * Damage grows linearly with both inputs. If the two lookups return 0.5 and 0.23, level 2 with
     * 3 arrows gives 0.5 * (1 + 3 * 0.23) * 2 = 1.69, and level 0 gives 0 whatever the arrow
     * count.
     */
    public static double retrieveDamage(int level, int arrowsInBody) {
        return retrieveBaseDamage() * (1.0 + arrowsInBody * retrieveArrowBonus()) * level;
    }

    public static double retrieveBaseDamage() {
        return SkillCoefficients.value("Archer", "Retrieve.baseDamage", 0.5);
    }

    public static double retrieveArrowBonus() {
        return SkillCoefficients.value("Archer", "Retrieve.arrowBonus", 0.23);
    }

    public static double rapidFireDamage(int level) {
        return SkillCoefficients.scaled("Archer", "RapidFire.damage", level, 0.034, 0.01);
    }

    public static double spinShotsDamage(int level) {
        return SkillCoefficients.scaled("Archer", "SpinShots.damage", level, 0.34, 0.20);
    }

    public static double arcShotSearchDamage(int level) {
        return SkillCoefficients.scaled("Archer", "ArcShot.searchDamage", level, 0.34, 0.15);
    }

    public static double arcShotHitDamage(int level) {
        return SkillCoefficients.scaled("Archer", "ArcShot.hitDamage", level, 0.28, 0.16);
    }

    public static double multiShotDamage(int level) {
        return SkillCoefficients.scaled("Archer", "MultiShot.damage", level, 0.01, 0.0065);
    }

    public static double tripleShotPrimaryDamage(int level) {
        return SkillCoefficients.scaled("Archer", "TripleShot.primaryDamage", level, 0.05, 0.035);
    }

    /**
     * Triple Shot has one level-scaled primary accessor and two fixed secondary accessors, a
     * source multiplier and a damage value.
     */
    public static double tripleShotSecondarySourceMultiplier() {
        return SkillCoefficients.value("Archer", "TripleShot.secondarySourceMultiplier", 0.62);
    }

    public static double tripleShotSecondaryDamage() {
        return SkillCoefficients.value("Archer", "TripleShot.secondaryDamage", 0.015);
    }

    public static double archeryDamageMultiplier(int level) {
        return SkillCoefficients.scaled("Archer", "Archery.damageMultiplier", level, 1.0, 0.035);
    }

    public static double combatInstantShotDamage() {
        return SkillCoefficients.value("Archer", "Combat.instantShotDamage", 0.05);
    }

    public static double indureDamageTakenMultiplier(int proficiency) {
        // Its last constant is negative, the only negative constant passed in this class, and the
        // constant before it is 0.68.
        return SkillCoefficients.linear("Archer", "Indure.damageTakenMultiplier", proficiency, 0.68, -0.2);
    }

    public static double crazyArrowsDamage() {
        return SkillCoefficients.value("Archer", "CrazyArrows.damage", 0.028);
    }

    public static double arrowArtsDamage() {
        return SkillCoefficients.value("Archer", "ArrowArts.damage", 0.35);
    }
}
