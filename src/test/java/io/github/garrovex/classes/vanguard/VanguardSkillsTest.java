package io.github.garrovex.classes.vanguard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import harness.Harness;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.TextDisplay;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A Vanguard (class 27, spear) casting through the running plug-in's listeners. */
class VanguardSkillsTest {
    private static final int TIER_1 = 29315, TIER_2 = 155015;
    private Harness h;

    @AfterEach
    void stop() {
        if (h != null) h.stop();
    }

    /** Picks the class, spends one point on each skill and Spear Discipline in the window, earns the experience. */
    private Player vanguard(String name, String locale, int exp) {
        Player p = h.join(name, locale);
        p.setLevel(7);
        pick(p);
        h.command(p, "rpg");
        h.click(p, 28, ClickType.LEFT);
        h.tick(1);
        for (int slot : new int[] {0, 1, 2, 3, 4, 5, 7}) h.click(p, slot, ClickType.LEFT);
        h.fire(new PlayerExpChangeEvent(p, exp));
        p.getInventory().setItemInMainHand(new ItemStack(Material.IRON_SPEAR));
        return p;
    }

    private void pick(Player p) {
        h.command(p, "rpg");
        h.click(p, 27, ClickType.LEFT);
        h.click(p, 27, ClickType.LEFT);
    }

    private LivingEntity mob(double x, double z) {
        LivingEntity m = h.spawn(new Location(h.world, x, 64, z), LivingEntity.class);
        m.getAttribute(Attribute.MAX_HEALTH).setBaseValue(1000);
        m.setHealth(1000);
        return m;
    }

    private void click(Player p, boolean right) {
        Action a = right ? Action.RIGHT_CLICK_AIR : Action.LEFT_CLICK_AIR;
        h.fire(new PlayerInteractEvent(p, a, p.getInventory().getItemInMainHand(), null, null));
    }

    private void swap(Player p) {
        h.fire(new PlayerSwapHandItemsEvent(p, p.getInventory().getItemInMainHand(), null));
    }

    /** Health lost since the last call, after the ticks. */
    private double dealt(LivingEntity m, int ticks) {
        h.tick(ticks);
        double d = 1000 - m.getHealth();
        m.setHealth(1000);
        return d;
    }

    /** Whether a hold puts the monster back where it stood on the next tick. */
    private boolean held(LivingEntity m) {
        Location at = m.getLocation();
        m.teleport(at.clone().add(0.4, 0, 0));
        h.tick(1);
        boolean back = m.getLocation().getX() == at.getX();
        m.teleport(at);
        return back;
    }

    private long count(Class<? extends Entity> type) {
        return h.world.getEntities().stream().filter(type::isInstance).count();
    }

    private String notice() {
        return h.world.getEntities().stream().filter(TextDisplay.class::isInstance).map(e -> ChatColor.stripColor(((TextDisplay) e).getText()))
                .findFirst().orElse("");
    }

    private double taken(Player p, LivingEntity from) {
        p.setHealth(20);
        p.damage(10, from);
        return 20 - p.getHealth();
    }

    @Test
    void phalanxJabBarragesThenRendAndRendIIDashOn() throws Exception {
        h = Harness.fresh();
        Player p = vanguard("Steve", "en_us", TIER_2);
        LivingEntity near = mob(0.5, 4.5);
        LivingEntity far = mob(0.5, 11);
        click(p, true);
        h.tick(2);
        assertTrue(p.isInvulnerable(), "invulnerable while channeling");
        assertFalse(near.hasAI(), "the cone super-holds");
        assertTrue(dealt(near, 2) > 0);
        click(p, true);
        assertTrue(dealt(near, 6) > 0);
        assertEquals(4.0, p.getLocation().getZ(), 0.1, "the rend dashes 3 blocks");
        assertEquals(0, dealt(far, 0));
        click(p, true);
        assertTrue(dealt(far, 20) > 0);
        assertFalse(far.hasAI());
        assertEquals(List.of(ChatColor.GREEN + "Class selected: Vanguard"), p.getReceivedMessages());
    }

    @Test
    void spearBraceQuakesThenSpearDriveAndFinisherFollow() throws Exception {
        h = Harness.fresh();
        Player p = vanguard("Steve", "en_us", TIER_2);
        LivingEntity m = mob(0.5, 3.5);
        p.setSneaking(true);
        click(p, false);
        h.tick(1);
        assertTrue(m.getVelocity().getZ() > 0 && m.getVelocity().getY() > 0, "the quake knocks forward and up");
        assertTrue(dealt(m, 2) > 0);
        click(p, false);
        assertTrue(dealt(m, 10) > 0);
        click(p, false);
        assertTrue(dealt(m, 0) > 0);
        assertTrue(held(m));
    }

