// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit;

public final class Color {
    public static final Color BLACK = fromRGB(0x000000), GRAY = fromRGB(0x808080), GREEN = fromRGB(0x008000),
            LIGHT_GRAY = fromRGB(0xC0C0C0), LIME = fromRGB(0x00FF00), ORANGE = fromRGB(0xFFA500), RED = fromRGB(0xFF0000),
            YELLOW = fromRGB(0xFFFF00), WHITE = fromRGB(0xFFFFFF);
    private final int alpha, red, green, blue;

    private Color(int alpha, int red, int green, int blue) {
        this.alpha = alpha;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public static Color fromRGB(int red, int green, int blue) {
        // No range check, unlike Bukkit, which throws IllegalArgumentException when a component
        // lies outside 0 to 255.
        return new Color(255, red, green, blue);
    }

    public static Color fromRGB(int rgb) {
        // Bits above the low 24 are masked away here, where Bukkit throws on them.
        return fromRGB(rgb >> 16 & 0xFF, rgb >> 8 & 0xFF, rgb & 0xFF);
    }

    public static Color fromARGB(int alpha, int red, int green, int blue) {
        return new Color(alpha, red, green, blue);
    }

    public int getRed() { return red; }
    public int getGreen() { return green; }
    public int getBlue() { return blue; }
    public int getAlpha() { return alpha; }
    public int asRGB() { return red << 16 | green << 8 | blue; }

    @Override
    public boolean equals(Object o) {
        return o instanceof Color c && c.alpha == alpha && c.asRGB() == asRGB();
    }

    @Override
    public int hashCode() {
        return asRGB() ^ alpha << 24;
    }
}
