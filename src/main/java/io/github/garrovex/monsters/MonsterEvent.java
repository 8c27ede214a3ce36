/*
 * A custom entity event that only carries its entity; one static HandlerList is shared by all
 * instances and returned by both getHandlers and getHandlerList, as Bukkit's event dispatch
 * requires.
 */
package io.github.garrovex.monsters;

import org.bukkit.entity.Entity;
import org.bukkit.event.HandlerList;
import org.bukkit.event.entity.EntityEvent;
import org.jetbrains.annotations.NotNull;

public class MonsterEvent extends EntityEvent {
    private static final HandlerList handlers = new HandlerList();
    public MonsterEvent(Entity what) {
        super(what);
    }

    @Override
    public @NotNull HandlerList getHandlers() {
        return handlers;
    }
    public static @NotNull HandlerList getHandlerList() {
        return handlers;
    }
}
