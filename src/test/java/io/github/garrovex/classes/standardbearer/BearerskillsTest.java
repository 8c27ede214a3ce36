/*
 * Runs the Standard Bearer's skills end to end on a fresh test server. Setup picks class slot 30,
 * buys a point in every skill tile, optionally adds proficiency experience and puts shears in
 * hand, with a monster 3.5 blocks ahead. Tests chain casts, reading damage through dealt() after
 * each step. They also check effects, spawned armor stands, villagers, arrows and block displays,
 * cooldown refusals and whether a moved entity is held in place. Proficiency 1 and 2 gate the
 * follow-ups and ultimates, and later tests cover passive damage scaling, durability, the
 * combat-mode item and cleanup on class change and quit.
 */
package io.github.garrovex.classes.standardbearer;

import static io.github.garrovex.classes.ClassTestSupport.SKILL_TILES;
import static io.github.garrovex.classes.ClassTestSupport.click;
import static io.github.garrovex.classes.ClassTestSupport.count;
import static io.github.garrovex.classes.ClassTestSupport.dealt;
import static io.github.garrovex.classes.ClassTestSupport.formParty;
import static io.github.garrovex.classes.ClassTestSupport.hotbarWhileSneaking;
import static io.github.garrovex.classes.ClassTestSupport.monster;
import static io.github.garrovex.classes.ClassTestSupport.openSkills;
import static io.github.garrovex.classes.ClassTestSupport.pickClass;
import static io.github.garrovex.classes.ClassTestSupport.spendOnePointPerTile;
import static io.github.garrovex.classes.ClassTestSupport.swap;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import harness.Harness;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Standard Bearer (class 30, shears) played through the running plug-in. */
class BearerskillsTest {
    /**
     * Experience amounts reaching proficiency 1 and 2, as the gating tests assert.
     */
    private static final int PRO1 = 29315, PRO2 = 155015;
    private Harness h;
    private Player p;
    private LivingEntity mob;

    @AfterEach
    void stop() {
        // Skips cleanup when setup failed before a harness existed; tests that rebuild the bearer
        // stop the first harness themselves.
        if (h != null) h.stop();
    }

    /** A bearer with one level in every skill, bought in the window, at the proficiency experience given. */
    private void bearer(int proExp) throws Exception {
        h = Harness.fresh();
        p = h.join("Steve");
        p.setLevel(7);
        pick(p, 30);
        openSkills(h, p);
        spendOnePointPerTile(h, p, SKILL_TILES);
        p.closeInventory();
        // Experience is applied after the skill points are bought, unlike the Sapper setup; zero
        // skips the event.
        if (proExp > 0) h.fire(new PlayerExpChangeEvent(p, proExp));
        p.getInventory().setItemInMainHand(new ItemStack(Material.SHEARS));
        mob = monster(h, 0.5, 3.5);
    }

    /** Picks the class from the Classes window, then closes it. */
    private void pick(Player who, int classSlot) {
        pickClass(h, who, classSlot);
        who.closeInventory();
    }

    private boolean refused(String skill) {
        // Colour codes are stripped before the prefix match, and any message since join counts,
        // not only the latest.
        return p.getReceivedMessages().stream().anyMatch(m -> ChatColor.stripColor(m).startsWith(skill + " is on cooldown"));
    }

    /** Moved away, a held entity is back in place on the next tick. */
    private boolean held(LivingEntity le) {
        Location at = le.getLocation();
        // Moves the entity 2 blocks along z and ticks once. The 1e-6 check passes only when
        // something returned it to the exact starting spot.
        le.teleport(at.clone().add(0, 0, 2));
        h.tick(1);
        return le.getLocation().distance(at) < 1e-6;
    }

    @Test
    void warBannerCoercesAndSpeedsThenFlagFallAndHighCommand() throws Exception {
        bearer(PRO2);
        // A right-click on a block plants the War Banner as one armor stand; 4 ticks later it has
        // sped the caster, weakened the mob and holds it.
        click(h, p, Action.RIGHT_CLICK_BLOCK, false);
        assertEquals(1, count(h, ArmorStand.class));
        h.tick(4);
        assertTrue(p.hasPotionEffect(PotionEffectType.SPEED));
        assertTrue(mob.hasPotionEffect(PotionEffectType.WEAKNESS));
        assertTrue(held(mob));
        h.tick(4);
        click(h, p, Action.RIGHT_CLICK_AIR, false);
        assertTrue(dealt(h, mob, 0) > 0, "FlagFall");
        // Each further right-click moves on along the chain, from FlagFall to HighCommand to a
        // refusal.
        click(h, p, Action.RIGHT_CLICK_AIR, false);
        assertTrue(dealt(h, mob, 0) > 0, "HighCommand");
        click(h, p, Action.RIGHT_CLICK_AIR, false);
        assertTrue(refused("WarBanner"));
        h.tick(200);
        assertEquals(0, count(h, ArmorStand.class));
    }

