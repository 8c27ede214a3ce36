// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.attribute;

/** Attribute kinds and their default base values. */
public final class Attribute {
    public static final Attribute MAX_HEALTH = new Attribute("MAX_HEALTH", 20), ARMOR = new Attribute("ARMOR", 0),
            ARMOR_TOUGHNESS = new Attribute("ARMOR_TOUGHNESS", 0), KNOCKBACK_RESISTANCE = new Attribute("KNOCKBACK_RESISTANCE", 0),
            LUCK = new Attribute("LUCK", 0), SCALE = new Attribute("SCALE", 1), ATTACK_DAMAGE = new Attribute("ATTACK_DAMAGE", 1),
            MOVEMENT_SPEED = new Attribute("MOVEMENT_SPEED", 0.1);
    private final String name;
    private final double defaultValue;

    private Attribute(String name, double defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
