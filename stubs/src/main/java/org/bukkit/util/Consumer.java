// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.util;

public interface Consumer<T> extends java.util.function.Consumer<T> {
}
