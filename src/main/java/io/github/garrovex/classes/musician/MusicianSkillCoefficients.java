/*
 * Supplies the musician skills' damage, heal, duration and bonus numbers by asking
 * SkillCoefficients for keys under the "Musician" group. Each key comes with the literal numbers
 * written beside it. Some skills reuse another skill's values: their results are sums of a base
 * and a level bonus, scaled by a fixed factor, so changing the base key or the factor moves those
 * skills too. Every method is static and keeps no state.
 */
package io.github.garrovex.classes.musician;

import io.github.garrovex.classes.skills.SkillCoefficients;

public final class MusicianSkillCoefficients {

    private MusicianSkillCoefficients() {
    }

    /**
     * Combines a base and a bonus by plain addition. The derived damage methods below use it
     * before they apply their factor.
     */
    public static double atksDisplayDamage(double base, double bonus) {
        return base + bonus;
    }

    public static double sonicWaveBase() {
        return SkillCoefficients.value("Musician", "SonicWave.baseDamage", 0.45);
    }

    public static double sonicWaveBonus(int level) {
        return SkillCoefficients.linear("Musician", "SonicWave.bonusDamage", level, 0.0, 0.25);
    }

    public static double healingSongAmount(int level) {
        return SkillCoefficients.linear("Musician", "HealingSong.amount", level, 2.0, 0.18);
    }

    public static double ampDamageBase() {
        return SkillCoefficients.value("Musician", "Amp.baseDamage", 0.35);
    }

    public static double ampDamageBonus(int level) {
        return SkillCoefficients.linear("Musician", "Amp.bonusDamage", level, 0.0, 0.18);
    }

    public static double confusionDamage(int level) {
        return SkillCoefficients.linear("Musician", "Confusion.damage", level, 0.5, 0.05);
    }

    public static double crescendoBase() {
        return SkillCoefficients.value("Musician", "Crescendo.baseDamage", 0.7);
    }

    public static double crescendoBonus(int level) {
        return SkillCoefficients.linear("Musician", "Crescendo.bonusDamage", level, 0.0, 0.3);
    }

    public static double harmonyDamageMultiplier(int level) {
        return SkillCoefficients.scaled("Musician", "Harmony.damageMultiplier", level, 1.1, 0.025);
    }

    public static double performancePartyDamageMultiplier() {
        return SkillCoefficients.value("Musician", "Performance.partyDamageMultiplier", 1.74);
    }

    public static double concertDamagePerPulse() {
        return SkillCoefficients.value("Musician", "Concert.damagePerPulse", 3.5);
    }

    public static double maestroDamage() {
        return SkillCoefficients.value("Musician", "Maestro.damage", 24.0);
    }

    public static double waveEchoDamagePerHit(int level) {
        return SkillCoefficients.linear("Musician", "WaveEcho.damagePerHit", level, 0.12375, 0.06875);
    }

    public static double chorusHeal(int level) {
        return SkillCoefficients.linear("Musician", "Chorus.heal", level, 1.1, 0.099);
    }

    /**
     * Takes 48% of the Amp base-plus-bonus sum; for example, if the lookups return 0.35 and 0.5,
     * the result is 0.85 × 0.48 = 0.408.
     */
    public static double ampRippleDamage(int level) {
        return atksDisplayDamage(ampDamageBase(), ampDamageBonus(level)) * 0.48;
    }

    /**
     * Takes 72% of the Confusion damage for the same level, so it follows any change to that key.
     */
    public static double dissonanceDamage(int level) {
        return confusionDamage(level) * 0.72;
    }

    /**
     * Takes 58% of the Crescendo base-plus-bonus sum; for example, 0.7 + 0.3 gives 1.0 × 0.58 =
     * 0.58.
     */
    public static double fortissimoDamage(int level) {
        return atksDisplayDamage(crescendoBase(), crescendoBonus(level)) * 0.58;
    }

    public static double noteBurstDamage(int level) {
        return SkillCoefficients.scaled("Musician", "NoteBurst.damage", level, 6.5, 0.02);
    }

    /**
     * Rounds the lookup to whole units with Math.round, so 70.4 becomes 70 and 70.5 becomes 71.
     */
    public static int noteBurstBuffDuration(int level) {
        return (int) Math.round(SkillCoefficients.linear("Musician", "NoteBurst.buffDuration", level, 70.0, 1.0));
    }

    public static double staccatoDamagePerHit(int level) {
        return SkillCoefficients.scaled("Musician", "StaccatoVolley.damagePerHit", level, 2.275, 0.02);
    }

    /** Amp 레벨 연동 반경 보너스 */
    public static double ampRangeBonus(int ampLevel) {
        return SkillCoefficients.scaled("Musician", "Amp.rangeBonus", ampLevel, 0.22, 0.0);
    }

    /** Amp 레벨 연동 지속시간 보너스 */
    public static double ampDurationBonus(int ampLevel) {
        return SkillCoefficients.scaled("Musician", "Amp.durationBonus", ampLevel, 0.28, 0.0);
    }

    public static double resonantCascadeDamagePerHit(int level) {
        return SkillCoefficients.linear("Musician", "ResonantCascade.damagePerHit", level, 0.111375, 0.061875);
    }

    public static double grandChorusHeal(int level) {
        return SkillCoefficients.linear("Musician", "GrandChorus.heal", level, 2.7, 0.243);
    }

    public static double thunderRippleDamagePerHit(int level) {
        return SkillCoefficients.linear("Musician", "ThunderRipple.damagePerHit", level, 0.0756, 0.03888);
    }

    public static double chaosChordDamage(int level) {
        return SkillCoefficients.linear("Musician", "ChaosChord.damage", level, 0.486, 0.0486);
    }

    public static double colossalPressDamage(int level) {
        return SkillCoefficients.linear("Musician", "ColossalPress.damage", level, 0.5481, 0.2349);
    }

    public static double grandNoteDamagePerHit(int level) {
        return SkillCoefficients.scaled("Musician", "GrandNote.damagePerHit", level, 2.925, 0.02);
    }

    /**
     * Rounds the same way as noteBurstBuffDuration, with 45.0 and 1.0 passed beside the key.
     */
    public static int grandNoteBuffDuration(int level) {
        return (int) Math.round(SkillCoefficients.linear("Musician", "GrandNote.buffDuration", level, 45.0, 1.0));
    }
}
