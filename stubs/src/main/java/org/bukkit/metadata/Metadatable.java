// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.metadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;

/** Metadata kept per key and plug-in. */
public abstract class Metadatable {
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();

    public void setMetadata(String key, MetadataValue value) {
        List<MetadataValue> list = metadata.computeIfAbsent(key, k -> new ArrayList<>());
        list.removeIf(v -> v.getOwningPlugin() == value.getOwningPlugin());
        list.add(value);
    }

    public List<MetadataValue> getMetadata(String key) {
        return new ArrayList<>(metadata.getOrDefault(key, List.of()));
    }

    public boolean hasMetadata(String key) {
        return !metadata.getOrDefault(key, List.of()).isEmpty();
    }

    public void removeMetadata(String key, Plugin plugin) {
        List<MetadataValue> list = metadata.get(key);
        if (list != null) list.removeIf(v -> v.getOwningPlugin() == plugin);
    }
}
