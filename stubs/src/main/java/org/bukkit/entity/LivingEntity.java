// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** Health, attributes, effects and equipment; damage goes through the damage events. */
public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<PotionEffectType, PotionEffect> effects = new HashMap<>();
    private double health = 20;
    private int noDamageTicks, maximumNoDamageTicks = 20;
    private double lastDamage;
    private boolean ai = true, collidable = true, canPickupItems, removeWhenFarAway = true;
    private Player killer;
    protected EntityEquipment equipment = new EntityEquipment(this);

    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    public double getHealth() { return health; }

    public void setHealth(double health) {
        if (health < 0 || health > getMaxHealth()) throw new IllegalArgumentException("Health must be between 0 and " + getMaxHealth());
        this.health = health;
    }

    public double getMaxHealth() { return getAttribute(Attribute.MAX_HEALTH).getValue(); }

    public void damage(double amount) {
        damage(amount, null);
    }

    /** Fires the damage event the server would, then takes the final damage off health. */
    public void damage(double amount, Entity source) {
        if (isDead()) return;
        EntityDamageEvent event = source == null
                ? new EntityDamageEvent(this, EntityDamageEvent.DamageCause.CUSTOM, amount)
                : new EntityDamageByEntityEvent(source, this, EntityDamageEvent.DamageCause.ENTITY_ATTACK, amount);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return;
        lastDamage = event.getFinalDamage();
        // Health can drop to zero here with no death event and no removal, and the no-damage ticks
        // are never checked, unlike the server, which kills the entity and limits repeat hits
        // during that window.
        health = Math.max(0, health - lastDamage);
        if (source instanceof Player p) killer = p;
    }

    public double getLastDamage() { return lastDamage; }
    public void setLastDamage(double d) { lastDamage = d; }
    public Player getKiller() { return killer; }
    public void setKiller(Player killer) { this.killer = killer; }
    public int getNoDamageTicks() { return noDamageTicks; }
    public void setNoDamageTicks(int t) { noDamageTicks = t; }
    public int getMaximumNoDamageTicks() { return maximumNoDamageTicks; }
    public void setMaximumNoDamageTicks(int t) { maximumNoDamageTicks = t; }

    public Location getEyeLocation() {
        return getLocation().add(0, getEyeHeight(), 0);
    }

    /**
     * Every kind and pose gets this fixed height, unlike the server, where eye height depends on
     * the entity type and on sneaking.
     */
    public double getEyeHeight() { return 1.62; }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public boolean addPotionEffects(Collection<PotionEffect> list) {
        list.forEach(this::addPotionEffect);
        return true;
    }

    public void removePotionEffect(PotionEffectType type) { effects.remove(type); }
    public boolean hasPotionEffect(PotionEffectType type) { return effects.containsKey(type); }
    public PotionEffect getPotionEffect(PotionEffectType type) { return effects.get(type); }
    public Collection<PotionEffect> getActivePotionEffects() { return new ArrayList<>(effects.values()); }
    public EntityEquipment getEquipment() { return equipment; }
    public void setAI(boolean ai) { this.ai = ai; }
    public boolean hasAI() { return ai; }
    public void setCollidable(boolean c) { collidable = c; }
    public boolean isCollidable() { return collidable; }
    public void setCanPickupItems(boolean c) { canPickupItems = c; }
    public boolean getCanPickupItems() { return canPickupItems; }
    public void setRemoveWhenFarAway(boolean r) { removeWhenFarAway = r; }
    public boolean getRemoveWhenFarAway() { return removeWhenFarAway; }

    public void swingMainHand() {
    }

    public void swingOffHand() {
    }
}
