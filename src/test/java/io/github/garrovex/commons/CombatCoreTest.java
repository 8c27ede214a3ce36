/*
 * Exercises shared combat systems through the live plug-in: artifact point spending and refunds in
 * the Artifacts menu, the damage, crit, dodge, ramp and poised-strike stats those artifacts grant,
 * cooldown refusal in the skill builder, combat-mode weapon storage, and the hold and
 * invulnerability helpers. Plugin classes are reached by reflection through h.pluginClass, since
 * they live in the plug-in's class loader. Random stats are checked with 2000 trials against
 * bounds wide enough for chance.
 */
package io.github.garrovex.commons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import harness.Harness;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CombatCoreTest {
    private Harness h;

    @AfterEach
    void stop() {
        if (h != null) h.stop();
    }

    /**
     * Joins the lore lines of a top-inventory item with "|" and strips colour, so startsWith
     * checks see the first lore line plainly.
     */
    private String lore(Player p, int slot) {
        return ChatColor.stripColor(String.join("|", p.getOpenInventory().getTopInventory().getItem(slot).getItemMeta().getLore()));
    }

    /**
     * Grants points through the ArtifactData singleton by reflection, then opens the rpg menu and
     * clicks slot 30, asserting the Artifacts page opened.
     */
    private Player withArtifactPoints(int points) throws Exception {
        Player p = h.join("Steve");
        Object data = h.pluginClass("io.github.garrovex.obtains.artifacts.ArtifactData").getMethod("getInstance").invoke(null);
        data.getClass().getMethod("addPoints", Player.class, int.class).invoke(data, p, points);
        h.command(p, "rpg");
        h.click(p, 30, ClickType.LEFT);
        assertEquals("Artifacts", ChatColor.stripColor(p.getOpenInventory().getTitle()));
        return p;
    }

    @Test
    void artifactPointsCostLevelPlusOneAndRefund() throws Exception {
        h = Harness.fresh();
        Player p = withArtifactPoints(30);
        // Each level costs its new level in points: 0→1 costs 1 and 1→2 costs 2, so 30 − 3 = 27
        // remain.
        h.click(p, 13, ClickType.LEFT);
        h.click(p, 13, ClickType.LEFT);
        assertTrue(lore(p, 13).startsWith("LV.2 / 20"));
        assertTrue(lore(p, 4).startsWith("Owned: 27"));
        // A right click drops LV.2 to LV.1 and refunds its 2 points, giving 29.
        h.click(p, 13, ClickType.RIGHT);
        assertTrue(lore(p, 4).startsWith("Owned: 29"));
        // Shift-left buys as far as points allow: from 29, levels 2 to 7 cost 2+3+4+5+6+7 = 27,
        // leaving 2.
        h.click(p, 13, ClickType.SHIFT_LEFT);
        assertTrue(lore(p, 13).startsWith("LV.7 / 20"), lore(p, 13));
        assertTrue(lore(p, 4).startsWith("Owned: 2"));
        // Shift-right refunds every level, 1+2+…+7 = 28, so the pool is back to 30.
        h.click(p, 13, ClickType.SHIFT_RIGHT);
        assertTrue(lore(p, 4).startsWith("Owned: 30"));
        h.click(p, 26, ClickType.LEFT);
        assertEquals("Utilities", ChatColor.stripColor(p.getOpenInventory().getTitle()));
    }

    @Test
    void artifactStatsRaiseDamageCritAndDodge() throws Exception {
        h = Harness.fresh();
        // 840 is exactly four artifacts at level 20, each costing 1+2+…+20 = 210 points.
        Player p = withArtifactPoints(840);
        h.click(p, 13, ClickType.SHIFT_LEFT);
        LivingEntity zombie = h.spawn(new Location(h.world, 2, 64, 0), LivingEntity.class);
        zombie.getAttribute(org.bukkit.attribute.Attribute.MAX_HEALTH).setBaseValue(1000);
        zombie.setHealth(1000);
        zombie.damage(10, p);
        // Level 20 on the slot-13 artifact raises 10 to 11.
        assertEquals(1000 - 11, zombie.getHealth(), 1e-9, "earring 20 adds 10 %");
        h.click(p, 10, ClickType.SHIFT_LEFT);
        h.click(p, 11, ClickType.SHIFT_LEFT);
        int crits = 0;
        for (int i = 0; i < 2000; i++) {
            zombie.setHealth(1000);
            zombie.damage(10, p);
            double dealt = 1000 - zombie.getHealth();
            // Anything over 12 counts as a crit, which must be exactly 11 × 1.8 = 19.8.
            if (dealt > 12) {
                assertEquals(11 * 1.8, dealt, 1e-9);
                crits++;
            }
        }
        // At 8 % the expected count over 2000 hits is 160; the bounds allow for chance.
        assertTrue(crits > 100 && crits < 230, "8 % crits, got " + crits);
        p.setHealth(20);
        int dodged = 0;
        for (int i = 0; i < 2000; i++) {
            p.setHealth(20);
            p.damage(1, zombie);
            // A dodged hit leaves health at the 20 it was reset to, since every other hit takes
            // some damage.
            if (p.getHealth() == 20) dodged++;
        }
        assertEquals(0, dodged, "no necklace, no dodge");
        h.command(p, "rpg");
        // Reopens the Artifacts page and maxes the slot-12 artifact; the expected dodge count at 6
        // % of 2000 is 120.
        h.click(p, 30, ClickType.LEFT);
        h.click(p, 12, ClickType.SHIFT_LEFT);
        for (int i = 0; i < 2000; i++) {
            p.setHealth(20);
            p.damage(1, zombie);
            if (p.getHealth() == 20) dodged++;
        }
        assertTrue(dodged > 70 && dodged < 180, "6 % dodges, got " + dodged);
    }

    @Test
    void rampAndPoisedStrikeFollowTheHitRhythm() throws Exception {
        h = Harness.fresh();
        // 420 points max two artifacts at 210 each.
        Player p = withArtifactPoints(420);
        h.click(p, 14, ClickType.SHIFT_LEFT);
        h.click(p, 15, ClickType.SHIFT_LEFT);
        LivingEntity zombie = h.spawn(new Location(h.world, 2, 64, 0), LivingEntity.class);
        zombie.getAttribute(org.bukkit.attribute.Attribute.MAX_HEALTH).setBaseValue(1000);
        double[] dealt = new double[3];
        for (int i = 0; i < 3; i++) {
            zombie.setHealth(1000);
            zombie.damage(10, p);
            dealt[i] = 1000 - zombie.getHealth();
        }
        // The first hit gets +30 %: 10 × 1.3 = 13; the next two ramp by 8 % a hit, 10.8 then 11.6,
        // with no poise bonus.
        assertEquals(13, dealt[0], 1e-9, "poised strike +30 % on the first hit");
        assertEquals(10.8, dealt[1], 1e-9, "ramp +8 % per consecutive hit");
        assertEquals(11.6, dealt[2], 1e-9);
        // Thirty idle ticks reset the rhythm, so the next hit is poised again at 13.
        h.tick(30);
        zombie.setHealth(1000);
        zombie.damage(10, p);
        assertEquals(13, 1000 - zombie.getHealth(), 1e-9, "idle 30 ticks: poised again, ramp restarts");
    }

    @Test
    void secondCastInsideCooldownIsRefusedWithTimeLeft() throws Exception {
        h = Harness.fresh();
        Player p = h.join("Steve");
        Player ko = h.join("Chulsoo", "ko_kr");
        Class<?> builder = h.pluginClass("io.github.garrovex.commons.SkillBuilder");
        Class<?> use = h.pluginClass("io.github.garrovex.commons.Pak$SkillUse");
        AtomicInteger casts = new AtomicInteger();
        // A proxy SkillUse that counts each call, so the test can count how many casts ran.
        Object skill = Proxy.newProxyInstance(use.getClassLoader(), new Class<?>[] {use}, (o, m, a) -> casts.incrementAndGet());
        // One cooldown map is shared by all four builds, so a second cast by the same player finds
        // the first one's entry.
        HashMap<String, Long> cd = new HashMap<>();
        // Each player casts twice; the second cast must be refused, so only 2 of the 4 casts run.
        for (Player caster : new Player[] {p, p, ko, ko}) {
            Object b = builder.getConstructor().newInstance();
            for (String[] call : new String[][] {{"kname", "투석기"}, {"ename", "Catapult"}}) builder.getMethod(call[0], String.class).invoke(b, call[1]);
            builder.getMethod("player", Player.class).invoke(b, caster);
            builder.getMethod("cooldown", double.class).invoke(b, 8.0);
            builder.getMethod("hm", HashMap.class).invoke(b, cd);
            builder.getMethod("skillUse", use).invoke(b, skill);
            builder.getMethod("execute").invoke(b);
        }
        assertEquals(2, casts.get());
        // The refusal shows the English name with 7.x or 8.x seconds left of the 8-second
        // cooldown; the ko_kr player gets the Korean name and wording.
        assertTrue(p.getReceivedMessages().get(0).matches(".*Catapult is on cooldown: [78]\\.\\d+s"), p.getReceivedMessages().toString());
        assertTrue(ko.getReceivedMessages().get(0).matches(".*투석기 재사용 대기시간: [78]\\.\\d+초"));
    }

    @Test
    void combatModeStoresTheHeldWeaponAndHoldsEnd() throws Exception {
        h = Harness.fresh();
        Player p = h.join("Steve");
        p.getInventory().setItemInMainHand(new ItemStack(Material.IRON_SHOVEL));
        h.command(p, "rpg");
        // Slot 29 of the rpg menu toggles combat mode; on it stores the held shovel, and the
        // second toggle clears the stored weapon to null.
        h.click(p, 29, ClickType.LEFT);
        Object combat = h.pluginClass("io.github.garrovex.commons.CombatMode").getMethod("getInstance").invoke(null);
        ItemStack stored = (ItemStack) combat.getClass().getMethod("getStoredCombatWeapon", Player.class).invoke(combat, p);
        assertNotNull(stored);
        assertEquals(Material.IRON_SHOVEL, stored.getType());
        h.command(p, "rpg");
        h.click(p, 29, ClickType.LEFT);
        assertNull(combat.getClass().getMethod("getStoredCombatWeapon", Player.class).invoke(combat, p));

        Class<?> holding = h.pluginClass("io.github.garrovex.commons.Holding");
        LivingEntity zombie = h.spawn(new Location(h.world, 3, 64, 0), LivingEntity.class);
        // A ten-tick superhold: one tick later a teleport to x 9 is undone back to x 3 and AI is
        // off.
        holding.getMethod("superholding", Player.class, LivingEntity.class, long.class).invoke(null, p, zombie, 10L);
        h.tick(1);
        zombie.teleport(new Location(h.world, 9, 64, 0));
        h.tick(1);
        assertEquals(3, zombie.getLocation().getX(), 1e-9);
        assertTrue(!zombie.hasAI());
        // Twelve more ticks take the hold past its ten ticks, so the teleport sticks and AI
        // returns.
        h.tick(12);
        zombie.teleport(new Location(h.world, 9, 64, 0));
        h.tick(1);
        assertEquals(9, zombie.getLocation().getX(), 1e-9);
        assertTrue(zombie.hasAI());
        // Invulnerability granted for 5 ticks is gone after 5 ticks.
        holding.getMethod("invur", Player.class, long.class).invoke(null, p, 5L);
        assertTrue(p.isInvulnerable());
        h.tick(5);
        assertTrue(!p.isInvulnerable());
    }
}
