// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.util;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public class RayTraceResult {
    private final Vector hitPosition;
    private final Entity hitEntity;
    private final Block hitBlock;

    public RayTraceResult(Vector hitPosition, Entity hitEntity, Block hitBlock) {
        // Bukkit null-checks and copies the position; here it is stored as given.
        this.hitPosition = hitPosition;
        this.hitEntity = hitEntity;
        this.hitBlock = hitBlock;
    }

    public Vector getHitPosition() { return hitPosition.clone(); }
    public Entity getHitEntity() { return hitEntity; }
    public Block getHitBlock() { return hitBlock; }
}