    @Test
    void followUpsNeedTheirProficiencyAndCloseAfterTheirWindow() throws Exception {
        bearer(0);
        click(h, p, Action.RIGHT_CLICK_AIR, false);
        h.tick(10);
        // At proficiency 0 the second click deals nothing and is refused: no FlagFall.
        click(h, p, Action.RIGHT_CLICK_AIR, false);
        assertEquals(0, dealt(h, mob, 0));
        assertTrue(refused("WarBanner"));
        h.stop();
        bearer(PRO1);
        click(h, p, Action.RIGHT_CLICK_AIR, false);
        h.tick(10);
        click(h, p, Action.RIGHT_CLICK_AIR, false);
        assertTrue(dealt(h, mob, 0) > 0, "FlagFall at proficiency 1");
        click(h, p, Action.RIGHT_CLICK_AIR, false);
        assertEquals(0, dealt(h, mob, 0), "no HighCommand below proficiency 2");
        p.setSneaking(true);
        // Sneaking right-click casts Demoralize; the bare dealt() call discards its damage so the
        // later reading covers only the next click.
        click(h, p, Action.RIGHT_CLICK_AIR, true);
        dealt(h, mob, 0);
        h.tick(60);
        // After 60 ticks the DirgeCut window has closed, so the click is a refused Demoralize.
        click(h, p, Action.RIGHT_CLICK_AIR, true);
        assertEquals(0, dealt(h, mob, 0), "DirgeCut window closed");
        assertTrue(refused("Demoralize"));
    }

    @Test
    void demoralizeThenDirgeCutRetainersAndLowCrushPull() throws Exception {
        bearer(PRO2);
        click(h, p, Action.RIGHT_CLICK_AIR, true);
        assertTrue(dealt(h, mob, 0) > 0);
        assertTrue(mob.hasPotionEffect(PotionEffectType.SLOWNESS));
        click(h, p, Action.RIGHT_CLICK_AIR, true);
        assertTrue(dealt(h, mob, 0) > 0, "DirgeCut");
        // DirgeCut brings two villager retainers, gone again 28 ticks later.
        assertEquals(2, count(h, Villager.class));
        h.tick(28);
        assertEquals(0, count(h, Villager.class));
        dealt(h, mob, 0);
        click(h, p, Action.RIGHT_CLICK_AIR, true);
        h.tick(1);
        // A negative z velocity points back toward the caster, who stands at lower z.
        assertTrue(mob.getVelocity().getZ() < 0, "pulled toward the caster");
        h.tick(10);
        assertTrue(dealt(h, mob, 0) > 0, "LowCrush");
    }

    @Test
    void signalCallThenRecallPingAndSurgeRecall() throws Exception {
        bearer(PRO2);
        // Displays that already exist are counted first, so the brazier check and the final
        // cleanup compare against this baseline rather than zero.
        long displays = count(h, BlockDisplay.class);
        swap(h, p, false);
        assertTrue(dealt(h, mob, 0) > 0);
        assertTrue(p.hasPotionEffect(PotionEffectType.SPEED));
        assertTrue(count(h, BlockDisplay.class) > displays, "brazier");
        swap(h, p, false);
        assertTrue(dealt(h, mob, 0) > 0, "RecallPing");
        assertTrue(mob.getFireTicks() > 0);
        assertEquals(1, count(h, Arrow.class));
        h.tick(18);
        // The single RecallPing arrow is gone after 18 ticks.
        assertEquals(0, count(h, Arrow.class));
        swap(h, p, false);
        assertTrue(dealt(h, mob, 0) > 0, "SurgeRecall");
        assertTrue(mob.hasPotionEffect(PotionEffectType.NAUSEA));
        assertTrue(held(mob));
        h.tick(200);
        assertEquals(displays, count(h, BlockDisplay.class));
    }

    @Test
    void proclaimRaisesOntoTowerThenEdictMarkAndLawPurge() throws Exception {
        bearer(PRO2);
        swap(h, p, true);
        // Proclaim makes the caster invulnerable and lifts them above y 65 within 8 ticks.
        assertTrue(p.isInvulnerable());
        h.tick(8);
        assertTrue(p.getLocation().getY() > 65, "on the tower");
        assertTrue(dealt(h, mob, 0) > 0);
        swap(h, p, true);
        assertTrue(dealt(h, mob, 0) > 0, "EdictMark");
        assertTrue(mob.hasPotionEffect(PotionEffectType.GLOWING));
        h.tick(8);
        swap(h, p, true);
        assertTrue(dealt(h, mob, 0) > 0, "LawPurge");
    }

