/*
 * Static helpers that draw particle shapes and play sounds for cavalry skills by computing points
 * around a location or along the player's facing and spawning dust, cloud, crit and sweep
 * particles there. Most methods build a local frame from a forward vector: a right vector from
 * crossing it with world up, and sometimes an up vector. They then lay rings, spirals or lines in
 * that frame. Larger effects are composed from smaller ones: playShockwave is reused by the
 * return, eruption, slam, gallop and break effects, and playGiantSpearShape by the thrust and
 * break bursts. No mutable state is kept, only constant dust palettes, and most methods return
 * early when a needed argument or its world is null.
 */
package io.github.garrovex.classes.cavalryman;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

/**
 * 創、破、穿刺、突陣、浪刃、絕刃 的自訂視覺與音效。
 */
public final class CavalryFxStyle {
	/**
	 * Public pull strengths ordered light < medium < heavy, for callers to pick by skill weight.
	 */
	public static final double GATHER_PULL_LIGHT = 0.22;
	public static final double GATHER_PULL_MEDIUM = 0.28;
	public static final double GATHER_PULL_HEAVY = 0.34;

	private CavalryFxStyle() {}

	/**
	 * The float is the dust size, so impact dust is drawn largest (1.45) and wind dust smallest
	 * (1.15).
	 */
	private static final Particle.DustOptions WIND_DUST = new Particle.DustOptions(
			Color.fromRGB(180, 220, 255), 1.15f);
	private static final Particle.DustOptions STEEL_DUST = new Particle.DustOptions(
			Color.fromRGB(210, 215, 225), 1.35f);
	private static final Particle.DustOptions IMPACT_DUST = new Particle.DustOptions(
			Color.fromRGB(140, 120, 95), 1.45f);
	private static final Particle.DustOptions CHARGE_DUST = new Particle.DustOptions(
			Color.fromRGB(120, 190, 255), 1.25f);

	/**
	 * Spawns count dust particles jittered by only 0.02 blocks, so they sit almost exactly on the
	 * point; shape methods rely on this to trace crisp outlines.
	 */
	public static void dust(Location at, Particle.DustOptions options, int count) {
		if (at == null || at.getWorld() == null || options == null) return;
		at.getWorld().spawnParticle(Particle.DUST, at, count, 0.02, 0.02, 0.02, 0.0, options);
	}

	/** 長矛提前／收束：前方錐形螺旋漩渦（時間式吸引 + 招式起手）。 */
	public static void playForwardGatherVortex(Player player, Location focus, double radius) {
		if (player == null || focus == null || focus.getWorld() == null) return;
		World world = focus.getWorld();
		// Flattened to the horizontal; looking straight up or down leaves a near-zero vector, so
		// +Z is used instead of normalising zero.
		Vector look = CavalrySupport.forwardDir(player).clone().setY(0);
		if (look.lengthSquared() < 1.0E-4) look = new Vector(0, 0, 1); else look.normalize();
		// Because look is horizontal and unit length, crossing it with world up yields a
		// horizontal unit vector across the player's view.
		Vector right = look.clone().crossProduct(new Vector(0, 1, 0)).normalize();
		Location origin = player.getLocation().clone().add(0, 1.0, 0);
		for (int ring = 0; ring < 4; ring++) {
			// Each ring shrinks by 18% of radius (1.0, 0.82, 0.64, 0.46), narrowing the funnel
			// toward the focus.
			double r = radius * (1.0 - ring * 0.18);
			// Rings are spaced a quarter of the origin-to-focus distance apart; for a distance of
			// 4 they sit 0.6, 1.6, 2.6 and 3.6 blocks ahead.
			double along = 0.6 + ring * (focus.distance(origin) / 4.0);
			Location ringCenter = origin.clone().add(look.clone().multiply(along));
			int segs = 16 + ring * 2;
			for (int i = 0; i < segs; i++) {
				// Each ring is rotated a further 18 degrees so its points do not line up with the
				// previous ring's.
				double ang = Math.toRadians((360.0 / segs) * i + ring * 18);
				// Rings lie in the plane of right and world up, with the vertical half squashed to
				// 0.45 so each is a flat ellipse across the view.
				Vector offset = right.clone().multiply(Math.cos(ang) * r)
						.add(new Vector(0, Math.sin(ang) * r * 0.45, 0));
				Location pt = ringCenter.clone().add(offset);
				dust(pt, WIND_DUST, 1);
				if (i % 2 == 0) world.spawnParticle(Particle.CLOUD, pt, 1, 0.02, 0.02, 0.02, 0.001);
				if (i % 3 == 0) world.spawnParticle(Particle.SWEEP_ATTACK, pt, 1, 0.03, 0.03, 0.03, 0);
			}
		}
		// A dotted spine runs from just ahead of the player to 0.2 past the focus, sampled every
		// 0.35 blocks.
		for (double t = 0.4; t <= focus.distance(origin) + 0.2; t += 0.35) {
			Location spine = origin.clone().add(look.clone().multiply(t));
			dust(spine, CHARGE_DUST, 2);
		}
		// Player.playSound is used, so only this player hears the cue.
		player.playSound(focus, Sound.ITEM_TRIDENT_RIPTIDE_1, 0.55f, 1.35f);
		player.playSound(focus, Sound.ENTITY_PLAYER_ATTACK_SWEEP, 0.35f, 1.45f);
	}

