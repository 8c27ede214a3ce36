// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.entity;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** Inventory, open window and item cooldowns. */
public class HumanEntity extends LivingEntity implements org.bukkit.inventory.InventoryHolder {
    private final PlayerInventory inventory = new PlayerInventory(this);
    private InventoryView openView;
    private final Map<Material, Long> cooldownUntil = new HashMap<>();

    public HumanEntity() {
        equipment = new EntityEquipment(this) {
            @Override
            public ItemStack getItem(EquipmentSlot slot) {
                return inventory.getItem(slot);
            }

            @Override
            public void setItem(EquipmentSlot slot, ItemStack item) {
                inventory.setItem(slot, item);
            }
        };
    }

    public PlayerInventory getInventory() { return inventory; }
    public ItemStack getItemInHand() { return inventory.getItemInMainHand(); }

    /** Fires InventoryOpenEvent; the window opens unless a handler cancels it. */
    public InventoryView openInventory(Inventory inv) {
        InventoryView view = new InventoryView(inv, this, inv.getTitle());
        InventoryOpenEvent event = new InventoryOpenEvent(view);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return null;
        closeInventory();
        openView = view;
        inv.getViewers().add(this);
        return view;
    }

    public InventoryView getOpenInventory() {
        return openView != null ? openView : new InventoryView(inventory, this, "Crafting");
    }

    /**
     * No InventoryCloseEvent fires, either here or when openInventory replaces a window, unlike
     * the server, which fires one in both cases.
     */
    public void closeInventory() {
        if (openView != null) openView.getTopInventory().getViewers().remove(this);
        openView = null;
    }

    public void setCooldown(Material m, int ticks) {
        cooldownUntil.put(m, Bukkit.getScheduler().getCurrentTick() + ticks);
    }

    public int getCooldown(Material m) {
        return (int) Math.max(0, cooldownUntil.getOrDefault(m, 0L) - Bukkit.getScheduler().getCurrentTick());
    }

    public boolean hasCooldown(Material m) {
        return getCooldown(m) > 0;
    }
}
