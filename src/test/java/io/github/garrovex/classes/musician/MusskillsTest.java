/*
 * Drives the Musician's skills through a fresh test server. Each test builds a bard in a
 * two-player party with a zombie three blocks ahead. It then fires clicks, hand swaps and hotbar
 * events and advances ticks. Finally it checks health, potion effects, chat messages and the
 * entities tagged as stage pieces or amps. Follow-ups and ultimates depend on the proficiency
 * experience passed to the setup: 29315 reaches proficiency 1 and 155015 proficiency 2. The
 * harness is stopped after every test, so no world, party or cooldown carries over.
 */
package io.github.garrovex.classes.musician;

import static io.github.garrovex.classes.ClassTestSupport.chainHits;
import static io.github.garrovex.classes.ClassTestSupport.equipClass;
import static io.github.garrovex.classes.ClassTestSupport.click;
import static io.github.garrovex.classes.ClassTestSupport.count;
import static io.github.garrovex.classes.ClassTestSupport.formParty;
import static io.github.garrovex.classes.ClassTestSupport.monster;
import static io.github.garrovex.classes.ClassTestSupport.pickClass;
import static io.github.garrovex.classes.ClassTestSupport.swap;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import harness.Harness;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MusskillsTest {
    private Harness h;
    private Player p;
    private Player ally;
    private LivingEntity mob;

    @AfterEach
    void stop() {
        // Guards against a setup that threw before the harness existed, which would leave h null.
        if (h != null) h.stop();
    }

    /** A Musician with one point in each skill, a blaze rod, a party ally beside a zombie 3 blocks ahead. */
    private void musician(int proExp) throws Exception {
        h = Harness.fresh();
        p = h.join("Bard");
        equipClass(h, p, 7, 26, proExp, new ItemStack(Material.BLAZE_ROD));
        p.closeInventory();
        ally = h.join("Drummer");
        // The ally stands at x 1.5, one block beside the zombie's x 0.5 and level with its z 3.5,
        // so party heals and buffs can reach it.
        ally.teleport(new Location(h.world, 1.5, 64, 3.5));
        formParty(h, "band", p, ally);
        mob = monster(h, 0.5, 3.5);
        // Messages from joining, equipping and forming the party are dropped, so message
        // assertions see only what the test's own casts produce.
        p.getReceivedMessages().clear();
    }

    /**
     * Counts every entity in the world tagged musicianStage. The tests use it to measure how many
     * pieces a drum or concert stage spawned and whether they were removed; 0 means none remain.
     */
    private long stage() {
        return h.world.getEntities().stream().filter(e -> e.hasMetadata("musicianStage")).count();
    }

    @Test
    void sonicWaveThenEchoAndCascadeThenTheCooldownRefuses() throws Exception {
        musician(155015);
        chainHits(h, p, mob, 16, () -> click(h, p, Action.RIGHT_CLICK_AIR));
        // After the chained casts, one more right-click must be refused. The first message is read
        // because setup cleared the rest, and the pattern accepts 3.x or 4.x seconds remaining.
        click(h, p, Action.RIGHT_CLICK_AIR);
        assertTrue(p.getReceivedMessages().get(0).matches(".*SonicWave is on cooldown: [34]\\.\\d+s"), p.getReceivedMessages().toString());
    }

    @Test
    void healingSongHealsAndCleansesAlliesThenChorusAndGrandChorus() throws Exception {
        musician(155015);
        ally.setHealth(5);
        ally.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 100, 0));
        p.setSneaking(true);
        click(h, p, Action.RIGHT_CLICK_AIR);
        // Healing Song adds exactly 2.18 to the ally's 5 health, so the ally ends at 7.18 within
        // 1e-9.
        assertEquals(5 + 2.18, ally.getHealth(), 1e-9);
        assertTrue(!ally.hasPotionEffect(PotionEffectType.POISON) && ally.hasPotionEffect(PotionEffectType.REGENERATION));
        h.tick(1);
        click(h, p, Action.RIGHT_CLICK_AIR);
        // The second cast must push health past the 7.18 the first one left.
        assertTrue(ally.hasPotionEffect(PotionEffectType.ABSORPTION) && ally.getHealth() > 7.18);
        h.tick(4);
        click(h, p, Action.RIGHT_CLICK_AIR);
        assertTrue(ally.hasPotionEffect(PotionEffectType.SPEED) && stage() > 100, "the snare drum stands");
        h.tick(10);
        // Slot 3 while still sneaking builds the concert stage, which takes the drum's place, so
        // the count falls from over 100 to exactly 10.
        h.fire(new PlayerItemHeldEvent(p, 0, 3));
        assertEquals(10, stage(), "the concert stage replaces it");
        // After 70 more ticks the chorus's own timer ends; it removes only the drum, so the
        // concert's 10 pieces are still counted.
        h.tick(70);
        assertEquals(10, stage(), "the chorus takes only its own drum away");
        // No cast in the sequence may have produced a cooldown or any other chat message.
        assertTrue(p.getReceivedMessages().isEmpty(), p.getReceivedMessages().toString());
    }

    @Test
    void ampPlacesAJukeboxThatPulsesThenRippleAndThunderThenExpires() throws Exception {
        musician(155015);
        chainHits(h, p, mob, 16, () -> swap(h, p));
        assertTrue(h.world.getEntities().stream().anyMatch(e -> e.hasMetadata("musicianAmp")));
        assertTrue(mob.hasPotionEffect(PotionEffectType.SLOWNESS));
        // 200 ticks is long enough for the amp to expire and be removed.
        h.tick(200);
        assertTrue(h.world.getEntities().stream().noneMatch(e -> e.hasMetadata("musicianAmp")));
    }

    @Test
    void confusionThenDissonanceAndChaosChord() throws Exception {
        musician(155015);
        chainHits(h, p, mob, 16, () -> click(h, p, Action.LEFT_CLICK_AIR));
        assertTrue(mob.hasPotionEffect(PotionEffectType.NAUSEA) && mob.hasPotionEffect(PotionEffectType.WEAKNESS));
    }

    @Test
    void crescendoThenFortissimoAndColossalPress() throws Exception {
        musician(155015);
        p.setSneaking(true);
        // No state is asserted here; the test passes as long as the chained casts run without
        // throwing.
        chainHits(h, p, mob, 16, () -> swap(h, p));
    }

    @Test
    void noteBurstDashesAndBuffsThenStaccatoAndGrandNote() throws Exception {
        musician(155015);
        p.setSneaking(true);
        chainHits(h, p, mob, 16, () -> click(h, p, Action.LEFT_CLICK_AIR));
        // The dash ends at z 3.5, the zombie's own z.
        assertEquals(3.5, p.getLocation().getZ(), 1e-9);
        assertTrue(ally.hasPotionEffect(PotionEffectType.STRENGTH) && ally.hasPotionEffect(PotionEffectType.ABSORPTION));
        assertEquals(0, stage(), "the note head is gone after its burst");
    }

    @Test
    void concertAndMaestroBuildStagesThatPlayAndClearAway() throws Exception {
        musician(155015);
        ally.setHealth(10);
        p.setSneaking(true);
        // Slot 3 while sneaking casts Concert, and the held-item event comes back cancelled, so
        // the hotbar selection stays put.
        assertTrue(h.fire(new PlayerItemHeldEvent(p, 0, 3)).isCancelled());
        h.tick(1);
        assertEquals(10, stage());
        // Monsters start at 1000 health, so anything below it means the concert hurt the zombie in
        // its first tick.
        assertTrue(ally.getHealth() > 10 && mob.getHealth() < 1000 && ally.hasPotionEffect(PotionEffectType.SPEED));
        h.tick(175);
        assertEquals(0, stage());
        double before = mob.getHealth();
        // Maestro is slot 4 while sneaking; it builds 35 stage pieces, 5 of them armor stands.
        h.fire(new PlayerItemHeldEvent(p, 0, 4));
        assertEquals(35, stage());
        assertEquals(5, count(h, ArmorStand.class));
        assertTrue(ally.hasPotionEffect(PotionEffectType.RESISTANCE) && mob.getHealth() < before);
        h.tick(244);
        assertEquals(0, stage());
        assertTrue(p.getReceivedMessages().isEmpty(), p.getReceivedMessages().toString());
    }

    @Test
    void harmonyRaisesOwnHitsPerformanceRaisesAlliesAndTheRodKeepsDurability() throws Exception {
        musician(0);
        mob.damage(10, p);
        // Harmony scales the bard's own hit: 10 × 1.1 × 1.025 = 11.275 health lost.
        assertEquals(10 * 1.1 * 1.025, 1000 - mob.getHealth(), 1e-9);
        mob.setHealth(1000);
        mob.damage(10, ally);
        // An ally's hit is not scaled by the bard's Harmony, so it stays at 10.
        assertEquals(10, 1000 - mob.getHealth(), 1e-9);
        p.setSneaking(true);
        click(h, p, Action.LEFT_CLICK_AIR);
        mob.setHealth(1000);
        mob.damage(10, ally);
        // Once Performance is cast, the same 10-damage ally hit takes 17.4, a factor of 1.74.
        assertEquals(17.4, 1000 - mob.getHealth(), 1e-9);
        // Durability loss on the blaze rod held by a Musician is cancelled.
        assertTrue(h.fire(new PlayerItemDamageEvent(p, p.getInventory().getItemInMainHand(), 1)).isCancelled());
    }

    @Test
    void classChangeAndQuitClearAmpStageAndFollowUps() throws Exception {
        musician(29315);
        swap(h, p);
        h.tick(1);
        // Picking class 26 again must clear the amp and any open follow-up window.
        pickClass(h, p, 26);
        assertTrue(h.world.getEntities().stream().noneMatch(e -> e.hasMetadata("musicianAmp")));
        swap(h, p);
        // A cooldown refusal shows the swap was read as a fresh Amp, not a Ripple follow-up,
        // because the window was cleared.
        assertTrue(p.getReceivedMessages().stream().anyMatch(m -> m.contains("Amp is on cooldown")), "no ripple left open");
        p.setSneaking(true);
        h.fire(new PlayerItemHeldEvent(p, 0, 3));
        assertEquals(10, stage());
        // Quitting removes the concert stage at once, and the 60 ticks that follow deal no damage.
        h.quit(p);
        assertEquals(0, stage());
        double before = mob.getHealth();
        h.tick(60);
        assertEquals(before, mob.getHealth(), 1e-9, "the concert stopped playing");
    }

    @Test
    void followUpsAndUltimatesNeedTheirProficiency() throws Exception {
        musician(0);
        click(h, p, Action.RIGHT_CLICK_AIR);
        h.tick(1);
        double before = mob.getHealth();
        click(h, p, Action.RIGHT_CLICK_AIR);
        assertEquals(before, mob.getHealth(), 1e-9, "no echo at proficiency 0");
        p.setSneaking(true);
        assertTrue(!h.fire(new PlayerItemHeldEvent(p, 0, 3)).isCancelled());
        // This experience lifts the bard to proficiency 1, enough for Concert but not Maestro.
        h.fire(new PlayerExpChangeEvent(p, 29315));
        assertTrue(!h.fire(new PlayerItemHeldEvent(p, 0, 4)).isCancelled(), "Maestro needs proficiency 2");
        p.setSneaking(false);
        // Three left-clicks 16 ticks apart. At proficiency 1 the third cast is not turned into a
        // Chaos Chord, and the message count reflects that.
        for (int i = 0; i < 3; i++) {
            h.tick(16);
            click(h, p, Action.LEFT_CLICK_AIR);
        }
        assertEquals(2, p.getReceivedMessages().size(), "proficiency 1: no chaos chord after the dissonance");
    }
}
