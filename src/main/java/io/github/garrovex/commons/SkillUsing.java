/*
 * Exposes one shared listener instance through getInstance and declares no handlers.
 */
package io.github.garrovex.commons;

import org.bukkit.event.Listener;

/**
 * Registered at start; the code base holds nothing more of its behaviour.
 */
public class SkillUsing implements Listener {
	private static final SkillUsing instance = new SkillUsing();

	public static SkillUsing getInstance() {
		return instance;
	}
}
