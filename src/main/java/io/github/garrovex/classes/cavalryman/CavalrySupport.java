/*
 * Supports the cavalry class. It checks spear and off-hand rules and ally-versus-enemy filtering,
 * works out clamped skill directions and charge end points, and applies line and area damage,
 * pulls, knockback and holds through Pak and Holding. Per-player state lives in UUID-keyed maps:
 * the tracked horse, dismount-ward and mount-lock expiry times in wall-clock milliseconds (ticks ×
 * 50), pending scheduler task ids, and two static maps that keep a held sneak alive through a
 * dismount. Skills enter through runSkillBody, whose MountPolicy decides whether to mount first,
 * dismount first or just run. Delayed work goes through scheduleDelayed, so cleanupPlayer and
 * cleanupAll can cancel it along with the horse and timers.
 */
package io.github.garrovex.classes.cavalryman;

import io.github.garrovex.classes.Proficiency;
import io.github.garrovex.commons.CombatMode;
import io.github.garrovex.commons.Holding;
import io.github.garrovex.commons.Pak;
import io.github.garrovex.party.Party;
import io.github.garrovex.rmain.RMain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Horse;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Consumer;
import org.bukkit.util.Vector;

/**
 * 기마 클래스 공통 유틸.
 */
public final class CavalrySupport {

	public static final int WIND_ELEMENT = 5;

	/** 돌진·찌르기 스타일 (찌르기는 직선 실선 파티클 + 동일 burst) */
	public enum ThrustStyle {
		MOUNT_LUNGE(Particle.CRIT, Sound.ENTITY_PLAYER_ATTACK_STRONG, 0.92f, 0.90f, 20, 0.35),
		REND_FOLLOW(Particle.CRIT, Sound.ENTITY_PLAYER_ATTACK_SWEEP, 0.95f, 1.08f, 16, 0.32),
		FINISH_THRUST(Particle.ENCHANTED_HIT, Sound.ENTITY_PLAYER_ATTACK_STRONG, 0.85f, 1.05f, 12, 0.28),
		SHORT_THRUST(Particle.CRIT, Sound.ENTITY_PLAYER_ATTACK_STRONG, 0.78f, 1.18f, 14, 0.25),
		PIERCE_LINE(Particle.CRIT, Sound.ENTITY_PLAYER_ATTACK_CRIT, 0.85f, 1.02f, 18, 0.30),
		CHARGE_BREAK(Particle.SONIC_BOOM, Sound.ITEM_GOAT_HORN_SOUND_7, 0.70f, 1.15f, 1, 0.0),
		CHARGE_HERALD(Particle.CLOUD, Sound.ITEM_GOAT_HORN_SOUND_1, 0.85f, 1.05f, 30, 1.20),
		STAMPEDE_FEINT(Particle.CRIT, Sound.ENTITY_HORSE_AMBIENT, 0.55f, 1.18f, 22, 0.40),
		STAMPEDE_FINISH(Particle.ENCHANTED_HIT, Sound.ENTITY_HORSE_GALLOP, 0.50f, 1.10f, 14, 0.28),
		HEART_HIT(Particle.CRIT, Sound.ENTITY_PLAYER_ATTACK_STRONG, 0.85f, 0.95f, 16, 0.28),
		HEART_BURST(Particle.CRIT, Sound.ENTITY_PLAYER_ATTACK_CRIT, 0.90f, 0.88f, 20, 0.30),
		SKY_PASS(Particle.ENCHANTED_HIT, Sound.ENTITY_PLAYER_ATTACK_SWEEP, 1.0f, 0.52f, 24, 0.38);

		/**
		 * Each ThrustStyle bundles a trail particle, a sound with its volume and pitch, and a
		 * burst count and spread. damageLine spawns lineParticle on every third sample point, and
		 * playThrustBurst passes the whole constant to CavalryFxStyle.playThrustBurstShaped.
		 */
		public final Particle lineParticle;
		public final Sound sound;
		public final float soundVol;
		public final float soundPitch;
		public final int burstCount;
		public final double burstSpread;

		ThrustStyle(Particle lineParticle, Sound sound, float soundVol, float soundPitch, int burstCount, double burstSpread) {
			this.lineParticle = lineParticle;
			this.sound = sound;
			this.soundVol = soundVol;
			this.soundPitch = soundPitch;
			this.burstCount = burstCount;
			this.burstSpread = burstSpread;
		}
	}

	public enum SlamStyle {
		BRIDLE_SLAM(Particle.CRIT, Sound.ENTITY_PLAYER_ATTACK_KNOCKBACK, 1.0f, 0.72f, 35, 1.1),
		BRIDLE_DRIVE(Particle.CLOUD, Sound.ENTITY_PLAYER_ATTACK_STRONG, 1.0f, 0.68f, 40, 1.3),
		DRIVE_ECHO(Particle.CRIT, Sound.ENTITY_PLAYER_ATTACK_STRONG, 0.75f, 0.78f, 22, 0.9),
		HEAVEN_DROP(Particle.EXPLOSION, Sound.ENTITY_PLAYER_ATTACK_STRONG, 0.9f, 0.62f, 1, 0.1),
		GROUND_BREAK(Particle.EXPLOSION, Sound.BLOCK_DEEPSLATE_BREAK, 0.85f, 0.55f, 2, 1.6);

