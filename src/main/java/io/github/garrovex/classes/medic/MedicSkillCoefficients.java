package io.github.garrovex.classes.medic;

import io.github.garrovex.classes.skills.SkillCoefficients;

/**
 * 메딕 스킬 damage 계수를 데이터 기반 수식으로 계산한다.
 * 표시되는 댐치는 {@code 기본계수 * (1 + atk0보너스 * 0.1)} 이며
 * {@code atk0보너스}는 지정된 선형 수식으로 스킬 레벨에 따라 계산한다.
 */
public final class MedicSkillCoefficients {

    /**
     * Utility holder with static methods only, so it is never instantiated.
     */
    private MedicSkillCoefficients() {
    }

    /**
     * Each atk0 bonus point adds 10% to the base coefficient. Example: base 0.32 with bonus 3.16
     * gives 0.32 * 1.316 = 0.42112.
     */
    private static double atk0DisplayDamage(double baseCoefficient, double atk0Bonus) {
        return baseCoefficient * (1.0 + atk0Bonus * 0.1);
    }

    /** RemedyingRocket atk0 보너스: 기본 0.316 * 스킬레벨 (레벨0 = 0). */
    public static double remedyingRocketBonus(int level) {
        return SkillCoefficients.linear("Medic", "RemedyingRocket.atk0Bonus.0_32_0_316", level, 0.0, 0.316);
    }

    /** RemedyingRocket 표시 댐치: 0.32 * (1 + bonus * 0.1). */
    public static double remedyingRocketDamage(int level) {
        return atk0DisplayDamage(0.32, remedyingRocketBonus(level));
    }

    /** Vacuum atk0 보너스: 기본 0.4 * 스킬레벨 (레벨0 = 0). */
    public static double vacuumBonus(int level) {
        return SkillCoefficients.linear("Medic", "RemedyingRocket.atk0Bonus.0_4_0_4", level, 0.0, 0.4);
    }

    /** Vacuum 표시 댐치: 0.4 * (1 + bonus * 0.1). */
    public static double vacuumDamage(int level) {
        return atk0DisplayDamage(0.4, vacuumBonus(level));
    }

    /** ArrowClinic 회복 비율: 기본 0.05 + 0.005 * ArrowClinic 레벨 + 0.004 * Medicine 레벨. */
    public static double arrowClinicHealRatio(int arrowClinicLevel, int medicineLevel) {
        // With the default coefficients, ArrowClinic level 10 and Medicine level 5 give 0.05 +
        // 0.05 + 0.02 = 0.12. The Medicine part scales linearly here and is not routed through
        // linear().
        return SkillCoefficients.linear("Medic", "ArrowClinic.0_05_0_005", arrowClinicLevel, 0.05, 0.005)
                + medicineLevel * SkillCoefficients.value("Medic", "Medicine.healRatioBonus", 0.004);
    }

    /** ArrowClinic 레벨당 감쇠량. */
    public static double arrowClinicDecayPerLevel() {
        return SkillCoefficients.value("Medic", "ArrowClinic.decayPerLevel", 0.03);
    }

    /** ArrowClinic 감쇠 최대치에서의 피해 배율. */
    public static double decayMaxDamageMultiplier() {
        return SkillCoefficients.value("Medic", "ArrowClinic.decayMaxDamageMultiplier", 1.9);
    }

    /** Decontamination atk0 보너스: 기본 0.16 * 스킬레벨 (레벨0 = 0). */
    public static double decontaminationBonus(int level) {
        return SkillCoefficients.linear("Medic", "Decontamination.atk0Bonus.0_15_0_16", level, 0.0, 0.16);
    }

    /** Decontamination 표시 댐치: 0.15 * (1 + bonus * 0.1). */
    public static double decontaminationDamage(int level) {
        return atk0DisplayDamage(0.15, decontaminationBonus(level));
    }

    /** Barrier atk0 보너스: 기본 1.1 * 스킬레벨 (레벨0 = 0). */
    public static double barrierBonus(int level) {
        return SkillCoefficients.linear("Medic", "Decontamination.atk0Bonus.1_0_1_1", level, 0.0, 1.1);
    }

    /** Barrier 표시 댐치: 1.0 * (1 + bonus * 0.1). */
    public static double barrierDamage(int level) {
        return atk0DisplayDamage(1.0, barrierBonus(level));
    }

    /** HealingPump atk0 보너스: 기본 0.8 * 스킬레벨 (레벨0 = 0). */
    public static double healingPumpBonus(int level) {
        return SkillCoefficients.linear("Medic", "Decontamination.atk0Bonus.0_8_0_8", level, 0.0, 0.8);
    }

