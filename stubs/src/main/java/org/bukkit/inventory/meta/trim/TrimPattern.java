// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.inventory.meta.trim;

/**
 * Bukkit also has HOST, RAISER, SILENCE, SNOUT, VEX, WARD and WAYFINDER, which this stub lacks.
 */
public final class TrimPattern {
    public static final TrimPattern BOLT = new TrimPattern("BOLT");
    public static final TrimPattern COAST = new TrimPattern("COAST");
    public static final TrimPattern DUNE = new TrimPattern("DUNE");
    public static final TrimPattern EYE = new TrimPattern("EYE");
    public static final TrimPattern FLOW = new TrimPattern("FLOW");
    public static final TrimPattern RIB = new TrimPattern("RIB");
    public static final TrimPattern SENTRY = new TrimPattern("SENTRY");
    public static final TrimPattern SHAPER = new TrimPattern("SHAPER");
    public static final TrimPattern SPIRE = new TrimPattern("SPIRE");
    public static final TrimPattern TIDE = new TrimPattern("TIDE");
    public static final TrimPattern WILD = new TrimPattern("WILD");
    private final String name;

    private TrimPattern(String name) {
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
