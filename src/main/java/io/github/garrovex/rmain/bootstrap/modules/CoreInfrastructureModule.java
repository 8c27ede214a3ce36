/*
 * Registers the raid world loader listener, logs the detected Bukkit version, and starts an
 * auto-updater that is also a listener; config setup is a separate step.
 */
package io.github.garrovex.rmain.bootstrap.modules;

import io.github.garrovex.commons.ConfigManager;
import io.github.garrovex.commons.PluginAutoUpdater;
import io.github.garrovex.monsters.worldgen.RaidWorldLoad;
import io.github.garrovex.rmain.bootstrap.BootstrapContext;
import io.github.garrovex.rmain.bootstrap.PluginModule;

public final class CoreInfrastructureModule implements PluginModule {
    @Override
    public void register(BootstrapContext context) {
        context.registerListener(new RaidWorldLoad());
        context.getPlugin().getLogger().info("Detected Bukkit version: "
                + context.getVersionCapabilities().getBukkitVersion());
        PluginAutoUpdater autoUpdater = new PluginAutoUpdater(context.getPlugin());
        context.registerListener(autoUpdater);
        autoUpdater.start();
    }

    /**
     * Not called by register; callers run it themselves to build a config manager, create its
     * custom config file and save it with comments before use.
     */
    public ConfigManager createConfigManager(BootstrapContext context) {
        ConfigManager configManager = new ConfigManager(context.getPlugin());
        configManager.createCustomConfig();
        configManager.saveConfigWithComments();
        return configManager;
    }
}
