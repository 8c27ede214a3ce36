// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.vehicle.VehicleExitEvent;
import org.bukkit.metadata.Metadatable;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataHolder;
import org.bukkit.util.Vector;

/** Stores what the code sets: place, velocity, flags, passengers, metadata and data. */
public class Entity extends Metadatable implements PersistentDataHolder, org.bukkit.command.CommandSender {
    private static int nextId = 1;
    private final int id = nextId++;
    private UUID uuid = UUID.randomUUID();
    EntityType type;
    private Location location;
    private Vector velocity = new Vector();
    private boolean removed, gravity = true, invulnerable, silent, glowing, persistent = true, customNameVisible, onGround = true,
            visibleByDefault = true, invisible;
    private String customName;
    private int fireTicks, ticksLived;
    private float fallDistance;
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private final Set<String> tags = new HashSet<>();
    private final PersistentDataContainer pdc = new PersistentDataContainer();

    public Entity() {
        this.type = EntityType.of(getClass());
    }

    /** Called by the world when it spawns this entity. */
    public void place(Location location) {
        this.location = location.clone();
    }

    public void setUniqueId(UUID uuid) { this.uuid = uuid; }
    public UUID getUniqueId() { return uuid; }
    public int getEntityId() { return id; }
    public EntityType getType() { return type; }
    public void setType(EntityType type) { this.type = type; }
    public Location getLocation() { return location.clone(); }

    public Location getLocation(Location into) {
        if (into == null) return null;
        into.setWorld(location.getWorld());
        into.setX(location.getX());
        into.setY(location.getY());
        into.setZ(location.getZ());
        into.setYaw(location.getYaw());
        into.setPitch(location.getPitch());
        return into;
    }

    public World getWorld() { return location.getWorld(); }

    /**
     * A rider leaves its vehicle first, as the server does, and stays put if that exit is cancelled.
     * A vehicle that carries a passenger is not moved, as on the server.
     */
    public boolean teleport(Location to) {
        if (!passengers.isEmpty() || vehicle != null && !leaveVehicle()) return false;
        if (to.getWorld() != null && to.getWorld() != getWorld()) {
            getWorld().removeEntity(this);
            to.getWorld().addEntity(this);
        }
        // A player moved here fires no PlayerTeleportEvent, unlike the server, which fires one
        // that a handler can cancel or redirect.
        location = to.clone();
        return true;
    }

    public boolean teleport(Entity target) { return teleport(target.getLocation()); }
    public void setRotation(float yaw, float pitch) { location.setYaw(yaw); location.setPitch(pitch); }
    public Vector getVelocity() { return velocity.clone(); }
    public void setVelocity(Vector v) { velocity = v.clone(); }
    /**
     * Every kind reports this same 1.8 by 0.6 box, unlike the server, which gives each entity type
     * and pose its own size.
     */
    public double getHeight() { return 1.8; }
    public double getWidth() { return 0.6; }
    public boolean isOnGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> out = getWorld().getNearbyEntities(getLocation(), x, y, z);
        out.remove(this);
        return out;
    }

    public void remove() {
        if (removed) return;
        removed = true;
        for (Entity p : new ArrayList<>(passengers)) removePassenger(p, true);
        if (vehicle != null) vehicle.removePassenger(this, true);
        if (location != null && location.getWorld() != null) location.getWorld().removeEntity(this);
    }

    /**
     * Only remove() makes an entity dead here. A living one at zero health still counts as alive
     * and valid, and so does one never placed in a world, unlike the server, which reports the
     * first as dead and the second as not valid.
     */
    public boolean isDead() { return removed; }
    public boolean isValid() { return !removed; }
    public boolean isEmpty() { return passengers.isEmpty(); }
    public List<Entity> getPassengers() { return new ArrayList<>(passengers); }

    public boolean addPassenger(Entity passenger) {
        if (passengers.contains(passenger)) return false;
        if (passenger.vehicle != null && !passenger.leaveVehicle()) return false;
        passengers.add(passenger);
        passenger.vehicle = this;
        return true;
    }

    public boolean removePassenger(Entity passenger) {
        return removePassenger(passenger, false);
    }

    /** A living passenger's exit fires VehicleExitEvent; a cancelled exit keeps it on, unless forced. */
    private boolean removePassenger(Entity passenger, boolean force) {
        if (!passengers.contains(passenger)) return false;
        if (passenger instanceof LivingEntity le) {
            VehicleExitEvent exit = new VehicleExitEvent(this, le);
            Bukkit.getPluginManager().callEvent(exit);
            if (exit.isCancelled() && !force) return false;
        }
        passengers.remove(passenger);
        passenger.vehicle = null;
        return true;
    }

    public boolean eject() {
        boolean had = !passengers.isEmpty();
        for (Entity p : new ArrayList<>(passengers)) removePassenger(p);
        return had;
    }

    public boolean leaveVehicle() { return vehicle != null && vehicle.removePassenger(this); }
    public boolean isInsideVehicle() { return vehicle != null; }
    public Entity getVehicle() { return vehicle; }
    public void setGravity(boolean gravity) { this.gravity = gravity; }
    public boolean hasGravity() { return gravity; }
    public void setInvulnerable(boolean flag) { invulnerable = flag; }
    public boolean isInvulnerable() { return invulnerable; }
    public void setSilent(boolean flag) { silent = flag; }
    public boolean isSilent() { return silent; }
    public void setGlowing(boolean flag) { glowing = flag; }
    public boolean isGlowing() { return glowing; }
    public void setPersistent(boolean flag) { persistent = flag; }
    public boolean isPersistent() { return persistent; }
    public void setCustomName(String name) { customName = name; }
    public String getCustomName() { return customName; }
    public void setCustomNameVisible(boolean flag) { customNameVisible = flag; }
    public boolean isCustomNameVisible() { return customNameVisible; }
    public void setVisibleByDefault(boolean flag) { visibleByDefault = flag; }
    public boolean isVisibleByDefault() { return visibleByDefault; }
    public void setInvisible(boolean flag) { invisible = flag; }
    public boolean isInvisible() { return invisible; }
    public int getFireTicks() { return fireTicks; }
    public void setFireTicks(int ticks) { fireTicks = ticks; }
    public float getFallDistance() { return fallDistance; }
    public void setFallDistance(float d) { fallDistance = d; }
    public int getTicksLived() { return ticksLived; }
    public void setTicksLived(int t) { ticksLived = t; }
    public Set<String> getScoreboardTags() { return tags; }
    public boolean addScoreboardTag(String tag) { return tags.add(tag); }
    public boolean removeScoreboardTag(String tag) { return tags.remove(tag); }

    @Override
    public PersistentDataContainer getPersistentDataContainer() { return pdc; }

    /**
     * Without a custom name this gives the lower-case constant name, such as armor_stand, unlike
     * the server, which gives the type's readable name.
     */
    @Override
    public String getName() { return customName != null ? customName : type.name().toLowerCase(java.util.Locale.ROOT); }

    @Override
    public void sendMessage(String message) {
    }

    @Override
    public boolean isOp() { return false; }

    public org.bukkit.Server getServer() { return Bukkit.getServer(); }

    @Override
    public boolean equals(Object o) {
        return o instanceof Entity e && e.uuid.equals(uuid);
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }
}
