/*
 * Registers trophies, obtained items, artifacts, NPCs, village quests, skills, bags, mob armor,
 * mob damage, mob skills and drops as listeners, and binds the rpg command. Some features are
 * shared singletons from getInstance, and others are new objects built on each call.
 */
package io.github.garrovex.rmain.bootstrap.modules;

import com.google.common.collect.HashMultimap;

import io.github.garrovex.commons.CommonEvents;
import io.github.garrovex.commons.Pak;
import io.github.garrovex.commons.Rpgs;
import io.github.garrovex.commons.ShulkerBag;
import io.github.garrovex.commons.SkillUsing;
import io.github.garrovex.monsters.Drops;
import io.github.garrovex.monsters.MobArmor;
import io.github.garrovex.monsters.MobDam;
import io.github.garrovex.monsters.MobsSkillsEvents;
import io.github.garrovex.monsters.MonsterArmorDrops;
import io.github.garrovex.obtains.NPCLoc;
import io.github.garrovex.obtains.NPCcontact;
import io.github.garrovex.obtains.Obtained;
import io.github.garrovex.obtains.TrophyLoc;
import io.github.garrovex.obtains.artifacts.ArtifactData;
import io.github.garrovex.obtains.quests.VillageQuest;
import io.github.garrovex.rmain.bootstrap.BootstrapContext;
import io.github.garrovex.rmain.bootstrap.PluginModule;

public final class MonsterModule implements PluginModule {
    @Override
    public void register(BootstrapContext context) {
        // TrophyLoc receives a fresh, empty Guava multimap.
        context.registerListener(new TrophyLoc(HashMultimap.create()));
        // getInstance entries reuse one object, so their state outlives this call and is shared
        // with any other code holding that instance.
        context.registerListener(Obtained.getInstance());
        context.registerListener(ArtifactData.getInstance());
        context.registerListener(new NPCcontact());
        context.registerListener(VillageQuest.getInstance());
        context.registerListener(SkillUsing.getInstance());
        context.registerListener(new ShulkerBag());
        context.registerListener(Pak.getInstance());
        context.registerListener(new MobArmor());
        context.registerListener(new MobDam());
        context.registerListener(new Rpgs());
        context.registerListener(MobsSkillsEvents.getInstance());
        // This Rpgs is a second object, separate from the listener registered above, so instance
        // fields are not shared between the listener and the command executor.
        context.registerCommand("rpg", new Rpgs());
        context.registerListener(new Drops());
        context.registerListener(new MonsterArmorDrops());
        context.registerListener(CommonEvents.getInstance());
        context.registerListener(NPCLoc.getInstance());
    }
}
