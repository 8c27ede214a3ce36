/*
 * Counts proficiency experience per player. Every positive experience change adds its amount to
 * the static exp map and rewrites Proficiency.data from a copy of that map. getpro turns the
 * stored total into a tier of 0, 1 or 2, using the two thresholds kept on SkillsGui.
 */
package io.github.garrovex.classes;

import io.github.garrovex.classes.skills.SkillDataIO;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerExpChangeEvent;

/**
 * Proficiency experience per player, gained with every experience change and saved to
 * Proficiency.data. The tier unlocks the combo rows of the skill windows.
 */
public class Proficiency implements Serializable, Listener {
	private static final long serialVersionUID = 9012345678901230002L;

	private static final String PATH = new File("").getAbsolutePath() + "/plugins/RPGskills/Proficiency.data";

	public final HashMap<UUID, Integer> proexp;

	/**
	 * Loaded once when the class initialises; every read and write below goes through this one
	 * map.
	 */
	private static final HashMap<UUID, Integer> exp = loadData(PATH).proexp;

	public Proficiency() {
		this(new HashMap<>());
	}

	public Proficiency(HashMap<UUID, Integer> proexp) {
		this.proexp = proexp;
	}

	public static Proficiency loadData(String path) {
		return SkillDataIO.loadOrCreate(path, Proficiency::new);
	}

	private Object readResolve() {
		return new Proficiency(proexp != null ? proexp : new HashMap<>());
	}

	public static int getproexp(Player p) {
		return exp.getOrDefault(p.getUniqueId(), 0);
	}

	/** 0 below PRO_TIER_1, 1 below PRO_TIER_2, 2 from there on. */
	public static int getpro(Player p) {
		int e = getproexp(p);
		// The higher threshold is tested first, so a total that reaches PRO_TIER_2 returns 2 even
		// though it also passes PRO_TIER_1.
		return e >= SkillsGui.PRO_TIER_2 ? 2 : e >= SkillsGui.PRO_TIER_1 ? 1 : 0;
	}

	@EventHandler
	public void onExpChange(PlayerExpChangeEvent e) {
		// Zero and negative amounts are skipped, so this handler never lowers a total.
		if (e.getAmount() <= 0) {
			return;
		}
		// merge stores the amount for a missing player and otherwise adds it: gains of 30 and then
		// 12 leave 42.
		exp.merge(e.getPlayer().getUniqueId(), e.getAmount(), Integer::sum);
		SkillDataIO.save(PATH, new Proficiency(new HashMap<>(exp)));
	}
}
