/*
 * Drives a Vanguard through the running plug-in with real input (air clicks, sneaking, hand swaps,
 * held-slot changes) and checks damage, knockback, velocities, buffs, cooldown messages and
 * spawned displays. Each test builds a fresh Harness, and the AfterEach hook stops it so entities
 * and ticking state never carry over. Skill chains depend on call order: a cast opens a follow-up
 * window, the same input inside it fires the follow-up, and a third fires the finisher. The
 * experience handed to vanguard decides which follow-ups unlock; 0 leaves a novice.
 */
package io.github.garrovex.classes.vanguard;

import static io.github.garrovex.classes.ClassTestSupport.equipClass;
import static io.github.garrovex.classes.ClassTestSupport.clickAir;
import static io.github.garrovex.classes.ClassTestSupport.count;
import static io.github.garrovex.classes.ClassTestSupport.dealt;
import static io.github.garrovex.classes.ClassTestSupport.formParty;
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
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.TextDisplay;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A Vanguard (class 27, spear) casting through the running plug-in's listeners. */
class VanguardSkillsTest {
    /**
     * Experience totals passed to vanguard; TIER_2 is what the full three-step chains are tested
     * with, and TIER_1 is used only to probe the follow-up window.
     */
    private static final int TIER_1 = 29315, TIER_2 = 155015;
    /**
     * Set inside each test rather than in a BeforeEach, so stop() has to tolerate a test that
     * failed before assigning it.
     */
    private Harness h;

    @AfterEach
    void stop() {
        if (h != null) h.stop();
    }

    /** Picks the class, spends one point on each skill and Spear Discipline in the window, earns the experience. */
    private Player vanguard(String name, String locale, int exp) {
        Player p = h.join(name, locale);
        equipClass(h, p, 7, 27, exp, new ItemStack(Material.IRON_SPEAR));
        return p;
    }

    /**
     * Returns the colour-stripped text of the first TextDisplay in the world, or "" when none
     * exists, so an absent notice compares unequal to any expected combo text.
     */
    private String notice() {
        return h.world.getEntities().stream().filter(TextDisplay.class::isInstance).map(e -> ChatColor.stripColor(((TextDisplay) e).getText()))
                .findFirst().orElse("");
    }

    /**
     * Resets health to 20 before a raw 10-point hit from the given entity, so the result is the
     * damage left after any reduction: 10 with no guard, 8.4 with one 16 % stack.
     */
    private double taken(Player p, LivingEntity from) {
        p.setHealth(20);
        p.damage(10, from);
        return 20 - p.getHealth();
    }

    @Test
    void phalanxJabBarragesThenRendAndRendIIDashOn() throws Exception {
        h = Harness.fresh();
        Player p = vanguard("Steve", "en_us", TIER_2);
        LivingEntity near = monster(h, 0.5, 4.5);
        LivingEntity far = monster(h, 0.5, 11);
        // A plain air click casts Phalanx Jab; the two ticks afterwards let the channel apply
        // invulnerability and the cone hold before the asserts.
        clickAir(h, p, true);
        h.tick(2);
        assertTrue(p.isInvulnerable(), "invulnerable while channeling");
        assertFalse(near.hasAI(), "the cone super-holds");
        assertTrue(dealt(h, near, 2) > 0);
        // The second click, inside the window, is the Rend, which dashes forward; the far monster
        // at z 11 must still be untouched at this point.
        clickAir(h, p, true);
        assertTrue(dealt(h, near, 6) > 0);
        assertEquals(4.0, p.getLocation().getZ(), 0.1, "the rend dashes 3 blocks");
        assertEquals(0, dealt(h, far, 0));
        // Only the third click, Rend II, reaches the monster 11 blocks out and holds it.
        clickAir(h, p, true);
        assertTrue(dealt(h, far, 20) > 0);
        assertFalse(far.hasAI());
        // The class-selection line must be the only message, which proves no click in the chain
        // was refused as on cooldown.
        assertEquals(List.of(ChatColor.GREEN + "Class selected: Vanguard"), p.getReceivedMessages());
    }

    @Test
    void spearBraceQuakesThenSpearDriveAndFinisherFollow() throws Exception {
        h = Harness.fresh();
        Player p = vanguard("Steve", "en_us", TIER_2);
        LivingEntity m = monster(h, 0.5, 3.5);
        // Sneaking turns the non-flagged air click into Spear Brace; the quake must push the
        // monster forward in z and up in y.
        p.setSneaking(true);
        clickAir(h, p, false);
        h.tick(1);
        assertTrue(m.getVelocity().getZ() > 0 && m.getVelocity().getY() > 0, "the quake knocks forward and up");
        assertTrue(dealt(h, m, 2) > 0);
        clickAir(h, p, false);
        assertTrue(dealt(h, m, 10) > 0);
        clickAir(h, p, false);
        assertTrue(dealt(h, m, 0) > 0);
        assertTrue(held(h, m));
    }

