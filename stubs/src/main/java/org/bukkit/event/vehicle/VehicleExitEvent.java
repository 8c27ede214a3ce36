// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.event.vehicle;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;

public class VehicleExitEvent extends org.bukkit.event.Event implements org.bukkit.event.Cancellable {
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
    private final Entity vehicle;
    private final LivingEntity exited;

    public VehicleExitEvent(Entity vehicle, LivingEntity exited) {
        this.vehicle = vehicle;
        this.exited = exited;
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public LivingEntity getExited() {
        return exited;
    }
}
