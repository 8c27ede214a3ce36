/*
 * Each effect is a Bukkit scheduler task whose id sits in a static map keyed by entity UUID, so a
 * new effect can cancel the old one first. A hold teleports the entity back to its starting spot
 * every tick. Coercion adds a timed entry in bearerMarkVuln on top of a hold, and ale cancels
 * every effect at once.
 */
package io.github.garrovex.commons;

import io.github.garrovex.rmain.RMain;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

/**
 * Crowd control kept per entity: holds pin an entity where it stood, super-holds also stop its
 * AI, invulnerability shields a player, and the Standard Bearer's coercion holds and marks an
 * entity to take more damage. Each lasts the given ticks and ends by itself.
 */
public final class Holding {
	/** Damage-taken multiplier of each coerced entity, while the coercion lasts. */
	public static final Map<UUID, Double> bearerMarkVuln = new HashMap<>();

	/**
	 * The repeating hold task of each entity; an entity has at most one hold running.
	 */
	private static final Map<UUID, Integer> holdTasks = new HashMap<>();
	/**
	 * Entities whose AI a super-hold switched off, so release knows to switch it back on.
	 */
	private static final Set<UUID> superHeld = new HashSet<>();
	/**
	 * The delayed task that ends each coercion mark.
	 */
	private static final Map<UUID, Integer> coerceTasks = new HashMap<>();
	private static final Map<UUID, Integer> invulTasks = new HashMap<>();

	private Holding() {
	}

	/** Pins the entity in place for the ticks. The caster may be null and is never held. */
	public static void holding(Player caster, LivingEntity le, long ticks) {
		hold(caster, le, ticks, false);
	}

	/** A hold that also stops the entity's AI until it ends. */
	public static void superholding(Player caster, LivingEntity le, long ticks) {
		hold(caster, le, ticks, true);
	}

	private static void hold(Player caster, LivingEntity le, long ticks, boolean stopAi) {
		if (le == null || le.isDead() || le.equals(caster)) {
			return;
		}
		// Cancels any running hold first, so a new hold replaces the old one instead of stacking.
		// A plain hold after a super-hold therefore gives the entity its AI back.
		release(le);
		UUID id = le.getUniqueId();
		Location at = le.getLocation();
		if (stopAi) {
			superHeld.add(id);
			le.setAI(false);
		}
		// A one-element array lets the lambda count down. The task runs every tick from delay 0,
		// so ticks = 20 pins for 20 runs and releases on the 21st, while ticks = 0 releases on the
		// first run.
		long[] left = { ticks };
		holdTasks.put(id, Bukkit.getScheduler().scheduleSyncRepeatingTask(RMain.getInstance(), () -> {
			// The hold also ends once the entity is dead or removed, so the task never outlives
			// it.
			if (left[0]-- <= 0 || !le.isValid()) {
				release(le);
				return;
			}
			// Teleports back to the stored spot but keeps the current yaw and pitch, so the entity
			// can still turn while pinned. Zeroing the velocity drops any knock-back carried into
			// the next tick.
			Location back = at.clone();
			back.setYaw(le.getLocation().getYaw());
			back.setPitch(le.getLocation().getPitch());
			le.teleport(back);
			le.setVelocity(new Vector());
		}, 0L, 1L));
	}

	/**
	 * Does nothing when the entity has no hold, and turns AI back on only when a super-hold turned
	 * it off.
	 */
	private static void release(LivingEntity le) {
		Integer task = holdTasks.remove(le.getUniqueId());
		if (task != null) {
			Bukkit.getScheduler().cancelTask(task);
		}
		if (superHeld.remove(le.getUniqueId())) {
			le.setAI(true);
		}
	}

	/** Makes the player invulnerable for the ticks; a newer call replaces the end time. */
	public static void invur(Player p, long ticks) {
		// Cancels the previous end task, so an older timer cannot switch invulnerability off
		// early.
		Integer old = invulTasks.remove(p.getUniqueId());
		if (old != null) {
			Bukkit.getScheduler().cancelTask(old);
		}
		p.setInvulnerable(true);
		// When the delay ends, the task removes its own id before turning invulnerability off.
		invulTasks.put(p.getUniqueId(), Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), () -> {
			invulTasks.remove(p.getUniqueId());
			p.setInvulnerable(false);
		}, ticks));
	}

	/** Ends every hold and coercion on the entity and hands it back. */
	public static LivingEntity ale(LivingEntity le) {
		// Clears the hold, the coercion timer and the damage mark together, and returns the same
		// entity.
		release(le);
		Integer task = coerceTasks.remove(le.getUniqueId());
		if (task != null) {
			Bukkit.getScheduler().cancelTask(task);
		}
		bearerMarkVuln.remove(le.getUniqueId());
		return le;
	}

	/** Holds the entity and marks it to take damageTakenMul times the damage, for the ticks. */
	public static void bearerCoerce(Player p, LivingEntity le, int ticks, double damageTakenMul) {
		if (le == null || le.isDead()) {
			return;
		}
		// The caster is passed through, so the coercing player is never pinned by the hold.
		holding(p, le, ticks);
		UUID id = le.getUniqueId();
		// Restarting a coercion cancels the old end timer, so the mark lasts the full new ticks
		// and the older timer cannot remove it early.
		Integer old = coerceTasks.remove(id);
		if (old != null) {
			Bukkit.getScheduler().cancelTask(old);
		}
		bearerMarkVuln.put(id, damageTakenMul);
		// The hold and the mark use the same ticks but run as separate tasks.
		coerceTasks.put(id, Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), () -> {
			coerceTasks.remove(id);
			bearerMarkVuln.remove(id);
		}, ticks));
	}

	/**
	 * Reports only whether the coercion timer is pending, not whether the entity is still pinned.
	 */
	public static boolean bearerIsCoerced(LivingEntity le) {
		return le != null && coerceTasks.containsKey(le.getUniqueId());
	}
}
