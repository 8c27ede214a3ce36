// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.event.player;

import org.bukkit.inventory.ItemStack;

public class PlayerSwapHandItemsEvent extends PlayerEvent implements org.bukkit.event.Cancellable {
    private static final org.bukkit.event.HandlerList handlers = new org.bukkit.event.HandlerList();

    @Override
    public org.bukkit.event.HandlerList getHandlers() {
        return handlers;
    }

    public static org.bukkit.event.HandlerList getHandlerList() {
        return handlers;
    }
    private boolean cancelled;

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
    private ItemStack mainHand, offHand;

    public PlayerSwapHandItemsEvent(org.bukkit.entity.Player who, ItemStack mainHandItem, ItemStack offHandItem) {
        super(who);
        this.mainHand = mainHandItem;
        this.offHand = offHandItem;
    }

    public ItemStack getMainHandItem() {
        return mainHand;
    }

    public void setMainHandItem(ItemStack i) {
        mainHand = i;
    }

    public ItemStack getOffHandItem() {
        return offHand;
    }

    public void setOffHandItem(ItemStack i) {
        offHand = i;
    }
}
