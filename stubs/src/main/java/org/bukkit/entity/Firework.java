// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.entity;

import org.bukkit.Material;
import org.bukkit.inventory.meta.FireworkMeta;

public class Firework extends Projectile {
    private FireworkMeta meta = (FireworkMeta) FireworkMeta.forMaterial(Material.FIREWORK_ROCKET);
    private boolean detonated;

    public FireworkMeta getFireworkMeta() { return meta.clone(); }
    public void setFireworkMeta(FireworkMeta meta) { this.meta = meta.clone(); }

    public void detonate() {
        // The entity is removed at once, unlike the server, which explodes the firework at its
        // next chance.
        detonated = true;
        remove();
    }

    public boolean isDetonated() { return detonated; }
}
