// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.util;

import org.bukkit.Location;
import org.bukkit.World;

public class Vector implements Cloneable {
    protected double x, y, z;

    public Vector() {
    }

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector(int x, int y, int z) {
        this((double) x, (double) y, (double) z);
    }

    public Vector(float x, float y, float z) {
        this((double) x, (double) y, (double) z);
    }

    public Vector add(Vector v) { x += v.x; y += v.y; z += v.z; return this; }
    public Vector subtract(Vector v) { x -= v.x; y -= v.y; z -= v.z; return this; }
    public Vector multiply(double m) { x *= m; y *= m; z *= m; return this; }
    public Vector multiply(int m) { return multiply((double) m); }
    public Vector multiply(float m) { return multiply((double) m); }
    public Vector multiply(Vector v) { x *= v.x; y *= v.y; z *= v.z; return this; }
    public Vector divide(Vector v) { x /= v.x; y /= v.y; z /= v.z; return this; }
    public double length() { return Math.sqrt(lengthSquared()); }
    public double lengthSquared() { return x * x + y * y + z * z; }
    public double distance(Vector o) { return Math.sqrt(distanceSquared(o)); }
    public double distanceSquared(Vector o) { double a = x - o.x, b = y - o.y, c = z - o.z; return a * a + b * b + c * c; }
    public double dot(Vector o) { return x * o.x + y * o.y + z * o.z; }
    public float angle(Vector o) { return (float) Math.acos(Math.max(-1, Math.min(1, dot(o) / (length() * o.length())))); }
    public boolean isZero() { return x == 0 && y == 0 && z == 0; }
    public Vector zero() { x = 0; y = 0; z = 0; return this; }

    public Vector normalize() {
        double len = length();
        x /= len; y /= len; z /= len;
        return this;
    }

    public Vector crossProduct(Vector o) {
        double nx = y * o.z - o.y * z, ny = z * o.x - o.z * x, nz = x * o.y - o.x * y;
        x = nx; y = ny; z = nz;
        return this;
    }

    public Vector getCrossProduct(Vector o) {
        return clone().crossProduct(o);
    }

    public Vector rotateAroundY(double angle) {
        double c = Math.cos(angle), s = Math.sin(angle);
        double nx = c * x + s * z, nz = -s * x + c * z;
        x = nx; z = nz;
        return this;
    }

    public Vector rotateAroundX(double angle) {
        double c = Math.cos(angle), s = Math.sin(angle);
        double ny = c * y - s * z, nz = s * y + c * z;
        y = ny; z = nz;
        return this;
    }

    public Vector rotateAroundZ(double angle) {
        double c = Math.cos(angle), s = Math.sin(angle);
        double nx = c * x - s * y, ny = s * x + c * y;
        x = nx; y = ny;
        return this;
    }

    public Vector rotateAroundAxis(Vector axis, double angle) {
        Vector a = axis.clone().normalize();
        double c = Math.cos(angle), s = Math.sin(angle), d = a.dot(this);
        Vector cross = a.clone().crossProduct(this);
        double nx = a.x * d * (1 - c) + x * c + cross.x * s;
        double ny = a.y * d * (1 - c) + y * c + cross.y * s;
        double nz = a.z * d * (1 - c) + z * c + cross.z * s;
        x = nx; y = ny; z = nz;
        return this;
    }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockY() { return (int) Math.floor(y); }
    public int getBlockZ() { return (int) Math.floor(z); }
    public Vector setX(double x) { this.x = x; return this; }
    public Vector setY(double y) { this.y = y; return this; }
    public Vector setZ(double z) { this.z = z; return this; }
    public Vector setX(int x) { return setX((double) x); }
    public Vector setY(int y) { return setY((double) y); }
    public Vector setZ(int z) { return setZ((double) z); }

    public Location toLocation(World world) {
        return new Location(world, x, y, z);
    }

    public Location toLocation(World world, float yaw, float pitch) {
        return new Location(world, x, y, z, yaw, pitch);
    }

    public boolean isInAABB(Vector min, Vector max) {
        return x >= min.x && x <= max.x && y >= min.y && y <= max.y && z >= min.z && z <= max.z;
    }

    public void checkFinite() {
        if (!Double.isFinite(x) || !Double.isFinite(y) || !Double.isFinite(z)) throw new IllegalArgumentException("not finite");
    }

    @Override
    public Vector clone() {
        // This always gives a plain Vector, whereas Bukkit's clone goes through Object.clone and
        // so keeps a subclass such as BlockVector.
        return new Vector(x, y, z);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vector v && Math.abs(v.x - x) < 1e-6 && Math.abs(v.y - y) < 1e-6 && Math.abs(v.z - z) < 1e-6;
    }

    @Override
    public int hashCode() {
        // Bukkit hashes the raw bits of each coordinate, but rounding to five decimals here makes
        // 1.0000001 and 1.0 hash alike (both round to 100000), though values within 1e-6 that
        // straddle a rounding step, such as 0.0000049 and 0.000005, still hash apart.
        return java.util.Objects.hash(Math.round(x * 1e5), Math.round(y * 1e5), Math.round(z * 1e5));
    }

    @Override
    public String toString() {
        return x + "," + y + "," + z;
    }
}
