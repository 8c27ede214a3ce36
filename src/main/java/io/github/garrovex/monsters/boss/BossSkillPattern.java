package io.github.garrovex.monsters.boss;

import org.bukkit.event.entity.EntityDamageByEntityEvent;

/**
 * Contract for a boss skill pattern that reacts to the boss being damaged.
 */
public interface BossSkillPattern {

	/** Called when the boss is damaged by an entity. */
	void onBossDamaged(EntityDamageByEntityEvent e);
}
