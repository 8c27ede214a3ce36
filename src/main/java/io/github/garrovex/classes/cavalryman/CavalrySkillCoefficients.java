/*
 * Turns cavalry skill levels into damage values, tick durations, a speed amplifier and display
 * percentages, next to fixed reach, step and width constants grouped in nested classes. Base
 * damages come from SkillCoefficients lookups keyed by "Cavalryman" and a skill key. Follow-up
 * hits multiply another method's result, so each follow-up chain hangs off one base lookup.
 * Rider-proficiency methods branch on three tiers: level 2 or more, level 1, and below 1. All
 * members are static and hold no state.
 */
package io.github.garrovex.classes.cavalryman;

import io.github.garrovex.classes.skills.SkillCoefficients;

/** 기병 스킬 효과 계산식. */
public final class CavalrySkillCoefficients {

	/**
	 * Each A/B pair sums to 1.0 (0.35+0.65, 0.4+0.6, 0.45+0.55, 0.3+0.7), so change both halves of
	 * a pair together to keep that sum.
	 */
	public static final double SPLIT_A = 0.35;
	public static final double SPLIT_B = 0.65;
	public static final double SPLIT_SLAM_A = 0.4;
	public static final double SPLIT_SLAM_B = 0.6;
	public static final double SPLIT_GALLOP_A = 0.45;
	public static final double SPLIT_GALLOP_B = 0.55;
	public static final double SPLIT_SKY_A = 0.3;
	public static final double SPLIT_SKY_B = 0.7;

	private CavalrySkillCoefficients() {}

	/**
	 * Nothing in this class reads these distances; their names pair with the damage methods below,
	 * such as TILT_REND with tiltRendDamage.
	 */
	public static final class Reach {
		public static final double TILT_PASS      = 6.2;
		public static final double TILT_REND      = 5.0;
		public static final double TILT_FINISH    = 4.8;
		public static final double BRIDLE_LASH    = 4.8;
		public static final double HERALD_CHARGE  = 7.0;
		public static final double HERALD_PIERCE  = 6.8;
		public static final double HERALD_GALE    = 9.2;
		public static final double HEART_LUNGE    = 5.5;
		public static final double HEART_BURST    = 6.2;
		public static final double HEART_FLURRY   = 5.0;
		public static final double STAMPEDE_FEINT = 6.5;
		public static final double STAMPEDE_FINISH = 5.5;
		public static final double SKY_PASS       = 10.0;
		public static final double WIND_LANCE_RADIUS = 6.0;
		public static final double WIND_LANCE_CHARGE = 12.0;
		public static final double SKY_PASS_CHARGE = 4.0;
		public static final double SKY_PASS_VORTEX_RADIUS = 4.0;
		public static final double BRIDLE_SLAM_RADIUS = 2.9;
		public static final double BRIDLE_DRIVE_RADIUS = 3.3;
		public static final double DRIVE_ECHO_RADIUS = 2.5;
		public static final double GROUND_BREAK_RADIUS = 4.0;
		public static final double HEAVEN_DROP_RADIUS = 3.8;
		public static final double GALLOP_HIT_RADIUS  = 2.5;
	}

	/**
	 * Step rises FINE < NORMAL < WIDE < SKY (0.26 to 0.38) with LINE_START separate, and Width
	 * rises TIGHT < NORMAL < WIDE < PIERCE < SKY (0.7 to 1.05).
	 */
	public static final class Step {
		public static final double LINE_START = 0.5;
		public static final double FINE = 0.26;
		public static final double NORMAL = 0.3;
		public static final double WIDE = 0.32;
		public static final double SKY = 0.38;
	}

	public static final class Width {
		public static final double TIGHT = 0.7;
		public static final double NORMAL = 0.75;
		public static final double WIDE = 0.82;
		public static final double PIERCE = 0.88;
		public static final double SKY = 1.05;
	}