    @Test
    void skeweringChargeSpinsThenChargeFollowAndSweepFollow() throws Exception {
        h = Harness.fresh();
        Player p = vanguard("Steve", "en_us", TIER_2);
        LivingEntity m = monster(h, 0.5, 2.5);
        LivingEntity line = monster(h, 0.5, 6.5);
        // The first swap is the Skewering Charge spin, which hits the monster at z 2.5 and must
        // leave the one at z 6.5 alone.
        swap(h, p);
        assertTrue(dealt(h, m, 3) > 0);
        assertEquals(0, dealt(h, line, 0));
        swap(h, p);
        assertTrue(dealt(h, line, 9) > 0, "the follow strikes along a 7-block line");
        swap(h, p);
        assertTrue(dealt(h, m, 8) > 0);
        assertTrue(held(h, m));
    }

    @Test
    void rallyingCallBuffsThePartyAndEchoes() throws Exception {
        h = Harness.fresh();
        Player p = vanguard("Steve", "en_us", TIER_2);
        Player ally = h.join("Alex");
        Player stranger = h.join("Sam");
        // Placed away from the others and kept out of the party, so the buff checks show the
        // Rallying Call reaches only party members.
        stranger.teleport(new Location(h.world, 5.5, 64, -5.5));
        formParty(h, "knights", p, ally);
        LivingEntity m = monster(h, 0.5, 2.5);
        p.setSneaking(true);
        swap(h, p);
        assertTrue(dealt(h, m, 0) > 0);
        for (Player buffed : new Player[] {p, ally}) {
            assertTrue(buffed.hasPotionEffect(PotionEffectType.SPEED) && buffed.hasPotionEffect(PotionEffectType.ABSORPTION));
        }
        assertFalse(stranger.hasPotionEffect(PotionEffectType.SPEED));
        // Stripping the ally's Speed here lets the final assert show that the second echo
        // reapplies the buff.
        ally.removePotionEffect(PotionEffectType.SPEED);
        assertEquals(0, dealt(h, m, 3));
        swap(h, p);
        assertTrue(dealt(h, m, 10) > 0);
        swap(h, p);
        assertTrue(dealt(h, m, 0) > 0);
        assertTrue(held(h, m));
        assertTrue(ally.hasPotionEffect(PotionEffectType.SPEED), "the second echo buffs again");
    }

    @Test
    void spearSweepCyclesItsHitsAndItsLastHitEnhancesTheMatchingSkill() throws Exception {
        h = Harness.fresh();
        // Zero experience: Spear Sweep and Spear Guard belong to the base kit, so no proficiency
        // is needed.
        Player p = vanguard("Steve", "en_us", 0);
        LivingEntity m = monster(h, 0.5, 2.5);
        clickAir(h, p, false);
        clickAir(h, p, false);
        // The second click lands inside the 8-tick lockout, so the notice must still show hit 1 of
        // 3.
        assertEquals("창 휘두르기 1/3", notice(), "a second click inside 8 ticks is ignored");
        assertTrue(dealt(h, m, 10) > 0);
        clickAir(h, p, false);
        h.tick(1);
        assertEquals(0.24, m.getVelocity().getY(), 1e-9, "hit 2 lifts");
        assertTrue(dealt(h, m, 9) > 0);
        // The velocity is cleared first so the 0.45 read next comes from the hop alone.
        p.setVelocity(new Vector());
        clickAir(h, p, false);
        assertEquals("창 휘두르기 3/3", notice());
        assertEquals(0.45, p.getVelocity().getY(), 1e-9, "hit 3 hops before the slam");
        // Four ticks later the slam replaces the hop's upward 0.45 with a fixed -0.5.
        h.tick(4);
        assertEquals(-0.5, p.getVelocity().getY(), 1e-9, "and drops");
        assertTrue(dealt(h, m, 4) > 0);
        // Thirty ticks let the combo notice expire, so the next notice read belongs to the
        // enhanced skill.
        h.tick(30);
        assertEquals(0, count(h, TextDisplay.class));
        // Sneaking with a plain click casts Spear Brace, and the notice shows it was enhanced
        // because the last sweep was hit 3.
        p.setSneaking(true);
        clickAir(h, p, false);
        assertEquals("선봉 강화 (1/3)", notice(), "hit 3 enhances the Spear Brace");
    }

