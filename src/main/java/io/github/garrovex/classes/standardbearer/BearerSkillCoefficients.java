/*
 * Exposes the StandardBearer skill numbers as static getters. Each value comes from
 * SkillCoefficients under the "StandardBearer" group and a "Skill.property" key, and every lookup
 * passes a fallback number written here. Getters without a level use value with a single default.
 * Getters that take a level pass it with two numbers to scaled, so how the level changes the
 * result is decided there. The two buff multipliers are the only formulas computed in this class.
 */
package io.github.garrovex.classes.standardbearer;

import io.github.garrovex.classes.skills.SkillCoefficients;

/**
 * Final, with a private constructor, so it serves only as a holder for static lookups; no result
 * is cached, so every call asks SkillCoefficients again.
 */
public final class BearerSkillCoefficients {

    private BearerSkillCoefficients() {
    }

    /**
     * Per-level step for the signal buff, with 0.005 as the fallback; signalBuffMultiplier reads
     * it again on every call.
     */
    public static double signalBuffPerLevel() {
        return SkillCoefficients.value("StandardBearer", "SignalCall.buffPerLevel", 0.005D);
    }

    /**
     * Negative levels are clamped to 0, so with a non-negative step the result never falls below
     * 1.0; with a step of 0.005, level 10 gives 1 + 10 × 0.005 = 1.05 and level -3 gives 1.0.
     */
    public static double signalBuffMultiplier(int level) {
        return 1.0D + Math.max(0, level) * signalBuffPerLevel();
    }

    public static double warMoraleBuffPerLevel() {
        return SkillCoefficients.value("StandardBearer", "WarHorn.moraleBuffPerLevel", 0.006D);
    }

    /**
     * Same shape as signalBuffMultiplier but uses the WarHorn morale step; with 0.006, level 25
     * gives 1 + 25 × 0.006 = 1.15.
     */
    public static double warMoraleBuffMultiplier(int level) {
        return 1.0D + Math.max(0, level) * warMoraleBuffPerLevel();
    }

    /**
     * Takes no level, so callers get the same Coerce factor, 1.17 in the fallback, at every skill
     * level.
     */
    public static double coerceDamageTakenMultiplier() {
        return SkillCoefficients.value("StandardBearer", "Coerce.damageTakenMultiplier", 1.17D);
    }

    /**
     * Each level-scaled getter passes the level with its own pair of numbers to scaled; this atks1
     * key uses 0.42 and 0.028, and its atks2 companion below uses the smaller pair 0.15 and 0.01.
     */
    public static double demoralizeAtksPrimary(int level) {
        return SkillCoefficients.scaled("StandardBearer", "Demoralize.atks1", level, 0.42D, 0.028D);
    }

    public static double demoralizeAtksFlat(int level) {
        return SkillCoefficients.scaled("StandardBearer", "Demoralize.atks2", level, 0.15D, 0.01D);
    }

    public static double signalCallAtksPrimary(int level) {
        return SkillCoefficients.scaled("StandardBearer", "SignalCall.atks1", level, 0.35D, 0.02D);
    }

    public static double signalCallAtksFlat(int level) {
        return SkillCoefficients.scaled("StandardBearer", "SignalCall.atks2", level, 0.12D, 0.007D);
    }

    public static double warHornAtksPrimary(int level) {
        return SkillCoefficients.scaled("StandardBearer", "WarHorn.atks1", level, 0.40D, 0.022D);
    }

    public static double warHornAtksFlat(int level) {
        return SkillCoefficients.scaled("StandardBearer", "WarHorn.atks2", level, 0.14D, 0.008D);
    }

    public static double proclaimAtksPrimary(int level) {
        return SkillCoefficients.scaled("StandardBearer", "Proclaim.atks1", level, 0.48D, 0.028D);
    }

    public static double proclaimAtksFlat(int level) {
        return SkillCoefficients.scaled("StandardBearer", "Proclaim.atks2", level, 0.16D, 0.009D);
    }

    /**
     * The Heraldry.meleeMul key also takes the level, but its fallback pair starts at 1.04 rather
     * than below 1 like the atks pairs.
     */
    public static double heraldryDamageMultiplier(int level) {
        return SkillCoefficients.scaled("StandardBearer", "Heraldry.meleeMul", level, 1.04D, 0.012D);
    }

    /**
     * Decree takes no level, so both its values are fixed lookups; the fallbacks 8.0 and 1.2 sit
     * far above the fractional defaults of the level-scaled skills.
     */
    public static double decreeAtksPrimary() {
        return SkillCoefficients.value("StandardBearer", "Decree.atks1", 8.0D);
    }

    public static double decreeAtksFlat() {
        return SkillCoefficients.value("StandardBearer", "Decree.atks2", 1.2D);
    }

    public static double flagFallPrimary(int level) {
        return SkillCoefficients.scaled("StandardBearer", "FlagFall.atks1", level, 0.24D, 0.015D);
    }

    public static double flagFallFlat(int level) {
        return SkillCoefficients.scaled("StandardBearer", "FlagFall.atks2", level, 0.10D, 0.006D);
    }

