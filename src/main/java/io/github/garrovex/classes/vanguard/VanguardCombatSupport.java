/*
 * Provides the Vanguard class's combat helpers: picking enemy targets by radius, frontal arc, cone
 * or line, dealing damage through caller-supplied hit callbacks or Pak.atk0, pushing or pulling
 * targets, buffing party members, and spreading multi-hit skills over server ticks. Target
 * selection runs through isEnemy, so the caster, entities with "fake" or "portal" metadata and
 * same-party players are never hit. The instance methods schedule delayed work through runLater or
 * the Bukkit scheduler and record each task ID per player. cancelAllTasks can then stop everything
 * still queued for that player. A pending charge strike is also tracked in its own map, so at most
 * one is queued per player.
 */
package io.github.garrovex.classes.vanguard;

import io.github.garrovex.commons.Holding;
import io.github.garrovex.commons.Pak;
import io.github.garrovex.party.Party;
import io.github.garrovex.rmain.RMain;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

/**
 * Static helpers need no instance; the scheduling methods need one shared instance, because the
 * task maps are per instance.
 */
public final class VanguardCombatSupport {

	/**
	 * Base radius for rally buffs, multiplied by the buff scale in applyRallyingCallBuffs, and
	 * used unscaled for rally acknowledgements.
	 */
	public static final double RALLY_SUPPORT_RADIUS = 10.0;
	public static final double IRON_PHALANX_SUPPORT_RADIUS = 12.0;

	/**
	 * Maps each player's UUID to the scheduler task IDs still queued for them; unregisterTask
	 * drops a player's entry once their list empties.
	 */
	private final ConcurrentHashMap<UUID, List<Integer>> playerTasks = new ConcurrentHashMap<>();

	/**
	 * Holds at most one queued charge-strike task per player; it is a subset of the IDs in
	 * playerTasks.
	 */
	private final ConcurrentHashMap<UUID, Integer> pendingChargeStrikeTasks = new ConcurrentHashMap<>();

	public static boolean isValidPlayer(Player player) {
		return player != null && player.isOnline();
	}

	public static boolean isValidLiving(LivingEntity entity) {
		return entity != null && entity.isValid() && !entity.isDead();
	}

	/**
	 * True only when both players have a party and the party values are equal; a non-player entity
	 * is never an ally.
	 */
	public static boolean isPartyAlly(Player source, Entity other) {
		if (source == null || !(other instanceof Player ally)) {
			return false;
		}
		return Party.hasParty(source) && Party.hasParty(ally)
				&& Party.getParty(source).equals(Party.getParty(ally));
	}

	/**
	 * Rejects non-living entities, the caster, entities with "fake" or "portal" metadata, and
	 * same-party players; every other living entity counts as an enemy.
	 */
	public static boolean isEnemy(Player caster, Entity entity) {
		if (!isValidPlayer(caster) || entity == null || !(entity instanceof LivingEntity)) {
			return false;
		}
		if (entity == caster || entity.hasMetadata("fake") || entity.hasMetadata("portal")) {
			return false;
		}
		if (entity instanceof Player && isPartyAlly(caster, entity)) {
			return false;
		}
		return true;
	}

	/**
	 * getNearbyEntities takes half-sizes of an axis-aligned box, so this returns enemies inside a
	 * cube of side 2*radius, corners included, rather than a sphere.
	 */
	public static HashSet<LivingEntity> livingInRadius(Player caster, Location center, double radius) {
		HashSet<LivingEntity> targets = new HashSet<>();
		if (!isValidPlayer(caster) || center == null || center.getWorld() == null) {
			return targets;
		}
		for (Entity entity : center.getWorld().getNearbyEntities(center, radius, radius, radius)) {
			if (isEnemy(caster, entity)) {
				targets.add((LivingEntity) entity);
			}
		}
		return targets;
	}

	/**
	 * bestDist starts at radius, so only targets strictly closer than radius win; cube-corner
	 * entities from livingInRadius that lie farther out are skipped, and null comes back if none
	 * qualify.
	 */
	public static LivingEntity nearestEnemy(Player caster, Location center, double radius) {
		if (!isValidPlayer(caster) || center == null) {
			return null;
		}
		LivingEntity nearest = null;
		double bestDist = radius;
		for (LivingEntity target : livingInRadius(caster, center, radius)) {
			double dist = target.getLocation().distance(center);
			if (dist < bestDist) {
				bestDist = dist;
				nearest = target;
			}
		}
		return nearest;
	}

	/**
	 * The direction is normalized with its Y part included, then Y is overwritten with vertical. A
	 * tilted direction therefore gives less than horizontal sideways push. The push adds to the
	 * target's current velocity rather than replacing it.
	 */
	public static void applyKnockback(LivingEntity target, Vector direction, double horizontal, double vertical) {
		if (!isValidLiving(target) || direction == null) {
			return;
		}
		Vector kb = direction.clone().normalize().multiply(horizontal);
		kb.setY(vertical);
		target.setVelocity(target.getVelocity().add(kb));
	}

