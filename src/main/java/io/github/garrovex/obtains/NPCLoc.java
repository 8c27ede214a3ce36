/*
 * Listener with one instance created at class load and returned by getInstance; it declares no
 * event handlers.
 */
package io.github.garrovex.obtains;

import org.bukkit.event.Listener;

/**
 * Registered at start; the code base holds nothing more of its behaviour.
 */
public class NPCLoc implements Listener {
	private static final NPCLoc instance = new NPCLoc();

	public static NPCLoc getInstance() {
		return instance;
	}
}
