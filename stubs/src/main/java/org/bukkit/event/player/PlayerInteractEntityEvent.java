// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.inventory.EquipmentSlot;

public class PlayerInteractEntityEvent extends PlayerEvent implements org.bukkit.event.Cancellable {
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
    private final Entity clicked;
    private final EquipmentSlot hand;

    public PlayerInteractEntityEvent(org.bukkit.entity.Player who, Entity clicked) {
        this(who, clicked, EquipmentSlot.HAND);
    }

    public PlayerInteractEntityEvent(org.bukkit.entity.Player who, Entity clicked, EquipmentSlot hand) {
        super(who);
        this.clicked = clicked;
        this.hand = hand;
    }

    public Entity getRightClicked() {
        return clicked;
    }

    public EquipmentSlot getHand() {
        return hand;
    }
}
