/*
 * Keeps each player's artifact levels and unspent points in one serialized file, and handles joins
 * and clicks on the artifact menu. Each mutating path reloads from disk, adds missing zero entries
 * for the player, changes the maps, saves, and then calls Pak's refreshArtifactStats. An in-memory
 * change that is not saved before the next reload is lost. getMap routes an ArtifactType to its
 * level map.
 */
package io.github.garrovex.obtains.artifacts;

import io.github.garrovex.classes.skills.SkillDataIO;
import io.github.garrovex.commons.Pak;
import io.github.garrovex.obtains.Obtained;
import io.github.garrovex.rmain.RMain;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;

public class ArtifactData implements Serializable, Listener {
	private static final long serialVersionUID = 1L;

	private static transient ArtifactData instance;

	/**
	 * Resolved against the JVM's working directory when the class loads.
	 */
	private static final transient String DATA_PATH = new File("").getAbsolutePath()
			+ "/plugins/RPGskills/ArtifactData.data";

	// per-player level for each artifact type
	public HashMap<UUID, Integer> LeftRing = new HashMap<>();
	public HashMap<UUID, Integer> RightRing = new HashMap<>();
	public HashMap<UUID, Integer> Necklace = new HashMap<>();
	public HashMap<UUID, Integer> Earring = new HashMap<>();
	public HashMap<UUID, Integer> LeftBracelet = new HashMap<>();
	public HashMap<UUID, Integer> RightBracelet = new HashMap<>();
	public HashMap<UUID, Integer> MagicStone = new HashMap<>();

	/** Unspent 보조장비 points per player. */
	public HashMap<UUID, Integer> ArtifactPoints = new HashMap<>();

	public ArtifactData() {
	}

	public ArtifactData(ArtifactData loaded) {
		copyFrom(loaded);
	}

	/**
	 * Adopts the loaded object's maps themselves, not copies of them. Deserialization skips field
	 * initializers and can leave a map null; safeMap turns such a map into an empty one.
	 */
	private void copyFrom(ArtifactData loaded) {
		if (loaded == null) {
			return;
		}
		LeftRing = safeMap(loaded.LeftRing);
		RightRing = safeMap(loaded.RightRing);
		Necklace = safeMap(loaded.Necklace);
		Earring = safeMap(loaded.Earring);
		LeftBracelet = safeMap(loaded.LeftBracelet);
		RightBracelet = safeMap(loaded.RightBracelet);
		MagicStone = safeMap(loaded.MagicStone);
		ArtifactPoints = safeMap(loaded.ArtifactPoints);
	}

	private static HashMap<UUID, Integer> safeMap(HashMap<UUID, Integer> map) {
		return map != null ? map : new HashMap<>();
	}

	/**
	 * Built on the first call as an empty object filled from the file, then reused. Later file
	 * contents reach it only through reload.
	 */
	public static ArtifactData getInstance() {
		if (instance == null) {
			instance = new ArtifactData();
			ArtifactData loaded = SkillDataIO.loadOrCreate(DATA_PATH, ArtifactData::new);
			instance.copyFrom(loaded);
		}
		return instance;
	}

	public ArtifactData saveData() {
		return SkillDataIO.save(DATA_PATH, this);
	}

	public void reload() {
		ArtifactData loaded = SkillDataIO.loadOrCreate(DATA_PATH, ArtifactData::new);
		copyFrom(loaded);
	}

	public int getLevel(ArtifactType type, UUID id) {
		return getMap(type).getOrDefault(id, 0);
	}

	public int getPoints(UUID id) {
		return ArtifactPoints.getOrDefault(id, 0);
	}

	/**
	 * Example: with 3 points owned and amount 2, the method reloads, stores 5, saves, and the
	 * message shows 5. A null player or a non-positive amount is ignored.
	 */
	public void addPoints(Player p, int amount) {
		if (p == null || amount <= 0) {
			return;
		}
		reload();
		UUID id = p.getUniqueId();
		ensurePlayer(id);
		ArtifactPoints.put(id, getPoints(id) + amount);
		saveData();
		Pak.getInstance().refreshArtifactStats(p);
		String msg = p.getLocale().equalsIgnoreCase("ko_kr")
				? String.valueOf(ChatColor.LIGHT_PURPLE) + "보조장비 포인트 +" + amount + " (보유: " + getPoints(id) + ")"
				: String.valueOf(ChatColor.LIGHT_PURPLE) + "Artifact Points +" + amount + " (Owned: " + getPoints(id)
						+ ")";
		p.sendMessage(msg);
	}

	/**
	 * A null type throws NullPointerException at the switch.
	 */
	public HashMap<UUID, Integer> getMap(ArtifactType type) {
		switch (type) {
		case LEFT_RING:
			return LeftRing;
		case RIGHT_RING:
			return RightRing;
		case NECKLACE:
			return Necklace;
		case EARRING:
			return Earring;
		case LEFT_BRACELET:
			return LeftBracelet;
		case RIGHT_BRACELET:
			return RightBracelet;
		case MAGIC_STONE:
			return MagicStone;
		default:
			return LeftRing;
		}
	}

	/**
	 * Gives a joining player zero entries and saves them. The stat refresh runs 5 ticks later.
	 */
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		reload();
		Player p = e.getPlayer();
		UUID id = p.getUniqueId();
		ensurePlayer(id);
		saveData();
		Bukkit.getScheduler().runTaskLater(RMain.getInstance(),
				() -> Pak.getInstance().refreshArtifactStats(p), 5L);
	}

	/**
	 * putIfAbsent keeps existing levels and points; only missing entries become 0.
	 */
	private void ensurePlayer(UUID id) {
		for (ArtifactType type : ArtifactType.values()) {
			getMap(type).putIfAbsent(id, 0);
		}
		ArtifactPoints.putIfAbsent(id, 0);
	}

	@EventHandler
	public void onClick(InventoryClickEvent e) {
		if (!(e.getWhoClicked() instanceof Player)) {
			return;
		}
		String title = ChatColor.stripColor(e.getView().getTitle());
		if (title == null) {
			return;
		}
		// These are the two titles ArtifactGui.open uses, compared after color codes are stripped.
		if (!title.equals("Artifacts") && !title.equals("보조장비")) {
			return;
		}
		// Cancelling every click in this view stops items from being moved, including clicks that
		// miss every artifact.
		e.setCancelled(true);
		Player p = (Player) e.getWhoClicked();
		if (e.getCurrentItem() == null || !e.getCurrentItem().hasItemMeta()) {
			return;
		}
		String itemName = e.getCurrentItem().getItemMeta().getItemName();
		if (itemName == null) {
			return;
		}
		if (itemName.equals("BackToUtilities")) {
			p.openInventory(Obtained.getInstance().itemset(p));
			return;
		}
		ArtifactType type = ArtifactGui.typeFromItemName(itemName);
		if (type == null) {
			return;
		}
		// Reload and ensurePlayer run first, so the helper works on fresh maps that already hold
		// this player.
		reload();
		ensurePlayer(p.getUniqueId());
		boolean changed = ArtifactPointClickHelper.handleClick(e.getClick(), p.getUniqueId(), getMap(type),
				ArtifactPoints);
		// The menu is reopened to redraw levels and points only when the helper reports a change.
		if (changed) {
			saveData();
			Pak.getInstance().refreshArtifactStats(p);
			ArtifactGui.open(p);
		}
	}
}
