package io.github.garrovex.classes.sapper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import harness.Harness;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Minecart;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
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

class SapperSkillsTest {
    private Harness h;
    private Player p;
    private LivingEntity m;

    @AfterEach
    void stop() {
        if (h != null) h.stop();
    }

    /** A Sapper holding a shovel, with the proficiency experience and one point in each tile slot. */
    private void sapper(int exp, int... tiles) throws Exception {
        h = Harness.fresh();
        p = h.join("Steve");
        p.setLevel(50);
        if (exp > 0) h.fire(new PlayerExpChangeEvent(p, exp));
        h.command(p, "rpg");
        h.click(p, 27, ClickType.LEFT);
        h.click(p, 29, ClickType.LEFT);
        h.command(p, "rpg");
        h.click(p, 28, ClickType.LEFT);
        h.tick(1);
        for (int slot : tiles) h.click(p, slot, ClickType.LEFT);
        p.closeInventory();
        p.getInventory().setItemInMainHand(new ItemStack(Material.IRON_SHOVEL));
        m = mob(0.5, 4);
    }

    private LivingEntity mob(double x, double z) {
        LivingEntity e = h.spawn(new Location(h.world, x, 64, z), LivingEntity.class);
        e.getAttribute(Attribute.MAX_HEALTH).setBaseValue(1000);
        e.setHealth(1000);
        return e;
    }

