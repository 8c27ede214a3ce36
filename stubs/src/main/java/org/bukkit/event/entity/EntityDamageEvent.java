// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.event.entity;

public class EntityDamageEvent extends EntityEvent implements org.bukkit.event.Cancellable {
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
    public enum DamageCause { CONTACT, ENTITY_ATTACK, ENTITY_SWEEP_ATTACK, PROJECTILE, SUFFOCATION, FALL, FIRE, FIRE_TICK, LAVA, DROWNING,
        BLOCK_EXPLOSION, ENTITY_EXPLOSION, VOID, LIGHTNING, SUICIDE, MAGIC, WITHER, FALLING_BLOCK, THORNS, CUSTOM, KILL, POISON }

    private final DamageCause cause;
    private org.bukkit.damage.DamageType damageType = org.bukkit.damage.DamageType.GENERIC;
    private double damage;

    public EntityDamageEvent(org.bukkit.entity.Entity damagee, DamageCause cause, double damage) {
        super(damagee);
        this.cause = cause;
        this.damage = damage;
    }

    /** The source's damage type; the harness sets it where a test needs another than GENERIC. */
    public org.bukkit.damage.DamageSource getDamageSource() {
        return () -> damageType;
    }

    public void setDamageType(org.bukkit.damage.DamageType type) {
        damageType = type;
    }

    public DamageCause getCause() {
        return cause;
    }

    public double getDamage() {
        return damage;
    }

    public void setDamage(double damage) {
        this.damage = damage;
    }

    /**
     * Returns the raw damage with no armour or other modifiers applied, unlike Bukkit, where the
     * final damage sums all damage modifiers.
     */
    public double getFinalDamage() {
        return damage;
    }
}
