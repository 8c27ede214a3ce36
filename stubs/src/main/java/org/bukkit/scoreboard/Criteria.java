// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.scoreboard;

public final class Criteria {
    public static final Criteria DUMMY = new Criteria("dummy");
    private final String name;

    private Criteria(String name) {
        this.name = name;
    }

    public String getName() { return name; }
}