    private long count(Class<? extends Entity> type) {
        return h.world.getEntities().stream().filter(type::isInstance).count();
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

    private boolean refused(String name) {
        return p.getReceivedMessages().stream().anyMatch(s -> s.contains(name + " is on cooldown"));
    }

    /** Health the mob loses over the ticks. */
    private double lost(int ticks) {
        double before = m.getHealth();
        h.tick(ticks);
        return before - m.getHealth();
    }

    private int slowness(LivingEntity e) {
        return e.hasPotionEffect(PotionEffectType.SLOWNESS) ? e.getPotionEffect(PotionEffectType.SLOWNESS).getAmplifier() : -1;
    }

    @Test
    void catapultThenBraceThenSiegeBarrage() throws Exception {
        sapper(155015, 0);
        click(Action.RIGHT_CLICK_AIR, false);
        assertTrue(count(ArmorStand.class) >= 2, "catapult and its part");
        assertTrue(lost(11) > 0, "boulders burst at the monster");
        // Between volleys (ticks 11 to 20) only the brace can hit.
        click(Action.RIGHT_CLICK_AIR, false);
        assertTrue(lost(7) > 0, "brace");
        click(Action.RIGHT_CLICK_AIR, false);
        assertTrue(count(Snowball.class) >= 5, "barrage shards");
        assertTrue(lost(1) > 0);
        assertEquals(3, slowness(m), "barrage suppresses");
        assertFalse(refused("Catapult"));
        click(Action.RIGHT_CLICK_AIR, false);
        assertTrue(refused("Catapult"));
        h.tick(150);
        assertEquals(0, count(ArmorStand.class) + count(Snowball.class));
    }
    @Test
    void springaldThenSpringRipThenPiercingSalvo() throws Exception {
        sapper(155015, 1);
        LivingEntity side = mob(-0.7, 5);
        click(Action.RIGHT_CLICK_AIR, true);
        assertEquals(1, count(ArmorStand.class));
        assertTrue(lost(7) > 0, "bolts aim at the nearest monster");
        assertEquals(1000, side.getHealth(), "off the bolt line");
        click(Action.RIGHT_CLICK_AIR, true);
        assertTrue(count(BlockDisplay.class) > 30, "steel stake line");
        h.tick(8);
        assertTrue(side.getHealth() < 1000, "stakes erupt");
        assertTrue(slowness(side) >= 1, "and slow");
        h.tick(9);
        click(Action.RIGHT_CLICK_AIR, true);
        assertEquals(3, slowness(m), "piercing salvo");
        click(Action.RIGHT_CLICK_AIR, true);
        assertTrue(refused("Springald"));
        h.tick(150);
        assertEquals(0, count(ArmorStand.class) + count(BlockDisplay.class));
    }

    @Test
    void greekFireThenWashThenBlazeWeave() throws Exception {
        sapper(155015, 2);
        LivingEntity far = mob(0.5, 11.1);
        LivingEntity farther = mob(0.5, 12.3);
        swap(false);
        assertEquals(1, count(ArmorStand.class), "projector");
        assertTrue(lost(11) > 0, "spray");
        assertEquals(1000, far.getHealth(), "past the spray");
        swap(false);
        h.tick(16);
        assertTrue(far.getHealth() < 1000, "the wash reaches further");
        assertEquals(1000, farther.getHealth());
        swap(false);
        h.tick(20);
        assertTrue(farther.getHealth() < 1000, "the weave reaches further still");
        assertTrue(farther.getFireTicks() > 0);
        swap(false);
        assertTrue(refused("GreekFire"));
        h.tick(400);
        assertEquals(0, count(ArmorStand.class));
    }
    private long displays(Material block) {
        return h.world.getEntities().stream()
                .filter(e -> e instanceof BlockDisplay d && d.getBlock().getMaterial() == block).count();
    }

    @Test
    void boilingOilIgnitedThenNetTrapThenCactusRush() throws Exception {
        sapper(155015, 2, 3);
        swap(true);
        assertTrue(displays(Material.CAULDRON) == 1 && displays(Material.BLACK_CONCRETE) > 20, "vat and oil pool");
        assertTrue(lost(1) > 0);
        assertEquals(5, slowness(m));
        assertTrue(m.hasPotionEffect(PotionEffectType.POISON));
        swap(false);
        assertTrue(displays(Material.MAGMA_BLOCK) > 10, "Greek fire lights the pool");
        h.tick(3);
        LivingEntity netted = mob(-1.5, 2.5);
        swap(true);
        assertEquals(1, displays(Material.TARGET), "net trap");
        h.tick(1);
        netted.teleport(new Location(h.world, 3, 64, 3));
        h.tick(1);
        assertEquals(-1.5, netted.getLocation().getX(), 1e-9, "the net holds");
        LivingEntity flank = mob(2.5, 0.5);
        swap(true);
        assertEquals(5, count(Minecart.class), "cactus rush");
        h.tick(62);
        assertEquals(0, count(Minecart.class));
        assertTrue(flank.getHealth() < 1000);
        swap(true);
        assertTrue(refused("BoilingOil"));
        h.tick(420);
        assertEquals(0, count(ArmorStand.class) + count(BlockDisplay.class));
    }
    @Test
    void tntRushThenShellDrift() throws Exception {
        sapper(29315, 4);
        click(Action.LEFT_CLICK_AIR, true);
        assertEquals(1, count(Minecart.class), "TNT cart");
        h.tick(7);
        assertEquals(1000, m.getHealth());
        click(Action.LEFT_CLICK_AIR, true);
        assertEquals(2, count(ArmorStand.class), "shell cannon");
        assertTrue(lost(9) > 0, "first shell line");
        assertEquals(1, count(FallingBlock.class));
        h.tick(40);
        assertEquals(0, count(Minecart.class), "the cart went off");
        click(Action.LEFT_CLICK_AIR, true);
        assertTrue(refused("TntRush"));
        h.tick(200);
        assertEquals(0, count(ArmorStand.class) + count(FallingBlock.class));
    }

    @Test
    void tacticalWithdrawalDetonatesBurstsBouldersWhereTheyAreAndLeaps() throws Exception {
        sapper(0, 0);
        Player ally = h.join("Alex");
        h.command(p, "party create siege");
        h.command(ally, "party join siege");
        ally.teleport(new Location(h.world, 1.5, 64, 0.5));
        m.teleport(new Location(h.world, 0.5, 64, 7.2));
        click(Action.RIGHT_CLICK_AIR, false);
        h.tick(9);
        assertEquals(1, count(Snowball.class), "a boulder in flight");
        LivingEntity close = mob(0.5, -1.5);
        // The right-click locks left-click skills for 8 ticks and 350 ms.
        Thread.sleep(400);
        click(Action.LEFT_CLICK_AIR, false);
        assertEquals(0, count(ArmorStand.class) + count(Snowball.class), "deployables detonated");
        assertEquals(4, slowness(m), "the boulder burst where it flew");
        assertTrue(close.getHealth() < 1000, "the caster's blast");
        assertEquals(ally.getAttribute(Attribute.MAX_HEALTH).getValue(), ally.getHealth(), "allies are spared");
        assertEquals(0.45, p.getVelocity().getY(), 1e-9);
        click(Action.LEFT_CLICK_AIR, false);
        assertTrue(refused("TacticalWithdrawal"));
    }

    @Test
    void bombardmentThenGrandBattery() throws Exception {
        sapper(155015);
        Player ally = h.join("Alex");
        h.command(p, "party create siege");
        h.command(ally, "party join siege");
        ally.teleport(new Location(h.world, 3, 64, 3));
        assertTrue(hotbar(3).isCancelled());
        assertEquals(6, count(ArmorStand.class), "three field cannons");
        assertEquals(1, count(Snowball.class), "the great shell");
        assertTrue(lost(21) > 0);
        hotbar(3);
        assertTrue(refused("Bombardment"));
        assertTrue(hotbar(4).isCancelled());
        assertEquals(9, count(ArmorStand.class), "and the battery");
        h.tick(5);
        assertTrue(m.hasPotionEffect(PotionEffectType.GLOWING) && m.hasPotionEffect(PotionEffectType.WEAKNESS));
        assertEquals(0.05, ally.getVelocity().getY(), 1e-9, "the zone shakes players nearby");
        h.tick(100);
        assertEquals(ally.getAttribute(Attribute.MAX_HEALTH).getValue(), ally.getHealth(), "allies are spared");
        hotbar(4);
        assertTrue(refused("GrandBattery"));
        h.tick(600);
        assertEquals(0, count(ArmorStand.class) + count(Snowball.class));
    }

    @Test
    void fieldworksRaisesShovelMeleeHits() throws Exception {
        sapper(0, 7);
        EntityDamageByEntityEvent hit = h.fire(new EntityDamageByEntityEvent(p, m, DamageCause.ENTITY_ATTACK, 5));
        assertEquals(5 * 1.06 * 1.022, hit.getDamage(), 1e-9);
        p.getInventory().setItemInMainHand(new ItemStack(Material.IRON_SWORD));
        assertEquals(5, h.fire(new EntityDamageByEntityEvent(p, m, DamageCause.ENTITY_ATTACK, 5)).getDamage(), 1e-9);
    }

    @Test
    void shovelMakesNoPathsAndKeepsItsDurability() throws Exception {
        sapper(0);
        ItemStack shovel = p.getInventory().getItemInMainHand();
        PlayerInteractEvent onGrass = h.fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, shovel,
                h.world.getBlockAt(0, 63, 2), org.bukkit.block.BlockFace.UP));
        assertTrue(onGrass.isCancelled());
        assertTrue(h.fire(new PlayerItemDamageEvent(p, shovel, 1)).isCancelled());
        assertFalse(h.fire(new PlayerItemDamageEvent(p, new ItemStack(Material.IRON_SWORD), 1)).isCancelled());
    }

    private long refusals(String name) {
        return p.getReceivedMessages().stream().filter(s -> s.contains(name + " is on cooldown")).count();
    }

    @Test
    void followUpsNeedTheirProficiencyAndOpenWindow() throws Exception {
        sapper(0, 0, 1);
        click(Action.RIGHT_CLICK_AIR, false);
        h.tick(10);
        click(Action.RIGHT_CLICK_AIR, false);
        assertEquals(1, refusals("Catapult"), "no brace at proficiency 0");
        assertFalse(hotbar(3).isCancelled(), "no Bombardment at proficiency 0");
        assertEquals(2, count(ArmorStand.class));
        h.stop();
        sapper(29315, 0, 1);
        h.command(p, "rpg");
        h.click(p, 28, ClickType.LEFT);
        assertEquals("TacticalWithdrawal Boost II(Locked)", org.bukkit.ChatColor.stripColor(
                p.getOpenInventory().getTopInventory().getItem(23).getItemMeta().getDisplayName()));
        p.closeInventory();
        click(Action.RIGHT_CLICK_AIR, false);
        h.tick(3);
        click(Action.RIGHT_CLICK_AIR, false);
        assertEquals(1, refusals("Catapult"), "the brace window opens 6 ticks after the cast");
        h.tick(7);
        click(Action.RIGHT_CLICK_AIR, false);
        assertEquals(1, refusals("Catapult"), "brace");
        h.tick(8);
        click(Action.RIGHT_CLICK_AIR, false);
        assertEquals(2, refusals("Catapult"), "no barrage at proficiency 1");
        assertFalse(hotbar(4).isCancelled(), "no Grand Battery at proficiency 1");
        click(Action.RIGHT_CLICK_AIR, true);
        h.tick(62);
        click(Action.RIGHT_CLICK_AIR, true);
        assertEquals(1, refusals("Springald"), "the Spring Rip window closed after 55 ticks");
        assertEquals(0, count(BlockDisplay.class));
    }

    @Test
    void classChangeAndQuitCleanUp() throws Exception {
        sapper(155015, 0, 2, 3);
        hotbar(3);
        click(Action.RIGHT_CLICK_AIR, false);
        swap(true);
        h.tick(5);
        h.command(p, "rpg");
        h.click(p, 27, ClickType.LEFT);
        h.click(p, 0, ClickType.LEFT);
        assertEquals(0, count(ArmorStand.class) + count(BlockDisplay.class) + count(Snowball.class));
        h.tick(10);
        assertEquals(0, lost(40), "the turrets stopped");
        assertFalse(h.fire(new PlayerItemDamageEvent(p, p.getInventory().getItemInMainHand(), 1)).isCancelled());
        h.command(p, "rpg");
        h.click(p, 27, ClickType.LEFT);
        h.click(p, 29, ClickType.LEFT);
        swap(false);
        assertEquals(1, count(ArmorStand.class), "Greek fire projector");
        h.quit(p);
        assertEquals(0, count(ArmorStand.class));
    }
}
