// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.entity;

public class AbstractArrow extends Projectile {
    public enum PickupStatus { DISALLOWED, ALLOWED, CREATIVE_ONLY }

    private PickupStatus pickupStatus = PickupStatus.ALLOWED;
    private boolean critical;
    private double damage = 2;

    public PickupStatus getPickupStatus() { return pickupStatus; }
    public void setPickupStatus(PickupStatus s) { pickupStatus = s; }
    public boolean isCritical() { return critical; }
    public void setCritical(boolean c) { critical = c; }
    public double getDamage() { return damage; }
    public void setDamage(double d) { damage = d; }
}
