package io.github.garrovex.classes.standardbearer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import harness.Harness;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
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

/** Standard Bearer (class 30, shears) played through the running plug-in. */
class BearerskillsTest {
    private static final int PRO1 = 29315, PRO2 = 155015;
    private Harness h;
    private Player p;
    private LivingEntity mob;

    @AfterEach
    void stop() {
        if (h != null) h.stop();
    }

    /** A bearer with one level in every skill, bought in the window, at the proficiency experience given. */
    private void bearer(int proExp) throws Exception {
        h = Harness.fresh();
        p = h.join("Steve");
        p.setLevel(7);
        pick(p, 30);
        h.command(p, "rpg");
        h.click(p, 28, ClickType.LEFT);
        h.tick(1);
        for (int slot : new int[] {0, 1, 2, 3, 4, 5, 7}) h.click(p, slot, ClickType.LEFT);
        p.closeInventory();
        if (proExp > 0) h.fire(new PlayerExpChangeEvent(p, proExp));
        p.getInventory().setItemInMainHand(new ItemStack(Material.SHEARS));
        mob = monster(0.5, 3.5);
    }

    private void pick(Player who, int classSlot) {
        h.command(who, "rpg");
        h.click(who, 27, ClickType.LEFT);
        h.click(who, classSlot, ClickType.LEFT);
        who.closeInventory();
    }

    private LivingEntity monster(double x, double z) {
        LivingEntity le = h.spawn(new Location(h.world, x, 64, z), LivingEntity.class);
        le.getAttribute(Attribute.MAX_HEALTH).setBaseValue(1000);
        le.setHealth(1000);
        return le;
    }

    private void click(Action action, boolean sneak) {
        p.setSneaking(sneak);
        h.fire(new PlayerInteractEvent(p, action, p.getInventory().getItemInMainHand(), null, null));
    }

    private void swap(boolean sneak) {
        p.setSneaking(sneak);
        h.fire(new PlayerSwapHandItemsEvent(p, p.getInventory().getItemInMainHand(), null));
    }

    private PlayerItemHeldEvent hotbar(int slot) {
        p.setSneaking(true);
        return h.fire(new PlayerItemHeldEvent(p, 0, slot));
    }

    /** Health the monster lost since the last call. */
    private double lost(LivingEntity le) {
        double d = 1000 - le.getHealth();
        le.setHealth(1000);
        return d;
    }

    private long count(Class<? extends Entity> type) {
        return h.world.getEntities().stream().filter(type::isInstance).count();
    }

    private boolean refused(String skill) {
        return p.getReceivedMessages().stream().anyMatch(m -> ChatColor.stripColor(m).startsWith(skill + " is on cooldown"));
    }

    /** Moved away, a held entity is back in place on the next tick. */
    private boolean held(LivingEntity le) {
        Location at = le.getLocation();
        le.teleport(at.clone().add(0, 0, 2));
        h.tick(1);
        return le.getLocation().distance(at) < 1e-6;
    }

    @Test
    void warBannerCoercesAndSpeedsThenFlagFallAndHighCommand() throws Exception {
        bearer(PRO2);
        click(Action.RIGHT_CLICK_BLOCK, false);
        assertEquals(1, count(ArmorStand.class));
        h.tick(4);
        assertTrue(p.hasPotionEffect(PotionEffectType.SPEED));
        assertTrue(mob.hasPotionEffect(PotionEffectType.WEAKNESS));
        assertTrue(held(mob));
        h.tick(4);
        click(Action.RIGHT_CLICK_AIR, false);
        assertTrue(lost(mob) > 0, "FlagFall");
        click(Action.RIGHT_CLICK_AIR, false);
        assertTrue(lost(mob) > 0, "HighCommand");
        click(Action.RIGHT_CLICK_AIR, false);
        assertTrue(refused("WarBanner"));
        h.tick(200);
        assertEquals(0, count(ArmorStand.class));
    }

    @Test
    void followUpsNeedTheirProficiencyAndCloseAfterTheirWindow() throws Exception {
        bearer(0);
        click(Action.RIGHT_CLICK_AIR, false);
        h.tick(10);
        click(Action.RIGHT_CLICK_AIR, false);
        assertEquals(0, lost(mob));
        assertTrue(refused("WarBanner"));
        h.stop();
        bearer(PRO1);
        click(Action.RIGHT_CLICK_AIR, false);
        h.tick(10);
        click(Action.RIGHT_CLICK_AIR, false);
        assertTrue(lost(mob) > 0, "FlagFall at proficiency 1");
        click(Action.RIGHT_CLICK_AIR, false);
        assertEquals(0, lost(mob), "no HighCommand below proficiency 2");
        p.setSneaking(true);
        click(Action.RIGHT_CLICK_AIR, true);
        lost(mob);
        h.tick(60);
        click(Action.RIGHT_CLICK_AIR, true);
        assertEquals(0, lost(mob), "DirgeCut window closed");
        assertTrue(refused("Demoralize"));
    }

