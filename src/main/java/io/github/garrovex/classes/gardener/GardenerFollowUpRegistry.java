/*
 * Tracks short per-player follow-up windows for each Chain, plus a per-tick gate for interactions.
 * openFor records an expiry time in wall-clock milliseconds, isAvailable checks it and drops
 * expired entries, and clear, consume and clearAll remove entries early. passInteractGate lets one
 * interaction per world tick through.
 */
package io.github.garrovex.classes.gardener;

import io.github.garrovex.rmain.RMain;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class GardenerFollowUpRegistry {

	public enum Chain {
		VINE_LASH,
		VINE_LASH_II,
		ROOT_SNARE,
		ROOT_SNARE_II,
		THORN_BURST,
		THORN_BURST_II,
		SPORE_BLOOM,
		SPORE_BLOOM_II,
		FLOWER_BLOOM,
		FLOWER_BLOOM_II
	}

	/**
	 * At the server's normal 20 ticks per second, 3 ticks delay the opening by about 150 ms.
	 */
	public static final long OPEN_DELAY_TICKS = 3L;

	/**
	 * Filled for every Chain in the constructor, so get on a non-null chain never returns null.
	 */
	private final HashMap<Chain, HashMap<UUID, Long>> followUntilByChain = new HashMap<>();
	private final ConcurrentHashMap<UUID, Long> followGateTick = new ConcurrentHashMap<UUID, Long>();

	public GardenerFollowUpRegistry() {
		for (Chain chain : Chain.values()) {
			followUntilByChain.put(chain, new HashMap<UUID, Long>());
		}
	}

	public void openFor(Player player, Chain chain, long durationMs) {
		if (player == null || chain == null || durationMs <= 0L) {
			return;
		}
		// A new call replaces any earlier window; a durationMs of 2000 makes the chain available
		// for the next two seconds.
		followUntilByChain.get(chain).put(player.getUniqueId(), System.currentTimeMillis() + durationMs);
	}

	public void openForDelayed(final Player player, final Chain chain, final long durationMs) {
		if (player == null || chain == null || durationMs <= 0L) {
			return;
		}
		Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), new Runnable() {
			@Override
			public void run() {
				if (player.isOnline()) {
					openFor(player, chain, durationMs);
				}
			}
		}, OPEN_DELAY_TICKS);
	}

	public boolean passInteractGate(Player player) {
		if (player == null || player.getWorld() == null) {
			return false;
		}
		// The first call in a given world tick stores the tick and returns true; a second call in
		// the same tick returns false.
		long tick = player.getWorld().getFullTime();
		Long prev = followGateTick.put(player.getUniqueId(), tick);
		return prev == null || prev.longValue() != tick;
	}

	public void consume(Player player, Chain chain) {
		clear(player, chain);
	}

	public void clear(Player player, Chain chain) {
		if (player == null || chain == null) {
			return;
		}
		HashMap<UUID, Long> map = followUntilByChain.get(chain);
		if (map != null) {
			map.remove(player.getUniqueId());
		}
	}

	public boolean isAvailable(Player player, Chain chain) {
		if (player == null || chain == null) {
			return false;
		}
		HashMap<UUID, Long> map = followUntilByChain.get(chain);
		if (map == null) {
			return false;
		}
		UUID id = player.getUniqueId();
		long until = map.getOrDefault(id, 0L);
		long now = System.currentTimeMillis();
		// Expiry is inclusive: at exactly until the window is closed, and the stale entry is
		// removed before returning.
		if (until <= now) {
			map.remove(id);
			return false;
		}
		return true;
	}

	public void clearAll(Player player) {
		if (player == null) {
			return;
		}
		UUID id = player.getUniqueId();
		for (HashMap<UUID, Long> map : followUntilByChain.values()) {
			map.remove(id);
		}
		followGateTick.remove(id);
	}
}
