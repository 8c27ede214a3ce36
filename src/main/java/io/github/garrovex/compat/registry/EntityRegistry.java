/*
 * Builds a read-only set of entity types that count as raid entities, keeping only those the
 * running server defines. A name the server does not know is skipped silently, so the set can hold
 * anywhere from zero to four types.
 */
package io.github.garrovex.compat.registry;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import org.bukkit.entity.EntityType;

public final class EntityRegistry {

    private final Set<EntityType> supportedRaidEntities;

    private EntityRegistry(Set<EntityType> supportedRaidEntities) {
        this.supportedRaidEntities = supportedRaidEntities;
    }

    public static EntityRegistry createDefault() {
        EnumSet<EntityType> raidEntities = EnumSet.noneOf(EntityType.class);

        addIfPresent(raidEntities, "WITHER");
        addIfPresent(raidEntities, "ELDER_GUARDIAN");
        addIfPresent(raidEntities, "BOGGED");
        addIfPresent(raidEntities, "BREEZE");

        // The read-only wrapper lets getSupportedRaidEntities hand out the set without letting
        // callers change it.
        return new EntityRegistry(Collections.unmodifiableSet(raidEntities));
    }

    private static void addIfPresent(Set<EntityType> target, String entityName) {
        try {
            // valueOf throws for an unknown constant name, so only the add for that one name is
            // skipped.
            target.add(EntityType.valueOf(entityName));
        } catch (IllegalArgumentException ignored) {
            // ignore
        }
    }

    public boolean isSupportedRaidEntity(EntityType type) {
        return supportedRaidEntities.contains(type);
    }

    public Set<EntityType> getSupportedRaidEntities() {
        return supportedRaidEntities;
    }
}
