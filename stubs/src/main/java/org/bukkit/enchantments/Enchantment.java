// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.enchantments;

public final class Enchantment implements java.io.Serializable {
    public static final Enchantment AQUA_AFFINITY = new Enchantment("AQUA_AFFINITY"), UNBREAKING = new Enchantment("UNBREAKING");
    private final String name;

    private Enchantment(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    @Override
    public boolean equals(Object o) {
        return o instanceof Enchantment e && e.name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
