/*
 * Shared end-of-raid helpers for Summoned-based raids. Each finish helper picks a Korean or
 * English title and message by comparing the locale to "ko_kr" ignoring case, and always passes
 * value 0. The escape case calls the inherited RaidFinish; the other two route through a handler
 * the caller supplies.
 */
package io.github.garrovex.monsters.raids;

import com.google.common.collect.Multimap;

import java.util.Objects;
import java.util.UUID;

public abstract class AbstractCoreRaid extends Summoned {

	/**
	 * Lets a subclass decide how a finish is applied. It receives the same four arguments that the
	 * escape case hands to RaidFinish.
	 */
	@FunctionalInterface
	protected interface RaidFinishHandler {
		void finish(String raidName, String title, String message, Integer value);
	}

	/**
	 * Objects.equals puts two null names on one team, and puts null and a name on different teams.
	 */
	protected final boolean isDifferentRaidTeam(String leftRaidName, String rightRaidName) {
		return !Objects.equals(leftRaidName, rightRaidName);
	}

	protected final void finishRaidAsEscaped(String raidName, String playerLocale) {
		if (raidName == null) {
			return;
		}
		if ("ko_kr".equalsIgnoreCase(playerLocale)) {
			RaidFinish(raidName, "탈주", "몬스터들이 떠났습니다", 0);
		} else {
			RaidFinish(raidName, "Escaped", "Monsters Left", 0);
		}
	}

	protected final void finishRaidByPartyOwnerDeparture(String raidName, String playerLocale,
			RaidFinishHandler finishHandler) {
		// A null raid name or handler skips the finish entirely.
		if (raidName == null || finishHandler == null) {
			return;
		}
		if ("ko_kr".equalsIgnoreCase(playerLocale)) {
			finishHandler.finish(raidName, "탈주", "파티장이 떠났습니다", 0);
		} else {
			finishHandler.finish(raidName, "Escaped", "Party Owner Left", 0);
		}
	}

	protected final void finishRaidByAllLivesExhausted(String raidName, String playerLocale,
			RaidFinishHandler finishHandler) {
		if (raidName == null || finishHandler == null) {
			return;
		}
		if ("ko_kr".equalsIgnoreCase(playerLocale)) {
			finishHandler.finish(raidName, "패배..", "모든 목숨 소진", 0);
		} else {
			finishHandler.finish(raidName, "Defeated..", "All Lives Exhausted", 0);
		}
	}

	/**
	 * Scans each key and returns the first one whose entries include the hero, in key-set
	 * iteration order. Returns null if no key matches or an argument is null.
	 */
	protected final String findHeroRaidName(Multimap<String, UUID> heroes, UUID heroId) {
		if (heroes == null || heroId == null) {
			return null;
		}
		return heroes.keySet().stream()
				.filter(k -> heroes.containsEntry(k, heroId))
				.findFirst()
				.orElse(null);
	}
}
