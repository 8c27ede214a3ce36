/*
 * Casts the Gardener's skills through the running plug-in by firing player events and advancing
 * ticks, then checks damage, holds, pulls, display and armor-stand entities and chat text.
 * `gardener` joins a player with a chosen locale and experience, so the same skills can be checked
 * at proficiency 0, 1 (TIER_1) and 2 (TIER_2) and in English and Korean. The input picks the
 * skill: the sneak flag together with the flag passed to `clickAir`, or a hand swap. Casts made
 * within the follow-up window continue a skill's chain. Skill cards in the `rpg` window supply the
 * damage multipliers the tests compare against. The tests also cover combat mode for ultimates,
 * cooldown messages, and cleanup on class change and quit.
 */
package io.github.garrovex.classes.gardener;

import static io.github.garrovex.classes.ClassTestSupport.equipClass;
import static io.github.garrovex.classes.ClassTestSupport.clickAir;
import static io.github.garrovex.classes.ClassTestSupport.count;
import static io.github.garrovex.classes.ClassTestSupport.dealt;
import static io.github.garrovex.classes.ClassTestSupport.held;
import static io.github.garrovex.classes.ClassTestSupport.lore;
import static io.github.garrovex.classes.ClassTestSupport.monster;
import static io.github.garrovex.classes.ClassTestSupport.pickClass;
import static io.github.garrovex.classes.ClassTestSupport.swap;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import harness.Harness;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A Gardener (class 23, shovel) casting through the running plug-in's listeners. */
class GardenerSkillsTest {
    /**
     * Experience amounts for proficiency 1 and 2; the test messages name these as the points where
     * follow-ups open.
     */
    private static final int TIER_1 = 29315, TIER_2 = 155015;
    private Harness h;

    @AfterEach
    void stop() {
        if (h != null) h.stop();
    }

    /** Picks the class, spends one point on each skill and Growth in the window, earns the experience. */
    private Player gardener(String name, String locale, int exp) {
        // The locale decides which language the cooldown messages and skill cards use.
        Player p = h.join(name, locale);
        // The shovel is the class weapon; its durability handling is checked in the last test.
        equipClass(h, p, 7, 23, exp, new ItemStack(Material.IRON_SHOVEL));
        return p;
    }

    private LivingEntity mob(double z) {
        return monster(h, 0.5, z);
    }

    @Test
    void vineWhipBindsThenLashAndStrangleFollow() throws Exception {
        h = Harness.fresh();
        Player p = gardener("Steve", "en_us", TIER_2);
        LivingEntity m = mob(5.5);
        LivingEntity side = monster(h, 3.5, 7.5);
        // A standing `clickAir(.., true)` casts Vine Whip; the mob is held but keeps its AI,
        // unlike the strangle's full hold.
        assertTrue(clickAir(h, p, true).isCancelled());
        assertTrue(dealt(h, m, 1) > 0);
        assertTrue(held(h, m) && m.hasAI());
        assertTrue(count(h, BlockDisplay.class) > 0);
        h.tick(2);
        // Lash, cast 2 ticks later inside the window.
        clickAir(h, p, true);
        // The side mob at x 3.5 takes nothing from the cast itself, only from the pull that
        // follows.
        assertEquals(0, dealt(h, side, 0), "out of the vines' reach");
        h.tick(1);
        assertTrue(side.getVelocity().getX() < 0, "the first lash pulls toward its tip");
        assertTrue(dealt(h, side, 16) > 0);
        h.tick(3);
        clickAir(h, p, true);
        h.tick(1);
        assertFalse(m.hasAI(), "the strangle super-holds");
        // The only chat is the class selection, so none of the three casts met a cooldown.
        assertEquals(List.of(ChatColor.GREEN + "Class selected: Gardener"), p.getReceivedMessages());
        h.tick(120);
        assertEquals(0, count(h, BlockDisplay.class));
    }

