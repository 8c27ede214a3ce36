// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.potion;

/**
 * Only these sixteen constants exist here, each built from a plain name, while Bukkit defines more
 * effect types and looks them up by key or name.
 */
public final class PotionEffectType {
    public static final PotionEffectType ABSORPTION = new PotionEffectType("ABSORPTION");
    public static final PotionEffectType BLINDNESS = new PotionEffectType("BLINDNESS");
    public static final PotionEffectType FIRE_RESISTANCE = new PotionEffectType("FIRE_RESISTANCE");
    public static final PotionEffectType GLOWING = new PotionEffectType("GLOWING");
    public static final PotionEffectType HASTE = new PotionEffectType("HASTE");
    public static final PotionEffectType MINING_FATIGUE = new PotionEffectType("MINING_FATIGUE");
    public static final PotionEffectType NAUSEA = new PotionEffectType("NAUSEA");
    public static final PotionEffectType POISON = new PotionEffectType("POISON");
    public static final PotionEffectType REGENERATION = new PotionEffectType("REGENERATION");
    public static final PotionEffectType RESISTANCE = new PotionEffectType("RESISTANCE");
    public static final PotionEffectType SLOWNESS = new PotionEffectType("SLOWNESS");
    public static final PotionEffectType SLOW_FALLING = new PotionEffectType("SLOW_FALLING");
    public static final PotionEffectType SPEED = new PotionEffectType("SPEED");
    public static final PotionEffectType STRENGTH = new PotionEffectType("STRENGTH");
    public static final PotionEffectType WEAKNESS = new PotionEffectType("WEAKNESS");
    public static final PotionEffectType WITHER = new PotionEffectType("WITHER");
    private final String name;

    private PotionEffectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
