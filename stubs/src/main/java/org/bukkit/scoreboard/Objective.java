// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.scoreboard;

import java.util.HashMap;
import java.util.Map;

public class Objective {
    private final String name;
    private final Criteria criteria;
    private String displayName;
    private DisplaySlot slot;
    private final Map<String, Score> scores = new HashMap<>();

    Objective(String name, Criteria criteria, String displayName) {
        this.name = name;
        this.criteria = criteria;
        this.displayName = displayName;
    }

    public String getName() { return name; }
    public Criteria getTrackedCriteria() { return criteria; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String d) { displayName = d; }
    public DisplaySlot getDisplaySlot() { return slot; }
    /**
     * Unlike Bukkit, taking a slot here leaves any other objective in that slot in place, so two
     * can share it.
     */
    public void setDisplaySlot(DisplaySlot s) { slot = s; }
    public Score getScore(String entry) { return scores.computeIfAbsent(entry, Score::new); }
}
