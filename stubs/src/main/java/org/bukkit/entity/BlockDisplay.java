// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.entity;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public class BlockDisplay extends Display {
    private BlockData block = new BlockData(Material.AIR);

    public BlockData getBlock() { return block; }
    public void setBlock(BlockData block) { this.block = block; }
}
