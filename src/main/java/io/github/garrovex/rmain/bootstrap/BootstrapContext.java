/*
 * Holds the plugin handle plus version capabilities and material and entity registries built once
 * at construction, and gives modules two helpers that bind event listeners and command executors
 * to this plugin through Bukkit.
 */
package io.github.garrovex.rmain.bootstrap;

import io.github.garrovex.compat.VersionCapabilities;
import io.github.garrovex.compat.registry.EntityRegistry;
import io.github.garrovex.compat.registry.MaterialRegistry;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandExecutor;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public final class BootstrapContext {
    private final JavaPlugin plugin;
    private final VersionCapabilities versionCapabilities;
    private final MaterialRegistry materialRegistry;
    private final EntityRegistry entityRegistry;

    public BootstrapContext(JavaPlugin plugin) {
        this.plugin = plugin;
        // Detection and both registry builds run once here, so every module reading them through
        // one context sees the same objects.
        this.versionCapabilities = VersionCapabilities.detect();
        this.materialRegistry = MaterialRegistry.createDefault();
        this.entityRegistry = EntityRegistry.createDefault();
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    public VersionCapabilities getVersionCapabilities() {
        return versionCapabilities;
    }

    public MaterialRegistry getMaterialRegistry() {
        return materialRegistry;
    }

    public EntityRegistry getEntityRegistry() {
        return entityRegistry;
    }

    public void registerListener(Listener listener) {
        Bukkit.getPluginManager().registerEvents(listener, plugin);
    }

    public void registerCommand(String command, CommandExecutor executor) {
        // getCommand returns null for a name the plugin does not declare; such a command is
        // skipped silently and its executor is never bound.
        if (plugin.getCommand(command) != null) {
            plugin.getCommand(command).setExecutor(executor);
        }
    }
}