	/** 斬馬長矛：自己前方巨型風刃長矛成型。 */
	public static void playGiantSpearShape(Player player, double reach) {
		if (player == null) return;
		Vector dir = CavalrySupport.forwardDir(player);
		// Dir keeps its pitch here, so looking straight up or down makes the cross product vanish
		// and a fixed X axis is used.
		Vector right = dir.clone().crossProduct(new Vector(0, 1, 0));
		if (right.lengthSquared() < 1.0E-4) right = new Vector(1, 0, 0);
		else right.normalize();
		// Up is perpendicular to both the shaft direction and right, so the cross-section follows
		// the spear's tilt.
		Vector up = right.clone().crossProduct(dir).normalize();
		Location base = player.getEyeLocation().clone().add(dir.clone().multiply(0.4));
		World world = base.getWorld();
		for (double t = 0; t <= reach; t += 0.28) {
			// Half-width of the wind sheath falls linearly from 0.55 at the base to a 0.08 floor
			// at the tip; reach 4 at t = 2 gives 0.275. The 0.1 floor on reach avoids dividing by
			// zero.
			double taper = Math.max(0.08, 0.55 * (1.0 - t / Math.max(0.1, reach)));
			Location shaft = base.clone().add(dir.clone().multiply(t));
			dust(shaft, STEEL_DUST, 2);
			world.spawnParticle(Particle.CRIT, shaft, 2, 0.03, 0.03, 0.03, 0.01);
			// A rough alternation rather than every other step: with the 0.28 step, t = 0 and 0.28
			// qualify but 0.56 (5) does not.
			if ((int) (t * 10) % 2 == 0) {
				world.spawnParticle(Particle.SWEEP_ATTACK, shaft, 1, 0.04, 0.04, 0.04, 0);
			}
			dust(shaft.clone().add(right.clone().multiply(taper)), WIND_DUST, 1);
			dust(shaft.clone().add(right.clone().multiply(-taper)), WIND_DUST, 1);
			dust(shaft.clone().add(up.clone().multiply(taper * 0.55)), CHARGE_DUST, 1);
		}
		Location tip = base.clone().add(dir.clone().multiply(reach));
		// Eight points 45 degrees apart on a 0.35 radius circle in the right/up plane form the
		// blade head at the tip.
		for (int i = 0; i < 8; i++) {
			double ang = Math.toRadians(i * 45.0);
			Location blade = tip.clone()
					.add(right.clone().multiply(Math.cos(ang) * 0.35))
					.add(up.clone().multiply(Math.sin(ang) * 0.35));
			dust(blade, STEEL_DUST, 1);
		}
		world.spawnParticle(Particle.ENCHANTED_HIT, tip, 10, 0.15, 0.12, 0.15, 0.02);
		world.spawnParticle(Particle.SWEEP_ATTACK, tip, 4, 0.12, 0.1, 0.12, 0);
		player.playSound(base, Sound.ITEM_TRIDENT_THROW, 0.7f, 0.85f);
		player.playSound(base, Sound.ENTITY_PLAYER_ATTACK_CRIT, 0.55f, 1.05f);
	}

