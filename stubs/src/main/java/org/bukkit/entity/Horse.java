// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.entity;

import org.bukkit.inventory.HorseInventory;

public class Horse extends LivingEntity implements org.bukkit.inventory.InventoryHolder {
    public enum Color { WHITE, CREAMY, CHESTNUT, BROWN, BLACK, GRAY, DARK_BROWN }

    public enum Style { NONE, WHITE, WHITEFIELD, WHITE_DOTS, BLACK_DOTS }

    private final HorseInventory inventory = new HorseInventory(this);
    private boolean tamed;
    private Color color = Color.BROWN;
    private Style style = Style.NONE;
    private Object owner;
    private double jumpStrength = 0.7;

    public HorseInventory getInventory() { return inventory; }
    public boolean isTamed() { return tamed; }
    public void setTamed(boolean t) { tamed = t; }
    public Color getColor() { return color; }
    public void setColor(Color c) { color = c; }
    public Style getStyle() { return style; }
    public void setStyle(Style s) { style = s; }
    public Object getOwner() { return owner; }
    public void setOwner(Object o) { owner = o; }
    public double getJumpStrength() { return jumpStrength; }
    public void setJumpStrength(double j) { jumpStrength = j; }
}
