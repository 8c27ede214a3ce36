/*
 * Builds two read-only material sets, weapon-like and newer armor-like, from fixed lists of names.
 * Any name the running server cannot resolve is left out, so the sets hold only materials that
 * exist. Lookups and getters read these sets and never change them after createDefault.
 */
package io.github.garrovex.compat.registry;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import org.bukkit.Material;

public final class MaterialRegistry {

    private final Set<Material> weaponLikeMaterials;
    private final Set<Material> newArmorLikeMaterials;

    private MaterialRegistry(Set<Material> weaponLikeMaterials,
                             Set<Material> newArmorLikeMaterials) {
        this.weaponLikeMaterials = weaponLikeMaterials;
        this.newArmorLikeMaterials = newArmorLikeMaterials;
    }

    public static MaterialRegistry createDefault() {
        EnumSet<Material> weapons = EnumSet.noneOf(Material.class);

        // The five weapon names are tried one at a time, so one missing material does not stop the
        // others from being added.
        addIfPresent(weapons, "MACE");
        addIfPresent(weapons, "NETHERITE_SPEAR");
        addIfPresent(weapons, "TRIDENT");
        addIfPresent(weapons, "BOW");
        addIfPresent(weapons, "CROSSBOW");

        EnumSet<Material> armorLike = EnumSet.noneOf(Material.class);

        addIfPresent(armorLike, "TURTLE_HELMET");
        addIfPresent(armorLike, "WOLF_ARMOR");

        // Both sets are wrapped as read-only before being stored, so the getters can return them
        // directly.
        return new MaterialRegistry(
            Collections.unmodifiableSet(weapons),
            Collections.unmodifiableSet(armorLike)
        );
    }

    private static void addIfPresent(Set<Material> target, String materialName) {
        // matchMaterial returns null for an unknown name, and the null check turns that into a
        // quiet skip.
        Material material = Material.matchMaterial(materialName);
        if (material != null) {
            target.add(material);
        }
    }

    public boolean isWeaponLike(Material material) {
        return weaponLikeMaterials.contains(material);
    }

    public boolean isNewArmorLike(Material material) {
        return newArmorLikeMaterials.contains(material);
    }

    public Set<Material> getWeaponLikeMaterials() {
        return weaponLikeMaterials;
    }

    public Set<Material> getNewArmorLikeMaterials() {
        return newArmorLikeMaterials;
    }
}
