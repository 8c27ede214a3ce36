// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.entity;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class Snowball extends Projectile {
    /**
     * The stub starts as AIR, unlike the server's snowball, which shows a snowball item.
     */
    private ItemStack item = new ItemStack(Material.AIR);

    public ItemStack getItem() { return item.clone(); }
    public void setItem(ItemStack item) { this.item = item.clone(); }
}
