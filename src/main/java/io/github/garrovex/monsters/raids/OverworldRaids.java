/*
 * Raid based on AbstractCoreRaid whose only instance is created at class load and returned by
 * getInstance.
 */
package io.github.garrovex.monsters.raids;

/**
 * Registered at start; the code base holds nothing of this raid beyond the shared helpers.
 */
public class OverworldRaids extends AbstractCoreRaid {
	private static final OverworldRaids instance = new OverworldRaids();

	public static OverworldRaids getInstance() {
		return instance;
	}
}
