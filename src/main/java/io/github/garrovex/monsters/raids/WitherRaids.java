/*
 * Raid based on AbstractCoreRaid; one instance is built when the class loads and getInstance
 * always returns it.
 */
package io.github.garrovex.monsters.raids;

/**
 * Registered at start; the code base holds nothing of this raid beyond the shared helpers.
 */
public class WitherRaids extends AbstractCoreRaid {
	private static final WitherRaids instance = new WitherRaids();

	public static WitherRaids getInstance() {
		return instance;
	}
}