	/**
	 * The caster always receives the effects, even without a party. Party members get them only if
	 * they are in the caster's world and within radius by straight-line distance.
	 */
	public static void applyPartyBuffInRadius(Player caster, double radius, PotionEffect... effects) {
		if (!isValidPlayer(caster) || effects == null || effects.length == 0) {
			return;
		}
		for (PotionEffect effect : effects) {
			caster.addPotionEffect(effect);
		}
		if (!Party.hasParty(caster)) {
			return;
		}
		String party = Party.getParty(caster);
		double r2 = radius * radius;
		// Compares squared distances against r2 to avoid a square root per player.
		for (Player ally : caster.getWorld().getPlayers()) {
			if (ally.equals(caster) || !Party.hasParty(ally) || !Party.getParty(ally).equals(party)) {
				continue;
			}
			if (ally.getLocation().distanceSquared(caster.getLocation()) > r2) {
				continue;
			}
			for (PotionEffect effect : effects) {
				ally.addPotionEffect(effect);
			}
		}
	}

	public static void applyRallyingCallBuffs(Player caster, int rallyLevel) {
		applyRallyingCallBuffs(caster, rallyLevel, 1.0);
	}

	/**
	 * A scale of zero or below falls back to 1.0. The scale stretches both durations and the
	 * radius: scale 1.5 gives a 15-block radius and 1.5 times the coefficient durations. Durations
	 * are clamped to at least 1 tick, and the absorption amplifier to at least 0.
	 */
	public static void applyRallyingCallBuffs(Player caster, int rallyLevel, double buffScale) {
		double scale = buffScale > 0.0 ? buffScale : 1.0;
		int speedTicks = (int) Math.round(VanguardSkillCoefficients.rallyingSpeedDurationTicks(rallyLevel) * scale);
		int absTicks = (int) Math.round(VanguardSkillCoefficients.rallyingAbsorptionDurationTicks(rallyLevel) * scale);
		int absAmp = Math.max(0, VanguardSkillCoefficients.rallyingAbsorptionAmplifier(rallyLevel));
		PotionEffect speed = new PotionEffect(PotionEffectType.SPEED, Math.max(1, speedTicks), 0, false, true, true);
		PotionEffect abs = new PotionEffect(PotionEffectType.ABSORPTION, Math.max(1, absTicks), absAmp, false, true, true);
		applyPartyBuffInRadius(caster, RALLY_SUPPORT_RADIUS * scale, speed, abs);
	}

	/**
	 * Absorption for 100 ticks at amplifier 1 for the caster and party members within 12 blocks.
	 */
	public static void applyIronPhalanxBuffs(Player caster) {
		PotionEffect abs = new PotionEffect(PotionEffectType.ABSORPTION, 100, 1, false, true, true);
		applyPartyBuffInRadius(caster, IRON_PHALANX_SUPPORT_RADIUS, abs);
	}

	/**
	 * Fixed 45/55 split of the total into base and bonus parts with the earth element: 100 total
	 * gives base 45 and bonus 55 per target.
	 */
	public static void damageRadialSplit(Player caster, Location center, double radius, double totalDamage,
			SkillHitFn onHit) {
		damageSplitInRadius(caster, center, radius, totalDamage, 0.45, 0.55, VanguardFxStyle.ELEMENT_EARTH, onHit);
	}

	/**
	 * Each enemy in the cube takes the split hit first and the knockback afterwards.
	 */
	public static void damageSplitInRadiusWithKnockback(Player caster, Location center, double radius,
			double totalDamage, double baseFrac, double bonusFrac, int element, SkillHitFn onHit, Vector knockDir,
			double knockH,
			double knockV) {
		if (!isValidPlayer(caster) || onHit == null) {
			return;
		}
		for (LivingEntity target : livingInRadius(caster, center, radius)) {
			onHit.apply(caster, totalDamage * baseFrac, totalDamage * bonusFrac, target, element);
			applyKnockback(target, knockDir, knockH, knockV);
		}
	}

	public static void damageRadialSplitWithKnockback(Player caster, Location center, double radius, double totalDamage,
			SkillHitFn onHit, Vector knockDir, double knockH, double knockV) {
		damageSplitInRadiusWithKnockback(caster, center, radius, totalDamage, 0.45, 0.55, VanguardFxStyle.ELEMENT_EARTH, onHit, knockDir, knockH,
				knockV);
	}

	public static void damageSplitInRadiusWithHolding(Player caster, Location center, double radius,
			double totalDamage, double baseFrac, double bonusFrac, int element, SkillHitFn onHit, long holdingTicks) {
		if (!isValidPlayer(caster) || onHit == null) {
			return;
		}
		for (LivingEntity target : livingInRadius(caster, center, radius)) {
			onHit.apply(caster, totalDamage * baseFrac, totalDamage * bonusFrac, target, element);
			applyHolding(caster, target, holdingTicks);
		}
	}

	public static void damageRadialSplitWithHolding(Player caster, Location center, double radius, double totalDamage,
			SkillHitFn onHit, long holdingTicks) {
		damageSplitInRadiusWithHolding(caster, center, radius, totalDamage, 0.45, 0.55, VanguardFxStyle.ELEMENT_EARTH, onHit, holdingTicks);
	}

	/**
	 * Every target receives the full totalDamage split by the two fractions; the damage is not
	 * divided among targets.
	 */
	public static void damageSplitInRadius(Player caster, Location center, double radius, double totalDamage,
			double baseFrac, double bonusFrac, int element, SkillHitFn onHit) {
		if (!isValidPlayer(caster) || onHit == null) {
			return;
		}
		for (LivingEntity target : livingInRadius(caster, center, radius)) {
			onHit.apply(caster, totalDamage * baseFrac, totalDamage * bonusFrac, target, element);
		}
	}

