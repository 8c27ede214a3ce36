/*
 * Supplies Angler skill tuning numbers: each public static accessor forwards to SkillCoefficients
 * with the class name "Angler", a dotted "Skill.field" key and numeric constants. Fixed numbers go
 * through SkillCoefficients.value, and numbers that vary with an int go through
 * SkillCoefficients.linear. No accessor holds state, so they can be called in any order. Most
 * skills come as a pair: a base accessor with no argument and a bonus accessor that takes
 * proficiency. Only Coral Liquor has overloads that first turn a proficiency and a bloodOfOcean
 * flag into an effective proficiency.
 */
package io.github.garrovex.classes.angler;

import io.github.garrovex.classes.skills.SkillCoefficients;

public final class AnglerSkillCoefficients {

    /**
     * Private constructor, so this holder of static accessors cannot be instantiated.
     */
    private AnglerSkillCoefficients() {}

    /**
     * Base half of the Bait pair; baitBonus is the proficiency-dependent half, and how the two are
     * combined is left to callers.
     */
    public static double baitBase() {
        return SkillCoefficients.value("Angler", "Bait.baseDamage", 0.3);
    }
    /**
     * Every bonus accessor in this class passes 0.0 and then a per-skill constant after
     * proficiency, so the pairs differ only in key and in those constants.
     */
    public static double baitBonus(int proficiency) {
        return SkillCoefficients.linear("Angler", "Bait.bonusDamage", proficiency, 0.0, 0.35);
    }
    public static double pasteBaitBase() {
        return SkillCoefficients.value("Angler", "PasteBait.baseDamage", 0.8);
    }
    public static double pasteBaitBonus(int proficiency) {
        return SkillCoefficients.linear("Angler", "PasteBait.bonusDamage", proficiency, 0.0, 1.1);
    }
    public static double fishingDamage() {
        return SkillCoefficients.value("Angler", "Fishing.damage", 0.46);
    }
    public static double whippingBase() {
        return SkillCoefficients.value("Angler", "Whipping.baseDamage", 0.65);
    }
    public static double whippingBonus(int proficiency) {
        return SkillCoefficients.linear("Angler", "Whipping.bonusDamage", proficiency, 0.0, 0.35);
    }
    // The effective proficiency is doubled while bloodOfOcean is active.
    public static double coralLiquorDamageMultiplier(int proficiency, boolean bloodOfOcean) {
        // Example: proficiency 4 with bloodOfOcean becomes 8, and without it stays 4; the result
        // is whatever the int overload returns for that value.
        return coralLiquorDamageMultiplier(proficiency * (bloodOfOcean ? 2 : 1));
    }

    /**
     * Takes an already-effective proficiency, so a caller that has applied the bloodOfOcean
     * doubling itself must call this overload and must not double again. Unlike the bonus
     * accessors, it passes 1.0 rather than 0.0 before its per-proficiency constant.
     */
    public static double coralLiquorDamageMultiplier(int effectiveProficiency) {
        return SkillCoefficients.linear("Angler", "CoralLiquor.damageMultiplier", effectiveProficiency, 1.0, 0.016);
    }

    // The effective proficiency is doubled while bloodOfOcean is active.
    public static double coralLiquorDamageReduction(int proficiency, boolean bloodOfOcean) {
        // Mirrors the multiplier overload: proficiency 5 with bloodOfOcean becomes 10 before the
        // lookup.
        return coralLiquorDamageReduction(proficiency * (bloodOfOcean ? 2 : 1));
    }

    /**
     * Passes 0.0 before its per-proficiency constant, whereas coralLiquorDamageMultiplier passes
     * 1.0.
     */
    public static double coralLiquorDamageReduction(int effectiveProficiency) {
        return SkillCoefficients.linear("Angler", "CoralLiquor.damageReduction", effectiveProficiency, 0.0, 0.01525);
    }
    public static double coralRootsBase() {
        return SkillCoefficients.value("Angler", "CoralRoots.baseDamage", 0.4443);
    }
    public static double coralRootsBonus(int proficiency) {
        return SkillCoefficients.linear("Angler", "CoralRoots.bonusDamage", proficiency, 0.0, 0.43);
    }
    public static double coralPrisonBase() {
        return SkillCoefficients.value("Angler", "CoralPrison.baseDamage", 1.1);
    }
    public static double coralPrisonBonus(int proficiency) {
        return SkillCoefficients.linear("Angler", "CoralPrison.bonusDamage", proficiency, 0.0, 1.5);
    }
    public static double pufferfishBombBase() {
        return SkillCoefficients.value("Angler", "PufferfishBomb.baseDamage", 1.4);
    }
    public static double pufferfishBombBonus(int proficiency) {
        return SkillCoefficients.linear("Angler", "PufferfishBomb.bonusDamage", proficiency, 0.0, 1.75);
    }
    public static double spoutBase() {
        return SkillCoefficients.value("Angler", "Spout.baseDamage", 2.1);
    }
    public static double spoutBonus(int proficiency) {
        return SkillCoefficients.linear("Angler", "Spout.bonusDamage", proficiency, 0.0, 2.5);
    }
    public static double drunkenDanceBase() {
        return SkillCoefficients.value("Angler", "DrunkenDance.baseDamage", 0.3);
    }
    public static double drunkenDanceBonus(int proficiency) {
        return SkillCoefficients.linear("Angler", "DrunkenDance.bonusDamage", proficiency, 0.0, 0.33);
    }
    public static double drunkenDashBase() {
        return SkillCoefficients.value("Angler", "DrunkenDash.baseDamage", 0.8);
    }
    public static double drunkenDashBonus(int proficiency) {
        return SkillCoefficients.linear("Angler", "DrunkenDash.bonusDamage", proficiency, 0.0, 0.8);
    }
    public static double drunkenSmashBase() {
        return SkillCoefficients.value("Angler", "DrunkenSmash.baseDamage", 1.3);
    }
    public static double drunkenSmashBonus(int proficiency) {
        return SkillCoefficients.linear("Angler", "DrunkenSmash.bonusDamage", proficiency, 0.0, 1.3);
    }
    /**
     * Technic has two proficiency accessors and no base accessor, under separate melee and
     * projectile keys.
     */
    public static double technicMeleeBonus(int proficiency) {
        return SkillCoefficients.linear("Angler", "Technic.meleeBonus", proficiency, 0.0, 0.55);
    }
    public static double technicProjectileBonus(int proficiency) {
        return SkillCoefficients.linear("Angler", "Technic.projectileBonus", proficiency, 0.0, 0.58);
    }
    /**
     * Of the five Fully Load accessors, only fullyLoadPlayerLevelBonus changes with proficiency;
     * the other four are fixed.
     */
    public static double fullyLoadOpeningDamage() {
        return SkillCoefficients.value("Angler", "FullyLoad.openingDamage", 4.0);
    }
    public static double fullyLoadRepeatedDamage() {
        return SkillCoefficients.value("Angler", "FullyLoad.repeatedDamage", 0.1);
    }
    public static double fullyLoadPlayerLevelBonus(int proficiency) {
        return SkillCoefficients.linear("Angler", "FullyLoad.playerLevelBonus", proficiency, 0.0, 0.2);
    }
    public static double fullyLoadDamageTakenMultiplier() {
        return SkillCoefficients.value("Angler", "FullyLoad.damageTakenMultiplier", 1.1);
    }
    public static double waterOnenessDamage() {
        return SkillCoefficients.value("Angler", "WaterOneness.damage", 40.0);
    }

}
