// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class PlayerInteractEvent extends PlayerEvent implements org.bukkit.event.Cancellable {
    private static final org.bukkit.event.HandlerList handlers = new org.bukkit.event.HandlerList();

    @Override
    public org.bukkit.event.HandlerList getHandlers() {
        return handlers;
    }

    public static org.bukkit.event.HandlerList getHandlerList() {
        return handlers;
    }
    /**
     * Cancellation is kept in its own flag here, unlike Bukkit, where setCancelled(true) sets
     * useInteractedBlock to DENY and isCancelled reads that result.
     */
    private boolean cancelled;

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
    private final Action action;
    private final ItemStack item;
    private final Block clicked;
    private final BlockFace face;
    private final EquipmentSlot hand;

    public PlayerInteractEvent(org.bukkit.entity.Player who, Action action, ItemStack item, Block clickedBlock, BlockFace clickedFace) {
        this(who, action, item, clickedBlock, clickedFace, EquipmentSlot.HAND);
    }

    public PlayerInteractEvent(org.bukkit.entity.Player who, Action action, ItemStack item, Block clickedBlock, BlockFace clickedFace,
            EquipmentSlot hand) {
        super(who);
        this.action = action;
        this.item = item;
        this.clicked = clickedBlock;
        this.face = clickedFace;
        this.hand = hand;
    }

    public Action getAction() {
        return action;
    }

    public ItemStack getItem() {
        return item;
    }

    public boolean hasItem() {
        return item != null;
    }

    public Block getClickedBlock() {
        return clicked;
    }

    public boolean hasBlock() {
        return clicked != null;
    }

    public BlockFace getBlockFace() {
        return face;
    }

    public EquipmentSlot getHand() {
        return hand;
    }

    /**
     * This starts at DEFAULT for every event, unlike Bukkit, which starts it at ALLOW when a block
     * was clicked and DENY when none was.
     */
    private org.bukkit.event.Event.Result useClickedBlock = org.bukkit.event.Event.Result.DEFAULT;

    public org.bukkit.event.Event.Result useInteractedBlock() {
        return useClickedBlock;
    }

    public void setUseInteractedBlock(org.bukkit.event.Event.Result useInteractedBlock) {
        useClickedBlock = useInteractedBlock;
    }
}
