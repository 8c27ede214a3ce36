// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.inventory;

public class HorseInventory extends Inventory {
    public HorseInventory(InventoryHolder holder) {
        super(holder, 2, "Horse");
    }

    public ItemStack getSaddle() { return getItem(0); }
    public void setSaddle(ItemStack i) { setItem(0, i); }
    public ItemStack getArmor() { return getItem(1); }
    public void setArmor(ItemStack i) { setItem(1, i); }
}
