/*
 * Drives the Broiler class (class 25, a mace) through the plug-in's listeners by firing the Bukkit
 * events a player would cause and then advancing server ticks. Each test builds a fresh harness
 * and a Broiler with a chosen proficiency experience. It casts a main skill, then its follow-ups
 * inside their windows, and checks damage, motion, effects and the display entities the skills
 * leave behind. Health checks go through the `seen` map, so each `hurt` call measures only the
 * loss since the previous reading for that mob. The tests also cover cleanup on quit, death and
 * class change, and the proficiency gates on follow-ups.
 */
package io.github.garrovex.classes.broiler;

import static io.github.garrovex.classes.ClassTestSupport.equipClass;
import static io.github.garrovex.classes.ClassTestSupport.count;
import static io.github.garrovex.classes.ClassTestSupport.formParty;
import static io.github.garrovex.classes.ClassTestSupport.monster;
import static io.github.garrovex.classes.ClassTestSupport.pickClass;
import static io.github.garrovex.classes.ClassTestSupport.refused;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import harness.Harness;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.damage.DamageType;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class BroilerSkillsTest {
    /**
     * Shared event item for every swap and click; the copy placed in the hand is a clone, so the
     * inventory never holds this instance.
     */
    private static final ItemStack MACE = new ItemStack(Material.MACE);
    private Harness h;
    /**
     * Last health reading per mob, used by `hurt`. JUnit makes a new instance for each test
     * method, so readings never carry from one test to the next.
     */
    private final java.util.Map<Entity, Double> seen = new java.util.HashMap<>();

    @AfterEach
    void stop() {
        if (h != null) h.stop();
    }

    /** Class 25 from the Classes window, one point in each skill tile, proficiency from experience, a mace in hand. */
    private Player broiler(int proExp) {
        return broiler("Steve", proExp);
    }

    /**
     * Builds a Broiler with a given name, so a second Broiler can join without clashing with
     * "Steve".
     */
    private Player broiler(String name, int proExp) {
        Player p = h.join(name);
        equipClass(h, p, 10, 25, proExp, MACE.clone());
        // The class is picked through the Classes window, so the window is closed before any cast
        // event is fired.
        p.closeInventory();
        return p;
    }

    private LivingEntity mob(double x, double z) {
        // Mobs get 10000 health, which matches the default in `hurt`, so the first reading
        // compares against full health.
        return monster(h, x, z, 10000);
    }

    /**
     * The sneak flag is set before the event because it selects which skill the swap triggers.
     */
    private boolean swap(Player p, boolean sneak) {
        p.setSneaking(sneak);
        // Returns whether a listener cancelled the swap. Tests read this as the skill layer taking
        // the input, but a cooldown refusal can cancel it too (see the second swap in the first
        // test).
        return h.fire(new PlayerSwapHandItemsEvent(p, MACE, null)).isCancelled();
    }

    private boolean click(Player p, boolean sneak, Action action) {
        p.setSneaking(sneak);
        return h.fire(new PlayerInteractEvent(p, action, MACE, null, null)).isCancelled();
    }

    /** Runs the ticks and tells whether the mob lost health since the last such reading. */
    private boolean hurt(LivingEntity mob, int ticks) {
        h.tick(ticks);
        // A mob read for the first time is compared with 10000, its spawn health.
        double before = seen.getOrDefault(mob, 10000.0);
        // The new reading is stored before the comparison, so the next call measures from here and
        // not from full health.
        seen.put(mob, mob.getHealth());
        return mob.getHealth() < before;
    }

    @Test
    void seismicSlamOpensAftershockThenChasmDrive() throws Exception {
        h = Harness.fresh();
        Player p = broiler(155015);
        LivingEntity mob = mob(0.5, 3.5);
        // Sneaking swap casts Seismic Slam.
        assertTrue(swap(p, true));
        assertTrue(hurt(mob, 0));
        // The slam gives the mob exactly 0.15 upward velocity.
        assertEquals(0.15, mob.getVelocity().getY(), 1e-9);
        assertTrue(swap(p, true));
        assertTrue(refused(p, "SeismicSlam"), "window opens 3 ticks later: the swap falls to the cooling main cast");
        // After 3 ticks the follow-up window is open, so the next sneaking swap becomes the
        // aftershock instead of a refused main cast.
        h.tick(3);
        assertTrue(swap(p, true));
        assertTrue(hurt(mob, 0), "aftershock");
        // A sneaking left click is also Armor Crack's input, so this click tests that the open
        // Chasm Drive follow-up wins over the main skill.
        assertTrue(click(p, true, Action.LEFT_CLICK_AIR), "Chasm Drive");
        // The Chasm Drive damage lands within 22 ticks.
        assertTrue(hurt(mob, 22));
        assertTrue(mob.hasPotionEffect(PotionEffectType.SLOWNESS));
        assertFalse(refused(p, "ArmorCrack"), "the shared gate kept Armor Crack out of the Chasm Drive click");
        assertTrue(click(p, true, Action.LEFT_CLICK_AIR), "Armor Crack casts on the next click");
        assertFalse(click(p, true, Action.LEFT_CLICK_AIR), "window consumed, gate and MELEE lock refuse a second cast in the tick");
    }

    @Test
    void shockwaveLiftsAndRockThrowsExplode() throws Exception {
        h = Harness.fresh();
        Player p = broiler(155015);
        LivingEntity mob = mob(0.5, 2.5);
        Player ally = h.join("Ally");
        Player stranger = h.join("Stranger");
        formParty(h, "earth", p, ally);
        ally.teleport(new Location(h.world, 1.5, 64, 1.5));
        stranger.teleport(new Location(h.world, -0.5, 64, 1.5));
        // A standing swap casts Shockwave. The ally and the stranger both stand within its reach
        // near the Broiler.
        assertTrue(swap(p, false));
        assertTrue(hurt(mob, 0));
        assertTrue(ally.getHealth() == 20 && stranger.getHealth() < 20, "party members are spared");
        // The caster is thrown up with at least 0.82 vertical velocity.
        assertTrue(p.getVelocity().getY() >= 0.82);
        h.tick(3);
        assertTrue(swap(p, false), "Rock Throw");
        // Sixteen ticks after Rock Throw, six rock snowballs are in the world.
        h.tick(16);
        assertEquals(6, count(h, Snowball.class));
        // Resets the mob's baseline so the next check sees only the rock hit.
        hurt(mob, 0);
        Snowball rock = (Snowball) h.world.getEntities().stream().filter(Snowball.class::isInstance).findFirst().get();
        // A hit event is fired for one rock by hand; it removes the rock and damages the mob.
        h.fire(new ProjectileHitEvent(rock, mob, null));
        assertFalse(rock.isValid());
        assertTrue(hurt(mob, 0));
        // Rock Throw was cast 16 ticks earlier, one tick past the 15 needed for Giant Rock Throw.
        assertTrue(swap(p, false), "Giant Rock Throw, open from tick 15");
        assertEquals(1, count(h, FallingBlock.class));
        // The falling block lands within 5 ticks, hurts the mob and is removed.
        assertTrue(hurt(mob, 5));
        assertEquals(0, count(h, FallingBlock.class));
        h.tick(70);
        assertEquals(0, count(h, Snowball.class), "the other rocks burst after 70 ticks");
    }

    @Test
    void armorCrackPushesThenBreakerAndUprising() throws Exception {
        h = Harness.fresh();
        Player p = broiler(155015);
        LivingEntity mob = mob(0.5, 3.5);
        // A sneaking left click casts Armor Crack.
        assertTrue(click(p, true, Action.LEFT_CLICK_AIR));
        assertTrue(hurt(mob, 10));
        // Nine steps of 0.33 along +z take the mob from 3.5 to 6.47.
        assertEquals(3.5 + 9 * 0.33, mob.getLocation().getZ(), 1e-6, "pushed nine steps along the facing");
        // The mob is put back in front so the follow-ups can reach it.
        mob.teleport(new Location(h.world, 0.5, 64, 3.5));
        assertTrue(click(p, true, Action.LEFT_CLICK_AIR), "Seismic Breaker");
        assertTrue(hurt(mob, 11));
        assertTrue(click(p, true, Action.LEFT_CLICK_AIR), "Bedrock Uprising");
        assertTrue(hurt(mob, 19));
        // Bedrock Uprising leaves 30 pillar displays.
        assertEquals(30, count(h, BlockDisplay.class));
        h.tick(35);
        assertEquals(0, count(h, BlockDisplay.class), "each pillar sinks 35 ticks after it rose");
    }

    @Test
    void earthSpikeRaisesAWallThenLockAndBond() throws Exception {
        h = Harness.fresh();
        Player p = broiler(155015);
        LivingEntity mob = mob(0.5, 5);
        // A sneaking right click casts Earth Spike, which raises a wall of 15 displays and turns
        // off the mob's AI.
        assertTrue(click(p, true, Action.RIGHT_CLICK_AIR));
        assertEquals(15, count(h, BlockDisplay.class));
        assertFalse(mob.hasAI(), "super-held");
        assertTrue(hurt(mob, 3));
        assertTrue(click(p, true, Action.RIGHT_CLICK_AIR), "Earth Lock");
        assertTrue(hurt(mob, 1));
        assertTrue(click(p, true, Action.RIGHT_CLICK_AIR), "Earth Bond");
        assertTrue(hurt(mob, 0));
        // A second mob stands between the caster and the wall at z 5 to test the push against it.
        LivingEntity pushed = mob(0.5, 3.5);
        assertFalse(click(p, true, Action.LEFT_CLICK_AIR), "one interact per tick");
        // The extra tick lets the next interact count.
        h.tick(1);
        assertTrue(click(p, true, Action.LEFT_CLICK_AIR), "Armor Crack into the wall");
        h.tick(10);
        // Seven 0.33 steps from 3.5 stop at 5.81, before the wall, not the nine an open push
        // gives.
        assertEquals(3.5 + 7 * 0.33, pushed.getLocation().getZ(), 1e-6, "stopped at the wall");
        // The mob is moved away to check that the wall pulls it back to where it stopped.
        pushed.teleport(new Location(h.world, 0.5, 64, 1));
        h.tick(1);
        assertEquals(3.5 + 7 * 0.33, pushed.getLocation().getZ(), 1e-6, "and held there");
        h.tick(90);
        assertEquals(0, count(h, BlockDisplay.class), "the wall sinks after 100 ticks");
    }

    @Test
    void fissureComesFromAMaceSmashThenSpreadAndBloom() throws Exception {
        h = Harness.fresh();
        Player p = broiler(155015);
        LivingEntity mob = mob(0.5, 3);
        // Events are fired directly, not through `damage`, so their own damage never lowers the
        // mob's health and only the quakes count.
        h.fire(new EntityDamageByEntityEvent(p, mob, DamageCause.ENTITY_ATTACK, 5));
        assertFalse(hurt(mob, 15), "a plain hit is no smash");
        EntityDamageByEntityEvent smash = new EntityDamageByEntityEvent(p, mob, DamageCause.ENTITY_ATTACK, 5);
        // Only the MACE_SMASH damage type turns the hit into Fissure.
        smash.setDamageType(DamageType.MACE_SMASH);
        h.fire(smash);
        assertTrue(hurt(mob, 14), "seven fissure quakes ahead");
        // A second smash while Fissure cools down is refused.
        h.fire(smash);
        assertTrue(refused(p, "Fissure"));
        // A standing left click inside the window runs Fissure Spread.
        assertTrue(click(p, false, Action.LEFT_CLICK_AIR), "Fissure Spread, on the ground: impact and forward quakes");
        assertTrue(hurt(mob, 11));
        assertTrue(click(p, false, Action.LEFT_CLICK_AIR), "Stratum Bloom");
        assertTrue(hurt(mob, 22));
    }

    @Test
    void dustBurstBlindsThenWaveAndStorm() throws Exception {
        h = Harness.fresh();
        Player p = broiler(155015);
        LivingEntity mob = mob(0.5, 3.5);
        // A standing right click casts Dust Burst, which throws a sand block display.
        assertTrue(click(p, false, Action.RIGHT_CLICK_AIR));
        assertEquals(1, count(h, BlockDisplay.class), "sand block shown");
        // Six ticks pass with no damage, so the burst cannot land earlier than tick 7.
        assertFalse(hurt(mob, 6));
        assertTrue(hurt(mob, 1), "bursts on tick 7");
        assertEquals(0, count(h, BlockDisplay.class));
        assertTrue(mob.hasPotionEffect(PotionEffectType.BLINDNESS));
        // The 3 ticks open the Dust Wave window.
        h.tick(3);
        assertTrue(click(p, false, Action.RIGHT_CLICK_AIR), "Dust Wave");
        assertTrue(hurt(mob, 11));
        // This mob is spawned outside the storm at larger x and z, so a pull toward the storm
        // gives negative velocity on both axes.
        LivingEntity outer = mob(4.5, 6.5);
        assertTrue(click(p, false, Action.RIGHT_CLICK_AIR), "Dust Storm");
        h.tick(1);
        assertTrue(outer.getVelocity().getX() < 0 && outer.getVelocity().getZ() < 0, "pulled toward the storm");
    }

    @Test
    void ultimatesRunOnlyInCombatMode() throws Exception {
        h = Harness.fresh();
        Player p = broiler(155015);
        LivingEntity mob = mob(0.5, 5);
        // Sneaking plus a hotbar change from slot 0 to 3 is the Bedrock Barrage input.
        p.setSneaking(true);
        assertFalse(h.fire(new PlayerItemHeldEvent(p, 0, 3)).isCancelled(), "not in combat mode");
        // Opening the `rpg` window and clicking slot 29 switches combat mode on; the cancelled
        // change below shows that only then does the ultimate run.
        h.command(p, "rpg");
        h.click(p, 29, ClickType.LEFT);
        p.closeInventory();
        assertTrue(h.fire(new PlayerItemHeldEvent(p, 0, 3)).isCancelled(), "Bedrock Barrage");
        h.tick(1);
        // One tick in, the first five falling-rock armor stands exist; all are gone and the mob is
        // hurt by tick 46.
        assertEquals(5, count(h, ArmorStand.class), "first cluster of falling rocks");
        assertTrue(hurt(mob, 45));
        assertEquals(0, count(h, ArmorStand.class));
        h.fire(new PlayerItemHeldEvent(p, 0, 3));
        assertTrue(refused(p, "BedrockBarrage"));
        // The mob's position is saved to check that the finisher pins it in place.
        Location spot = mob.getLocation();
        p.setOnGround(false);
        // The change to slot 4 casts Faultline Finisher while the player is marked off the ground.
        assertTrue(h.fire(new PlayerItemHeldEvent(p, 0, 4)).isCancelled(), "Faultline Finisher");
        assertEquals(15, count(h, BlockDisplay.class), "the hill");
        h.tick(30);
        // The hill lifts the rider from 64 to 64 + 10.5 + 1.2 = 75.7 in 30 ticks.
        assertEquals(64 + 10.5 + 1.2, p.getLocation().getY(), 1e-9, "rode the hill up to the pause");
        // The mob is moved away; after 15 more ticks it must be back at the saved spot.
        mob.teleport(new Location(h.world, 9, 64, 9));
        h.tick(15);
        assertEquals(spot, mob.getLocation(), "held through the rise and pause");
        p.teleport(new Location(h.world, 0.5, 64, 0.5)); // the dive reaches the ground
        assertTrue(hurt(mob, 1), "smash on landing");
        assertEquals(0, count(h, BlockDisplay.class), "the hill collapsed");
    }

    @Test
    void enduranceRaisesEveryHit() throws Exception {
        h = Harness.fresh();
        Player p = broiler(0);
        // A shovel replaces the mace to show the bonus does not depend on the weapon.
        p.getInventory().setItemInMainHand(new ItemStack(Material.IRON_SHOVEL));
        LivingEntity mob = mob(0.5, 3);
        mob.damage(10, p);
        // 10 × 1.15 × 1.03 = 11.845 damage with no proficiency experience.
        assertEquals(10 * 1.15 * 1.03, 10000 - mob.getHealth(), 1e-9, "Combat Instinct LV.1, whatever the weapon");
    }

    @Test
    void maceTakesNoDurabilityLoss() throws Exception {
        h = Harness.fresh();
        Player p = broiler(0);
        // Cancellation follows the item in the main hand, not the event's item: both events carry
        // the mace, but only the first, with the mace held, is cancelled.
        assertTrue(h.fire(new PlayerItemDamageEvent(p, MACE, 1)).isCancelled());
        p.getInventory().setItemInMainHand(new ItemStack(Material.IRON_SHOVEL));
        assertFalse(h.fire(new PlayerItemDamageEvent(p, MACE, 1)).isCancelled());
    }

    @Test
    void quitDeathAndClassChangeClearWhatTheClassLeft() throws Exception {
        h = Harness.fresh();
        // 29315 experience gives proficiency 1, as the last test shows.
        Player p = broiler(29315);
        LivingEntity mob = mob(0.5, 3.5);
        click(p, true, Action.RIGHT_CLICK_AIR);
        assertEquals(15, count(h, BlockDisplay.class));
        // Quitting removes the Earth Spike wall while its hold is still running.
        h.quit(p);
        assertEquals(0, count(h, BlockDisplay.class), "Earth Spike wall removed on quit");
        // Steve rejoins with the same class; only the mace must be given back.
        p = h.join("Steve");
        p.getInventory().setItemInMainHand(MACE.clone());
        // Resets the baseline after the Earth Spike hits so the later check sees only the burst.
        hurt(mob, 0);
        assertTrue(click(p, false, Action.RIGHT_CLICK_AIR));
        // Death during Dust Burst's 7-tick delay removes the sand block and stops the burst.
        h.fire(new PlayerDeathEvent(p, new java.util.ArrayList<>(), 0, "Steve died"));
        assertEquals(0, count(h, BlockDisplay.class), "sand block removed on death");
        assertFalse(hurt(mob, 10), "and its burst cancelled");
        assertTrue(swap(p, false));
        h.tick(3);
        assertTrue(swap(p, false), "Rock Throw");
        // Four ticks into the Rock Throw volley, two of the six rocks are out.
        h.tick(4);
        assertEquals(2, count(h, Snowball.class));
        // Switching to class 29 mid-volley must remove the thrown rocks and stop the rest from
        // spawning.
        pickClass(h, p, 29);
        h.tick(20);
        assertEquals(0, count(h, Snowball.class), "rocks and the rest of the volley gone on a class change");
    }

    @Test
    void followUpsKeepTheirProficiencyAndWindow() throws Exception {
        h = Harness.fresh();
        // No proficiency experience, so no follow-ups are open.
        Player p = broiler(0);
        LivingEntity mob = mob(0.5, 3.5);
        // Seismic Slam at proficiency 0; after 3 ticks the aftershock window would be open if
        // proficiency allowed it.
        swap(p, true);
        hurt(mob, 3);
        swap(p, true);
        assertFalse(hurt(mob, 0), "no aftershock below proficiency 1");
        assertTrue(refused(p, "SeismicSlam"));
        // Raises this player to proficiency 1 by firing an experience change.
        h.fire(new PlayerExpChangeEvent(p, 29315));
        swap(p, false);
        h.tick(3);
        // The window is measured in real time, not ticks, so the test sleeps 3.6 s to pass its 3.5
        // s.
        Thread.sleep(3600);
        // Shockwave is still cooling down after 3.6 s, so the swap is refused and no Rock Throw
        // spawns.
        assertTrue(swap(p, false));
        assertTrue(refused(p, "Shockwave"), "Rock Throw window closed after 3.5 s");
        assertEquals(0, count(h, Snowball.class));
        // A second Broiler at x 20.5, far from the first, starts with proficiency 1 and fresh
        // cooldowns.
        Player q = broiler("Alex", 29315);
        q.teleport(new Location(h.world, 20.5, 64, 0.5));
        LivingEntity other = mob(20.5, 3.5);
        swap(q, true);
        h.tick(3);
        swap(q, true);
        assertTrue(hurt(other, 0), "aftershock at proficiency 1");
        click(q, true, Action.LEFT_CLICK_AIR);
        // Twenty-two ticks is as long as the first test needed for Chasm Drive's damage and
        // Slowness.
        h.tick(22);
        assertFalse(other.hasPotionEffect(PotionEffectType.SLOWNESS), "no Chasm Drive below proficiency 2");
    }
}
