// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.entity;

public class Villager extends LivingEntity {
    /**
     * Only five professions exist here, unlike the server, which has more.
     */
    public enum Profession { NONE, ARMORER, WEAPONSMITH, TOOLSMITH, FARMER }

    private Profession profession = Profession.NONE;

    public Profession getProfession() { return profession; }
    public void setProfession(Profession p) { profession = p; }
}
