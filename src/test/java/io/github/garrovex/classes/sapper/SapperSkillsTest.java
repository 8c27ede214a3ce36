/*
 * Exercises the Sapper on a fresh test server. Setup gives a level-50 player the given proficiency
 * experience, picks class slot 29 and buys one point in each listed skill tile. It then hands over
 * an iron shovel and places a monster four blocks ahead. Tests cast with clicks, hand swaps and
 * sneaking hotbar keys, advance ticks and measure damage with lost(). They also check slowness
 * amplifiers, counts of spawned entity types and cooldown refusals, following every deployable
 * until it despawns. The last tests cover proficiency gates, shovel-only bonuses and cleanup on
 * class change and quit.
 */
package io.github.garrovex.classes.sapper;

import static io.github.garrovex.classes.ClassTestSupport.click;
import static io.github.garrovex.classes.ClassTestSupport.count;
import static io.github.garrovex.classes.ClassTestSupport.formParty;
import static io.github.garrovex.classes.ClassTestSupport.hotbarWhileSneaking;
import static io.github.garrovex.classes.ClassTestSupport.monster;
import static io.github.garrovex.classes.ClassTestSupport.openSkills;
import static io.github.garrovex.classes.ClassTestSupport.pickClass;
import static io.github.garrovex.classes.ClassTestSupport.refused;
import static io.github.garrovex.classes.ClassTestSupport.spendOnePointPerTile;
import static io.github.garrovex.classes.ClassTestSupport.swap;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import harness.Harness;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.BlockDisplay;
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
        // Skips cleanup when setup failed before a harness existed. The follow-up test also stops
        // h itself before building a second one.
        if (h != null) h.stop();
    }

    /** A Sapper holding a shovel, with the proficiency experience and one point in each tile slot. */
    private void sapper(int exp, int... tiles) throws Exception {
        h = Harness.fresh();
        p = h.join("Steve");
        p.setLevel(50);
        // Experience is applied before the class is picked; zero skips the event entirely.
        if (exp > 0) h.fire(new PlayerExpChangeEvent(p, exp));
        pickClass(h, p, 29);
        openSkills(h, p);
        // With no tiles given, as in the Bombardment test, the helper gets an empty array and buys
        // nothing.
        spendOnePointPerTile(h, p, tiles);
        p.closeInventory();
        p.getInventory().setItemInMainHand(new ItemStack(Material.IRON_SHOVEL));
        // Monsters start at 1000 health, which the exact 1000 checks below rely on.
        m = monster(h, 0.5, 4);
    }

    /** Health the mob loses over the ticks. */
    private double lost(int ticks) {
        // Positive when the mob was hurt during the ticks and negative if it healed; most tests
        // only require it above 0.
        double before = m.getHealth();
        h.tick(ticks);
        return before - m.getHealth();
    }

    private int slowness(LivingEntity e) {
        // Returns the Slowness amplifier, or -1 when the effect is absent. An assertion such as 3
        // therefore checks both presence and strength; amplifier 3 is Slowness IV.
        return e.hasPotionEffect(PotionEffectType.SLOWNESS) ? e.getPotionEffect(PotionEffectType.SLOWNESS).getAmplifier() : -1;
    }

    @Test
    void catapultThenBraceThenSiegeBarrage() throws Exception {
        sapper(155015, 0);
        click(h, p, Action.RIGHT_CLICK_AIR, false);
        assertTrue(count(h, ArmorStand.class) >= 2, "catapult and its part");
        assertTrue(lost(11) > 0, "boulders burst at the monster");
        // Between volleys (ticks 11 to 20) only the brace can hit.
        click(h, p, Action.RIGHT_CLICK_AIR, false);
        // The second right-click inside the window casts the brace, which hits within 7 ticks.
        assertTrue(lost(7) > 0, "brace");
        click(h, p, Action.RIGHT_CLICK_AIR, false);
        assertTrue(count(h, Snowball.class) >= 5, "barrage shards");
        assertTrue(lost(1) > 0);
        // The barrage's suppression applies Slowness amplifier 3.
        assertEquals(3, slowness(m), "barrage suppresses");
        // Three casts fit the chain without a refusal; the fourth right-click is the first to hit
        // the cooldown.
        assertFalse(refused(p, "Catapult"));
        click(h, p, Action.RIGHT_CLICK_AIR, false);
        assertTrue(refused(p, "Catapult"));
        // 150 ticks clears the catapult, its part and every shard.
        h.tick(150);
        assertEquals(0, count(h, ArmorStand.class) + count(h, Snowball.class));
    }
    @Test
    void springaldThenSpringRipThenPiercingSalvo() throws Exception {
        sapper(155015, 1);
        // A second monster at x -0.7, off the line from the caster to the first one, shows the
        // bolts target only the nearest monster.
        LivingEntity side = monster(h, -0.7, 5);
        click(h, p, Action.RIGHT_CLICK_AIR, true);
        assertEquals(1, count(h, ArmorStand.class));
        assertTrue(lost(7) > 0, "bolts aim at the nearest monster");
        assertEquals(1000, side.getHealth(), "off the bolt line");
        click(h, p, Action.RIGHT_CLICK_AIR, true);
        // Spring Rip raises a stake line of more than 30 block displays, which reaches the side
        // monster after 8 ticks.
        assertTrue(count(h, BlockDisplay.class) > 30, "steel stake line");
        h.tick(8);
        assertTrue(side.getHealth() < 1000, "stakes erupt");
        assertTrue(slowness(side) >= 1, "and slow");
        h.tick(9);
        click(h, p, Action.RIGHT_CLICK_AIR, true);
        assertEquals(3, slowness(m), "piercing salvo");
        click(h, p, Action.RIGHT_CLICK_AIR, true);
        assertTrue(refused(p, "Springald"));
        h.tick(150);
        assertEquals(0, count(h, ArmorStand.class) + count(h, BlockDisplay.class));
    }

    @Test
    void greekFireThenWashThenBlazeWeave() throws Exception {
        sapper(155015, 2);
        // The monsters at z 11.1 and z 12.3 mark the reach of each stage: the spray reaches
        // neither, the wash reaches the first and the weave reaches both.
        LivingEntity far = monster(h, 0.5, 11.1);
        LivingEntity farther = monster(h, 0.5, 12.3);
        swap(h, p, false);
        assertEquals(1, count(h, ArmorStand.class), "projector");
        assertTrue(lost(11) > 0, "spray");
        assertEquals(1000, far.getHealth(), "past the spray");
        swap(h, p, false);
        h.tick(16);
        assertTrue(far.getHealth() < 1000, "the wash reaches further");
        assertEquals(1000, farther.getHealth());
        swap(h, p, false);
        h.tick(20);
        assertTrue(farther.getHealth() < 1000, "the weave reaches further still");
        assertTrue(farther.getFireTicks() > 0);
        swap(h, p, false);
        assertTrue(refused(p, "GreekFire"));
        h.tick(400);
        assertEquals(0, count(h, ArmorStand.class));
    }
    /**
     * Counts the block displays showing the given block, so vat, oil, fire and net pieces can be
     * told apart.
     */
    private long displays(Material block) {
        return h.world.getEntities().stream()
                .filter(e -> e instanceof BlockDisplay d && d.getBlock().getMaterial() == block).count();
    }

    @Test
    void boilingOilIgnitedThenNetTrapThenCactusRush() throws Exception {
        sapper(155015, 2, 3);
        swap(h, p, true);
        // Boiling Oil makes one cauldron display and more than 20 black concrete pool displays,
        // then slows the mob at amplifier 5 and poisons it.
        assertTrue(displays(Material.CAULDRON) == 1 && displays(Material.BLACK_CONCRETE) > 20, "vat and oil pool");
        assertTrue(lost(1) > 0);
        assertEquals(5, slowness(m));
        assertTrue(m.hasPotionEffect(PotionEffectType.POISON));
        // A non-sneaking swap casts Greek Fire, which lights the pool and turns it into magma
        // displays.
        swap(h, p, false);
        assertTrue(displays(Material.MAGMA_BLOCK) > 10, "Greek fire lights the pool");
        h.tick(3);
        LivingEntity netted = monster(h, -1.5, 2.5);
        swap(h, p, true);
        assertEquals(1, displays(Material.TARGET), "net trap");
        h.tick(1);
        // The netted monster is moved to (3, 3); one tick later it is back at x -1.5, held by the
        // net.
        netted.teleport(new Location(h.world, 3, 64, 3));
        h.tick(1);
        assertEquals(-1.5, netted.getLocation().getX(), 1e-9, "the net holds");
        LivingEntity flank = monster(h, 2.5, 0.5);
        swap(h, p, true);
        // Cactus Rush sends five minecarts, which are all gone within 62 ticks after hitting the
        // flanking monster.
        assertEquals(5, count(h, Minecart.class), "cactus rush");
        h.tick(62);
        assertEquals(0, count(h, Minecart.class));
        assertTrue(flank.getHealth() < 1000);
        swap(h, p, true);
        assertTrue(refused(p, "BoilingOil"));
        // 420 ticks lets every display and armor stand from these casts expire.
        h.tick(420);
        assertEquals(0, count(h, ArmorStand.class) + count(h, BlockDisplay.class));
    }
    @Test
    void tntRushThenShellDrift() throws Exception {
        // Proficiency 1 experience with only tile 4 bought.
        sapper(29315, 4);
        click(h, p, Action.LEFT_CLICK_AIR, true);
        assertEquals(1, count(h, Minecart.class), "TNT cart");
        h.tick(7);
        // Seven ticks in, the TNT cart has not reached the monster yet.
        assertEquals(1000, m.getHealth());
        click(h, p, Action.LEFT_CLICK_AIR, true);
        assertEquals(2, count(h, ArmorStand.class), "shell cannon");
        assertTrue(lost(9) > 0, "first shell line");
        // The shell cannon adds two armor stands and one falling block shell.
        assertEquals(1, count(h, FallingBlock.class));
        h.tick(40);
        // 40 ticks later the cart has gone off and is removed.
        assertEquals(0, count(h, Minecart.class), "the cart went off");
        click(h, p, Action.LEFT_CLICK_AIR, true);
        assertTrue(refused(p, "TntRush"));
        h.tick(200);
        assertEquals(0, count(h, ArmorStand.class) + count(h, FallingBlock.class));
    }

    @Test
    void tacticalWithdrawalDetonatesBurstsBouldersWhereTheyAreAndLeaps() throws Exception {
        // Proficiency 0 with only the catapult bought; Tactical Withdrawal itself needs no
        // proficiency.
        sapper(0, 0);
        Player ally = h.join("Alex");
        formParty(h, "siege", p, ally);
        ally.teleport(new Location(h.world, 1.5, 64, 0.5));
        // The mob is moved to z 7.2 so a boulder is still in flight when the withdrawal detonates
        // it.
        m.teleport(new Location(h.world, 0.5, 64, 7.2));
        click(h, p, Action.RIGHT_CLICK_AIR, false);
        h.tick(9);
        assertEquals(1, count(h, Snowball.class), "a boulder in flight");
        LivingEntity close = monster(h, 0.5, -1.5);
        // The right-click locks left-click skills for 8 ticks and 350 ms.
        Thread.sleep(400);
        click(h, p, Action.LEFT_CLICK_AIR, false);
        assertEquals(0, count(h, ArmorStand.class) + count(h, Snowball.class), "deployables detonated");
        // The boulder bursts where it is, giving the far mob Slowness amplifier 4.
        assertEquals(4, slowness(m), "the boulder burst where it flew");
        assertTrue(close.getHealth() < 1000, "the caster's blast");
        assertEquals(ally.getAttribute(Attribute.MAX_HEALTH).getValue(), ally.getHealth(), "allies are spared");
        // The leap sets the caster's vertical velocity to exactly 0.45.
        assertEquals(0.45, p.getVelocity().getY(), 1e-9);
        click(h, p, Action.LEFT_CLICK_AIR, false);
        assertTrue(refused(p, "TacticalWithdrawal"));
    }

    @Test
    void bombardmentThenGrandBattery() throws Exception {
        // No tiles are bought; both ultimates come from sneaking hotbar keys 3 and 4.
        sapper(155015);
        Player ally = h.join("Alex");
        formParty(h, "siege", p, ally);
        ally.teleport(new Location(h.world, 3, 64, 3));
        assertTrue(hotbarWhileSneaking(h, p, 3).isCancelled());
        // Bombardment places three field cannons of two armor stands each, six in all, plus one
        // great shell, and its burst adds three more for twelve.
        assertEquals(6, count(h, ArmorStand.class), "three field cannons");
        assertEquals(1, count(h, Snowball.class), "the great shell");
        assertTrue(lost(21) > 0);
        assertEquals(12, count(h, ArmorStand.class), "the burst deploys three more cannons");
        hotbarWhileSneaking(h, p, 3);
        assertTrue(refused(p, "Bombardment"));
        assertTrue(hotbarWhileSneaking(h, p, 4).isCancelled());
        // Grand Battery adds three armor stands, bringing the count to 15.
        assertEquals(15, count(h, ArmorStand.class), "and the battery");
        h.tick(5);
        assertTrue(m.hasPotionEffect(PotionEffectType.GLOWING) && m.hasPotionEffect(PotionEffectType.WEAKNESS));
        // The zone gives nearby players, allies included, an upward velocity of 0.05 without
        // hurting them.
        assertEquals(0.05, ally.getVelocity().getY(), 1e-9, "the zone shakes players nearby");
        h.tick(100);
        assertEquals(ally.getAttribute(Attribute.MAX_HEALTH).getValue(), ally.getHealth(), "allies are spared");
        hotbarWhileSneaking(h, p, 4);
        assertTrue(refused(p, "GrandBattery"));
        // After 600 ticks every cannon, battery and shell is gone.
        h.tick(600);
        assertEquals(0, count(h, ArmorStand.class) + count(h, Snowball.class));
    }

    @Test
    void fieldworksRaisesShovelMeleeHits() throws Exception {
        sapper(0, 7);
        EntityDamageByEntityEvent hit = h.fire(new EntityDamageByEntityEvent(p, m, DamageCause.ENTITY_ATTACK, 5));
        // Fieldworks scales only shovel melee hits: 5 × 1.06 × 1.022 = 5.4166; the same hit with a
        // sword stays 5.
        assertEquals(5 * 1.06 * 1.022, hit.getDamage(), 1e-9);
        p.getInventory().setItemInMainHand(new ItemStack(Material.IRON_SWORD));
        assertEquals(5, h.fire(new EntityDamageByEntityEvent(p, m, DamageCause.ENTITY_ATTACK, 5)).getDamage(), 1e-9);
    }

    @Test
    void shovelMakesNoPathsAndKeepsItsDurability() throws Exception {
        sapper(0);
        ItemStack shovel = p.getInventory().getItemInMainHand();
        // A right-click on the block below the caster, top face, is cancelled, so the shovel makes
        // no path.
        PlayerInteractEvent onGrass = h.fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, shovel,
                h.world.getBlockAt(0, 63, 2), org.bukkit.block.BlockFace.UP));
        assertTrue(onGrass.isCancelled());
        // Durability loss is cancelled for the shovel but not for a sword.
        assertTrue(h.fire(new PlayerItemDamageEvent(p, shovel, 1)).isCancelled());
        assertFalse(h.fire(new PlayerItemDamageEvent(p, new ItemStack(Material.IRON_SWORD), 1)).isCancelled());
    }

    private long refusals(String name) {
        // Counts cooldown messages for one skill, so a test can tell which click was refused.
        return p.getReceivedMessages().stream().filter(s -> s.contains(name + " is on cooldown")).count();
    }

    @Test
    void followUpsNeedTheirProficiencyAndOpenWindow() throws Exception {
        sapper(0, 0, 1);
        click(h, p, Action.RIGHT_CLICK_AIR, false);
        h.tick(10);
        // At tick 10 the brace window would be open, but at proficiency 0 the click is refused.
        click(h, p, Action.RIGHT_CLICK_AIR, false);
        assertEquals(1, refusals("Catapult"), "no brace at proficiency 0");
        assertFalse(hotbarWhileSneaking(h, p, 3).isCancelled(), "no Bombardment at proficiency 0");
        // Only the catapult and its part stand; no Bombardment cannons were added.
        assertEquals(2, count(h, ArmorStand.class));
        h.stop();
        // A second harness at proficiency 1 with the same tiles.
        sapper(29315, 0, 1);
        h.command(p, "rpg");
        h.click(p, 28, ClickType.LEFT);
        // In the rpg window opened through slot 28, the tile in slot 23 shows as locked.
        assertEquals("TacticalWithdrawal Boost II(Locked)", org.bukkit.ChatColor.stripColor(
                p.getOpenInventory().getTopInventory().getItem(23).getItemMeta().getDisplayName()));
        p.closeInventory();
        click(h, p, Action.RIGHT_CLICK_AIR, false);
        h.tick(3);
        // Three ticks after the cast is too early for the brace, so this click is the first
        // refusal.
        click(h, p, Action.RIGHT_CLICK_AIR, false);
        assertEquals(1, refusals("Catapult"), "the brace window opens 6 ticks after the cast");
        h.tick(7);
        // Ten ticks after the cast the brace is accepted, and the refusal count stays 1.
        click(h, p, Action.RIGHT_CLICK_AIR, false);
        assertEquals(1, refusals("Catapult"), "brace");
        h.tick(8);
        // The next click would be the barrage, but proficiency 1 refuses it.
        click(h, p, Action.RIGHT_CLICK_AIR, false);
        assertEquals(2, refusals("Catapult"), "no barrage at proficiency 1");
        assertFalse(hotbarWhileSneaking(h, p, 4).isCancelled(), "no Grand Battery at proficiency 1");
        click(h, p, Action.RIGHT_CLICK_AIR, true);
        // 62 ticks is past the 55-tick Spring Rip window, so the next sneaking click is refused
        // and raises no stake line.
        h.tick(62);
        click(h, p, Action.RIGHT_CLICK_AIR, true);
        assertEquals(1, refusals("Springald"), "the Spring Rip window closed after 55 ticks");
        assertEquals(0, count(h, BlockDisplay.class));
    }

    @Test
    void classChangeAndQuitCleanUp() throws Exception {
        sapper(155015, 0, 2, 3);
        // Bombardment, Catapult and Boiling Oil are all deployed before the class change.
        hotbarWhileSneaking(h, p, 3);
        click(h, p, Action.RIGHT_CLICK_AIR, false);
        swap(h, p, true);
        h.tick(5);
        // Picking class slot 0 clears every armor stand, display and snowball, and the turrets
        // deal nothing over the next 40 ticks.
        pickClass(h, p, 0);
        assertEquals(0, count(h, ArmorStand.class) + count(h, BlockDisplay.class) + count(h, Snowball.class));
        h.tick(10);
        assertEquals(0, lost(40), "the turrets stopped");
        // Off the class, shovel durability is no longer kept.
        assertFalse(h.fire(new PlayerItemDamageEvent(p, p.getInventory().getItemInMainHand(), 1)).isCancelled());
        pickClass(h, p, 29);
        swap(h, p, false);
        assertEquals(1, count(h, ArmorStand.class), "Greek fire projector");
        // Quitting removes the freshly placed Greek Fire projector.
        h.quit(p);
        assertEquals(0, count(h, ArmorStand.class));
    }
}
