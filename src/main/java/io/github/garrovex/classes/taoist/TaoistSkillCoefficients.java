/*
 * Provides Taoist skill numbers, mostly as a trio for each skill. The trio is a level-free base
 * from SkillCoefficients.value, a level-dependent bonus from SkillCoefficients.linear with 0.0 as
 * its first number, and a display method that adds the two through atksDisplayDamage. Only the
 * display methods combine results; the rest return what SkillCoefficients gives back unchanged.
 * The methods at the end supply aura stack multipliers and fixed damage numbers that sit outside
 * the trio pattern. No state is kept, so every call asks SkillCoefficients again.
 */
package io.github.garrovex.classes.taoist;

import io.github.garrovex.classes.skills.SkillCoefficients;

public final class TaoistSkillCoefficients {
    /**
     * The private constructor stops instances from being made, since every member is static.
     */
    private TaoistSkillCoefficients() {}

    /**
     * A plain sum with no clamping or rounding: a base of 0.2 and a bonus of 0.4 give 0.6. Both
     * arguments are used as given, so a negative bonus would bring the result below the base.
     */
    public static double atksDisplayDamage(double baseDamage, double bonusDamage) {
        return baseDamage + bonusDamage;
    }

    public static double amplifyAuraBase() { return SkillCoefficients.value("Taoist", "Amplify.baseDamage", 0.2); }
    /**
     * Each bonus method passes 0.0 and then a per-skill number to linear, here 0.2, under a key
     * named after the value rather than its numbers.
     */
    public static double amplifyAuraBonus(int level) { return SkillCoefficients.linear("Taoist", "Amplify.bonusDamage", level, 0.0, 0.2); }
    /**
     * Duration uses the same linear call shape as the bonuses, but no display method adds it to
     * anything.
     */
    public static double amplifyAuraDurationSeconds(int level) { return SkillCoefficients.linear("Taoist", "Amplify.auraDurationSeconds", level, 0.0, 0.1); }
    /**
     * Calls the base and bonus methods separately, so SkillCoefficients is consulted twice for
     * each display value. The sum reflects whatever both keys resolve to on that call.
     */
    public static double amplifyAuraDisplayDamage(int level) { return atksDisplayDamage(amplifyAuraBase(), amplifyAuraBonus(level)); }

    public static double serenityBase() { return SkillCoefficients.value("Taoist", "Serenity.baseDamage", 0.6); }
    public static double serenityBonus(int level) { return SkillCoefficients.linear("Taoist", "Serenity.bonusDamage", level, 0.0, 0.8); }
    public static double serenityDisplayDamage(int level) { return atksDisplayDamage(serenityBase(), serenityBonus(level)); }

    public static double mantraBase() { return SkillCoefficients.value("Taoist", "Mantra.baseDamage", 0.8); }
    public static double mantraBonus(int level) { return SkillCoefficients.linear("Taoist", "Mantra.bonusDamage", level, 0.0, 0.9); }
    public static double mantraDisplayDamage(int level) { return atksDisplayDamage(mantraBase(), mantraBonus(level)); }

    public static double imageryBase() { return SkillCoefficients.value("Taoist", "Imagery.baseDamage", 0.7); }
    public static double imageryBonus(int level) { return SkillCoefficients.linear("Taoist", "Imagery.bonusDamage", level, 0.0, 0.9); }
    public static double imageryDisplayDamage(int level) { return atksDisplayDamage(imageryBase(), imageryBonus(level)); }

    public static double blastBase() { return SkillCoefficients.value("Taoist", "Blast.baseDamage", 1.4); }
    public static double blastBonus(int level) { return SkillCoefficients.linear("Taoist", "Blast.bonusDamage", level, 0.0, 1.5); }
    public static double blastDisplayDamage(int level) { return atksDisplayDamage(blastBase(), blastBonus(level)); }

    public static double ascensionBase() { return SkillCoefficients.value("Taoist", "Ascension.baseDamage", 1.2); }
    public static double ascensionBonus(int level) { return SkillCoefficients.linear("Taoist", "Ascension.bonusDamage", level, 0.0, 1.3); }
    public static double ascensionDisplayDamage(int level) { return atksDisplayDamage(ascensionBase(), ascensionBonus(level)); }

    /**
     * Charm has two stages, hit and finish, each with its own base, bonus and display trio and its
     * own keys. Changing one stage leaves the other untouched.
     */
    public static double charmHitBase() { return SkillCoefficients.value("Taoist", "Charm.hitBaseDamage", 0.315); }
    public static double charmHitBonus(int level) { return SkillCoefficients.linear("Taoist", "Charm.hitBonusDamage", level, 0.0, 0.3455); }
    public static double charmHitDisplayDamage(int level) { return atksDisplayDamage(charmHitBase(), charmHitBonus(level)); }
    public static double charmFinishBase() { return SkillCoefficients.value("Taoist", "Charm.finishBaseDamage", 1.37); }
    public static double charmFinishBonus(int level) { return SkillCoefficients.linear("Taoist", "Charm.finishBonusDamage", level, 0.0, 1.1); }
    public static double charmFinishDisplayDamage(int level) { return atksDisplayDamage(charmFinishBase(), charmFinishBonus(level)); }

