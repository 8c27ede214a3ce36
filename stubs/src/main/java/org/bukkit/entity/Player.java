// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.event.player.PlayerLevelChangeEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.scoreboard.Scoreboard;

/** A joined player: name, locale, chat and titles received, experience and level. */
public class Player extends HumanEntity {
    private String name = "Player";
    private String locale = "en_us";
    private boolean op, online = true, sneaking, shiftHeld, sprinting, flying, allowFlight;
    private int level, totalExperience;
    private float exp;
    private Scoreboard scoreboard;
    private GameMode gameMode = GameMode.SURVIVAL;
    private final List<String> messages = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final Set<UUID> hidden = new HashSet<>();

    public void setName(String name) { this.name = name; }

    @Override
    public String getName() { return name; }

    public String getDisplayName() { return name; }
    public String getLocale() { return locale; }
    public void setLocale(String locale) { this.locale = locale; }

    @Override
    public boolean isOp() { return op; }

    public void setOp(boolean op) { this.op = op; }
    public boolean isOnline() { return online; }
    public void setOnline(boolean online) { this.online = online; }
    public Player getPlayer() { return online ? this : null; }

    @Override
    public void sendMessage(String message) { messages.add(message); }

    /** Every chat line this player was sent, in order. */
    public List<String> getReceivedMessages() { return messages; }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        // The fade timings are dropped, and a null title or subtitle is stored as the text null,
        // unlike the server, which shows nothing for that line.
        titles.add(title + "\n" + subtitle);
    }

    public void sendTitle(String title, String subtitle) { sendTitle(title, subtitle, 10, 70, 20); }

    /** Every title and subtitle shown, joined by a newline. */
    public List<String> getReceivedTitles() { return titles; }

    public void playSound(Location loc, Sound sound, float volume, float pitch) {
    }

    public void playSound(Entity e, Sound sound, float volume, float pitch) {
    }

    public void spawnParticle(org.bukkit.Particle particle, Location loc, int count, double ox, double oy, double oz, double extra) {
    }

    public <T> void spawnParticle(org.bukkit.Particle particle, Location loc, int count, double ox, double oy, double oz, double extra, T data) {
    }

    /** Only what this client is shown; the world keeps its block. */
    public void sendBlockChange(Location loc, org.bukkit.block.data.BlockData data) {
    }

    /** The keys the client holds: only shift, as the harness last set it. */
    public org.bukkit.Input getCurrentInput() {
        boolean shift = shiftHeld;
        return () -> shift;
    }

    public void setShiftHeld(boolean held) { shiftHeld = held; }
    public boolean isSneaking() { return sneaking; }
    public void setSneaking(boolean s) { sneaking = s; }
    public boolean isSprinting() { return sprinting; }
    public void setSprinting(boolean s) { sprinting = s; }
    public boolean isFlying() { return flying; }
    public void setFlying(boolean f) { flying = f; }
    public boolean getAllowFlight() { return allowFlight; }
    public void setAllowFlight(boolean f) { allowFlight = f; }
    public GameMode getGameMode() { return gameMode; }
    public void setGameMode(GameMode m) { gameMode = m; }
    public int getLevel() { return level; }

    /** Fires PlayerLevelChangeEvent when the level changes. */
    public void setLevel(int level) {
        int old = this.level;
        this.level = level;
        if (old != level) Bukkit.getPluginManager().callEvent(new PlayerLevelChangeEvent(this, old, level));
    }

    public float getExp() { return exp; }
    public void setExp(float exp) { this.exp = exp; }
    public int getTotalExperience() { return totalExperience; }
    public void setTotalExperience(int t) { totalExperience = t; }

    /** Adds experience points, raising the level by the vanilla thresholds. */
    public void giveExp(int amount) {
        totalExperience += Math.max(0, amount);
        // A negative amount only lowers exp here and never the level, so exp can fall below zero,
        // unlike the server, which takes levels away.
        float points = exp * getExpToLevel() + amount;
        while (points >= getExpToLevel()) {
            points -= getExpToLevel();
            setLevel(level + 1);
        }
        exp = points / getExpToLevel();
    }

    public int getExpToLevel() {
        return level >= 30 ? 112 + (level - 30) * 9 : level >= 15 ? 37 + (level - 15) * 5 : 7 + level * 2;
    }

    public Scoreboard getScoreboard() {
        return scoreboard != null ? scoreboard : Bukkit.getScoreboardManager().getMainScoreboard();
    }

    public void setScoreboard(Scoreboard s) { scoreboard = s; }
    public void hideEntity(Plugin plugin, Entity e) { hidden.add(e.getUniqueId()); }
    public void showEntity(Plugin plugin, Entity e) { hidden.remove(e.getUniqueId()); }
    public boolean canSee(Entity e) { return !hidden.contains(e.getUniqueId()); }
    public void hidePlayer(Plugin plugin, Player p) { hideEntity(plugin, p); }
    public void showPlayer(Plugin plugin, Player p) { showEntity(plugin, p); }
}