		/**
		 * SlamStyle constants carry particle, sound and spread settings that playSlamFx hands
		 * unchanged to CavalryFxStyle.playSlamShaped.
		 */
		public final Particle particle;
		public final Sound sound;
		public final float soundVol;
		public final float soundPitch;
		public final int count;
		public final double spread;

		SlamStyle(Particle particle, Sound sound, float soundVol, float soundPitch, int count, double spread) {
			this.particle = particle;
			this.sound = sound;
			this.soundVol = soundVol;
			this.soundPitch = soundPitch;
			this.count = count;
			this.spread = spread;
		}
	}

	/**
	 * Holds at most one horse per player UUID. spawnCavalryHorse replaces an existing entry. The
	 * entry leaves the map through removeCavalryHorse, the delayed check in onHorseExit, or the
	 * cleanup methods.
	 */
	private final HashMap<UUID, Horse> cavalryHorse = new HashMap<>();
	/**
	 * Stores the expiry time in milliseconds of the damage reduction after a skill dismount. Only
	 * the cleanup methods remove entries; an expired entry just fails the time check in
	 * applyDismountWardReduction.
	 */
	private final ConcurrentHashMap<UUID, Long> dismountWardUntil = new ConcurrentHashMap<>();
	/**
	 * Keeps the scheduler task ids created through scheduleDelayed for each player, so that
	 * cancelAllTasks and cleanupAll can cancel pending work.
	 */
	private final ConcurrentHashMap<UUID, List<Integer>> playerTasks = new ConcurrentHashMap<>();
	/**
	 * Stores the expiry time in milliseconds of the ultimate mount lock. isUltMountLocked removes
	 * an entry lazily once it has passed.
	 */
	private final ConcurrentHashMap<UUID, Long> ultMountLockUntil = new ConcurrentHashMap<>();
	/** SHIFT 입력 유지 플레이어 (공중에서 지면으로 말에서 떨어질 때 입력 보존용) */
	private static final ConcurrentHashMap<UUID, Boolean> sneakInputHeld = new ConcurrentHashMap<>();
	/**
	 * Marks the end of a short window after a dismount in which an unsneak event is treated as
	 * forced. Like sneakInputHeld it is static, so every CavalrySupport instance shares it.
	 */
	private static final ConcurrentHashMap<UUID, Long> ignoreForcedUnsneakUntil = new ConcurrentHashMap<>();
	/**
	 * At 50 ms per tick, 450 ms is about 9 ticks of grace.
	 */
	private static final long DISMOUNT_SNEAK_GRACE_MS = 450L;

	public static boolean isValidPlayer(Player player) {
		return player != null && player.isOnline();
	}

	public static boolean isValidEntity(Entity entity) {
		return entity != null && entity.isValid() && !entity.isDead();
	}

	/**
	 * Matches any material whose enum name ends in "_SPEAR"; null and AIR both give false.
	 */
	public static boolean isSpearItem(ItemStack stack) {
		if (stack == null || stack.getType() == Material.AIR) {
			return false;
		}
		return stack.getType().name().endsWith("_SPEAR");
	}

	/**
	 * Only a shield or a trident in the off hand counts as disallowed; an empty off hand passes.
	 */
	public static boolean hasDisallowedOffhand(Player player) {
		ItemStack off = player.getInventory().getItemInOffHand();
		if (off == null || off.getType() == Material.AIR) {
			return false;
		}
		Material type = off.getType();
		return type == Material.SHIELD || type == Material.TRIDENT;
	}

	public static boolean hasSpearMain(Player player) {
		return isSpearItem(player.getInventory().getItemInMainHand());
	}

	/**
	 * A disallowed off-hand item vetoes use first. After that, a spear in the main hand is enough,
	 * and failing that, the weapon that CombatMode has stored for the player may be a spear.
	 */
	public static boolean canUseCavalryWeapon(Player player) {
		if (hasDisallowedOffhand(player)) {
			return false;
		}
		if (hasSpearMain(player)) {
			return true;
		}
		return isSpearItem(CombatMode.getInstance().getStoredCombatWeapon(player));
	}

	/**
	 * A spear in the main hand is always required. For a plain melee hit, the off-hand veto
	 * applies only on foot, so a rider with a shield still qualifies. Other damage causes count
	 * only while riding, and then only when the cause's name string equals STABBING or
	 * ENTITY_SWEEP_ATTACK.
	 */
	public static boolean qualifiesForLancerDiscipline(Player player, EntityDamageByEntityEvent event) {
		if (!hasSpearMain(player)) {
			return false;
		}
		if (event.getCause() == EntityDamageEvent.DamageCause.ENTITY_ATTACK) {
			return !hasDisallowedOffhand(player) || player.isInsideVehicle();
		}
		if (player.isInsideVehicle()) {
			EntityDamageEvent.DamageCause cause = event.getCause();
			if (cause == EntityDamageEvent.DamageCause.ENTITY_ATTACK) {
				return true;
			}
			String causeName = cause.name();
			return "STABBING".equals(causeName) || "ENTITY_SWEEP_ATTACK".equals(causeName);
		}
		return false;
	}

	public static boolean isPartyAlly(Player source, Entity other) {
		// Non-player entities are never allies. Players are allies only when both are in a party
		// and the two party values are equal.
		if (!(other instanceof Player ally)) {
			return false;
		}
		return Party.hasParty(source) && Party.hasParty(ally)
				&& Party.getParty(source).equals(Party.getParty(ally));
	}

