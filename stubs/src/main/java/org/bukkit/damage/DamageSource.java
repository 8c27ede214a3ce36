// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.damage;

public interface DamageSource {
    DamageType getDamageType();
}
