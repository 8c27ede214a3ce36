/*
 * Fixed raid categories; declaration order sets each ordinal() value.
 */
package io.github.garrovex.monsters.raids;

public enum RaidCategory {
	OVERWORLD,
	NETHER,
	ENDER,
	WITHER,
	WARDEN
}
