// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;

/** Slots of items; the title is what a view of it shows. */
public class Inventory implements Iterable<ItemStack> {
    private final InventoryHolder holder;
    private final ItemStack[] contents;
    private final String title;
    private final List<HumanEntity> viewers = new ArrayList<>();

    /**
     * Bukkit's Inventory is an interface obtained from Bukkit.createInventory, not a class that is
     * constructed directly.
     */
    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.contents = new ItemStack[size];
        this.title = title;
    }

    /**
     * Bukkit's Inventory has no getTitle; titles belong to InventoryView.
     */
    public String getTitle() { return title; }
    public int getSize() { return contents.length; }
    public InventoryHolder getHolder() { return holder; }
    public ItemStack getItem(int slot) { return contents[slot]; }
    public void setItem(int slot, ItemStack item) { contents[slot] = item == null || item.getType().isAir() ? null : item; }
    public ItemStack[] getContents() { return contents.clone(); }

    public void setContents(ItemStack[] items) {
        for (int i = 0; i < contents.length; i++) setItem(i, i < items.length ? items[i] : null);
    }

    public void clear() { java.util.Arrays.fill(contents, null); }
    public void clear(int slot) { contents[slot] = null; }
    public List<HumanEntity> getViewers() { return viewers; }
    public boolean isEmpty() { for (ItemStack i : contents) if (i != null) return false; return true; }

    public int firstEmpty() {
        for (int i = 0; i < storageSize(); i++) if (contents[i] == null) return i;
        return -1;
    }

    protected int storageSize() {
        return contents.length;
    }

    /** Stacks onto similar items up to 64, then fills empty slots; returns what did not fit. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int n = 0; n < items.length; n++) {
            int amount = items[n].getAmount();
            for (int i = 0; i < storageSize() && amount > 0; i++) {
                ItemStack s = contents[i];
                // Every stack here is capped at 64, but Bukkit uses each item's own maximum, so
                // tools or ender pearls stack higher here than on a server.
                if (s != null && s.isSimilar(items[n]) && s.getAmount() < 64) {
                    int put = Math.min(amount, 64 - s.getAmount());
                    s.setAmount(s.getAmount() + put);
                    amount -= put;
                }
            }
            while (amount > 0) {
                int free = firstEmpty();
                if (free < 0) break;
                ItemStack s = items[n].clone();
                s.setAmount(Math.min(amount, 64));
                contents[free] = s;
                amount -= s.getAmount();
            }
            if (amount > 0) {
                ItemStack rest = items[n].clone();
                rest.setAmount(amount);
                left.put(n, rest);
            }
        }
        return left;
    }

    public boolean contains(Material m) {
        for (ItemStack i : contents) if (i != null && i.getType() == m) return true;
        return false;
    }

    public boolean contains(Material m, int amount) {
        int total = 0;
        for (ItemStack i : contents) if (i != null && i.getType() == m) total += i.getAmount();
        return total >= amount;
    }

    public int first(Material m) {
        for (int i = 0; i < contents.length; i++) if (contents[i] != null && contents[i].getType() == m) return i;
        return -1;
    }

    @Override
    public java.util.Iterator<ItemStack> iterator() {
        return java.util.Arrays.asList(contents).iterator();
    }
}
