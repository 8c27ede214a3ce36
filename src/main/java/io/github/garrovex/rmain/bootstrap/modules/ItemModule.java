/*
 * Wires the item features: backpacks, scroll points, armor sets and their effects, enchanting,
 * naming, elements and each weapon type are registered as event listeners, and the smith command
 * is bound to an upgrade executor.
 */
package io.github.garrovex.rmain.bootstrap.modules;

import com.google.common.collect.HashBasedTable;

import io.github.garrovex.items.Backpack;
import io.github.garrovex.items.Elements;
import io.github.garrovex.items.Enchanting;
import io.github.garrovex.items.NamingPrevent;
import io.github.garrovex.items.ScrollPoint;
import io.github.garrovex.items.UpgradeCommand;
import io.github.garrovex.items.armors.ArmorSet;
import io.github.garrovex.items.armors.ArmorSetEffects;
import io.github.garrovex.items.weapons.Bow;
import io.github.garrovex.items.weapons.CrossBow;
import io.github.garrovex.items.weapons.Dagger;
import io.github.garrovex.items.weapons.Fighter;
import io.github.garrovex.items.weapons.FishingRod;
import io.github.garrovex.items.weapons.Tridentnaming;
import io.github.garrovex.items.weapons.Wand;
import io.github.garrovex.rmain.bootstrap.BootstrapContext;
import io.github.garrovex.rmain.bootstrap.PluginModule;

import java.util.HashMap;
import java.util.UUID;

public final class ItemModule implements PluginModule {
    @Override
    public void register(BootstrapContext context) {
        // Backpack starts from a new, empty Guava table, so each register call gives it fresh
        // state.
        context.registerListener(new Backpack(HashBasedTable.create()));
        // ScrollPoint likewise gets its own empty map from player UUID to an integer value.
        context.registerListener(new ScrollPoint(new HashMap<UUID, Integer>()));
        context.registerListener(new Tridentnaming());
        context.registerListener(new ArmorSetEffects());
        context.registerListener(new ArmorSet());
        context.registerListener(new Enchanting());
        context.registerListener(new NamingPrevent());
        context.registerListener(new Elements());
        context.registerListener(new Bow());
        context.registerListener(new Fighter());
        context.registerListener(new Dagger());
        context.registerListener(new CrossBow());
        context.registerListener(new Wand());
        context.registerListener(new FishingRod());
        // Bound only if the plugin declares smith; otherwise the upgrade executor is dropped
        // without notice.
        context.registerCommand("smith", new UpgradeCommand());
    }
}
