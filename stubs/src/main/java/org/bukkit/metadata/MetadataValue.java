// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public interface MetadataValue {
    Object value();

    Plugin getOwningPlugin();

    default String asString() { return String.valueOf(value()); }
    /**
     * Strings give 0 in these number getters, while Bukkit parses numeric ones.
     */
    default int asInt() { return value() instanceof Number n ? n.intValue() : 0; }
    default long asLong() { return value() instanceof Number n ? n.longValue() : 0; }
    default double asDouble() { return value() instanceof Number n ? n.doubleValue() : 0; }
    default float asFloat() { return value() instanceof Number n ? n.floatValue() : 0; }
    default boolean asBoolean() { return value() instanceof Boolean b ? b : false; }
}
