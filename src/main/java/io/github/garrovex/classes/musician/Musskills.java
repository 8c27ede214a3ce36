/*
 * Implements the musician class's skills as Bukkit event handlers. Right-click, left-click,
 * hand-swap and hotbar-change events pick a base skill, or a tier 1 or tier 2 follow-up when
 * MusicianFollowUpRegistry reports an open window and proficiency is high enough. Base skills run
 * through SkillBuilder with one cooldown map per skill and then open a tier 1 window; tier 1
 * follow-ups open tier 2 windows with openForDelayed. Skill levels come from MusSkillsData read
 * from the plugin data folder, and the amp field placed by Amp enlarges ranges and repeats damage
 * or support around its jukebox. Scheduler task ids, display entities and amp fields are kept per
 * player in concurrent maps so clearRuntime can cancel and remove them on quit or class change.
 */
package io.github.garrovex.classes.musician;

import io.github.garrovex.classes.ClassData;
import io.github.garrovex.classes.Proficiency;
import io.github.garrovex.classes.musician.MusicianFollowUpRegistry.Chain;
import io.github.garrovex.commons.CombatMode;
import io.github.garrovex.commons.Holding;
import io.github.garrovex.commons.Pak;
import io.github.garrovex.commons.SkillBuilder;
import io.github.garrovex.obtains.Obtained;
import io.github.garrovex.party.Party;
import io.github.garrovex.rmain.RMain;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Display;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Transformation;
import org.bukkit.util.Vector;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Used as one shared instance from getInstance. The data fields below are reloaded by the enable,
 * join and class-menu handlers, and every skill handler reads them.
 */
public class Musskills extends Pak{



	/**
	 * Each map is handed to SkillBuilder through hm, so every skill keeps its own cooldown table;
	 * what is stored as key and value is decided inside SkillBuilder.
	 */
	private final HashMap<String, Long> waveCooldown = new HashMap<>();
	private final HashMap<String, Long> healCooldown = new HashMap<>();
	private final HashMap<String, Long> ampCooldown = new HashMap<>();
	private final HashMap<String, Long> confusionCooldown = new HashMap<>();
	private final HashMap<String, Long> crescendoCooldown = new HashMap<>();
	private final HashMap<String, Long> ultCooldown = new HashMap<>();
	private final HashMap<String, Long> ult2Cooldown = new HashMap<>();
	private final HashMap<String, Long> noteBurstCooldown = new HashMap<>();

	/**
	 * Per player, the wall-clock millisecond until which that player's melee damage is multiplied
	 * in applyPerformancePartyDamage. markPerformanceAtkBuff only ever moves an entry later, and
	 * an expired entry is removed only when it is next read.
	 */
	private final ConcurrentHashMap<UUID, Long> performanceAtkUntil = new ConcurrentHashMap<>();
	/**
	 * Follow-up window length in milliseconds, passed to openFor and openForDelayed for every
	 * chain.
	 */
	private static final long FOLLOW_UP_DURATION_MS = 4500L;
	/**
	 * Base amp lifetime: 8000 ms is 160 server ticks at 50 ms per tick. At proficiency 2 it is
	 * lengthened by ampDurationBonus.
	 */
	private static final long AMP_BASE_DURATION_MS = 8000L;
	/**
	 * mirrorAmpDamage multiplies echoed damage by this ratio and uses it to size its radius, and
	 * mirrorAmpSupport multiplies echoed healing by it. Buff durations are not scaled.
	 */
	private static final double AMP_MIRROR_RATIO = 0.5D;
	/**
	 * Metadata on the amp jukebox display holding the owner's UUID as a string.
	 */
	private static final String META_AMP = "musicianAmp";
	/**
	 * Marker metadata set on every stage, snare and note display and on the maestro armor stands.
	 */
	private static final String META_STAGE = "musicianStage";

	/**
	 * Shared by every handler. It holds which follow-up chains are open for each player and the
	 * interact gate that every cast path passes through.
	 */
	private final MusicianFollowUpRegistry followUps = new MusicianFollowUpRegistry();

	/**
	 * Per-player amp placement. center is the block-floored spawn point, expiresAt is checked
	 * lazily by getActiveAmp, and cleanupTaskId stays -1 until the removal task is scheduled, so
	 * clearAmp cancels only ids above zero.
	 */
	private static class AmpField {
		private final Location center;
		private final long expiresAt;
		private final BlockDisplay display;
		private int cleanupTaskId = -1;

		private AmpField(Location center, long expiresAt, BlockDisplay display) {
			this.center = center;
			this.expiresAt = expiresAt;
			this.display = display;
		}
	}

	/**
	 * At most one field per player; registerAmpField clears the previous one before storing a new
	 * one.
	 */
	private final ConcurrentHashMap<UUID, AmpField> activeAmpField = new ConcurrentHashMap<>();
	/**
	 * Every scheduler id tracked for a player, so clearRuntime can cancel pending echoes, pulses
	 * and melodies. Ids stay in the list after their task has run, until cancelPlayerTasks removes
	 * the whole list.
	 */
	private final ConcurrentHashMap<UUID, List<Integer>> playerTasks = new ConcurrentHashMap<>();
	/**
	 * Display and armor stand entities spawned for a player's stages and props, removed together
	 * by clearStageProps.
	 */
	private final ConcurrentHashMap<UUID, List<Entity>> stageProps = new ConcurrentHashMap<>();

	/**
	 * Absolute form of the process working directory; the data files are read from path +
	 * /plugins/RPGskills/.
	 */
	private final String path = new File("").getAbsolutePath();
	/**
	 * Reassigned from ClassData on plugin enable, on player join and on clicks in the Classes
	 * menu.
	 */
	private HashMap<UUID, Integer> playerclass;
	/**
	 * Loaded once when the instance is built, then replaced on enable, on join and on clicks in
	 * the Musskills menu, so skill levels follow the file.
	 */
	private MusSkillsData msd = new MusSkillsData(MusSkillsData.loadData(path + "/plugins" + "/RPGskills/" + "MusSkillsData" + ".data"));

	/**
	 * Created eagerly when the class loads; getInstance always returns this object.
	 */
	private static final Musskills instance = new Musskills();

	public static Musskills getInstance() {
		return instance;
	}

	@Override
	@EventHandler
	public void er(PluginEnableEvent ev) {
		playerclass = new ClassData(ClassData.loadData(path + "/plugins" + "/RPGskills/" + "ClassData" + ".data")).playerclass;
		msd = new MusSkillsData(MusSkillsData.loadData(path + "/plugins" + "/RPGskills/" + "MusSkillsData" + ".data"));
	}

