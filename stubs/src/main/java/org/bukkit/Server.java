// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

/** The server's state: players, worlds, plug-ins, scheduler and scoreboards. */
public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final List<World> worlds = new ArrayList<>();
    private final Logger logger = Logger.getLogger("Minecraft");

    public String getBukkitVersion() { return "1.21.4-R0.1-SNAPSHOT"; }
    public String getVersion() { return "stand-in (MC: 1.21.4)"; }
    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public ScoreboardManager getScoreboardManager() { return scoreboardManager; }
    public Logger getLogger() { return logger; }
    public Collection<Player> getOnlinePlayers() { return new ArrayList<>(players.values()); }
    public Player getPlayer(UUID id) { return players.get(id); }

    /**
     * Only a case-insensitive exact name matches here, while Bukkit's getPlayer falls back to an
     * online player whose name starts with the given text.
     */
    public Player getPlayer(String name) {
        for (Player p : players.values()) if (p.getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public Player getPlayerExact(String name) { return getPlayer(name); }
    public void addPlayer(Player p) { players.put(p.getUniqueId(), p); }
    public void removePlayer(Player p) { players.remove(p.getUniqueId()); }
    public List<World> getWorlds() { return new ArrayList<>(worlds); }
    public void addWorld(World w) { worlds.add(w); }

    public World getWorld(String name) {
        for (World w : worlds) if (w.getName().equals(name)) return w;
        return null;
    }

    public Entity getEntity(UUID id) {
        for (World w : worlds) for (Entity e : w.getEntities()) if (e.getUniqueId().equals(id)) return e;
        return null;
    }
}
