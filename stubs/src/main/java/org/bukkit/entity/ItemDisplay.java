// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public class ItemDisplay extends Display {
    private ItemStack item;

    public ItemStack getItemStack() { return item; }
    public void setItemStack(ItemStack item) { this.item = item == null ? null : item.clone(); }
}
