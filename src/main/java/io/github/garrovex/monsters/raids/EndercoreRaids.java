/*
 * Raid built on AbstractCoreRaid with one instance created when the class loads, which getInstance
 * always returns.
 */
package io.github.garrovex.monsters.raids;

/**
 * Registered at start; the code base holds nothing of this raid beyond the shared helpers.
 */
public class EndercoreRaids extends AbstractCoreRaid {
	private static final EndercoreRaids instance = new EndercoreRaids();

	public static EndercoreRaids getInstance() {
		return instance;
	}
}