	/** 斬馬長矛／鑽風·天穿 蓄力階段：風圈收束，音效隨脈衝升調。 */
	public static void playWindLanceChargePrepare(Player player, int pulse, int totalPulses) {
		if (player == null) return;
		Location base = player.getLocation().clone().add(0, 1.0, 0);
		World world = base.getWorld();
		// The ring grows 0.18 per pulse, so pulse 0 is 1.1 blocks wide and pulse 4 is 1.82, with
		// one more segment each pulse.
		double ring = 1.1 + pulse * 0.18;
		int segs = 14 + pulse;
		for (int i = 0; i < segs; i++) {
			double ang = Math.toRadians((360.0 / segs) * i + pulse * 17);
			// The sin(2·ang) height term makes the ring bob up and down twice per loop.
			Location pt = base.clone().add(Math.cos(ang) * ring, Math.sin(ang * 2) * 0.25, Math.sin(ang) * ring);
			dust(pt, CHARGE_DUST, 1);
			if (i % 2 == 0) {
				dust(pt, WIND_DUST, 1);
				world.spawnParticle(Particle.CLOUD, pt, 1, 0.02, 0.02, 0.02, 0.001);
			}
		}
		world.spawnParticle(Particle.CRIT, base, 6, 0.35, 0.4, 0.35, 0.02);
		// Pitch climbs 0.08 per pulse, so pulse 5 plays at 1.15.
		float pitch = 0.75f + pulse * 0.08f;
		player.playSound(base, Sound.ITEM_TRIDENT_RIPTIDE_1, 0.45f, pitch);
		player.playSound(base, Sound.ENTITY_HORSE_BREATHE, 0.55f, 0.9f + pulse * 0.05f);
		// The horn and gallop fire only when pulse equals totalPulses − 1, so callers must count
		// pulses from zero or the finale never plays.
		if (pulse == totalPulses - 1) {
			player.playSound(base, Sound.ITEM_GOAT_HORN_SOUND_1, 0.7f, 1.15f);
			player.playSound(base, Sound.ENTITY_HORSE_GALLOP, 0.8f, 1.05f);
		}
	}

	/** 鑽風／鑽風·天穿：衝刺時沿路徑螺旋鑽風尾。 */
	public static void playWindLanceDrillSpiral(Player player, Location at, Vector dir, int pulse) {
		if (player == null || at == null || at.getWorld() == null || dir == null) return;
		World world = at.getWorld();
		Vector forward = dir.clone().setY(0);
		if (forward.lengthSquared() < 1.0E-4) forward = new Vector(0, 0, 1); else forward.normalize();
		Vector right = forward.clone().crossProduct(new Vector(0, 1, 0));
		if (right.lengthSquared() < 1.0E-4) right = new Vector(1, 0, 0); else right.normalize();
		// Since forward and right are both horizontal, up comes out as world up and the spiral
		// turns in the vertical plane across the path.
		Vector up = right.clone().crossProduct(forward).normalize();
		Location core = at.clone().add(0, 1.05, 0);
		double phase = pulse * 42.0;
		// Eight samples cover 1.6 blocks ahead; the radius tapers from 0.95 toward about 0.41. The
		// angle advances 140 degrees per block, plus 42 degrees per pulse so successive pulses
		// rotate the spiral.
		for (double t = 0; t <= 1.6; t += 0.22) {
			double radius = 0.95 - t * 0.35;
			double ang = Math.toRadians(phase + t * 140.0);
			Location shaft = core.clone().add(forward.clone().multiply(t));
			Location spiral = shaft.clone()
					.add(right.clone().multiply(Math.cos(ang) * radius))
					.add(up.clone().multiply(Math.sin(ang) * radius));
			dust(shaft, STEEL_DUST, 1);
			dust(spiral, CHARGE_DUST, 1);
			dust(spiral, WIND_DUST, 1);
			// With the 0.22 step only t near 0, 1.10, 1.32 and 1.54 give even values, so the crit
			// and cloud accents bunch at the start and the far end.
			if ((int) (t * 8) % 2 == 0) {
				world.spawnParticle(Particle.CRIT, spiral, 1, 0.03, 0.03, 0.03, 0.01);
				world.spawnParticle(Particle.CLOUD, spiral, 1, 0.04, 0.04, 0.04, 0.002);
			}
		}
		world.spawnParticle(Particle.SWEEP_ATTACK, core, 2, 0.2, 0.15, 0.2, 0);
		player.playSound(core, Sound.ENTITY_PLAYER_ATTACK_SWEEP, 0.35f, 1.35f + pulse * 0.03f);
		player.playSound(core, Sound.ENTITY_HORSE_GALLOP, 0.25f, 1.2f);
	}