	@Override
	@EventHandler
	public void nepreventer(PlayerJoinEvent ev) {
		playerclass = new ClassData(ClassData.loadData(path + "/plugins" + "/RPGskills/" + "ClassData" + ".data")).playerclass;
		msd = new MusSkillsData(MusSkillsData.loadData(path + "/plugins" + "/RPGskills/" + "MusSkillsData" + ".data"));
	}

	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent ev) {
		clearRuntime(ev.getPlayer());
	}


	@Override
	@EventHandler
	public void classinv(InventoryClickEvent e) {
		// In the Classes menu the old runtime is cleared before class data reloads, so a player
		// who changes class loses open follow-ups, the amp and any stage entities from this class.
		if (ChatColor.stripColor(e.getView().getTitle()).equalsIgnoreCase("Classes")) {
			clearRuntime((Player) e.getWhoClicked());
			playerclass = new ClassData(ClassData.loadData(path + "/plugins" + "/RPGskills/" + "ClassData" + ".data")).playerclass;
		}
		if (ChatColor.stripColor(e.getView().getTitle()).equalsIgnoreCase("Musskills")) {
			msd = new MusSkillsData(MusSkillsData.loadData(path + "/plugins" + "/RPGskills/" + "MusSkillsData" + ".data"));
		}
	}

	private boolean isMusician(Player p) {
		// True only when the UUID's entry equals 26; a missing entry defaults to -1 and fails the
		// check.
		return ClassData.pc.getOrDefault(p.getUniqueId(), -1) == 26;
	}

	/**
	 * Accepts a blaze rod in the main hand, or a blaze rod held as the weapon CombatMode stores
	 * for the player. A null stored weapon means no wand.
	 */
	private boolean hasWand(Player p) {
		if (p.getInventory().getItemInMainHand().getType() == Material.BLAZE_ROD) {
			return true;
		}
		ItemStack stored = CombatMode.getInstance().getStoredCombatWeapon(p);
		return stored != null && stored.getType() == Material.BLAZE_ROD;
	}

	private boolean isParty(Player p, Entity e) {
		// Only players can be allies. Both players must have a party and the two parties must be
		// equal; the caster passed as e counts as its own party member when it has a party.
		if (!(e instanceof Player p1)) {
			return false;
		}
		return Party.hasParty(p) && Party.hasParty(p1) && Party.getParty(p).equals(Party.getParty(p1));
	}

	/**
	 * Collects targets inside the axis-aligned box given by getNearbyEntities, with half-size
	 * radius on every axis, so a radius of 1.5 searches a 3x3x3 box rather than a sphere. The
	 * caster, non-living, invalid or dead entities, entities tagged fake or portal, and party
	 * members are skipped. The fake tag keeps this class's own displays and armor stands from
	 * being hit, and the set removes duplicates.
	 */
	private HashSet<LivingEntity> enemies(Player p, Location center, double radius) {
		HashSet<LivingEntity> targets = new HashSet<>();
		for (Entity e : center.getWorld().getNearbyEntities(center, radius, radius, radius)) {
			if (e == p || !(e instanceof LivingEntity) || !e.isValid() || e.isDead()
					|| e.hasMetadata("fake") || e.hasMetadata("portal") || isParty(p, e)) {
				continue;
			}
			targets.add((LivingEntity) e);
		}
		return targets;
	}

	/**
	 * The caster is always included, even when far from center or in another world, so callers
	 * check world and liveness per ally themselves. Other players are added only if they share the
	 * caster's party and fall inside the search box.
	 */
	private HashSet<Player> allies(Player p, Location center, double radius) {
		HashSet<Player> targets = new HashSet<>();
		targets.add(p);
		for (Entity e : center.getWorld().getNearbyEntities(center, radius, radius, radius)) {
			if (e instanceof Player && isParty(p, e)) {
				targets.add((Player) e);
			}
		}
		return targets;
	}

	private void trackTask(Player p, int taskId) {
		// A null player or an id of zero or less is ignored; Bukkit returns -1 from
		// scheduleSyncDelayedTask when scheduling fails.
		if (p == null || taskId <= 0) {
			return;
		}
		playerTasks.computeIfAbsent(p.getUniqueId(), k -> new ArrayList<>()).add(taskId);
	}

	private void cancelPlayerTasks(Player p) {
		// The list is removed before cancelling, so trackTask calls made afterwards start a fresh
		// list.
		List<Integer> tasks = playerTasks.remove(p.getUniqueId());
		if (tasks == null) {
			return;
		}
		for (Integer id : tasks) {
			if (id != null && id > 0) {
				Bukkit.getScheduler().cancelTask(id);
			}
		}
	}

	private void clearStageProps(Player p) {
		// Removing the list first means later props go into a new list, and entities already
		// removed elsewhere are skipped by the isValid check.
		List<Entity> props = stageProps.remove(p.getUniqueId());
		if (props == null) {
			return;
		}
		for (Entity e : props) {
			if (e != null && e.isValid()) {
				e.remove();
			}
		}
	}

	private void trackStageEntity(Player p, Entity e) {
		// Null entities are dropped here because the spawn helpers return null when the location
		// has no world.
		if (p == null || e == null) {
			return;
		}
		stageProps.computeIfAbsent(p.getUniqueId(), k -> new ArrayList<>()).add(e);
	}

	/**
	 * Order: follow-up windows, then the amp (which cancels its own cleanup task), then the
	 * remaining tracked tasks, then stage entities. A null player is ignored.
	 */
	private void clearRuntime(Player p) {
		if (p == null) {
			return;
		}
		followUps.clearAll(p);
		clearAmp(p);
		cancelPlayerTasks(p);
		clearStageProps(p);
	}

	private BlockDisplay spawnDisplay(Location loc, Material material, float scale) {
		// Uniform-scale shortcut; a scale of 1.0f gives a full block centered horizontally on loc.
		return spawnDisplaySized(loc, material, scale, scale, scale);
	}

	/** Display cube whose bottom center sits at loc; full block = 1f per axis. */
	private BlockDisplay spawnDisplaySized(Location loc, Material material, float sx, float sy, float sz) {
		if (loc == null || loc.getWorld() == null || material == null) {
			return null;
		}
		// The consumer passed to spawn configures the display before it enters the world, so it
		// never shows a default block or lacks the fake tag for even a tick.
		return loc.getWorld().spawn(loc, BlockDisplay.class, d -> {
			d.setBlock(material.createBlockData());
			d.setGravity(false);
			// Non-persistent, so a display left behind is not saved with its chunk.
			d.setPersistent(false);
			d.setBillboard(Display.Billboard.FIXED);
			d.setBrightness(new Display.Brightness(15, 15));
			// The translation shifts the model by half its width and depth. For sx = sz = 5.4 the
			// offset is -2.7 on x and z, which puts the scaled block's center on loc while its
			// bottom stays at loc's y.
			Transformation t = new Transformation(
					new Vector3f(-sx * 0.5f, 0f, -sz * 0.5f),
					new Quaternionf(),
					new Vector3f(sx, sy, sz),
					new Quaternionf());
			d.setTransformation(t);
			// The fake tag excludes the display from enemies().
			d.setMetadata("fake", new FixedMetadataValue(RMain.getInstance(), true));
		});
	}

	private void trackStageDisplay(Player p, BlockDisplay display) {
		// Accepts null so callers can pass spawnDisplaySized results straight in; a null display
		// is not tracked.
		if (display == null) {
			return;
		}
		display.setMetadata(META_STAGE, new FixedMetadataValue(RMain.getInstance(), true));
		trackStageEntity(p, display);
	}

	/**
	 * Expires fields lazily. A field in another world than the player, past expiresAt, or whose
	 * display was removed is cleared here and null is returned, so callers never act on a stale
	 * field.
	 */
	private AmpField getActiveAmp(Player p) {
		AmpField field = activeAmpField.get(p.getUniqueId());
		if (field == null) {
			return null;
		}
		// The display validity check is skipped when the jukebox failed to spawn, so such a field
		// lives on time and world alone.
		if (field.center.getWorld() != p.getWorld() || System.currentTimeMillis() > field.expiresAt
				|| (field.display != null && !field.display.isValid())) {
			clearAmp(p);
			return null;
		}
		return field;
	}

	private void clearAmp(Player p) {
		// Removing from the map first makes a second call a no-op; the scheduled cleanup task can
		// therefore call clearAmp after a manual clear without harm to the newer field lookup.
		AmpField field = activeAmpField.remove(p.getUniqueId());
		if (field == null) {
			return;
		}
		if (field.cleanupTaskId > 0) {
			Bukkit.getScheduler().cancelTask(field.cleanupTaskId);
		}
		if (field.display != null && field.display.isValid()) {
			field.display.remove();
		}
	}

	/**
	 * Needs Amp level 1 or more and a target in the caster's world; otherwise it returns before
	 * clearing, so an existing field stays. A successful call replaces the previous field, keeping
	 * at most one per player.
	 */
	private void registerAmpField(Player p, Location center) {
		int ampLv = msd.Amp.getOrDefault(p.getUniqueId(), 0);
		if (ampLv < 1 || center.getWorld() != p.getWorld()) {
			return;
		}
		clearAmp(p);
		Location spawn = center.clone();
		// The spawn y is floored to the block and raised 0.05, so the jukebox sits on the target
		// block's floor level whatever height gettargetblock returned.
		spawn.setY(spawn.getBlockY() + 0.05D);
		BlockDisplay display = spawnDisplay(spawn, Material.JUKEBOX, 1.0f);
		if (display != null) {
			display.setMetadata(META_AMP, new FixedMetadataValue(RMain.getInstance(), p.getUniqueId().toString()));
		}
		long durationMs = AMP_BASE_DURATION_MS;
		if (Proficiency.getpro(p) >= 2) {
			// With an ampDurationBonus of 0.25, the 8000 ms base becomes 10000 ms, scheduled below
			// as 200 ticks.
			durationMs = (long) (durationMs * (1.0D + MusicianSkillCoefficients.ampDurationBonus(ampLv)));
		}
		AmpField field = new AmpField(spawn.clone(), System.currentTimeMillis() + durationMs, display);
		// Milliseconds become ticks by dividing by 50, with at least one tick. The id is also
		// tracked in playerTasks, so cancelPlayerTasks may cancel it as well.
		field.cleanupTaskId = Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), () -> clearAmp(p),
				Math.max(1L, durationMs / 50L));
		trackTask(p, field.cleanupTaskId);
		activeAmpField.put(p.getUniqueId(), field);
		spawn.getWorld().spawnParticle(Particle.NOTE, spawn.clone().add(0.0D, 0.8D, 0.0D), 25, 0.4D, 0.4D, 0.4D);
		spawn.getWorld().playSound(spawn, Sound.BLOCK_NOTE_BLOCK_PLING, 0.8f, 1.1f);
	}

	/**
	 * Returns 1.0 unless an amp is active, the Amp level is at least 1 and the caster stands
	 * within 12 blocks (distanceSquared against 144). getActiveAmp's world check runs first, which
	 * keeps distanceSquared from being called across worlds.
	 */
	private double ampRangeMultiplier(Player p) {
		AmpField field = getActiveAmp(p);
		if (field == null) {
			return 1.0D;
		}
		if (msd.Amp.getOrDefault(p.getUniqueId(), 0) < 1) {
			return 1.0D;
		}
		if (p.getLocation().distanceSquared(field.center) > 12.0D * 12.0D) {
			return 1.0D;
		}
		int ampLv = msd.Amp.getOrDefault(p.getUniqueId(), 0);
		// Proficiency 2 adds a flat 0.18 on top of the level bonus: with ampRangeBonus 0.2 the
		// multiplier is 1.2 at proficiency 1 and 1.38 at proficiency 2.
		if (Proficiency.getpro(p) >= 2) {
			return 1.0D + MusicianSkillCoefficients.ampRangeBonus(ampLv) + 0.18D;
		}
		if (Proficiency.getpro(p) >= 1) {
			return 1.0D + MusicianSkillCoefficients.ampRangeBonus(ampLv);
		}
		return 1.0D;
	}

	private int scaledWaveCount(Player p, int baseCount) {
		// Rounds the scaled count and never goes below the base: 8 samples at multiplier 1.38
		// gives round(11.04) = 11.
		return Math.max(baseCount, (int) Math.round(baseCount * ampRangeMultiplier(p)));
	}

	private double scaledRadius(Player p, double baseRadius) {
		// Linear: a 4.0 radius at multiplier 1.38 becomes 5.52.
		return baseRadius * ampRangeMultiplier(p);
	}

	/**
	 * Cleanses first, then heals capped at max health, then adds Regeneration II for duration
	 * ticks. Allies offline, dead or in another world than center are skipped.
	 */
	private void healAndCleanse(Player p, Location center, double radius, double amount, int duration) {
		allies(p, center, radius).forEach(ally -> {
			if (!ally.isOnline() || ally.isDead() || ally.getWorld() != center.getWorld()) {
				return;
			}
			cleanseHarmful(ally);
			ally.setHealth(Math.min(ally.getAttribute(Attribute.MAX_HEALTH).getValue(),
					ally.getHealth() + amount));
			ally.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, duration, 1, false, false));
			ally.getWorld().spawnParticle(Particle.NOTE, ally.getLocation().add(0, 1, 0), 8, 0.4, 0.4, 0.4);
		});
	}

	private void applyPerformanceBuff(Player p, Location center, double radius, int duration, boolean absorption) {
		// The buff end time is ticks times 50 ms from now, with ticks floored at one: 50 ticks
		// gives an entry 2500 ms ahead. The potion effects use the raw duration.
		long until = System.currentTimeMillis() + Math.max(1, duration) * 50L;
		allies(p, center, radius).forEach(ally -> {
			if (!ally.isOnline() || ally.isDead() || ally.getWorld() != center.getWorld()) {
				return;
			}
			ally.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, duration, 0, false, false));
			ally.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, duration, 1, false, false));
			if (absorption) {
				ally.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, duration, 0, false, false));
			}
			markPerformanceAtkBuff(ally, until);
		});
	}

	/**
	 * Keeps the later of the existing and new end times, so a shorter buff never cuts a longer one
	 * short.
	 */
	private void markPerformanceAtkBuff(Player ally, long untilMs) {
		if (ally == null) {
			return;
		}
		UUID id = ally.getUniqueId();
		Long prev = performanceAtkUntil.get(id);
		if (prev == null || prev < untilMs) {
			performanceAtkUntil.put(id, untilMs);
		}
	}

	private void applyAbsorption(Player p, Location center, double radius, int duration, int amplifier) {
		allies(p, center, radius).forEach(ally -> {
			if (!ally.isOnline() || ally.isDead() || ally.getWorld() != center.getWorld()) {
				return;
			}
			ally.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, duration, amplifier, false, false));
		});
	}

	/**
	 * Removes only these six effects; every other effect, harmful or not, is kept.
	 */
	private void cleanseHarmful(Player ally) {
		if (ally.hasPotionEffect(PotionEffectType.POISON)) {
			ally.removePotionEffect(PotionEffectType.POISON);
		}
		if (ally.hasPotionEffect(PotionEffectType.WITHER)) {
			ally.removePotionEffect(PotionEffectType.WITHER);
		}
		if (ally.hasPotionEffect(PotionEffectType.BLINDNESS)) {
			ally.removePotionEffect(PotionEffectType.BLINDNESS);
		}
		if (ally.hasPotionEffect(PotionEffectType.NAUSEA)) {
			ally.removePotionEffect(PotionEffectType.NAUSEA);
		}
		if (ally.hasPotionEffect(PotionEffectType.SLOWNESS)) {
			ally.removePotionEffect(PotionEffectType.SLOWNESS);
		}
		if (ally.hasPotionEffect(PotionEffectType.WEAKNESS)) {
			ally.removePotionEffect(PotionEffectType.WEAKNESS);
		}
	}

	/**
	 * Does nothing without an active amp. Otherwise one extra hit lands on each enemy near the
	 * jukebox at half damage, whatever number of hits the original skill made.
	 */
	private void mirrorAmpDamage(Player p, Sound sound, float pitch, double radius, double damage) {
		AmpField field = getActiveAmp(p);
		if (field == null) {
			return;
		}
		Location c = field.center.clone().add(0, 0.6, 0);
		c.getWorld().spawnParticle(Particle.NOTE, c, 40, 2.2, 0.8, 2.2);
		if (sound != null) {
			c.getWorld().playSound(c, sound, 0.85f, pitch);
		}
		// With the ratio at 0.5 the two terms add back to the given radius: 6.0 becomes 3.0 + 3.0
		// = 6.0.
		double r = radius * AMP_MIRROR_RATIO + radius * 0.5D;
		enemies(p, c, r).forEach(le -> atk1(damage * AMP_MIRROR_RATIO, p, le));
	}

	/**
	 * Repeats a support effect around the jukebox using the caller's radius unchanged. Healing is
	 * halved, while regeneration and buff durations keep their full length; each part runs only
	 * when its amount or tick count is positive.
	 */
	private void mirrorAmpSupport(Player p, Sound sound, float pitch, double radius, double healAmount,
			int regenTicks, int buffTicks, boolean absorption) {
		AmpField field = getActiveAmp(p);
		if (field == null) {
			return;
		}
		Location c = field.center.clone().add(0, 0.6, 0);
		c.getWorld().spawnParticle(Particle.NOTE, c, 35, 2.0, 0.8, 2.0);
		c.getWorld().spawnParticle(Particle.HEART, c, 12, 1.5, 0.6, 1.5);
		if (sound != null) {
			c.getWorld().playSound(c, sound, 0.85f, pitch);
		}
		if (healAmount > 0) {
			healAndCleanse(p, c, radius, healAmount * AMP_MIRROR_RATIO, regenTicks);
		}
		if (buffTicks > 0) {
			applyPerformanceBuff(p, c, radius, buffTicks, absorption);
		}
	}

	/**
	 * Visual and sound echo at the amp only, with no damage or healing.
	 */
	private void mirrorAmpFx(Player p, Sound sound, float pitch) {
		AmpField field = getActiveAmp(p);
		if (field == null) {
			return;
		}
		Location c = field.center.clone().add(0, 0.6, 0);
		c.getWorld().spawnParticle(Particle.NOTE, c, 28, 1.8, 0.7, 1.8);
		if (sound != null) {
			c.getWorld().playSound(c, sound, 0.8f, pitch);
		}
	}

	@EventHandler
	public void SonicWave(PlayerInteractEvent ev) {
		Player p = ev.getPlayer();
		if (!isMusician(p) || !hasWand(p) || p.isSneaking()
				|| msd.SonicWave.getOrDefault(p.getUniqueId(), 0) < 1) {
			return;
		}
		if (!(ev.getAction() == Action.RIGHT_CLICK_AIR || ev.getAction() == Action.RIGHT_CLICK_BLOCK)) {
			return;
		}
		// Cancelled before any gate check, so even a cast that the gate rejects still suppresses
		// the normal right-click use.
		ev.setCancelled(true);
		int lv = msd.SonicWave.getOrDefault(p.getUniqueId(), 0);
		// When a follow-up is available but the gate refuses it, the handler returns instead of
		// falling through to the base skill.
		if (Proficiency.getpro(p) >= 2 && followUps.isAvailable(p, Chain.RESONANT_CASCADE)) {
			if (followUps.passInteractGate(p)) {
				followUps.consume(p, Chain.RESONANT_CASCADE);
				performResonantCascade(p, lv);
			}
			return;
		}
		// Wave Echo runs an outward pass now and a returning pass 6 ticks later. The tier 2 window
		// opens only after the return pass, through openForDelayed.
		if (Proficiency.getpro(p) >= 1 && followUps.isAvailable(p, Chain.WAVE_ECHO)) {
			if (!followUps.passInteractGate(p)) {
				return;
			}
			followUps.consume(p, Chain.WAVE_ECHO);
			// Origin and direction are captured now, so the return pass retraces the original line
			// even if the player has moved or turned.
			Location origin = p.getLocation().clone();
			Vector direction = p.getEyeLocation().getDirection().normalize();
			int waves = scaledWaveCount(p, 6);
			double hitRadius = scaledRadius(p, 1.4D);
			performEchoStage(p, origin, direction, waves, hitRadius, lv, false);
			// Each pass gets its own amp echo at three times the hit radius, so the amp adds two
			// extra hits in total.
			mirrorAmpDamage(p, Sound.BLOCK_NOTE_BLOCK_BASEDRUM, 1.35f, hitRadius * 3.0D,
					MusicianSkillCoefficients.waveEchoDamagePerHit(lv));
			int echoTask = Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), () -> {
				if (!p.isOnline() || p.isDead() || p.getWorld() != origin.getWorld()) {
					return;
				}
				performEchoStage(p, origin, direction, waves, hitRadius, lv, true);
				mirrorAmpDamage(p, Sound.BLOCK_NOTE_BLOCK_BASEDRUM, 1.2f, hitRadius * 3.0D,
						MusicianSkillCoefficients.waveEchoDamagePerHit(lv));
				if (Proficiency.getpro(p) >= 2) {
					followUps.openForDelayed(p, Chain.RESONANT_CASCADE, FOLLOW_UP_DURATION_MS);
				}
			}, 6L);
			trackTask(p, echoTask);
			p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASEDRUM, 0.85f, 1.35f);
			p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_SNARE, 0.4f, 1.4f);
			return;
		}
		// Base Sonic Wave path.
		if (!followUps.passInteractGate(p)) {
			return;
		}
		// Cooldown in seconds shrinks with the Luck attribute and scales with the player's ncd
		// entry (default 1). For example Luck 256 and factor 1 give 4 × 0.75 = 3 seconds. Only
		// this skill uses Luck.
		double sec = 4D * (1D - p.getAttribute(Attribute.LUCK).getValue() / 1024D)
				* Obtained.ncd.getOrDefault(p.getUniqueId(), 1D);
		new SkillBuilder()
				.player(p).cooldown(sec)
				.kname("음파").ename("SonicWave")
				.slot(0)
				.hm(waveCooldown)
				.skillUse(() -> {
					Vector direction = p.getEyeLocation().getDirection().normalize();
					int waves = scaledWaveCount(p, 8);
					double hitRadius = scaledRadius(p, 1.5D);
					// One shared hit set means each enemy takes a single hit even when several
					// sample spheres overlap it.
					HashSet<LivingEntity> hit = new HashSet<>();
					for (int i = 1; i <= waves; i++) {
						// Samples are taken 1 to waves blocks ahead of the feet along the full
						// look direction, re-read from the player's live location.
						Location center = p.getLocation().add(direction.clone().multiply(i));
						center.getWorld().spawnParticle(Particle.SONIC_BOOM, center, 1);
						for (LivingEntity target : enemies(p, center, hitRadius)) {
							if (hit.add(target)) {
								atks(MusicianSkillCoefficients.sonicWaveBase(),
										MusicianSkillCoefficients.sonicWaveBonus(
												msd.SonicWave.getOrDefault(p.getUniqueId(), 0)), p, target, 9);
							}
						}
					}
					p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASEDRUM, 1f, 0.9f);
					p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_SNARE, 0.45f, 1.1f);
					MusicianFx.playPercussion(p.getLocation(), 1.0f);
					// The amp echo uses four times the hit radius and the combined base-plus-bonus
					// damage as its base.
					mirrorAmpDamage(p, Sound.BLOCK_NOTE_BLOCK_BASEDRUM, 0.9f, hitRadius * 4.0D,
							MusicianSkillCoefficients.sonicWaveBase() + MusicianSkillCoefficients.sonicWaveBonus(lv));
					// Proficiency 0 players never open a follow-up window, so for them every cast
					// takes the base path.
					if (Proficiency.getpro(p) >= 1) {
						followUps.openFor(p, Chain.WAVE_ECHO, FOLLOW_UP_DURATION_MS);
					}
				}).execute();
	}

	@EventHandler
	public void HealingSong(PlayerInteractEvent ev) {
		Player p = ev.getPlayer();
		if (!isMusician(p) || !hasWand(p) || !p.isSneaking()
				|| msd.HealingSong.getOrDefault(p.getUniqueId(), 0) < 1) {
			return;
		}
		if (!(ev.getAction() == Action.RIGHT_CLICK_AIR || ev.getAction() == Action.RIGHT_CLICK_BLOCK)) {
			return;
		}
		ev.setCancelled(true);
		int lv = msd.HealingSong.getOrDefault(p.getUniqueId(), 0);
		if (Proficiency.getpro(p) >= 2 && followUps.isAvailable(p, Chain.GRAND_CHORUS)) {
			if (followUps.passInteractGate(p)) {
				followUps.consume(p, Chain.GRAND_CHORUS);
				performGrandChorus(p, lv);
			}
			return;
		}
		if (Proficiency.getpro(p) >= 1 && followUps.isAvailable(p, Chain.CHORUS)) {
			if (!followUps.passInteractGate(p)) {
				return;
			}
			followUps.consume(p, Chain.CHORUS);
			// The point follows the full look vector from the feet, so looking down or up moves it
			// below or above the player.
			Location center = p.getLocation().add(p.getEyeLocation().getDirection().normalize().multiply(3));
			double chorusRadius = scaledRadius(p, 4.0D);
			// The heart effect radius is at least 1.6 and otherwise 55% of the chorus radius.
			MusicianFx.sixColoredHearts(center.clone().add(0, 0.3, 0), Math.max(1.6D, chorusRadius * 0.55D), 1.15D);
			healAndCleanse(p, center, chorusRadius,
					MusicianSkillCoefficients.chorusHeal(lv), 80);
			applyAbsorption(p, center, chorusRadius, 60, 0);
			p.playSound(center, Sound.BLOCK_NOTE_BLOCK_BELL, 1f, 1.1f);
			p.playSound(center, Sound.BLOCK_NOTE_BLOCK_CHIME, 0.7f, 1.35f);
			mirrorAmpSupport(p, Sound.BLOCK_NOTE_BLOCK_BELL, 1.1f, chorusRadius,
					MusicianSkillCoefficients.chorusHeal(lv), 80, 0, false);
			if (Proficiency.getpro(p) >= 2) {
				followUps.openForDelayed(p, Chain.GRAND_CHORUS, FOLLOW_UP_DURATION_MS);
			}
			return;
		}
		if (!followUps.passInteractGate(p)) {
			return;
		}
		// Flat 8-second cooldown scaled by the ncd entry; Luck does not affect it.
		new SkillBuilder()
				.player(p).cooldown(8D * Obtained.ncd.getOrDefault(p.getUniqueId(), 1D))
				.kname("치유의노래").ename("HealingSong")
				.slot(1)
				.hm(healCooldown)
				.skillUse(() -> {
					Location center = p.getLocation().add(p.getEyeLocation().getDirection().normalize().multiply(3));
					double heal = MusicianSkillCoefficients.healingSongAmount(
							msd.HealingSong.getOrDefault(p.getUniqueId(), 0));
					double radius = scaledRadius(p, 4.5D);
					// The visual heart is at least 2.2 wide and otherwise 85% of the heal radius.
					MusicianFx.hollowHeart(center.clone().add(0, 0.25D, 0), Math.max(2.2D, radius * 0.85D), true);
					p.playSound(center, Sound.BLOCK_NOTE_BLOCK_CHIME, 1f, 1.2f);
					// The base song heals with 120 ticks of regeneration; the amp echo repeats the
					// same heal at half strength.
					healAndCleanse(p, center, radius, heal, 120);
					mirrorAmpSupport(p, Sound.BLOCK_NOTE_BLOCK_CHIME, 1.2f, radius, heal, 120, 0, false);
					if (Proficiency.getpro(p) >= 1) {
						followUps.openFor(p, Chain.CHORUS, FOLLOW_UP_DURATION_MS);
					}
				}).execute();
	}

	@EventHandler
	public void Amp(PlayerSwapHandItemsEvent ev) {
		Player p = ev.getPlayer();
		if (!isMusician(p) || !hasWand(p) || p.isSneaking()
				|| msd.Amp.getOrDefault(p.getUniqueId(), 0) < 1) {
			return;
		}
		ev.setCancelled(true);
		int lv = msd.Amp.getOrDefault(p.getUniqueId(), 0);
		if (Proficiency.getpro(p) >= 2 && followUps.isAvailable(p, Chain.THUNDER_RIPPLE)) {
			if (followUps.passInteractGate(p)) {
				followUps.consume(p, Chain.THUNDER_RIPPLE);
				performThunderRipple(p, lv);
			}
			return;
		}
		if (Proficiency.getpro(p) >= 1 && followUps.isAvailable(p, Chain.AMP_RIPPLE)) {
			if (!followUps.passInteractGate(p)) {
				return;
			}
			followUps.consume(p, Chain.AMP_RIPPLE);
			// Amp Ripple is centered on the active amp when one exists, otherwise on
			// gettargetblock at range 6.
			AmpField field = getActiveAmp(p);
			Location center;
			if (field != null) {
				center = field.center.clone();
			} else {
				center = gettargetblock(p, 6).clone();
			}
			center.getWorld().spawnParticle(Particle.NOTE, center, 80, 2.5D, 1.0D, 2.5D);
			// Each target takes damage and Slowness II, and is pulled toward the center at speed
			// 0.65 with a 0.15 upward lift.
			enemies(p, center, scaledRadius(p, 3.8D)).forEach(le -> {
				atk1(MusicianSkillCoefficients.ampRippleDamage(lv), p, le);
				le.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 35, 1, false, false));
				Vector pull = center.toVector().subtract(le.getLocation().toVector());
				// Targets within 0.1 blocks of the center are not pulled, which also avoids
				// normalizing a zero-length vector.
				if (pull.lengthSquared() > 0.01D) {
					le.setVelocity(pull.normalize().multiply(0.65D).setY(0.15D));
				}
			});
			p.playSound(center, Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1.25f);
			if (Proficiency.getpro(p) >= 2) {
				followUps.openForDelayed(p, Chain.THUNDER_RIPPLE, FOLLOW_UP_DURATION_MS);
			}
			return;
		}
		if (!followUps.passInteractGate(p)) {
			return;
		}
		// Base Amp: 9-second cooldown scaled by the ncd entry.
		new SkillBuilder()
				.player(p).cooldown(9D * Obtained.ncd.getOrDefault(p.getUniqueId(), 1D))
				.kname("앰프설치").ename("Amp")
				.slot(2)
				.hm(ampCooldown)
				.skillUse(() -> {
					Location center = gettargetblock(p, 6);
					// If registration bails out (Amp level below 1 or a target in another world),
					// the pulses below use whatever field is still active, or do nothing.
					registerAmpField(p, center);
					// The radius is computed after registration, so a caster standing near the new
					// jukebox gets its own range bonus for all three pulses.
					double ampRadius = scaledRadius(p, 4.0D);
					// Three pulses at 0, 16 and 32 ticks. Each pulse looks up the live field, so
					// the pulses stop if the amp is cleared or expires, and each pulse raises the
					// pitch by 0.12.
					for (int i = 0; i < 3; i++) {
						int step = i;
						int pulseId = Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), () -> {
							AmpField live = getActiveAmp(p);
							if (live == null || !p.isOnline() || p.isDead()) {
								return;
							}
							Location c = live.center.clone().add(0, 0.5D, 0);
							c.getWorld().spawnParticle(Particle.NOTE, c, 40, 2.5D, 1.0D, 2.5D);
							enemies(p, c, ampRadius).forEach(le -> {
								// Each pulse deals 65% of both the base and the level bonus, and
								// adds 18 ticks of Slowness I.
								atks(MusicianSkillCoefficients.ampDamageBase() * 0.65D,
										MusicianSkillCoefficients.ampDamageBonus(
												msd.Amp.getOrDefault(p.getUniqueId(), 0)) * 0.65D, p, le, 9);
								le.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 18, 0, false, false));
							});
							c.getWorld().playSound(c, Sound.BLOCK_NOTE_BLOCK_PLING, 0.55f, 1.0f + step * 0.12f);
						}, step * 16L);
						trackTask(p, pulseId);
					}
					if (Proficiency.getpro(p) >= 1) {
						followUps.openFor(p, Chain.AMP_RIPPLE, FOLLOW_UP_DURATION_MS);
					}
				}).execute();
	}

	@EventHandler
	public void Confusion(PlayerInteractEvent ev) {
		Player p = ev.getPlayer();
		if (!isMusician(p) || !hasWand(p) || p.isSneaking()
				|| msd.Confusion.getOrDefault(p.getUniqueId(), 0) < 1) {
			return;
		}
		if (!(ev.getAction() == Action.LEFT_CLICK_AIR || ev.getAction() == Action.LEFT_CLICK_BLOCK)) {
			return;
		}
		// Returns while the player has an item cooldown on CAREFUL, before the event is cancelled.
		if (p.hasCooldown(CAREFUL)) {
			return;
		}
		ev.setCancelled(true);
		int lv = msd.Confusion.getOrDefault(p.getUniqueId(), 0);
		if (Proficiency.getpro(p) >= 2 && followUps.isAvailable(p, Chain.CHAOS_CHORD)) {
			if (followUps.passInteractGate(p)) {
				followUps.consume(p, Chain.CHAOS_CHORD);
				performChaosChord(p, lv);
			}
			return;
		}
		// Dissonance hits enemies around a point 4 blocks ahead with Weakness II and Slowness II
		// for 70 ticks, plus an 18-tick hold, then echoes the damage at the amp.
		if (Proficiency.getpro(p) >= 1 && followUps.isAvailable(p, Chain.DISSONANCE)) {
			if (!followUps.passInteractGate(p)) {
				return;
			}
			followUps.consume(p, Chain.DISSONANCE);
			Location origin = p.getEyeLocation().clone();
			Vector forward = p.getEyeLocation().getDirection().normalize();
			MusicianFx.screamBolts(origin, forward, 7.5D, 5);
			Location center = p.getLocation().add(forward.clone().multiply(4));
			enemies(p, center, scaledRadius(p, 3.2D)).forEach(le -> {
				atk1(MusicianSkillCoefficients.dissonanceDamage(lv), p, le);
				le.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 70, 1, false, false));
				le.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 70, 1, false, false));
				Holding.holding(p, le, 18L);
			});
			p.playSound(center, Sound.BLOCK_NOTE_BLOCK_BIT, 1f, 0.35f);
			p.playSound(center, Sound.ENTITY_GHAST_SCREAM, 0.35f, 1.6f);
			mirrorAmpDamage(p, Sound.BLOCK_NOTE_BLOCK_BIT, 0.45f, scaledRadius(p, 3.2D),
					MusicianSkillCoefficients.dissonanceDamage(lv));
			if (Proficiency.getpro(p) >= 2) {
				followUps.openForDelayed(p, Chain.CHAOS_CHORD, FOLLOW_UP_DURATION_MS);
			}
			return;
		}
		if (!followUps.passInteractGate(p)) {
			return;
		}
		// Base Confusion: 7-second cooldown scaled by the ncd entry.
		new SkillBuilder()
				.player(p).cooldown(7D * Obtained.ncd.getOrDefault(p.getUniqueId(), 1D))
				.kname("혼란연주").ename("Confusion")
				.slot(3)
				.hm(confusionCooldown)
				.skillUse(() -> {
					Location center = p.getLocation().add(p.getEyeLocation().getDirection().normalize().multiply(4));
					double radius = scaledRadius(p, 3.5D);
					double dmg = MusicianSkillCoefficients.confusionDamage(
							msd.Confusion.getOrDefault(p.getUniqueId(), 0));
					// Eight vortex frames every 2 ticks (0 to 14), each rotated 0.55 further. They
					// are visual only, because the damage below lands once, at cast time.
					for (int spin = 0; spin < 8; spin++) {
						int step = spin;
						int id = Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), () -> {
							if (!p.isOnline() || p.isDead() || p.getWorld() != center.getWorld()) {
								return;
							}
							MusicianFx.spiralVortex(center, radius, 4.5D, step * 0.55D);
						}, step * 2L);
						trackTask(p, id);
					}
					// Each target gets Blindness II and Nausea II for 90 ticks, a 25-tick hold,
					// and a pull toward the center at speed 0.75, skipped for targets within 0.1
					// blocks.
					enemies(p, center, radius).forEach(le -> {
						atk1(dmg, p, le);
						le.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 90, 1, false, false));
						le.addPotionEffect(new PotionEffect(PotionEffectType.NAUSEA, 90, 1, false, false));
						Holding.holding(p, le, 25L);
						Vector pull = center.toVector().subtract(le.getLocation().toVector());
						if (pull.lengthSquared() > 0.01D) {
							le.setVelocity(pull.normalize().multiply(0.75D).setY(0.12D));
						}
					});
					p.playSound(center, Sound.BLOCK_NOTE_BLOCK_BIT, 1f, 0.55f);
					p.playSound(center, Sound.BLOCK_NOTE_BLOCK_BASEDRUM, 0.7f, 0.7f);
					mirrorAmpDamage(p, Sound.BLOCK_NOTE_BLOCK_BIT, 0.6f, radius, dmg);
					if (Proficiency.getpro(p) >= 1) {
						followUps.openFor(p, Chain.DISSONANCE, FOLLOW_UP_DURATION_MS);
					}
				}).execute();
	}

	@EventHandler
	public void Crescendo(PlayerSwapHandItemsEvent ev) {
		Player p = ev.getPlayer();
		if (!isMusician(p) || !hasWand(p) || !p.isSneaking()
				|| msd.Crescendo.getOrDefault(p.getUniqueId(), 0) < 1) {
			return;
		}
		ev.setCancelled(true);
		int lv = msd.Crescendo.getOrDefault(p.getUniqueId(), 0);
		if (Proficiency.getpro(p) >= 2 && followUps.isAvailable(p, Chain.COLOSSAL_PRESS)) {
			if (followUps.passInteractGate(p)) {
				followUps.consume(p, Chain.COLOSSAL_PRESS);
				performColossalPress(p, lv);
			}
			return;
		}
		if (Proficiency.getpro(p) >= 1 && followUps.isAvailable(p, Chain.FORTISSIMO)) {
			if (!followUps.passInteractGate(p)) {
				return;
			}
			// Fortissimo hits every enemy around the caster's own feet, not in front, and holds
			// each one for 30 ticks.
			followUps.consume(p, Chain.FORTISSIMO);
			Location eye = p.getEyeLocation().clone();
			Vector forward = eye.getDirection().normalize();
			MusicianFx.fortissimoMarks(eye, forward, 2.4D);
			enemies(p, p.getLocation(), scaledRadius(p, 4.2D)).forEach(le -> {
				atk1(MusicianSkillCoefficients.fortissimoDamage(lv), p, le);
				Holding.holding(p, le, 30L);
			});
			p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASEDRUM, 1f, 0.55f);
			p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 0.85f, 0.7f);
			mirrorAmpDamage(p, Sound.BLOCK_NOTE_BLOCK_BASEDRUM, 0.65f, scaledRadius(p, 4.2D),
					MusicianSkillCoefficients.fortissimoDamage(lv));
			if (Proficiency.getpro(p) >= 2) {
				followUps.openForDelayed(p, Chain.COLOSSAL_PRESS, FOLLOW_UP_DURATION_MS);
			}
			return;
		}
		if (!followUps.passInteractGate(p)) {
			return;
		}
		// Base Crescendo: 8-second cooldown scaled by the ncd entry.
		new SkillBuilder()
				.player(p).cooldown(8D * Obtained.ncd.getOrDefault(p.getUniqueId(), 1D))
				.kname("크레센도").ename("Crescendo")
				.slot(4)
				.hm(crescendoCooldown)
				.skillUse(() -> {
					Location origin = p.getLocation().clone();
					Vector dir = p.getEyeLocation().getDirection();
					// A near-zero look vector falls back to +z instead of normalizing a zero
					// vector.
					if (dir.lengthSquared() < 1.0E-4D) {
						dir = new Vector(0, 0, 1);
					} else {
						dir.normalize();
					}
					Vector forward = dir;
					double dmgBase = MusicianSkillCoefficients.crescendoBase();
					double dmgBonus = MusicianSkillCoefficients.crescendoBonus(
							msd.Crescendo.getOrDefault(p.getUniqueId(), 0));
					double dmg = dmgBase + dmgBonus;
					// One note per chord entry, scheduled 0, 1, 2 ... ticks apart. The cone grows
					// by (step+1)/length, so a four-note chord draws it at 0.25, 0.5, 0.75 and 1.0
					// of its size.
					float[] chord = MusicianFx.aChordRising();
					for (int i = 0; i < chord.length; i++) {
						float pitch = chord[i];
						int step = i;
						int sid = Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), () -> {
							if (!p.isOnline()) {
								return;
							}
							origin.getWorld().playSound(origin, Sound.BLOCK_NOTE_BLOCK_HARP, 0.9f, pitch);
							origin.getWorld().playSound(origin, Sound.BLOCK_NOTE_BLOCK_BELL, 0.35f, pitch);
							MusicianFx.expandingConeWave(origin, forward, 8.0D, 42.0D,
									(step + 1) / (double) chord.length);
						}, i);
						trackTask(p, sid);
					}
					// Candidates come from a box centered 3.5 blocks ahead. Those whose direction
					// from the origin has a dot product below 0.25 with forward (about 75.5
					// degrees off-axis) are skipped; targets within 0.1 blocks of the origin are
					// always hit.
					enemies(p, origin.clone().add(forward.clone().multiply(3.5D)), scaledRadius(p, 4.8D)).forEach(le -> {
						Vector toward = le.getLocation().toVector().subtract(origin.toVector());
						if (toward.lengthSquared() > 0.01D && toward.normalize().dot(forward) < 0.25D) {
							return;
						}
						atks(dmgBase, dmgBonus, p, le, 9);
						Holding.holding(p, le, 28L);
					});
					// The amp echo receives base plus bonus as one damage value.
					mirrorAmpDamage(p, Sound.BLOCK_NOTE_BLOCK_HARP, 1.0f, scaledRadius(p, 4.8D), dmg);
					if (Proficiency.getpro(p) >= 1) {
						followUps.openFor(p, Chain.FORTISSIMO, FOLLOW_UP_DURATION_MS);
					}
				}).execute();
	}

	@EventHandler
	public void Harmony(EntityDamageByEntityEvent d) {
		if (!(d.getDamager() instanceof Player) || d.isCancelled()) {
			return;
		}
		Player p = (Player) d.getDamager();
		// Only musicians get the Harmony multiplier, using their Harmony level (default 0).
		if (isMusician(p)) {
			d.setDamage(d.getDamage() * MusicianSkillCoefficients.harmonyDamageMultiplier(
					msd.Harmony.getOrDefault(p.getUniqueId(), 0)));
		}
		// The performance multiplier applies to any attacking player with a live entry, musician
		// or not, and multiplies after Harmony, so both stack.
		applyPerformancePartyDamage(d, p);
	}

	/**
	 * Does nothing without an entry or when the event was cancelled. An expired entry is removed
	 * here, which is the only place such entries are dropped.
	 */
	private void applyPerformancePartyDamage(EntityDamageByEntityEvent d, Player attacker) {
		if (attacker == null || d.isCancelled()) {
			return;
		}
		UUID id = attacker.getUniqueId();
		Long until = performanceAtkUntil.get(id);
		if (until == null) {
			return;
		}
		if (until <= System.currentTimeMillis()) {
			performanceAtkUntil.remove(id);
			return;
		}
		d.setDamage(d.getDamage() * MusicianSkillCoefficients.performancePartyDamageMultiplier());
	}

	/**
	 * Clears the player's previous stage props first, so at most one stage per player exists. It
	 * places a 3x3 plank floor plus a stair riser at 0.85 scale, all tagged and tracked.
	 */
	private void spawnConcertPlatform(Player p, Location origin) {
		clearStageProps(p);
		double[][] offsets = {
				{0, 0, 0}, {1, 0, 0}, {-1, 0, 0}, {0, 0, 1}, {0, 0, -1},
				{1, 0, 1}, {1, 0, -1}, {-1, 0, 1}, {-1, 0, -1},
		};
		for (double[] off : offsets) {
			Location pt = origin.clone().add(off[0], 0.02D, off[2]);
			BlockDisplay plank = spawnDisplay(pt, Material.SPRUCE_PLANKS, 1.0f);
			if (plank != null) {
				plank.setMetadata(META_STAGE, new FixedMetadataValue(RMain.getInstance(), true));
				trackStageEntity(p, plank);
			}
		}
		BlockDisplay riser = spawnDisplay(origin.clone().add(0, 0.55D, 0), Material.OAK_STAIRS, 0.85f);
		if (riser != null) {
			riser.setMetadata(META_STAGE, new FixedMetadataValue(RMain.getInstance(), true));
			trackStageEntity(p, riser);
		}
		origin.getWorld().spawnParticle(Particle.NOTE, origin.clone().add(0, 1.0D, 0), 40, 1.5D, 0.5D, 1.5D);
		origin.getWorld().playSound(origin, Sound.BLOCK_WOOD_PLACE, 0.7f, 1.1f);
	}

	/**
	 * Builds a 5x5 floor checkered by the parity of |dx|+|dz|, four corner lights 2.4 up with one
	 * center light 3.0 up, and five armor stands holding instruments.
	 */
	private void spawnMaestroStage(Player p, Location origin) {
		clearStageProps(p);
		for (int dx = -2; dx <= 2; dx++) {
			for (int dz = -2; dz <= 2; dz++) {
				Location pt = origin.clone().add(dx, 0.02D, dz);
				Material mat = ((Math.abs(dx) + Math.abs(dz)) % 2 == 0)
						? Material.DARK_OAK_PLANKS
						: Material.STRIPPED_DARK_OAK_WOOD;
				BlockDisplay tile = spawnDisplay(pt, mat, 1.0f);
				if (tile != null) {
					tile.setMetadata(META_STAGE, new FixedMetadataValue(RMain.getInstance(), true));
					trackStageEntity(p, tile);
				}
			}
		}
		double[][] lights = {
				{-2.2, 2.4, -2.2}, {2.2, 2.4, -2.2}, {-2.2, 2.4, 2.2}, {2.2, 2.4, 2.2},
				{0, 3.0, 0},
		};
		for (double[] l : lights) {
			Location lightLoc = origin.clone().add(l[0], l[1], l[2]);
			BlockDisplay light = spawnDisplay(lightLoc, Material.END_ROD, 0.55f);
			if (light != null) {
				light.setMetadata(META_STAGE, new FixedMetadataValue(RMain.getInstance(), true));
				trackStageEntity(p, light);
			}
			lightLoc.getWorld().spawnParticle(Particle.END_ROD, lightLoc, 8, 0.1D, 0.3D, 0.1D, 0.01D);
		}
		Material[] hands = {
				Material.GOAT_HORN, Material.NOTE_BLOCK, Material.JUKEBOX,
				Material.BELL, Material.BLAZE_ROD,
		};
		for (int i = 0; i < 5; i++) {
			// The stands sit on a circle of radius 2.4, spaced 72 degrees apart, and setDirection
			// turns each one toward the origin.
			double ang = (Math.PI * 2 / 5) * i;
			Location spot = origin.clone().add(Math.cos(ang) * 2.4D, 0.1D, Math.sin(ang) * 2.4D);
			spot.setDirection(origin.toVector().subtract(spot.toVector()));
			Material hand = hands[i];
			ArmorStand stand = spot.getWorld().spawn(spot, ArmorStand.class, as -> {
				as.setInvisible(true);
				as.setPersistent(false);
				as.setGravity(false);
				as.setInvulnerable(true);
				as.setBasePlate(false);
				as.setArms(true);
				as.setSmall(false);
				as.setCollidable(false);
				// The fake tag keeps the stands out of enemies(); non-persistent and invulnerable,
				// they exist only until clearStageProps removes them.
				as.setMetadata("fake", new FixedMetadataValue(RMain.getInstance(), true));
				as.setMetadata(META_STAGE, new FixedMetadataValue(RMain.getInstance(), true));
				as.getEquipment().setItemInMainHand(new ItemStack(hand));
				as.getEquipment().setHelmet(new ItemStack(Material.LEATHER_HELMET));
			});
			trackStageEntity(p, stand);
		}
		origin.getWorld().spawnParticle(Particle.NOTE, origin.clone().add(0, 1.5D, 0), 80, 3.0D, 1.0D, 3.0D);
		origin.getWorld().playSound(origin, Sound.BLOCK_WOOD_PLACE, 0.8f, 0.85f);
	}

	@EventHandler
	public void ULT(PlayerItemHeldEvent ev) {
		Player p = ev.getPlayer();
		if (!isMusician(p) || !hasWand(p) || !p.isSneaking() || ev.getNewSlot() != 3
				|| Proficiency.getpro(p) < 1) {
			return;
		}
		ev.setCancelled(true);
		// The base cooldown is 35 seconds at proficiency 2 and 70 otherwise, times the player's
		// ucd entry.
		double cooldown = (Proficiency.getpro(p) >= 2 ? 35 : 70)
				* Obtained.ucd.getOrDefault(p.getUniqueId(), 1D);
		new SkillBuilder()
				.player(p).cooldown(cooldown)
				.kname("콘서트").ename("Concert")
				.slot(6)
				.hm(ultCooldown)
				.skillUse(() -> {
					clearStageProps(p);
					Location center = p.getLocation().clone();
					spawnConcertPlatform(p, center);
					// MusicianCanonMelody.schedule fills this list with the ids it schedules, and
					// each one is then tracked so clearRuntime can stop the melody.
					List<Integer> melodyTasks = new ArrayList<>();
					MusicianCanonMelody.schedule(p, center.clone().add(0, 1.2D, 0),
							MusicianCanonMelody.concertMain(), melodyTasks);
					for (Integer id : melodyTasks) {
						trackTask(p, id);
					}
					long duration = MusicianCanonMelody.concertDurationTicks();
					int pulses = 4;
					// Four pulses spread over the melody, at least 20 ticks apart: a 200-tick
					// duration gives pulses at 0, 50, 100 and 150, and a 60-tick duration gives 0,
					// 20, 40 and 60.
					long pulseGap = Math.max(20L, duration / pulses);
					for (int pulse = 0; pulse < pulses; pulse++) {
						int step = pulse;
						int pulseId = Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), () -> {
							if (!p.isOnline() || p.isDead() || p.getWorld() != center.getWorld()) {
								return;
							}
							// The radius is rescaled for each pulse, so moving toward or away from
							// an amp changes it mid-concert.
							double radius = scaledRadius(p, 7.0D);
							center.getWorld().spawnParticle(Particle.NOTE, center.clone().add(0, 1.0D, 0), 90,
									5.5D, 1.5D, 5.5D);
							// Every pulse heals 1.5 with 35 ticks of regeneration, buffs for 50
							// ticks, and hits enemies with Slowness II and a 10-tick hold; the amp
							// echoes both the support and the damage.
							healAndCleanse(p, center, radius, 1.5D, 35);
							applyPerformanceBuff(p, center, radius, 50, false);
							enemies(p, center, radius).forEach(le -> {
								atk1(MusicianSkillCoefficients.concertDamagePerPulse(), p, le);
								le.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 24, 1, false, false));
								Holding.holding(p, le, 10L);
							});
							mirrorAmpSupport(p, Sound.BLOCK_NOTE_BLOCK_HARP, 0.8f + step * 0.12f, radius, 1.5D, 35, 50, false);
							mirrorAmpDamage(p, null, 1.0f, radius, MusicianSkillCoefficients.concertDamagePerPulse());
						}, step * pulseGap);
						trackTask(p, pulseId);
					}
					// The stage is removed 5 ticks after the melody ends.
					int cleanupId = Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(),
							() -> clearStageProps(p), duration + 5L);
					trackTask(p, cleanupId);
				}).execute();
	}

	@EventHandler
	public void ULT2(PlayerItemHeldEvent ev) {
		Player p = ev.getPlayer();
		if (!isMusician(p) || !hasWand(p) || !p.isSneaking() || ev.getNewSlot() != 4
				|| Proficiency.getpro(p) < 2) {
			return;
		}
		ev.setCancelled(true);
		new SkillBuilder()
				.player(p).cooldown(85D * Obtained.ucd.getOrDefault(p.getUniqueId(), 1D))
				.kname("마에스트로").ename("Maestro")
				.slot(7)
				.hm(ult2Cooldown)
				.skillUse(() -> {
					clearStageProps(p);
					Location center = p.getLocation().clone();
					spawnMaestroStage(p, center);
					List<Integer> melodyTasks = new ArrayList<>();
					MusicianCanonMelody.schedule(p, center.clone().add(0, 1.6D, 0),
							MusicianCanonMelody.maestroLayers(), melodyTasks);
					for (Integer id : melodyTasks) {
						trackTask(p, id);
					}
					long duration = MusicianCanonMelody.maestroDurationTicks();
					// The radius is fixed at cast time for every Maestro blast.
					double radius = scaledRadius(p, 9.0D);
					// Runs at cast time and again at half the duration. Allies get Resistance II,
					// Absorption II and Strength II for 220 ticks; enemies take 45% of
					// maestroDamage and Blindness I.
					Runnable buffBlast = () -> {
						if (!p.isOnline() || p.isDead() || p.getWorld() != center.getWorld()) {
							return;
						}
						center.getWorld().spawnParticle(Particle.ELECTRIC_SPARK,
								center.clone().add(0, 1.0D, 0), 120, 6.0D, 2.0D, 6.0D);
						center.getWorld().spawnParticle(Particle.NOTE, center.clone().add(0, 1.5D, 0), 80, 5.0D,
								1.5D, 5.0D);
						allies(p, center, radius).forEach(ally -> {
							if (!ally.isOnline() || ally.isDead() || ally.getWorld() != center.getWorld()) {
								return;
							}
							ally.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, 220, 1, false, false));
							ally.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, 220, 1, false, false));
							ally.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, 220, 1, false, false));
							// 220 ticks at 50 ms each is 11000 ms, so the damage multiplier window
							// matches the potion effects.
							markPerformanceAtkBuff(ally, System.currentTimeMillis() + 11000L);
						});
						enemies(p, center, radius).forEach(le -> {
							atk1(MusicianSkillCoefficients.maestroDamage() * 0.45D, p, le);
							le.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 60, 0, false, false));
						});
						mirrorAmpSupport(p, Sound.BLOCK_NOTE_BLOCK_CHIME, 0.9f, radius, 0, 0, 120, true);
						mirrorAmpDamage(p, null, 1.0f, radius, MusicianSkillCoefficients.maestroDamage() * 0.45D);
					};
					buffBlast.run();
					int midId = Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), buffBlast,
							duration / 2L);
					trackTask(p, midId);
					// The final blast deals 55% of maestroDamage and knocks enemies away from the
					// center at speed 1.15 with 0.4 lift. An enemy present for all three blasts
					// takes 0.45 + 0.45 + 0.55 = 1.45 times maestroDamage.
					int endId = Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), () -> {
						// If the caster left, died or changed world, only the stage is removed and
						// no final blast fires.
						if (!p.isOnline() || p.isDead() || p.getWorld() != center.getWorld()) {
							clearStageProps(p);
							return;
						}
						enemies(p, center, radius).forEach(le -> {
							atk1(MusicianSkillCoefficients.maestroDamage() * 0.55D, p, le);
							Vector blast = le.getLocation().toVector().subtract(center.toVector());
							if (blast.lengthSquared() > 0.01D) {
								le.setVelocity(blast.normalize().multiply(1.15D).setY(0.4D));
							}
						});
						center.getWorld().spawnParticle(Particle.NOTE, center.clone().add(0, 1.5D, 0), 160,
								6.0D, 2.0D, 6.0D);
						clearStageProps(p);
					}, duration);
					trackTask(p, endId);
					// Single-element arrays let the repeating lambda count its runs and cancel
					// itself by its own id.
					final int[] lightTick = {0};
					final int[] lightTask = new int[1];
					lightTask[0] = Bukkit.getScheduler().scheduleSyncRepeatingTask(RMain.getInstance(), () -> {
						// Each run is 4 ticks apart, so the lights stop once runs × 4 reaches the
						// duration: 200 ticks gives 50 runs. They also stop when the caster goes
						// offline.
						if (lightTick[0]++ * 4L >= duration || !p.isOnline()) {
							Bukkit.getScheduler().cancelTask(lightTask[0]);
							return;
						}
						// Eight beams, 45 degrees apart, on a circle of radius 2.5, 2.2 above the
						// center.
						for (double ang = 0; ang < Math.PI * 2; ang += Math.PI / 4) {
							Location beam = center.clone().add(Math.cos(ang) * 2.5D, 2.2D, Math.sin(ang) * 2.5D);
							beam.getWorld().spawnParticle(Particle.END_ROD, beam, 2, 0.05D, 0.4D, 0.05D, 0.01D);
							beam.getWorld().spawnParticle(Particle.DUST, beam, 1, 0.05D, 0.05D, 0.05D, 0.0D,
									new Particle.DustOptions(Color.fromRGB(255, 230, 120), 1.1f));
						}
					}, 0L, 4L);
					trackTask(p, lightTask[0]);
				}).execute();
	}

	@EventHandler
	public void NoteBurst(PlayerInteractEvent ev) {
		Player p = ev.getPlayer();
		if (!isMusician(p) || !hasWand(p) || !p.isSneaking()) {
			return;
		}
		if (!(ev.getAction() == Action.LEFT_CLICK_AIR || ev.getAction() == Action.LEFT_CLICK_BLOCK)) {
			return;
		}
		// Returns while CAREFUL is on item cooldown, and the level check comes only after it.
		if (p.hasCooldown(CAREFUL)) {
			return;
		}
		if (msd.NoteBurst.getOrDefault(p.getUniqueId(), 0) < 1) {
			return;
		}
		ev.setCancelled(true);
		int noteLv = msd.NoteBurst.getOrDefault(p.getUniqueId(), 0);
		if (Proficiency.getpro(p) >= 2 && followUps.isAvailable(p, Chain.GRAND_NOTE)) {
			if (followUps.passInteractGate(p)) {
				followUps.consume(p, Chain.GRAND_NOTE);
				performGrandNote(p, noteLv);
			}
			return;
		}
		if (Proficiency.getpro(p) >= 1 && followUps.isAvailable(p, Chain.STACCATO)) {
			if (!followUps.passInteractGate(p)) {
				return;
			}
			// Three shots from the captured origin at 0, 5 and 10 ticks. Each shot has its own hit
			// set, so one target can be hit up to three times, and the tier 2 window opens only
			// after the third shot.
			followUps.consume(p, Chain.STACCATO);
			Location origin = p.getLocation().clone();
			Vector direction = p.getEyeLocation().getDirection().normalize();
			for (int shot = 0; shot < 3; shot++) {
				int step = shot;
				int shotId = Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), () -> {
					if (!p.isOnline() || p.isDead() || p.getWorld() != origin.getWorld()) {
						return;
					}
					MusicianFx.staccatoNote(origin.clone().add(direction.clone().multiply(step * 1.2D)), direction, 1.0D + step * 0.15D);
					HashSet<LivingEntity> hit = new HashSet<>();
					int distance = scaledWaveCount(p, 9);
					double radius = scaledRadius(p, 1.25D);
					for (int i = 1; i <= distance; i++) {
						// Samples start one block above the feet and run 1 to distance blocks
						// along the captured direction.
						Location point = origin.clone().add(0, 1.0D, 0).add(direction.clone().multiply(i));
						for (LivingEntity target : enemies(p, point, radius)) {
							if (hit.add(target)) {
								atk1(MusicianSkillCoefficients.staccatoDamagePerHit(noteLv), p, target);
							}
						}
					}
					p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_BELL, 0.8f, 1.1f + step * 0.18f);
					p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_SNARE, 0.35f, 1.4f);
					mirrorAmpDamage(p, Sound.BLOCK_NOTE_BLOCK_BELL, 1.1f + step * 0.18f, radius * 4.0D,
							MusicianSkillCoefficients.staccatoDamagePerHit(noteLv));
					if (step == 2 && Proficiency.getpro(p) >= 2) {
						followUps.openForDelayed(p, Chain.GRAND_NOTE, FOLLOW_UP_DURATION_MS);
					}
				}, step * 5L);
				trackTask(p, shotId);
			}
			return;
		}
		if (!followUps.passInteractGate(p)) {
			return;
		}
		// Base Performance: 6.5-second cooldown scaled by the ncd entry.
		new SkillBuilder()
				.player(p).cooldown(6.5D * Obtained.ncd.getOrDefault(p.getUniqueId(), 1D))
				.kname("퍼포먼스").ename("Performance")
				.slot(5)
				.hm(noteBurstCooldown)
				.skillUse(() -> {
					Vector dir = flatFacing(p);
					Location start = p.getLocation().clone();
					// Dashes up to three one-block steps along the flat facing. It stops before
					// the first step whose feet or head block is solid, teleporting at each step
					// and resetting fall distance.
					for (int i = 1; i <= 3; i++) {
						Location step = start.clone().add(dir.clone().multiply(i));
						if (step.getBlock().getType().isSolid()
								|| step.clone().add(0, 1.0D, 0).getBlock().getType().isSolid()) {
							break;
						}
						step.setDirection(p.getEyeLocation().getDirection());
						p.teleport(step);
						p.setFallDistance(0f);
						step.getWorld().spawnParticle(Particle.FLASH, step.clone().add(0, 1.0D, 0), 1,
								0, 0, 0, 0, Color.fromRGB(255, 250, 200));
						MusicianFx.note(step.clone().add(0, 1.2D, 0));
					}
					// The burst is centered on wherever the dash ended, one block above the feet.
					Location center = p.getLocation().clone().add(0, 1.0D, 0);
					double dmg = MusicianSkillCoefficients.noteBurstDamage(noteLv);
					double radius = scaledRadius(p, 5.5D);
					int buffTicks = MusicianSkillCoefficients.noteBurstBuffDuration(noteLv);
					// Draws a ring at 55% of the radius in 0.18-radian steps, which is 35 points
					// around the circle.
					for (double ang = 0; ang < Math.PI * 2; ang += 0.18D) {
						Location ring = center.clone().add(Math.cos(ang) * radius * 0.55D, 0, Math.sin(ang) * radius * 0.55D);
						MusicianFx.note(ring);
						MusicianFx.dust(ring, Color.fromRGB(255, 220, 80), 1.0f);
					}
					center.getWorld().spawnParticle(Particle.NOTE, center, 40, 1.2D, 0.6D, 1.2D);
					p.playSound(center, Sound.BLOCK_NOTE_BLOCK_HARP, 1f, 1.15f);
					p.playSound(center, Sound.BLOCK_NOTE_BLOCK_BASEDRUM, 0.7f, 1.0f);
					// Allies get Strength, Speed and Absorption for the level's buff duration, and
					// enemies in the same radius take the burst damage.
					applyPerformanceBuff(p, center, radius, buffTicks, true);
					enemies(p, center, radius).forEach(le -> atk1(dmg, p, le));
					mirrorAmpSupport(p, Sound.BLOCK_NOTE_BLOCK_HARP, 1.15f, radius, 0, 0, buffTicks, true);
					mirrorAmpDamage(p, null, 1.0f, radius, dmg);
					if (Proficiency.getpro(p) >= 1) {
						followUps.openFor(p, Chain.STACCATO, FOLLOW_UP_DURATION_MS);
					}
				}).execute();
	}

	/**
	 * Horizontal look direction; looking straight up or down falls back to +z.
	 */
	private Vector flatFacing(Player p) {
		Vector dir = p.getEyeLocation().getDirection().clone().setY(0);
		return dir.lengthSquared() < 1.0E-4 ? new Vector(0, 0, 1) : dir.normalize();
	}

	/**
	 * Samples the line at 1 to distance blocks from origin; when returning, the offsets run
	 * backwards, so distance 6 gives 6, 5, 4, 3, 2, 1. One hit set per pass hits each enemy at
	 * most once.
	 */
	private void performEchoStage(Player p, Location origin, Vector direction, int distance, double radius,
			int level, boolean returning) {
		HashSet<LivingEntity> hit = new HashSet<>();
		for (int sample = 1; sample <= distance; sample++) {
			int offset = returning ? (distance - sample + 1) : sample;
			Location center = origin.clone().add(direction.clone().multiply(offset));
			center.getWorld().spawnParticle(Particle.NOTE, center, 4, 0.3, 0.3, 0.3);
			for (LivingEntity target : enemies(p, center, radius)) {
				if (hit.add(target)) {
					atk1(MusicianSkillCoefficients.waveEchoDamagePerHit(level), p, target);
				}
			}
		}
	}

	/**
	 * Three waves at 0, 6 and 12 ticks, reaching 8, 10 and 12 samples before amp scaling. The
	 * direction is fixed at cast, but each wave starts from the caster's current eye position,
	 * beginning 2 blocks out.
	 */
	private void performResonantCascade(Player p, int level) {
		Vector direction = p.getEyeLocation().getDirection().normalize();
		for (int wave = 0; wave < 3; wave++) {
			int step = wave;
			int id = Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), () -> {
				if (!p.isOnline() || p.isDead()) {
					return;
				}
				HashSet<LivingEntity> hit = new HashSet<>();
				int distance = scaledWaveCount(p, 8 + step * 2);
				double radius = scaledRadius(p, 1.55D);
				for (int i = 2; i <= distance; i++) {
					Location center = p.getEyeLocation().add(direction.clone().multiply(i));
					center.getWorld().spawnParticle(Particle.SONIC_BOOM, center, 1);
					for (LivingEntity target : enemies(p, center, radius)) {
						if (hit.add(target)) {
							atk1(MusicianSkillCoefficients.resonantCascadeDamagePerHit(level), p, target);
						}
					}
				}
				p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASEDRUM, 0.9f, 1.0f + step * 0.1f);
				p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_SNARE, 0.4f, 1.2f + step * 0.08f);
				mirrorAmpDamage(p, Sound.BLOCK_NOTE_BLOCK_BASEDRUM, 1.0f + step * 0.1f, radius * 4.0D,
						MusicianSkillCoefficients.resonantCascadeDamagePerHit(level));
			}, step * 6L);
			trackTask(p, id);
		}
	}

	/**
	 * Heals, adds Absorption II for 120 ticks and Speed II for 100 ticks around a point 4 blocks
	 * ahead, and plays a scale while a snare drum prop stands there.
	 */
	private void performGrandChorus(Player p, int level) {
		Location center = p.getLocation().add(p.getEyeLocation().getDirection().normalize().multiply(4));
		double allyRadius = scaledRadius(p, 6.5D);
		// The prop list size before spawning marks where the snare's entities begin, so the
		// sublist below picks out just this drum.
		int before = stageProps.getOrDefault(p.getUniqueId(), List.of()).size();
		spawnMarchSnare(p, center.clone());
		// The copy is needed because clearStageProps may later remove the live list; the snare's
		// entities also stay in stageProps until that list is cleared.
		List<Entity> snare = new ArrayList<>(stageProps.get(p.getUniqueId()).subList(before, stageProps.get(p.getUniqueId()).size()));
		healAndCleanse(p, center, allyRadius,
				MusicianSkillCoefficients.grandChorusHeal(level), 140);
		applyAbsorption(p, center, allyRadius, 120, 1);
		allies(p, center, allyRadius).forEach(ally -> {
			if (ally.isOnline() && !ally.isDead()) {
				ally.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 100, 1, false, false));
			}
		});
		// One note every 5 ticks per scale entry, with an added pling on even steps and each
		// visual note raised 0.05 higher.
		float[] scale = MusicianFx.cMajorScale();
		for (int i = 0; i < scale.length; i++) {
			float pitch = scale[i];
			int step = i;
			int id = Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), () -> {
				if (!p.isOnline() || center.getWorld() == null) {
					return;
				}
				center.getWorld().playSound(center, Sound.BLOCK_NOTE_BLOCK_SNARE, 0.95f, pitch);
				center.getWorld().playSound(center, Sound.BLOCK_NOTE_BLOCK_BASEDRUM, 0.7f, pitch * 0.85f);
				if (step % 2 == 0) {
					center.getWorld().playSound(center, Sound.BLOCK_NOTE_BLOCK_PLING, 0.45f, pitch);
				}
				MusicianFx.note(center.clone().add(0, 1.2D + step * 0.05D, 0));
			}, i * 5L);
			trackTask(p, id);
		}
		// The drum is removed after 70 ticks, or sooner by clearRuntime.
		int clearId = Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(),
				() -> snare.forEach(e -> { if (e.isValid()) e.remove(); }), 70L);
		trackTask(p, clearId);
		mirrorAmpSupport(p, Sound.BLOCK_NOTE_BLOCK_SNARE, 1.0f, allyRadius,
				MusicianSkillCoefficients.grandChorusHeal(level), 140, 0, false);
	}

	/** 소형 행진용 스네어 드럼 세트 (티어 2). */
	private void spawnMarchSnare(Player p, Location center) {
		// The base is floored to the block plus 0.05, like the amp jukebox.
		Location base = center.clone();
		base.setY(base.getBlockY() + 0.05D);
		final double drumRadius = 2.85D;
		final double drumHeight = 1.35D;
		final float tile = 0.92f;
		final int extent = 3;

		// Head tiles sit on a 7x7 grid spaced 0.95, keeping the 29 points within distance 3. Bands
		// by distance: below 0.55 is the concrete center, above 2.1 is the quartz rim, and the
		// rest is wool.
		for (int dx = -extent; dx <= extent; dx++) {
			for (int dz = -extent; dz <= extent; dz++) {
				double dist = Math.sqrt(dx * dx + dz * dz);
				if (dist > 3.0D) {
					continue;
				}
				Material mat;
				if (dist < 0.55D) {
					mat = Material.LIGHT_GRAY_CONCRETE;
				} else if (dist > 2.1D) {
					mat = Material.QUARTZ_BLOCK;
				} else {
					mat = Material.WHITE_WOOL;
				}
				Location pt = base.clone().add(dx * 0.95D, drumHeight, dz * 0.95D);
				trackStageDisplay(p, spawnDisplaySized(pt, mat, tile, 0.22f, tile));
			}
		}

		// 18 shell columns 20 degrees apart, each four log segments stacked 0.32 apart, plus a lug
		// just outside the shell alternating ladder and iron bars, and a quartz stair rim above
		// the head.
		final int shellSegs = 18;
		for (int i = 0; i < shellSegs; i++) {
			double ang = i * (Math.PI * 2 / shellSegs);
			double cx = Math.cos(ang) * drumRadius;
			double cz = Math.sin(ang) * drumRadius;
			for (int y = 0; y < 4; y++) {
				Location shell = base.clone().add(cx, 0.12D + y * 0.32D, cz);
				trackStageDisplay(p, spawnDisplaySized(shell, Material.DARK_OAK_LOG, 0.55f, 0.38f, 0.55f));
			}
			Location lug = base.clone().add(
					Math.cos(ang) * (drumRadius + 0.12D),
					0.55D,
					Math.sin(ang) * (drumRadius + 0.12D));
			Material lugMat = (i % 2 == 0) ? Material.LADDER : Material.IRON_BARS;
			trackStageDisplay(p, spawnDisplaySized(lug, lugMat, 0.35f, 1.05f, 0.35f));
			Location rim = base.clone().add(cx, drumHeight + 0.18D, cz);
			trackStageDisplay(p, spawnDisplaySized(rim, Material.QUARTZ_STAIRS, 0.7f, 0.35f, 0.7f));
		}

		// Two wide slabs, 5.4 and 5.1 across, form the drum's bottom and body. With the sticks the
		// drum totals 153 displays.
		trackStageDisplay(p, spawnDisplaySized(base.clone().add(0, 0.08D, 0), Material.IRON_TRAPDOOR, 5.4f, 0.2f, 5.4f));
		trackStageDisplay(p, spawnDisplaySized(base.clone().add(0, 1.0D, 0), Material.DARK_OAK_PLANKS, 5.1f, 0.45f, 5.1f));

		spawnMarchStick(p, base.clone().add(0, 1.5D, 0), 0.55D, 0.65D);
		spawnMarchStick(p, base.clone().add(0, 1.5D, 0), -0.65D, 0.55D);

		base.getWorld().spawnParticle(Particle.NOTE, base.clone().add(0, 1.75D, 0), 28, 1.4D, 0.35D, 1.4D);
		base.getWorld().playSound(base, Sound.BLOCK_NOTE_BLOCK_SNARE, 1.0f, 0.85f);
		base.getWorld().playSound(base, Sound.BLOCK_NOTE_BLOCK_BASEDRUM, 0.7f, 0.7f);
	}

	/**
	 * Builds a stick of seven cubes stepping 0.55 along a direction tilted upward. The first cube
	 * is a larger log tip placed 0.22 out from tip, and the rest are plank segments.
	 */
	private void spawnMarchStick(Player p, Location tip, double dirX, double dirZ) {
		Vector step = new Vector(dirX, 0.55D, dirZ).normalize().multiply(0.55D);
		Location cur = tip.clone().add(step.clone().multiply(0.4D));
		for (int i = 0; i < 7; i++) {
			Material mat = (i == 0) ? Material.STRIPPED_OAK_LOG : Material.OAK_PLANKS;
			float sc = (i == 0) ? 0.45f : 0.32f;
			trackStageDisplay(p, spawnDisplaySized(cur.clone(), mat, sc, sc, sc));
			cur.add(step);
		}
	}

	/**
	 * The center is captured once: the active amp's center, or gettargetblock at range 8. Three
	 * strikes land at 0, 7 and 14 ticks, and the radius is rescaled at each strike.
	 */
	private void performThunderRipple(Player p, int level) {
		AmpField field = getActiveAmp(p);
		Location center = (field != null) ? field.center.clone() : gettargetblock(p, 8).clone();
		for (int strike = 0; strike < 3; strike++) {
			int step = strike;
			int id = Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), () -> {
				if (!p.isOnline() || p.isDead() || p.getWorld() != center.getWorld()) {
					return;
				}
				center.getWorld().spawnParticle(Particle.ELECTRIC_SPARK, center.clone().add(0, 1.0D, 0), 90, 2.2D, 1.8D, 2.2D);
				center.getWorld().spawnParticle(Particle.NOTE, center.clone().add(0, 1.0D, 0), 30, 1.5D, 1.0D, 1.5D);
				// strikeLightningEffect only shows the bolt; the damage comes from atk1 alone.
				center.getWorld().strikeLightningEffect(center);
				enemies(p, center, scaledRadius(p, 4.3D)).forEach(targetEntity ->
						atk1(MusicianSkillCoefficients.thunderRippleDamagePerHit(level), p, targetEntity));
				p.playSound(center, Sound.ENTITY_LIGHTNING_BOLT_THUNDER, 0.75f, 1.15f + step * 0.1f);
			}, step * 7L);
			trackTask(p, id);
		}
	}

	/**
	 * Fires all at once: enemies around a point 5 blocks ahead take damage, Blindness II for 120
	 * ticks, Nausea III for 140 ticks and a 45-tick hold, then one amp echo follows.
	 */
	private void performChaosChord(Player p, int level) {
		Location center = p.getLocation().add(p.getEyeLocation().getDirection().normalize().multiply(5));
		Vector forward = p.getEyeLocation().getDirection().normalize();
		Location eye = p.getEyeLocation().clone();
		MusicianFx.creeperFaceFirework(eye.clone().add(forward.clone().multiply(2.8D)));
		MusicianFx.accentMarks(eye, forward, 1.55D, 7);
		enemies(p, center, scaledRadius(p, 4.8D)).forEach(target -> {
			atk1(MusicianSkillCoefficients.chaosChordDamage(level), p, target);
			target.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 120, 1, false, false));
			target.addPotionEffect(new PotionEffect(PotionEffectType.NAUSEA, 140, 2, false, false));
			Holding.holding(p, target, 45L);
		});
		p.playSound(center, Sound.ENTITY_FIREWORK_ROCKET_BLAST, 0.85f, 0.85f);
		p.playSound(center, Sound.ENTITY_CREEPER_PRIMED, 0.55f, 1.35f);
		p.playSound(center, Sound.BLOCK_NOTE_BLOCK_BIT, 1f, 0.4f);
		p.playSound(center, Sound.BLOCK_NOTE_BLOCK_PLING, 0.8f, 1.6f);
		mirrorAmpDamage(p, Sound.BLOCK_NOTE_BLOCK_BIT, 0.3f, scaledRadius(p, 4.8D),
				MusicianSkillCoefficients.chaosChordDamage(level));
	}

	/**
	 * Ten hits every 2 ticks march forward from 1.0 to 7.75 blocks in 0.75 steps, each jittered up
	 * to 1.2 blocks sideways and dealing 28% of colossalPressDamage with a 16-tick hold.
	 */
	private void performColossalPress(Player p, int level) {
		Location origin = p.getLocation().clone();
		Vector forward = flatFacing(p);
		MusicianFx.staffLines(origin, forward, 9.0D);
		double hitRadius = scaledRadius(p, 1.35D);
		for (int hit = 0; hit < 10; hit++) {
			int step = hit;
			int id = Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), () -> {
				if (!p.isOnline() || p.isDead() || p.getWorld() != origin.getWorld()) {
					return;
				}
				double dist = 1.0D + step * 0.75D;
				double lat = (Math.random() - 0.5D) * 2.4D;
				// Forward rotated 90 degrees in the horizontal plane gives the sideways axis for
				// the jitter.
				Vector side = new Vector(-forward.getZ(), 0, forward.getX());
				Location point = origin.clone().add(forward.clone().multiply(dist)).add(side.multiply(lat)).add(0, 1.1D, 0);
				MusicianFx.note(point);
				MusicianFx.spell(point, Color.fromRGB(255, 220, 80), 2);
				MusicianFx.dust(point, Color.fromRGB(255, 120, 40), 1.05f);
				point.getWorld().playSound(point, Sound.BLOCK_NOTE_BLOCK_PLING, 0.45f, 0.9f + step * 0.08f);
				enemies(p, point, hitRadius).forEach(target -> {
					atk1(MusicianSkillCoefficients.colossalPressDamage(level) * 0.28D, p, target);
					Holding.holding(p, target, 16L);
				});
				// The staff lines are redrawn on steps 0, 3, 6 and 9, reaching at most 9 blocks.
				if (step % 3 == 0) {
					MusicianFx.staffLines(origin, forward, Math.min(9.0D, dist + 1.5D));
				}
			}, step * 2L);
			trackTask(p, id);
		}
		// The amp echo fires once, at cast time, with full colossalPressDamage and a fixed 6-block
		// radius, before any of the ten hits land.
		mirrorAmpDamage(p, Sound.BLOCK_NOTE_BLOCK_PLING, 1.0f, 6.0D, MusicianSkillCoefficients.colossalPressDamage(level));
	}

	/**
	 * Shows a note head of two displays, then after a 12-tick fuse removes them, buffs allies and
	 * damages enemies in the radius fixed at cast.
	 */
	private void performGrandNote(Player p, int level) {
		Location center = p.getLocation().clone().add(0, 0.2D, 0);
		double radius = scaledRadius(p, 6.2D);
		List<Entity> noteParts = new ArrayList<>();
		BlockDisplay outer = spawnDisplay(center.clone().add(0, 1.55D, 0), Material.BLACK_CONCRETE, 1.0f);
		BlockDisplay inner = spawnDisplay(center.clone().add(0, 1.55D, 0), Material.WHITE_CONCRETE, 1.0f);
		if (outer != null) {
			// Replaces spawnDisplay's transformation with a flattened 1.8 x 0.7 x 1.1 box centered
			// on its spawn point; the inner white box is smaller and shares the same center.
			outer.setTransformation(new Transformation(
					new Vector3f(-0.9f, -0.35f, -0.55f), new Quaternionf(),
					new Vector3f(1.8f, 0.7f, 1.1f), new Quaternionf()));
			outer.setMetadata(META_STAGE, new FixedMetadataValue(RMain.getInstance(), true));
			noteParts.add(outer);
			trackStageEntity(p, outer);
		}
		if (inner != null) {
			inner.setTransformation(new Transformation(
					new Vector3f(-0.55f, -0.18f, -0.32f), new Quaternionf(),
					new Vector3f(1.1f, 0.36f, 0.64f), new Quaternionf()));
			inner.setMetadata(META_STAGE, new FixedMetadataValue(RMain.getInstance(), true));
			noteParts.add(inner);
			trackStageEntity(p, inner);
		}
		center.getWorld().playSound(center, Sound.BLOCK_NOTE_BLOCK_BELL, 1f, 0.7f);
		int boomId = Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), () -> {
			// If the caster is offline or dead when the fuse ends, the note parts are still
			// removed and nothing else happens.
			if (!p.isOnline() || p.isDead()) {
				for (Entity e : noteParts) {
					if (e != null && e.isValid()) {
						e.remove();
					}
				}
				return;
			}
			center.getWorld().spawnParticle(Particle.EXPLOSION, center.clone().add(0, 1.5D, 0), 2, 0.2D, 0.2D, 0.2D, 0.0D);
			center.getWorld().spawnParticle(Particle.NOTE, center.clone().add(0, 1.5D, 0), 120, 3.5D, 1.5D, 3.5D);
			for (Entity e : noteParts) {
				if (e != null && e.isValid()) {
					e.remove();
				}
			}
			applyPerformanceBuff(p, center, radius, MusicianSkillCoefficients.grandNoteBuffDuration(level), true);
			enemies(p, center, radius).forEach(target ->
					atk1(MusicianSkillCoefficients.grandNoteDamagePerHit(level), p, target));
			p.playSound(center, Sound.ENTITY_GENERIC_EXPLODE, 0.55f, 1.25f);
			p.playSound(center, Sound.BLOCK_NOTE_BLOCK_BELL, 1f, 1.1f);
			mirrorAmpSupport(p, Sound.BLOCK_NOTE_BLOCK_BELL, 1f, radius, 0, 0,
					MusicianSkillCoefficients.grandNoteBuffDuration(level), true);
			mirrorAmpDamage(p, null, 1f, radius, MusicianSkillCoefficients.grandNoteDamagePerHit(level));
		}, 12L);
		trackTask(p, boomId);
	}

	@EventHandler
	public void Equipment(PlayerItemDamageEvent e) {
		if (isMusician(e.getPlayer()) && hasWand(e.getPlayer())) {
			e.setCancelled(true);
		}
	}
}
