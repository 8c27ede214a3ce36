/*
 * Plugin entry point: it remembers its instance for static access and, on enable, builds one
 * BootstrapContext and hands it first to the config step and then to every module.
 */
package io.github.garrovex.rmain;

import io.github.garrovex.rmain.bootstrap.BootstrapContext;
import io.github.garrovex.rmain.bootstrap.ModuleBootstrapper;
import io.github.garrovex.rmain.bootstrap.modules.ClassModule;
import io.github.garrovex.rmain.bootstrap.modules.CoreInfrastructureModule;
import io.github.garrovex.rmain.bootstrap.modules.ItemModule;
import io.github.garrovex.rmain.bootstrap.modules.MonsterModule;
import io.github.garrovex.rmain.bootstrap.modules.PartyModule;
import io.github.garrovex.rmain.bootstrap.modules.RaidModule;

import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class RMain extends JavaPlugin {
    private static RMain instance;

    /**
     * Set on construction, so it is there before onEnable and every module runs.
     */
    public RMain() {
        instance = this;
    }

    public static RMain getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        BootstrapContext ctx = new BootstrapContext(this);
        // Runs on its own CoreInfrastructureModule object before the bootstrapper, so the config
        // manager exists before any module registers.
        new CoreInfrastructureModule().createConfigManager(ctx);
        // Modules are passed in this fixed order, with the class listeners last.
        new ModuleBootstrapper(List.of(
                new CoreInfrastructureModule(),
                new ItemModule(),
                new MonsterModule(),
                new PartyModule(),
                new RaidModule(),
                new ClassModule())).registerAll(ctx);
    }
}