	/** 鑽風／鑽風·天穿：返航落點氣旋收束。 */
	public static void playWindLanceReturn(Player player, Location origin) {
		if (player == null || origin == null || origin.getWorld() == null) return;
		World world = origin.getWorld();
		Location base = origin.clone().add(0, 1.0, 0);
		world.spawnParticle(Particle.CLOUD, base, 28, 0.55, 0.45, 0.55, 0.04);
		dust(base, WIND_DUST, 14);
		// The shockwave plays its sounds to the whole world, on top of the two player-only sounds
		// below.
		playShockwave(origin, 2.4, 0.65f, 1.20f);
		player.playSound(base, Sound.ENTITY_ENDER_DRAGON_FLAP, 0.45f, 1.55f);
		player.playSound(base, Sound.ENTITY_HORSE_JUMP, 0.7f, 1.1f);
	}

	/** 天穿：蓄力期螺旋式槍刃漩渦。 */
	public static void playSkyPassChargeVortex(Player player, Location at, Vector dir, int pulse) {
		if (player == null || at == null || at.getWorld() == null) return;
		World world = at.getWorld();
		// A null direction falls back to +Z before flattening, so the vortex still draws.
		Vector forward = dir == null ? new Vector(0, 0, 1) : dir.clone().setY(0);
		if (forward.lengthSquared() < 1.0E-4) forward = new Vector(0, 0, 1); else forward.normalize();
		Vector right = forward.clone().crossProduct(new Vector(0, 1, 0));
		if (right.lengthSquared() < 1.0E-4) right = new Vector(1, 0, 0); else right.normalize();
		Location core = at.clone().add(0, 1.0, 0);
		double phase = pulse * 35.0;
		for (int ring = 0; ring < 3; ring++) {
			// Three rings of radius 1.35, 1.07 and 0.79 with 12, 14 and 16 points. Each ring is
			// pushed 0.15 blocks further forward, and the whole set turns 35 degrees per pulse.
			double r = 1.35 - ring * 0.28;
			int segs = 12 + ring * 2;
			for (int i = 0; i < segs; i++) {
				double ang = Math.toRadians((360.0 / segs) * i + phase + ring * 20);
				Location pt = core.clone()
						.add(right.clone().multiply(Math.cos(ang) * r))
						.add(new Vector(0, Math.sin(ang) * r * 0.55, 0))
						.add(forward.clone().multiply(ring * 0.15));
				dust(pt, CHARGE_DUST, 1);
				if (i % 2 == 0) {
					world.spawnParticle(Particle.CLOUD, pt, 1, 0.03, 0.03, 0.03, 0.002);
					dust(pt, WIND_DUST, 1);
				}
			}
		}
		player.playSound(core, Sound.ITEM_TRIDENT_RIPTIDE_2, 0.4f, 0.95f + pulse * 0.05f);
		player.playSound(core, Sound.ENTITY_HORSE_GALLOP, 0.3f, 1.15f);
	}