	public static void damageFlatInRadius(Player caster, Location center, double radius, double damage, FlatHitFn onHit) {
		if (!isValidPlayer(caster) || onHit == null) {
			return;
		}
		for (LivingEntity target : livingInRadius(caster, center, radius)) {
			onHit.apply(caster, damage, target);
		}
	}

	/**
	 * Targets come from the same radial cube as the other radius helpers; holding is applied only
	 * when holdingTicks is non-null.
	 */
	public static void damageSplitFrontal(Player caster, Location center, double radius, double totalDamage,
			double baseFrac, double bonusFrac, int element, SkillHitFn onHit, Vector knockDir, double knockH,
			double knockV, Long holdingTicks) {
		if (!isValidPlayer(caster) || onHit == null) {
			return;
		}
		for (LivingEntity target : livingInRadius(caster, center, radius)) {
			onHit.apply(caster, totalDamage * baseFrac, totalDamage * bonusFrac, target, element);
			applyKnockback(target, knockDir, knockH, knockV);
			if (holdingTicks != null) {
				applyHolding(caster, target, holdingTicks);
			}
		}
	}

	/**
	 * Both the caster and the target must be valid, or Holding.holding is not called.
	 */
	public static void applyHolding(Player caster, LivingEntity target, long ticks) {
		if (!isValidPlayer(caster) || !isValidLiving(target)) {
			return;
		}
		Holding.holding(caster, target, ticks);
	}

	/**
	 * A pullStrength of zero or below makes this a no-op, which lets schedulers pass 0 to disable
	 * pulling.
	 */
	public static void gatherTowardCenter(Player caster, Location center, double radius, double pullStrength) {
		if (!isValidPlayer(caster) || center == null || center.getWorld() == null || pullStrength <= 0.0) {
			return;
		}
		for (LivingEntity target : livingInRadius(caster, center, radius)) {
			pullEntityToward(center, target, pullStrength);
		}
	}

	/**
	 * Horizontal unit vector of the caster's look. Looking straight up or down leaves almost no
	 * horizontal part, so it falls back to +X, as it does for an offline caster.
	 */
	public static Vector flatLook(Player caster) {
		if (!isValidPlayer(caster)) {
			return new Vector(1, 0, 0);
		}
		Vector look = caster.getEyeLocation().getDirection().clone().setY(0);
		if (look.lengthSquared() < 0.0001) {
			return new Vector(1, 0, 0);
		}
		return look.normalize();
	}

	/**
	 * Centre sits ahead of the caster by half the radius, but never less than
	 * SWEEP_GATHER_FORWARD_MIN, and 1 block up. For radius 6, the centre is 3 blocks forward
	 * unless the minimum is larger.
	 */
	public static Location sweepAttackCenter(Player caster, double radius) {
		double forward = Math.max(VanguardFxStyle.SWEEP_GATHER_FORWARD_MIN, radius * 0.5);
		return caster.getLocation().clone().add(flatLook(caster).multiply(forward)).add(0, 1.0, 0);
	}

	/**
	 * Keeps enemies whose horizontal direction from the caster has a dot product with the look
	 * strictly above minDot; 0.2 means within roughly 78 degrees of the look either side.
	 */
	public static HashSet<LivingEntity> livingInFrontArc(Player caster, double radius, double minDot) {
		HashSet<LivingEntity> found = new HashSet<>();
		if (!isValidPlayer(caster)) {
			return found;
		}
		Vector look = flatLook(caster);
		Location origin = caster.getLocation().clone().add(0, 1.0, 0);
		for (Entity entity : caster.getWorld().getNearbyEntities(origin, radius, radius, radius)) {
			if (!(entity instanceof LivingEntity) || !isEnemy(caster, entity)) {
				continue;
			}
			Vector to = entity.getLocation().toVector().subtract(origin.toVector()).setY(0);
			// Enemies within 0.2 blocks horizontally have no usable direction, so they are left
			// out of the arc.
			if (to.lengthSquared() < 0.04) {
				continue;
			}
			to.normalize();
			if (look.dot(to) > minDot) {
				found.add((LivingEntity) entity);
			}
		}
		return found;
	}

	/**
	 * Each arc target is held first, when holdingTicks is set, and then pulled toward the sweep
	 * centre in front of the caster.
	 */
	public static void gatherArcTowardCenter(Player caster, double radius, double minDot, double pullStrength,
			Long holdingTicks) {
		if (!isValidPlayer(caster) || pullStrength <= 0.0) {
			return;
		}
		Location center = sweepAttackCenter(caster, radius);
		for (LivingEntity target : livingInFrontArc(caster, radius, minDot)) {
			if (holdingTicks != null) {
				applyHolding(caster, target, holdingTicks);
			}
			pullEntityToward(center, target, pullStrength);
		}
	}

	/**
	 * Adds a horizontal push of exactly pullStrength toward the centre. Targets already within 0.2
	 * blocks are left alone, because normalizing a near-zero vector is unstable.
	 */
	private static void pullEntityToward(Location center, LivingEntity target, double pullStrength) {
		if (!isValidLiving(target) || center == null) {
			return;
		}
		Vector toCenter = center.toVector().subtract(target.getLocation().toVector()).setY(0);
		if (toCenter.lengthSquared() < 0.04) {
			return;
		}
		toCenter.normalize().multiply(pullStrength);
		target.setVelocity(target.getVelocity().add(toCenter));
	}