	public static boolean isEnemy(Player caster, Entity entity) {
		if (!isValidPlayer(caster) || !isValidEntity(entity) || !(entity instanceof LivingEntity)) {
			return false;
		}
		// Entities tagged "fake" or "portal" are skipped. spawnCavalryHorse sets "portal" on every
		// cavalry horse, so no rider's horse is ever hit by these skills.
		if (entity == caster || entity.hasMetadata("fake") || entity.hasMetadata("portal")) {
			return false;
		}
		if (entity instanceof Player && isPartyAlly(caster, entity)) {
			return false;
		}
		return true;
	}

	/**
	 * getNearbyEntities queries an axis-aligned box with half-size radius, not a sphere. With
	 * radius 3, a target at offset (3,3,3), about 5.2 blocks away, is still included. Invalid
	 * input returns an empty set rather than null.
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

	public static Vector forwardDir(Player player) {
		// clampPitch caps the Y component without rescaling, so the normalize call here restores
		// unit length.
		return clampPitch(player.getEyeLocation().getDirection()).normalize();
	}

	/** 기마 스킬 시선 피치 한쪽 치우침 방지 */
	public static Vector clampPitch(Vector direction) {
		// A null or near-zero direction falls back to +Z, so callers never get a zero vector from
		// this method.
		if (direction == null) {
			return new Vector(0, 0, 1);
		}
		Vector clamped = direction.clone();
		double len = clamped.length();
		if (len < 0.001) {
			return new Vector(0, 0, 1);
		}
		// The vector is made unit length first, so the Y limits act on the sine of the pitch.
		// Example: (0.6, 0.8, 0), about 53° up, becomes (0.6, 0.55, 0), and after forwardDir
		// normalizes it, about (0.74, 0.68, 0), roughly 42.5° up.
		clamped.multiply(1.0 / len);
		if (clamped.getY() > 0.55) {
			clamped.setY(0.55);
		} else if (clamped.getY() < -0.35) {
			clamped.setY(-0.35);
		}
		return clamped;
	}

	public static Location forwardPoint(Player player, double distance) {
		// forwardPoint measures from the eyes and groundAhead from the feet, both along the same
		// clamped direction.
		return player.getEyeLocation().add(forwardDir(player).multiply(distance));
	}

	/** 지면 기준 전방 지점 */
	public static Location groundAhead(Player player, double distance) {
		return player.getLocation().add(forwardDir(player).multiply(distance));
	}

	public static double[] splitDamage(double total, double primaryRatio, double secondaryRatio) {
		// Scales the total by each ratio separately; the ratios need not add up to 1. Example:
		// total 100 with ratios 0.6 and 0.4 gives [60, 40].
		return new double[] { total * primaryRatio, total * secondaryRatio };
	}

	/** 직선형 스킬: 대상별 전체 데미지를 한 번만 적용 */
	public HashSet<UUID> damageLine(Player caster, Pak pak, double reach, double step, double width,
			double totalDamage, double primaryRatio, double secondaryRatio, int element,
			ThrustStyle style, boolean showLineParticles) {
		// Samples points from the eye along the clamped forward direction, from LINE_START up to
		// reach in increments of step; step must be positive or the loop never advances. Around
		// each point it queries a box of half-size width. The returned set holds the UUID of every
		// enemy struck.
		HashSet<UUID> hit = new HashSet<>();
		if (!isValidPlayer(caster) || pak == null) {
			return hit;
		}
		Vector dir = forwardDir(caster);
		Location eye = caster.getEyeLocation();
		int stepIndex = 0;
		for (double t = CavalrySkillCoefficients.Step.LINE_START; t <= reach; t += step) {
			Location point = eye.clone().add(dir.clone().multiply(t));
			if (showLineParticles) {
				CavalryFxStyle.playThrustTrailPoint(point, stepIndex);
				// stepIndex counts samples from 0, so the style particle appears on samples 0, 3,
				// 6 and so on, on top of the trail point drawn at every sample.
				if (style != null && style.lineParticle != null && stepIndex % 3 == 0) {
					point.getWorld().spawnParticle(style.lineParticle, point, 1, 0.04, 0.04, 0.04, 0.0);
				}
			}
			stepIndex++;
			for (Entity entity : caster.getWorld().getNearbyEntities(point, width, width, width)) {
				if (!(entity instanceof LivingEntity) || !isEnemy(caster, entity)) {
					continue;
				}
				LivingEntity victim = (LivingEntity) entity;
				// Neighbouring sample boxes overlap, so one enemy can show up at several points.
				// Set.add returns false after the first, which keeps the full totalDamage to a
				// single atk1 call per target.
				if (!hit.add(victim.getUniqueId())) {
					continue;
				}
				pak.atk1(totalDamage, caster, victim, element);
			}
		}
		return hit;
	}

	/** 중심으로 수평 끌어당김 */
	public static void gatherTowardCenter(Player caster, Location center, double radius, double pullStrength) {
		if (!isValidPlayer(caster) || center == null || center.getWorld() == null || pullStrength <= 0.0) {
			return;
		}
		for (LivingEntity target : livingInRadius(caster, center, radius)) {
			// Only the horizontal offset is used, so the pull never lifts or sinks a target.
			Vector toCenter = center.toVector().subtract(target.getLocation().toVector()).setY(0);
			// Targets closer than 0.2 blocks (0.04 squared) are skipped, so a near-zero vector is
			// never normalized.
			if (toCenter.lengthSquared() < 0.04) {
				continue;
			}
			toCenter.normalize().multiply(pullStrength);
			// The pull is added to the target's current velocity rather than replacing it, so
			// existing motion and earlier knockback build up.
			target.setVelocity(target.getVelocity().add(toCenter));
		}
	}