	/** 天穿：衝刺途中沿路徑與背後施放螺旋槍。 */
	public static void playSkyPassSpiralPath(Player player, Location center, double maxRadius, double progress,
			double angleRad) {
		if (player == null || center == null || center.getWorld() == null) return;
		World world = center.getWorld();
		// Radius shrinks linearly as progress goes from 0 to 1, from maxRadius down to a 0.05
		// floor. Progress above 1 stays at the floor, while the height keeps rising from 0.2 by
		// 0.35 per unit of progress.
		double radius = Math.max(0.05, maxRadius * (1.0 - progress));
		Location pt = center.clone().add(Math.cos(angleRad) * radius, 0.2 + progress * 0.35,
				Math.sin(angleRad) * radius);
		dust(pt, CHARGE_DUST, 2);
		dust(pt, WIND_DUST, 1);
		world.spawnParticle(Particle.CLOUD, pt, 2, 0.08, 0.05, 0.08, 0.01);
		// Toggles every 0.05 of progress, so crit and sweep accents appear on alternate twentieths
		// of the path.
		if ((int) (progress * 20) % 2 == 0) {
			world.spawnParticle(Particle.CRIT, pt, 1, 0.04, 0.04, 0.04, 0.01);
			world.spawnParticle(Particle.SWEEP_ATTACK, pt, 1, 0.05, 0.05, 0.05, 0);
		}
		// Three wind points lag 0.35 rad each behind the head and sit 0.18 further out, at a fixed
		// 0.15 height. Offsets use world X and Z, not the player's facing.
		for (int trail = 1; trail <= 3; trail++) {
			double backAng = angleRad - trail * 0.35;
			double backR = radius + trail * 0.18;
			Location trailPt = center.clone().add(Math.cos(backAng) * backR, 0.15, Math.sin(backAng) * backR);
			dust(trailPt, WIND_DUST, 1);
			if (trail == 1) world.spawnParticle(Particle.CLOUD, trailPt, 1, 0.04, 0.03, 0.04, 0.002);
		}
	}

	/** 天穿：結束時長射程螺旋最終噴發。 */
	public static void playSkyPassSpiralEruption(Player player, Location center, double maxRadius) {
		if (player == null || center == null || center.getWorld() == null) return;
		World world = center.getWorld();
		Location base = center.clone().add(0, 0.15, 0);
		for (int arm = 0; arm < 3; arm++) {
			double baseAng = Math.toRadians(arm * 120.0);
			// Fifteen samples per arm (t = 0 to 0.98). Each arm widens to maxRadius, climbs 2.4
			// blocks and winds 2.2 half-turns' worth of π·2.2 radians, about 396 degrees. The
			// three arms start 120 degrees apart.
			for (double t = 0; t <= 1.0; t += 0.07) {
				double r = maxRadius * t;
				double ang = baseAng + t * Math.PI * 2.2;
				Location pt = base.clone().add(Math.cos(ang) * r, t * 2.4, Math.sin(ang) * r);
				dust(pt, CHARGE_DUST, 1);
				dust(pt, WIND_DUST, 1);
				if ((int) (t * 20) % 2 == 0) {
					world.spawnParticle(Particle.CLOUD, pt, 1, 0.05, 0.08, 0.05, 0.01);
					world.spawnParticle(Particle.CRIT, pt, 1, 0.04, 0.06, 0.04, 0.01);
				}
			}
		}
		// The ground wave is drawn at 85% of the spiral's reach and pitched low for a heavier
		// blast.
		playShockwave(center, maxRadius * 0.85, 1.0f, 0.70f);
		world.spawnParticle(Particle.EXPLOSION, base.clone().add(0, 0.5, 0), 2, 0.3, 0.2, 0.3, 0);
		world.spawnParticle(Particle.SONIC_BOOM, base.clone().add(0, 1, 0), 1, 0, 0, 0, 0);
		player.playSound(base, Sound.ENTITY_GENERIC_EXPLODE, 0.7f, 0.85f);
		player.playSound(base, Sound.ITEM_GOAT_HORN_SOUND_7, 0.85f, 0.95f);
		player.playSound(base, Sound.ENTITY_HORSE_LAND, 0.9f, 0.8f);
	}

