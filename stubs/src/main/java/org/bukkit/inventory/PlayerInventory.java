// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;

/** 36 storage slots, then boots, leggings, chestplate, helmet and off hand. */
public class PlayerInventory extends Inventory {
    private int heldItemSlot;

    public PlayerInventory(HumanEntity owner) {
        super(owner, 41, "Crafting");
    }

    @Override
    protected int storageSize() {
        return 36;
    }

    @Override
    public HumanEntity getHolder() { return (HumanEntity) super.getHolder(); }
    public int getHeldItemSlot() { return heldItemSlot; }
    /**
     * Any value is kept, while Bukkit throws IllegalArgumentException for slots outside 0 to 8.
     */
    public void setHeldItemSlot(int slot) { heldItemSlot = slot; }

    private ItemStack orAir(int slot) {
        ItemStack i = getItem(slot);
        return i == null ? new ItemStack(Material.AIR) : i;
    }

    public ItemStack getItemInMainHand() { return orAir(heldItemSlot); }
    public void setItemInMainHand(ItemStack i) { setItem(heldItemSlot, i); }
    public ItemStack getItemInOffHand() { return orAir(40); }
    public void setItemInOffHand(ItemStack i) { setItem(40, i); }
    public ItemStack getBoots() { return getItem(36); }
    public void setBoots(ItemStack i) { setItem(36, i); }
    public ItemStack getLeggings() { return getItem(37); }
    public void setLeggings(ItemStack i) { setItem(37, i); }
    public ItemStack getChestplate() { return getItem(38); }
    public void setChestplate(ItemStack i) { setItem(38, i); }
    public ItemStack getHelmet() { return getItem(39); }
    public void setHelmet(ItemStack i) { setItem(39, i); }

    public ItemStack[] getArmorContents() {
        return new ItemStack[] {getBoots(), getLeggings(), getChestplate(), getHelmet()};
    }

    public ItemStack getItem(EquipmentSlot slot) {
        return switch (slot) {
            case HAND -> getItemInMainHand();
            case OFF_HAND -> getItemInOffHand();
            case FEET -> orAir(36);
            case LEGS -> orAir(37);
            case CHEST -> orAir(38);
            case HEAD -> orAir(39);
            default -> new ItemStack(Material.AIR);
        };
    }

    public void setItem(EquipmentSlot slot, ItemStack item) {
        switch (slot) {
            case HAND -> setItemInMainHand(item);
            case OFF_HAND -> setItemInOffHand(item);
            case FEET -> setBoots(item);
            case LEGS -> setLeggings(item);
            case CHEST -> setChestplate(item);
            case HEAD -> setHelmet(item);
            default -> { }
        }
    }
}
