// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit;

/** The movement keys a client holds; the plug-in reads only shift. */
public interface Input {
    boolean isSneak();
}