	/** 斬馬長矛／鑽風·天穿 絕招脈衝：沿用蓄力階段的風圈效果。 */
	public static void playWindLanceUltPulse(Player player, Location center, double radius, int pulse, int totalPulses) {
		// Delegates wholly, so the ring is centred on the player's current location and the horn
		// finale follows the same zero-based pulse rule.
		playWindLanceChargePrepare(player, pulse, totalPulses);
	}

	/** 天穿 絕招脈衝：於玩家位置播放蓄力漩渦。 */
	public static void playSkyPassUltPulse(Player player, double reach, int pulse, int totalPulses) {
		if (player == null) return;
		// The vortex is drawn at the player's feet and facing; reach is not read.
		playSkyPassChargeVortex(player, player.getLocation(), CavalrySupport.forwardDir(player), pulse);
	}

	/** 絕刃／絕·衝刺 等：沿刺穿軌跡逐格噴槍刃。 */
	public static void playThrustTrailPoint(Location point, int stepIndex) {
		if (point == null || point.getWorld() == null) return;
		dust(point, STEEL_DUST, 1);
		// Crit and sweep appear on even steps and wind dust on multiples of 3, so step 0 and step
		// 6 get every layer.
		if (stepIndex % 2 == 0) {
			point.getWorld().spawnParticle(Particle.CRIT, point, 1, 0.03, 0.03, 0.03, 0.01);
			point.getWorld().spawnParticle(Particle.SWEEP_ATTACK, point, 1, 0.02, 0.02, 0.02, 0);
		}
		if (stepIndex % 3 == 0) {
			dust(point, WIND_DUST, 1);
		}
	}

	/** 絕刃／絕·衝刺終衝：槍尖刺穿爆發（帶招式時分招 shape/burst/sound）。 */
	public static void playThrustBurstShaped(Player player, CavalrySupport.ThrustStyle style, double forwardOffset) {
		if (player == null || style == null) return;
		// Spear length is offset + 1.8 but never below 2.4; an offset of 1 gives 2.8.
		playGiantSpearShape(player, Math.max(2.4, forwardOffset + 1.8));
		Location tip = player.getEyeLocation().add(CavalrySupport.forwardDir(player).multiply(forwardOffset));
		// BurstCount is halved with integer division; a count of 9 gives 4 crits and, through the
		// floor, 6 dust.
		dust(tip, CHARGE_DUST, Math.max(6, style.burstCount / 2));
		tip.getWorld().spawnParticle(Particle.CRIT, tip, style.burstCount / 2,
				style.burstSpread * 0.35, style.burstSpread * 0.25, style.burstSpread * 0.35, 0.02);
		player.playSound(player.getLocation(), style.sound, style.soundVol, style.soundPitch);
	}

