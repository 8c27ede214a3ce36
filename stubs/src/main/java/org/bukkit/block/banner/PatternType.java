// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.block.banner;

public final class PatternType {
    public static final PatternType BORDER = new PatternType("BORDER");
    public static final PatternType CIRCLE = new PatternType("CIRCLE");
    public static final PatternType CREEPER = new PatternType("CREEPER");
    public static final PatternType CROSS = new PatternType("CROSS");
    public static final PatternType CURLY_BORDER = new PatternType("CURLY_BORDER");
    public static final PatternType FLOWER = new PatternType("FLOWER");
    public static final PatternType GRADIENT = new PatternType("GRADIENT");
    public static final PatternType GRADIENT_UP = new PatternType("GRADIENT_UP");
    public static final PatternType HALF_HORIZONTAL = new PatternType("HALF_HORIZONTAL");
    public static final PatternType MOJANG = new PatternType("MOJANG");
    public static final PatternType RHOMBUS = new PatternType("RHOMBUS");
    public static final PatternType SKULL = new PatternType("SKULL");
    public static final PatternType STRAIGHT_CROSS = new PatternType("STRAIGHT_CROSS");
    public static final PatternType STRIPE_CENTER = new PatternType("STRIPE_CENTER");
    public static final PatternType TRIANGLES_BOTTOM = new PatternType("TRIANGLES_BOTTOM");
    public static final PatternType TRIANGLES_TOP = new PatternType("TRIANGLES_TOP");
    public static final PatternType TRIANGLE_BOTTOM = new PatternType("TRIANGLE_BOTTOM");
    private final String name;

    private PatternType(String name) {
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
