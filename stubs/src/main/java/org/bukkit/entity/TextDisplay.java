// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.entity;

import org.bukkit.Color;

public class TextDisplay extends Display {
    public enum TextAlignment { CENTER, LEFT, RIGHT }

    private String text;
    private Color background;
    private boolean shadowed, seeThrough, defaultBackground;
    private int lineWidth = 200;
    private byte opacity = -1;
    private TextAlignment alignment = TextAlignment.CENTER;

    public String getText() { return text; }
    public void setText(String t) { text = t; }
    public Color getBackgroundColor() { return background; }
    public void setBackgroundColor(Color c) { background = c; }
    public boolean isShadowed() { return shadowed; }
    public void setShadowed(boolean s) { shadowed = s; }
    public boolean isSeeThrough() { return seeThrough; }
    public void setSeeThrough(boolean s) { seeThrough = s; }
    public boolean isDefaultBackground() { return defaultBackground; }
    public void setDefaultBackground(boolean d) { defaultBackground = d; }
    public int getLineWidth() { return lineWidth; }
    public void setLineWidth(int w) { lineWidth = w; }
    public byte getTextOpacity() { return opacity; }
    public void setTextOpacity(byte o) { opacity = o; }
    public TextAlignment getAlignment() { return alignment; }
    public void setAlignment(TextAlignment a) { alignment = a; }
}
