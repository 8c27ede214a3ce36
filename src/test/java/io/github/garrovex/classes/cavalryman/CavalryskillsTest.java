/*
 * Runs the Cavalryman (class 28, an iron spear) through the plug-in's listeners by firing player
 * events and advancing ticks. `cavalry` rebuilds the harness, the rider and a mob 3 blocks ahead
 * for each test, then clears the chat log so message counts and indexes start at the class's own
 * casts. Most chain tests drive a whole main skill and follow-up chain through the shared
 * `chainHits` helper with one input, then check mounting, holds, speed or cooldown text. Other
 * tests cover the two ultimates, the mount lock, damage bonuses, the horse's protection and
 * cleanup on class change and quit.
 */
package io.github.garrovex.classes.cavalryman;

import static io.github.garrovex.classes.ClassTestSupport.chainHits;
import static io.github.garrovex.classes.ClassTestSupport.equipClass;
import static io.github.garrovex.classes.ClassTestSupport.click;
import static io.github.garrovex.classes.ClassTestSupport.formParty;
import static io.github.garrovex.classes.ClassTestSupport.monster;
import static io.github.garrovex.classes.ClassTestSupport.pickClass;
import static io.github.garrovex.classes.ClassTestSupport.refused;
import static io.github.garrovex.classes.ClassTestSupport.swap;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import harness.Harness;

