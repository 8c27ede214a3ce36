// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit;

public class Raid {
    private final Location location;

    public Raid(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
