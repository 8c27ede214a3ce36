// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.entity;

public class Projectile extends Entity {
    private Object shooter;

    public Object getShooter() { return shooter; }
    public void setShooter(Object shooter) { this.shooter = shooter; }
}
