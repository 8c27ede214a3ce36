// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.damage;

public final class DamageType {
    public static final DamageType MACE_SMASH = new DamageType("MACE_SMASH");
    public static final DamageType GENERIC = new DamageType("GENERIC");
    public static final DamageType PLAYER_ATTACK = new DamageType("PLAYER_ATTACK");
    private final String name;

    private DamageType(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
