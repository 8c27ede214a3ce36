// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FireworkEffect {
    public enum Type { BALL, BALL_LARGE, STAR, BURST, CREEPER }

    private final Type type;
    private final List<Color> colors;
    private final List<Color> fadeColors;
    private final boolean flicker, trail;

    private FireworkEffect(Type type, List<Color> colors, List<Color> fadeColors, boolean flicker, boolean trail) {
        this.type = type;
        this.colors = colors;
        this.fadeColors = fadeColors;
        this.flicker = flicker;
        this.trail = trail;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Type getType() { return type; }
    public List<Color> getColors() { return colors; }
    public List<Color> getFadeColors() { return fadeColors; }
    public boolean hasFlicker() { return flicker; }
    public boolean hasTrail() { return trail; }

    public static final class Builder {
        private Type type = Type.BALL;
        private final List<Color> colors = new ArrayList<>(), fade = new ArrayList<>();
        private boolean flicker, trail;

        public Builder with(Type type) { this.type = type; return this; }
        public Builder withColor(Color... c) { colors.addAll(Arrays.asList(c)); return this; }
        public Builder withFade(Color... c) { fade.addAll(Arrays.asList(c)); return this; }
        public Builder flicker(boolean f) { flicker = f; return this; }
        public Builder trail(boolean t) { trail = t; return this; }
        public Builder withFlicker() { flicker = true; return this; }
        public Builder withTrail() { trail = true; return this; }

        public FireworkEffect build() {
            // Hands over the builder's own mutable lists and allows an empty color list; Bukkit
            // throws when no color was given and stores immutable copies, so here later builder
            // calls change effects already built.
            return new FireworkEffect(type, colors, fade, flicker, trail);
        }
    }
}
