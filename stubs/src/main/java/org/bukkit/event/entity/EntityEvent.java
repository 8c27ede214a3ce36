// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.event.entity;

public abstract class EntityEvent extends org.bukkit.event.Event {
    protected org.bukkit.entity.Entity entity;

    public EntityEvent(org.bukkit.entity.Entity what) {
        entity = what;
    }

    public org.bukkit.entity.Entity getEntity() {
        return entity;
    }

    public org.bukkit.entity.EntityType getEntityType() {
        return entity.getType();
    }
}
