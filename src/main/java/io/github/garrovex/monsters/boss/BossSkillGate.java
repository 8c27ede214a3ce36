package io.github.garrovex.monsters.boss;

import io.github.garrovex.commons.Holding;
import io.github.garrovex.monsters.raids.Summoned;
import io.github.garrovex.rmain.RMain;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.metadata.FixedMetadataValue;

/**
 * Shared helpers for boss skills: cast-state bookkeeping and tagging of
 * skill damage. Cast-state is tracked by UUID.
 */
public final class BossSkillGate {

	/** Metadata stamped onto the boss (damager) while a skill deals its own damage. */
	public static final String META_SKILL_DAMAGE = "bossskilldamage";

	/** Metadata stamped onto the boss while it is mid-cast, and removed when the cast ends. */
	public static final String META_CASTING = "bosscasting";

	/** When each boss's current cast is scheduled to end (System.currentTimeMillis). */
	private static final HashMap<UUID, Long> castingUntil = new HashMap<>();

	/** The pending end-of-cast task per boss, so an overlapping cast can cancel the prior one. */
	private static final HashMap<UUID, Integer> castTasks = new HashMap<>();

	private BossSkillGate() {
	}

	/**
	 * True when this boss should not start a new skill right now: in ordeal,
	 * failed, or already mid-cast. A null boss is treated as busy.
	 */
	public static boolean isBusy(LivingEntity boss) {
		if (boss == null) {
			return true;
		}
		UUID id = boss.getUniqueId();
		if (Summoned.ordeal.containsKey(id)) {
			return true;
		}
		if (boss.hasMetadata("failed")) {
			return true;
		}
		if (boss.hasMetadata(META_CASTING)) {
			return true;
		}
		// Also check the recorded end time of the current cast.
		Long until = castingUntil.get(id);
		// Covers a boss whose casting metadata is gone while its recorded end time is still in the
		// future.
		return until != null && until > System.currentTimeMillis();
	}

	/**
	 * Claim "casting" for this boss if it is not already busy. Returns true if
	 * the cast was started; false if the boss is busy.
	 *
	 * On success the boss is held for the cast duration, and any already
	 * scheduled end-of-cast task is cancelled before a new one is scheduled.
	 */
	public static boolean tryBeginCast(LivingEntity boss, long durationTicks) {
		// A non-positive duration refuses the cast rather than scheduling an immediate end.
		if (boss == null || durationTicks <= 0) {
			return false;
		}
		if (isBusy(boss)) {
			return false;
		}
		UUID id = boss.getUniqueId();
		// Assumes 50 ms per tick, so 40 ticks gives an end time 2000 ms ahead.
		long endMs = System.currentTimeMillis() + (durationTicks * 50L);
		castingUntil.put(id, endMs);
		boss.setMetadata(META_CASTING, new FixedMetadataValue(RMain.getInstance(), true));
		Holding.holding(null, boss, durationTicks);
		// Keeps at most one pending end task per boss, so an older task cannot end this cast
		// early.
		Integer prev = castTasks.remove(id);
		if (prev != null) {
			Bukkit.getScheduler().cancelTask(prev);
		}
		int taskId = Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), new Runnable() {
			@Override
			public void run() {
				endCast(boss);
			}
		}, durationTicks);
		// Stored so that endCast and clear can cancel it before it fires.
		castTasks.put(id, taskId);
		return true;
	}

	/**
	 * End this boss's cast: clears the recorded end time, cancels any pending
	 * end-of-cast task and removes META_CASTING. Safe to call more than once.
	 */
	public static void endCast(LivingEntity boss) {
		if (boss == null) {
			return;
		}
		UUID id = boss.getUniqueId();
		castingUntil.remove(id);
		// Removed before cancelling, so a repeated call finds nothing and does nothing.
		Integer taskId = castTasks.remove(id);
		if (taskId != null) {
			Bukkit.getScheduler().cancelTask(taskId);
		}
		if (boss.hasMetadata(META_CASTING)) {
			boss.removeMetadata(META_CASTING, RMain.getInstance());
		}
	}

	/**
	 * Deal skill damage: stamps META_SKILL_DAMAGE onto the boss for the
	 * duration of the damage call, then removes it.
	 */
	public static void skillDamage(LivingEntity boss, LivingEntity target, double amount) {
		if (boss == null || target == null) {
			return;
		}
		// Set before the damage call so damage listeners can see it through isSkillDamage. The
		// finally block clears it even if damage throws.
		boss.setMetadata(META_SKILL_DAMAGE, new FixedMetadataValue(RMain.getInstance(), true));
		try {
			target.damage(amount, boss);
		} finally {
			if (boss.hasMetadata(META_SKILL_DAMAGE)) {
				boss.removeMetadata(META_SKILL_DAMAGE, RMain.getInstance());
			}
		}
	}

	/** True when this entity is currently dealing its own skill damage. */
	public static boolean isSkillDamage(Entity damager) {
		// True only while skillDamage is inside its damage call for this damager.
		return damager != null && damager.hasMetadata(META_SKILL_DAMAGE);
	}

	/** Clear all cast and skill-damage bookkeeping for this boss. */
	public static void clear(LivingEntity boss) {
		if (boss == null) {
			return;
		}
		// endCast handles the cast state, and the next step drops any skill-damage stamp left on
		// the boss.
		endCast(boss);
		if (boss.hasMetadata(META_SKILL_DAMAGE)) {
			boss.removeMetadata(META_SKILL_DAMAGE, RMain.getInstance());
		}
	}
}
