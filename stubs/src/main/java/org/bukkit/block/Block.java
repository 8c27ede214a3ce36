// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.metadata.Metadatable;

/** One block of the flat world; its type is kept by the world. */
public class Block extends Metadatable {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Material getType() {
        return world.getTypeAt(x, y, z);
    }

    public void setType(Material type) {
        world.setTypeAt(x, y, z, type);
    }

    /**
     * applyPhysics is ignored here, so no neighbouring blocks are updated either way.
     */
    public void setType(Material type, boolean applyPhysics) {
        setType(type);
    }

    public BlockData getBlockData() {
        return getType().createBlockData();
    }

    /**
     * Only the material is stored, so any block states carried by data are lost, unlike Bukkit.
     */
    public void setBlockData(BlockData data) {
        setType(data.getMaterial());
    }

    public void setBlockData(BlockData data, boolean applyPhysics) {
        setType(data.getMaterial());
    }

    public boolean isEmpty() {
        return getType().isAir();
    }

    public boolean isPassable() {
        return getType().isPassable();
    }

    public boolean isSolid() {
        return getType().isSolid();
    }

    public boolean isLiquid() {
        return getType() == Material.WATER || getType() == Material.LAVA;
    }

    public Block getRelative(int dx, int dy, int dz) {
        return world.getBlockAt(x + dx, y + dy, z + dz);
    }

    public Block getRelative(BlockFace face) {
        return getRelative(face.getModX(), face.getModY(), face.getModZ());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Block b && b.world == world && b.x == x && b.y == y && b.z == z;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(world, x, y, z);
    }
}
