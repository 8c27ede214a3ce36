// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.inventory.meta.trim;

/**
 * Bukkit also has AMETHYST, which this stub lacks.
 */
public final class TrimMaterial {
    public static final TrimMaterial COPPER = new TrimMaterial("COPPER");
    public static final TrimMaterial DIAMOND = new TrimMaterial("DIAMOND");
    public static final TrimMaterial EMERALD = new TrimMaterial("EMERALD");
    public static final TrimMaterial GOLD = new TrimMaterial("GOLD");
    public static final TrimMaterial IRON = new TrimMaterial("IRON");
    public static final TrimMaterial LAPIS = new TrimMaterial("LAPIS");
    public static final TrimMaterial NETHERITE = new TrimMaterial("NETHERITE");
    public static final TrimMaterial QUARTZ = new TrimMaterial("QUARTZ");
    public static final TrimMaterial REDSTONE = new TrimMaterial("REDSTONE");
    private final String name;

    private TrimMaterial(String name) {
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