	/** 중심으로 모은 뒤 시전자 전방으로 밀어냄 */
	public static void gatherTowardForward(Player caster, Location focus, double radius,
			double pullStrength, double forwardNudge) {
		// The pull runs even when forwardNudge is zero or negative; only the forward push that
		// follows is skipped.
		gatherTowardCenter(caster, focus, radius, pullStrength);
		if (!isValidPlayer(caster) || focus == null || forwardNudge <= 0.0) {
			return;
		}
		// The nudge uses the caster's flattened facing, and a caster looking nearly straight up or
		// down gets no nudge.
		Vector forward = forwardDir(caster).clone().setY(0);
		if (forward.lengthSquared() < 1.0e-4) {
			return;
		}
		forward.normalize().multiply(forwardNudge);
		for (LivingEntity target : livingInRadius(caster, focus, radius)) {
			target.setVelocity(target.getVelocity().add(forward));
		}
	}

	public void damageRadiusWithGather(Player caster, Pak pak, Location center, double radius,
			double totalDamage, double primaryRatio, double secondaryRatio, int element,
			double pullStrength, double forwardNudge) {
		// Damage is applied first, and the pull and forward nudge come after it in the same call.
		damageRadius(caster, pak, center, radius, totalDamage, primaryRatio, secondaryRatio, element);
		gatherTowardForward(caster, center, radius, pullStrength, forwardNudge);
	}

	/** 원형 범위: 대상별 1회 타격 */
	public void damageRadius(Player caster, Pak pak, Location center, double radius,
			double totalDamage, double primaryRatio, double secondaryRatio, int element) {
		if (!isValidPlayer(caster) || pak == null || center == null) {
			return;
		}
		// Each enemy in the box takes the full totalDamage once through pak.atk1.
		for (LivingEntity victim : livingInRadius(caster, center, radius)) {
			pak.atk1(totalDamage, caster, victim, element);
		}
	}

	public void damageRadiusWithKnockback(Player caster, Pak pak, Location center, double radius,
			double totalDamage, double primaryRatio, double secondaryRatio, int element,
			Vector knockDir, double knockH, double knockY) {
		if (!isValidPlayer(caster) || pak == null || center == null) {
			return;
		}
		for (LivingEntity victim : livingInRadius(caster, center, radius)) {
			pak.atk1(totalDamage, caster, victim, element);
			// Knockback follows each hit directly, victim by victim, in the same pass as the
			// damage.
			applyKnockback(victim, knockDir, knockH, knockY);
		}
	}

	public static void applyKnockback(LivingEntity target, Vector direction, double horizontal, double vertical) {
		if (!isValidEntity(target) || direction == null) {
			return;
		}
		// The direction is normalized before scaling, and its Y is then replaced, not added.
		// Example: direction (3,4,0), horizontal 1.5, vertical 0.4 gives (0.9,1.2,0), then
		// (0.9,0.4,0), which is added to the velocity.
		Vector knock = direction.clone().normalize().multiply(horizontal);
		knock.setY(vertical);
		target.setVelocity(target.getVelocity().add(knock));
	}

	public void applyHoldAtPoint(Player caster, Location point, double boxRadius, long holdTicks) {
		if (!isValidPlayer(caster) || point == null) {
			return;
		}
		// Uses the same enemy filter as livingInRadius, but queries the caster's world around the
		// point, and applies both the normal hold and the super hold for the same number of ticks.
		for (Entity entity : caster.getWorld().getNearbyEntities(point, boxRadius, boxRadius, boxRadius)) {
			if (!(entity instanceof LivingEntity) || !isEnemy(caster, entity)) {
				continue;
			}
			LivingEntity victim = (LivingEntity) entity;
			Holding.holding(caster, victim, holdTicks);
			Holding.superholding(caster, victim, holdTicks);
		}
	}

	public void applySuperHoldNearby(Player caster, Location center, double radius, long holdTicks) {
		if (!isValidPlayer(caster) || center == null) {
			return;
		}
		// Only the super hold is applied here; applyHoldAtPoint adds the normal hold as well.
		for (LivingEntity victim : livingInRadius(caster, center, radius)) {
			Holding.superholding(caster, victim, holdTicks);
		}
	}

	public static Location resolveChargeEnd(Player player, double maxBlocks) {
		if (!isValidPlayer(player)) {
			return null;
		}
		// The charge runs along the flattened facing. If the player looks straight up or down, it
		// falls back to +Z.
		Vector dir = forwardDir(player).clone().setY(0);
		if (dir.lengthSquared() < 1.0e-4) {
			dir = new Vector(0, 0, 1);
		} else {
			dir.normalize();
		}
		Location dest = player.getLocation().clone();
		Location start = dest.clone();
		// Walks out in half-block steps at the starting height. Each step needs passable blocks at
		// both feet and head level, and the first blocked step ends the walk. Example: with
		// maxBlocks 6 and a wall first met at 3.5, the destination is the 3.0 point, or the start
		// itself if 0.5 is already blocked.
		for (double t = 0.5; t <= maxBlocks; t += 0.5) {
			Location step = start.clone().add(dir.clone().multiply(t));
			step.setY(start.getY());
			if (step.getBlock().isPassable() && step.clone().add(0, 1, 0).getBlock().isPassable()) {
				dest = step;
			} else {
				break;
			}
		}
		dest.setYaw(start.getYaw());
		dest.setPitch(start.getPitch());
		return dest;
	}

