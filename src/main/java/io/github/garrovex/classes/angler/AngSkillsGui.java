/*
 * Builds a four-row window titled Angskills for one player from the shared proficiency footer,
 * then opens it.
 */
package io.github.garrovex.classes.angler;

import io.github.garrovex.classes.Proficiency;
import io.github.garrovex.classes.SkillsGui;
import io.github.garrovex.obtains.Obtained;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * The Angler skill window. The code base holds no skills for this class, so it shows the
 * proficiency footer only.
 */
public class AngSkillsGui extends SkillsGui {

    public void AngSkillsinv(Player p) {
        Inventory skillsInv = Bukkit.createInventory(null, 4 * 9, "Angskills");
        // The footer gets the stored proficiency experience and a fixed 0; both helpers run before
        // the window opens.
        proficiencyFooter(skillsInv, Proficiency.getproexp(p), 0, ko(p));
        Obtained.itemset(p, skillsInv);
        p.openInventory(skillsInv);
    }
}
