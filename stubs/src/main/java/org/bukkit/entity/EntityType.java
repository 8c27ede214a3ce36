// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.entity;

/** Entity kinds and the stand-in class each spawns as. */
public enum EntityType {
    PLAYER(Player.class), ARMOR_STAND(ArmorStand.class), VILLAGER(Villager.class), HORSE(Horse.class),
    MINECART(Minecart.class), TNT_MINECART(Minecart.class), ARROW(Arrow.class), SPECTRAL_ARROW(Arrow.class),
    SNOWBALL(Snowball.class), FIREWORK_ROCKET(Firework.class), FALLING_BLOCK(FallingBlock.class),
    BLOCK_DISPLAY(BlockDisplay.class), TEXT_DISPLAY(TextDisplay.class), ITEM_DISPLAY(ItemDisplay.class), ITEM(Item.class),
    /**
     * Mobs here all spawn as a plain LivingEntity and TNT_MINECART as a plain Minecart, unlike the
     * server, where each has its own entity class.
     */
    ZOMBIE(LivingEntity.class), SKELETON(LivingEntity.class), CREEPER(LivingEntity.class), SPIDER(LivingEntity.class),
    PIG(LivingEntity.class), COW(LivingEntity.class), WITHER(LivingEntity.class), ELDER_GUARDIAN(LivingEntity.class),
    BOGGED(LivingEntity.class), BREEZE(LivingEntity.class), ARMADILLO(LivingEntity.class), LIGHTNING_BOLT(Entity.class);

    private final Class<? extends Entity> entityClass;

    EntityType(Class<? extends Entity> entityClass) {
        this.entityClass = entityClass;
    }

    public Class<? extends Entity> getEntityClass() {
        return entityClass;
    }

    public boolean isAlive() {
        return LivingEntity.class.isAssignableFrom(entityClass);
    }

    static EntityType of(Class<?> c) {
        for (EntityType t : values()) if (t.entityClass == c) return t;
        return LivingEntity.class.isAssignableFrom(c) ? ZOMBIE : LIGHTNING_BOLT;
    }
}