	/** 水平衝擊波（絕刃／穿刺等觸發時）。 */
	public static void playShockwave(Location center, double radius, float volume, float pitch) {
		if (center == null || center.getWorld() == null) return;
		World world = center.getWorld();
		Location base = center.clone().add(0, 0.12, 0);
		int rings = 3;
		for (int ring = 1; ring <= rings; ring++) {
			// Rings sit at a third, two thirds and the full radius with 24, 30 and 36 points, each
			// lifted 0.02 more than the last.
			double r = radius * ((double) ring / rings);
			int segs = 18 + ring * 6;
			for (int i = 0; i < segs; i++) {
				double ang = Math.toRadians((360.0 / segs) * i);
				Location pt = base.clone().add(Math.cos(ang) * r, 0.02 * ring, Math.sin(ang) * r);
				dust(pt, IMPACT_DUST, 1);
				if (i % 3 == 0) {
					world.spawnParticle(Particle.CLOUD, pt, 1, 0.04, 0.02, 0.04, 0.002);
				}
				if (ring == rings && i % 2 == 0) {
					// Only the outer ring's even points rise, and since i is even, i % 4 is 0 or
					// 2, so heights alternate between 0.35 and 0.59.
					Location rising = pt.clone().add(0, 0.35 + (i % 4) * 0.12, 0);
					dust(rising, WIND_DUST, 1);
				}
			}
		}
		// Ten crit spokes 36 degrees apart at 55% of the radius.
		for (int i = 0; i < 10; i++) {
			double ang = Math.toRadians(i * 36.0);
			Location spoke = base.clone().add(Math.cos(ang) * radius * 0.55, 0.2, Math.sin(ang) * radius * 0.55);
			world.spawnParticle(Particle.CRIT, spoke, 2, 0.05, 0.08, 0.05, 0.01);
		}
		// World.playSound makes the wave audible to nearby players, unlike the player-only sounds
		// elsewhere. The explosion layer is quieter (0.45×) and pitched 0.35 higher.
		world.playSound(base, Sound.ENTITY_GENERIC_EXPLODE, volume * 0.45f, pitch + 0.35f);
		world.playSound(base, Sound.ENTITY_IRON_GOLEM_ATTACK, volume * 0.70f, pitch);
		world.playSound(base, Sound.ENTITY_PLAYER_ATTACK_KNOCKBACK, volume, pitch);
	}

	/** 斬落控場（絕刃落點／天裂／斬馬長矛）。 */
	public static void playSlamShaped(Location center, CavalrySupport.SlamStyle style) {
		if (center == null || style == null) return;
		// Radius never drops below 1.8 whatever the style's spread.
		double radius = Math.max(1.8, style.spread);
		playShockwave(center, radius, style.soundVol, style.soundPitch);
		// Heavy drop styles add a second wave 25% wider, slightly higher, softer and 0.08 lower in
		// pitch; a spread of 2 gives waves of 2 and 2.5, each with its own sounds.
		if (style == CavalrySupport.SlamStyle.HEAVEN_DROP || style == CavalrySupport.SlamStyle.GROUND_BREAK) {
			playShockwave(center.clone().add(0, 0.05, 0), radius * 1.25, style.soundVol * 0.85f, style.soundPitch - 0.08f);
			center.getWorld().spawnParticle(Particle.EXPLOSION,
					center.clone().add(0, 0.4, 0), 1, 0, 0, 0, 0);
		}
		if (style == CavalrySupport.SlamStyle.BRIDLE_DRIVE || style == CavalrySupport.SlamStyle.DRIVE_ECHO) {
			// Drive styles add twelve crack marks 30 degrees apart at 70% of the radius.
			for (int i = 0; i < 12; i++) {
				double ang = Math.toRadians(i * 30.0);
				Location crack = center.clone().add(Math.cos(ang) * radius * 0.7, 0.08, Math.sin(ang) * radius * 0.7);
				dust(crack, IMPACT_DUST, 2);
			}
		}
	}

	/** 疾馳：瞬間加速衝起，強化奔騰視覺與音效體感。 */
	public static void playGallopImpact(Location mid) {
		if (mid == null || mid.getWorld() == null) return;
		playShockwave(mid, 2.2, 0.85f, 0.90f);
		dust(mid.clone().add(0, 0.6, 0), CHARGE_DUST, 12);
		mid.getWorld().spawnParticle(Particle.CRIT, mid, 18, 0.45, 0.25, 0.45, 0.02);
	}