    @Test
    void seedBombGrowsWithNearbyCastsAndBurstsAtFullGrowth() throws Exception {
        h = Harness.fresh();
        Player p = gardener("Steve", "en_us", TIER_1);
        LivingEntity beyond = mob(12.5);
        swap(h, p);
        // The first armor stand in the world is taken as the seed.
        ArmorStand seed = (ArmorStand) h.world.getEntities().stream().filter(ArmorStand.class::isInstance).findFirst().get();
        assertEquals(0.55, seed.getAttribute(Attribute.SCALE).getBaseValue(), 1e-9);
        // Each pair is {sneaking, `clickAir` flag}, giving in order Vine Whip, Lash, Root Prison,
        // Lasso, Thorn Field, Eruption and Plant Guard. At proficiency 1 each skill reaches its
        // first follow-up.
        boolean[][] casts = {{false, true}, {false, true}, {true, true}, {true, true}, {true, false}, {true, false}, {false, false}};
        for (boolean[] cast : casts) {
            p.setSneaking(cast[0]);
            clickAir(h, p, cast[1]);
            h.tick(3);
        }
        // Seven nearby casts grow the seed from 0.55 by 0.36 each, to 3.07.
        assertEquals(0.55 + 7 * 0.36, seed.getAttribute(Attribute.SCALE).getBaseValue(), 1e-9);
        // The mob at z 12.5 has not been hit while the seed is still growing.
        assertEquals(0, dealt(h, beyond, 0));
        // The eighth cast, Plant Guard's follow-up, is the growth that bursts the seed and reaches
        // the mob at z 12.5.
        clickAir(h, p, false);
        assertFalse(seed.isValid(), "the eighth growth bursts the seed");
        assertTrue(dealt(h, beyond, 1) > 0);
    }

    @Test
    void seedBombCardShowsTheProficiencyMultiplierInBothLanguages() throws Exception {
        h = Harness.fresh();
        Player en = gardener("Steve", "en_us", TIER_2);
        Player ko = gardener("Chulsoo", "ko_kr", TIER_2);
        for (Player p : new Player[] {en, ko}) {
            h.command(p, "rpg");
            // Slot 28 of the `rpg` window shows the skill cards for each player's language.
            h.click(p, 28, ClickType.LEFT);
        }
        // Pulls the multiplier shown as "| X n D|" from the Korean card so the English card can be
        // checked for the same number.
        String damage = lore(ko, 1).replaceAll(".*\\| X ([0-9.]+)D\\|.*", "$1");
        assertTrue(lore(en, 1).contains(" X " + damage + "D"), lore(en, 1) + " / " + lore(ko, 1));
    }

    @Test
    void rootPrisonCagesThenLassoAndEarthPenFollow() throws Exception {
        h = Harness.fresh();
        Player p = gardener("Steve", "en_us", TIER_2);
        LivingEntity m = mob(6.5);
        p.setSneaking(true);
        // Sneaking with `clickAir(.., true)` casts Root Prison.
        clickAir(h, p, true);
        h.tick(1);
        assertFalse(m.hasAI(), "the cage super-holds");
        assertTrue(dealt(h, m, 2) > 0);
        // The cage's display count is kept so the lasso's extra cage can be seen.
        long cage = count(h, BlockDisplay.class);
        clickAir(h, p, true);
        h.tick(1);
        assertTrue(m.getVelocity().lengthSquared() > 0, "the lasso pulls");
        assertTrue(dealt(h, m, 20) > 0);
        assertTrue(count(h, BlockDisplay.class) > cage, "the lasso cage");
        clickAir(h, p, true);
        assertTrue(dealt(h, m, 30) > 0);
        h.tick(100);
        assertEquals(0, count(h, BlockDisplay.class));
    }

    @Test
    void thornFieldRaisesSpikesThenEruptionAndFlurryFollow() throws Exception {
        h = Harness.fresh();
        Player p = gardener("Steve", "en_us", TIER_2);
        LivingEntity m = mob(5.5);
        p.setSneaking(true);
        // Sneaking with `clickAir(.., false)` casts Thorn Field, which raises a single spike
        // display.
        clickAir(h, p, false);
        assertTrue(dealt(h, m, 1) > 0);
        assertEquals(1, count(h, BlockDisplay.class));
        h.tick(2);
        clickAir(h, p, false);
        h.tick(7);
        assertTrue(m.getVelocity().getY() > 0.3, "the eruption lifts");
        assertTrue(dealt(h, m, 20) > 0);
        clickAir(h, p, false);
        assertTrue(dealt(h, m, 3) > 0);
        assertTrue(count(h, BlockDisplay.class) >= 8);
        h.tick(40);
        assertEquals(0, count(h, BlockDisplay.class));
    }

