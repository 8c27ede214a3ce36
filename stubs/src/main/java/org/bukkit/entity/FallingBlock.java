// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.entity;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public class FallingBlock extends Entity {
    private BlockData data = new BlockData(Material.STONE);
    private boolean dropItem = true, hurtEntities;

    public BlockData getBlockData() { return data; }
    public void setBlockData(BlockData data) { this.data = data; }
    public boolean getDropItem() { return dropItem; }
    public void setDropItem(boolean d) { dropItem = d; }
    public void setHurtEntities(boolean h) { hurtEntities = h; }
    public boolean canHurtEntities() { return hurtEntities; }
}
