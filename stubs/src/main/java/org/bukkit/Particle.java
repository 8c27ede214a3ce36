// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit;

import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.ItemStack;

/** Particles do nothing here; each knows the data type it takes. */
public enum Particle {
    DUST(DustOptions.class), BLOCK(BlockData.class), FALLING_DUST(BlockData.class), ITEM(ItemStack.class),
    INSTANT_EFFECT(Spell.class), ENTITY_EFFECT(Color.class),
    ASH, CAMPFIRE_COSY_SMOKE, CHERRY_LEAVES, CLOUD, CRIT, DAMAGE_INDICATOR, DRIPPING_HONEY, 
    ELECTRIC_SPARK, ENCHANT, ENCHANTED_HIT, END_ROD, EXPLOSION, FALLING_SPORE_BLOSSOM, FIREWORK, FLAME, 
    FLASH, HAPPY_VILLAGER, HEART, ITEM_SLIME, LANDING_HONEY, LARGE_SMOKE, LAVA, NOTE, PORTAL, 
    REVERSE_PORTAL, SCULK_SOUL, SMOKE, SNEEZE, SONIC_BOOM, SOUL, SOUL_FIRE_FLAME, SPORE_BLOSSOM_AIR, 
    SQUID_INK, SWEEP_ATTACK, TOTEM_OF_UNDYING, WITCH;

    private final Class<?> dataType;

    Particle() {
        this(Void.class);
    }

    Particle(Class<?> dataType) {
        this.dataType = dataType;
    }

    public Class<?> getDataType() {
        return dataType;
    }

    public static class DustOptions {
        private final Color color;
        private final float size;

        public DustOptions(Color color, float size) {
            // No null check on the color, which Bukkit's DustOptions rejects.
            this.color = color;
            this.size = size;
        }

        public Color getColor() { return color; }
        public float getSize() { return size; }
    }

    public static class Spell {
        private final Color color;
        private final float power;

        public Spell(Color color, float power) {
            this.color = color;
            this.power = power;
        }

        public Color getColor() { return color; }
        public float getPower() { return power; }
    }
}
