/*
 * Keeps a map from player UUID to class code both in memory and in ClassData.data. The static pc
 * map is filled once, when the class is first initialised. setClass writes into that map, then
 * saves a copy of it wrapped in a new ClassData. The file therefore always matches the last
 * setClass call.
 */
package io.github.garrovex.classes;

import io.github.garrovex.classes.skills.SkillDataIO;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * Each player's class code (the codes of SkillsGui.openSkillsGui), saved to ClassData.data.
 */
public class ClassData implements Serializable {
	private static final long serialVersionUID = 9012345678901230001L;

	/**
	 * Resolved against the process working directory, so the path depends on where the server was
	 * started.
	 */
	private static final String PATH = new File("").getAbsolutePath() + "/plugins/RPGskills/ClassData.data";

	public final HashMap<UUID, Integer> playerclass;

	/**
	 * The class in force: the map loaded from the file, kept in step with it by setClass.
	 */
	public static Map<UUID, Integer> pc = loadData(PATH).playerclass;

	public ClassData(HashMap<UUID, Integer> playerclass) {
		this.playerclass = playerclass;
	}

	/**
	 * Shares the loaded object's map rather than copying it.
	 */
	public ClassData(ClassData loaded) {
		this(loaded.playerclass);
	}

	public ClassData saveData(String path) {
		return SkillDataIO.save(path, this);
	}

	public static ClassData loadData(String path) {
		return SkillDataIO.loadOrCreate(path, () -> new ClassData(new HashMap<>()));
	}

	/**
	 * Deserialization returns this replacement, so a stored object whose map field is null still
	 * yields an empty map.
	 */
	private Object readResolve() {
		return new ClassData(playerclass != null ? playerclass : new HashMap<>());
	}

	/** Stores the player's class and saves the file. */
	public static void setClass(Player p, int classCode) {
		pc.put(p.getUniqueId(), classCode);
		// The copy is saved, not the live pc map itself.
		new ClassData(new HashMap<>(pc)).saveData(PATH);
	}
}
