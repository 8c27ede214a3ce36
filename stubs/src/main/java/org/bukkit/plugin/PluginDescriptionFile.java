// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** The plugin.yml of a plug-in: name, main, version and commands. */
public class PluginDescriptionFile {
    private final Map<String, Object> map;

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream in) {
        Map<String, Object> m = new Yaml().load(in);
        this.map = m == null ? new LinkedHashMap<>() : m;
    }

    public String getName() {
        // A missing key gives the text null here, while Bukkit's constructor throws
        // InvalidDescriptionException when name, main or version is absent.
        return String.valueOf(map.get("name"));
    }

    public String getMain() {
        return String.valueOf(map.get("main"));
    }

    public String getVersion() {
        return String.valueOf(map.get("version"));
    }

    public String getAPIVersion() {
        Object v = map.get("api-version");
        return v == null ? null : String.valueOf(v);
    }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        Object c = map.get("commands");
        return c instanceof Map ? (Map<String, Map<String, Object>>) c : new LinkedHashMap<>();
    }
}
