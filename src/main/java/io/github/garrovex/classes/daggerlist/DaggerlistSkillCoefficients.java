/*
 * Supplies Daggerlist damage and bleed numbers, each read through SkillCoefficients under the
 * "Daggerlist" section with a default written in the call. Level-scaled skills pass the level and
 * two default numbers to SkillCoefficients.scaled. Follow-up skills multiply a parent skill's
 * result by a fixed factor, so changing a parent's configured values moves its follow-ups too.
 * limit2Combo applies a flat multiplier to any base it is given.
 */
package io.github.garrovex.classes.daggerlist;

import io.github.garrovex.classes.skills.SkillCoefficients;

public final class DaggerlistSkillCoefficients {

	/**
	 * Private constructor: the class only offers static methods.
	 */
	private DaggerlistSkillCoefficients() {
	}

	public static double slashDamage(int level) {
		return SkillCoefficients.scaled("Daggerlist", "Slash.0_55_0_045", level, 0.55, 0.045);
	}

	public static double dashDamage(int level) {
		return SkillCoefficients.scaled("Daggerlist", "ShadowDash.0_4_0_035", level, 0.4, 0.035);
	}

	public static double fanDamage(int level) {
		return SkillCoefficients.scaled("Daggerlist", "FanOfBlades.0_32_0_025", level, 0.32, 0.025);
	}

	public static double cloneDamage(int level) {
		return SkillCoefficients.scaled("Daggerlist", "ShadowClone.0_28_0_02", level, 0.28, 0.02);
	}

	public static double executionDamage(int level) {
		return SkillCoefficients.scaled("Daggerlist", "Execution.0_85_0_055", level, 0.85, 0.055);
	}

	public static double arteryCutDamage(int level) {
		return SkillCoefficients.scaled("Daggerlist", "ArteryCut.0_68_0_05", level, 0.68, 0.05);
	}

	public static double assassinDamageMultiplier(int level) {
		return SkillCoefficients.scaled("Daggerlist", "Assassin.damageMultiplier", level, 1.15, 0.03);
	}

	/** 출혈 틱당 비율: 기본값 + 상처 레벨당 증가분 */
	public static double bleedDotRate(int woundLevel) {
		double base = SkillCoefficients.value("Daggerlist", "Bleed.baseRate", 0.0005);
		double perLevel = SkillCoefficients.value("Daggerlist", "Bleed.ratePerWoundLevel", 0.00012);
		// Negative wound levels are clamped to 0; with the defaults, wound level 5 gives 0.0005 +
		// 5 * 0.00012 = 0.0011.
		return base + Math.max(0, woundLevel) * perLevel;
	}

	public static int bleedMaxStacks() {
		// The cast truncates the configured double, so a value of 20.9 becomes 20.
		return (int) SkillCoefficients.value("Daggerlist", "Bleed.maxStacks", 20.0);
	}

	public static long bleedBaseDurationMs() {
		// The cast truncates any fractional milliseconds from the configured value.
		return (long) SkillCoefficients.value("Daggerlist", "Bleed.baseDurationMs", 4000.0);
	}

	public static long bleedDurationBonusPerProMs() {
		return (long) SkillCoefficients.value("Daggerlist", "Bleed.durationBonusPerProMs", 1500.0);
	}

	public static double deathMarkDamage() {
		return SkillCoefficients.value("Daggerlist", "DeathMark.damage", 22.0);
	}

	public static double finalCutDamage() {
		return SkillCoefficients.value("Daggerlist", "FinalCut.damage", 36.0);
	}

	/**
	 * Derived from slashDamage at the same level; for example, a Slash result of 1.0 gives 0.82.
	 */
	public static double shadowCutDamage(int slashLevel) {
		return slashDamage(slashLevel) * 0.82;
	}

	public static double afterimageDamage(int dashLevel) {
		return dashDamage(dashLevel) * 0.88;
	}

	public static double bladeStormDamage(int fanLevel) {
		return fanDamage(fanLevel) * 0.75;
	}

	public static double twinAssaultDamage(int cloneLevel) {
		return cloneDamage(cloneLevel) * 0.9;
	}

	public static double shadowBurstDamage(int executionLevel) {
		return executionDamage(executionLevel) * 1.05;
	}

	/**
	 * Uses 1.2 times the Execution value, compared with 1.05 in shadowBurstDamage; both take the
	 * same executionLevel.
	 */
	public static double finisherDamage(int executionLevel) {
		return executionDamage(executionLevel) * 1.2;
	}

	private static final double LIMIT2_COMBO_MULT = 1.35;

	/**
	 * Example: a base of 10.0 returns 13.5.
	 */
	public static double limit2Combo(double base) {
		return base * LIMIT2_COMBO_MULT;
	}
}
