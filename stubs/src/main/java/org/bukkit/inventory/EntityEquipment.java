// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.inventory;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.entity.Entity;

/** The items a living entity wears and holds. */
public class EntityEquipment {
    private final Entity holder;
    private final Map<EquipmentSlot, ItemStack> items = new EnumMap<>(EquipmentSlot.class);

    public EntityEquipment(Entity holder) {
        this.holder = holder;
    }

    public Entity getHolder() { return holder; }

    public ItemStack getItem(EquipmentSlot slot) {
        ItemStack i = items.get(slot);
        return i == null ? new ItemStack(Material.AIR) : i;
    }

    public void setItem(EquipmentSlot slot, ItemStack item) {
        items.put(slot, item);
    }

    public void clear() {
        for (EquipmentSlot s : EquipmentSlot.values()) setItem(s, null);
    }

    public ItemStack getItemInMainHand() { return getItem(EquipmentSlot.HAND); }
    public void setItemInMainHand(ItemStack i) { setItem(EquipmentSlot.HAND, i); }
    public ItemStack getItemInOffHand() { return getItem(EquipmentSlot.OFF_HAND); }
    public void setItemInOffHand(ItemStack i) { setItem(EquipmentSlot.OFF_HAND, i); }
    public ItemStack getHelmet() { return getItem(EquipmentSlot.HEAD); }
    public void setHelmet(ItemStack i) { setItem(EquipmentSlot.HEAD, i); }
    public ItemStack getChestplate() { return getItem(EquipmentSlot.CHEST); }
    public void setChestplate(ItemStack i) { setItem(EquipmentSlot.CHEST, i); }
    public ItemStack getLeggings() { return getItem(EquipmentSlot.LEGS); }
    public void setLeggings(ItemStack i) { setItem(EquipmentSlot.LEGS, i); }
    public ItemStack getBoots() { return getItem(EquipmentSlot.FEET); }
    public void setBoots(ItemStack i) { setItem(EquipmentSlot.FEET, i); }

    public ItemStack[] getArmorContents() {
        return new ItemStack[] {getBoots(), getLeggings(), getChestplate(), getHelmet()};
    }

    /**
     * The drop-chance setters keep nothing, so no drop chance is ever applied here; Bukkit stores
     * the chance per slot and throws for entities that are not mobs.
     */
    public void setHelmetDropChance(float f) {
    }

    public void setChestplateDropChance(float f) {
    }

    public void setLeggingsDropChance(float f) {
    }

    public void setBootsDropChance(float f) {
    }
}
