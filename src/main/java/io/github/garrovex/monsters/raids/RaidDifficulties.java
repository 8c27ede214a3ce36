/*
 * Listener that keeps the Guava table passed to its constructor; the reference is final and no
 * event handler here reads it.
 */
package io.github.garrovex.monsters.raids;

import com.google.common.collect.Table;

import org.bukkit.event.Listener;

/**
 * Registered at start with its own empty table; the code base holds nothing more of its
 * behaviour.
 */
public class RaidDifficulties implements Listener {
	private final Table<Object, Object, Object> table;

	public RaidDifficulties(Table<Object, Object, Object> table) {
		this.table = table;
	}
}