    /**
     * BindingFormation and EnergyBlast pass the smallest base numbers in this class, 0.115 and
     * 0.1, so their display values are mostly made up of the bonus.
     */
    public static double bindingFormationBase() { return SkillCoefficients.value("Taoist", "BindingFormation.baseDamage", 0.115); }
    public static double bindingFormationBonus(int level) { return SkillCoefficients.linear("Taoist", "BindingFormation.bonusDamage", level, 0.0, 0.2455); }
    public static double bindingFormationDisplayDamage(int level) { return atksDisplayDamage(bindingFormationBase(), bindingFormationBonus(level)); }

    public static double energyBlastBase() { return SkillCoefficients.value("Taoist", "EnergyBlast.baseDamage", 0.1); }
    public static double energyBlastBonus(int level) { return SkillCoefficients.linear("Taoist", "EnergyBlast.bonusDamage", level, 0.0, 0.12); }
    public static double energyBlastDisplayDamage(int level) { return atksDisplayDamage(energyBlastBase(), energyBlastBonus(level)); }

    public static double waveBase() { return SkillCoefficients.value("Taoist", "Wave.baseDamage", 0.67); }
    public static double waveBonus(int level) { return SkillCoefficients.linear("Taoist", "Wave.bonusDamage", level, 0.0, 0.64); }
    public static double waveDisplayDamage(int level) { return atksDisplayDamage(waveBase(), waveBonus(level)); }

    public static double charmSlashBase() { return SkillCoefficients.value("Taoist", "CharmSlash.baseDamage", 0.68); }
    public static double charmSlashBonus(int level) { return SkillCoefficients.linear("Taoist", "CharmSlash.bonusDamage", level, 0.0, 0.76); }
    public static double charmSlashDisplayDamage(int level) { return atksDisplayDamage(charmSlashBase(), charmSlashBonus(level)); }

    /**
     * Flip, Shunpo and CombustInside each pass the same number for base and bonus (0.34, 0.9 and
     * 1.8), but under separate keys, so the two can later be set apart.
     */
    public static double flipBase() { return SkillCoefficients.value("Taoist", "Flip.baseDamage", 0.34); }
    public static double flipBonus(int level) { return SkillCoefficients.linear("Taoist", "Flip.bonusDamage", level, 0.0, 0.34); }
    public static double flipDisplayDamage(int level) { return atksDisplayDamage(flipBase(), flipBonus(level)); }

    public static double shunpoBase() { return SkillCoefficients.value("Taoist", "Shunpo.baseDamage", 0.9); }
    public static double shunpoBonus(int level) { return SkillCoefficients.linear("Taoist", "Shunpo.bonusDamage", level, 0.0, 0.9); }
    public static double shunpoDisplayDamage(int level) { return atksDisplayDamage(shunpoBase(), shunpoBonus(level)); }

    public static double combustInsideBase() { return SkillCoefficients.value("Taoist", "CombustInside.baseDamage", 1.8); }
    public static double combustInsideBonus(int level) { return SkillCoefficients.linear("Taoist", "CombustInside.bonusDamage", level, 0.0, 1.8); }
    public static double combustInsideDisplayDamage(int level) { return atksDisplayDamage(combustInsideBase(), combustInsideBonus(level)); }

    /**
     * Both per-stack numbers come back as single values; any multiplication by a stack count is
     * left to the caller.
     */
    public static double auraMultiplierPerStack() { return SkillCoefficients.value("Taoist", "Aura.multiplierPerStack", 0.3); }
    public static double auraAttackMultiplierPerStack() { return SkillCoefficients.value("Taoist", "Aura.attackMultiplierPerStack", 0.34); }

    /**
     * vibeDamageBonus is the only linear method here with no matching base or display method.
     */
    public static double vibeDamageBonus(int level) { return SkillCoefficients.linear("Taoist", "Vibe.damageBonus", level, 0.0, 0.6); }
    public static double meditationHealDamage() { return SkillCoefficients.value("Taoist", "Meditation.healDamage", 0.3); }
    /**
     * The three EightTrigrams numbers use separate keys, so each stage can be tuned on its own.
     * None of them passes through atksDisplayDamage.
     */
    public static double eightTrigramsHitDamage() { return SkillCoefficients.value("Taoist", "EightTrigrams.hitDamage", 1.5); }
    public static double eightTrigramsWaveDamage() { return SkillCoefficients.value("Taoist", "EightTrigrams.waveDamage", 3.5); }
    public static double eightTrigramsFinalDamage() { return SkillCoefficients.value("Taoist", "EightTrigrams.finalDamage", 12.5); }
}