	/**
	 * Like every scaled key in this class, the key's suffix repeats the two numbers passed after
	 * the level, here 0.70 and 0.048.
	 */
	public static double tiltPassDamage(int tiltPassLevel) {
		return SkillCoefficients.scaled("Cavalryman", "TiltPass.0_70_0_048", tiltPassLevel, 0.70, 0.048);
	}

	public static double bridleSlamDamage(int bridleSlamLevel) {
		return SkillCoefficients.scaled("Cavalryman", "BridleSlam.0_78_0_05", bridleSlamLevel, 0.78, 0.050);
	}

	public static double gallopSpurDamage(int gallopSpurLevel) {
		return SkillCoefficients.scaled("Cavalryman", "GallopSpur.0_72_0_048", gallopSpurLevel, 0.72, 0.048);
	}

	public static double rideHeraldChargeDamage(int rideHeraldLevel) {
		return SkillCoefficients.scaled("Cavalryman", "RideHerald.enemyDamage.0_70_0_046", rideHeraldLevel,
				0.70, 0.046);
	}

	/**
	 * Keyed on the RideHerald level; the linear result built from 55 and 2.2 is rounded to the
	 * nearest whole tick.
	 */
	public static int gallopSpeedDurationTicks(int rideHeraldLevel) {
		return (int) Math.round(SkillCoefficients.linear("Cavalryman", "RideHerald.speedTicks",
				rideHeraldLevel, 55, 2.2));
	}

	public static double lancerDisciplineMultiplier(int level) {
		return SkillCoefficients.scaled("Cavalryman", "LancerDiscipline.damageMultiplier.1_12_0_032", level,
				1.12, 0.032);
	}

	/**
	 * Takes no level: windLanceDamage and skyPassDamage are fixed-key lookups with fallback-style
	 * constants 26.0 and 34.0.
	 */
	public static double windLanceDamage() {
		return SkillCoefficients.value("Cavalryman", "WindLance.damage.v2", 26.0);
	}

	public static double skyPassDamage() {
		return SkillCoefficients.value("Cavalryman", "SkyPass.damage.v2", 34.0);
	}

	/**
	 * Tilt chain: rend is 0.72 of tiltPass and finish is 0.62 of rend, so finish is 0.72*0.62 =
	 * 0.4464 of tiltPass; a tiltPass of 1.0 gives rend 0.72 and finish about 0.446.
	 */
	public static double tiltRendDamage(int tiltPassLevel) {
		return tiltPassDamage(tiltPassLevel) * 0.72;
	}

	/** 낙마찍기(BridleDrive) */
	public static double bridleDriveDamage(int bridleDriveLevel) {
		return SkillCoefficients.scaled("Cavalryman", "BridleDrive.impact.0_82_0_052", bridleDriveLevel,
				0.82, 0.052);
	}

	/**
	 * Stampede chain: feint is 0.52 of gallopSpur and finish is 0.52*0.65 = 0.338 of it.
	 */
	public static double stampedeFeintDamage(int gallopSpurLevel) {
		return gallopSpurDamage(gallopSpurLevel) * 0.52;
	}

	/** 찌르기 마무리 */
	public static double tiltFinishDamage(int tiltPassLevel) {
		return tiltRendDamage(tiltPassLevel) * 0.62;
	}

	public static double stampedeFinishDamage(int gallopSpurLevel) {
		return stampedeFeintDamage(gallopSpurLevel) * 0.65;
	}

	/**
	 * Bridle chain: lash is 0.48 of bridleSlam and heaven drop is 0.48*0.62 = 0.2976 of it.
	 */
	public static double bridleLashDamage(int bridleSlamLevel) {
		return bridleSlamDamage(bridleSlamLevel) * 0.48;
	}

	public static double bridleHeavenDropDamage(int bridleSlamLevel) {
		return bridleLashDamage(bridleSlamLevel) * 0.62;
	}

	/**
	 * Herald chain: pierce is 0.46 of the charge and gale break is 0.46*0.64 = 0.2944 of it.
	 */
	public static double heraldPierceDamage(int rideHeraldLevel) {
		return rideHeraldChargeDamage(rideHeraldLevel) * 0.46;
	}

