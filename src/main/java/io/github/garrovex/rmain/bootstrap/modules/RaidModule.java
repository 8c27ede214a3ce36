/*
 * Registers raid difficulty tracking plus the overworld, Nethercore, Endercore and Wither raid
 * listeners.
 */
package io.github.garrovex.rmain.bootstrap.modules;

import com.google.common.collect.HashBasedTable;

import io.github.garrovex.monsters.raids.EndercoreRaids;
import io.github.garrovex.monsters.raids.NethercoreRaids;
import io.github.garrovex.monsters.raids.OverworldRaids;
import io.github.garrovex.monsters.raids.RaidDifficulties;
import io.github.garrovex.monsters.raids.WitherRaids;
import io.github.garrovex.rmain.bootstrap.BootstrapContext;
import io.github.garrovex.rmain.bootstrap.PluginModule;

public final class RaidModule implements PluginModule {
    @Override
    public void register(BootstrapContext context) {
        // RaidDifficulties starts with a fresh, empty Guava table, while the four raid types below
        // come from getInstance and are the same objects on every call.
        context.registerListener(new RaidDifficulties(HashBasedTable.create()));
        context.registerListener(OverworldRaids.getInstance());
        context.registerListener(NethercoreRaids.getInstance());
        context.registerListener(EndercoreRaids.getInstance());
        context.registerListener(WitherRaids.getInstance());
    }
}