    @Test
    void skeweringChargeSpinsThenChargeFollowAndSweepFollow() throws Exception {
        h = Harness.fresh();
        Player p = vanguard("Steve", "en_us", TIER_2);
        LivingEntity m = mob(0.5, 2.5);
        LivingEntity line = mob(0.5, 6.5);
        swap(p);
        assertTrue(dealt(m, 3) > 0);
        assertEquals(0, dealt(line, 0));
        swap(p);
        assertTrue(dealt(line, 9) > 0, "the follow strikes along a 7-block line");
        swap(p);
        assertTrue(dealt(m, 8) > 0);
        assertTrue(held(m));
    }

    @Test
    void rallyingCallBuffsThePartyAndEchoes() throws Exception {
        h = Harness.fresh();
        Player p = vanguard("Steve", "en_us", TIER_2);
        Player ally = h.join("Alex");
        Player stranger = h.join("Sam");
        stranger.teleport(new Location(h.world, 5.5, 64, -5.5));
        h.command(p, "party create knights");
        h.command(ally, "party join knights");
        LivingEntity m = mob(0.5, 2.5);
        p.setSneaking(true);
        swap(p);
        assertTrue(dealt(m, 0) > 0);
        for (Player buffed : new Player[] {p, ally}) {
            assertTrue(buffed.hasPotionEffect(PotionEffectType.SPEED) && buffed.hasPotionEffect(PotionEffectType.ABSORPTION));
        }
        assertFalse(stranger.hasPotionEffect(PotionEffectType.SPEED));
        ally.removePotionEffect(PotionEffectType.SPEED);
        assertEquals(0, dealt(m, 3));
        swap(p);
        assertTrue(dealt(m, 10) > 0);
        swap(p);
        assertTrue(dealt(m, 0) > 0);
        assertTrue(held(m));
        assertTrue(ally.hasPotionEffect(PotionEffectType.SPEED), "the second echo buffs again");
    }

    @Test
    void spearSweepCyclesItsHitsAndItsLastHitEnhancesTheMatchingSkill() throws Exception {
        h = Harness.fresh();
        Player p = vanguard("Steve", "en_us", 0);
        LivingEntity m = mob(0.5, 2.5);
        click(p, false);
        click(p, false);
        assertEquals("창 휘두르기 1/3", notice(), "a second click inside 8 ticks is ignored");
        assertTrue(dealt(m, 10) > 0);
        click(p, false);
        h.tick(1);
        assertEquals(0.24, m.getVelocity().getY(), 1e-9, "hit 2 lifts");
        assertTrue(dealt(m, 9) > 0);
        p.setVelocity(new Vector());
        click(p, false);
        assertEquals("창 휘두르기 3/3", notice());
        assertEquals(0.45, p.getVelocity().getY(), 1e-9, "hit 3 hops before the slam");
        h.tick(4);
        assertEquals(-0.5, p.getVelocity().getY(), 1e-9, "and drops");
        assertTrue(dealt(m, 4) > 0);
        h.tick(30);
        assertEquals(0, count(TextDisplay.class));
        p.setSneaking(true);
        click(p, false);
        assertEquals("선봉 강화 (1/3)", notice(), "hit 3 enhances the Spear Brace");
    }

    @Test
    void spearGuardStacksCutDamageTakenUntilTheyLapse() throws Exception {
        h = Harness.fresh();
        Player p = vanguard("Steve", "en_us", 0);
        LivingEntity m = mob(0.5, 2.5);
        assertEquals(10, taken(p, m), 1e-9);
        click(p, false);
        h.tick(10);
        p.setSneaking(true);
        swap(p);
        assertEquals(10, taken(p, m), 1e-9, "hit 1 does not enhance the Rallying Call");
        p.setSneaking(false);
        swap(p);
        assertEquals(8.4, taken(p, m), 1e-9, "16 % per stack");
        h.tick(120);
        assertEquals(10, taken(p, m), 1e-9);
    }

    @Test
    void risingSpearLaunchesThenAerialAndDiveFollow() throws Exception {
        h = Harness.fresh();
        Player p = vanguard("Steve", "en_us", TIER_2);
        LivingEntity m = mob(0.5, 2.5);
        p.setSneaking(true);
        click(p, true);
        assertEquals(0.42, p.getVelocity().getY(), 1e-9);
        h.tick(1);
        assertEquals(0.28, m.getVelocity().getY(), 1e-9, "the upper slash knocks up");
        assertTrue(dealt(m, 2) > 0);
        click(p, true);
        assertEquals(0.54, p.getVelocity().getY(), 1e-9);
        assertTrue(dealt(m, 6) > 0);
        click(p, true);
        assertEquals(-0.85 + 0.54, p.getVelocity().getY(), 1e-9, "the dive");
        assertTrue(dealt(m, 4) > 0);
        assertTrue(held(m));
    }

