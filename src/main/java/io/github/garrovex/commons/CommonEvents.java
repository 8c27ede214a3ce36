/*
 * Exposes one shared listener instance through getInstance and declares no event handlers.
 */
package io.github.garrovex.commons;

import org.bukkit.event.Listener;

/**
 * Registered at start; the code base holds nothing more of its behaviour.
 */
public class CommonEvents implements Listener {
	private static final CommonEvents instance = new CommonEvents();

	public static CommonEvents getInstance() {
		return instance;
	}
}