	public void lockUltMount(Player player, long durationTicks) {
		if (!isValidPlayer(player) || durationTicks <= 0) {
			return;
		}
		// Ticks become milliseconds at 50 ms each; for example, 100 ticks locks the mount for 5000
		// ms.
		ultMountLockUntil.put(player.getUniqueId(), System.currentTimeMillis() + durationTicks * 50L);
	}

	public void unlockUltMount(Player player) {
		if (player == null) {
			return;
		}
		ultMountLockUntil.remove(player.getUniqueId());
	}

	public boolean isUltMountLocked(Player player) {
		if (!isValidPlayer(player)) {
			return false;
		}
		Long until = ultMountLockUntil.get(player.getUniqueId());
		if (until == null) {
			return false;
		}
		// Expired locks are deleted on read, so the map does not keep stale entries for players
		// who are still checked.
		if (until < System.currentTimeMillis()) {
			ultMountLockUntil.remove(player.getUniqueId());
			return false;
		}
		return true;
	}

	public Horse getTrackedHorse(Player player) {
		if (player == null) {
			return null;
		}
		return cavalryHorse.get(player.getUniqueId());
	}

	public void remountIfNeeded(Player player) {
		// Puts the player back only while the ultimate lock is active and the tracked horse still
		// exists; the player must not already be riding it.
		if (!isValidPlayer(player) || !isUltMountLocked(player)) {
			return;
		}
		Horse horse = cavalryHorse.get(player.getUniqueId());
		if (!isValidEntity(horse)) {
			return;
		}
		if (player.getVehicle() != horse) {
			horse.addPassenger(player);
		}
	}

	public void teleportMounted(Player player, Location dest) {
		if (!isValidPlayer(player) || dest == null || dest.getWorld() == null) {
			return;
		}
		Horse horse = cavalryHorse.get(player.getUniqueId());
		// The destination keeps the player's current yaw and pitch, not the ones stored in dest.
		Location target = dest.clone();
		target.setYaw(player.getLocation().getYaw());
		target.setPitch(player.getLocation().getPitch());

		if (isValidEntity(horse) && isCavalryHorse(player)) {
			// A horse with a rider cannot be teleported, so the rider gets off first. The mount
			// lock is lifted for that step, or the exit would be cancelled.
			Long lock = ultMountLockUntil.remove(player.getUniqueId());
			horse.removePassenger(player);
			if (lock != null) {
				ultMountLockUntil.put(player.getUniqueId(), lock);
			}
			horse.teleport(target);
			player.teleport(target);
			// The player is put back on only if the two teleports left them off the horse.
			if (player.getVehicle() != horse) {
				horse.addPassenger(player);
			}
			return;
		}
		// The horse is tracked but not being ridden, so only the horse is teleported and the
		// player is added as its passenger rather than teleported directly.
		if (isValidEntity(horse)) {
			horse.teleport(target);
			horse.addPassenger(player);
			return;
		}
		player.teleport(target);
	}

	public static void playThrustBurst(Player player, ThrustStyle style, double forwardOffset) {
		if (!isValidPlayer(player) || style == null) {
			return;
		}
		CavalryFxStyle.playThrustBurstShaped(player, style, forwardOffset);
	}

	public static void playSlamFx(Location center, SlamStyle style) {
		if (center == null || style == null) {
			return;
		}
		CavalryFxStyle.playSlamShaped(center, style);
	}

	public static void playMountSummonFx(Player player) {
		if (!isValidPlayer(player)) {
			return;
		}
		// Both the sound and the particle cloud are centred on the player's feet at the moment of
		// summoning.
		player.playSound(player.getLocation(), Sound.ENTITY_HORSE_AMBIENT, 1.0f, 1.0f);
		player.getWorld().spawnParticle(Particle.CLOUD, player.getLocation(), 40, 0.8, 0.3, 0.8, 0.02);
	}

	public static void playGallopStartFx(Player player) {
		if (!isValidPlayer(player)) {
			return;
		}
		player.playSound(player.getLocation(), Sound.ENTITY_HORSE_AMBIENT, 0.55f, 1.25f);
	}

	// --- 기마 정책: 자동 탑승 / 하마 후 발동 / 탑승 무관 ---

	public enum MountPolicy {
		/** 탑승 필요 스킬 — 타고 있으면 발동, 아니면 자동 탑승 후 발동 */
		AUTO_MOUNT,
		/** 기마 중이면 하마 후 발동 */
		DISMOUNT_FIRST,
		/** 탑승 무관 */
		AS_IS
	}

	/** 시전자가 자동으로 말에 오를 수 있는지 (다른 탈것에 타고 있지 않음) */
	public static boolean shouldAutoMount(Player player) {
		// Riding any vehicle, including a non-cavalry one, blocks auto-mounting.
		return isValidPlayer(player) && !player.isInsideVehicle();
	}

	public boolean isOnCavalryHorse(Player player) {
		return isCavalryHorse(player);
	}

