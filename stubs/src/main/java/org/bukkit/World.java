// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.AbstractArrow;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.Metadatable;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

/** A flat world: grass at y 63, dirt below, air above, plus every block the code sets. */
public class World extends Metadatable {
    public static final int GROUND_Y = 63;
    private final String name;
    private final List<Entity> entities = new ArrayList<>();
    private final Map<Long, Material> blocks = new HashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() { return name; }
    public int getMinHeight() { return -64; }
    public int getMaxHeight() { return 320; }
    public long getFullTime() { return Bukkit.getScheduler().getCurrentTick(); }
    public long getTime() { return getFullTime() % 24000; }

    private static long key(int x, int y, int z) {
        return ((long) x & 0x3FFFFFF) << 38 | ((long) z & 0x3FFFFFF) << 12 | (long) (y + 2048) & 0xFFF;
    }

    public Material getTypeAt(int x, int y, int z) {
        Material m = blocks.get(key(x, y, z));
        if (m != null) return m;
        return y > GROUND_Y ? Material.AIR : y == GROUND_Y ? Material.GRASS_BLOCK : Material.DIRT;
    }

    public void setTypeAt(int x, int y, int z, Material m) {
        blocks.put(key(x, y, z), m);
    }

    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }
    public Block getBlockAt(Location l) { return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }

    public int getHighestBlockYAt(int x, int z) {
        for (int y = getMaxHeight() - 1; y > getMinHeight(); y--) if (!getTypeAt(x, y, z).isAir()) return y;
        return getMinHeight();
    }

    public int getHighestBlockYAt(Location l) { return getHighestBlockYAt(l.getBlockX(), l.getBlockZ()); }
    public Block getHighestBlockAt(Location l) { return getBlockAt(l.getBlockX(), getHighestBlockYAt(l), l.getBlockZ()); }

    public void addEntity(Entity e) {
        if (!entities.contains(e)) entities.add(e);
    }

    public void removeEntity(Entity e) {
        entities.remove(e);
    }

    public List<Entity> getEntities() { return new ArrayList<>(entities); }

    public List<Player> getPlayers() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p) out.add(p);
        return out;
    }

    public <T extends Entity> T spawn(Location loc, Class<T> type) {
        return spawn(loc, type, null);
    }

    /** Creates the entity, places it, lets the consumer set it up, then adds it to the world. */
    public <T extends Entity> T spawn(Location loc, Class<T> type, Consumer<? super T> setup) {
        try {
            T e = type.getDeclaredConstructor().newInstance();
            e.place(loc.clone());
            if (setup != null) setup.accept(e);
            addEntity(e);
            return e;
        } catch (ReflectiveOperationException ex) {
            throw new IllegalArgumentException("Cannot spawn " + type, ex);
        }
    }

    public Entity spawnEntity(Location loc, EntityType type) {
        Entity e = spawn(loc, type.getEntityClass());
        e.setType(type);
        return e;
    }

    public Arrow spawnArrow(Location loc, Vector direction, float speed, float spread) {
        Arrow a = spawn(loc, Arrow.class);
        // The spread argument is ignored, so the arrow flies exactly along the direction, while
        // Bukkit adds random spread.
        a.setVelocity(direction.clone().normalize().multiply(speed));
        return a;
    }

    public <T extends AbstractArrow> T spawnArrow(Location loc, Vector direction, float speed, float spread, Class<T> type) {
        T a = spawn(loc, type);
        a.setVelocity(direction.clone().normalize().multiply(speed));
        return a;
    }

    public FallingBlock spawnFallingBlock(Location loc, BlockData data) {
        return spawn(loc, FallingBlock.class, f -> f.setBlockData(data));
    }

    /**
     * The item is placed exactly at the location, without the small random offset that Bukkit's
     * dropItemNaturally adds.
     */
    public Item dropItemNaturally(Location loc, ItemStack stack) {
        return spawn(loc, Item.class, i -> i.setItemStack(stack));
    }

    public Item dropItem(Location loc, ItemStack stack) {
        return dropItemNaturally(loc, stack);
    }

    /** Entities whose position lies in the box around the location. */
    public List<Entity> getNearbyEntities(Location loc, double x, double y, double z) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) {
            Location l = e.getLocation();
            if (Math.abs(l.getX() - loc.getX()) <= x && Math.abs(l.getY() - loc.getY()) <= y + e.getHeight()
                    && Math.abs(l.getZ() - loc.getZ()) <= z) out.add(e);
        }
        return out;
    }

    public List<Entity> getNearbyEntities(Location loc, double x, double y, double z, Predicate<? super Entity> filter) {
        List<Entity> out = getNearbyEntities(loc, x, y, z);
        out.removeIf(e -> !filter.test(e));
        return out;
    }

    /** The nearest entity whose box, grown by raySize, the ray passes within maxDistance. */
    public RayTraceResult rayTraceEntities(Location start, Vector direction, double maxDistance, double raySize,
            Predicate<? super Entity> filter) {
        Vector dir = direction.clone().normalize();
        RayTraceResult best = null;
        double bestT = Double.MAX_VALUE;
        for (Entity e : entities) {
            if (filter != null && !filter.test(e)) continue;
            Vector c = e.getLocation().toVector().add(new Vector(0, e.getHeight() / 2, 0));
            Vector rel = c.clone().subtract(start.toVector());
            double t = rel.dot(dir);
            if (t < 0 || t > maxDistance) continue;
            // The hit position is the point on the ray closest to the entity's centre, and the
            // block face is always null, unlike Bukkit, which reports where the ray meets the box.
            Vector closest = start.toVector().add(dir.clone().multiply(t));
            if (Math.abs(closest.getX() - c.getX()) <= e.getWidth() / 2 + raySize
                    && Math.abs(closest.getY() - c.getY()) <= e.getHeight() / 2 + raySize
                    && Math.abs(closest.getZ() - c.getZ()) <= e.getWidth() / 2 + raySize && t < bestT) {
                bestT = t;
                best = new RayTraceResult(closest, e, null);
            }
        }
        return best;
    }

    public RayTraceResult rayTraceEntities(Location start, Vector direction, double maxDistance, double raySize) {
        return rayTraceEntities(start, direction, maxDistance, raySize, null);
    }

    /**
     * Nothing is damaged or broken and the result is always true, while Bukkit returns false when
     * the explosion is cancelled.
     */
    public boolean createExplosion(Location loc, float power, boolean setFire, boolean breakBlocks) {
        return true;
    }

    public Entity strikeLightningEffect(Location loc) {
        return spawnEntity(loc, EntityType.LIGHTNING_BOLT);
    }

    /**
     * No sound is sent to anyone, unlike Bukkit.
     */
    public void playSound(Location loc, Sound sound, float volume, float pitch) {
    }

    /**
     * Every spawnParticle overload here does nothing, while Bukkit sends the particles to nearby
     * players.
     */
    public void spawnParticle(Particle particle, Location loc, int count) {
    }

    public void spawnParticle(Particle particle, Location loc, int count, double ox, double oy, double oz) {
    }

    public void spawnParticle(Particle particle, Location loc, int count, double ox, double oy, double oz, double extra) {
    }

    public <T> void spawnParticle(Particle particle, Location loc, int count, T data) {
    }

    public <T> void spawnParticle(Particle particle, Location loc, int count, double ox, double oy, double oz, T data) {
    }

    public <T> void spawnParticle(Particle particle, Location loc, int count, double ox, double oy, double oz, double extra, T data) {
    }

    public <T> void spawnParticle(Particle particle, Location loc, int count, double ox, double oy, double oz, double extra, T data,
            boolean force) {
    }

    public void spawnParticle(Particle particle, double x, double y, double z, int count, double ox, double oy, double oz, double extra) {
    }

    public <T> void spawnParticle(Particle particle, double x, double y, double z, int count, double ox, double oy, double oz, double extra,
            T data) {
    }
}
