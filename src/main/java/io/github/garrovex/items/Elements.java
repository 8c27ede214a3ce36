/*
 * A listener class whose only method is a static helper that gives items to a player.
 */
package io.github.garrovex.items;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;

public class Elements implements Listener {

    /** Puts amount of the material into the player's inventory. */
    public static void give(Material material, int amount, Player p) {
        // addItem returns the stacks that did not fit; each is dropped at the player's location,
        // so a full inventory loses none.
        for (ItemStack leftover : p.getInventory().addItem(new ItemStack(material, amount)).values()) {
            p.getWorld().dropItemNaturally(p.getLocation(), leftover);
        }
    }
}