    @Test
    void spearDisciplineRaisesSpearMeleeAndAShieldInTheOffHandBlocksTheClass() throws Exception {
        h = Harness.fresh();
        Player p = vanguard("Steve", "en_us", 0);
        LivingEntity m = mob(0.5, 2.5);
        h.command(p, "rpg");
        h.click(p, 28, ClickType.LEFT);
        String card = ChatColor.stripColor(String.join("|", p.getOpenInventory().getTopInventory().getItem(7).getItemMeta().getLore()));
        double mult = Double.parseDouble(card.replaceAll(".*Melee X ([0-9.]+).*", "$1"));
        m.damage(10, p);
        assertEquals(10 * mult, dealt(m, 0), 0.051);
        p.getInventory().setItemInOffHand(new ItemStack(Material.SHIELD));
        m.damage(10, p);
        assertEquals(10, dealt(m, 0), 1e-9);
        click(p, true);
        assertEquals(0, dealt(m, 10));
    }

    @Test
    void ironPhalanxAndPiercingArrayRaiseTheirStructuresAndStrike() throws Exception {
        h = Harness.fresh();
        Player p = vanguard("Steve", "en_us", TIER_2);
        LivingEntity m = mob(0.5, 4.5);
        Player ally = h.join("Alex");
        h.command(p, "party create knights");
        h.command(ally, "party join knights");
        h.command(p, "rpg");
        h.click(p, 29, ClickType.LEFT);
        p.getInventory().setItemInMainHand(null);
        p.setSneaking(true);
        assertTrue(h.fire(new PlayerItemHeldEvent(p, 0, 3)).isCancelled());
        assertEquals(16, count(BlockDisplay.class), "eight iron pillars with caps");
        assertTrue(p.hasPotionEffect(PotionEffectType.ABSORPTION) && ally.hasPotionEffect(PotionEffectType.ABSORPTION));
        assertTrue(dealt(m, 100) > 0);
        assertEquals(0, count(BlockDisplay.class));
        h.fire(new PlayerItemHeldEvent(p, 0, 3));
        assertTrue(p.getReceivedMessages().get(p.getReceivedMessages().size() - 1).matches(".*IronPhalanx is on cooldown: 3[12]\\.\\ds"));
        assertTrue(h.fire(new PlayerItemHeldEvent(p, 0, 4)).isCancelled());
        assertEquals(1, count(ArmorStand.class));
        assertEquals(10, count(BlockDisplay.class), "a giant spear of ten shafts");
        assertTrue(dealt(m, 100) > 0);
        assertEquals(0, count(BlockDisplay.class) + count(ArmorStand.class));
    }

    @Test
    void followUpsNeedTheProficiencyAndAnOpenWindowAndCastsKeepTheirCooldown() throws Exception {
        h = Harness.fresh();
        Player novice = vanguard("Novice", "ko_kr", 0);
        click(novice, true);
        h.tick(3);
        click(novice, true);
        assertTrue(novice.getReceivedMessages().get(1).matches(".*포진찌르기 재사용 대기시간: 2\\.\\d초"), novice.getReceivedMessages().toString());
        novice.setSneaking(true);
        assertFalse(h.fire(new PlayerItemHeldEvent(novice, 0, 3)).isCancelled(), "Iron Phalanx needs proficiency 1");
        Player p = vanguard("Steve", "en_us", TIER_1);
        p.teleport(new Location(h.world, 20.5, 64, 0.5));
        click(p, true);
        click(p, true);
        assertTrue(p.getReceivedMessages().get(1).matches(".*PhalanxJab is on cooldown: 2\\.\\ds"), "the window opens 3 ticks later");
        h.tick(4);
        Thread.sleep(2600);
        click(p, true);
        h.tick(2);
        assertTrue(p.getLocation().getZ() < 2, "no 3-block Phalanx Rend dash once the window closed");
    }

    @Test
    void classChangeAndQuitClearWhatTheVanguardLeft() throws Exception {
        h = Harness.fresh();
        Player p = vanguard("Steve", "en_us", 0);
        LivingEntity m = mob(0.5, 2.5);
        ItemStack spear = p.getInventory().getItemInMainHand();
        assertTrue(h.fire(new PlayerItemDamageEvent(p, spear, 1)).isCancelled());
        assertFalse(h.fire(new PlayerItemDamageEvent(p, new ItemStack(Material.LEATHER_HELMET), 1)).isCancelled());
        click(p, false);
        h.tick(10);
        swap(p);
        assertEquals(8.4, taken(p, m), 1e-9);
        pick(p);
        assertEquals(0, count(TextDisplay.class));
        assertEquals(10, taken(p, m), 1e-9);
        click(p, false);
        assertEquals("창 휘두르기 1/3", notice(), "the combo starts over");
        m.setHealth(1000);
        h.quit(p);
        assertEquals(0, dealt(m, 20));
        assertEquals(0, count(TextDisplay.class));
        p = h.join("Steve");
        p.getInventory().setItemInMainHand(spear);
        h.tick(10);
        click(p, false);
        assertEquals("창 휘두르기 1/3", notice());
    }
}