    public static double dirgeCutPrimary(int level) {
        return SkillCoefficients.scaled("StandardBearer", "DirgeCut.atks1", level, 0.30D, 0.018D);
    }

    public static double dirgeCutFlat(int level) {
        return SkillCoefficients.scaled("StandardBearer", "DirgeCut.atks2", level, 0.11D, 0.007D);
    }

    public static double recallPingPrimary(int level) {
        return SkillCoefficients.scaled("StandardBearer", "RecallPing.atks1", level, 0.22D, 0.014D);
    }

    public static double recallPingFlat(int level) {
        return SkillCoefficients.scaled("StandardBearer", "RecallPing.atks2", level, 0.08D, 0.005D);
    }

    public static double edictMarkPrimary(int level) {
        return SkillCoefficients.scaled("StandardBearer", "EdictMark.atks1", level, 0.35D, 0.018D);
    }

    public static double edictMarkFlat(int level) {
        return SkillCoefficients.scaled("StandardBearer", "EdictMark.atks2", level, 0.12D, 0.006D);
    }

    /**
     * HighCommand, LowCrush, SurgeRecall, LawPurge and RuinDirge are all level-free pairs, while
     * BattleDirge between them is level-scaled, so a caller passes a level only where the
     * signature asks for one.
     */
    public static double highCommandPrimary() {
        return SkillCoefficients.value("StandardBearer", "HighCommand.atks1", 0.66D);
    }

    public static double highCommandFlat() {
        return SkillCoefficients.value("StandardBearer", "HighCommand.atks2", 0.25D);
    }

    public static double lowCrushPrimary() {
        return SkillCoefficients.value("StandardBearer", "LowCrush.atks1", 0.65D);
    }

    public static double lowCrushFlat() {
        return SkillCoefficients.value("StandardBearer", "LowCrush.atks2", 0.24D);
    }

    public static double surgeRecallPrimary() {
        return SkillCoefficients.value("StandardBearer", "SurgeRecall.atks1", 0.70D);
    }

    public static double surgeRecallFlat() {
        return SkillCoefficients.value("StandardBearer", "SurgeRecall.atks2", 0.22D);
    }

    public static double lawPurgePrimary() {
        return SkillCoefficients.value("StandardBearer", "LawPurge.atks1", 0.80D);
    }

    public static double lawPurgeFlat() {
        return SkillCoefficients.value("StandardBearer", "LawPurge.atks2", 0.26D);
    }

    public static double battleDirgePrimary(int level) {
        return SkillCoefficients.scaled("StandardBearer", "BattleDirge.atks1", level, 0.24D, 0.015D);
    }

    public static double battleDirgeFlat(int level) {
        return SkillCoefficients.scaled("StandardBearer", "BattleDirge.atks2", level, 0.08D, 0.005D);
    }

    public static double ruinDirgePrimary() {
        return SkillCoefficients.value("StandardBearer", "RuinDirge.atks1", 0.90D);
    }

    public static double ruinDirgeFlat() {
        return SkillCoefficients.value("StandardBearer", "RuinDirge.atks2", 0.20D);
    }

    /**
     * Level-free, and 12.0 is the largest fallback in the class.
     */
    public static double rallyStandardPrimary() {
        return SkillCoefficients.value("StandardBearer", "RallyStandard.atks1", 12.0D);
    }

    public static double rallyStandardFlat() {
        return SkillCoefficients.value("StandardBearer", "RallyStandard.atks2", 1.8D);
    }

    public static double bannerChargePrimary(int level) {
        return SkillCoefficients.scaled("StandardBearer", "BannerCharge.atks1", level, 0.40D, 0.025D);
    }

    public static double bannerChargeFlat(int level) {
        return SkillCoefficients.scaled("StandardBearer", "BannerCharge.atks2", level, 0.14D, 0.009D);
    }

    public static double standardSwapPrimary(int level) {
        return SkillCoefficients.scaled("StandardBearer", "StandardSwap.atks1", level, 0.45D, 0.024D);
    }

    public static double standardSwapFlat(int level) {
        return SkillCoefficients.scaled("StandardBearer", "StandardSwap.atks2", level, 0.16D, 0.010D);
    }

    public static double fieldBreakthroughPrimary() {
        return SkillCoefficients.value("StandardBearer", "FieldBreakthrough.atks1", 0.85D);
    }

    public static double fieldBreakthroughFlat() {
        return SkillCoefficients.value("StandardBearer", "FieldBreakthrough.atks2", 0.32D);
    }

    /**
     * Scaled by the level passed as heraldryLevel rather than by a separate Inspire level.
     */
    public static double inspireHeal(int heraldryLevel) {
        return SkillCoefficients.scaled("StandardBearer", "Inspire.heal", heraldryLevel, 1.2D, 0.08D);
    }

    /**
     * Fixed lookup that takes no level, so the radius does not change with Heraldry here.
     */
    public static double inspireRadius() {
        return SkillCoefficients.value("StandardBearer", "Inspire.radius", 8.0D);
    }
}
