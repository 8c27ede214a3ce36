// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.scoreboard;

public class Score {
    private final String entry;
    private Integer score;

    Score(String entry) {
        this.entry = entry;
    }

    public String getEntry() { return entry; }
    public int getScore() { return score == null ? 0 : score; }
    public void setScore(int score) { this.score = score; }
    public boolean isScoreSet() { return score != null; }
}
