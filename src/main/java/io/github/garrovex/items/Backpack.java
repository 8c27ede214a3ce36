/*
 * Keeps the Guava Table given at construction in a final field, sharing the caller's table instead
 * of copying it.
 */
package io.github.garrovex.items;

import com.google.common.collect.Table;

import org.bukkit.event.Listener;

/**
 * Registered at start with its own empty table; the code base holds nothing more of its
 * behaviour.
 */
public class Backpack implements Listener {
    private final Table<Object, Object, Object> table;

    public Backpack(Table<Object, Object, Object> table) {
        this.table = table;
    }
}