	/**
	 * The caster always gets the command effect; allies get theirs within the unscaled
	 * RALLY_SUPPORT_RADIUS, whatever buff scale was used.
	 */
	public static void playRallySupportAcknowledgements(Player caster) {
		if (!isValidPlayer(caster)) {
			return;
		}
		VanguardFxStyle.playRallyCommandAck(caster);
		if (!Party.hasParty(caster)) {
			return;
		}
		String party = Party.getParty(caster);
		double r2 = RALLY_SUPPORT_RADIUS * RALLY_SUPPORT_RADIUS;
		for (Player ally : caster.getWorld().getPlayers()) {
			if (ally.equals(caster) || !Party.hasParty(ally) || !Party.getParty(ally).equals(party)) {
				continue;
			}
			if (ally.getLocation().distanceSquared(caster.getLocation()) > r2) {
				continue;
			}
			VanguardFxStyle.playRallyAllyAck(ally);
		}
	}

	/**
	 * Hits enemies in a front arc with a fixed minDot of 0.2. Both damage parts are multiplied by
	 * damageMultiplier before Pak.atk0. The UUID set ensures each victim is struck once per call.
	 */
	public static void damageArc(Player caster, Pak pak, double damageMultiplier, double radius, double base,
			double bonus, int element) {
		if (!isValidPlayer(caster) || pak == null) {
			return;
		}
		HashSet<UUID> hit = new HashSet<>();
		Location center = caster.getLocation().clone().add(0, 1.0, 0);
		for (LivingEntity victim : livingInFrontArc(caster, radius, 0.2)) {
			if (hit.add(victim.getUniqueId())) {
				pak.atk0(base * damageMultiplier, bonus * damageMultiplier, caster, victim, element);
			}
		}
		center.getWorld().spawnParticle(Particle.CRIT, center, 8, radius * 0.35, 0.18, radius * 0.35, 0.01);
		VanguardFxStyle.playArcOutline(caster, radius);
	}

	public static void damageLine(Player caster, Pak pak, double damageMultiplier, double reach, double step,
			double width, double base, double bonus, int element) {
		damageLine(caster, pak, damageMultiplier, reach, step, width, base, bonus, element, null);
	}

	/**
	 * Samples points along the 3D eye direction from 0.6 blocks out to reach. step must be
	 * positive for the loop to advance. For reach 6 and step 0.5, the points are at 0.6, 1.1 up to
	 * 5.6, which is 11 samples. Boxes at neighbouring points overlap, so the UUID set keeps a
	 * victim to one hit and one holding.
	 */
	public static void damageLine(Player caster, Pak pak, double damageMultiplier, double reach, double step,
			double width, double base, double bonus, int element, Long holdingTicks) {
		if (!isValidPlayer(caster) || pak == null) {
			return;
		}
		Vector dir = caster.getEyeLocation().getDirection().normalize();
		Location eye = caster.getEyeLocation();
		HashSet<UUID> hit = new HashSet<>();
		for (double t = 0.6; t <= reach; t += step) {
			Location pt = eye.clone().add(dir.clone().multiply(t));
			VanguardFxStyle.playLineTrailPoint(pt);
			for (Entity entity : caster.getWorld().getNearbyEntities(pt, width, width, width)) {
				if (!(entity instanceof LivingEntity) || !isEnemy(caster, entity)) {
					continue;
				}
				LivingEntity victim = (LivingEntity) entity;
				if (hit.add(victim.getUniqueId())) {
					pak.atk0(base * damageMultiplier, bonus * damageMultiplier, caster, victim, element);
					if (holdingTicks != null) {
						applyHolding(caster, victim, holdingTicks);
					}
				}
			}
		}
	}

	/**
	 * Same sampling as damageLine, but along the horizontal look starting at
	 * VanguardFxStyle.pierceOrigin, with a box shortened vertically to 0.85 of the width. A
	 * level-less look falls back to +Z here, not +X.
	 */
	public static void damageAlongSpear(Player caster, Pak pak, double damageMultiplier, double reach, double step,
			double width, double base, double bonus, int element, Long holdingTicks) {
		if (!isValidPlayer(caster) || pak == null) {
			return;
		}
		Vector dir = caster.getLocation().getDirection().clone();
		dir.setY(0);
		if (dir.lengthSquared() < 1.0E-6) {
			dir = new Vector(0, 0, 1);
		} else {
			dir.normalize();
		}
		Location origin = VanguardFxStyle.pierceOrigin(caster);
		HashSet<UUID> hit = new HashSet<>();
		for (double t = 0.5; t <= reach; t += step) {
			Location pt = origin.clone().add(dir.clone().multiply(t));
			VanguardFxStyle.playLineTrailPoint(pt);
			for (Entity entity : caster.getWorld().getNearbyEntities(pt, width, width * 0.85, width)) {
				if (!(entity instanceof LivingEntity) || !isEnemy(caster, entity)) {
					continue;
				}
				LivingEntity victim = (LivingEntity) entity;
				if (hit.add(victim.getUniqueId())) {
					pak.atk0(base * damageMultiplier, bonus * damageMultiplier, caster, victim, element);
					if (holdingTicks != null) {
						applyHolding(caster, victim, holdingTicks);
					}
				}
			}
		}
	}

	public static void applySuperHolding(Player caster, LivingEntity target, long ticks) {
		if (!isValidPlayer(caster) || !isValidLiving(target)) {
			return;
		}
		Holding.superholding(caster, target, ticks);
	}

