/*
 * Probes the running server once for newer content and keeps the answers in an immutable value
 * object. detect() reads the Bukkit version string and looks up one material or entity name for
 * each flag. All values are fixed at construction, and the getters only read them. Material names
 * are checked through a lookup that yields null when a name is unknown. Entity names are checked
 * through an enum lookup that throws when a name is unknown.
 */
package io.github.garrovex.compat;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;

public final class VersionCapabilities {

    private final String bukkitVersion;
    private final boolean hasMace;
    private final boolean hasBogged;
    private final boolean hasArmadillo;
    private final boolean hasTrialChamberLikeContent;

    private VersionCapabilities(String bukkitVersion,
                                boolean hasMace,
                                boolean hasBogged,
                                boolean hasArmadillo,
                                boolean hasTrialChamberLikeContent) {
        this.bukkitVersion = bukkitVersion;
        this.hasMace = hasMace;
        this.hasBogged = hasBogged;
        this.hasArmadillo = hasArmadillo;
        this.hasTrialChamberLikeContent = hasTrialChamberLikeContent;
    }

    public static VersionCapabilities detect() {
        // Trial content counts as present when either key material resolves, so a server with only
        // one of the two keys still reports true.
        return new VersionCapabilities(
            Bukkit.getBukkitVersion(),
            hasMaterial("MACE"),
            hasEntity("BOGGED"),
            hasEntity("ARMADILLO"),
            hasMaterial("TRIAL_KEY") || hasMaterial("OMINOUS_TRIAL_KEY")
        );
    }

    private static boolean hasMaterial(String name) {
        // matchMaterial returns null for a name this server does not know, which becomes false
        // here.
        return Material.matchMaterial(name) != null;
    }

    private static boolean hasEntity(String name) {
        try {
            // valueOf throws IllegalArgumentException when no constant has this exact name, and
            // the catch turns that into false.
            EntityType.valueOf(name);
            return true;
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }

    public String getBukkitVersion() { return bukkitVersion; }
    public boolean hasMace() { return hasMace; }
    public boolean hasBogged() { return hasBogged; }
    public boolean hasArmadillo() { return hasArmadillo; }
    public boolean hasTrialChamberLikeContent() { return hasTrialChamberLikeContent; }
}