	public static double heraldGaleBreakDamage(int rideHeraldLevel) {
		return heraldPierceDamage(rideHeraldLevel) * 0.64;
	}

	/**
	 * The only multiplier above 1 here: burst is 1.15 of the lunge hit, and flurry is 1.15*0.42 =
	 * 0.483 of it.
	 */
	public static double heartBurstDamage(int heartLungeLevel) {
		return heartLungeHitDamage(heartLungeLevel) * 1.15;
	}

	public static double heartFlurryHitDamage(int heartLungeLevel) {
		return heartBurstDamage(heartLungeLevel) * 0.42;
	}

	/**
	 * Drive chain: echo is 0.52 of bridleDrive and ground break is 0.52*0.68 = 0.3536 of it.
	 */
	public static double driveEchoDamage(int bridleDriveLevel) {
		return bridleDriveDamage(bridleDriveLevel) * 0.52;
	}

	public static double groundBreakDamage(int bridleDriveLevel) {
		return driveEchoDamage(bridleDriveLevel) * 0.68;
	}

	public static double heartLungeHitDamage(int heartLungeLevel) {
		return SkillCoefficients.scaled("Cavalryman", "HeartLunge.hitDamage.0_68_0_046", heartLungeLevel,
				0.68, 0.046);
	}

	/**
	 * riderProLevel picks the tier: 2 or more reads reduction2, 1 reads reduction1, and below 1
	 * leaves base at 0, so the result is 0 whatever the discipline. Discipline then adds 1% of the
	 * base per level: a base of 0.25 at discipline 10 gives 0.25*1.10 = 0.275.
	 */
	public static double dismountWardReduction(int riderProLevel, int lancerDisciplineLevel) {
		double base = 0;
		if (riderProLevel >= 2)
			base = SkillCoefficients.value("Cavalryman", "DismountWard.reduction2", 0.25);
		else if (riderProLevel >= 1)
			base = SkillCoefficients.value("Cavalryman", "DismountWard.reduction1", 0.15);
		return base * (1.0 + lancerDisciplineLevel * 0.01);
	}

	/**
	 * Uses the same tiers as the reduction, rounded to whole ticks, and returns 0 below level 1.
	 */
	public static int dismountWardDurationTicks(int riderProLevel) {
		if (riderProLevel >= 2)
			return (int) Math.round(SkillCoefficients.value("Cavalryman", "DismountWard.duration2", 70));
		if (riderProLevel >= 1)
			return (int) Math.round(SkillCoefficients.value("Cavalryman", "DismountWard.duration1", 55));
		return 0;
	}

	public static int mountSpeedDurationTicks(int riderProLevel, int lancerDisciplineLevel) {
		// The discipline level drives the linear base (50, 2.0); rider tiers then add a flat 15 or
		// 8 before rounding.
		double base = SkillCoefficients.linear("Cavalryman", "MountSpeed.duration", lancerDisciplineLevel, 50, 2.0);
		if (riderProLevel >= 2)
			base += 15;
		else if (riderProLevel >= 1)
			base += 8;
		return (int) Math.round(base);
	}

	/**
	 * Only tier 2 or above raises the amplifier to 1.
	 */
	public static int mountSpeedAmplifier(int riderProLevel) {
		return riderProLevel >= 2 ? 1 : 0;
	}

	public static int mountSpeedPercentDisplay(int riderProLevel, int lancerDisciplineLevel) {
		// Built from fixed numbers rather than SkillCoefficients lookups: discipline 4 with
		// riderPro 2 shows 15+4+10 = 29.
		int pct = 15 + lancerDisciplineLevel;
		if (riderProLevel >= 2)
			pct += 10;
		else if (riderProLevel >= 1)
			pct += 5;
		return pct;
	}

	public static int dismountWardPercentDisplay(int riderProLevel, int lancerDisciplineLevel) {
		// Scales the computed reduction to a percent and rounds it, so 0.275 shows as 28.
		return (int) Math.round(dismountWardReduction(riderProLevel, lancerDisciplineLevel) * 100);
	}
}