	/** 破：蓄力後爆發環。 */
	public static void playChargeBreakBurst(Player player) {
		if (player == null) return;
		Location c = player.getLocation().clone().add(0, 1.0, 0);
		playGiantSpearShape(player, 4.5);
		// The shockwave is centred on the feet, while the dust burst and horn sit one block up at
		// c.
		playShockwave(player.getLocation(), 2.6, 0.75f, 1.10f);
		dust(c, CHARGE_DUST, 16);
		player.playSound(c, Sound.ITEM_GOAT_HORN_SOUND_7, 0.7f, 1.15f);
	}

	/** 左右穿插橫斬：玩家前方由一側掃向另一側的弧形斬擊。 */
	public static void playSideRendSlash(Player player, Location sideCenter) {
		if (player == null || sideCenter == null || sideCenter.getWorld() == null) return;
		World world = sideCenter.getWorld();
		Vector look = CavalrySupport.forwardDir(player);
		Vector right = look.clone().crossProduct(new Vector(0, 1, 0));
		if (right.lengthSquared() < 1.0E-4) right = new Vector(1, 0, 0);
		else right.normalize();
		Location origin = player.getLocation().clone().add(0, 1.05, 0);
		// Sixteen points sweep from 55 degrees on one side of the look vector to 55 degrees on the
		// other. Their distance follows 2.4 + 0.8·sin(πt), so the arc bulges to about 3.2 blocks
		// mid-sweep. Look keeps its pitch, so the arc tilts with the view.
		for (int i = 0; i < 16; i++) {
			double t = i / 15.0;
			double ang = Math.toRadians(-55.0 + 110.0 * t);
			Vector dir = look.clone().multiply(Math.cos(ang))
					.add(right.clone().multiply(Math.sin(ang)));
			Location pt = origin.clone().add(dir.multiply(2.4 + Math.sin(Math.PI * t) * 0.8));
			dust(pt, STEEL_DUST, 1);
			if (i % 2 == 0) {
				world.spawnParticle(Particle.SWEEP_ATTACK, pt, 1, 0.04, 0.04, 0.04, 0);
				world.spawnParticle(Particle.ENCHANTED_HIT, pt, 1, 0.03, 0.03, 0.03, 0);
			}
		}
		// SideCenter only places the impact dust and the sounds; the arc itself is centred on the
		// player.
		dust(sideCenter.clone().add(0, 0.4, 0), IMPACT_DUST, 8);
		player.playSound(sideCenter, Sound.ENTITY_PLAYER_ATTACK_SWEEP, 0.95f, 1.05f);
		player.playSound(sideCenter, Sound.ENTITY_PLAYER_ATTACK_CRIT, 0.55f, 1.15f);
	}

	/**
	 * 長鞭衝刺：沿視線方向左右擺動的鞭尾軌跡，
	 * 同時播放橫掃與投擲音效。
	 */
	public static void playLashWhipTrail(Player player, double reach) {
		if (player == null) return;
		Vector look = CavalrySupport.forwardDir(player);
		Location origin = player.getEyeLocation().clone();
		World world = origin.getWorld();
		// A reach below 0.3 draws no trail, but both sounds still play.
		for (double d = 0.3; d <= reach; d += 0.22) {
			Location pt = origin.clone().add(look.clone().multiply(d));
			// The sideways wobble swings up to ±0.18 blocks as distance grows. When looking
			// straight up or down the cross product is near zero and the trail stays straight.
			double whip = Math.sin(d * 2.2) * 0.18;
			Vector right = look.clone().crossProduct(new Vector(0, 1, 0));
			if (right.lengthSquared() > 1.0E-4) pt.add(right.normalize().multiply(whip));
			dust(pt, WIND_DUST, 1);
			if ((int) (d * 10) % 2 == 0) {
				dust(pt, STEEL_DUST, 1);
				world.spawnParticle(Particle.CRIT, pt, 1, 0.02, 0.02, 0.02, 0.01);
			}
		}
		player.playSound(origin, Sound.ENTITY_PLAYER_ATTACK_SWEEP, 0.7f, 1.35f);
		player.playSound(origin, Sound.ITEM_TRIDENT_THROW, 0.4f, 1.45f);
	}
}
