/*
 * Registers the class system's listeners through the shared context. Proficiency comes first, then
 * one data listener per class taken from static getters, then the class skill listeners from their
 * getInstance methods. Bukkit calls listeners of equal priority in registration order, and the
 * click handling in the class windows relies on this sequence.
 */
package io.github.garrovex.rmain.bootstrap.modules;

import io.github.garrovex.classes.Proficiency;
import io.github.garrovex.classes.broiler.BroSkillsData;
import io.github.garrovex.classes.broiler.Broskills;
import io.github.garrovex.classes.cavalryman.CavalrySkillsData;
import io.github.garrovex.classes.cavalryman.Cavalryskills;
import io.github.garrovex.classes.cook.CookSkillsData;
import io.github.garrovex.classes.daggerlist.DaggerlistSkillsData;
import io.github.garrovex.classes.gardener.GardSkillsData;
import io.github.garrovex.classes.gardener.Gardskills;
import io.github.garrovex.classes.musician.MusSkillsData;
import io.github.garrovex.classes.musician.Musskills;
import io.github.garrovex.classes.sapper.SapperSkillsData;
import io.github.garrovex.classes.sapper.Sapperskills;
import io.github.garrovex.classes.standardbearer.BearerSkillsData;
import io.github.garrovex.classes.standardbearer.Bearerskills;
import io.github.garrovex.classes.vanguard.VanguardSkillsData;
import io.github.garrovex.classes.vanguard.Vanguardskills;
import io.github.garrovex.rmain.bootstrap.BootstrapContext;
import io.github.garrovex.rmain.bootstrap.PluginModule;

public final class ClassModule implements PluginModule {
    @Override
    public void register(BootstrapContext context) {
        // The skill data listeners save a window click before the class skill listeners, which
        // are registered after them, reload their data on the same click.
        context.registerListener(new Proficiency());
        // A new class's data listener belongs in this group, above every skill listener.
        context.registerListener(SapperSkillsData.getSapperdata());
        context.registerListener(CavalrySkillsData.getCavalrydata());
        context.registerListener(DaggerlistSkillsData.getDaggerlistdata());
        context.registerListener(GardSkillsData.getGardenerdata());
        context.registerListener(MusSkillsData.getMusiciandata());
        context.registerListener(BearerSkillsData.getBearerdata());
        context.registerListener(VanguardSkillsData.getVanguarddata());
        context.registerListener(BroSkillsData.getBromandata());
        context.registerListener(CookSkillsData.getCookdata());
        // A new class's skill listener belongs in this group, after all data listeners.
        context.registerListener(Bearerskills.getInstance());
        context.registerListener(Broskills.getInstance());
        context.registerListener(Cavalryskills.getInstance());
        context.registerListener(Musskills.getInstance());
        context.registerListener(Sapperskills.getInstance());
        context.registerListener(Gardskills.getInstance());
        context.registerListener(Vanguardskills.getInstance());
    }
}
