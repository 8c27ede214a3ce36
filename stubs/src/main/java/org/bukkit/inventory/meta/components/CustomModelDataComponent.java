// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.inventory.meta.components;

import java.util.ArrayList;
import java.util.List;

public class CustomModelDataComponent implements java.io.Serializable {
    /**
     * Only floats are kept, while Bukkit's component also holds flags, strings and colours.
     */
    private List<Float> floats = new ArrayList<>();

    public List<Float> getFloats() { return new ArrayList<>(floats); }
    public void setFloats(List<Float> floats) { this.floats = new ArrayList<>(floats); }

    public CustomModelDataComponent copy() {
        CustomModelDataComponent c = new CustomModelDataComponent();
        c.floats = new ArrayList<>(floats);
        return c;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CustomModelDataComponent c && c.floats.equals(floats);
    }

    @Override
    public int hashCode() {
        return floats.hashCode();
    }
}
