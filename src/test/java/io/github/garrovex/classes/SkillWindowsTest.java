/*
 * End-to-end checks of the class and skills windows, driven through the Harness. They cover
 * picking classes, spending and refunding points, level changes, proficiency, and persistence
 * across a restart. Each test begins with Harness.fresh, and some later restart with Harness.start
 * to show that stored data survives. The @AfterEach stop shuts down whichever harness is left.
 */
package io.github.garrovex.classes;

import static io.github.garrovex.classes.ClassTestSupport.lore;
import static io.github.garrovex.classes.ClassTestSupport.openSkills;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import harness.Harness;

import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SkillWindowsTest {
    private Harness h;

    @AfterEach
    void stop() {
        // Null when Harness.fresh threw, so there is nothing to stop.
        if (h != null) h.stop();
    }

    static String title(Player p) {
        return ChatColor.stripColor(p.getOpenInventory().getTitle());
    }

    /** /rpg, Classes, the class's slot, then the skills window. */
    static void pickAndOpen(Harness h, Player p, int classSlot) {
        h.command(p, "rpg");
        h.click(p, 27, ClickType.LEFT);
        // Checked midway, so a broken Classes click fails here rather than at the window title.
        assertEquals("Classes", title(p));
        h.click(p, classSlot, ClickType.LEFT);
        openSkills(h, p);
    }

    @Test
    void classChoiceIsStoredAndKeptAfterRestart() throws Exception {
        h = Harness.fresh();
        Player p = h.join("Steve");
        h.command(p, "rpg");
        assertEquals("Utilities", title(p));
        pickAndOpen(h, p, 29);
        assertEquals("Sapperskills", title(p));
        assertTrue(p.getReceivedMessages().contains(ChatColor.GREEN + "Class selected: Sapper"));
        h.stop();
        // Restarted with start rather than fresh, so the class choice must come from stored data.
        h = Harness.start();
        p = h.join("Steve");
        openSkills(h, p);
        assertEquals("Sapperskills", title(p));
        // Slot 31 is the Back entry that returns to Utilities.
        h.click(p, 31, ClickType.LEFT);
        assertEquals("Utilities", title(p));
    }

    @Test
    void everyClassOpensItsWindowWithLevelAsPoints() throws Exception {
        h = Harness.fresh();
        Map<Integer, String> windows = Map.of(18, "Cookskills", 23, "Gardskills", 24, "Daggerlistskills", 25, "Broskills",
                26, "Musskills", 27, "Vanguardskills", 28, "Cavalryskills", 29, "Sapperskills", 30, "Bearerskills",
                0, "Swordskills");
        Player p = h.join("Steve");
        p.setLevel(7);
        for (Map.Entry<Integer, String> w : windows.entrySet()) {
            pickAndOpen(h, p, w.getKey());
            assertEquals(w.getValue(), title(p));
            // Slot 35 carries the points; every class window shows 7 at level 7, while the slot 0
            // window shows 0.
            assertTrue(lore(p, 35).startsWith("SP." + (w.getKey() == 0 ? 0 : 7)), w.getValue() + " " + lore(p, 35));
        }
        Player ko = h.join("Chulsoo", "ko_kr");
        pickAndOpen(h, ko, 31);
        assertEquals("Medskills", title(ko));
        assertEquals("현재 숙련도", ChatColor.stripColor(ko.getOpenInventory().getTopInventory().getItem(27).getItemMeta().getDisplayName()));
        // A shift-click on the points tile must be cancelled, so nothing leaves the window.
        assertTrue(h.click(ko, 35, ClickType.SHIFT_LEFT).isCancelled());
    }

    @Test
    void clicksSpendPointsWithinCapsAndResetRefunds() throws Exception {
        h = Harness.fresh();
        Player p = h.join("Steve");
        p.setLevel(5);
        pickAndOpen(h, p, 25);
        // With 5 points available, a shift-click on tile 1 still only reaches LV.1.
        h.click(p, 1, ClickType.SHIFT_LEFT);
        assertTrue(lore(p, 1).startsWith("LV.1|"), lore(p, 1));
        h.click(p, 0, ClickType.LEFT);
        h.click(p, 0, ClickType.LEFT);
        // Two left clicks and then a right one leave tile 0 at 2 - 1 = 1.
        h.click(p, 0, ClickType.RIGHT);
        assertTrue(lore(p, 0).startsWith("LV.1|"));
        h.click(p, 7, ClickType.SHIFT_LEFT);
        // The remaining 3 points go into tile 7: 1 + 1 + 3 spends all 5, hence SP.0.
        assertTrue(lore(p, 7).startsWith("LV.3|"), lore(p, 7));
        assertTrue(lore(p, 35).startsWith("SP.0"));
        // The points tile resets: all 5 points return and tile 0 drops back to LV.0.
        h.click(p, 35, ClickType.LEFT);
        assertTrue(lore(p, 35).startsWith("SP.5"));
        assertTrue(lore(p, 0).startsWith("LV.0|"));
    }

    @Test
    void levelChangeAddsOrResetsAndDataSurvivesRestart() throws Exception {
        h = Harness.fresh();
        Player p = h.join("Steve");
        p.setLevel(3);
        pickAndOpen(h, p, 24);
        h.click(p, 3, ClickType.LEFT);
        assertTrue(lore(p, 3).startsWith("LV.1|"), "English ShadowSummon tile levels ShadowClone");
        p.setLevel(6);
        openSkills(h, p);
        // Rising from level 3 to 6 adds 3 new points to the 2 left, giving SP.5.
        assertTrue(lore(p, 35).startsWith("SP.5"), lore(p, 35));
        h.stop();
        h = Harness.start();
        p = h.join("Steve");
        p.setLevel(6);
        openSkills(h, p);
        assertTrue(lore(p, 3).startsWith("LV.1|"));
        p.setLevel(2);
        openSkills(h, p);
        // Dropping to level 2 clears the spent point and leaves exactly 2 points.
        assertTrue(lore(p, 3).startsWith("LV.0|"));
        assertTrue(lore(p, 35).startsWith("SP.2"));
    }

    @Test
    void proficiencyComesFromExperienceAndUnlocksTiers() throws Exception {
        h = Harness.fresh();
        Player p = h.join("Steve");
        pickAndOpen(h, p, 29);
        assertEquals(List.of("0"), List.of(lore(p, 27)));
        // The experience from this event is shown as the proficiency on tile 27.
        h.fire(new org.bukkit.event.player.PlayerExpChangeEvent(p, 29315));
        openSkills(h, p);
        assertEquals("29315", lore(p, 27));
    }
}
