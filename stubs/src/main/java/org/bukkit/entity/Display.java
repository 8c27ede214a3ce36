// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.entity;

import org.bukkit.Color;
import org.bukkit.util.Transformation;
import org.joml.AxisAngle4f;
import org.joml.Vector3f;

public class Display extends Entity {
    public enum Billboard { FIXED, VERTICAL, HORIZONTAL, CENTER }

    public static class Brightness {
        private final int blockLight, skyLight;

        public Brightness(int blockLight, int skyLight) {
            this.blockLight = blockLight;
            this.skyLight = skyLight;
        }

        public int getBlockLight() { return blockLight; }
        public int getSkyLight() { return skyLight; }
    }

    private Transformation transformation = new Transformation(new Vector3f(), new AxisAngle4f(), new Vector3f(1, 1, 1), new AxisAngle4f());
    private Billboard billboard = Billboard.FIXED;
    private Brightness brightness;
    private Color glowColorOverride;
    private int interpolationDuration, interpolationDelay, teleportDuration;
    private float viewRange = 1, shadowRadius, shadowStrength = 1, displayWidth, displayHeight;

    public Transformation getTransformation() { return transformation; }
    public void setTransformation(Transformation t) { transformation = t; }
    public Billboard getBillboard() { return billboard; }
    public void setBillboard(Billboard b) { billboard = b; }
    public Brightness getBrightness() { return brightness; }
    public void setBrightness(Brightness b) { brightness = b; }
    public Color getGlowColorOverride() { return glowColorOverride; }
    public void setGlowColorOverride(Color c) { glowColorOverride = c; }
    public int getInterpolationDuration() { return interpolationDuration; }
    public void setInterpolationDuration(int d) { interpolationDuration = d; }
    public int getInterpolationDelay() { return interpolationDelay; }
    public void setInterpolationDelay(int d) { interpolationDelay = d; }
    public int getTeleportDuration() { return teleportDuration; }
    public void setTeleportDuration(int d) { teleportDuration = d; }
    public float getViewRange() { return viewRange; }
    public void setViewRange(float r) { viewRange = r; }
    public float getShadowRadius() { return shadowRadius; }
    public void setShadowRadius(float r) { shadowRadius = r; }
    public float getShadowStrength() { return shadowStrength; }
    public void setShadowStrength(float s) { shadowStrength = s; }
    public float getDisplayWidth() { return displayWidth; }
    public void setDisplayWidth(float w) { displayWidth = w; }
    public float getDisplayHeight() { return displayHeight; }
    public void setDisplayHeight(float h) { displayHeight = h; }
}
