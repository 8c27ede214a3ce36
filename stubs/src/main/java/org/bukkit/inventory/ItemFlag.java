// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.inventory;

public enum ItemFlag {
    /**
     * Bukkit has more flags, such as HIDE_DYE and HIDE_DESTROYS.
     */
    HIDE_ENCHANTS, HIDE_ATTRIBUTES, HIDE_UNBREAKABLE, HIDE_ADDITIONAL_TOOLTIP
}