    @Test
    void spearGuardStacksCutDamageTakenUntilTheyLapse() throws Exception {
        h = Harness.fresh();
        Player p = vanguard("Steve", "en_us", 0);
        LivingEntity m = monster(h, 0.5, 2.5);
        assertEquals(10, taken(p, m), 1e-9);
        clickAir(h, p, false);
        // Ten ticks pass so the next sweep click is not swallowed by the 8-tick lockout.
        h.tick(10);
        p.setSneaking(true);
        swap(h, p);
        // Sneaking swap after hit 1 is the Rallying Call, which hit 1 does not enhance, so the
        // full 10 still lands.
        assertEquals(10, taken(p, m), 1e-9, "hit 1 does not enhance the Rallying Call");
        p.setSneaking(false);
        // The plain swap after hit 1 leaves one guard stack: 10 × (1 − 0.16) = 8.4.
        swap(h, p);
        assertEquals(8.4, taken(p, m), 1e-9, "16 % per stack");
        // After 120 ticks the stack has lapsed and the hit is back to 10.
        h.tick(120);
        assertEquals(10, taken(p, m), 1e-9);
    }

    @Test
    void risingSpearLaunchesThenAerialAndDiveFollow() throws Exception {
        h = Harness.fresh();
        Player p = vanguard("Steve", "en_us", TIER_2);
        LivingEntity m = monster(h, 0.5, 2.5);
        p.setSneaking(true);
        clickAir(h, p, true);
        // The launch sets the caster's upward velocity; the next tick lets the upper slash knock
        // the monster up by 0.28.
        assertEquals(0.42, p.getVelocity().getY(), 1e-9);
        h.tick(1);
        assertEquals(0.28, m.getVelocity().getY(), 1e-9, "the upper slash knocks up");
        assertTrue(dealt(h, m, 2) > 0);
        clickAir(h, p, true);
        assertEquals(0.54, p.getVelocity().getY(), 1e-9);
        assertTrue(dealt(h, m, 6) > 0);
        clickAir(h, p, true);
        // The dive adds −0.85 to the 0.54 left from the aerial step, giving −0.31 rather than
        // replacing it.
        assertEquals(-0.85 + 0.54, p.getVelocity().getY(), 1e-9, "the dive");
        assertTrue(dealt(h, m, 4) > 0);
        assertTrue(held(h, m));
    }

    @Test
    void spearDisciplineRaisesSpearMeleeAndAShieldInTheOffHandBlocksTheClass() throws Exception {
        h = Harness.fresh();
        Player p = vanguard("Steve", "en_us", 0);
        LivingEntity m = monster(h, 0.5, 2.5);
        // Opens the rpg menu and clicks the page whose slot 7 card lists the Melee multiplier.
        h.command(p, "rpg");
        h.click(p, 28, ClickType.LEFT);
        String card = lore(p, 7);
        // Pulls the number after "Melee X " out of the joined lore and parses it; the 0.051
        // tolerance below absorbs the precision lost by reading it from text.
        double mult = Double.parseDouble(card.replaceAll(".*Melee X ([0-9.]+).*", "$1"));
        m.damage(10, p);
        assertEquals(10 * mult, dealt(h, m, 0), 0.051);
        // With a shield in the off hand the multiplier is dropped, so exactly 10 lands, and a
        // Phalanx Jab deals nothing over ten ticks.
        p.getInventory().setItemInOffHand(new ItemStack(Material.SHIELD));
        m.damage(10, p);
        assertEquals(10, dealt(h, m, 0), 1e-9);
        clickAir(h, p, true);
        assertEquals(0, dealt(h, m, 10));
    }

    @Test
    void ironPhalanxAndPiercingArrayRaiseTheirStructuresAndStrike() throws Exception {
        h = Harness.fresh();
        Player p = vanguard("Steve", "en_us", TIER_2);
        LivingEntity m = monster(h, 0.5, 4.5);
        Player ally = h.join("Alex");
        formParty(h, "knights", p, ally);
        h.command(p, "rpg");
        h.click(p, 29, ClickType.LEFT);
        // An empty main hand with sneaking makes the held-slot change from 0 to 3 cast Iron
        // Phalanx; the cast cancels the slot change.
        p.getInventory().setItemInMainHand(null);
        p.setSneaking(true);
        assertTrue(h.fire(new PlayerItemHeldEvent(p, 0, 3)).isCancelled());
        // Sixteen block displays are expected, two per pillar; all of them must be gone once the
        // skill has struck after 100 ticks.
        assertEquals(16, count(h, BlockDisplay.class), "eight iron pillars with caps");
        assertTrue(p.hasPotionEffect(PotionEffectType.ABSORPTION) && ally.hasPotionEffect(PotionEffectType.ABSORPTION));
        assertTrue(dealt(h, m, 100) > 0);
        assertEquals(0, count(h, BlockDisplay.class));
        h.fire(new PlayerItemHeldEvent(p, 0, 3));
        // The recast is refused, and the regex accepts 31.x or 32.x seconds left, depending on how
        // much time has passed since the first cast.
        assertTrue(p.getReceivedMessages().get(p.getReceivedMessages().size() - 1).matches(".*IronPhalanx is on cooldown: 3[12]\\.\\ds"));
        // Switching to slot 4 casts Piercing Array: one armour stand carrying ten shaft displays,
        // all removed after the strike.
        assertTrue(h.fire(new PlayerItemHeldEvent(p, 0, 4)).isCancelled());
        assertEquals(1, count(h, ArmorStand.class));
        assertEquals(10, count(h, BlockDisplay.class), "a giant spear of ten shafts");
        assertTrue(dealt(h, m, 100) > 0);
        assertEquals(0, count(h, BlockDisplay.class) + count(h, ArmorStand.class));
    }

