// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.event.entity;

public class EntityDamageByEntityEvent extends EntityDamageEvent {
    private final org.bukkit.entity.Entity damager;

    public EntityDamageByEntityEvent(org.bukkit.entity.Entity damager, org.bukkit.entity.Entity damagee, DamageCause cause, double damage) {
        super(damagee, cause, damage);
        this.damager = damager;
    }

    public org.bukkit.entity.Entity getDamager() {
        return damager;
    }
}
