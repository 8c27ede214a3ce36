// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemRarity;
import org.bukkit.inventory.meta.components.CustomModelDataComponent;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataHolder;

/** An item's meta; the material decides which kind (armour, leather, banner, firework) it is. */
public class ItemMeta implements Cloneable, PersistentDataHolder, java.io.Serializable {
    private String displayName, itemName;
    private List<String> lore;
    private CustomModelDataComponent customModelData;
    private Map<Enchantment, Integer> enchants = new HashMap<>();
    private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private boolean unbreakable;
    private Boolean glintOverride;
    private ItemRarity rarity;
    private int damage;
    private Map<Attribute, List<AttributeModifier>> modifiers = new HashMap<>();
    private PersistentDataContainer pdc = new PersistentDataContainer();

    /**
     * Bukkit has many more kinds, such as PotionMeta and SkullMeta; all others get a plain
     * ItemMeta here.
     */
    public static ItemMeta forMaterial(Material m) {
        String n = m.name();
        if (n.startsWith("LEATHER_")) return new LeatherArmorMeta();
        if (n.endsWith("_HELMET") || n.endsWith("_CHESTPLATE") || n.endsWith("_LEGGINGS") || n.endsWith("_BOOTS")) return new ArmorMeta();
        if (n.endsWith("_BANNER")) return new BannerMeta();
        if (m == Material.FIREWORK_ROCKET) return new FireworkMeta();
        return new ItemMeta();
    }

    public boolean hasDisplayName() { return displayName != null; }
    public String getDisplayName() { return displayName == null ? "" : displayName; }
    public void setDisplayName(String name) { displayName = name; }
    public boolean hasItemName() { return itemName != null; }
    public String getItemName() { return itemName == null ? "" : itemName; }
    public void setItemName(String name) { itemName = name; }
    public boolean hasLore() { return lore != null && !lore.isEmpty(); }
    public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }
    public boolean hasCustomModelDataComponent() { return customModelData != null; }

    public CustomModelDataComponent getCustomModelDataComponent() {
        return customModelData == null ? new CustomModelDataComponent() : customModelData.copy();
    }

    public void setCustomModelDataComponent(CustomModelDataComponent c) { customModelData = c == null ? null : c.copy(); }

    /**
     * The level is stored whatever ignoreLevelRestriction says, while Bukkit refuses levels
     * outside the enchantment's range when it is false.
     */
    public boolean addEnchant(Enchantment e, int level, boolean ignoreLevelRestriction) {
        return !java.util.Objects.equals(enchants.put(e, level), level);
    }

    public boolean hasEnchant(Enchantment e) { return enchants.containsKey(e); }
    public int getEnchantLevel(Enchantment e) { return enchants.getOrDefault(e, 0); }
    public Map<Enchantment, Integer> getEnchants() { return new HashMap<>(enchants); }
    public boolean hasEnchants() { return !enchants.isEmpty(); }
    public void addItemFlags(ItemFlag... f) { flags.addAll(List.of(f)); }
    public boolean hasItemFlag(ItemFlag f) { return flags.contains(f); }
    public Set<ItemFlag> getItemFlags() { return EnumSet.copyOf(flags.isEmpty() ? EnumSet.noneOf(ItemFlag.class) : flags); }
    public void setUnbreakable(boolean u) { unbreakable = u; }
    public boolean isUnbreakable() { return unbreakable; }
    public void setEnchantmentGlintOverride(Boolean g) { glintOverride = g; }
    public Boolean getEnchantmentGlintOverride() { return glintOverride; }
    public void setRarity(ItemRarity r) { rarity = r; }
    public ItemRarity getRarity() { return rarity; }
    public boolean hasRarity() { return rarity != null; }

    /** Damage taken by a damageable item. */
    public int getDamage() { return damage; }
    /**
     * Bukkit keeps damage on the Damageable sub-interface, not on ItemMeta.
     */
    public void setDamage(int damage) { this.damage = damage; }
    public boolean hasDamage() { return damage > 0; }

    public boolean addAttributeModifier(Attribute a, AttributeModifier m) {
        return modifiers.computeIfAbsent(a, k -> new ArrayList<>()).add(m);
    }

    public List<AttributeModifier> getAttributeModifiers(Attribute a) {
        return new ArrayList<>(modifiers.getOrDefault(a, List.of()));
    }

    public boolean hasAttributeModifiers() { return !modifiers.isEmpty(); }

    @Override
    public PersistentDataContainer getPersistentDataContainer() { return pdc; }

    public boolean isEmpty() {
        // Trim, colour, patterns and firework data are not counted here, so an item with only
        // those has no item meta by hasItemMeta, unlike on Bukkit.
        return displayName == null && itemName == null && lore == null && customModelData == null && enchants.isEmpty()
                && flags.isEmpty() && !unbreakable && glintOverride == null && rarity == null && damage == 0
                && modifiers.isEmpty() && pdc.isEmpty();
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta c = (ItemMeta) super.clone();
            c.lore = lore == null ? null : new ArrayList<>(lore);
            c.customModelData = customModelData == null ? null : customModelData.copy();
            c.enchants = new HashMap<>(enchants);
            c.flags = flags.isEmpty() ? EnumSet.noneOf(ItemFlag.class) : EnumSet.copyOf(flags);
            c.modifiers = new HashMap<>();
            modifiers.forEach((k, v) -> c.modifiers.put(k, new ArrayList<>(v)));
            c.pdc = new PersistentDataContainer();
            pdc.copyTo(c.pdc);
            return c;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        // Flags, unbreakable, glint, rarity, modifiers and subclass data are left out, so items
        // that differ only there count as similar and stack here, unlike on Bukkit.
        return o instanceof ItemMeta m && m.getClass() == getClass() && java.util.Objects.equals(m.displayName, displayName)
                && java.util.Objects.equals(m.itemName, itemName) && java.util.Objects.equals(m.lore, lore)
                && m.enchants.equals(enchants) && m.damage == damage && m.pdc.equals(pdc)
                && java.util.Objects.equals(m.customModelData, customModelData);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(displayName, itemName, lore);
    }
}
