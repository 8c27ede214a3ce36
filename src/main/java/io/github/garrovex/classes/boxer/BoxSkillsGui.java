/*
 * Builds a four-row window titled Boxskills for one player from the shared proficiency footer,
 * then opens it.
 */
package io.github.garrovex.classes.boxer;

import io.github.garrovex.classes.Proficiency;
import io.github.garrovex.classes.SkillsGui;
import io.github.garrovex.obtains.Obtained;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * The Boxer skill window. The code base holds no skills for this class, so it shows the
 * proficiency footer only.
 */
public class BoxSkillsGui extends SkillsGui {

    public void BoxSkillsinv(Player p) {
        Inventory skillsInv = Bukkit.createInventory(null, 4 * 9, "Boxskills");
        // The footer gets the stored proficiency experience and a fixed 0; both helpers run before
        // the window opens.
        proficiencyFooter(skillsInv, Proficiency.getproexp(p), 0, ko(p));
        Obtained.itemset(p, skillsInv);
        p.openInventory(skillsInv);
    }
}