	/**
	 * Cone test: the 3D distance from a point 0.9 blocks above the feet must lie between 0.15 and
	 * reach. The horizontal dot with the look must be at least minDot; this bound is inclusive,
	 * unlike livingInFrontArc. Each hit victim is damaged, super-held and returned in the set.
	 */
	public static HashSet<LivingEntity> damageConeWithSuperHold(Player caster, Pak pak, double damageMultiplier,
			double reach, double minDot, double base, double bonus, int element, long holdTicks) {
		HashSet<LivingEntity> hit = new HashSet<>();
		if (!isValidPlayer(caster) || pak == null) {
			return hit;
		}
		Vector look = caster.getEyeLocation().getDirection().clone().setY(0);
		if (look.lengthSquared() < 0.0001) {
			look = new Vector(1, 0, 0);
		} else {
			look.normalize();
		}
		Location origin = caster.getLocation().clone().add(0, 0.9, 0);
		for (Entity entity : caster.getWorld().getNearbyEntities(origin, reach, reach * 0.65, reach)) {
			if (!(entity instanceof LivingEntity) || !isEnemy(caster, entity)) {
				continue;
			}
			LivingEntity victim = (LivingEntity) entity;
			Vector to = victim.getLocation().toVector().subtract(origin.toVector());
			double dist = to.length();
			if (dist > reach || dist < 0.15) {
				continue;
			}
			Vector flat = to.clone().setY(0);
			if (flat.lengthSquared() < 0.0001) {
				continue;
			}
			flat.normalize();
			if (look.dot(flat) < minDot) {
				continue;
			}
			if (hit.add(victim)) {
				pak.atk0(base * damageMultiplier, bonus * damageMultiplier, caster, victim, element);
				applySuperHolding(caster, victim, holdTicks);
			}
		}
		return hit;
	}

	/**
	 * The caster gets Holding.invur for the longer of holdTicks and the barrage length plus 4
	 * ticks. For 5 hits every 4 ticks with a hold of 10, that is max(10, 20) = 20 ticks. Each
	 * pulse deals totalDamage/hits split by the fractions.
	 */
	public void scheduleConePhalanxBarrage(Player caster, Pak pak, double damageMultiplier, double reach, double minDot,
			double totalDamage, double baseFrac, double bonusFrac, int element, int hits, long intervalTicks,
			long holdTicks, boolean tipShockwave) {
		if (!isValidPlayer(caster) || pak == null || hits <= 0) {
			return;
		}
		long channelTicks = Math.max(holdTicks, (hits - 1) * intervalTicks + 4L);
		Holding.invur(caster, channelTicks);
		double perHit = totalDamage / hits;
		for (int i = 0; i < hits; i++) {
			final int pulse = i;
			runLater(caster, () -> {
				if (!isValidPlayer(caster)) {
					return;
				}
				VanguardFxStyle.playPhalanxConePulse(caster, reach, minDot, pulse, hits);
				damageConeWithSuperHold(caster, pak, damageMultiplier, reach, minDot, perHit * baseFrac,
						perHit * bonusFrac, element, holdTicks);
				// With tipShockwave on, the last pulse bursts at the tip. Pulses 2, 5, 8 and so on
				// ripple at a growing fraction of reach, for example 0.65 of reach on pulse 2.
				if (tipShockwave && pulse == hits - 1) {
					VanguardFxStyle.playPhalanxConeTipBurst(caster, reach);
				} else if (tipShockwave && pulse % 3 == 2) {
					VanguardFxStyle.playPhalanxConeRipple(caster, reach * (0.45 + 0.1 * pulse));
				}
			}, pulse * intervalTicks);
		}
	}

	/**
	 * Task IDs of 0 or less are ignored, since the scheduler reports a failed schedule as -1. A
	 * duplicate ID is stored once.
	 */
	public void registerTask(Player player, int taskId) {
		if (!isValidPlayer(player) || taskId <= 0) {
			return;
		}
		List<Integer> tasks = playerTasks.get(player.getUniqueId());
		if (tasks == null) {
			tasks = new ArrayList<>();
			playerTasks.put(player.getUniqueId(), tasks);
		}
		if (!tasks.contains(taskId)) {
			tasks.add(taskId);
		}
	}

	private void unregisterTask(Player player, int taskId) {
		if (player == null || taskId <= 0) {
			return;
		}
		List<Integer> tasks = playerTasks.get(player.getUniqueId());
		if (tasks == null) {
			return;
		}
		tasks.remove(Integer.valueOf(taskId));
		if (tasks.isEmpty()) {
			playerTasks.remove(player.getUniqueId());
		}
	}

	/**
	 * The pending charge strike is cancelled first, which also unregisters it. The whole list is
	 * then removed from the map before its tasks are cancelled, so later self-unregistering finds
	 * nothing.
	 */
	public void cancelAllTasks(Player player) {
		if (player == null) {
			return;
		}
		cancelPendingChargeStrike(player);
		List<Integer> tasks = playerTasks.remove(player.getUniqueId());
		if (tasks == null) {
			return;
		}
		for (Integer taskId : tasks) {
			if (taskId != null && taskId > 0) {
				Bukkit.getScheduler().cancelTask(taskId);
			}
		}
	}

