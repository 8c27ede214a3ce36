// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.util;

public class EulerAngle {
    public static final EulerAngle ZERO = new EulerAngle(0, 0, 0);
    private final double x, y, z;

    public EulerAngle(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public EulerAngle setX(double x) { return new EulerAngle(x, y, z); }
    public EulerAngle setY(double y) { return new EulerAngle(x, y, z); }
    public EulerAngle setZ(double z) { return new EulerAngle(x, y, z); }
    public EulerAngle add(double x, double y, double z) { return new EulerAngle(this.x + x, this.y + y, this.z + z); }
}
