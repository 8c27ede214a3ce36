/*
 * Shared steps for class tests driven through the test Harness. They open windows with /rpg and
 * slot clicks, fire Bukkit events the way a player's input would, and measure monsters. Slot
 * numbers mirror the Utilities window, where 27 is Classes and 28 is Skills, and slot 31 is Back
 * in a skills window. The measuring helpers assume a monster with 1000 health and reset it after
 * each reading, so they can be called again on the same target.
 */
package io.github.garrovex.classes;

import static org.junit.jupiter.api.Assertions.assertTrue;

import harness.Harness;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.ItemStack;

/** Steps the class tests share: picking a class as a player, monsters, inputs and measures. */
public final class ClassTestSupport {
    /** The skill tiles of a class window that take a point (slot 6 is not one). */
    public static final int[] SKILL_TILES = {0, 1, 2, 3, 4, 5, 7};

    /**
     * Static helpers only; never instantiated.
     */
    private ClassTestSupport() {
    }

    /** /rpg, Classes, then the class's slot. */
    public static void pickClass(Harness h, Player p, int classSlot) {
        h.command(p, "rpg");
        // Slot 27 of the Utilities window is the Classes entry.
        h.click(p, 27, ClickType.LEFT);
        h.click(p, classSlot, ClickType.LEFT);
    }

    /** /rpg, then Skills; the first open is redrawn on the next tick. */
    public static void openSkills(Harness h, Player p) {
        h.command(p, "rpg");
        h.click(p, 28, ClickType.LEFT);
        // One tick lets the redraw happen before the test reads any tile.
        h.tick(1);
    }

    /** Picks the class, opens its skills window and spends one point on each skill tile. */
    public static void chooseClassWithOnePointPerSkill(Harness h, Player p, int classSlot) {
        pickClass(h, p, classSlot);
        openSkills(h, p);
        spendOnePointPerTile(h, p, SKILL_TILES);
    }

    /**
     * At the level, picks the class with one point per skill, earns the proficiency experience and
     * holds the weapon.
     */
    public static void equipClass(Harness h, Player p, int level, int classSlot, int proficiencyExp, ItemStack weapon) {
        // Set before the class is picked, so the skills window starts with this many points.
        p.setLevel(level);
        chooseClassWithOnePointPerSkill(h, p, classSlot);
        // Zero or less fires no event.
        if (proficiencyExp > 0) h.fire(new PlayerExpChangeEvent(p, proficiencyExp));
        p.getInventory().setItemInMainHand(weapon);
    }

    /** One left click, so one point, on each tile of the open skills window. */
    public static void spendOnePointPerTile(Harness h, Player p, int... tiles) {
        for (int slot : tiles) h.click(p, slot, ClickType.LEFT);
    }

    /** The lore of a tile of the open window, colours stripped, lines joined by '|'. */
    public static String lore(Player p, int slot) {
        // Joined with | so assertions can match a prefix such as LV.1|.
        return ChatColor.stripColor(String.join("|", p.getOpenInventory().getTopInventory().getItem(slot).getItemMeta().getLore()));
    }

    /** The leader creates the party and the member joins it. */
    public static void formParty(Harness h, String party, Player leader, Player member) {
        // The leader must not already be in a party, or create is refused and the join is then
        // refused too.
        h.command(leader, "party create " + party);
        h.command(member, "party join " + party);
    }

    /** A zombie-typed monster at (x, 64, z) with 1000 health. */
    public static LivingEntity monster(Harness h, double x, double z) {
        return monster(h, x, z, 1000);
    }

    public static LivingEntity monster(Harness h, double x, double z, double health) {
        LivingEntity monster = h.spawn(new Location(h.world, x, 64, z), LivingEntity.class);
        // The maximum is raised first because Bukkit rejects setHealth above the current maximum.
        monster.getAttribute(Attribute.MAX_HEALTH).setBaseValue(health);
        monster.setHealth(health);
        return monster;
    }

    /** Clicks the air or a block with the main-hand item. */
    public static PlayerInteractEvent click(Harness h, Player p, Action action) {
        // No clicked block or face is passed, matching a click in the air.
        return h.fire(new PlayerInteractEvent(p, action, p.getInventory().getItemInMainHand(), null, null));
    }

    public static PlayerInteractEvent click(Harness h, Player p, Action action, boolean sneak) {
        // Sneaking stays set after the call, so later inputs see it unless it is reset.
        p.setSneaking(sneak);
        return click(h, p, action);
    }

    /** A right click in the air, or a left one. */
    public static PlayerInteractEvent clickAir(Harness h, Player p, boolean right) {
        return click(h, p, right ? Action.RIGHT_CLICK_AIR : Action.LEFT_CLICK_AIR);
    }

    /** Presses the swap-hands key with the main-hand item. */
    public static PlayerSwapHandItemsEvent swap(Harness h, Player p) {
        return h.fire(new PlayerSwapHandItemsEvent(p, p.getInventory().getItemInMainHand(), null));
    }

    public static PlayerSwapHandItemsEvent swap(Harness h, Player p, boolean sneak) {
        p.setSneaking(sneak);
        return swap(h, p);
    }

    /** Sneaks and moves from hotbar slot 0 to the slot (3 and 4 are the ultimates). */
    public static PlayerItemHeldEvent hotbarWhileSneaking(Harness h, Player p, int slot) {
        p.setSneaking(true);
        // The previous slot is fixed at 0, whatever the player actually holds.
        return h.fire(new PlayerItemHeldEvent(p, 0, slot));
    }

    /** Health a 1000-health monster lost since the last call, after the ticks; sets it back to 1000. */
    public static double dealt(Harness h, LivingEntity monster, int ticks) {
        h.tick(ticks);
        // Example: 940 health left after the ticks gives 60, and the monster is healed back to
        // 1000 for the next reading.
        double dealt = 1000 - monster.getHealth();
        monster.setHealth(1000);
        return dealt;
    }

    /** Whether a hold puts the monster back where it stood on the next tick. */
    public static boolean held(Harness h, LivingEntity monster) {
        Location at = monster.getLocation();
        // Shifted 0.4 blocks along X; only an exact return to the old X counts as held.
        monster.teleport(at.clone().add(0.4, 0, 0));
        h.tick(1);
        boolean back = monster.getLocation().getX() == at.getX();
        // Put back so later measures start from the original spot.
        monster.teleport(at);
        return back;
    }

    /** Three inputs in a row: the base skill, then its two follow-ups, each taking health off the monster. */
    public static void chainHits(Harness h, Player p, LivingEntity monster, int ticksBetween, Runnable input) {
        for (int i = 0; i < 3; i++) {
            double before = monster.getHealth();
            input.run();
            h.tick(ticksBetween);
            // Each of the three inputs must lower health within ticksBetween; the failure text
            // lists the player's messages.
            assertTrue(monster.getHealth() < before, "input " + i + " " + p.getReceivedMessages());
        }
        // Any message at all, such as a cooldown notice, fails the chain.
        assertTrue(p.getReceivedMessages().isEmpty(), p.getReceivedMessages().toString());
    }

    public static long count(Harness h, Class<? extends Entity> type) {
        // isInstance also counts subtypes, so counting Entity counts every entity in the world.
        return h.world.getEntities().stream().filter(type::isInstance).count();
    }

    /** Whether the player was told the skill is on cooldown (English). */
    public static boolean refused(Player p, String skill) {
        // A substring test, so only the English notice matches.
        return p.getReceivedMessages().stream().anyMatch(m -> m.contains(skill + " is on cooldown"));
    }
}
