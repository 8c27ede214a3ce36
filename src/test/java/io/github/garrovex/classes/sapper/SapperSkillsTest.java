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
}
