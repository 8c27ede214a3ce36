/*
 * Skill code chains the setters and then calls execute once. Every field must be set first, since
 * execute reads the player, the map and the skill directly. The cooldown state lives in the map
 * passed to hm, so a new builder for each use still sees earlier cooldowns.
 */
package io.github.garrovex.commons;

import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * Runs a skill when its player is off that skill's cooldown, and records the new cooldown. The
 * cooldown map is the skill's own, keyed by player name, holding when the cooldown ends.
 */
public class SkillBuilder {
	private Player player;
	private double cooldown;
	private String kname;
	private String ename;
	private int slot;
	private HashMap<String, Long> hm;
	private Pak.SkillUse skillUse;

	public SkillBuilder player(Player player) {
		this.player = player;
		return this;
	}

	/** In seconds. */
	public SkillBuilder cooldown(double cooldown) {
		this.cooldown = cooldown;
		return this;
	}

	public SkillBuilder kname(String kname) {
		this.kname = kname;
		return this;
	}

	public SkillBuilder ename(String ename) {
		this.ename = ename;
		return this;
	}

	/** The skill's place in its class, 0 to 5 for skills and 6 and 7 for ultimates. */
	public SkillBuilder slot(int slot) {
		this.slot = slot;
		return this;
	}

	public SkillBuilder hm(HashMap<String, Long> hm) {
		this.hm = hm;
		return this;
	}

	public SkillBuilder skillUse(Pak.SkillUse skillUse) {
		this.skillUse = skillUse;
		return this;
	}

	public void execute() {
		long now = System.currentTimeMillis();
		Long until = hm.get(player.getName());
		// An end time still in the future blocks the use and reports the seconds left to one
		// decimal, so 4200 ms shows as 4.2.
		if (until != null && until > now) {
			String left = String.format("%.1f", (until - now) / 1000.0);
			player.sendMessage(ChatColor.RED + (player.getLocale().equalsIgnoreCase("ko_kr")
					? kname + " 재사용 대기시간: " + left + "초"
					: ename + " is on cooldown: " + left + "s"));
			return;
		}
		// Stamped before the skill runs, so a skill that throws still costs its cooldown; a
		// cooldown of 2.5 puts the end 2500 ms from now.
		hm.put(player.getName(), now + (long) (cooldown * 1000));
		// Each accepted use adds to the shared Pak combo stacks; blocked uses do not.
		Pak.getInstance().countSkillUse(player);
		skillUse.skilluse();
	}
}
