// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.inventory.meta;

import org.bukkit.inventory.meta.trim.ArmorTrim;

public class ArmorMeta extends ItemMeta {
    private ArmorTrim trim;

    public void setTrim(ArmorTrim trim) { this.trim = trim; }
    public ArmorTrim getTrim() { return trim; }
    public boolean hasTrim() { return trim != null; }
}
