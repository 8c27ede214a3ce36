// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.block.banner.Pattern;

public class BannerMeta extends ItemMeta {
    /**
     * Unlike Bukkit, patterns play no part in equals or isSimilar here.
     */
    private transient List<Pattern> patterns = new ArrayList<>();

    public void addPattern(Pattern p) { patterns.add(p); }
    public List<Pattern> getPatterns() { return new ArrayList<>(patterns); }
    public void setPatterns(List<Pattern> p) { patterns = new ArrayList<>(p); }
    public int numberOfPatterns() { return patterns.size(); }

    @Override
    public BannerMeta clone() {
        BannerMeta c = (BannerMeta) super.clone();
        c.patterns = new ArrayList<>(patterns);
        return c;
    }
}