    /** HealingPump 표시 댐치: 0.8 * (1 + bonus * 0.1). */
    public static double healingPumpDamage(int level) {
        return atk0DisplayDamage(0.8, healingPumpBonus(level));
    }

    /** SupplyCart atk0 보너스: 기본 3.5 * 스킬레벨 (레벨0 = 0). */
    public static double supplyCartBonus(int level) {
        return SkillCoefficients.linear("Medic", "SupplyCart.atk0Bonus.1_1_3_5", level, 0.0, 3.5);
    }

    /** SupplyCart 표시 댐치: 1.1 * (1 + bonus * 0.1). */
    public static double supplyCartDamage(int level) {
        return atk0DisplayDamage(1.1, supplyCartBonus(level));
    }

    /** MassTreatment atk0 보너스: 기본 7.1 * 스킬레벨 (레벨0 = 0). */
    public static double massTreatmentBonus(int level) {
        return SkillCoefficients.linear("Medic", "SupplyCart.atk0Bonus.1_5_7_1", level, 0.0, 7.1);
    }

    /** MassTreatment 표시 댐치: 1.5 * (1 + bonus * 0.1). */
    public static double massTreatmentDamage(int level) {
        return atk0DisplayDamage(1.5, massTreatmentBonus(level));
    }

    /** AED atk0 보너스: 기본 0.4 * 스킬레벨 (레벨0 = 0). */
    public static double aedBonus(int level) {
        return SkillCoefficients.linear("Medic", "AED.atk0Bonus.0_3_0_4", level, 0.0, 0.4);
    }

    /** AED 표시 댐치: 0.3 * (1 + bonus * 0.1). */
    public static double aedDamage(int level) {
        return atk0DisplayDamage(0.3, aedBonus(level));
    }

    /** FineNeedles atk0 보너스: 기본 0.4 * 스킬레벨 (레벨0 = 0). */
    public static double fineNeedlesBonus(int level) {
        return SkillCoefficients.linear("Medic", "AED.atk0Bonus.0_43_0_4", level, 0.0, 0.4);
    }

    /** FineNeedles 표시 댐치: 0.43 * (1 + bonus * 0.1). */
    public static double fineNeedlesDamage(int level) {
        return atk0DisplayDamage(0.43, fineNeedlesBonus(level));
    }

    /** UltrasonicNebulizer atk0 보너스: 기본 0.45 * 스킬레벨 (레벨0 = 0). */
    public static double ultrasonicNebulizerBonus(int level) {
        return SkillCoefficients.linear("Medic", "AED.atk0Bonus.0_35_0_45", level, 0.0, 0.45);
    }

    /** UltrasonicNebulizer 표시 댐치: 0.35 * (1 + bonus * 0.1). */
    public static double ultrasonicNebulizerDamage(int level) {
        return atk0DisplayDamage(0.35, ultrasonicNebulizerBonus(level));
    }

    /** Hideout 받는 피해 배율 (기본 0.3). */
    public static double hideoutDamageTakenMultiplier() {
        return SkillCoefficients.value("Medic", "Hideout.damageTakenMultiplier", 0.3);
    }

    /** Medicine 기본 피해 배율 (기본 1.1). */
    public static double medicineBaseDamageMultiplier() {
        return SkillCoefficients.value("Medic", "Medicine.baseDamageMultiplier", 1.1);
    }

    /** Medicine 피해 보너스: 기본 0.65 * 스킬레벨 (레벨0 = 0). */
    public static double medicineDamageBonus(int level) {
        return SkillCoefficients.linear("Medic", "Medicine.DamageBonus.0_0_65", level, 0.0, 0.65);
    }

    /** WingSuit 타격당 피해 보너스. */
    public static double wingSuitDamageBonusPerHit() {
        return SkillCoefficients.value("Medic", "WingSuit.damageBonusPerHit", 0.007);
    }

    /** CaduceusTower 회복 간격(초): 기본 20 - 0.3 * Medicine 레벨. */
    public static double caduceusTowerIntervalSeconds(int medicineLevel) {
        // The result is not clamped. With the defaults, Medicine level 50 gives 5.0 seconds, and
        // level 67 or higher gives a value below zero.
        return SkillCoefficients.value("Medic", "CaduceusTower.baseIntervalSeconds", 20.0)
                - medicineLevel * SkillCoefficients.value("Medic", "CaduceusTower.intervalReductionPerLevel", 0.3);
    }
}
