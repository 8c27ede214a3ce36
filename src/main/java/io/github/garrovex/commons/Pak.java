/*
 * Skill code calls the atk helpers to deal damage scaled by the player's attack attribute, and
 * SkillBuilder calls countSkillUse on every accepted skill use. The damage handler multiplies
 * player damage using artifact levels cached by refreshArtifactStats and turned into values by
 * ArtifactStats. Per-player maps hold the last hit time, the hit ramp and the combo stacks. They
 * fill only as players hit or use skills, and artifact levels count as zero until a refresh.
 */
package io.github.garrovex.commons;

import io.github.garrovex.obtains.artifacts.ArtifactData;
import io.github.garrovex.obtains.artifacts.ArtifactStats;
import io.github.garrovex.obtains.artifacts.ArtifactType;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.util.Vector;

/**
 * Shared machinery of the class skills: damage by the player's attack, target blocks, and the
 * artifact stats applied to the damage players deal and take. Each class's skills extend it and
 * override the hooks they need.
 */
public class Pak implements Listener {
	/**
	 * The maps below are instance fields, so combo stacks counted through this shared instance
	 * reach only this instance's damage handler.
	 */
	private static final Pak instance = new Pak();

	/** Item cooldown markers: short input locks set with p.setCooldown. */
	public static Material CAREFUL = Material.BARRIER;
	public static Material MELEE = Material.STRUCTURE_VOID;

	private final Random random = new Random();
	/** Artifact levels per player, in ArtifactType order, as last refreshed. */
	private final Map<UUID, int[]> artifactLevels = new HashMap<>();
	/** World time of the player's last hit, hits in the current ramp, and skill-combo stacks. */
	private final Map<UUID, Long> lastHit = new HashMap<>();
	private final Map<UUID, Integer> rampHits = new HashMap<>();
	private final Map<UUID, Integer> comboStacks = new HashMap<>();

	public Pak() {
	}

	public static Pak getInstance() {
		return instance;
	}

	public interface SkillUse {
		void skilluse();
	}

	public void er(PluginEnableEvent ev) {
	}

	public void nepreventer(PlayerJoinEvent ev) {
	}

	public void nepreventer(PlayerQuitEvent ev) {
	}

	public void classinv(InventoryClickEvent e) {
	}

	/**
	 * The current ATTACK_DAMAGE value with its modifiers; every atk helper multiplies by it.
	 */
	private static double attack(Player p) {
		return p.getAttribute(Attribute.ATTACK_DAMAGE).getValue();
	}

	/** Deals base * (1 + 0.1 * bonus) times the player's attack. */
	public void atk0(double base, double bonus, Player p, LivingEntity le) {
		// Example: base 2, bonus 5 and attack 10 give 2 * 1.5 * 10 = 30 damage, with p as the
		// source.
		le.damage(base * (1 + 0.1 * bonus) * attack(p), p);
	}

	public void atk0(double base, double bonus, Player p, LivingEntity le, int element) {
		atk0(base, bonus, p, le);
	}

	/** Deals mult times the player's attack. */
	public void atk1(double mult, Player p, LivingEntity le) {
		le.damage(mult * attack(p), p);
	}

	public void atk1(double mult, Player p, LivingEntity le, int element) {
		atk1(mult, p, le);
	}

	/** Deals coef times the player's attack, plus flat. */
	public void atks(double coef, double flat, Player p, LivingEntity le, int element) {
		// Example: coef 1.2, attack 10 and flat 5 give 17; the flat part is not scaled by attack.
		le.damage(coef * attack(p) + flat, p);
	}

	/** The first solid block within range along the player's view, else the point at range. */
	public Location gettargetblock(Player p, int range) {
		// Steps from the eye in half-block increments, range * 2 of them, so the probe reaches
		// range blocks.
		Location eye = p.getEyeLocation();
		Vector step = eye.getDirection().normalize().multiply(0.5);
		Location at = eye.clone();
		for (int i = 0; i < range * 2; i++) {
			at.add(step);
			if (at.getBlock().getType().isSolid()) {
				// Returns the solid block's own coordinates, not the exact point where the probe
				// entered it.
				return at.getBlock().getLocation().clone();
			}
		}
		// With no solid block, returns the point range blocks along the view, which may be
		// mid-air.
		return at.clone();
	}

	public BlockData getBd(Material m) {
		return m.createBlockData();
	}