import org.bukkit.Material;
import org.bukkit.entity.Horse;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CavalryskillsTest {
    private Harness h;
    private Player p;
    private LivingEntity mob;

    @AfterEach
    void stop() {
        if (h != null) h.stop();
    }

    /** A Cavalryman with one point in each skill, the given proficiency experience, a spear and a zombie 3 blocks ahead. */
    private void cavalry(int proExp) throws Exception {
        // Each test gets a fresh harness, so no horses or cooldowns carry over.
        h = Harness.fresh();
        p = h.join("Rider");
        // The spear is both the class weapon and the item whose bonus and durability are checked
        // later.
        equipClass(h, p, 7, 28, proExp, new ItemStack(Material.IRON_SPEAR));
        p.closeInventory();
        // This mob starts at 1000 health, the figure the damage checks subtract from.
        mob = monster(h, 0.5, 3.5);
        // Clears the class-selection chat so the cooldown checks can read messages by index from
        // zero.
        p.getReceivedMessages().clear();
    }

    private void sneak(boolean on) {
        // The shift-held flag is set before the toggle event, and `isSneaking` changes only after
        // the event, matching the order in which the server fires the toggle before updating the
        // state.
        p.setShiftHeld(on);
        h.fire(new PlayerToggleSneakEvent(p, on));
        p.setSneaking(on);
    }

    private Horse horse() {
        // Returns the first horse in the world, or null; tests use null to mean no horse is left.
        return h.world.getEntities().stream().filter(e -> e instanceof Horse).map(e -> (Horse) e).findFirst().orElse(null);
    }

    @Test
    void tiltPassSummonsAndMountsAHorseThenRendAndFinish() throws Exception {
        cavalry(155015);
        // A standing right click runs Tilt Pass and its follow-ups, and the rider ends up on the
        // summoned horse.
        chainHits(h, p, mob, 8, () -> click(h, p, Action.RIGHT_CLICK_AIR));
        assertTrue(horse().getPassengers().contains(p));
        assertTrue(!mob.hasAI(), "the finish holds");
    }

    @Test
    void bridleSlamThenLashAndHeavenDropThenTheCooldownRefuses() throws Exception {
        cavalry(155015);
        chainHits(h, p, mob, 8, () -> click(h, p, Action.LEFT_CLICK_AIR));
        // The ninth click comes after the chain ends, so it meets Bridle Slam's cooldown; the
        // message must show 4 or 5 seconds left.
        click(h, p, Action.LEFT_CLICK_AIR);
        assertTrue(p.getReceivedMessages().get(0).matches(".*BridleSlam is on cooldown: [45]\\.\\d+s"), p.getReceivedMessages().toString());
    }

    @Test
    void gallopSpurSpeedsThePartyThenFeintAndFinish() throws Exception {
        cavalry(155015);
        Player ally = h.join("Squire");
        formParty(h, "lances", p, ally);
        // Party formation sends chat, which is cleared again before the chain.
        p.getReceivedMessages().clear();
        // A standing swap runs Gallop Spur, which gives Speed to both the rider and the party
        // member.
        chainHits(h, p, mob, 8, () -> swap(h, p));
        assertTrue(p.hasPotionEffect(PotionEffectType.SPEED) && ally.hasPotionEffect(PotionEffectType.SPEED));
    }

    @Test
    void rideHeraldThenPierceAndGaleBreak() throws Exception {
        cavalry(155015);
        sneak(true);
        // The same left click while sneaking selects Ride Herald instead of Bridle Slam.
        chainHits(h, p, mob, 8, () -> click(h, p, Action.LEFT_CLICK_AIR));
        assertNull(horse(), "a dismount skill summons no horse");
    }

    @Test
    void heartLungeThenBurstAndFlurry() throws Exception {
        cavalry(155015);
        sneak(true);
        chainHits(h, p, mob, 8, () -> swap(h, p));
        assertTrue(!mob.hasAI(), "the last hit holds");
    }

    @Test
    void bridleDriveDismountsThenEchoAndGroundBreak() throws Exception {
        cavalry(155015);
        // A standing right click summons and mounts a horse first, so Bridle Drive starts from the
        // saddle.
        click(h, p, Action.RIGHT_CLICK_AIR);
        h.tick(2);
        assertTrue(p.isInsideVehicle());
        sneak(true);
        chainHits(h, p, mob, 8, () -> click(h, p, Action.RIGHT_CLICK_AIR));
        assertTrue(!p.isInsideVehicle());
        assertNull(horse(), "the horse left behind is removed");
    }

    @Test
    void windLanceChargesOnHorsebackAndReturnsToTheStart() throws Exception {
        cavalry(29315);
        sneak(true);
        // Sneaking plus a hotbar change to slot 3 casts Wind Lance; the event is cancelled.
        assertTrue(h.fire(new PlayerItemHeldEvent(p, 0, 3)).isCancelled());
        h.tick(12);
        // After 12 ticks the rider is invulnerable and has charged forward past z 1.
        assertTrue(p.isInvulnerable() && p.getLocation().getZ() > 1);
        // `leaveVehicle` returns false while the charge runs.
        assertTrue(!p.leaveVehicle() && p.isInsideVehicle(), "the mount lock keeps the rider on");
        h.tick(20);
        assertTrue(mob.getHealth() < 1000);
        assertNull(horse());
        // Once the charge ends, the horse is gone and the rider is back at the starting z of 0.5.
        assertEquals(0.5, p.getLocation().getZ(), 1e-9);
        h.tick(10);
        // Invulnerability lasts a little past the return and ends within 10 more ticks.
        assertTrue(!p.isInvulnerable());
    }

    @Test
    void skyPassSpiralsSlamsAndHolds() throws Exception {
        cavalry(155015);
        sneak(true);
        // A hotbar change to slot 4 casts Sky Pass, which needs the proficiency 155015 experience
        // gives.
        assertTrue(h.fire(new PlayerItemHeldEvent(p, 0, 4)).isCancelled());
        h.tick(20);
        assertTrue(p.isInvulnerable() && horse() != null && !mob.hasAI());
        double mid = mob.getHealth();
        assertTrue(mid < 1000);
        h.tick(30);
        // The mid-point health is kept so the later slam shows up as further loss.
        assertTrue(mob.getHealth() < mid, "the slam lands");
    }

    @Test
    void shiftReleasedRightAfterADismountEndsTheSneak() throws Exception {
        cavalry(0);
        click(h, p, Action.RIGHT_CLICK_AIR);
        h.tick(2);
        sneak(true);
        // The rider is dismounted while shift is held, and shift is released right after.
        p.leaveVehicle();
        sneak(false);
        h.tick(4);
        // Both the plain sneak flag and the class's own sneak tracking must be off 4 ticks after
        // release.
        assertTrue(!p.isSneaking() && !CavalrySupport.isEffectivelySneaking(p));
    }

    @Test
    void lancerDisciplineRaisesSpearHitsAndSpearsKeepDurability() throws Exception {
        cavalry(0);
        mob.damage(10, p);
        // 10 × 1.12 × 1.032 = 11.5584 damage from a spear hit.
        assertEquals(10 * 1.12 * 1.032, 1000 - mob.getHealth(), 1e-9);
        // The held spear's durability loss event is cancelled.
        assertTrue(h.fire(new PlayerItemDamageEvent(p, p.getInventory().getItemInMainHand(), 1)).isCancelled());
        p.getInventory().setItemInMainHand(new ItemStack(Material.IRON_SWORD));
        // Health is reset so the sword hit can be measured alone; it deals the plain 10.
        mob.setHealth(1000);
        mob.damage(10, p);
        assertEquals(10, 1000 - mob.getHealth(), 1e-9);
    }

    @Test
    void dismountWardCutsDamageAfterADismountSkill() throws Exception {
        cavalry(29315);
        p.damage(10);
        // Before any dismount skill, 10 damage takes the rider from 20 to 10.
        assertEquals(10, p.getHealth(), 1e-9);
        p.setHealth(20);
        click(h, p, Action.RIGHT_CLICK_AIR);
        h.tick(2);
        sneak(true);
        // A sneaking swap while mounted casts a dismount skill and leaves the rider on foot.
        swap(h, p);
        assertTrue(!p.isInsideVehicle());
        p.damage(10);
        // With the ward on, 10 damage is cut by 0.15 × 1.01, leaving 20 − 8.485 = 11.515 health.
        assertEquals(20 - 10 * (1 - 0.15 * 1.01), p.getHealth(), 1e-9);
    }

    @Test
    void theHorseTakesNoDamageAndItsOwnerTagProtectsIt() throws Exception {
        cavalry(0);
        click(h, p, Action.RIGHT_CLICK_AIR);
        h.tick(2);
        Horse horse = horse();
        // The horse takes one hit from the mob while still tagged as the cavalry horse.
        horse.damage(5, mob);
        // With the cavalryHorse metadata removed, the second hit still does nothing, so the
        // horse's protection does not rest on that tag alone.
        horse.removeMetadata("cavalryHorse", h.plugin);
        horse.damage(5);
        assertEquals(20, horse.getHealth(), 1e-9);
    }

    @Test
    void classChangeAndQuitRemoveTheHorseAndOpenFollowUps() throws Exception {
        cavalry(29315);
        click(h, p, Action.RIGHT_CLICK_AIR);
        h.tick(8);
        // Picking class 28 again counts as a class change; it removes the horse and the open rend.
        pickClass(h, p, 28);
        assertNull(horse());
        click(h, p, Action.RIGHT_CLICK_AIR);
        // The right click finds no follow-up window and meets Tilt Pass's cooldown.
        assertTrue(refused(p, "TiltPass"), "no rend left open");
        h.tick(3);
        assertTrue(horse() == null);
        mob.setHealth(1000);
        sneak(true);
        // Wind Lance is cast and a horse appears one tick later.
        h.fire(new PlayerItemHeldEvent(p, 0, 3));
        h.tick(1);
        assertTrue(horse() != null);
        h.quit(p);
        // After quitting mid-charge and 40 ticks, the horse is gone and the mob was never hit.
        h.tick(40);
        assertNull(horse());
        assertEquals(1000, mob.getHealth(), 1e-9, "the charge was called off");
    }

    @Test
    void followUpsNeedTheirProficiencyAndTheirWindow() throws Exception {
        cavalry(29315);
        // Three right clicks 8 ticks apart give Tilt Pass, the rend, and a third click that
        // proficiency 1 cannot turn into the finish, so it gets the one cooldown message.
        for (int i = 0; i < 3; i++) {
            click(h, p, Action.RIGHT_CLICK_AIR);
            h.tick(8);
        }
        assertEquals(1, p.getReceivedMessages().size(), "proficiency 1: no finish after the rend");
        sneak(true);
        click(h, p, Action.RIGHT_CLICK_AIR);
        // Waiting 60 ticks outlasts the 50-tick echo window.
        h.tick(60);
        double before = mob.getHealth();
        click(h, p, Action.RIGHT_CLICK_AIR);
        h.tick(8);
        assertEquals(before, mob.getHealth(), 1e-9, "the echo window closed after 50 ticks");
        assertTrue(p.getReceivedMessages().get(1).contains("BridleDrive is on cooldown"));
        // Sky Pass is refused without a message, so the count stays at 2.
        h.fire(new PlayerItemHeldEvent(p, 0, 4));
        h.tick(20);
        assertEquals(2, p.getReceivedMessages().size(), "Sky Pass needs proficiency 2");
    }

    @Test
    void proficiencyZeroGetsNoFollowUpAndNoWindLance() throws Exception {
        cavalry(0);
        click(h, p, Action.RIGHT_CLICK_AIR);
        h.tick(8);
        double before = mob.getHealth();
        // A second click 8 ticks later deals no follow-up damage at proficiency 0.
        click(h, p, Action.RIGHT_CLICK_AIR);
        h.tick(8);
        assertEquals(before, mob.getHealth(), 1e-9);
        sneak(true);
        // Wind Lance is not cast at proficiency 0, so the hotbar change stays uncancelled.
        assertTrue(!h.fire(new PlayerItemHeldEvent(p, 0, 3)).isCancelled());
    }
}