	/** 정책에 따라 스킬 본체 실행 */
	public void runSkillBody(Player player, CavalrySkillsData data, MountPolicy policy, Runnable skillBody) {
		// AUTO_MOUNT runs the body now if the player is on the tracked horse, one tick later after
		// a new horse is summoned, or not at all if the player is in another vehicle.
		// DISMOUNT_FIRST dismounts and runs the body in the same tick. AS_IS and a null policy run
		// it directly.
		if (!isValidPlayer(player) || skillBody == null) {
			return;
		}
		if (policy == MountPolicy.AUTO_MOUNT) {
			ensureCavalryMount(player, data, skillBody);
			return;
		}
		if (policy == MountPolicy.DISMOUNT_FIRST) {
			dismountForSkill(player);
		}
		skillBody.run();
	}

	public boolean isCavalryHorse(Player player) {
		// Compares by identity to the tracked Horse instance, so riding some other horse does not
		// count.
		return cavalryHorse.containsKey(player.getUniqueId()) && player.isInsideVehicle()
				&& player.getVehicle() == cavalryHorse.get(player.getUniqueId());
	}

	public boolean isProtectedCavalryHorse(Entity entity) {
		if (!(entity instanceof Horse)) {
			return false;
		}
		if (entity.hasMetadata("cavalryHorse")) {
			return true;
		}
		// Besides the "cavalryHorse" tag, a horse counts as protected when it has "portal" plus
		// "rob" followed by its custom name. spawnCavalryHorse sets that pair with the owner's
		// name as the custom name.
		return entity.hasMetadata("portal") && entity.hasMetadata("rob" + entity.getCustomName());
	}

	public void removeCavalryHorse(Player player) {
		if (cavalryHorse.containsKey(player.getUniqueId())) {
			// Calls remove on whatever Holding.ale returns for the tracked horse, then drops the
			// map entry.
			Holding.ale(cavalryHorse.get(player.getUniqueId())).remove();
			cavalryHorse.remove(player.getUniqueId());
		}
	}

	public void dismountCavalry(Player player) {
		if (isCavalryHorse(player)) {
			// Relies on teleporting the rider onto their own position to take them off the horse;
			// nothing happens unless they are on the tracked horse.
			player.teleport(player.getLocation());
		}
	}

