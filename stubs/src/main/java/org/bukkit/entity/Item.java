// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.entity;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity {
    private ItemStack stack = new ItemStack(Material.STONE);
    private int pickupDelay;

    public ItemStack getItemStack() { return stack; }
    public void setItemStack(ItemStack stack) { this.stack = stack.clone(); }
    public void setPickupDelay(int d) { pickupDelay = d; }
    public int getPickupDelay() { return pickupDelay; }
}
