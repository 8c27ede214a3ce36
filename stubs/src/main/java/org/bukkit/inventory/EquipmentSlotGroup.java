// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.inventory;

public final class EquipmentSlotGroup {
    /**
     * Bukkit also has MAINHAND, OFFHAND and BODY groups, which this stub lacks.
     */
    public static final EquipmentSlotGroup ANY = new EquipmentSlotGroup("any"), HAND = new EquipmentSlotGroup("hand"),
            ARMOR = new EquipmentSlotGroup("armor"), HEAD = new EquipmentSlotGroup("head"), CHEST = new EquipmentSlotGroup("chest"),
            LEGS = new EquipmentSlotGroup("legs"), FEET = new EquipmentSlotGroup("feet");
    private final String key;

    private EquipmentSlotGroup(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return key;
    }
}