	public Horse spawnCavalryHorse(final Player player) {
		// Any earlier horse is removed first, so a player has at most one tracked horse.
		removeCavalryHorse(player);
		// The Consumer configures the horse before it is added to the world. It is tamed and owned
		// by the player, saddled, invulnerable and non-colliding, and has Speed at amplifier 1 for
		// 999999 ticks with no particles.
		Horse horse = player.getWorld().spawn(player.getLocation(), Horse.class, new Consumer<Horse>() {
			@Override
			public void accept(Horse spawned) {
				spawned.setTamed(true);
				spawned.setOwner(player);
				spawned.setCustomName(player.getName());
				spawned.setMetadata("cavalryHorse", new FixedMetadataValue(RMain.getInstance(), true));
				spawned.setMetadata("rob" + player.getName(), new FixedMetadataValue(RMain.getInstance(), true));
				spawned.setMetadata("portal", new FixedMetadataValue(RMain.getInstance(), true));
				spawned.getInventory().setSaddle(new ItemStack(Material.SADDLE));
				spawned.setInvulnerable(true);
				spawned.setCollidable(false);
				spawned.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 999999, 1, false, false));
			}
		});
		cavalryHorse.put(player.getUniqueId(), horse);
		return horse;
	}

	public void ensureCavalryMount(final Player player, final CavalrySkillsData data, final Runnable skillBody) {
		if (isCavalryHorse(player)) {
			skillBody.run();
			return;
		}
		if (!shouldAutoMount(player)) {
			return;
		}
		// The new horse is spawned at once, and mounting waits one scheduled tick.
		final Horse horse = spawnCavalryHorse(player);
		playMountSummonFx(player);
		scheduleDelayed(player, new Runnable() {
			@Override
			public void run() {
				if (horse.isValid() && !horse.isDead()) {
					horse.addPassenger(player);
					applyMountSpeed(player, data);
				}
				// The skill body runs only if the player really ended up on the tracked horse. If
				// mounting failed, or the player went offline and scheduleDelayed skipped the
				// task, the skill does not fire.
				if (isCavalryHorse(player)) {
					skillBody.run();
				}
			}
		}, 1L);
	}

	public void dismountForSkill(Player player) {
		// The ward is granted only when the player actually leaves the tracked horse.
		if (isCavalryHorse(player)) {
			dismountCavalry(player);
			applyDismountWard(player);
		}
	}

	public boolean isTrackedHorse(Player player, Horse horse) {
		// Identity check against the tracked instance; an untracked player always gives false.
		return cavalryHorse.containsKey(player.getUniqueId()) && cavalryHorse.get(player.getUniqueId()) == horse;
	}

	public void onHorseExit(final Player player) {
		if (!cavalryHorse.containsKey(player.getUniqueId())) {
			return;
		}
		// Sneak preservation runs at once, before the one-tick delay that decides whether the
		// horse is removed.
		preserveSneakAfterDismount(player);
		scheduleDelayed(player, new Runnable() {
			@Override
			public void run() {
				Horse horse = cavalryHorse.get(player.getUniqueId());
				// The horse is removed only if it is still riderless a tick after the exit, so a
				// rider put back within that tick, as teleportMounted does, keeps it.
				if (horse == null || !horse.getPassengers().isEmpty()) {
					return;
				}
				Holding.ale(horse).remove();
				cavalryHorse.remove(player.getUniqueId());
			}
		}, 1L);
	}

	/** 공중 하마에서 지면으로 떨어질 때도 SHIFT가 풀리지 않도록 입력 유지 */
	public void preserveSneakAfterDismount(final Player player) {
		// If the player is sneaking or already flagged as holding sneak, the held flag is set and
		// a 450 ms grace window opens. Sneaking is then forced on again one tick and three ticks
		// later, unless onToggleSneak has cleared the flag by then.
		if (!isValidPlayer(player)) {
			return;
		}
		final UUID id = player.getUniqueId();
		boolean holding = player.isSneaking() || Boolean.TRUE.equals(sneakInputHeld.get(id));
		if (!holding) {
			return;
		}
		sneakInputHeld.put(id, true);
		ignoreForcedUnsneakUntil.put(id, System.currentTimeMillis() + DISMOUNT_SNEAK_GRACE_MS);
		scheduleDelayed(player, new Runnable() {
			@Override
			public void run() {
				if (!isValidPlayer(player)) {
					return;
				}
				if (!Boolean.TRUE.equals(sneakInputHeld.get(player.getUniqueId()))) {
					return;
				}
				player.setSneaking(true);
			}
		}, 1L);
		scheduleDelayed(player, new Runnable() {
			@Override
			public void run() {
				if (!isValidPlayer(player)) {
					return;
				}
				if (!Boolean.TRUE.equals(sneakInputHeld.get(player.getUniqueId()))) {
					return;
				}
				player.setSneaking(true);
			}
		}, 3L);
	}

	public void onToggleSneak(PlayerToggleSneakEvent event) {
		Player player = event.getPlayer();
		if (!isValidPlayer(player)) {
			return;
		}
		UUID id = player.getUniqueId();
		// Pressing sneak sets the held flag and closes any grace window, so later releases are
		// treated as real.
		if (event.isSneaking()) {
			sneakInputHeld.put(id, true);
			ignoreForcedUnsneakUntil.remove(id);
			return;
		}
		// Within DISMOUNT_SNEAK_GRACE_MS of a dismount, an unsneak while the shift key is still
		// held counts as forced by leaving the horse. The held flag stays set and sneaking is
		// restored next tick. Any later unsneak clears both maps below.
		Long until = ignoreForcedUnsneakUntil.get(id);
		// Example: an unsneak 200 ms after the dismount, with shift still down, is ignored and
		// undone next tick. At 500 ms the window has passed, so the flag and the window are both
		// cleared.
		if (until != null && until > System.currentTimeMillis() && player.getCurrentInput().isSneak()) {
			sneakInputHeld.put(id, true);
			scheduleDelayed(player, new Runnable() {
				@Override
				public void run() {
					if (!isValidPlayer(player)) {
						return;
					}
					if (!Boolean.TRUE.equals(sneakInputHeld.get(player.getUniqueId()))) {
						return;
					}
					player.setSneaking(true);
				}
			}, 1L);
			return;
		}
		sneakInputHeld.remove(id);
		ignoreForcedUnsneakUntil.remove(id);
	}

	public static boolean isEffectivelySneaking(Player player) {
		if (player == null) {
			return false;
		}
		if (player.isSneaking()) {
			return true;
		}
		// A flagged held sneak counts even while the server reports the player as not sneaking,
		// which covers the forced unsneak after a dismount.
		return Boolean.TRUE.equals(sneakInputHeld.get(player.getUniqueId()));
	}

	public void applyMountSpeed(Player player, CavalrySkillsData data) {
		int pro = Proficiency.getpro(player);
		int lv = data.LancerDiscipline.getOrDefault(player.getUniqueId(), 0);
		// Both a proficiency of at least 1 and a LancerDiscipline level of at least 1 are
		// required; otherwise no speed is applied to anyone.
		if (lv < 1 || pro < 1) {
			return;
		}
		int gallopLv = data.GallopSpur.getOrDefault(player.getUniqueId(), 0);
		int ticks = CavalrySkillCoefficients.mountSpeedDurationTicks(pro, lv);
		int amp = CavalrySkillCoefficients.mountSpeedAmplifier(pro);
		// One PotionEffect object is built, with duration and amplifier from the coefficients, and
		// applied to the caster and then to nearby party members.
		PotionEffect speed = new PotionEffect(PotionEffectType.SPEED, ticks, amp, false, true, true);
		player.addPotionEffect(speed);
		applyGallopSpeed(player, gallopLv, speed);
	}

	public void applyDismountWard(Player player) {
		int pro = Proficiency.getpro(player);
		if (pro < 1) {
			return;
		}
		int ticks = CavalrySkillCoefficients.dismountWardDurationTicks(pro);
		if (ticks <= 0) {
			return;
		}
		// The int tick count is multiplied by a long, so the millisecond sum is computed in long
		// arithmetic.
		dismountWardUntil.put(player.getUniqueId(), System.currentTimeMillis() + ticks * 50L);
	}

	public void applyDismountWardReduction(Player player, CavalrySkillsData data, EntityDamageEvent event) {
		Long until = dismountWardUntil.get(player.getUniqueId());
		if (until == null || until <= System.currentTimeMillis()) {
			return;
		}
		int pro = Proficiency.getpro(player);
		int lv = data.LancerDiscipline.getOrDefault(player.getUniqueId(), 0);
		double reduction = CavalrySkillCoefficients.dismountWardReduction(pro, lv);
		if (reduction <= 0) {
			return;
		}
		// The reduction is a fraction of the incoming damage; for example, 0.25 turns 20 damage
		// into 15.
		event.setDamage(event.getDamage() * (1.0 - reduction));
	}

	public void applyGallopSpeed(Player caster, int gallopLv, PotionEffect speed) {
		if (!Party.hasParty(caster)) {
			return;
		}
		final String party = Party.getParty(caster);
		final double radiusSq = 11.0 * 11.0;
		// Only players in the caster's world are scanned. Allies must share the caster's party
		// value and stand within 11 blocks, compared as squared distance against 121, and the
		// caster is skipped.
		for (Player ally : caster.getWorld().getPlayers()) {
			if (ally.equals(caster) || !Party.hasParty(ally) || !Party.getParty(ally).equals(party)) {
				continue;
			}
			if (ally.getLocation().distanceSquared(caster.getLocation()) > radiusSq) {
				continue;
			}
			ally.addPotionEffect(speed);
		}
	}

	public double luckCooldownFactor(Player player) {
		// Scales 2.5 down linearly with the LUCK attribute: luck 0 gives 2.5, luck 512 gives 1.25,
		// luck 1024 gives 0.
		return 2.5 * (1.0 - player.getAttribute(Attribute.LUCK).getValue() / 1024.0);
	}

	public void registerTask(Player player, int taskId) {
		// Non-positive ids are ignored; the Bukkit scheduler returns -1 when scheduling fails. A
		// repeated id is stored only once.
		if (!isValidPlayer(player) || taskId <= 0) {
			return;
		}
		UUID playerId = player.getUniqueId();
		List<Integer> tasks = playerTasks.get(playerId);
		if (tasks == null) {
			tasks = new ArrayList<>();
			playerTasks.put(playerId, tasks);
		}
		if (!tasks.contains(taskId)) {
			tasks.add(taskId);
		}
	}

	private void unregisterTask(UUID playerId, int taskId) {
		List<Integer> tasks = playerTasks.get(playerId);
		if (tasks == null) {
			return;
		}
		// The cast to Integer selects List.remove(Object), which removes the id by value, rather
		// than remove(int), which would remove by index.
		tasks.remove((Integer) taskId);
		if (tasks.isEmpty()) {
			playerTasks.remove(playerId);
		}
	}

	public void cancelAllTasks(Player player) {
		if (player == null) {
			return;
		}
		// The whole list is detached from the map before cancelling, so tasks that fire later find
		// nothing left to unregister.
		List<Integer> tasks = playerTasks.remove(player.getUniqueId());
		if (tasks == null) {
			return;
		}
		for (Integer taskId : tasks) {
			if (taskId != null) {
				Bukkit.getScheduler().cancelTask(taskId);
			}
		}
	}

	public void scheduleDelayed(final Player player, final Runnable body, long delayTicks) {
		if (!isValidPlayer(player) || body == null || delayTicks < 0) {
			return;
		}
		final UUID playerId = player.getUniqueId();
		// The one-element array lets the anonymous Runnable read the task id that is assigned only
		// after scheduling returns.
		final int[] taskIdHolder = new int[1];
		taskIdHolder[0] = Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), new Runnable() {
			@Override
			public void run() {
				// The task unregisters itself before running its body. The body is skipped if the
				// player has gone offline, though the task still ends normally.
				unregisterTask(playerId, taskIdHolder[0]);
				if (isValidPlayer(player)) {
					body.run();
				}
			}
		}, delayTicks);
		// A sync task runs no earlier than the next tick, even with a delay of 0, so registration
		// here finishes before the task can unregister itself.
		registerTask(player, taskIdHolder[0]);
	}

	public void cleanupPlayer(Player player) {
		if (player == null) {
			return;
		}
		// Tasks are cancelled before the horse is removed, so no pending mount or exit task runs
		// against a removed horse.
		cancelAllTasks(player);
		removeCavalryHorse(player);
		dismountWardUntil.remove(player.getUniqueId());
		ultMountLockUntil.remove(player.getUniqueId());
		sneakInputHeld.remove(player.getUniqueId());
		ignoreForcedUnsneakUntil.remove(player.getUniqueId());
	}

	public void cleanupAll() {
		for (List<Integer> tasks : playerTasks.values()) {
			if (tasks == null) {
				continue;
			}
			for (Integer taskId : tasks) {
				if (taskId != null) {
					Bukkit.getScheduler().cancelTask(taskId);
				}
			}
		}
		playerTasks.clear();
		// An explicit iterator allows entries to be deleted during the loop. Only valid horses get
		// the removal call, but every entry is dropped.
		Iterator<Map.Entry<UUID, Horse>> horseIterator = cavalryHorse.entrySet().iterator();
		while (horseIterator.hasNext()) {
			Map.Entry<UUID, Horse> entry = horseIterator.next();
			Horse horse = entry.getValue();
			if (horse != null && horse.isValid()) {
				Holding.ale(horse).remove();
			}
			horseIterator.remove();
		}
		dismountWardUntil.clear();
		ultMountLockUntil.clear();
		sneakInputHeld.clear();
		ignoreForcedUnsneakUntil.clear();
	}
}
