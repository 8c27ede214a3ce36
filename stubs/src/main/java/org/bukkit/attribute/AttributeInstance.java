// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.attribute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Base value plus modifiers, added, then scaled. */
public class AttributeInstance {
    private final Attribute attribute;
    private double base;
    private final List<AttributeModifier> modifiers = new ArrayList<>();

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
        this.base = attribute.getDefaultValue();
    }

    public Attribute getAttribute() { return attribute; }
    public double getBaseValue() { return base; }
    public void setBaseValue(double value) { base = value; }
    public double getDefaultValue() { return attribute.getDefaultValue(); }
    public Collection<AttributeModifier> getModifiers() { return new ArrayList<>(modifiers); }
    public void addModifier(AttributeModifier m) { modifiers.add(m); }
    public void removeModifier(AttributeModifier m) { modifiers.remove(m); }

    /**
     * The result is not clamped to the attribute's allowed range, which the game applies.
     */
    public double getValue() {
        double v = base;
        for (AttributeModifier m : modifiers) if (m.getOperation() == AttributeModifier.Operation.ADD_NUMBER) v += m.getAmount();
        double scaled = v;
        for (AttributeModifier m : modifiers) if (m.getOperation() == AttributeModifier.Operation.ADD_SCALAR) scaled += v * m.getAmount();
        for (AttributeModifier m : modifiers) if (m.getOperation() == AttributeModifier.Operation.MULTIPLY_SCALAR_1) scaled *= 1 + m.getAmount();
        return scaled;
    }
}