    @Test
    void demoralizeThenDirgeCutRetainersAndLowCrushPull() throws Exception {
        bearer(PRO2);
        click(Action.RIGHT_CLICK_AIR, true);
        assertTrue(lost(mob) > 0);
        assertTrue(mob.hasPotionEffect(PotionEffectType.SLOWNESS));
        click(Action.RIGHT_CLICK_AIR, true);
        assertTrue(lost(mob) > 0, "DirgeCut");
        assertEquals(2, count(Villager.class));
        h.tick(28);
        assertEquals(0, count(Villager.class));
        lost(mob);
        click(Action.RIGHT_CLICK_AIR, true);
        h.tick(1);
        assertTrue(mob.getVelocity().getZ() < 0, "pulled toward the caster");
        h.tick(10);
        assertTrue(lost(mob) > 0, "LowCrush");
    }

    @Test
    void signalCallThenRecallPingAndSurgeRecall() throws Exception {
        bearer(PRO2);
        long displays = count(BlockDisplay.class);
        swap(false);
        assertTrue(lost(mob) > 0);
        assertTrue(p.hasPotionEffect(PotionEffectType.SPEED));
        assertTrue(count(BlockDisplay.class) > displays, "brazier");
        swap(false);
        assertTrue(lost(mob) > 0, "RecallPing");
        assertTrue(mob.getFireTicks() > 0);
        assertEquals(1, count(Arrow.class));
        h.tick(18);
        assertEquals(0, count(Arrow.class));
        swap(false);
        assertTrue(lost(mob) > 0, "SurgeRecall");
        assertTrue(mob.hasPotionEffect(PotionEffectType.NAUSEA));
        assertTrue(held(mob));
        h.tick(200);
        assertEquals(displays, count(BlockDisplay.class));
    }

    @Test
    void proclaimRaisesOntoTowerThenEdictMarkAndLawPurge() throws Exception {
        bearer(PRO2);
        swap(true);
        assertTrue(p.isInvulnerable());
        h.tick(8);
        assertTrue(p.getLocation().getY() > 65, "on the tower");
        assertTrue(lost(mob) > 0);
        swap(true);
        assertTrue(lost(mob) > 0, "EdictMark");
        assertTrue(mob.hasPotionEffect(PotionEffectType.GLOWING));
        h.tick(8);
        swap(true);
        assertTrue(lost(mob) > 0, "LawPurge");
    }

    @Test
    void bannerChargeDashesThenStandardSwapAndFieldBreakthrough() throws Exception {
        bearer(PRO2);
        p.setOnGround(true);
        click(Action.LEFT_CLICK_AIR, false);
        assertEquals(0, lost(mob), "only airborne");
        p.setOnGround(false);
        click(Action.LEFT_CLICK_AIR, false);
        assertTrue(lost(mob) > 0);
        assertEquals(10.5, p.getLocation().getZ(), 1e-6);
        LivingEntity near = monster(0.5, 11.5);
        h.tick(8);
        click(Action.LEFT_CLICK_AIR, false);
        h.tick(1);
        assertTrue(lost(near) > 0, "StandardSwap charge");
        h.tick(4);
        click(Action.LEFT_CLICK_AIR, false);
        assertTrue(lost(near) > 0, "FieldBreakthrough");
        h.tick(3);
        assertTrue(lost(near) > 0, "pulses");
        assertTrue(near.getVelocity().getZ() < 0);
    }

    @Test
    void warHornMoralesThenBattleDirgeAndRuinDirge() throws Exception {
        bearer(PRO2);
        click(Action.LEFT_CLICK_AIR, true);
        assertTrue(lost(mob) > 0);
        assertTrue(p.hasPotionEffect(PotionEffectType.STRENGTH));
        h.tick(8);
        click(Action.LEFT_CLICK_AIR, true);
        assertTrue(lost(mob) > 0, "BattleDirge");
        h.tick(8);
        click(Action.LEFT_CLICK_AIR, true);
        assertTrue(lost(mob) > 0, "RuinDirge");
        click(Action.LEFT_CLICK_AIR, true);
        assertTrue(refused("WarHorn"));
    }

    @Test
    void decreeOfRuinRoadAndRallyStandardFlags() throws Exception {
        bearer(PRO1);
        assertFalse(hotbar(4).isCancelled(), "Rally needs proficiency 2");
        assertTrue(hotbar(3).isCancelled());
        assertTrue(lost(mob) > 0);
        h.tick(1);
        assertEquals(1, p.getPotionEffect(PotionEffectType.SPEED).getAmplifier(), "caster on the road");
        assertTrue(mob.hasPotionEffect(PotionEffectType.SLOWNESS));
        h.stop();
        bearer(PRO2);
        hotbar(4);
        assertTrue(lost(mob) > 0);
        assertTrue(p.hasPotionEffect(PotionEffectType.ABSORPTION));
        assertEquals(6, count(ArmorStand.class));
        h.tick(200);
        assertEquals(0, count(ArmorStand.class));
    }

