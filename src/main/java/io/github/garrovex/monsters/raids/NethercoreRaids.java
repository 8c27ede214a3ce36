/*
 * Raid based on AbstractCoreRaid, kept as a single instance built at class load that getInstance
 * hands to every caller.
 */
package io.github.garrovex.monsters.raids;

/**
 * Registered at start; the code base holds nothing of this raid beyond the shared helpers.
 */
public class NethercoreRaids extends AbstractCoreRaid {
	private static final NethercoreRaids instance = new NethercoreRaids();

	public static NethercoreRaids getInstance() {
		return instance;
	}
}