    @Test
    void bannerChargeDashesThenStandardSwapAndFieldBreakthrough() throws Exception {
        bearer(PRO2);
        p.setOnGround(true);
        click(h, p, Action.LEFT_CLICK_AIR, false);
        // Banner Charge works only while airborne, so the grounded click deals nothing.
        assertEquals(0, dealt(h, mob, 0), "only airborne");
        p.setOnGround(false);
        click(h, p, Action.LEFT_CLICK_AIR, false);
        assertTrue(dealt(h, mob, 0) > 0);
        // The dash carries the caster to z 10.5, and the new monster at z 11.5 stands one block
        // beyond.
        assertEquals(10.5, p.getLocation().getZ(), 1e-6);
        LivingEntity near = monster(h, 0.5, 11.5);
        h.tick(8);
        click(h, p, Action.LEFT_CLICK_AIR, false);
        h.tick(1);
        assertTrue(dealt(h, near, 0) > 0, "StandardSwap charge");
        h.tick(4);
        click(h, p, Action.LEFT_CLICK_AIR, false);
        assertTrue(dealt(h, near, 0) > 0, "FieldBreakthrough");
        h.tick(3);
        assertTrue(dealt(h, near, 0) > 0, "pulses");
        // After each pulse the monster's maximum no-damage ticks is 20, so later pulses can land.
        assertEquals(20, near.getMaximumNoDamageTicks(), "each pulse gives the no-damage window back");
        assertTrue(near.getVelocity().getZ() < 0);
    }

    @Test
    void warHornMoralesThenBattleDirgeAndRuinDirge() throws Exception {
        bearer(PRO2);
        click(h, p, Action.LEFT_CLICK_AIR, true);
        assertTrue(dealt(h, mob, 0) > 0);
        assertTrue(p.hasPotionEffect(PotionEffectType.STRENGTH));
        h.tick(8);
        click(h, p, Action.LEFT_CLICK_AIR, true);
        assertTrue(dealt(h, mob, 0) > 0, "BattleDirge");
        h.tick(8);
        click(h, p, Action.LEFT_CLICK_AIR, true);
        assertTrue(dealt(h, mob, 0) > 0, "RuinDirge");
        // War Horn, BattleDirge and RuinDirge fill the chain, so a fourth sneaking left-click is
        // refused.
        click(h, p, Action.LEFT_CLICK_AIR, true);
        assertTrue(refused("WarHorn"));
    }

    @Test
    void decreeOfRuinRoadAndRallyStandardFlags() throws Exception {
        bearer(PRO1);
        // At proficiency 1, sneaking slot 4 is not consumed because Rally needs proficiency 2,
        // while slot 3 casts Decree of Ruin.
        assertFalse(hotbarWhileSneaking(h, p, 4).isCancelled(), "Rally needs proficiency 2");
        assertTrue(hotbarWhileSneaking(h, p, 3).isCancelled());
        assertTrue(dealt(h, mob, 0) > 0);
        h.tick(1);
        // The road gives the caster Speed amplifier 1, which is Speed II.
        assertEquals(1, p.getPotionEffect(PotionEffectType.SPEED).getAmplifier(), "caster on the road");
        assertTrue(mob.hasPotionEffect(PotionEffectType.SLOWNESS));
        h.stop();
        bearer(PRO2);
        hotbarWhileSneaking(h, p, 4);
        assertTrue(dealt(h, mob, 0) > 0);
        assertTrue(p.hasPotionEffect(PotionEffectType.ABSORPTION));
        // Rally plants six armor stand flags, which are gone after 200 ticks.
        assertEquals(6, count(h, ArmorStand.class));
        h.tick(200);
        assertEquals(0, count(h, ArmorStand.class));
    }

    @Test
    void heraldryRaisesShearsMeleeAndMarks() throws Exception {
        bearer(0);
        EntityDamageByEntityEvent hit = h.fire(new EntityDamageByEntityEvent(p, mob, DamageCause.ENTITY_ATTACK, 10));
        // Heraldry scales shears melee: 10 × 1.04 × 1.012 = 10.5248, and the hit makes the mob
        // glow; a shovel hit stays 10.
        assertEquals(10 * 1.04 * 1.012, hit.getDamage(), 1e-9);
        assertTrue(mob.hasPotionEffect(PotionEffectType.GLOWING));
        p.getInventory().setItemInMainHand(new ItemStack(Material.IRON_SHOVEL));
        assertEquals(10, h.fire(new EntityDamageByEntityEvent(p, mob, DamageCause.ENTITY_ATTACK, 10)).getDamage(), 1e-9);
    }

