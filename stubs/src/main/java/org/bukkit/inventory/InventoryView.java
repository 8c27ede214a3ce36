// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

/** An open window: the inventory above, the player's own below, and the title. */
public class InventoryView {
    private final Inventory top;
    private final HumanEntity player;
    private final String title;

    public InventoryView(Inventory top, HumanEntity player, String title) {
        this.top = top;
        this.player = player;
        this.title = title;
    }

    public Inventory getTopInventory() { return top; }
    public Inventory getBottomInventory() { return player.getInventory(); }
    public HumanEntity getPlayer() { return player; }
    public String getTitle() { return title; }
    public String getOriginalTitle() { return title; }

    public ItemStack getItem(int rawSlot) {
        // Bottom raw slots map straight to player slots here; a server lists storage slots 9 to 35
        // first, then the hotbar.
        return rawSlot < top.getSize() ? top.getItem(rawSlot) : getBottomInventory().getItem(rawSlot - top.getSize());
    }

    public Inventory getInventory(int rawSlot) {
        if (rawSlot < 0) return null;
        return rawSlot < top.getSize() ? top : getBottomInventory();
    }

    public void close() {
        player.closeInventory();
    }
}