    @Test
    void followUpsNeedTheProficiencyAndAnOpenWindowAndCastsKeepTheirCooldown() throws Exception {
        h = Harness.fresh();
        Player novice = vanguard("Novice", "ko_kr", 0);
        clickAir(h, novice, true);
        h.tick(3);
        clickAir(h, novice, true);
        // Index 1 skips the class-selection message; the novice's repeat click three ticks later
        // is refused with about 2 seconds left, in Korean for the ko_kr locale.
        assertTrue(novice.getReceivedMessages().get(1).matches(".*포진찌르기 재사용 대기시간: 2\\.\\d초"), novice.getReceivedMessages().toString());
        novice.setSneaking(true);
        // With proficiency 0 the sneaking slot change to 3 is not consumed, so the event stays
        // uncancelled.
        assertFalse(h.fire(new PlayerItemHeldEvent(novice, 0, 3)).isCancelled(), "Iron Phalanx needs proficiency 1");
        Player p = vanguard("Steve", "en_us", TIER_1);
        // Moved away from the novice so the z position checked at the end reflects only this
        // player's dash.
        p.teleport(new Location(h.world, 20.5, 64, 0.5));
        clickAir(h, p, true);
        clickAir(h, p, true);
        // Clicking again immediately is refused as a plain cooldown, since the follow-up window
        // opens only 3 ticks after the cast.
        assertTrue(p.getReceivedMessages().get(1).matches(".*PhalanxJab is on cooldown: 2\\.\\ds"), "the window opens 3 ticks later");
        h.tick(4);
        // The cooldown message counts real seconds, so wall-clock time is slept past the roughly
        // 2.x second remainder; by then the follow-up window has closed.
        Thread.sleep(2600);
        clickAir(h, p, true);
        h.tick(2);
        // The click casts a fresh Phalanx Jab instead of the Rend, so the player stays under z 2
        // instead of dashing 3 blocks.
        assertTrue(p.getLocation().getZ() < 2, "no 3-block Phalanx Rend dash once the window closed");
    }

    @Test
    void classChangeAndQuitClearWhatTheVanguardLeft() throws Exception {
        h = Harness.fresh();
        Player p = vanguard("Steve", "en_us", 0);
        LivingEntity m = monster(h, 0.5, 2.5);
        ItemStack spear = p.getInventory().getItemInMainHand();
        // Damage to the class spear is cancelled, while a leather helmet wears as usual.
        assertTrue(h.fire(new PlayerItemDamageEvent(p, spear, 1)).isCancelled());
        assertFalse(h.fire(new PlayerItemDamageEvent(p, new ItemStack(Material.LEATHER_HELMET), 1)).isCancelled());
        clickAir(h, p, false);
        h.tick(10);
        swap(h, p);
        assertEquals(8.4, taken(p, m), 1e-9);
        // Picking the class again must clear the notice displays, the guard stack and the combo
        // count.
        pickClass(h, p, 27);
        assertEquals(0, count(h, TextDisplay.class));
        assertEquals(10, taken(p, m), 1e-9);
        clickAir(h, p, false);
        assertEquals("창 휘두르기 1/3", notice(), "the combo starts over");
        // Health is raised first so that any effect lingering after the quit would show up as
        // damage over the next 20 ticks.
        m.setHealth(1000);
        h.quit(p);
        assertEquals(0, dealt(h, m, 20));
        assertEquals(0, count(h, TextDisplay.class));
        // After rejoining, the spear is handed back and ten ticks pass so the click is not inside
        // a lockout; the combo must start at hit 1 again.
        p = h.join("Steve");
        p.getInventory().setItemInMainHand(spear);
        h.tick(10);
        clickAir(h, p, false);
        assertEquals("창 휘두르기 1/3", notice());
    }
}
