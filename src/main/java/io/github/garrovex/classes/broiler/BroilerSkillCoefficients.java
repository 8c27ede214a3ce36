/*
 * Exposes each Broiler damage and multiplier coefficient as a static getter that passes a fixed
 * class name, a dotted "Skill.field" key and numeric literals to SkillCoefficients. Base getters
 * call value with one literal, bonus getters call linear with a level and two literals, and the
 * Endurance damage multiplier is the only call to scaled. The class holds no state and cannot be
 * instantiated, and each call goes through SkillCoefficients again.
 */
package io.github.garrovex.classes.broiler;

import io.github.garrovex.classes.skills.SkillCoefficients;

/** Broiler 기술 계수 상수를 SkillCoefficients 경유로 노출한다. */
public final class BroilerSkillCoefficients {

    /**
     * Private so the class is used only through its static getters.
     */
    private BroilerSkillCoefficients() {
    }

    public static double seismicSlamBase() {
        // Every getter passes "Broiler" as its first argument. Renaming a key string changes what
        // SkillCoefficients is asked for, so the keys must stay in step with wherever their values
        // are defined.
        return SkillCoefficients.value("Broiler", "SeismicSlam.baseDamage", 0.50D);
    }

    public static double seismicSlamBonus(int level) {
        // Every linear call in this class except the Endurance damage-reduction one has 0.0 as its
        // third argument and a positive fourth literal. The level is passed through as given, with
        // no clamping here.
        return SkillCoefficients.linear("Broiler", "SeismicSlam.bonusDamage", level, 0.0D, 0.50D);
    }

    public static double earthSpikeBase() {
        return SkillCoefficients.value("Broiler", "EarthSpike.baseDamage", 0.35D);
    }

    public static double earthSpikeBonus(int level) {
        return SkillCoefficients.linear("Broiler", "EarthSpike.bonusDamage", level, 0.0D, 0.30D);
    }

    public static double shockwaveDamage() {
        // Shockwave has a single fixed damage getter and no level-scaled bonus, unlike the other
        // damage skills in this class.
        return SkillCoefficients.value("Broiler", "Shockwave.damage", 1.0D);
    }

    public static double dustBurstBase() {
        return SkillCoefficients.value("Broiler", "DustBurst.baseDamage", 0.46D);
    }

    public static double dustBurstBonus(int level) {
        return SkillCoefficients.linear("Broiler", "DustBurst.bonusDamage", level, 0.0D, 0.436D);
    }

    public static double armorCrackBase() {
        return SkillCoefficients.value("Broiler", "ArmorCrack.baseDamage", 0.18D);
    }

    public static double armorCrackBonus(int level) {
        return SkillCoefficients.linear("Broiler", "ArmorCrack.bonusDamage", level, 0.0D, 0.168D);
    }

    public static double armorCrackWallBase() {
        // The wall variant of Armor Crack uses its own keys under the same ArmorCrack prefix, so
        // it can be tuned apart from the plain hit.
        return SkillCoefficients.value("Broiler", "ArmorCrack.wallBaseDamage", 0.24D);
    }

    public static double armorCrackWallBonus(int level) {
        return SkillCoefficients.linear("Broiler", "ArmorCrack.wallBonusDamage", level, 0.0D, 0.22D);
    }

    public static double seismicBreakerBase() {
        return SkillCoefficients.value("Broiler", "SeismicBreaker.baseDamage", 0.26D);
    }

    /**
     * The parameter is named for Armor Crack, so this bonus grows with that skill's level rather
     * than a Seismic Breaker level; bedrockUprisingBonus does the same.
     */
    public static double seismicBreakerBonus(int armorCrackLevel) {
        return SkillCoefficients.linear("Broiler", "SeismicBreaker.bonusDamage", armorCrackLevel, 0.0D, 0.30D);
    }

    public static double bedrockUprisingBase() {
        return SkillCoefficients.value("Broiler", "BedrockUprising.baseDamage", 0.42D);
    }

    public static double bedrockUprisingBonus(int armorCrackLevel) {
        return SkillCoefficients.linear("Broiler", "BedrockUprising.bonusDamage", armorCrackLevel, 0.0D, 0.46D);
    }

    public static double fissureBase() {
        return SkillCoefficients.value("Broiler", "Fissure.baseDamage", 0.60D);
    }

    public static double fissureBonus(int level) {
        return SkillCoefficients.linear("Broiler", "Fissure.bonusDamage", level, 0.0D, 0.60D);
    }

    public static double enduranceDamageMultiplier(int level) {
        // The only scaled call here; its literals 1.15 and 0.03 differ from the 0.0 start that the
        // linear bonuses use.
        return SkillCoefficients.scaled("Broiler", "Endurance.passiveMul", level, 1.15D, 0.03D);
    }