	/** Takes the player's seven artifact levels from ArtifactData. */
	public void refreshArtifactStats(Player p) {
		ArtifactData data = ArtifactData.getInstance();
		// Indexed by ordinal, so the array follows ArtifactType's declaration order and has one
		// entry per type.
		int[] levels = new int[ArtifactType.values().length];
		for (ArtifactType type : ArtifactType.values()) {
			levels[type.ordinal()] = data.getLevel(type, p.getUniqueId());
		}
		artifactLevels.put(p.getUniqueId(), levels);
	}

	private int level(Player p, ArtifactType type) {
		int[] levels = artifactLevels.get(p.getUniqueId());
		// Players never refreshed get level 0 for every artifact.
		return levels == null ? 0 : levels[type.ordinal()];
	}

	private boolean idle(Player p) {
		Long last = lastHit.get(p.getUniqueId());
		// Idle means no recorded hit, or at least poisedIdleTicks of world full time since the
		// last one. Only hits set lastHit, so skill uses alone do not end an idle spell.
		return last == null || p.getWorld().getFullTime() - last >= ArtifactStats.poisedIdleTicks();
	}

	/** A skill use adds a combo stack up to the cap; stacks start over after an idle spell. */
	public void countSkillUse(Player p) {
		int stone = level(p, ArtifactType.MAGIC_STONE);
		// After an idle spell the old stacks are dropped and this use becomes stack 1; with a cap
		// of 3, four quick uses give 1, 2, 3, 3.
		int stacks = idle(p) ? 0 : comboStacks.getOrDefault(p.getUniqueId(), 0);
		comboStacks.put(p.getUniqueId(), Math.min(stacks + 1, ArtifactStats.skillComboMaxStacks(stone)));
	}

	/**
	 * Dodge on damage a player takes; on damage a player deals, attack %, the poised strike after
	 * an idle spell, the ramp of consecutive hits, the combo stacks and critical hits (vanilla's
	 * 1.5 times, plus the crit damage bonus).
	 */
	@EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
	private void onArtifactDamage(EntityDamageByEntityEvent e) {
		// Dodge is rolled first and cancels the whole event, so a dodged hit neither grows the
		// attacker's ramp nor updates its last-hit time.
		if (e.getEntity() instanceof Player victim
				&& random.nextDouble() < ArtifactStats.dodgeRate(level(victim, ArtifactType.NECKLACE))) {
			e.setCancelled(true);
			return;
		}
		// Only hits whose damager is the player itself get the bonuses below.
		if (!(e.getDamager() instanceof Player p)) {
			return;
		}
		UUID id = p.getUniqueId();
		// The factors multiply: an attack bonus of 0.1, a ramp of 0.2 and a crit with bonus 0.5
		// give 1.1 * 1.2 * 2.0 = 2.64 times the damage.
		double mult = 1 + ArtifactStats.attackBonus(level(p, ArtifactType.EARRING));
		int hits = rampHits.getOrDefault(id, 0);
		// An idle hit gets the poised bonus and restarts the ramp at zero, so the first hit of a
		// chain never has ramp.
		if (idle(p)) {
			mult *= 1 + ArtifactStats.poisedStrikeBonus(level(p, ArtifactType.RIGHT_BRACELET));
			hits = 0;
		}
		int bracelet = level(p, ArtifactType.LEFT_BRACELET);
		// The ramp is hits so far times rampPerHit, capped at rampMax: with 0.05 per hit and a 0.2
		// cap, the fifth and later hits get +20%.
		mult *= 1 + Math.min(hits * ArtifactStats.rampPerHit(bracelet), ArtifactStats.rampMax(bracelet));
		// Counted after it is read, so this hit only raises the next one.
		rampHits.put(id, hits + 1);
		// Stacks are read, not spent, so they boost every hit until a skill use after an idle
		// spell resets them.
		mult *= 1 + comboStacks.getOrDefault(id, 0) * ArtifactStats.skillComboPerStack(level(p, ArtifactType.MAGIC_STONE));
		if (random.nextDouble() < ArtifactStats.critRate(level(p, ArtifactType.LEFT_RING))) {
			// This roll is separate from vanilla's jump crit; a crit with bonus 0.3 multiplies by
			// 1.8.
			mult *= 1.5 + ArtifactStats.critDamageBonus(level(p, ArtifactType.RIGHT_RING));
		}
		// Recorded last, so the idle checks above measured the gap before this hit.
		lastHit.put(id, p.getWorld().getFullTime());
		// Scales the damage as it stands at HIGH priority, after lower-priority handlers have
		// changed it.
		e.setDamage(e.getDamage() * mult);
	}
}
