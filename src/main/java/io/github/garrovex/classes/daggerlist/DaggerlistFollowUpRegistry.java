/*
 * Tracks, per player and per chain, a wall-clock deadline until which a follow-up skill may be
 * used, plus the last world tick at which that player's input passed the gate. openFor or
 * openForDelayed set a deadline, isAvailable checks it and drops expired entries, consume and
 * clear remove one chain, and clearAll removes every chain and the gate tick for a player.
 * Deadlines use System.currentTimeMillis while the gate uses world full time in ticks.
 */
package io.github.garrovex.classes.daggerlist;

import io.github.garrovex.rmain.RMain;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/** 단검술 연계기 레지스트리 — 플레이어별, 체인별 연계 가능 만료 시각을 보관. */
public final class DaggerlistFollowUpRegistry {

	/** 지연 열기 시 대기하는 틱 수. */
	public static final long OPEN_DELAY_TICKS = 3L;

	public enum Chain {
		SHADOW_CUT, SHADOW_CUT_II, AFTERIMAGE, AFTERIMAGE_II, BLADE_STORM,
		SHADOW_RUSH, SHADOW_STEP, TWIN_SHADOW, SHADOW_BURST, FINISHER, ARTERY_L1, HEARTSEEKER
	}

	/**
	 * The constructor fills this with one inner map per Chain constant, so get(chain) returns a
	 * map for any non-null chain; values are epoch-millisecond expiry times.
	 */
	private final HashMap<Chain, HashMap<UUID, Long>> followUntilByChain;

	/** 플레이어별 마지막으로 게이트를 통과한 월드 틱. */
	private final ConcurrentHashMap<UUID, Long> followGateTick = new ConcurrentHashMap<>();

	public DaggerlistFollowUpRegistry() {
		followUntilByChain = new HashMap<>();
		for (Chain c : Chain.values()) {
			followUntilByChain.put(c, new HashMap<>());
		}
	}

	public void openFor(Player player, Chain chain, long durationMs) {
		if (player == null || chain == null || durationMs <= 0L)
			return;
		// Replaces any existing deadline, so reopening restarts the window: at now=10000 and
		// durationMs=1500 the chain stays available until 11500.
		followUntilByChain.get(chain).put(player.getUniqueId(), System.currentTimeMillis() + durationMs);
	}

	/** OPEN_DELAY_TICKS 뒤에 플레이어가 접속 중이면 연계를 연다. */
	public void openForDelayed(final Player player, final Chain chain, final long durationMs) {
		if (player == null || chain == null || durationMs <= 0L)
			return;
		// Runs on the main thread after 3 ticks; the online check skips players who logged out in
		// the meantime.
		Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), new Runnable() {
			@Override
			public void run() {
				if (!player.isOnline())
					return;
				openFor(player, chain, durationMs);
			}
		}, OPEN_DELAY_TICKS);
	}

	/** 같은 틱의 중복 입력은 한 번만 통과시킨다. */
	public boolean passInteractGate(Player player) {
		if (player == null || player.getWorld() == null)
			return false;
		long tick = player.getWorld().getFullTime();
		// put stores the current tick and returns the previous one in one step; a second call in
		// the same tick sees prev equal to tick and returns false.
		Long prev = followGateTick.put(player.getUniqueId(), tick);
		return prev == null || prev.longValue() != tick;
	}

	/**
	 * Same effect as clear; named for the case where the follow-up has been spent.
	 */
	public void consume(Player player, Chain chain) {
		clear(player, chain);
	}

	public void clear(Player player, Chain chain) {
		if (player == null || chain == null)
			return;
		HashMap<UUID, Long> map = followUntilByChain.get(chain);
		if (map != null)
			map.remove(player.getUniqueId());
	}

	public boolean isAvailable(Player player, Chain chain) {
		if (player == null || chain == null)
			return false;
		HashMap<UUID, Long> map = followUntilByChain.get(chain);
		if (map == null)
			return false;
		UUID id = player.getUniqueId();
		// A missing entry yields 0, which is never after now, so it goes to the expired branch.
		long until = map.getOrDefault(id, 0L);
		long now = System.currentTimeMillis();
		// until equal to now already counts as expired; expired entries are removed lazily here
		// rather than by a timer.
		if (until <= now) {
			map.remove(id);
			return false;
		}
		return true;
	}

	/** 플레이어의 모든 연계 상태와 게이트 틱을 제거. */
	public void clearAll(Player player) {
		if (player == null)
			return;
		UUID id = player.getUniqueId();
		for (HashMap<UUID, Long> map : followUntilByChain.values()) {
			map.remove(id);
		}
		followGateTick.remove(id);
	}
}