    /** Endurance 피해 감소 배율: 기본 1.0, 레벨당 -0.05 */
    public static double enduranceDamageReductionMultiplier(int level) {
        // The only linear call here with a nonzero third argument and a negative fourth. Under the
        // rule in the comment above, level 4 gives 1.0 - 4 * 0.05 = 0.8 and level 20 reaches 0,
        // and nothing in this method clamps the result.
        return SkillCoefficients.linear("Broiler", "Endurance.damageReductionMultiplier", level, 1.0D, -0.05D);
    }

    public static double seismicAftershockBase() {
        return SkillCoefficients.value("Broiler", "SeismicAftershock.baseDamage", 0.38D);
    }

    /**
     * Keyed by the Seismic Slam level, as chasmDriveBonus is.
     */
    public static double seismicAftershockBonus(int seismicSlamLevel) {
        return SkillCoefficients.linear("Broiler", "SeismicAftershock.bonusDamage", seismicSlamLevel, 0.0D, 0.48D);
    }

    public static double chasmDriveBase() {
        return SkillCoefficients.value("Broiler", "ChasmDrive.baseDamage", 0.48D);
    }

    public static double chasmDriveBonus(int seismicSlamLevel) {
        return SkillCoefficients.linear("Broiler", "ChasmDrive.bonusDamage", seismicSlamLevel, 0.0D, 0.55D);
    }

    public static double bedrockBarrageBase() {
        return SkillCoefficients.value("Broiler", "BedrockBarrage.baseDamage", 0.55D);
    }

    /**
     * The Earth Spike level also drives earthLockBonus and earthBondBonus.
     */
    public static double bedrockBarrageBonus(int earthSpikeLevel) {
        return SkillCoefficients.linear("Broiler", "BedrockBarrage.bonusDamage", earthSpikeLevel, 0.0D, 0.58D);
    }

    public static double faultlineFinisherBase() {
        return SkillCoefficients.value("Broiler", "FaultlineFinisher.baseDamage", 0.62D);
    }

    /**
     * The only bonus whose parameter is named for the player's level rather than a skill level.
     */
    public static double faultlineFinisherBonus(int playerLevel) {
        return SkillCoefficients.linear("Broiler", "FaultlineFinisher.bonusDamage", playerLevel, 0.0D, 0.62D);
    }

    public static double shockEchoBase() {
        return SkillCoefficients.value("Broiler", "ShockEcho.baseDamage", 0.28D);
    }

    public static double shockEchoBonus(int shockwaveLevel) {
        // The Shockwave level also drives rippleReturnBonus.
        return SkillCoefficients.linear("Broiler", "ShockEcho.bonusDamage", shockwaveLevel, 0.0D, 0.36D);
    }

    public static double earthLockBase() {
        return SkillCoefficients.value("Broiler", "EarthLock.baseDamage", 0.28D);
    }

    public static double earthLockBonus(int earthSpikeLevel) {
        return SkillCoefficients.linear("Broiler", "EarthLock.bonusDamage", earthSpikeLevel, 0.0D, 0.34D);
    }

    public static double fissureSpreadBase() {
        return SkillCoefficients.value("Broiler", "FissureSpread.baseDamage", 0.30D);
    }

    public static double fissureSpreadBonus(int fissureLevel) {
        // The Fissure level also drives stratumBloomBonus.
        return SkillCoefficients.linear("Broiler", "FissureSpread.bonusDamage", fissureLevel, 0.0D, 0.38D);
    }

    public static double dustWaveBase() {
        return SkillCoefficients.value("Broiler", "DustWave.baseDamage", 0.32D);
    }

    public static double dustWaveBonus(int dustBurstLevel) {
        // The Dust Burst level also drives dustStormBonus.
        return SkillCoefficients.linear("Broiler", "DustWave.bonusDamage", dustBurstLevel, 0.0D, 0.36D);
    }

    public static double dustStormBase() {
        return SkillCoefficients.value("Broiler", "DustStorm.baseDamage", 0.36D);
    }

    public static double dustStormBonus(int dustBurstLevel) {
        return SkillCoefficients.linear("Broiler", "DustStorm.bonusDamage", dustBurstLevel, 0.0D, 0.42D);
    }

    public static double rippleReturnBase() {
        return SkillCoefficients.value("Broiler", "RippleReturn.baseDamage", 0.32D);
    }

    public static double rippleReturnBonus(int shockwaveLevel) {
        return SkillCoefficients.linear("Broiler", "RippleReturn.bonusDamage", shockwaveLevel, 0.0D, 0.42D);
    }

    public static double stratumBloomBase() {
        return SkillCoefficients.value("Broiler", "StratumBloom.baseDamage", 0.34D);
    }

    public static double stratumBloomBonus(int fissureLevel) {
        return SkillCoefficients.linear("Broiler", "StratumBloom.bonusDamage", fissureLevel, 0.0D, 0.45D);
    }

    public static double earthBondBase() {
        return SkillCoefficients.value("Broiler", "EarthBond.baseDamage", 0.30D);
    }

    public static double earthBondBonus(int earthSpikeLevel) {
        return SkillCoefficients.linear("Broiler", "EarthBond.bonusDamage", earthSpikeLevel, 0.0D, 0.38D);
    }
}
