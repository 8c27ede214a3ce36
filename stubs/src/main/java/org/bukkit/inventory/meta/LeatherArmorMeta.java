// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.inventory.meta;

import org.bukkit.Color;

public class LeatherArmorMeta extends ArmorMeta {
    private transient Color color;

    public void setColor(Color color) { this.color = color; }
    /**
     * This is null if unset, while Bukkit gives the default leather colour.
     */
    public Color getColor() { return color; }
}
