/*
 * Stores and reads one integer in an item's custom model data, kept as the first entry of the
 * component's float list. The read path returns 0 when there is no meta, no component or no
 * floats. A stored float is rounded to the nearest integer, so 3.6 reads as 4. The write path
 * replaces the whole float list with the single value, so 7 becomes [7.0] and any other floats are
 * dropped. hasInt and itemHasIntCustomModel only check that a component is present, not what it
 * holds.
 */
package io.github.garrovex.items;

import java.util.List;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.components.CustomModelDataComponent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * {@link ItemMeta} custom model data via {@link CustomModelDataComponent} floats.
 */
public final class CustomModelDataUtil {

    private CustomModelDataUtil() {}

    public static boolean hasInt(@Nullable ItemMeta meta) {
        return meta != null && meta.hasCustomModelDataComponent();
    }

    public static boolean itemHasIntCustomModel(@Nullable ItemStack stack) {
        return stack != null && stack.hasItemMeta()
                && hasInt(stack.getItemMeta());
    }

    public static boolean dualBannerIntCustomModel(@Nullable ItemStack main, @Nullable ItemStack off) {
        // Both hands must hold an item whose material name contains BANNER_PATTERN and that has
        // the component. A null in either hand gives false.
        return main != null && main.getType().name().contains("BANNER_PATTERN")
                && itemHasIntCustomModel(main)
                && off != null && off.getType().name().contains("BANNER_PATTERN")
                && itemHasIntCustomModel(off);
    }

    public static void applyIntToStack(@NotNull ItemStack stack, int value) {
        // Bukkit's getItemMeta returns a copy, so the edited meta must be set back on the stack to
        // take effect.
        ItemMeta m = stack.getItemMeta();
        if (m == null) throw new IllegalStateException("Item has no ItemMeta: " + stack.getType());
        setInt(m, value);
        stack.setItemMeta(m);
    }

    public static int getInt(@Nullable ItemMeta m) {
        if (m == null || !m.hasCustomModelDataComponent()) return 0;
        CustomModelDataComponent comp = m.getCustomModelDataComponent();
        if (comp == null) return 0;
        List<Float> floats = comp.getFloats();
        if (floats.isEmpty()) return 0;
        // Only the first float is used. Math.round on a float gives an int, and a value like 2.5
        // rounds up to 3.
        return Math.round(floats.get(0));
    }

    public static void setInt(@NotNull ItemMeta m, int value) {
        CustomModelDataComponent comp = m.getCustomModelDataComponent();
        if (comp == null) {
            throw new IllegalStateException("ItemMeta does not expose CustomModelDataComponent");
        }
        // The list is rebuilt as exactly one float, the int cast to float.
        comp.setFloats(List.of((float) value));
        // The edited component is written back so the meta holds the new float list.
        m.setCustomModelDataComponent(comp);
    }
}