	/**
	 * Any earlier queued strike for this player is cancelled, so only the newest fires. The ID is
	 * held in a one-element array because the scheduler returns it only after the Runnable is
	 * built. The array is filled before the task can run on a later tick.
	 */
	public int runChargeStrikeLater(Player player, Runnable strike) {
		if (!isValidPlayer(player) || strike == null) {
			return -1;
		}
		cancelPendingChargeStrike(player);
		final Player owner = player;
		final int[] taskIdHolder = new int[1];
		taskIdHolder[0] = Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), new Runnable() {
			@Override
			public void run() {
				// The task clears both records before running the strike, so the strike itself may
				// queue a new charge strike.
				pendingChargeStrikeTasks.remove(owner.getUniqueId());
				unregisterTask(owner, taskIdHolder[0]);
				if (isValidPlayer(owner)) {
					strike.run();
				}
			}
		}, VanguardFxStyle.CHARGE_STRIKE_DELAY_TICKS);
		pendingChargeStrikeTasks.put(player.getUniqueId(), Integer.valueOf(taskIdHolder[0]));
		registerTask(player, taskIdHolder[0]);
		return taskIdHolder[0];
	}

	public void cancelPendingChargeStrike(Player player) {
		if (player == null) {
			return;
		}
		Integer taskId = pendingChargeStrikeTasks.remove(player.getUniqueId());
		if (taskId != null && taskId > 0) {
			Bukkit.getScheduler().cancelTask(taskId);
			unregisterTask(player, taskId);
		}
	}

	/**
	 * The centre is cloned so that later changes to the caller's Location do not move the delayed
	 * gather.
	 */
	public void runFrontalGatherLater(Player player, Location center, double radius, double pullStrength,
			Long holdingTicks) {
		if (!isValidPlayer(player) || center == null) {
			return;
		}
		final Location gatherCenter = center.clone();
		runLater(player, () -> {
			gatherTowardCenter(player, gatherCenter, radius, pullStrength);
			VanguardFxStyle.playFrontalGatherPulse(gatherCenter, radius);
			// Holding goes to enemies found in the radius after the pull has been applied to their
			// velocity, at that same tick.
			if (holdingTicks != null) {
				for (LivingEntity le : livingInRadius(player, gatherCenter, radius)) {
					applyHolding(player, le, holdingTicks);
				}
			}
		}, VanguardFxStyle.FRONTAL_GATHER_DELAY_TICKS);
	}

	/**
	 * Returns the task ID, or -1 when nothing was scheduled. Each action fires only if the player
	 * is still online, after its own ID has been unregistered.
	 */
	public int runLater(Player player, Runnable action, long delayTicks) {
		if (!isValidPlayer(player) || action == null) {
			return -1;
		}
		final Player owner = player;
		final int[] taskIdHolder = new int[1];
		taskIdHolder[0] = Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), new Runnable() {
			@Override
			public void run() {
				unregisterTask(owner, taskIdHolder[0]);
				if (isValidPlayer(owner)) {
					action.run();
				}
			}
		}, delayTicks);
		registerTask(player, taskIdHolder[0]);
		return taskIdHolder[0];
	}

	/**
	 * Walks the horizontal look at the starting feet height in steps of step, keeping the player's
	 * yaw and pitch. It stops at the first point whose feet or head block is not passable. For max
	 * 5 and step 1, it yields up to 5 points; a wall at 3 leaves 2. The 1e-9 slack keeps the final
	 * point despite floating-point drift.
	 */
	public static List<Location> buildPassableForwardPath(Player player, double maxDistance, double step) {
		List<Location> line = new ArrayList<>();
		if (!isValidPlayer(player) || maxDistance <= 0.0 || step <= 0.0) {
			return line;
		}
		Location feet = player.getLocation().clone();
		Vector dir = feet.getDirection().clone().setY(0);
		if (dir.lengthSquared() < 1.0E-8) {
			return line;
		}
		dir.normalize();
		float yaw = feet.getYaw();
		float pitch = feet.getPitch();
		double baseY = feet.getY();
		for (double d = step; d <= maxDistance + 1.0E-9; d += step) {
			Location pl = feet.clone().add(dir.clone().multiply(d));
			pl.setY(baseY);
			pl.setYaw(yaw);
			pl.setPitch(pitch);
			if (!isHorizontalDashClear(pl)) {
				break;
			}
			line.add(pl);
		}
		return line;
	}

	/**
	 * Needs two passable blocks, at feet and head height, for the player to fit.
	 */
	private static boolean isHorizontalDashClear(Location feet) {
		if (feet == null || feet.getWorld() == null) {
			return false;
		}
		if (!feet.getBlock().isPassable()) {
			return false;
		}
		return feet.clone().add(0, 1.0, 0).getBlock().isPassable();
	}

	/**
	 * An empty path runs onComplete at once, on the calling thread, and schedules nothing. Each
	 * step teleports to the path point using the player's current view angles, and resets fall
	 * distance so the dash never counts as a fall.
	 */
	public void runFlashyStyleDash(Player player, double maxDistance, Runnable onComplete) {
		if (!isValidPlayer(player)) {
			return;
		}
		final List<Location> path = buildPassableForwardPath(player, maxDistance, VanguardFxStyle.DASH_PATH_STEP);
		if (path.isEmpty()) {
			if (onComplete != null) {
				onComplete.run();
			}
			return;
		}
		final Player owner = player;
		AtomicInteger stepCounter = new AtomicInteger(0);
		for (Location loc : path) {
			final Location target = loc.clone();
			// 50 path steps are packed into each tick
			int delay = stepCounter.incrementAndGet() / 50;
			final int[] taskIdHolder = new int[1];
			taskIdHolder[0] = Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), new Runnable() {
				@Override
				public void run() {
					unregisterTask(owner, taskIdHolder[0]);
					if (!isValidPlayer(owner)) {
						return;
					}
					Location dest = target.clone();
					dest.setYaw(owner.getLocation().getYaw());
					dest.setPitch(owner.getLocation().getPitch());
					owner.teleport(dest);
					owner.setFallDistance(0f);
					VanguardFxStyle.playDashStep(owner);
				}
			}, delay);
			registerTask(player, taskIdHolder[0]);
		}
		// Completion is delayed by (steps + 1) / 50 ticks; a 10-step path gives 11/50 = 0, so it
		// runs on the same tick as the steps.
		long completeDelay = stepCounter.incrementAndGet() / 50;
		runLater(player, () -> {
			if (onComplete != null) {
				onComplete.run();
			}
		}, completeDelay);
	}

	/**
	 * Pulses fire at frame * intervalTicks with totalDamage/hits each. 4 hits, 5 ticks apart and
	 * 100 total give 25 per pulse at ticks 0, 5, 10 and 15. Each pulse pulls first, then runs
	 * tickFx with the frame index, then deals damage.
	 */
	public void scheduleRadialMultiHit(Player caster, Location center, double radius, double totalDamage,
			double baseFrac, double bonusFrac, int element, int hits, long intervalTicks, double pullStrength,
			SkillHitFn onHit, Consumer<Integer> tickFx) {
		if (!isValidPlayer(caster) || center == null || hits <= 0 || onHit == null) {
			return;
		}
		double perHit = totalDamage / hits;
		for (int i = 0; i < hits; i++) {
			final int frame = i;
			final Location c = center.clone();
			runLater(caster, () -> {
				if (pullStrength > 0) {
					gatherTowardCenter(caster, c, radius, pullStrength);
				}
				if (tickFx != null) {
					tickFx.accept(frame);
				}
				damageSplitInRadius(caster, c, radius, perHit, baseFrac, bonusFrac, element, onHit);
			}, frame * intervalTicks);
		}
	}

	public void scheduleRadialMultiHitWithKnockback(Player caster, Location center, double radius, double totalDamage,
			double baseFrac, double bonusFrac, int element, int hits, long intervalTicks, Vector knockDir,
			double knockH, double knockV, SkillHitFn onHit, Consumer<Integer> tickFx) {
		if (!isValidPlayer(caster) || center == null || hits <= 0 || onHit == null) {
			return;
		}
		double perHit = totalDamage / hits;
		for (int i = 0; i < hits; i++) {
			final int frame = i;
			final Location c = center.clone();
			runLater(caster, () -> {
				if (tickFx != null) {
					tickFx.accept(frame);
				}
				damageSplitInRadiusWithKnockback(caster, c, radius, perHit, baseFrac, bonusFrac, element, onHit,
						knockDir, knockH, knockV);
			}, frame * intervalTicks);
		}
	}

	/**
	 * The pull runs on every pulse, and becomes a no-op when pullStrength is 0 or below. Frame 0
	 * adds the crack and shock rings and the knockback; the last frame adds holding. With one hit,
	 * frame 0 is both first and last.
	 */
	public void scheduleFrontalEarthquakeZone(Player caster, Location center, double radius, double totalDamage,
			double baseFrac, double bonusFrac, int element, int hits, long intervalTicks, double pullStrength,
			Vector initialKnockDir, double knockH, double knockV, Long holdingOnLastTicks, SkillHitFn onHit) {
		if (!isValidPlayer(caster) || center == null || hits <= 0 || onHit == null) {
			return;
		}
		double perHit = totalDamage / hits;
		for (int i = 0; i < hits; i++) {
			final int frame = i;
			final boolean last = frame == hits - 1;
			final Location c = center.clone();
			runLater(caster, () -> {
				gatherTowardCenter(caster, c, radius, pullStrength);
				VanguardFxStyle.playEarthquakeZonePulse(c, radius, frame);
				VanguardFxStyle.playConvergingVortex(c, radius, frame);
				if (frame == 0) {
					VanguardFxStyle.playEarthquakeCrackRing(c, radius);
					VanguardFxStyle.playExpandingShockRing(c, radius);
				}
				for (LivingEntity target : livingInRadius(caster, c, radius)) {
					onHit.apply(caster, perHit * baseFrac, perHit * bonusFrac, target, element);
					if (frame == 0 && initialKnockDir != null) {
						applyKnockback(target, initialKnockDir, knockH, knockV);
					}
					if (last && holdingOnLastTicks != null) {
						applyHolding(caster, target, holdingOnLastTicks);
					}
				}
			}, frame * intervalTicks);
		}
	}

	/**
	 * Each pulse rebuilds the line from the caster's eye at that moment, so turning during the
	 * skill redirects later pulses. No holding is applied.
	 */
	public void scheduleLineMultiHit(Player caster, Pak pak, double damageMultiplier, double reach, double step,
			double width, double totalDamage, double baseFrac, double bonusFrac, int element, int hits,
			long intervalTicks) {
		if (!isValidPlayer(caster) || pak == null || hits <= 0) {
			return;
		}
		double perHit = totalDamage / hits;
		for (int i = 0; i < hits; i++) {
			final int frame = i;
			runLater(caster, () -> damageLine(caster, pak, damageMultiplier, reach, step, width,
					perHit * baseFrac, perHit * bonusFrac, element), frame * intervalTicks);
		}
	}

	/**
	 * Each rotation hits the current front arc, splitting its share 40/60 into base and bonus with
	 * the earth element.
	 */
	public void scheduleRotatingSpearHits(Player caster, Pak pak, double damageMultiplier, double radius,
			double totalDamage, int rotations, long intervalTicks) {
		if (!isValidPlayer(caster) || pak == null || rotations <= 0) {
			return;
		}
		double perHit = totalDamage / rotations;
		for (int i = 0; i < rotations; i++) {
			final int rot = i;
			runLater(caster, () -> {
				VanguardFxStyle.playRotatingGiantSpear(caster, radius, rot, rotations);
				damageArc(caster, pak, damageMultiplier, radius, perHit * 0.4, perHit * 0.6, VanguardFxStyle.ELEMENT_EARTH);
			}, rot * intervalTicks);
		}
	}

	/**
	 * Each rotation recentres on the caster's position at that tick, 1 block up, and hits the full
	 * radius with the 45/55 split.
	 */
	public void scheduleRotatingSpearCircleHits(Player caster, double radius, double totalDamage,
			int rotations, long intervalTicks, SkillHitFn onHit) {
		if (!isValidPlayer(caster) || rotations <= 0 || onHit == null) {
			return;
		}
		double perHit = totalDamage / rotations;
		for (int i = 0; i < rotations; i++) {
			final int rot = i;
			runLater(caster, () -> {
				Location center = caster.getLocation().clone().add(0, 1.0, 0);
				VanguardFxStyle.playRotatingGiantSpear(caster, radius, rot, rotations);
				damageSplitInRadius(caster, center, radius, perHit, 0.45, 0.55, VanguardFxStyle.ELEMENT_EARTH, onHit);
			}, rot * intervalTicks);
		}
	}

	/**
	 * The interval is clamped to at least 1 tick. Pillars stay for the pulse span plus 10 ticks,
	 * but at least 100: 6 hits every 10 ticks gives max(100, 60) = 100, while 12 hits gives 120.
	 */
	public void schedulePhalanxWallBurst(Player caster, Location center, double radius, double totalFlatDamage,
			int hits, long intervalTicks, FlatHitFn onHit) {
		if (!isValidPlayer(caster) || center == null || hits <= 0 || onHit == null) {
			return;
		}
		long interval = Math.max(1L, intervalTicks);
		long duration = Math.max(100L, (hits - 1) * interval + 10L);
		VanguardFxStyle.spawnIronPhalanxPillars(center, radius * 0.95, duration);
		double perHit = totalFlatDamage / hits;
		for (int i = 0; i < hits; i++) {
			final int pulse = i;
			final Location c = center.clone();
			runLater(caster, () -> {
				VanguardFxStyle.playIronPhalanxUltPulse(caster, c, radius, pulse, hits);
				damageFlatInRadius(caster, c, radius, perHit, onHit);
			}, pulse * interval);
		}
	}

	/**
	 * Each segment stretches the hit reach to reach * (segment + 1) / hits, at least 1.2. For 4
	 * hits and reach 8, that is 2, 4, 6 and 8. The last segment widens the hit box and uses the
	 * finale hold. A target can be struck by every segment, because each damageAlongSpear call
	 * keeps its own hit set.
	 */
	public void scheduleGiantSpearPierce(Player caster, Pak pak, double damageMultiplier, double reach, double step,
			double width, double totalDamage, double baseFrac, double bonusFrac, int element, int hits,
			long intervalTicks) {
		if (!isValidPlayer(caster) || pak == null || hits <= 0) {
			return;
		}
		long interval = Math.max(1L, intervalTicks);
		long duration = Math.max(100L, (hits - 1) * interval + 10L);
		List<Entity> spear = VanguardFxStyle.spawnGiantSpear(caster, reach, duration);
		double perHit = totalDamage / hits;
		for (int i = 0; i < hits; i++) {
			final int segment = i;
			runLater(caster, () -> {
				if (!isValidPlayer(caster)) {
					return;
				}
				boolean last = segment >= hits - 1;
				double progress = (segment + 1.0) / Math.max(1, hits);
				double shownReach = Math.max(1.2, reach * progress);
				double hitWidth = last ? Math.max(width * 1.75, 2.6) : Math.max(width, 2.0);
				long holdTicks = last ? VanguardFxStyle.PIERCING_FINALE_HOLD_TICKS : VanguardFxStyle.PIERCING_HOLD_TICKS;
				VanguardFxStyle.advanceGiantSpear(spear, caster, reach, progress);
				VanguardFxStyle.playPiercingArrayUltPulse(caster, reach, segment, hits);
				damageAlongSpear(caster, pak, damageMultiplier, shownReach, step, hitWidth, perHit * baseFrac,
						perHit * bonusFrac, element, holdTicks);
			}, segment * interval);
		}
	}

	@FunctionalInterface
	public interface SkillHitFn {
		void apply(Player caster, double base, double bonus, LivingEntity target, int element);
	}

	@FunctionalInterface
	public interface FlatHitFn {
		void apply(Player caster, double damage, LivingEntity target);
	}
}
