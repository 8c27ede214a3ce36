// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.FireworkEffect;

public class FireworkMeta extends ItemMeta {
    private transient List<FireworkEffect> effects = new ArrayList<>();
    private int power;

    public void addEffect(FireworkEffect e) { effects.add(e); }
    public List<FireworkEffect> getEffects() { return new ArrayList<>(effects); }
    public void clearEffects() { effects.clear(); }
    public int getPower() { return power; }
    /**
     * Any power is kept, while Bukkit rejects a negative power with IllegalArgumentException.
     */
    public void setPower(int power) { this.power = power; }

    @Override
    public FireworkMeta clone() {
        FireworkMeta c = (FireworkMeta) super.clone();
        c.effects = new ArrayList<>(effects);
        return c;
    }
}