    @Test
    void sporeCloudLiftsBlindsAndSoftensTheLandingThenFollowUpsDiveAndPoison() throws Exception {
        h = Harness.fresh();
        Player p = gardener("Steve", "en_us", TIER_2);
        LivingEntity m = mob(1.5);
        // Without Spore Cloud, fall damage goes through.
        assertFalse(h.fire(new EntityDamageEvent(p, DamageCause.FALL, 6)).isCancelled());
        p.setSneaking(true);
        swap(h, p);
        // Spore Cloud lifts the caster with exactly 0.95 vertical velocity.
        assertEquals(0.95, p.getVelocity().getY(), 1e-9);
        assertTrue(dealt(h, m, 1) > 0);
        assertTrue(m.hasPotionEffect(PotionEffectType.BLINDNESS));
        // A 12-block fall is set by hand; the softened landing cancels its damage and resets the
        // distance.
        p.setFallDistance(12);
        assertTrue(h.fire(new EntityDamageEvent(p, DamageCause.FALL, 6)).isCancelled());
        assertEquals(0, p.getFallDistance());
        h.tick(2);
        swap(h, p);
        // The first follow-up sets 0.42 upward, the second −0.05, a slow descent.
        assertEquals(0.42, p.getVelocity().getY(), 1e-9);
        assertTrue(dealt(h, m, 10) > 0);
        h.tick(3);
        swap(h, p);
        assertEquals(-0.05, p.getVelocity().getY(), 1e-9);
        h.tick(9);
        assertTrue(m.hasPotionEffect(PotionEffectType.POISON));
        assertTrue(dealt(h, m, 1) > 0);
    }

    @Test
    void plantGuardGrowsAGardenThenPollenAndBlossomsFollow() throws Exception {
        h = Harness.fresh();
        Player p = gardener("Steve", "en_us", TIER_2);
        LivingEntity near = mob(1.5);
        LivingEntity far = mob(7.5);
        // A standing `clickAir(.., false)` casts Plant Guard around the caster, holding the near
        // mob.
        clickAir(h, p, false);
        assertTrue(dealt(h, near, 1) > 0);
        assertTrue(held(h, near));
        assertTrue(count(h, BlockDisplay.class) >= 11);
        h.tick(1);
        clickAir(h, p, false);
        assertTrue(dealt(h, far, 1) > 0);
        h.tick(3);
        clickAir(h, p, false);
        h.tick(1);
        assertTrue(far.getVelocity().lengthSquared() > 0, "the blossoms pull");
        assertTrue(dealt(h, far, 30) > 0);
        // Seventy ticks let the garden run out; after that the near mob takes no more damage.
        dealt(h, near, 70);
        assertEquals(0, count(h, BlockDisplay.class));
        assertEquals(0, dealt(h, near, 20));
    }

    @Test
    void growthRaisesEveryHitByTheMultiplierOnItsCard() throws Exception {
        h = Harness.fresh();
        Player p = gardener("Steve", "en_us", 0);
        // The hand is emptied to show Growth raises hits without the shovel.
        p.getInventory().setItemInMainHand(null);
        LivingEntity m = mob(2.5);
        h.command(p, "rpg");
        h.click(p, 28, ClickType.LEFT);
        double mult = Double.parseDouble(lore(p, 7).replaceAll(".*\\| X ([0-9.]+)\\|.*", "$1"));
        assertTrue(mult > 1);
        m.damage(10, p);
        // The 0.051 tolerance allows for the card's rounded multiplier being scaled by 10.
        assertEquals(10 * mult, dealt(h, m, 0), 0.051);
    }