    @Test
    void moraleAndSignalRaiseAPartyAllysDamage() throws Exception {
        bearer(0);
        Player ally = h.join("Alex");
        formParty(h, "red", p, ally);
        ally.setHealth(10);
        click(h, p, Action.LEFT_CLICK_AIR, true);
        // The sneaking left-click War Horn heals a party ally at 10 health.
        assertTrue(ally.getHealth() > 10, "inspire heal");
        swap(h, p, false);
        assertTrue(ally.hasPotionEffect(PotionEffectType.STRENGTH));
        LivingEntity far = monster(h, 30.5, 30.5);
        EntityDamageByEntityEvent hit = h.fire(new EntityDamageByEntityEvent(ally, far, DamageCause.ENTITY_ATTACK, 10));
        // Morale and Signal scale the ally's hit on a far monster: 10 × 1.006 × 1.005 = 10.11003,
        // and after 211 ticks the hit is back to 10.
        assertEquals(10 * 1.006 * 1.005, hit.getDamage(), 1e-9);
        h.tick(211);
        assertEquals(10, h.fire(new EntityDamageByEntityEvent(ally, far, DamageCause.ENTITY_ATTACK, 10)).getDamage(), 1e-9);
    }

    @Test
    void coercedMonsterTakesMoreDamageUntilReleased() throws Exception {
        bearer(0);
        swap(h, p, false);
        // A coerced monster takes 1.17 times damage of any cause: a 10-point fall becomes 11.7,
        // and after 32 ticks it is 10 again.
        assertEquals(11.7, h.fire(new EntityDamageEvent(mob, DamageCause.FALL, 10)).getDamage(), 1e-9);
        h.tick(32);
        assertEquals(10, h.fire(new EntityDamageEvent(mob, DamageCause.FALL, 10)).getDamage(), 1e-9);
    }

    @Test
    void shearsKeepTheirDurabilityForBearersOnly() throws Exception {
        bearer(0);
        assertTrue(h.fire(new PlayerItemDamageEvent(p, new ItemStack(Material.SHEARS), 1)).isCancelled());
        Player other = h.join("Alex");
        // Only a player on the Bearer class keeps shears durability; a fresh player's shears wear
        // normally.
        assertFalse(h.fire(new PlayerItemDamageEvent(other, new ItemStack(Material.SHEARS), 1)).isCancelled());
    }

    @Test
    void shearsStoredByCombatModeCountWhileAnotherItemIsHeld() throws Exception {
        bearer(0);
        p.getInventory().setItemInMainHand(new ItemStack(Material.IRON_SHOVEL));
        // Holding a shovel, a right-click casts nothing until combat mode is set.
        click(h, p, Action.RIGHT_CLICK_AIR, false);
        assertEquals(0, count(h, ArmorStand.class));
        p.getInventory().setItemInMainHand(new ItemStack(Material.SHEARS));
        h.command(p, "rpg");
        // Clicking slot 29 of the rpg window with shears in hand stores them, so the later
        // shovel-held click plants the banner.
        h.click(p, 29, ClickType.LEFT);
        p.getInventory().setItemInMainHand(new ItemStack(Material.IRON_SHOVEL));
        click(h, p, Action.RIGHT_CLICK_AIR, false);
        assertEquals(1, count(h, ArmorStand.class));
    }

    @Test
    void classChangeAndQuitClearBannerAndWindows() throws Exception {
        bearer(0);
        click(h, p, Action.RIGHT_CLICK_AIR, false);
        assertEquals(1, count(h, ArmorStand.class));
        // Slot 29 is the class the Sapper tests pick; the change removes the banner, and the next
        // right-click is no longer a bearer skill.
        pick(p, 29);
        h.tick(10);
        assertEquals(0, count(h, ArmorStand.class));
        click(h, p, Action.RIGHT_CLICK_AIR, false);
        assertFalse(refused("WarBanner"), "no longer a bearer");
        h.stop();
        bearer(PRO1);
        click(h, p, Action.RIGHT_CLICK_AIR, false);
        click(h, p, Action.RIGHT_CLICK_AIR, true);
        // Quitting with a banner and an open DirgeCut window removes the banner within 10 ticks.
        h.quit(p);
        h.tick(10);
        assertEquals(0, count(h, ArmorStand.class));
        p = h.join("Steve");
        // A fresh join gets a new player object, so shears are handed over again before casting.
        p.getInventory().setItemInMainHand(new ItemStack(Material.SHEARS));
        dealt(h, mob, 0);
        click(h, p, Action.RIGHT_CLICK_AIR, true);
        assertEquals(0, dealt(h, mob, 0), "the DirgeCut window did not outlive the session");
        // The Demoralize cooldown outlives the session, as the refusal shows, while the DirgeCut
        // window did not.
        assertTrue(refused("Demoralize"));
    }
}