    @Test
    void heraldryRaisesShearsMeleeAndMarks() throws Exception {
        bearer(0);
        EntityDamageByEntityEvent hit = h.fire(new EntityDamageByEntityEvent(p, mob, DamageCause.ENTITY_ATTACK, 10));
        assertEquals(10 * 1.04 * 1.012, hit.getDamage(), 1e-9);
        assertTrue(mob.hasPotionEffect(PotionEffectType.GLOWING));
        p.getInventory().setItemInMainHand(new ItemStack(Material.IRON_SHOVEL));
        assertEquals(10, h.fire(new EntityDamageByEntityEvent(p, mob, DamageCause.ENTITY_ATTACK, 10)).getDamage(), 1e-9);
    }

    @Test
    void moraleAndSignalRaiseAPartyAllysDamage() throws Exception {
        bearer(0);
        Player ally = h.join("Alex");
        h.command(p, "party create red");
        h.command(ally, "party join red");
        ally.setHealth(10);
        click(Action.LEFT_CLICK_AIR, true);
        assertTrue(ally.getHealth() > 10, "inspire heal");
        swap(false);
        assertTrue(ally.hasPotionEffect(PotionEffectType.STRENGTH));
        LivingEntity far = monster(30.5, 30.5);
        EntityDamageByEntityEvent hit = h.fire(new EntityDamageByEntityEvent(ally, far, DamageCause.ENTITY_ATTACK, 10));
        assertEquals(10 * 1.006 * 1.005, hit.getDamage(), 1e-9);
        h.tick(211);
        assertEquals(10, h.fire(new EntityDamageByEntityEvent(ally, far, DamageCause.ENTITY_ATTACK, 10)).getDamage(), 1e-9);
    }

    @Test
    void coercedMonsterTakesMoreDamageUntilReleased() throws Exception {
        bearer(0);
        swap(false);
        assertEquals(11.7, h.fire(new EntityDamageEvent(mob, DamageCause.FALL, 10)).getDamage(), 1e-9);
        h.tick(32);
        assertEquals(10, h.fire(new EntityDamageEvent(mob, DamageCause.FALL, 10)).getDamage(), 1e-9);
    }

    @Test
    void shearsKeepTheirDurabilityForBearersOnly() throws Exception {
        bearer(0);
        assertTrue(h.fire(new PlayerItemDamageEvent(p, new ItemStack(Material.SHEARS), 1)).isCancelled());
        Player other = h.join("Alex");
        assertFalse(h.fire(new PlayerItemDamageEvent(other, new ItemStack(Material.SHEARS), 1)).isCancelled());
    }

    @Test
    void shearsStoredByCombatModeCountWhileAnotherItemIsHeld() throws Exception {
        bearer(0);
        p.getInventory().setItemInMainHand(new ItemStack(Material.IRON_SHOVEL));
        click(Action.RIGHT_CLICK_AIR, false);
        assertEquals(0, count(ArmorStand.class));
        p.getInventory().setItemInMainHand(new ItemStack(Material.SHEARS));
        h.command(p, "rpg");
        h.click(p, 29, ClickType.LEFT);
        p.getInventory().setItemInMainHand(new ItemStack(Material.IRON_SHOVEL));
        click(Action.RIGHT_CLICK_AIR, false);
        assertEquals(1, count(ArmorStand.class));
    }

    @Test
    void classChangeAndQuitClearBannerAndWindows() throws Exception {
        bearer(0);
        click(Action.RIGHT_CLICK_AIR, false);
        assertEquals(1, count(ArmorStand.class));
        pick(p, 29);
        h.tick(10);
        assertEquals(0, count(ArmorStand.class));
        click(Action.RIGHT_CLICK_AIR, false);
        assertFalse(refused("WarBanner"), "no longer a bearer");
        h.stop();
        bearer(PRO1);
        click(Action.RIGHT_CLICK_AIR, false);
        click(Action.RIGHT_CLICK_AIR, true);
        h.quit(p);
        h.tick(10);
        assertEquals(0, count(ArmorStand.class));
        p = h.join("Steve");
        p.getInventory().setItemInMainHand(new ItemStack(Material.SHEARS));
        lost(mob);
        click(Action.RIGHT_CLICK_AIR, true);
        assertEquals(0, lost(mob), "the DirgeCut window did not outlive the session");
        assertTrue(refused("Demoralize"));
    }
}