    @Test
    void overgrowthAndWorldTreeRunOnlyInCombatMode() throws Exception {
        h = Harness.fresh();
        Player p = gardener("Steve", "en_us", TIER_2);
        LivingEntity m = mob(6.5);
        p.setSneaking(true);
        // Before combat mode the slot-3 change is not a cast and deals nothing.
        assertFalse(h.fire(new PlayerItemHeldEvent(p, 0, 3)).isCancelled());
        assertEquals(0, dealt(h, m, 5));
        h.command(p, "rpg");
        // Slot 29 in the `rpg` window switches combat mode on.
        h.click(p, 29, ClickType.LEFT);
        assertTrue(h.fire(new PlayerItemHeldEvent(p, 0, 3)).isCancelled());
        assertTrue(dealt(h, m, 1) > 0);
        assertTrue(held(h, m));
        h.fire(new PlayerItemHeldEvent(p, 0, 3));
        // A second Overgrowth right away is refused with 34 or 35 seconds left.
        assertTrue(p.getReceivedMessages().get(p.getReceivedMessages().size() - 1).matches(".*Overgrowth is on cooldown: 3[45]\\.\\ds"));
        // This mob stands behind the caster, under the tree's canopy.
        LivingEntity under = mob(-2);
        // The slot-4 change casts World Tree at once, so its displays can be counted without a
        // tick.
        h.fire(new PlayerItemHeldEvent(p, 0, 4));
        List<Entity> tree = h.world.getEntities().stream().filter(BlockDisplay.class::isInstance).toList();
        assertTrue(tree.size() > 20);
        // Every display sits below y 76, 12 above the ground.
        assertTrue(tree.stream().allMatch(e -> e.getLocation().getY() < 64 + 12), "the crown sits on the tree");
        h.tick(8);
        assertTrue(count(h, ArmorStand.class) > 0, "seeds drop from the canopy");
        assertTrue(dealt(h, under, 100) > 0);
        h.tick(60);
        // Sixty more ticks remove the tree and its seeds.
        assertEquals(0, count(h, BlockDisplay.class) + count(h, ArmorStand.class));
    }

    @Test
    void followUpsNeedTheProficiencyAndAnOpenWindowAndCastsKeepTheirCooldown() throws Exception {
        h = Harness.fresh();
        Player novice = gardener("Novice", "ko_kr", 0);
        // At proficiency 0 the second Vine Whip 3 ticks later gets the Korean cooldown message
        // instead of a Lash.
        clickAir(h, novice, true);
        h.tick(3);
        clickAir(h, novice, true);
        assertTrue(novice.getReceivedMessages().get(1).matches(".*덩굴채찍 재사용 대기시간: [45]\\.\\d초"), novice.getReceivedMessages().toString());
        Player p = gardener("Steve", "en_us", TIER_1);
        clickAir(h, p, true);
        // The second click in the same tick arrives before the window opens, so it gets the
        // cooldown message.
        clickAir(h, p, true);
        assertTrue(p.getReceivedMessages().get(1).matches(".*VineWhip is on cooldown: [45]\\.\\ds"), "the window opens 3 ticks later");
        h.tick(3);
        // The window is timed in real time, so 3.6 s of sleep closes it; the third click only adds
        // a cooldown refusal.
        Thread.sleep(3600);
        clickAir(h, p, true);
        assertEquals(3, p.getReceivedMessages().size(), "the window closed after 3.5 s");
    }

    @Test
    void classChangeAndQuitClearWhatTheGardenerLeft() throws Exception {
        h = Harness.fresh();
        Player p = gardener("Steve", "en_us", TIER_1);
        LivingEntity near = mob(1.5);
        LivingEntity far = mob(5.5);
        ItemStack shovel = p.getInventory().getItemInMainHand();
        // While the Gardener holds its shovel, durability loss is cancelled.
        assertTrue(h.fire(new PlayerItemDamageEvent(p, shovel, 1)).isCancelled());
        clickAir(h, p, false);
        swap(h, p);
        assertTrue(count(h, BlockDisplay.class) > 0 && count(h, ArmorStand.class) > 0);
        // Switching to class 27 clears the garden and seed and stops their damage.
        pickClass(h, p, 27);
        assertEquals(0, count(h, BlockDisplay.class) + count(h, ArmorStand.class));
        assertEquals(0, dealt(h, near, 20));
        // After the class change the shovel loses durability again.
        assertFalse(h.fire(new PlayerItemDamageEvent(p, shovel, 1)).isCancelled());
        pickClass(h, p, 23);
        clickAir(h, p, true);
        // Quitting right after Vine Whip stops its damage to the far mob and removes its displays.
        h.quit(p);
        assertEquals(0, dealt(h, far, 110));
        assertEquals(0, count(h, BlockDisplay.class));
    }
}
