package io.github.garrovex.monsters.boss;

import java.util.HashMap;
import java.util.UUID;

/**
 * Reusable per-entity cooldown bookkeeping, keyed by UUID.
 * Callers own the map and pass it to these stateless helpers.
 */
public final class BossCooldown {

	/**
	 * Static helpers only; the caller-owned map holds all state.
	 */
	private BossCooldown() {
	}

	/** True when no entry exists, or the stored timestamp is older than cooldownSeconds. */
	public static boolean isReady(HashMap<UUID, Long> map, UUID id, int cooldownSeconds) {
		// Null input or a negative cooldown reports not ready, so tryUse never marks in that case.
		if (map == null || id == null || cooldownSeconds < 0) {
			return false;
		}
		if (!map.containsKey(id)) {
			return true;
		}
		// Whole seconds: stored 10_900 ms, now 12_100 ms, cooldown 1 gives 10 + 1 - 12 = -1, so
		// ready. A result of 0 is still cooling down.
		long timer = map.get(id) / 1000 + cooldownSeconds - System.currentTimeMillis() / 1000;
		if (timer < 0) {
			map.remove(id);
			return true;
		}
		return false;
	}

	public static void mark(HashMap<UUID, Long> map, UUID id) {
		if (map == null || id == null) {
			return;
		}
		map.put(id, System.currentTimeMillis());
	}

	/**
	 * Marks only when ready, so a refused attempt does not restart the cooldown.
	 */
	public static boolean tryUse(HashMap<UUID, Long> map, UUID id, int cooldownSeconds) {
		if (!isReady(map, id, cooldownSeconds)) {
			return false;
		}
		mark(map, id);
		return true;
	}
}
