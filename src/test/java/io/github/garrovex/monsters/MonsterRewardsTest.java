/*
 * Checks the reward listeners on raid finishes and monster deaths by firing Bukkit events straight
 * into the running plug-in. Raid rewards go to each listed player who is still online, land in the
 * inventory or drop at the feet when it is full, and are skipped in a world tagged "fake". Deaths
 * of monsters tagged "nether" sometimes drop leather armour whose item damage events are reduced
 * part of the time; plain armour is not.
 */
package io.github.garrovex.monsters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import harness.Harness;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Raid;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.event.raid.RaidFinishEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MonsterRewardsTest {
    private Harness h;

    @AfterEach
    void stop() {
        if (h != null) h.stop();
    }

    @Test
    void villageRaidFinishRewardsItsWinners() throws Exception {
        h = Harness.fresh();
        Player p = h.join("Steve");
        Player gone = h.join("Gone");
        // Quits before the raid ends, so it is listed as a winner but must get no title.
        h.quit(gone);
        Player full = h.join("Full");
        // All 36 storage slots are filled with full stacks, so this player's three reward items
        // land as dropped Item entities.
        for (int i = 0; i < 36; i++) full.getInventory().setItem(i, new ItemStack(Material.STONE, 64));
        h.fire(new RaidFinishEvent(new Raid(new Location(h.world, 40, 64, 40)), h.world, List.of(p, gone, full)));
        assertEquals(3, h.world.getEntities().stream().filter(e -> e instanceof Item).count(),
                "a full inventory gets its reward dropped");
        assertEquals(List.of(ChatColor.GOLD + "Complete Quest!\n" + ChatColor.GOLD + "You Just Obtained Village Trophy!"),
                p.getReceivedTitles());
        for (Material m : new Material[] {Material.LAPIS_LAZULI, Material.EMERALD, Material.GOLD_INGOT}) {
            assertTrue(p.getInventory().contains(m, 15), m.name());
        }
        // Besides the three 15-item stacks and a title, the winner gets 200 experience.
        assertEquals(200, p.getTotalExperience());
        assertTrue(gone.getReceivedTitles().isEmpty());
        h.command(p, "rpg");
        ItemStack trophy = p.getOpenInventory().getTopInventory().getItem(12);
        assertEquals("Village Trophy", ChatColor.stripColor(trophy.getItemMeta().getDisplayName()));
        // Tagging the world "fake" stops the second raid, with a null location, from rewarding
        // anyone, so the title count stays at 1.
        h.world.setMetadata("fake", new FixedMetadataValue(h.plugin, true));
        h.fire(new RaidFinishEvent(new Raid(null), h.world, List.of(p)));
        assertEquals(1, p.getReceivedTitles().size(), "no reward in a fake world");
    }

    @Test
    void tieredMonsterDeathsDropArmourThatWearsSlower() throws Exception {
        h = Harness.fresh();
        Player p = h.join("Steve");
        // Each round kills one nether-tagged mob and one plain mob, both credited to the player,
        // so only the tiered deaths can account for the drops.
        for (int i = 0; i < 400; i++) {
            LivingEntity mob = h.spawn(new Location(h.world, 5, 64, 5), LivingEntity.class);
            mob.setMetadata("nether", new FixedMetadataValue(h.plugin, true));
            mob.setKiller(p);
            h.fire(new EntityDeathEvent(mob, new ArrayList<>()));
            LivingEntity plain = h.spawn(new Location(h.world, 5, 64, 5), LivingEntity.class);
            plain.setKiller(p);
            h.fire(new EntityDeathEvent(plain, new ArrayList<>()));
        }
        List<ItemStack> drops = new ArrayList<>();
        for (Entity e : h.world.getEntities()) if (e instanceof Item i) drops.add(i.getItemStack());
        // About 5 % of 400 tiered deaths is 20 drops; the bounds allow for chance.
        assertTrue(drops.size() > 3 && drops.size() < 45, "about 5 % of 400 tiered deaths, got " + drops.size());
        assertTrue(drops.get(0).getType().name().startsWith("LEATHER_"));
        int reduced = 0;
        for (int i = 0; i < 500; i++) {
            // A 3-point wear event on the dropped armour is cut to 2 about 40 % of the time, about
            // 200 of 500, while plain leather boots always keep 3.
            PlayerItemDamageEvent e = h.fire(new PlayerItemDamageEvent(p, drops.get(0), 3));
            if (e.getDamage() == 2) reduced++;
            PlayerItemDamageEvent plain = h.fire(new PlayerItemDamageEvent(p, new ItemStack(Material.LEATHER_BOOTS), 3));
            assertEquals(3, plain.getDamage());
        }
        assertTrue(reduced > 150 && reduced < 250, "40 % lose one point less, got " + reduced);
    }
}
