/*
 * start runs once: it reads the AutoUpdate settings through ConfigManager and, when enabled,
 * fetches the release JSON on an async task that stores the tag in latestVersion. onJoin later
 * reads that field and messages an operator when the notice switches are on and isNewer says the
 * tag beats the plugin.yml version. Until the fetch ends, or if it fails, joins send nothing.
 */
package io.github.garrovex.commons;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Version reminder only: compares the plugin.yml version with the latest release tag and tells
 * operators on join. It never downloads or replaces a JAR, and stays silent when the release
 * address cannot be reached.
 */
public class PluginAutoUpdater implements Listener {
    /**
     * Takes the first tag_name string from the raw JSON text; the value stops at the next double
     * quote.
     */
    private static final Pattern TAG = Pattern.compile("\"tag_name\"\\s*:\\s*\"([^\"]+)\"");
    private final JavaPlugin plugin;
    /** Written by the check off the main thread, read on join. */
    private volatile String latestVersion;

    public PluginAutoUpdater(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    private FileConfiguration config() {
        return ConfigManager.getInstance(plugin).getCustomConfig();
    }

    public void start() {
        // Either switch off skips the fetch, and a missing key counts as on. latestVersion then
        // stays null and joins stay quiet.
        if (!config().getBoolean("AutoUpdate.Enabled", true) || !config().getBoolean("AutoUpdate.CheckOnEnable", true)) {
            return;
        }
        String address = config().getString("AutoUpdate.ReleaseUrl");
        // The network call runs off the main thread, so a slow release address cannot stall the
        // server.
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> latestVersion = fetchLatestTag(address));
    }

    private static String fetchLatestTag(String address) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            // Five-second limits on connecting and reading, so an unreachable host ends the check
            // instead of holding the async thread.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try (InputStream in = connection.getInputStream()) {
                Matcher m = TAG.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                // A body without tag_name gives null, the same as a failure.
                return m.find() ? m.group(1) : null;
            }
        } catch (IOException | RuntimeException e) {
            // Any I/O or runtime failure, such as a missing or bad address or an error status,
            // leaves the version unknown.
            return null;
        }
    }

    /** Compares the numbers in each version in order, so "v1.10" is newer than "1.9". */
    static boolean isNewer(String latest, String current) {
        // Keeps only digits and dots, then splits: "v1.10" becomes 1, 10 and "1.9" becomes 1, 9,
        // so 10 > 9 decides at the second part.
        String[] latestParts = latest.replaceAll("[^0-9.]", "").split("\\.");
        String[] currentParts = current.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(latestParts.length, currentParts.length); i++) {
            // Missing or empty parts count as 0, so "1.2" equals "1.2.0" and the empty part in
            // "1..2" reads as 0.
            int latestNum = i < latestParts.length && !latestParts[i].isEmpty() ? Integer.parseInt(latestParts[i]) : 0;
            int currentNum = i < currentParts.length && !currentParts[i].isEmpty() ? Integer.parseInt(currentParts[i]) : 0;
            if (latestNum != currentNum) {
                return latestNum > currentNum;
            }
        }
        // Equal versions are not newer, so no message is sent.
        return false;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        // Read once from the volatile field, so the null check and the message use the same value.
        String latest = latestVersion;
        String current = plugin.getDescription().getVersion();
        // Only operators are told, and both switches are read at each join rather than once at
        // start.
        if (!p.isOp() || latest == null || !config().getBoolean("AutoUpdate.Enabled", true)
                || !config().getBoolean("AutoUpdate.NotifyOpsOnJoin", true) || !isNewer(latest, current)) {
            return;
        }
        p.sendMessage(ChatColor.YELLOW + "[RPGskills] A newer version " + latest + " is available (running " + current
                + "). Download: https://plugin-site.example/#/download");
    }
}
