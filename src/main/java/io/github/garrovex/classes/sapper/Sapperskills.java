/*
 * Runs the Sapper class's shovel skills as Bukkit event handlers. Right-clicks, left-clicks,
 * swap-hand presses (each split by sneak state) and hotbar changes place siege deployables:
 * catapult, springald, Greek-fire projector, boiling-oil vat, carts and cannon batteries.
 * Scheduler tasks drive each deployable by counting their own pulses and cancelling themselves.
 * Every input handler first tries the chain skills that SapperFollowUpRegistry opened for a few
 * ticks, and only then casts the base skill through SkillBuilder with that skill's cooldown map.
 * Spawned entities carry owner metadata set through SapperSiegeSupport, and task ids are
 * registered with the shared support object, so class changes, quits and Tactical Withdrawal can
 * find and stop them. Oil pools and in-flight boulders sit in concurrent maps keyed by owner or
 * projectile UUID, which Greek Fire and the detonation paths read.
 */
package io.github.garrovex.classes.sapper;

import io.github.garrovex.classes.ClassData;
import io.github.garrovex.classes.Proficiency;
import io.github.garrovex.classes.sapper.SapperSiegeSupport.SiegeAssembly;
import io.github.garrovex.commons.CombatMode;
import io.github.garrovex.commons.Holding;
import io.github.garrovex.commons.Pak;
import io.github.garrovex.commons.SkillBuilder;
import io.github.garrovex.obtains.Obtained;
import io.github.garrovex.rmain.RMain;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.AbstractArrow;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Minecart;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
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
import org.bukkit.util.Vector;

public class Sapperskills extends Pak {
	
	/**
	 * Damage packet a boulder carries from launch to impact. owner is resolved back to a Player at
	 * detonation time. radius sizes the hit box and the particle spread in impact. base and bonus
	 * go to atk0. element is passed through unchanged. spawnBombardmentBattery switches impact to
	 * heavier effects, and detonatePendingBoulder also uses it to deploy three field cannons where
	 * the boulder lands.
	 */
	private static final class SiegePayload {

		final UUID owner;
		final double radius;
		final double base;
		final double bonus;
		final int element;
		final boolean spawnBombardmentBattery;

		/**
		 * Ordinary boulders use this form, which leaves the battery flag false; only
		 * executeBombardment builds a payload with the flag set.
		 */
		SiegePayload(UUID owner, double radius, double base, double bonus, int element) {
			this(owner, radius, base, bonus, element, false);
		}

		SiegePayload(UUID owner, double radius, double base, double bonus, int element, boolean spawnBombardmentBattery) {
			this.owner = owner;
			this.radius = radius;
			this.base = base;
			this.bonus = bonus;
			this.element = element;
			this.spawnBombardmentBattery = spawnBombardmentBattery;
		}
	}
	
	/**
	 * One Boiling Oil residue. expiresAt is a wall-clock millisecond deadline. ignited turns true
	 * on the first Greek Fire contact, so the ignite sounds and the surface swap play only once.
	 * Later ignitions still start their own burn tasks. tiles are the BlockDisplay surface
	 * entities that pruning, clearing or a finished burn remove.
	 */
	private static final class OilPoolMark {
		final Location center;
		final long expiresAt;
		final int level;
		final List<BlockDisplay> tiles;
		boolean ignited;
		OilPoolMark(Location center, long expiresAt, int level, List<BlockDisplay> tiles) {
			this.center = center;
			this.expiresAt = expiresAt;
			this.level = level;
			// A null tile list becomes an empty one, so the prune, clear and burn loops can walk
			// tiles without a null check.
			this.tiles = tiles != null ? tiles : new ArrayList<>();
			this.ignited = false;
		}
	}
	
	/**
	 * Location of each player's most recent catapult, overwritten on every deploy and read by
	 * Siege Barrage to centre its strike. This class only puts and reads entries, so an anchor
	 * from an earlier deploy in the same world still applies.
	 */
	private final ConcurrentHashMap<UUID, Location> lastCatapultAnchor = new ConcurrentHashMap<>();

	/**
	 * Short windows in which a chain skill may fire. Base skills open them, the try* methods check
	 * and consume them, and decrementFollowUpTimers advances them every tick.
	 */
	private final SapperFollowUpRegistry followUps = new SapperFollowUpRegistry();
	/**
	 * Per-player task and delayed-run bookkeeping. Skills register their repeating tasks here, and
	 * the teardown paths cancel them in bulk through cancelAllTasks or cancelNonUltimateTasks.
	 */
	private final SapperSiegeSupport siege = new SapperSiegeSupport();
	/**
	 * Static, so the one-tick follow-up timer is scheduled only once however often the enable
	 * handler runs; a second timer would advance every window twice per tick.
	 */
	private static boolean followUpSchedulerRegistered = false;

	/**
	 * Active oil pools per owner. registerOilPool creates the list on the first pool, and
	 * pruneOilPools drops the entry once the list is empty.
	 */
	private final ConcurrentHashMap<UUID, List<OilPoolMark>> oilPools = new ConcurrentHashMap<>();
	/**
	 * Millisecond deadline set by each shovel right-click; until it passes, the TacticalWithdrawal
	 * and TntRush left-click handlers return without acting.
	 */
	private final ConcurrentHashMap<UUID, Long> shovelRightClickUntilMs = new ConcurrentHashMap<>();

	/**
	 * One cooldown map per skill, each handed to SkillBuilder.hm for that skill; ultCd belongs to
	 * Bombardment and ult2Cd to Grand Battery.
	 */
	private final HashMap<String, Long> catapultCd = new HashMap<String, Long>();
	private final HashMap<String, Long> springaldCd = new HashMap<String, Long>();
	private final HashMap<String, Long> greekCd = new HashMap<String, Long>();
	private final HashMap<String, Long> oilCd = new HashMap<String, Long>();
	private final HashMap<String, Long> ultCd = new HashMap<String, Long>();
	private final HashMap<String, Long> ult2Cd = new HashMap<String, Long>();
	private final HashMap<String, Long> tntRushCd = new HashMap<String, Long>();
	private final HashMap<String, Long> tacticalWithdrawalCd = new HashMap<String, Long>();
	/**
	 * Server working directory; both data files are read from plugins/RPGskills beneath it.
	 */
	private final String path = new File("").getAbsolutePath();
	private HashMap<UUID, Integer> playerclass;
	/**
	 * Per-player skill levels (Catapult, Springald, GreekFire, BoilingOil, TntRush and Fieldworks
	 * maps). They are loaded here and reread on enable, on every join and after a click in the
	 * skill menu.
	 */
	private SapperSkillsData ssd = new SapperSkillsData(SapperSkillsData.loadData(path + "/plugins/RPGskills/SapperSkillsData.data"));
    /**
     * Eagerly created single instance returned by getInstance.
     */
    private static final Sapperskills instance = new Sapperskills();
	private static final String META_GREEK_PROJECTOR = "sapperGreekProjector";

    public static Sapperskills getInstance() {
        return instance;
    }
	
	/**
	 * Rereads class and skill data on plugin enable, then schedules decrementFollowUpTimers to run
	 * every tick starting one tick later. The static flag is set right after scheduling, so a
	 * repeated enable reloads data but adds no second timer.
	 */
	@Override
	@EventHandler
	public void er(PluginEnableEvent ev) {
		playerclass = new ClassData(ClassData.loadData(path + "/plugins/RPGskills/ClassData.data")).playerclass;
		ssd = new SapperSkillsData(SapperSkillsData.loadData(path + "/plugins/RPGskills/SapperSkillsData.data"));
		if (!followUpSchedulerRegistered) {
			Bukkit.getScheduler().scheduleSyncRepeatingTask(RMain.getInstance(), new Runnable() {

				@Override
				public void run() {
					decrementFollowUpTimers();
				}

			}, 1L, 1L);
			followUpSchedulerRegistered = true;
		}
	}
	
	/**
	 * Every join rereads both data files from disk, so levels saved since the last load take
	 * effect when the player arrives.
	 */
	@Override
	@EventHandler
	public void nepreventer(PlayerJoinEvent ev) {
		playerclass = new ClassData(ClassData.loadData(path + "/plugins/RPGskills/ClassData.data")).playerclass;
		ssd = new SapperSkillsData(SapperSkillsData.loadData(path + "/plugins/RPGskills/SapperSkillsData.data"));
	}
	
	/**
	 * A click in the class menu tears down everything the player owns before the class data is
	 * reread. Tasks are cancelled first, then ultimate deployables, then other owner-tagged
	 * entities, then chain windows and oil pools. Running tasks are therefore stopped before their
	 * entities disappear. A click in the skill menu only reloads skill levels. Both titles are
	 * compared with colours stripped and case ignored.
	 */
	@Override
	@EventHandler
	public void classinv(InventoryClickEvent e) {
		if(ChatColor.stripColor(e.getView().getTitle()).equalsIgnoreCase("Classes")) {
			Player p = (Player) e.getWhoClicked();
			cancelSapperTasks(p);
			SapperSiegeSupport.removeOwnerUltimateDeployables(p);
			removeOwnerDeployables(p);
			clearAllSapperChains(p);
			playerclass = new ClassData(ClassData.loadData(path + "/plugins/RPGskills/ClassData.data")).playerclass;
		}
		if(ChatColor.stripColor(e.getView().getTitle()).equalsIgnoreCase("Sapperskills")) {
			ssd = new SapperSkillsData(SapperSkillsData.loadData(path + "/plugins/RPGskills/SapperSkillsData.data"));
		}
	}
	
	/**
	 * Reads ClassData.pc and compares it with 29; a player absent from the map reads as -1 and
	 * fails.
	 */
	private boolean isSapper(Player p) {
		return ClassData.pc.getOrDefault(p.getUniqueId(), -1) == 29;
	}

	/** Shovel is the Sapper weapon. */
	public static boolean isShovelMain(ItemStack stack) {
		// Null and air stacks are rejected first. After that, any material whose enum name ends in
		// _SHOVEL passes, so every shovel tier counts.
		if (stack == null || stack.getType() == Material.AIR) {
			return false;
		}
		return stack.getType().name().endsWith("_SHOVEL");
	}

	/**
	 * The weapon CombatMode stores for the player is checked as a fallback, so a Sapper whose
	 * shovel is held there rather than in the main hand can still cast.
	 */
	private boolean canUseSapperWeapon(Player p) {
		if (isShovelMain(p.getInventory().getItemInMainHand())) {
			return true;
		}
		return isShovelMain(CombatMode.getInstance().getStoredCombatWeapon(p));
	}
	
	/**
	 * Called every tick by the timer scheduled in er; each call advances every open follow-up
	 * window by one step.
	 */
	public void decrementFollowUpTimers() {
		followUps.tickAll();
	}
	
	/**
	 * These thin delegates keep call sites short; the enemy filter, area queries, suppression and
	 * facing math all live in SapperSiegeSupport.
	 */
	private boolean isEnemy(Player caster, Entity entity) {
		return SapperSiegeSupport.isEnemy(caster, entity);
	}
	
	private HashSet<LivingEntity> livingInRadius(Player caster, Location center, double radius) {
		return SapperSiegeSupport.livingInRadius(caster, center, radius);
	}
	
	private void applySuppress(Player caster, LivingEntity target, int ticks, int slowAmplifier) {
		SapperSiegeSupport.applySuppress(caster, target, ticks, slowAmplifier);
	}
	
	private Vector horizontalFacing(Player player) {
		return SapperSiegeSupport.horizontalFacing(player);
	}
	
	/**
	 * Walks the spot's block column downward, from two above the player's block Y to six below it,
	 * clamped to the world's height limits. It returns the Y just above the first solid block it
	 * meets. Example: player at Y 64 with a solid block at Y 62 under the spot scans 66 down to
	 * 58, stops at 62 and returns 63. With no world, or nothing solid in range, the player's own
	 * block Y is returned, so the net lands at foot level.
	 */
	private int findNearbyGroundY(Location spot, int playerBlockY) {
		if (spot == null || spot.getWorld() == null) {
			return playerBlockY;
		}
		World world = spot.getWorld();
		int minY = Math.max(world.getMinHeight(), playerBlockY - 6);
		int startY = Math.min(world.getMaxHeight() - 1, playerBlockY + 2);
		for (int y = startY; y >= minY; y--) {
			if (world.getBlockAt(spot.getBlockX(), y, spot.getBlockZ()).getType().isSolid()) {
				return y + 1;
			}
		}
		return playerBlockY;
	}

	private Vector projectileDirection(Player player) {
		return SapperSiegeSupport.projectileDirection(player);
	}

	private Vector clampProjectilePitch(Vector direction) {
		return SapperSiegeSupport.clampProjectilePitch(direction);
	}
	
	/**
	 * Short form: the entity is its own structure root and carries no shared structure id.
	 */
	private void tagSiegeEntity(Player owner, Entity entity) {
		tagSiegeEntity(owner, entity, null, true);
	}

	/**
	 * structureId groups entities that detonateAllDeployables blows up as one structure. root
	 * marks the member whose location becomes that structure's blast point.
	 */
	private void tagSiegeEntity(Player owner, Entity entity, UUID structureId, boolean root) {
		SapperSiegeSupport.tagDeployable(owner, entity, structureId, root, false);
	}
	
	/**
	 * Each pool lasts 8000 ms by wall clock. The prune here runs 165 ticks later, which is 8.25 s
	 * at 20 ticks per second, so at a normal tick rate the mark is already past its deadline when
	 * pruning checks it. The surface is spawned with a 4.2 radius.
	 */
	private void registerOilPool(Player p, Location center, int level) {
		final UUID id = p.getUniqueId();
		List<OilPoolMark> pools = oilPools.get(id);
		if (pools == null) {
			pools = new ArrayList<>();
			oilPools.put(id, pools);
		}
		long expiresAt = System.currentTimeMillis() + 8000L;
		List<BlockDisplay> tiles = SapperSiegeSupport.spawnOilPoolSurface(p, center, 4.2);
		// The centre is cloned, so later changes to the caller's Location do not move the stored
		// pool.
		pools.add(new OilPoolMark(center.clone(), expiresAt, level, tiles));
		siege.runLater(p, new Runnable() {

			@Override
			public void run() {
				pruneOilPools(id);
			}

		}, 165L);
	}

	/**
	 * Takes the owner's whole list out of the map and removes every pool surface, whether ignited
	 * or not; a null list means nothing was registered.
	 */
	private void clearOilPools(UUID ownerId) {
		List<OilPoolMark> pools = oilPools.remove(ownerId);
		if (pools == null) {
			return;
		}
		for (OilPoolMark mark : pools) {
			SapperSiegeSupport.clearBlockDisplays(mark.tiles);
		}
	}

	/**
	 * Removes pools whose deadline has passed, except ignited pools whose tile list is not empty.
	 * Those stay listed until their tile list is empty. Removal goes through the iterator so the
	 * ArrayList can shrink while it is being walked.
	 */
	private void pruneOilPools(UUID ownerId) {
		List<OilPoolMark> pools = oilPools.get(ownerId);
		if (pools == null) {
			return;
		}
		long now = System.currentTimeMillis();
		Iterator<OilPoolMark> it = pools.iterator();
		while (it.hasNext()) {
			OilPoolMark mark = it.next();
			if (mark.expiresAt <= now && (!mark.ignited || mark.tiles.isEmpty())) {
				SapperSiegeSupport.clearBlockDisplays(mark.tiles);
				it.remove();
			}
		}
		// An emptied list is dropped, so the map only holds owners who still have pools.
		if (pools.isEmpty()) {
			oilPools.remove(ownerId);
		}
	}

	/**
	 * Prunes the caster's own pools first, then returns the one closest to the player within
	 * range. Pools in another world are skipped before the distance call, because
	 * Location.distance throws across worlds. Because of <=, a later pool at exactly the best
	 * distance replaces an earlier one. Example: range 11 with pools at 4 and 9 blocks returns the
	 * one at 4.
	 */
	private OilPoolMark findOilPoolNear(Player p, double range) {
		pruneOilPools(p.getUniqueId());
		List<OilPoolMark> pools = oilPools.get(p.getUniqueId());
		if (pools == null || pools.isEmpty()) {
			return null;
		}
		Location here = p.getLocation();
		OilPoolMark nearest = null;
		double best = range;
		for (OilPoolMark mark : pools) {
			if (!mark.center.getWorld().equals(here.getWorld())) {
				continue;
			}
			double dist = mark.center.distance(here);
			if (dist <= best) {
				best = dist;
				nearest = mark;
			}
		}
		return nearest;
	}

	private void igniteOilPool(final Player p, OilPoolMark pool, final int greekLevel) {
		// Combo: ignite existing Boiling Oil residue for bonus blaze DoT zone.
		final int zoneLevel = Math.max(greekLevel, pool.level);
		// Zone level is the higher of the Greek Fire level and the pool's own level. Per pulse the
		// coefficient is halved and split 35/65. Example: a coefficient of 40 gives tickBase 40 ×
		// 0.35 × 0.5 = 7 and tickBonus 40 × 0.65 × 0.5 = 13.
		final double tickBase = SapperSkillCoefficients.greekFireOilZoneDamage(zoneLevel) * 0.35 * 0.5;
		final double tickBonus = SapperSkillCoefficients.greekFireOilZoneDamage(zoneLevel) * 0.65 * 0.5;
		final Location center = pool.center.clone();
		// The surface swap and ignite sounds happen only on the first ignition; every call,
		// flagged or not, still schedules a burn task below.
		if (!pool.ignited) {
			pool.ignited = true;
			SapperSiegeSupport.igniteOilPoolSurface(pool.tiles);
			center.getWorld().playSound(center, Sound.ITEM_FIRECHARGE_USE, 0.85F, 0.7F);
			center.getWorld().playSound(center, Sound.BLOCK_FIRE_AMBIENT, 0.7F, 0.85F);
		}
		// Single-element arrays let the anonymous Runnable change its pulse counter and read its
		// own task id, which is only known after scheduling returns.
		final int[] pulse = { 0 };
		final int[] taskId = new int[1];
		taskId[0] = Bukkit.getScheduler().scheduleSyncRepeatingTask(RMain.getInstance(), new Runnable() {

			@Override
			public void run() {
				// Stops after 16 pulses (16 × 8 ticks = 128 ticks), or once the caster is offline
				// or no longer a Sapper, and removes the pool's tiles in every case.
				if (!p.isOnline() || !isSapper(p) || pulse[0] >= 16) {
					Bukkit.getScheduler().cancelTask(taskId[0]);
					SapperSiegeSupport.clearBlockDisplays(pool.tiles);
					return;
				}
				pulse[0]++;
				center.getWorld().spawnParticle(Particle.FLAME, center, 28, 2.1D, 0.08D, 2.1D, 0.02D);
				center.getWorld().spawnParticle(Particle.LAVA, center, 4, 1.6D, 0.05D, 1.6D, 0.0D);
				for (BlockDisplay tile : pool.tiles) {
					// Per-tile flames appear only on even pulses, so each tile flares every 16
					// ticks.
					if (tile != null && tile.isValid() && pulse[0] % 2 == 0) {
						Location fx = tile.getLocation().clone().add(0.45D, 0.2D, 0.45D);
						fx.getWorld().spawnParticle(Particle.FLAME, fx, 2, 0.12D, 0.08D, 0.12D, 0.008D);
					}
				}
				// Each pulse damages enemies within 3.8 blocks and applies a 20-tick suppress at
				// amplifier 2. Fire is kept at 40 ticks or more; max keeps a longer existing burn
				// from being shortened.
				for (LivingEntity le : livingInRadius(p, center, 3.8D)) {
					atk0(tickBase, tickBonus, p, le, 10);
					le.setFireTicks(Math.max(le.getFireTicks(), 40));
					applySuppress(p, le, 20, 2);
				}
				center.getWorld().playSound(center, Sound.ITEM_FIRECHARGE_USE, 0.35F, 0.85F);
			}

		}, 0L, 8L);
		// Registering the burn with the shared support lets a class change or quit cancel it.
		registerSapperTask(p, taskId[0]);
	}

	/**
	 * Opens a 350 ms lock against the left-click skills and puts an 8-tick item cooldown on
	 * CAREFUL. The left-click handlers test both: the cooldown through hasCooldown and the lock
	 * through isShovelRightClickSwingLock.
	 */
	private void markShovelRightClick(Player p) {
		if (p == null) {
			return;
		}
		shovelRightClickUntilMs.put(p.getUniqueId(), Long.valueOf(System.currentTimeMillis() + 350L));
		p.setCooldown(CAREFUL, 8);
	}

	/**
	 * True only while the stored deadline lies in the future; each right-click overwrites the
	 * player's entry.
	 */
	private boolean isShovelRightClickSwingLock(Player p) {
		if (p == null) {
			return false;
		}
		Long until = shovelRightClickUntilMs.get(p.getUniqueId());
		return until != null && until.longValue() > System.currentTimeMillis();
	}

	/**
	 * For a Sapper holding a shovel, a right-click on a block denies use of the clicked block. On
	 * soil-like blocks (names containing DIRT, GRASS, PATH, FARMLAND, ROOTED, PODZOL, MYCELIUM or
	 * COARSE) it cancels the whole event, so the vanilla shovel action on that block does not
	 * happen. Right-clicks on blocks and in the air both then set the left-click lock.
	 */
	@EventHandler
	public void PreventShovelPathing(PlayerInteractEvent ev) {
		Player p = ev.getPlayer();
		if (!isSapper(p) || !canUseSapperWeapon(p)) {
			return;
		}
		if (ev.getAction() != Action.RIGHT_CLICK_BLOCK && ev.getAction() != Action.RIGHT_CLICK_AIR) {
			return;
		}
		if (ev.getAction() == Action.RIGHT_CLICK_BLOCK) {
			ev.setUseInteractedBlock(Event.Result.DENY);
			// A missing clicked block is treated as AIR, so the name test below always has a value
			// to check.
			Material clicked = ev.getClickedBlock() != null ? ev.getClickedBlock().getType() : Material.AIR;
			String name = clicked.name();
			if (name.contains("DIRT") || name.contains("GRASS") || name.contains("PATH")
					|| name.contains("FARMLAND") || name.contains("ROOTED") || name.contains("PODZOL")
					|| name.contains("MYCELIUM") || name.contains("COARSE")) {
				ev.setCancelled(true);
			}
		}
		markShovelRightClick(p);
	}

	private void registerSapperTask(Player p, int taskId) {
		siege.registerTask(p, taskId);
	}
	
	/**
	 * Cancels every task registered for the player, ultimate ones included; detonateAllDeployables
	 * uses cancelNonUltimateTasks instead.
	 */
	private void cancelSapperTasks(Player p) {
		siege.cancelAllTasks(p);
	}

	/**
	 * Tactical Withdrawal's first step. Chains and non-ultimate tasks stop first, so no running
	 * task acts on entities this method is about to remove. Ghost blocks are then restored and oil
	 * pools cleared. Owner-tagged entities, apart from ultimate deployables and boulders still in
	 * flight, are grouped by structure id. Each group explodes once at its root, or at its first
	 * member if it has no root, and is then removed. Boulders in flight are detonated afterwards
	 * with their own payloads.
	 */
	private void detonateAllDeployables(Player p) {
		clearAllSapperChains(p);
		siege.cancelNonUltimateTasks(p);
		siege.restoreAllGhostBlocks(p);
		siege.pruneStaleGhostEntries(p);
		clearOilPools(p.getUniqueId());
		final String robKey = SapperSiegeSupport.ownerRobKey(p);
		final UUID ownerId = p.getUniqueId();
		final int pro = Proficiency.getpro(p);
		final boolean rallyBlast = pro >= 2;
		Location rally = p.getLocation().clone().add(0.0D, 0.25D, 0.0D);
		// The structure blasts use part of the withdrawal blast damage. Example: a coefficient of
		// 100 gives 22 base and 38 bonus per structure, against the 40/60 split of the caster's
		// own blast in executeTacticalWithdrawal.
		final double withdrawBase = SapperSkillCoefficients.tacticalWithdrawalBlastDamage(pro) * 0.22;
		final double withdrawBonus = SapperSkillCoefficients.tacticalWithdrawalBlastDamage(pro) * 0.38;
		// LinkedHashMap keeps the groups in the order each structure id was first seen, so blasts
		// go off in that order.
		LinkedHashMap<String, List<Entity>> structures = new LinkedHashMap<>();
		for (Entity entity : p.getWorld().getEntities()) {
			// Boulders still in flight are left out here because the pending loop below detonates
			// them with their own payloads.
			if (!entity.hasMetadata(robKey) || SapperSiegeSupport.isUltimateDeploy(entity)
					|| pendingBoulders.containsKey(entity.getUniqueId())) {
				continue;
			}
			String sid = SapperSiegeSupport.readStructureId(entity);
			List<Entity> group = structures.get(sid);
			if (group == null) {
				group = new ArrayList<>();
				structures.put(sid, group);
			}
			group.add(entity);
		}
		for (List<Entity> group : structures.values()) {
			if (group.isEmpty()) {
				continue;
			}
			Location boom = null;
			for (Entity member : group) {
				if (SapperSiegeSupport.isStructureRoot(member)) {
					boom = member.getLocation().clone().add(0.0D, 0.35D, 0.0D);
					break;
				}
			}
			if (boom == null) {
				boom = group.get(0).getLocation().clone().add(0.0D, 0.35D, 0.0D);
			}
			// At proficiency 2 or higher every member is first teleported to the rally point just
			// above the caster, so every structure's blast lands at the caster's feet instead of
			// where the structure stood.
			if (rallyBlast) {
				for (Entity member : group) {
					if (member.isValid()) {
						member.teleport(rally);
					}
				}
				boom = rally.clone();
				rally.getWorld().spawnParticle(Particle.PORTAL, rally, 20, 0.4D, 0.5D, 0.4D, 0.05D);
			}
			for (LivingEntity le : livingInRadius(p, boom, 2.6D)) {
				atk0(withdrawBase, withdrawBonus, p, le, 14);
				applySuppress(p, le, 16, 2);
			}
			boom.getWorld().spawnParticle(Particle.EXPLOSION, boom, 1, 0.08D, 0.08D, 0.08D, 0.0D);
			boom.getWorld().playSound(boom, Sound.ENTITY_GENERIC_EXPLODE, 0.45F, 1.1F);
			for (Entity member : group) {
				if (member.isValid()) {
					member.remove();
				}
			}
		}
		// Walks the static map shared by all owners and detonates only this caster's boulders,
		// deleting each entry through the iterator while walking.
		java.util.Iterator<Map.Entry<UUID, SiegePayload>> pending = pendingBoulders.entrySet().iterator();
		while (pending.hasNext()) {
			Map.Entry<UUID, SiegePayload> entry = pending.next();
			if (!entry.getValue().owner.equals(ownerId)) {
				continue;
			}
			Entity fb = Bukkit.getEntity(entry.getKey());
			// If the projectile entity no longer exists, the impact falls at the caster's position
			// instead.
			Location loc = fb != null ? fb.getLocation() : p.getLocation();
			if (fb != null) {
				fb.remove();
			}
			// impact is called directly, so a Bombardment payload does not deploy its battery here
			// as it would in detonatePendingBoulder.
			impact(p, loc, entry.getValue());
			pending.remove();
		}
		clearOilPools(ownerId);
	}
	
	/**
	 * Closes every open follow-up window for the player and removes their oil pools along with the
	 * surfaces.
	 */
	private void clearAllSapperChains(Player p) {
		followUps.clearAll(p);
		clearOilPools(p.getUniqueId());
	}
	
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent ev) {
		// Quitting runs the same teardown as a class change, in the same order: tasks, ultimate
		// deployables, other owner-tagged entities, then chains and pools.
		Player p = ev.getPlayer();
		cancelSapperTasks(p);
		SapperSiegeSupport.removeOwnerUltimateDeployables(p);
		removeOwnerDeployables(p);
		clearAllSapperChains(p);
	}

	/**
	 * The other deployables go too: their own removal tasks were just cancelled, so nothing else
	 * would remove them.
	 */
	private void removeOwnerDeployables(Player p) {
		// Only the player's current world is scanned. Every entity carrying the owner metadata key
		// is removed, whatever structure it belongs to.
		String robKey = SapperSiegeSupport.ownerRobKey(p);
		for (Entity entity : p.getWorld().getEntities()) {
			if (entity.hasMetadata(robKey)) {
				entity.remove();
			}
		}
	}
	
	/**
	 * Places one net three blocks ahead on nearby ground. A 2-tick task then runs up to 140 times
	 * (280 ticks) and holds enemies within 2.6 blocks each run. Every 10th run (every 20 ticks) it
	 * also damages and suppresses them. Damage is half the net coefficient split 35/65; example: a
	 * coefficient of 30 gives 15, hitting for 5.25 base and 9.75 bonus. The task ends early once
	 * the net dies and removes a net that is still alive when it ends.
	 */
	private void deployNetTraps(final Player p, int oilLevel) {
		final double dmg = SapperSkillCoefficients.netTrapDamage(oilLevel) * 0.5D;
		Vector face = horizontalFacing(p);
		float yaw = p.getLocation().getYaw();
		Location spot = p.getLocation().clone().add(face.clone().multiply(3.0D));
		// Adding 0.1 sets the net just above the ground level that findNearbyGroundY returns.
		spot.setY(findNearbyGroundY(spot, p.getLocation().getBlockY()) + 0.1D);
		spot.setYaw(yaw);
		final SiegeAssembly net = SapperSiegeSupport.spawnNetTrap(p, spot, yaw);
		// spawnNetTrap may return null; nothing is then scheduled and no cooldown-free retry
		// happens here.
		if (net == null) {
			return;
		}
		final double holdRadius = 2.6D;
		final int[] tick = { 0 };
		final int[] taskId = new int[1];
		taskId[0] = Bukkit.getScheduler().scheduleSyncRepeatingTask(RMain.getInstance(), new Runnable() {

			@Override
			public void run() {
				if (tick[0] >= 140 || !net.isAlive()) {
					if (net.isAlive()) {
						net.removeAll();
					}
					Bukkit.getScheduler().cancelTask(taskId[0]);
					return;
				}
				tick[0]++;
				Location tLoc = net.primary.getLocation();
				if (tick[0] % 8 == 0) {
					tLoc.getWorld().spawnParticle(Particle.CLOUD, tLoc.clone().add(0.0D, 0.35D, 0.0D), 8, 1.5D, 0.12D, 1.5D, 0.01D);
					tLoc.getWorld().spawnParticle(Particle.CRIT, tLoc.clone().add(0.0D, 0.4D, 0.0D), 6, 1.3D, 0.15D, 1.3D, 0.02D);
				}
				for (LivingEntity victim : livingInRadius(p, tLoc, holdRadius)) {
					// The hold is renewed every run for 16 ticks, longer than the 2-tick period,
					// so a victim stays held for as long as it remains inside the radius.
					Holding.holding(p, victim, 16L);
					if (tick[0] % 10 == 0) {
						atk0(dmg * 0.35D, dmg * 0.65D, p, victim, 14);
						applySuppress(p, victim, 20, 2);
					}
				}
			}

		}, 0L, 2L);
		registerSapperTask(p, taskId[0]);
	}
	
	/**
	 * Fires five invulnerable minecarts at 0, -12, 12, -24 and 24 degrees around the horizontal
	 * facing. Each cart carries a cactus armor stand, and the two share a fresh structure id. Each
	 * cart has its own 1-tick task that deals contact damage within 1.5 blocks every tick at 15%
	 * and 25% of dmg. After 60 ticks, or once the cart is gone, the cart bursts within 2.8 blocks
	 * at 35% and 65% of dmg and holds the victims for 35 ticks.
	 */
	private void launchCactusRushFan(final Player p, final double dmg) {
		Vector baseDir = horizontalFacing(p);
		double[] angles = { 0.0D, -12.0D, 12.0D, -24.0D, 24.0D };
		for (double angle : angles) {
			Vector dir = baseDir.clone().rotateAroundY(Math.toRadians(angle));
			Location spawn = p.getLocation().clone().add(0.0D, 0.5D, 0.0D).add(dir.clone().multiply(1.2D));
			final Minecart cart = (Minecart) spawn.getWorld().spawnEntity(spawn, EntityType.MINECART);
			cart.setInvulnerable(true);
			cart.setVelocity(dir.clone().multiply(1.5D).setY(0.1D));
			final UUID rushId = UUID.randomUUID();
			tagSiegeEntity(p, cart, rushId, true);
			final ArmorStand cactusDecor = SapperSiegeSupport.spawnSiegeStand(p, spawn, SapperDeployStyle.CACTUS_RAM, p.getLocation().getYaw());
			// If the decoration cannot be spawned, that cart is removed and its angle skipped; the
			// other angles still fire.
			if (cactusDecor == null) {
				cart.remove();
				continue;
			}
			SapperSiegeSupport.tagDeployable(p, cactusDecor, rushId, false, false);
			cart.addPassenger(cactusDecor);
			final int[] tick = { 0 };
			final int[] taskId = new int[1];
			taskId[0] = Bukkit.getScheduler().scheduleSyncRepeatingTask(RMain.getInstance(), new Runnable() {

				@Override
				public void run() {
					if (!cart.isValid() || tick[0]++ >= 60) {
						// An invalid cart has no usable location, so the burst falls back to the
						// cart's spawn point.
						Location boom = cart.isValid() ? cart.getLocation() : spawn;
						despawnCactusRushEntities(cart, cactusDecor);
						// The explosion uses power 0 with fire and block breaking both off; the
						// particles and sound that follow give the burst its look.
						boom.getWorld().createExplosion(boom, 0.0F, false, false);
						boom.getWorld().spawnParticle(Particle.BLOCK, boom, 40, 1.5D, 1.0D, 1.5D, 0.0D, Material.CACTUS.createBlockData());
						boom.getWorld().spawnParticle(Particle.HAPPY_VILLAGER, boom, 20, 1.2D, 0.8D, 1.2D, 0.0D);
						boom.getWorld().spawnParticle(Particle.TOTEM_OF_UNDYING, boom, 10, 1.0D, 0.5D, 1.0D, 0.0D);
						boom.getWorld().playSound(boom, Sound.BLOCK_BAMBOO_BREAK, 0.9F, 0.6F);
						for (LivingEntity le : livingInRadius(p, boom, 2.8D)) {
							atk0(dmg * 0.35D, dmg * 0.65D, p, le, 14);
							Holding.holding(p, le, 35L);
						}
						Bukkit.getScheduler().cancelTask(taskId[0]);
						return;
					}
					Location loc = cart.getLocation();
					loc.getWorld().spawnParticle(Particle.BLOCK, loc, 12, 0.3D, 0.3D, 0.3D, 0.0D, Material.CACTUS.createBlockData());
					loc.getWorld().spawnParticle(Particle.HAPPY_VILLAGER, loc, 4, 0.2D, 0.2D, 0.2D, 0.0D);
					for (LivingEntity le : livingInRadius(p, loc, 1.5D)) {
						atk0(dmg * 0.15D, dmg * 0.25D, p, le, 14);
					}
				}

			}, 1L, 1L);
			registerSapperTask(p, taskId[0]);
		}
	}

	/**
	 * Detaches and removes the cactus stand, then removes any passengers still on the cart and the
	 * cart itself. Each armor stand's equipment is cleared before it is removed. Passengers are
	 * iterated over a copied list, so removing them does not disturb the loop.
	 */
	private void despawnCactusRushEntities(Minecart cart, ArmorStand cactusDecor) {
		if (cactusDecor != null && cactusDecor.isValid()) {
			cactusDecor.leaveVehicle();
			if (cactusDecor.getEquipment() != null) {
				cactusDecor.getEquipment().clear();
			}
			cactusDecor.remove();
		}
		if (cart != null && cart.isValid()) {
			for (Entity passenger : new ArrayList<>(cart.getPassengers())) {
				if (passenger instanceof ArmorStand stand) {
					if (stand.getEquipment() != null) {
						stand.getEquipment().clear();
					}
				}
				passenger.remove();
			}
			cart.remove();
		}
	}

	/**
	 * Follow-up to TNT Rush. It calls Holding.invur for 8 ticks and plants a shell cannon 1.5
	 * blocks ahead. The cannon then fires up to 18 shots, the first at tick 8 and then one every
	 * 11 ticks. Each shot turns the stand toward the nearest enemy in front, damages a 9-block
	 * line at half the tick values, and lobs a glowing magma falling block. That shell bursts 10
	 * ticks later for the full tick values within 2.5 blocks. A separate 230-tick timer removes
	 * the cannon if it is still alive.
	 */
	private void deployShellCannon(final Player p) {
		Holding.invur(p, 8L);
		final Vector dir = horizontalFacing(p);
		Location baseLoc = p.getLocation().clone().add(0.0D, 0.02D, 0.0D).add(dir.clone().multiply(1.5D));
		baseLoc.setYaw(p.getLocation().getYaw());
		final SiegeAssembly assembly = SapperSiegeSupport.spawnSiegeAssembly(p, baseLoc, SapperDeployStyle.SHELL_CANNON, p.getLocation().getYaw());
		if (assembly == null) {
			return;
		}
		final ArmorStand as = assembly.primary;
		// Shell damage scales with the player's TNT Rush level, with 0 when none is stored.
		final int tntLv = ssd.TntRush.getOrDefault(p.getUniqueId(), 0);
		// Example: a coefficient of 20 gives 3.5 base and 6.5 bonus per shell burst; the line hit
		// at the muzzle uses half of that, 1.75 and 3.25.
		final double tickBase = SapperSkillCoefficients.shellDriftTickDamage(tntLv) * 0.35 * 0.5;
		final double tickBonus = SapperSkillCoefficients.shellDriftTickDamage(tntLv) * 0.65 * 0.5;
		final int[] pulse = { 0 };
		final int[] taskId = new int[1];
		taskId[0] = Bukkit.getScheduler().scheduleSyncRepeatingTask(RMain.getInstance(), new Runnable() {

			@Override
			public void run() {
				if (!assembly.isAlive() || !p.isOnline() || !isSapper(p) || pulse[0] >= 18) {
					if (assembly.isAlive()) {
						Location boom = as.getLocation().clone().add(0.0D, 0.4D, 0.0D);
						assembly.removeAll();
						boom.getWorld().spawnParticle(Particle.EXPLOSION, boom, 1, 0.05D, 0.05D, 0.05D, 0.0D);
						boom.getWorld().playSound(boom, Sound.ENTITY_FIREWORK_ROCKET_BLAST, 0.45F, 0.55F);
					}
					Bukkit.getScheduler().cancelTask(taskId[0]);
					return;
				}
				pulse[0]++;
				// Aim starts from the stand's current facing, flattened to horizontal. A near-zero
				// result, which happens when the stand points straight up or down, falls back to
				// the caster's horizontal facing.
				Vector baseDir = as.getLocation().getDirection().clone().setY(0);
				if (baseDir.lengthSquared() < 0.0001) {
					baseDir = horizontalFacing(p);
				} else {
					baseDir.normalize();
				}
				Location aimOrigin = as.getLocation().clone().add(0.0D, 0.8D, 0.0D);
				Vector shotDir = aimShellDriftShot(p, aimOrigin, baseDir);
				Location face = as.getLocation().clone();
				face.setDirection(shotDir);
				// Teleporting the stand to a copy of its location with the new direction turns the
				// cannon toward the shot.
				as.teleport(face);
				Location muzzle = as.getLocation().clone().add(0.0D, 0.8D, 0.0D).add(shotDir.clone().multiply(1.65D));
				muzzle.getWorld().spawnParticle(Particle.SMOKE, muzzle, 6, 0.2D, 0.15D, 0.2D, 0.02D);
				muzzle.getWorld().spawnParticle(Particle.CAMPFIRE_COSY_SMOKE, muzzle, 2, 0.15D, 0.1D, 0.15D, 0.01D);
				final FallingBlock shell = muzzle.getWorld().spawnFallingBlock(muzzle, Material.MAGMA_BLOCK.createBlockData());
				shell.setDropItem(false);
				// The shell has item drops and entity damage turned off, so its only damage comes
				// from the timed burst below.
				shell.setHurtEntities(false);
				shell.setVelocity(shotDir.clone().multiply(0.9D).setY(0.25D));
				shell.setGlowing(true);
				Bukkit.getScheduler().runTaskLater(RMain.getInstance(), new Runnable() {

					@Override
					public void run() {
						// If the shell entity is no longer valid after 10 ticks, it bursts and
						// damages nothing.
						if (!shell.isValid()) {
							return;
						}
						Location boom = shell.getLocation();
						shell.remove();
						boom.getWorld().spawnParticle(Particle.EXPLOSION, boom, 1, 0.0D, 0.0D, 0.0D, 0.0D);
						boom.getWorld().spawnParticle(Particle.FLAME, boom, 20, 1.5D, 1.5D, 1.5D, 0.05D);
						for (LivingEntity le : livingInRadius(p, boom, 2.5D)) {
							atk0(tickBase, tickBonus, p, le, 14);
							applySuppress(p, le, 20, 2);
						}
					}

				}, 10L);
				damageLineFrom(muzzle, shotDir, p, 9.0D, 0.5D, 0.78D, tickBase * 0.5D, tickBonus * 0.5D, 14);
				as.getWorld().playSound(muzzle, Sound.ENTITY_FIREWORK_ROCKET_BLAST, 0.35F, 0.62F);
			}

		}, 8L, 11L);
		registerSapperTask(p, taskId[0]);
		siege.runLater(p, new Runnable() {

			@Override
			public void run() {
				if (assembly.isAlive()) {
					assembly.removeAll();
				}
			}

		}, 230L);
	}

	private void attackFromCannon(ArmorStand cannon, Player p, double range, double base, double bonus) {
		if (!SapperSiegeSupport.isValidEntity(cannon)) {
			return;
		}
		siege.fireDirectedShot(p, this, cannon.getEyeLocation(), range, base, bonus, 14, 20, 2,
				0.35D, 0.12D, Particle.DUST, Color.fromRGB(255, 140, 0));
	}

	/**
	 * The artillery shot goes through the same fireDirectedShot as the field cannons, but with
	 * flame particles, no dust colour and the larger settings 28, 3, 0.55 and 0.2.
	 */
	private void attackFromArtillery(Location muzzle, Player p, double range, double base, double bonus) {
		siege.fireDirectedShot(p, this, muzzle, range, base, bonus, 14, 28, 3,
				0.55D, 0.2D, Particle.FLAME, null);
	}

	/**
	 * Bombardment's companion: three field cannons 3.2 blocks ahead, placed 2.6 blocks apart along
	 * the caster's right vector, each with a fixed muzzle 2.9 blocks forward and 1.15 up. From
	 * tick 10, a 1-tick task counts runs, and on every 10th run each living cannon fires a
	 * 15-block directed shot. Both the task and its end timer go through registerUltimateTask and
	 * runLaterUltimate rather than the plain registration the other skills use.
	 */
	private void spawnCannonTurret(Player p, int durationTicks, double shotBase, double shotBonus) {
		Vector face = horizontalFacing(p);
		// The right vector is the facing turned 90° about Y, mapping (x, z) to (-z, x). Example:
		// facing +Z, (0, 0, 1), gives (-1, 0, 0).
		Vector right = new Vector(-face.getZ(), 0.0D, face.getX());
		if (right.lengthSquared() < 0.0001) {
			right = new Vector(1, 0, 0);
		} else {
			right.normalize();
		}
		float yaw = p.getLocation().getYaw();
		Location base = p.getLocation().clone().add(face.clone().multiply(3.2D)).add(0.0D, 0.15D, 0.0D);
		final List<SiegeAssembly> assemblies = new ArrayList<>();
		final List<Location> muzzles = new ArrayList<>();
		double[] laterals = { -2.6D, 0.0D, 2.6D };
		for (double lateral : laterals) {
			Location spawn = base.clone().add(right.clone().multiply(lateral));
			spawn.setYaw(yaw);
			SiegeAssembly assembly = SapperSiegeSupport.spawnSiegeAssembly(p, spawn, SapperDeployStyle.FIELD_CANNON, yaw, true);
			// A failed spawn just skips that slot. Assemblies and muzzles are appended together,
			// so index i still pairs each cannon with its own muzzle.
			if (assembly == null) {
				continue;
			}
			assemblies.add(assembly);
			muzzles.add(spawn.clone().add(0.0D, 1.15D, 0.0D).add(face.clone().multiply(2.9D)));
		}
		if (assemblies.isEmpty()) {
			return;
		}
		final int[] tickCounter = { 0 };
		// Clamped to at least 1, so a zero or negative duration still ends the task on its first
		// check.
		final int maxDuration = Math.max(1, durationTicks);
		final int[] taskId = new int[1];
		taskId[0] = Bukkit.getScheduler().scheduleSyncRepeatingTask(RMain.getInstance(), new Runnable() {

			@Override
			public void run() {
				// On expiry, all surviving cannons are removed. If every cannon died first, the
				// next branch only stops the task.
				boolean expired = tickCounter[0] >= maxDuration
						|| !SapperSiegeSupport.isValidPlayer(p)
						|| !isSapper(p);
				if (expired) {
					Bukkit.getScheduler().cancelTask(taskId[0]);
					for (SiegeAssembly assembly : assemblies) {
						if (assembly.isAlive()) {
							assembly.removeAll();
						}
					}
					return;
				}
				boolean anyAlive = false;
				for (SiegeAssembly assembly : assemblies) {
					if (assembly.isAlive()) {
						anyAlive = true;
						break;
					}
				}
				if (!anyAlive) {
					Bukkit.getScheduler().cancelTask(taskId[0]);
					return;
				}
				tickCounter[0]++;
				// The counter is incremented before this test, so volleys go off on runs 10, 20,
				// 30 and so on.
				if (tickCounter[0] % 10 != 0) {
					return;
				}
				for (int i = 0; i < assemblies.size(); i++) {
					if (!assemblies.get(i).isAlive()) {
						continue;
					}
					Location muzzle = muzzles.get(i);
					siege.fireDirectedShot(p, Sapperskills.this, muzzle, 15.0D, shotBase, shotBonus, 14, 20, 2,
							0.35D, 0.12D, Particle.DUST, Color.fromRGB(255, 140, 0));
					muzzle.getWorld().spawnParticle(Particle.SMOKE, muzzle, 4, 0.12D, 0.08D, 0.12D, 0.01D);
				}
			}

		}, 10L, 1L);
		siege.registerUltimateTask(p, taskId[0]);
		// End timer at durationTicks after scheduling. The repeating task started 10 ticks late,
		// so its own counter check comes later and this timer normally ends the turret. A red dust
		// puff marks each surviving cannon as it is removed.
		siege.runLaterUltimate(p, new Runnable() {

			@Override
			public void run() {
				Bukkit.getScheduler().cancelTask(taskId[0]);
				for (SiegeAssembly assembly : assemblies) {
					if (assembly.isAlive()) {
						Location fade = assembly.primary.getLocation();
						fade.getWorld().spawnParticle(Particle.DUST, fade, 14, 0.4D, 0.4D, 0.4D, 0.0D,
								new Particle.DustOptions(Color.RED, 1.0F));
						assembly.removeAll();
					}
				}
			}

		}, durationTicks);
	}

	/**
	 * Grand Battery's single bombard, 5 blocks ahead, with a fixed muzzle 2.3 up and 5.1 forward.
	 * From tick 12 a 1-tick task fires a 20-block shot every 15th run and puffs dust every 5th. It
	 * ends once the duration is reached, the assembly dies, the player is no longer valid, or the
	 * class changes. An end timer at durationTicks also removes it with a smoke cloud.
	 */
	private void spawnArtilleryTurret(Player p, int durationTicks, double shotBase, double shotBonus) {
		Vector face = horizontalFacing(p);
		Location spawnLoc = p.getLocation().clone().add(face.clone().multiply(5)).add(0.0D, 0.15D, 0.0D);
		spawnLoc.setYaw(p.getLocation().getYaw());
		final SiegeAssembly assembly = SapperSiegeSupport.spawnSiegeAssembly(p, spawnLoc, SapperDeployStyle.BOMBARD_BATTERY, p.getLocation().getYaw(), true);
		if (assembly == null) {
			return;
		}
		final ArmorStand artillery = assembly.primary;
		final Location muzzle = spawnLoc.clone().add(0.0D, 2.3D, 0.0D).add(face.clone().multiply(5.1D));
		final int[] tickCounter = { 0 };
		final int maxDuration = Math.max(1, durationTicks);
		final int[] taskId = new int[1];
		taskId[0] = Bukkit.getScheduler().scheduleSyncRepeatingTask(RMain.getInstance(), new Runnable() {

			@Override
			public void run() {
				boolean expired = tickCounter[0] >= maxDuration
						|| !assembly.isAlive()
						|| !SapperSiegeSupport.isValidPlayer(p)
						|| !isSapper(p);
				if (expired) {
					Bukkit.getScheduler().cancelTask(taskId[0]);
					if (assembly.isAlive()) {
						assembly.removeAll();
					}
					return;
				}
				tickCounter[0]++;
				if (tickCounter[0] % 15 == 0) {
					attackFromArtillery(muzzle, p, 20.0D, shotBase, shotBonus);
					muzzle.getWorld().spawnParticle(Particle.LARGE_SMOKE, muzzle, 8, 0.25D, 0.15D, 0.25D, 0.02D);
					muzzle.getWorld().playSound(muzzle, Sound.ENTITY_GENERIC_EXPLODE, 0.35F, 0.55F);
				}
				if (tickCounter[0] % 5 == 0) {
					muzzle.getWorld().spawnParticle(Particle.DUST, muzzle, 2, 0.1D, 0.1D, 0.1D, 0.0D, new Particle.DustOptions(Color.fromRGB(180, 160, 80), 1.0F));
				}
			}

		}, 12L, 1L);
		siege.registerUltimateTask(p, taskId[0]);
		siege.runLaterUltimate(p, new Runnable() {

			@Override
			public void run() {
				Bukkit.getScheduler().cancelTask(taskId[0]);
				if (assembly.isAlive()) {
					Location fade = artillery.getLocation();
					fade.getWorld().spawnParticle(Particle.LARGE_SMOKE, fade.clone().add(0.0D, 1.5D, 0.0D), 35, 1.2D, 0.8D, 1.2D, 0.03D);
					assembly.removeAll();
				}
			}

		}, durationTicks);
	}
	
	/**
	 * Finds the caster's own armor stands carrying the projector metadata within 18 blocks in
	 * their current world and returns the closest. Distances are compared squared. bestDist
	 * shrinks to each accepted distance, so a later stand must be strictly closer to replace the
	 * current pick.
	 */
	private ArmorStand findGreekProjector(Player p) {
		ArmorStand best = null;
		double bestDist = 18.0D;
		String robKey = SapperSiegeSupport.ownerRobKey(p);
		for (Entity entity : p.getWorld().getEntities()) {
			if (!(entity instanceof ArmorStand) || !entity.hasMetadata(robKey)
					|| !entity.hasMetadata(META_GREEK_PROJECTOR)) {
				continue;
			}
			double dist = entity.getLocation().distanceSquared(p.getLocation());
			if (dist < bestDist * bestDist) {
				bestDist = Math.sqrt(dist);
				best = (ArmorStand) entity;
			}
		}
		return best;
	}
	
	/**
	 * Normally flattens the stand's direction. If nothing horizontal is left, it rebuilds the
	 * direction from yaw: yaw 0 gives (0, 0, 1) and yaw 90 gives (-1, 0, 0). The result is
	 * normalised in both cases.
	 */
	private Vector projectorFacing(ArmorStand projector) {
		Location loc = projector.getLocation();
		Vector dir = loc.getDirection().clone().setY(0);
		if (dir.lengthSquared() < 0.0001) {
			float yaw = loc.getYaw();
			dir = new Vector(-Math.sin(Math.toRadians(yaw)), 0.0D, Math.cos(Math.toRadians(yaw)));
		}
		return dir.normalize();
	}

	/**
	 * The muzzle sits 0.8 above the stand's feet and 1.35 ahead along its horizontal facing.
	 */
	private Location projectorMuzzle(ArmorStand projector) {
		return projector.getLocation().clone().add(0.0D, 0.8D, 0.0D).add(projectorFacing(projector).multiply(1.35D));
	}

	/**
	 * Cone damage from the muzzle along the projector's facing; yawJitterDeg is passed to
	 * damageConeFrom unchanged, and heavyFx adds lava particles and a sound.
	 */
	private void sprayFromProjector(Player p, ArmorStand projector, double reach, double base, double bonus, double yawJitterDeg, boolean heavyFx) {
		Location muzzle = projectorMuzzle(projector);
		Vector dir = projectorFacing(projector);
		SapperSiegeSupport.damageConeFrom(p, this, muzzle, dir, reach, 0.35D, 0.65D, base, bonus, 10, 22, 2, true, yawJitterDeg);
		if (heavyFx) {
			muzzle.getWorld().spawnParticle(Particle.LAVA, muzzle, 3, 0.15D, 0.1D, 0.15D, 0.0D);
			muzzle.getWorld().playSound(muzzle, Sound.ITEM_FIRECHARGE_USE, 0.35F, 0.85F);
		}
	}

	/**
	 * Places a projector 1.7 blocks ahead and tags it with the projector metadata, which
	 * findGreekProjector looks for. A 2-tick task then runs up to 200 times, spraying on every 4th
	 * run (every 8 ticks). Every 8th run it also looks for an oil pool within 6.5 blocks of a
	 * point 5.5 past the muzzle. Failing that, it looks within 9.5 blocks of the projector, and it
	 * ignites any pool it finds.
	 */
	private void deployGreekProjector(final Player p, final int lv) {
		Vector look = p.getLocation().getDirection().clone().setY(0);
		if (look.lengthSquared() < 0.0001) {
			look = new Vector(0, 0, 1);
		} else {
			look.normalize();
		}
		Location spawnLoc = p.getLocation().clone().add(look.multiply(1.7D));
		// Y comes from the highest block of the target column plus 0.05, not from the caster's
		// height.
		spawnLoc.setY(spawnLoc.getWorld().getHighestBlockYAt(spawnLoc) + 0.05D);
		spawnLoc.setYaw(p.getLocation().getYaw());
		final SiegeAssembly assembly = SapperSiegeSupport.spawnSiegeAssembly(p, spawnLoc, SapperDeployStyle.GREEK_PROJECTOR, p.getLocation().getYaw());
		if (assembly == null || assembly.primary == null) {
			return;
		}
		final ArmorStand projector = assembly.primary;
		projector.setMetadata(META_GREEK_PROJECTOR, new FixedMetadataValue(RMain.getInstance(), true));

		// Example: a Greek Fire coefficient of 50 gives 50 × 0.22 × 0.5 = 5.5 per spray, split
		// into 1.925 base and 3.575 bonus.
		final double tickDmg = SapperSkillCoefficients.greekFireDamage(lv) * 0.22 * 0.5;
		final int[] tick = { 0 };
		final int maxTicks = 200;
		final int[] taskId = new int[1];
		taskId[0] = Bukkit.getScheduler().scheduleSyncRepeatingTask(RMain.getInstance(), new Runnable() {

			@Override
			public void run() {
				if (tick[0] >= maxTicks || !assembly.isAlive() || !p.isOnline() || !isSapper(p)) {
					if (assembly.isAlive()) {
						assembly.removeAll();
					}
					Bukkit.getScheduler().cancelTask(taskId[0]);
					return;
				}
				tick[0]++;
				// Heavy effects go only with every second spray, on runs divisible by 8.
				if (tick[0] % 4 == 0) {
					sprayFromProjector(p, projector, 6.5D, tickDmg * 0.35D, tickDmg * 0.65D, 0.0D, tick[0] % 8 == 0);
				}
				if (tick[0] % 8 == 0) {
					Location sprayTip = projectorMuzzle(projector).add(projectorFacing(projector).multiply(5.5D));
					OilPoolMark pool = findOilPoolNear(sprayTip, 6.5D);
					if (pool == null) {
						pool = findOilPoolNear(projector.getLocation(), 9.5D);
					}
					if (pool != null) {
						igniteOilPool(p, pool, lv);
					}
				}
			}

		}, 4L, 2L);
		registerSapperTask(p, taskId[0]);
		spawnLoc.getWorld().playSound(spawnLoc, Sound.BLOCK_FURNACE_FIRE_CRACKLE, 0.9F, 0.8F);
	}
	
	/**
	 * This overload does not prune first, and it scans the pools of every owner, not one caster. A
	 * pool is skipped once the current time is past its deadline. The closest centre strictly
	 * inside radius wins.
	 */
	private OilPoolMark findOilPoolNear(Location loc, double radius) {
		if (loc == null || loc.getWorld() == null) {
			return null;
		}
		OilPoolMark best = null;
		double bestDist = radius;
		long now = System.currentTimeMillis();
		for (List<OilPoolMark> pools : oilPools.values()) {
			if (pools == null) {
				continue;
			}
			for (OilPoolMark pool : pools) {
				if (pool == null || pool.center == null || pool.center.getWorld() == null) {
					continue;
				}
				if (!pool.center.getWorld().equals(loc.getWorld())) {
					continue;
				}
				if (now > pool.expiresAt) {
					continue;
				}
				double d = pool.center.distance(loc);
				if (d < bestDist) {
					bestDist = d;
					best = pool;
				}
			}
		}
		return best;
	}
	
	/**
	 * Eight sprays, one every 2 ticks, each dealing 12% and 18% of the wash coefficient over 7.2
	 * blocks. The sound pitch drops 0.04 per step. The task stops early if the projector or the
	 * player is gone.
	 */
	private void overchargeGreekWash(final Player p, final ArmorStand projector, final int lv) {
		final double dmg = SapperSkillCoefficients.greekWashDamage(lv);
		final int[] step = { 0 };
		final int[] taskId = new int[1];
		taskId[0] = Bukkit.getScheduler().scheduleSyncRepeatingTask(RMain.getInstance(), new Runnable() {

			@Override
			public void run() {
				if (step[0] >= 8 || !projector.isValid() || !p.isOnline()) {
					Bukkit.getScheduler().cancelTask(taskId[0]);
					return;
				}
				// Jitter is sin(step × 0.9) × 32 degrees: step 0 gives 0, step 1 about 25, step 2
				// about 31, and step 4 turns negative, so the spray swings back and forth.
				double jitter = Math.sin(step[0] * 0.9D) * 32.0D;
				Location muzzle = projectorMuzzle(projector);
				muzzle.getWorld().spawnParticle(Particle.SOUL_FIRE_FLAME, muzzle, 10, 0.25D, 0.15D, 0.25D, 0.01D);
				muzzle.getWorld().playSound(muzzle, Sound.BLOCK_FIRE_EXTINGUISH, 0.45F, 1.3F - step[0] * 0.04F);
				sprayFromProjector(p, projector, 7.2D, dmg * 0.12D, dmg * 0.18D, jitter, true);
				step[0]++;
			}

		}, 0L, 2L);
		registerSapperTask(p, taskId[0]);
	}

	/**
	 * Two flame arms spiral outward from the muzzle. The distance t grows 0.45 per tick until it
	 * reaches 9, which takes 20 ticks. side and side2 are perpendicular to the facing. Each arm
	 * sits 1.8 blocks along side (mirrored between the arms) and 1.4 along side2, at the angle
	 * given below. Enemies within 1.4 blocks of an arm point take 12% of base and bonus and are
	 * set alight every tick, so one near both arms is hit twice.
	 */
	private void weaveFromProjector(final Player p, ArmorStand projector, double base, double bonus) {
		final Location start = projectorMuzzle(projector);
		final Vector dir = projectorFacing(projector);
		// When the facing is nearly vertical, the up reference switches to +X, so the cross
		// product that builds side does not collapse to zero.
		Vector upRef = Math.abs(dir.getY()) < 0.9 ? new Vector(0, 1, 0) : new Vector(1, 0, 0);
		final Vector side = dir.clone().crossProduct(upRef).normalize();
		final Vector side2 = dir.clone().crossProduct(side).normalize();
		final double[] t = { 0.0D };
		final int[] taskRef = new int[1];
		taskRef[0] = Bukkit.getScheduler().scheduleSyncRepeatingTask(RMain.getInstance(), new Runnable() {

			@Override
			public void run() {
				if (t[0] >= 9.0D || !p.isOnline()) {
					Bukkit.getScheduler().cancelTask(taskRef[0]);
					return;
				}
				// The angle is t × 0.55π; example: at t = 0.9 it is 0.495π, close to a quarter
				// turn.
				double angle = t[0] * Math.PI * 0.55D;
				for (int arm = 0; arm < 2; arm++) {
					double sign = arm == 0 ? 1.0D : -1.0D;
					Vector offset = side.clone().multiply(Math.cos(angle) * 1.8D * sign).add(side2.clone().multiply(Math.sin(angle) * 1.4D));
					Location spiral = start.clone().add(dir.clone().multiply(t[0])).add(offset);
					spiral.getWorld().spawnParticle(Particle.SOUL_FIRE_FLAME, spiral, 5, 0.12D, 0.12D, 0.12D, 0.01D);
					spiral.getWorld().spawnParticle(Particle.FLAME, spiral, 4, 0.1D, 0.1D, 0.1D, 0.01D);
					for (Entity e : spiral.getWorld().getNearbyEntities(spiral, 1.4D, 1.4D, 1.4D)) {
						if (!(e instanceof LivingEntity) || !isEnemy(p, e)) {
							continue;
						}
						LivingEntity le = (LivingEntity) e;
						atk0(base * 0.12D, bonus * 0.12D, p, le, 10);
						le.setFireTicks(Math.max(le.getFireTicks(), 40));
						applySuppress(p, le, 14, 2);
					}
				}
				t[0] += 0.45D;
			}

		}, 0L, 1L);
		registerSapperTask(p, taskRef[0]);
		start.getWorld().playSound(start, Sound.ITEM_FIRECHARGE_USE, 0.85F, 1.35F);
		start.getWorld().playSound(start, Sound.BLOCK_BLASTFURNACE_FIRE_CRACKLE, 0.7F, 1.1F);
	}

	/**
	 * Base Greek Fire: deploys a projector and ignites the caster's own nearest pool within 11
	 * blocks at once. At proficiency 1 or higher it then opens the Greek Wash window for 40 ticks,
	 * 8 ticks later.
	 */
	private void executeGreekFire(final Player p, final int lv) {
		deployGreekProjector(p, lv);
		OilPoolMark pool = findOilPoolNear(p, 11.0D);
		if (pool != null) {
			igniteOilPool(p, pool, lv);
		}
		if (Proficiency.getpro(p) >= 1) {
			siege.runLater(p, new Runnable() {

				@Override
				public void run() {
					// Class is rechecked when the delayed run fires, since the player may have
					// switched class during the 8 ticks.
					if (isSapper(p)) {
						followUps.open(p, SapperFollowUpRegistry.Chain.GREEK_WASH, 40L);
					}
				}

			}, 8L);
		}
	}

	/**
	 * Reuses the closest own projector within 18 blocks and deploys a new one only when none is
	 * found; the second lookup picks up the new stand through its metadata. At proficiency 2 or
	 * higher, Blaze Weave opens for 30 ticks after 8.
	 */
	private void executeGreekWash(final Player p, final int lv) {
		ArmorStand projector = findGreekProjector(p);
		if (projector == null) {
			deployGreekProjector(p, lv);
			projector = findGreekProjector(p);
		}
		if (projector != null) {
			overchargeGreekWash(p, projector, lv);
		}
		if (Proficiency.getpro(p) >= 2) {
			siege.runLater(p, new Runnable() {

				@Override
				public void run() {
					if (isSapper(p)) {
						followUps.open(p, SapperFollowUpRegistry.Chain.BLAZE_WEAVE, 30L);
					}
				}

			}, 8L);
		}
	}

	/**
	 * Uses the same projector lookup as the wash, then runs one weave with the Blaze Weave
	 * coefficient split 35/65.
	 */
	private void executeBlazeWeave(Player p, int gv) {
		double dmg = SapperSkillCoefficients.blazeWeaveDamage(gv);
		ArmorStand projector = findGreekProjector(p);
		if (projector == null) {
			deployGreekProjector(p, gv);
			projector = findGreekProjector(p);
		}
		if (projector != null) {
			weaveFromProjector(p, projector, dmg * 0.35D, dmg * 0.65D);
		}
	}
	
	/**
	 * Explosion power is 2 for a cactus cart and 3 otherwise, with fire and block breaking off.
	 * Victims within 2.5 or 3.5 blocks take full damage, are held for 28 or 35 ticks, and are
	 * pushed 0.35 or 0.55 away from the blast with a fixed 0.18 upward part, added to their
	 * current velocity.
	 */
	private void explodeSiegeCart(Player p, Location boom, double base, double bonus, int element, boolean cactus) {
		boom.getWorld().createExplosion(boom, cactus ? 2.0F : 3.0F, false, false);
		for (LivingEntity le : livingInRadius(p, boom, cactus ? 2.5D : 3.5D)) {
			atk0(base, bonus, p, le, element);
			Holding.holding(p, le, cactus ? 28L : 35L);
			Vector kb = le.getLocation().toVector().subtract(boom.toVector()).normalize().multiply(cactus ? 0.35D : 0.55D);
			kb.setY(0.18D);
			le.setVelocity(le.getVelocity().add(kb));
		}
		boom.getWorld().spawnParticle(Particle.EXPLOSION, boom, 2, 0.15D, 0.15D, 0.15D, 0.0D);
		boom.getWorld().spawnParticle(Particle.FLAME, boom, 20, 0.8D, 0.5D, 0.8D, 0.04D);
		boom.getWorld().spawnParticle(Particle.LARGE_SMOKE, boom, 15, 0.6D, 0.4D, 0.6D, 0.03D);
		boom.getWorld().playSound(boom, Sound.ENTITY_GENERIC_EXPLODE, 0.55F, cactus ? 0.95F : 1.05F);
	}
	
	/**
	 * Boulder hit. Every enemy in a cube of half-size radius takes the payload damage and a
	 * 38-tick suppress at amplifier 4; getNearbyEntities uses a box, not a sphere. Two aftershocks
	 * follow at 4 and 8 ticks, dealing 35% and then 20% to first-wave victims who are still in the
	 * box. Example: base 10 and bonus 20 deal 10/20 at once, 3.5/7 at tick 4 and 2/4 at tick 8.
	 */
	private void impact(final Player caster, final Location center, final SiegePayload pl) {
		final HashSet<UUID> hit = new HashSet<UUID>();
		for (Entity e : center.getWorld().getNearbyEntities(center, pl.radius, pl.radius, pl.radius)) {
			if (!(e instanceof LivingEntity) || !isEnemy(caster, e)) {
				continue;
			}
			LivingEntity le = (LivingEntity) e;
			atk0(pl.base, pl.bonus, caster, le, pl.element);
			applySuppress(caster, le, 38, 4);
			hit.add(le.getUniqueId());
		}
		// The battery flag only changes the effects here; the cannons are deployed by
		// detonatePendingBoulder.
		if (pl.spawnBombardmentBattery) {
			center.getWorld().spawnParticle(Particle.EXPLOSION, center, 3, 1.0D, 1.0D, 1.0D, 0.0D);
			center.getWorld().spawnParticle(Particle.LAVA, center, 40, 3.0D, 1.0D, 3.0D, 0.1D);
			center.getWorld().playSound(center, Sound.ENTITY_GENERIC_EXPLODE, 2.0F, 0.5F);
			center.getWorld().playSound(center, Sound.ENTITY_DRAGON_FIREBALL_EXPLODE, 1.5F, 0.6F);
		} else {
			center.getWorld().spawnParticle(Particle.EXPLOSION, center, 1, 0.1D, 0.1D, 0.1D, 0.0D);
		}
		center.getWorld().spawnParticle(Particle.BLOCK, center, 24, pl.radius * 0.4D, 0.3D, pl.radius * 0.4D, 0.0D, Material.COBBLESTONE.createBlockData());
		center.getWorld().spawnParticle(Particle.CLOUD, center, 18, pl.radius * 0.35D, 0.2D, pl.radius * 0.35D, 0.03D);
		center.getWorld().spawnParticle(Particle.CAMPFIRE_COSY_SMOKE, center, 22, pl.radius * 0.45D, 0.2D, pl.radius * 0.45D, 0.02D);
		center.getWorld().playSound(center, Sound.ENTITY_GENERIC_EXPLODE, 0.75F, 0.85F);
		for (int pulse = 1; pulse <= 2; pulse++) {
			int delay = pulse * 4;
			final double scale = pulse == 1 ? 0.35D : 0.2D;
			Bukkit.getScheduler().runTaskLater(RMain.getInstance(), new Runnable() {

				@Override
				public void run() {
					center.getWorld().spawnParticle(Particle.SMOKE, center, 10, pl.radius * 0.3D, 0.15D, pl.radius * 0.3D, 0.02D);
					for (Entity e : center.getWorld().getNearbyEntities(center, pl.radius, pl.radius, pl.radius)) {
						if (!(e instanceof LivingEntity) || !isEnemy(caster, e)) {
							continue;
						}
						LivingEntity le = (LivingEntity) e;
						// The hit set limits aftershocks to first-wave victims, so enemies who
						// walk in afterwards are skipped.
						if (!hit.contains(le.getUniqueId())) {
							continue;
						}
						atk0(pl.base * scale, pl.bonus * scale, caster, le, pl.element);
					}
				}

			}, delay);
		}
	}

	/**
	 * Sends one cart forward at speed 1.8. It is a plain minecart carrying a hand-built cactus
	 * stand when cactus is true, and a TNT minecart otherwise. A 1-tick task deals 30% contact
	 * damage within 1.5 blocks every tick. The cart explodes early on touching any enemy within a
	 * 1.15 box. Otherwise it explodes when the cart is gone or its tick limit runs out.
	 */
	private void launchSiegeRush(final Player p, Material headMat, double base, double bonus, final int element, final boolean cactus) {
		Vector dir = horizontalFacing(p);
		Location spawn = p.getLocation().clone().add(0.0D, 0.5D, 0.0D).add(dir.clone().multiply(1.2D));
		final UUID rushId = UUID.randomUUID();
		final Minecart cart;
		if (cactus) {
			cart = (Minecart) spawn.getWorld().spawnEntity(spawn, EntityType.MINECART);
			ArmorStand cactusDecor = (ArmorStand) spawn.getWorld().spawnEntity(spawn, EntityType.ARMOR_STAND);
			cactusDecor.setMarker(true);
			cactusDecor.setSmall(true);
			cactusDecor.setInvisible(true);
			cactusDecor.setGravity(false);
			cactusDecor.setPersistent(false);
			cactusDecor.setInvulnerable(true);
			cactusDecor.getEquipment().setHelmet(new ItemStack(Material.CACTUS));
			// The decoration is tagged as a non-root member and the cart as the root under the
			// same rush id, so withdrawal blasts the pair once at the cart.
			tagSiegeEntity(p, cactusDecor, rushId, false);
			cart.addPassenger(cactusDecor);
		} else {
			cart = (Minecart) spawn.getWorld().spawnEntity(spawn, EntityType.TNT_MINECART);
		}
		cart.setVelocity(dir.clone().multiply(1.8D).setY(0.1D));
		tagSiegeEntity(p, cart, rushId, true);

		final int[] tick = { 0 };
		final int[] taskId = new int[1];
		taskId[0] = Bukkit.getScheduler().scheduleSyncRepeatingTask(RMain.getInstance(), new Runnable() {

			@Override
			public void run() {
				// The post-increment means the check sees 0 through 52, so the 53rd run is the
				// last before the cart explodes.
				if (!cart.isValid() || tick[0]++ >= 52) {
					Location boom = cart.isValid() ? cart.getLocation() : spawn;
					if (cart.isValid()) {
						cart.remove();
					}
					explodeSiegeCart(p, boom, base, bonus, element, cactus);
					Bukkit.getScheduler().cancelTask(taskId[0]);
					return;
				}
				Location loc = cart.getLocation();
				if (cactus) {
					loc.getWorld().spawnParticle(Particle.BLOCK, loc, 12, 0.25D, 0.25D, 0.25D, 0.0D, Material.CACTUS.createBlockData());
					loc.getWorld().spawnParticle(Particle.HAPPY_VILLAGER, loc, 4, 0.2D, 0.2D, 0.2D, 0.0D);
					loc.getWorld().spawnParticle(Particle.TOTEM_OF_UNDYING, loc, 3, 0.2D, 0.2D, 0.2D, 0.02D);
				} else {
					loc.getWorld().spawnParticle(Particle.LARGE_SMOKE, loc, 6, 0.2D, 0.2D, 0.2D, 0.02D);
					loc.getWorld().spawnParticle(Particle.FLAME, loc, 3, 0.15D, 0.15D, 0.15D, 0.0D);
				}
				for (LivingEntity le : livingInRadius(p, loc, 1.5D)) {
					atk0(base * 0.3D, bonus * 0.3D, p, le, element);
				}
				// The tighter 1.15 box ends the rush at once; the contact damage above has already
				// been applied this tick.
				for (Entity e : loc.getWorld().getNearbyEntities(loc, 1.15D, 1.15D, 1.15D)) {
					if (!(e instanceof LivingEntity) || !isEnemy(p, e)) {
						continue;
					}
					explodeSiegeCart(p, loc, base, bonus, element, cactus);
					cart.remove();
					Bukkit.getScheduler().cancelTask(taskId[0]);
					return;
				}
			}

		}, 1L, 1L);
		registerSapperTask(p, taskId[0]);
	}
	
	/**
	 * Static map from projectile UUID to payload for boulders in flight. detonatePendingBoulder
	 * removes an entry before acting, so the first of the timeout or the proximity check detonates
	 * the boulder and later callers find nothing. Withdrawal detonates its owner's entries
	 * directly.
	 */
	private static final ConcurrentHashMap<UUID, SiegePayload> pendingBoulders = new ConcurrentHashMap<UUID, SiegePayload>();

	/**
	 * Returns false if the boulder was already detonated. The caster is looked up by UUID at
	 * detonation time. If they are offline or no longer a Sapper, the projectile is still removed,
	 * but no damage or battery follows.
	 */
	private boolean detonatePendingBoulder(Entity projectile, Location loc) {
		SiegePayload pl = pendingBoulders.remove(projectile.getUniqueId());
		if (pl == null) {
			return false;
		}
		if (projectile.isValid()) {
			projectile.remove();
		}
		Player caster = Bukkit.getPlayer(pl.owner);
		if (caster != null && isSapper(caster)) {
			impact(caster, loc, pl);
			if (pl.spawnBombardmentBattery) {
				// Only the Bombardment payload sets this flag, so only that boulder deploys the
				// three-cannon battery, 0.15 above where it lands.
				deployBombardmentBattery(caster, loc.clone().add(0.0D, 0.15D, 0.0D));
			}
		}
		return true;
	}
	
	/**
	 * Launches a snowball as the boulder. The velocity's pitch is clamped by SapperSiegeSupport
	 * while its length is kept, and non-battery payloads get at least 0.12 upward speed. The
	 * boulder detonates at the first of three things: an enemy within a 2.5 box (checked every 2
	 * ticks), the snowball ceasing to be valid, or 20 ticks passing. lastLoc keeps the last seen
	 * position, since a removed snowball has no usable location.
	 */
	private void launchBoulder(final Player p, final Location spawn, Vector velocity, final SiegePayload payload) {
		Vector vel = velocity.clone();
		// Velocities with squared length at or below 0.01 are left untouched and skip both the
		// clamp and the upward floor.
		if (vel.lengthSquared() > 0.01) {
			vel = clampProjectilePitch(vel.clone().normalize()).multiply(vel.length());
			if (!payload.spawnBombardmentBattery && vel.getY() < 0.12D) {
				vel.setY(0.12D);
			}
		}
		final Snowball boulder = spawn.getWorld().spawn(spawn, Snowball.class);
		boulder.setVelocity(vel);
		boulder.setShooter(p);
		boulder.setGravity(true);
		boulder.setInvulnerable(true);
		boulder.setItem(new ItemStack(payload.spawnBombardmentBattery ? Material.OBSIDIAN : Material.COBBLESTONE));
		tagSiegeEntity(p, boulder);
		// The payload is stored before either timer is scheduled, so both find the entry when they
		// first run.
		pendingBoulders.put(boulder.getUniqueId(), payload);

		final int[] proximityTask = new int[1];
		final Location[] lastLoc = { spawn.clone() };
		final BlockData trailBlock = payload.spawnBombardmentBattery ? Material.OBSIDIAN.createBlockData()
				: Material.MOSSY_COBBLESTONE.createBlockData();

		// The 20-tick timeout detonates at the current or last known position if nothing else has,
		// then stops the proximity task.
		Bukkit.getScheduler().runTaskLater(RMain.getInstance(), new Runnable() {

			@Override
			public void run() {
				if (pendingBoulders.containsKey(boulder.getUniqueId())) {
					Location burst = boulder.isValid() ? boulder.getLocation() : lastLoc[0];
					detonatePendingBoulder(boulder, burst);
				}
				if (proximityTask[0] != 0) {
					Bukkit.getScheduler().cancelTask(proximityTask[0]);
				}
			}

		}, 20L);

		proximityTask[0] = Bukkit.getScheduler().scheduleSyncRepeatingTask(RMain.getInstance(), new Runnable() {

			@Override
			public void run() {
				if (!pendingBoulders.containsKey(boulder.getUniqueId())) {
					Bukkit.getScheduler().cancelTask(proximityTask[0]);
					return;
				}
				// A snowball that hit something is no longer valid; the detonation then uses the
				// position recorded at most two ticks earlier.
				if (!boulder.isValid()) {
					detonatePendingBoulder(boulder, lastLoc[0]);
					Bukkit.getScheduler().cancelTask(proximityTask[0]);
					return;
				}
				Location loc = boulder.getLocation();
				lastLoc[0] = loc.clone();
				loc.getWorld().spawnParticle(Particle.BLOCK, loc, 8, 0.2D, 0.2D, 0.2D, 0.0D, trailBlock);
				loc.getWorld().spawnParticle(Particle.SMOKE, loc, 3, 0.15D, 0.15D, 0.15D, 0.01D);
				if (payload.spawnBombardmentBattery) {
					loc.getWorld().spawnParticle(Particle.FLAME, loc, 8, 0.3D, 0.3D, 0.3D, 0.02D);
					loc.getWorld().spawnParticle(Particle.LARGE_SMOKE, loc, 12, 0.4D, 0.4D, 0.4D, 0.05D);
					loc.getWorld().spawnParticle(Particle.LAVA, loc, 2, 0.2D, 0.2D, 0.2D, 0.0D);
				}
				for (Entity e : loc.getWorld().getNearbyEntities(loc, 2.5D, 2.5D, 2.5D)) {
					if ((e instanceof LivingEntity) && isEnemy(p, e)) {
						detonatePendingBoulder(boulder, loc);
						Bukkit.getScheduler().cancelTask(proximityTask[0]);
						return;
					}
				}
			}

		}, 0L, 2L);
		registerSapperTask(p, proximityTask[0]);
	}

	/**
	 * Aims in 3D at a point 0.9 above the feet of the nearest enemy within 12 blocks of the
	 * origin. With no enemy, it keeps the stand's normalised direction; a zero direction becomes
	 * +Z.
	 */
	private Vector aimSpringaldBolt(Player p, Location origin, Vector baseDir) {
		Vector d = baseDir.clone();
		if (d.lengthSquared() < 0.0001) {
			d = new Vector(0, 0, 1);
		} else {
			d.normalize();
		}
		LivingEntity target = SapperSiegeSupport.nearestEnemy(p, origin, 12.0D);
		if (target != null) {
			Vector toTarget = target.getLocation().clone().add(0.0D, 0.9D, 0.0D).toVector().subtract(origin.toVector());
			if (toTarget.lengthSquared() > 0.0001) {
				return toTarget.normalize();
			}
		}
		return d;
	}

	/**
	 * Works like the springald aim but flat: only enemies in front of the cannon count, through
	 * nearestEnemyInFront with 0.2, and the Y part of the aim is zeroed.
	 */
	private Vector aimShellDriftShot(Player p, Location origin, Vector baseDir) {
		Vector d = baseDir.clone().setY(0);
		if (d.lengthSquared() < 0.0001) {
			d = new Vector(0, 0, 1);
		} else {
			d.normalize();
		}
		LivingEntity target = SapperSiegeSupport.nearestEnemyInFront(p, origin, d, 12.0D, 0.2D);
		if (target == null) {
			return d;
		}
		Vector toTarget = target.getLocation().clone().add(0.0D, 0.9D, 0.0D).toVector().subtract(origin.toVector());
		toTarget.setY(0);
		if (toTarget.lengthSquared() < 0.0001) {
			return d;
		}
		return toTarget.normalize();
	}

	/**
	 * The skill damage is applied immediately by a 7.5-block line check from a muzzle 0.4 ahead of
	 * the origin. The spawned arrow has pickup disabled and is removed after 10 ticks.
	 */
	private void fireSpringaldBolt(Player p, Location origin, Vector baseDir, double base, double bonus) {
		Vector boltDir = aimSpringaldBolt(p, origin, baseDir);
		Location muzzle = origin.clone().add(boltDir.clone().multiply(0.4D));
		muzzle.getWorld().spawnParticle(Particle.FLAME, muzzle, 8, 0.15D, 0.15D, 0.15D, 0.03D);
		muzzle.getWorld().spawnParticle(Particle.DUST, muzzle, 6, 0.12D, 0.12D, 0.12D, 0.0D,
				new Particle.DustOptions(Color.YELLOW, 1.0F));
		damageLineFrom(muzzle, boltDir, p, 7.5D, 0.45D, 0.75D, base, bonus, 14);
		final Arrow arrow = muzzle.getWorld().spawnArrow(muzzle, boltDir, 1.5F, 0.0F);
		arrow.setPickupStatus(AbstractArrow.PickupStatus.DISALLOWED);
		arrow.setCritical(true);
		Bukkit.getScheduler().runTaskLater(RMain.getInstance(), new Runnable() {

			@Override
			public void run() {
				if (arrow.isValid()) {
					arrow.remove();
				}
			}

		}, 10L);
		// Crit particles every 0.5 block across the 7.5-block reach trace the bolt's line.
		for (double t = 0.5D; t <= 7.5D; t += 0.5D) {
			Location pt = muzzle.clone().add(boltDir.clone().multiply(t));
			pt.getWorld().spawnParticle(Particle.CRIT, pt, 1, 0.0D, 0.0D, 0.0D, 0.0D);
		}
		origin.getWorld().playSound(muzzle, Sound.ITEM_CROSSBOW_SHOOT, 0.55F, 0.9F);
	}
	
	/**
	 * Three field cannons, 2.2 blocks apart across the caster's right vector, at the boulder's
	 * landing point. Every 30 ticks for 10 pulses, each living cannon picks the nearest enemy
	 * within 8 blocks and drops a small boulder from 5 blocks above it. A 330-tick timer removes
	 * whatever is left. These boulders carry no battery flag, so they do not chain into new
	 * batteries.
	 */
	private void deployBombardmentBattery(final Player p, final Location impactLoc) {
		Vector face = horizontalFacing(p);
		Vector right = new Vector(-face.getZ(), 0.0D, face.getX());
		if (right.lengthSquared() < 0.0001) {
			right = new Vector(1, 0, 0);
		} else {
			right.normalize();
		}
		float yaw = p.getLocation().getYaw();
		final List<SiegeAssembly> assemblies = new ArrayList<>();
		double[] laterals = { -2.2D, 0.0D, 2.2D };
		for (double lateral : laterals) {
			Location spawnLoc = impactLoc.clone().add(right.clone().multiply(lateral));
			spawnLoc.setYaw(yaw);
			SiegeAssembly assembly = SapperSiegeSupport.spawnSiegeAssembly(p, spawnLoc, SapperDeployStyle.FIELD_CANNON, yaw, true);
			if (assembly != null) {
				assemblies.add(assembly);
			}
		}
		if (assemblies.isEmpty()) {
			return;
		}
		final int[] pulse = { 0 };
		final int[] taskId = new int[1];
		taskId[0] = Bukkit.getScheduler().scheduleSyncRepeatingTask(RMain.getInstance(), new Runnable() {

			@Override
			public void run() {
				if (pulse[0] >= 10 || !p.isOnline() || !isSapper(p)) {
					for (SiegeAssembly assembly : assemblies) {
						if (assembly.isAlive()) {
							assembly.removeAll();
						}
					}
					Bukkit.getScheduler().cancelTask(taskId[0]);
					return;
				}
				pulse[0]++;
				for (SiegeAssembly assembly : assemblies) {
					if (!assembly.isAlive()) {
						continue;
					}
					ArmorStand battery = assembly.primary;
					LivingEntity target = SapperSiegeSupport.nearestEnemy(p, battery.getLocation(), 8.0D);
					if (target == null) {
						continue;
					}
					Location spawn = target.getLocation().clone().add(0.0D, 5.0D, 0.0D);
					Vector down = new Vector(0.0D, -0.8D, 0.0D);
					// Example: a bombardment coefficient of 200 gives 200 × 0.25 × 0.5 = 25 per
					// shell, split into 8.75 base and 16.25 bonus, with a 2.5 radius.
					double shellDmg = SapperSkillCoefficients.bombardmentDamage() * 0.25 * 0.5;
					SiegePayload pl = new SiegePayload(p.getUniqueId(), 2.5D, shellDmg * 0.35D, shellDmg * 0.65D, 14);
					launchBoulder(p, spawn, down, pl);
					battery.getWorld().playSound(battery.getLocation(), Sound.ENTITY_GHAST_SHOOT, 0.45F, 0.65F);
					battery.getWorld().spawnParticle(Particle.LARGE_SMOKE, battery.getLocation().add(0.0D, 0.5D, 0.0D), 3, 0.15D, 0.1D, 0.15D, 0.01D);
				}
			}

		}, 0L, 30L);
		registerSapperTask(p, taskId[0]);
		siege.runLater(p, new Runnable() {

			@Override
			public void run() {
				Bukkit.getScheduler().cancelTask(taskId[0]);
				for (SiegeAssembly assembly : assemblies) {
					if (assembly.isAlive()) {
						assembly.removeAll();
					}
				}
			}

		}, 330L);
	}
	
	/**
	 * Marks a 12-block circle with 32 particle points (step π/16) every 4 ticks for 15 pulses.
	 * Enemies inside get 20 ticks of Slowness II, Weakness and Glowing on each pulse, so the
	 * effects last while they stay. On the first pulse every online player in that world within 12
	 * blocks hears a sound and gets a small random nudge, the caster included.
	 */
	private void activateGrandBatteryZone(final Player p, final Location zoneCenter) {
		final int[] zoneTick = { 0 };
		final int[] zoneTaskId = new int[1];
		zoneTaskId[0] = Bukkit.getScheduler().scheduleSyncRepeatingTask(RMain.getInstance(), new Runnable() {

			@Override
			public void run() {
				if (zoneTick[0] >= 15 || !p.isOnline() || !isSapper(p)) {
					Bukkit.getScheduler().cancelTask(zoneTaskId[0]);
					return;
				}
				zoneTick[0]++;
				for (double angle = 0.0D; angle < Math.PI * 2.0D; angle += Math.PI / 16.0D) {
					double x = Math.cos(angle) * 12.0D;
					double z = Math.sin(angle) * 12.0D;
					Location edge = zoneCenter.clone().add(x, 0.1D, z);
					edge.getWorld().spawnParticle(Particle.FLAME, edge, 1, 0.0D, 0.0D, 0.0D, 0.0D);
					edge.getWorld().spawnParticle(Particle.LARGE_SMOKE, edge, 1, 0.0D, 0.2D, 0.0D, 0.0D);
				}
				for (LivingEntity le : livingInRadius(p, zoneCenter, 12.0D)) {
					le.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 20, 1, false, false, true));
					le.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 20, 0, false, false, true));
					le.addPotionEffect(new PotionEffect(PotionEffectType.GLOWING, 20, 0, false, false, true));
				}
				zoneCenter.getWorld().playSound(zoneCenter, Sound.BLOCK_FIRE_AMBIENT, 0.3F, 0.5F);
				if (zoneTick[0] == 1) {
					for (Player nearby : Bukkit.getOnlinePlayers()) {
						if (nearby.getWorld().equals(zoneCenter.getWorld()) && nearby.getLocation().distance(zoneCenter) <= 12.0D) {
							nearby.playSound(nearby.getLocation(), Sound.ENTITY_WITHER_SPAWN, 0.5F, 0.8F);
							Vector shake = new Vector((Math.random() - 0.5D) * 0.1D, 0.05D, (Math.random() - 0.5D) * 0.1D);
							nearby.setVelocity(nearby.getVelocity().add(shake));
						}
					}
				}
			}

		}, 4L, 4L);
		registerSapperTask(p, zoneTaskId[0]);
	}
	
	/**
	 * Plants a catapult 1.6 blocks ahead and stores its location for Siege Barrage. At proficiency
	 * 1 or higher it opens Catapult Brace for 40 ticks after 6. It fires seven boulders at ticks
	 * 2, 20, 38, 56, 74, 92 and 110, each after turning toward the nearest enemy within 16 blocks.
	 * The catapult is removed at tick 145, and volleys after its death are skipped.
	 */
	private void executeCatapultDeploy(final Player p, final int lv) {
		Holding.invur(p, 8L);
		Vector dir = horizontalFacing(p);
		Location baseLoc = p.getLocation().clone().add(0.0D, 0.5D, 0.0D).add(dir.clone().multiply(1.6D));
		baseLoc.setYaw(p.getLocation().getYaw());
		final SiegeAssembly assembly = SapperSiegeSupport.spawnSiegeAssembly(p, baseLoc, SapperDeployStyle.CATAPULT, p.getLocation().getYaw());
		if (assembly == null) {
			return;
		}
		final ArmorStand catapult = assembly.primary;
		lastCatapultAnchor.put(p.getUniqueId(), catapult.getLocation().clone());

		if (Proficiency.getpro(p) >= 1) {
			siege.runLater(p, new Runnable() {

				@Override
				public void run() {
					if (isSapper(p)) {
						followUps.open(p, SapperFollowUpRegistry.Chain.CATAPULT_BRACE, 40L);
					}
				}

			}, 6L);
		}

		// All volleys share one payload with radius 2.7 and half the shot coefficient split 35/65;
		// example: a coefficient of 60 gives 30, hitting for 10.5 base and 19.5 bonus.
		double dmg = SapperSkillCoefficients.catapultShotDamage(lv) * 0.5;
		final SiegePayload payload = new SiegePayload(p.getUniqueId(), 2.7D, dmg * 0.35D, dmg * 0.65D, 14);

		long[] volleyDelays = { 2L, 20L, 38L, 56L, 74L, 92L, 110L };
		for (long delay : volleyDelays) {
			Bukkit.getScheduler().runTaskLater(RMain.getInstance(), new Runnable() {

				@Override
				public void run() {
					if (!assembly.isAlive()) {
						return;
					}
					SapperSiegeSupport.rotateStandToNearestEnemy(p, catapult, 16.0D);
					Vector shotDir = catapult.getLocation().getDirection().clone().setY(0);
					if (shotDir.lengthSquared() < 0.0001) {
						shotDir = horizontalFacing(p);
					} else {
						shotDir.normalize();
					}
					// The launch point is 1.15 up and 2.55 ahead of the stand. Velocity is 0.95
					// forward with a fixed 0.38 upward part before launchBoulder clamps its pitch.
					Location launch = catapult.getLocation().clone().add(0.0D, 1.15D, 0.0D).add(shotDir.clone().multiply(2.55D));
					Vector vel = shotDir.clone().multiply(0.95D).setY(0.38D);
					launchBoulder(p, launch, vel, payload);
					catapult.getWorld().playSound(launch, Sound.ENTITY_WITCH_THROW, 0.7F, 0.55F);
				}

			}, delay);
		}

		siege.runLater(p, new Runnable() {

			@Override
			public void run() {
				assembly.removeAll();
			}

		}, 145L);
	}
	
	/**
	 * Plants a springald 1.4 blocks ahead and, at proficiency 1 or higher, opens Spring Rip for 55
	 * ticks after 6. It fires eight bolts at ticks 0, 14, 28 and so on up to 98, each after
	 * turning toward the nearest enemy within 14 blocks. The springald is removed at tick 145.
	 */
	private void executeSpringaldDeploy(final Player p, final int lv) {
		Holding.invur(p, 8L);
		Vector dir = horizontalFacing(p);
		Location loc = p.getLocation().clone().add(0.0D, 0.5D, 0.0D).add(dir.clone().multiply(1.4D));
		loc.setYaw(p.getLocation().getYaw());
		final SiegeAssembly assembly = SapperSiegeSupport.spawnSiegeAssembly(p, loc, SapperDeployStyle.SPRINGALD, p.getLocation().getYaw());
		if (assembly == null) {
			return;
		}
		final ArmorStand springald = assembly.primary;

		if (Proficiency.getpro(p) >= 1) {
			siege.runLater(p, new Runnable() {

				@Override
				public void run() {
					if (isSapper(p)) {
						followUps.open(p, SapperFollowUpRegistry.Chain.SPRING_RIP, 55L);
					}
				}

			}, 6L);
		}

		// Each bolt uses half the volley coefficient split 35/65; example: a coefficient of 40
		// gives 7 base and 13 bonus per bolt.
		double dmg = SapperSkillCoefficients.springaldVolleyDamage(lv) * 0.5;
		for (int i = 0; i < 8; i++) {
			final int tick = i * 14;
			Bukkit.getScheduler().runTaskLater(RMain.getInstance(), new Runnable() {

				@Override
				public void run() {
					if (!assembly.isAlive()) {
						return;
					}
					SapperSiegeSupport.rotateStandToNearestEnemy(p, springald, 14.0D);
					Vector d = springald.getLocation().getDirection().normalize();
					fireSpringaldBolt(p, springald.getEyeLocation(), d, dmg * 0.35D, dmg * 0.65D);
				}

			}, tick);
		}

		siege.runLater(p, new Runnable() {

			@Override
			public void run() {
				assembly.removeAll();
			}

		}, 145L);
	}

	/**
	 * Spawns one fast arrow from the eye, which a delayed run removes after 20 ticks, and applies
	 * damage through a 16-block line check. Each UUID the check returns is looked up; living
	 * entities are held for 40 ticks and given 70 ticks of Slowness IV, and anything else is
	 * skipped.
	 */
	private void executePiercingSalvo(Player p, int lv, Vector dir) {
		double dmg = SapperSkillCoefficients.piercingSalvoDamage(lv);
		Location eye = p.getEyeLocation();
		final Arrow giant = eye.getWorld().spawnArrow(eye, dir, 2.5F, 0.0F);
		giant.setPickupStatus(AbstractArrow.PickupStatus.DISALLOWED);
		giant.setCritical(true);
		siege.runLater(p, new Runnable() {

			@Override
			public void run() {
				if (giant.isValid()) {
					giant.remove();
				}
			}

		}, 20L);
		HashSet<UUID> hit = SapperSiegeSupport.damageAlongLine(p, this, eye, dir, 16.0D, 0.4D, 0.6D, dmg * 0.35D, dmg * 0.65D, 14, 0, 0);
		for (UUID uid : hit) {
			Entity ent = Bukkit.getEntity(uid);
			if (!(ent instanceof LivingEntity)) {
				continue;
			}
			LivingEntity le = (LivingEntity) ent;
			Holding.holding(p, le, 40L);
			le.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 70, 3, false, false, true));
		}
		p.playSound(p.getLocation(), Sound.ITEM_TRIDENT_THROW, 0.85F, 0.7F);
	}
	
	/**
	 * Raises a steel stake line ahead. Five waves 5 ticks apart (ticks 2 to 22) then strike boxes
	 * at 0.9 + 1.45 × segment along the facing, that is at 0.9, 2.35, 3.8, 5.25 and 6.7 blocks.
	 * Each wave deals 55% of the halved coefficient. The pinned set means the hold and slow land
	 * only once per target across all waves. A lingering task hits all five boxes at 10% with a
	 * short slow. The line is removed at tick 55.
	 */
	private void executeSpringRip(final Player p, final int lv) {
		Holding.invur(p, 8L);
		Vector face = horizontalFacing(p);
		Location start = p.getLocation().clone().add(0.0D, 0.05D, 0.0D).add(face.clone().multiply(1.15D));
		start.setYaw(p.getLocation().getYaw());
		final SiegeAssembly assembly = SapperSiegeSupport.spawnSteelStakeLine(p, start, p.getLocation().getYaw());
		if (assembly == null) {
			return;
		}

		final double dmg = SapperSkillCoefficients.springRipDamage(lv) * 0.5;
		final Location lineStart = start.clone();
		final HashSet<UUID> pinned = new HashSet<UUID>();

		for (int wave = 0; wave < 5; wave++) {
			final int segment = wave;
			Bukkit.getScheduler().runTaskLater(RMain.getInstance(), new Runnable() {

				@Override
				public void run() {
					if (!assembly.isAlive() || !p.isOnline() || !isSapper(p)) {
						return;
					}
					Location hit = lineStart.clone().add(face.clone().multiply(0.9D + segment * 1.45D)).add(0.0D, 0.6D, 0.0D);
					hit.getWorld().spawnParticle(Particle.BLOCK, hit, 28, 0.55D, 0.55D, 0.55D, 0.08D,
							Material.IRON_BLOCK.createBlockData());
					hit.getWorld().spawnParticle(Particle.CRIT, hit, 18, 0.45D, 0.55D, 0.45D, 0.12D);
					hit.getWorld().spawnParticle(Particle.SWEEP_ATTACK, hit, 2, 0.2D, 0.15D, 0.2D, 0.0D);
					hit.getWorld().playSound(hit, Sound.BLOCK_ANVIL_LAND, 0.35F, 1.45F);
					hit.getWorld().playSound(hit, Sound.ITEM_TRIDENT_HIT, 0.45F, 0.75F);
					for (LivingEntity le : SapperSiegeSupport.livingInBox(p, hit, 1.35D, 1.8D, 1.35D)) {
						atk0(dmg * 0.35D * 0.55D, dmg * 0.65D * 0.55D, p, le, 14);
						if (pinned.add(le.getUniqueId())) {
							Holding.holding(p, le, 28L);
							le.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 45, 2, false, false, true));
						}
					}
				}

			}, 2L + wave * 5L);
		}

		final int[] lingerTask = new int[1];
		final int[] lingerTick = { 0 };
		// The linger counter is incremented before the check, so the task runs at most 18 times,
		// every 4 ticks from tick 8. It also stops once the stake line is removed.
		lingerTask[0] = Bukkit.getScheduler().scheduleSyncRepeatingTask(RMain.getInstance(), new Runnable() {

			@Override
			public void run() {
				lingerTick[0]++;
				if (lingerTick[0] > 18 || !assembly.isAlive() || !p.isOnline() || !isSapper(p)) {
					Bukkit.getScheduler().cancelTask(lingerTask[0]);
					return;
				}
				Location mid = lineStart.clone().add(face.clone().multiply(4.2D)).add(0.0D, 0.4D, 0.0D);
				mid.getWorld().spawnParticle(Particle.CRIT, mid, 6, 1.8D, 0.35D, 0.55D, 0.02D);
				for (int s = 0; s < 5; s++) {
					Location seg = lineStart.clone().add(face.clone().multiply(0.9D + s * 1.45D)).add(0.0D, 0.5D, 0.0D);
					for (LivingEntity le : SapperSiegeSupport.livingInBox(p, seg, 1.2D, 1.5D, 1.2D)) {
						atk0(dmg * 0.35D * 0.1D, dmg * 0.65D * 0.1D, p, le, 14);
						le.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 20, 1, false, false, true));
					}
				}
			}

		}, 8L, 4L);
		registerSapperTask(p, lingerTask[0]);

		siege.runLater(p, new Runnable() {

			@Override
			public void run() {
				assembly.removeAll();
			}

		}, 55L);

		// At proficiency 2 or higher, Piercing Salvo opens for 40 ticks, 16 ticks after the cast.
		if (Proficiency.getpro(p) >= 2) {
			siege.runLater(p, new Runnable() {

				@Override
				public void run() {
					if (isSapper(p)) {
						followUps.open(p, SapperFollowUpRegistry.Chain.PIERCING_SALVO, 40L);
					}
				}

			}, 16L);
		}
	}

	/**
	 * Right-click while not sneaking. Siege Barrage is tried first, then Catapult Brace; each
	 * returns true only after cancelling the event and consuming its window. Only when neither
	 * applies does the base Catapult cast. Sneaking right-clicks belong to SpringaldDeploy, so the
	 * two handlers split the same input.
	 */
	@EventHandler
	public void CatapultDeploy(PlayerInteractEvent ev) {
		if (trySiegeBarrage(ev)) {
			return;
		}
		if (tryCatapultBrace(ev)) {
			return;
		}
		Player p = ev.getPlayer();
		if (!isSapper(p) || !canUseSapperWeapon(p) || p.isSneaking()
				|| ssd.Catapult.getOrDefault(p.getUniqueId(), 0) < 1) {
			return;
		}
		if (ev.getAction() == Action.RIGHT_CLICK_AIR || ev.getAction() == Action.RIGHT_CLICK_BLOCK) {
			ev.setCancelled(true);
			// The cooldown is 8 s, reduced by luck / 1024 and multiplied by the Obtained.ncd
			// factor (1.0 when absent). Example: luck 256 with factor 1.0 gives 8 × 0.75 = 6 s.
			double sec = 8 * (1 - (p.getAttribute(Attribute.LUCK).getValue() / 1024)) * Obtained.ncd.getOrDefault(p.getUniqueId(), 1.0);
			final int lv = ssd.Catapult.getOrDefault(p.getUniqueId(), 0);
			new SkillBuilder()
				.player(p)
				.cooldown(sec)
				.kname("투석기")
				.ename("Catapult")
				.slot(0)
				.hm(catapultCd)
				.skillUse(new SkillUse() {

					@Override
					public void skilluse() {
						executeCatapultDeploy(p, lv);
					}

				})
				.execute();
		}
	}

	/**
	 * Centres on the last catapult anchor, 1.15 up, when it is in the caster's world; otherwise
	 * 1.6 blocks ahead of the caster. Homing shard visuals fly out, and the damage comes from five
	 * waves 3 ticks apart. Each wave hits every enemy within 8 blocks at the full 35/65 split with
	 * a 28-tick suppress.
	 */
	private void executeSiegeBarrage(final Player p, final int lv) {
		double rawBarrage = SapperSkillCoefficients.siegeBarrageDamage(lv);
		final double hitBase = rawBarrage * 0.35;
		final double hitBonus = rawBarrage * 0.65;
		final double radius = 8.0D;
		Location stored = lastCatapultAnchor.get(p.getUniqueId());
		final Location center;
		if (stored != null && stored.getWorld() != null && stored.getWorld().equals(p.getWorld())) {
			center = stored.clone().add(0.0D, 1.15D, 0.0D);
		} else {
			center = p.getLocation().clone().add(horizontalFacing(p).multiply(1.6D)).add(0.0D, 1.15D, 0.0D);
		}
		final List<LivingEntity> nearby = new ArrayList<>(livingInRadius(p, center, radius));
		// At least five and at most eight shards. Example: 3 enemies give max(5, min(8, 3)) = 5
		// shards, aimed at enemies 0, 1, 2, 0, 1; 12 enemies give 8.
		final int shardCount = Math.max(5, Math.min(8, nearby.isEmpty() ? 5 : nearby.size()));
		for (int i = 0; i < shardCount; i++) {
			LivingEntity focus = nearby.isEmpty() ? null : nearby.get(i % nearby.size());
			// When there are no enemies the shards fan out. With 5 shards the angles are (i - 2.5)
			// × 18: -45, -27, -9, 9 and 27 degrees, each aimed 6.5 blocks from the centre.
			Vector fallback = horizontalFacing(p).clone().rotateAroundY(Math.toRadians((i - shardCount / 2.0D) * 18.0D));
			if (fallback.lengthSquared() < 0.0001) {
				fallback = new Vector(0, 0, 1);
			}
			fallback.normalize().multiply(6.5D);
			Location aim = focus != null ? focus.getLocation().clone().add(0.0D, 1.0D, 0.0D) : center.clone().add(fallback);
			launchHomingShardVisual(p, center.clone(), aim);
		}
		center.getWorld().playSound(center, Sound.ENTITY_WITHER_SHOOT, 0.8F, 0.55F);
		center.getWorld().playSound(center, Sound.ENTITY_GENERIC_EXPLODE, 0.45F, 0.75F);
		for (int wave = 0; wave < 5; wave++) {
			final int w = wave;
			siege.runLater(p, new Runnable() {

				@Override
				public void run() {
					if (!isSapper(p)) {
						return;
					}
					center.getWorld().spawnParticle(Particle.BLOCK, center, 28, radius * 0.35D, 0.45D, radius * 0.35D, 0.0D,
							Material.COBBLESTONE.createBlockData());
					center.getWorld().spawnParticle(Particle.CLOUD, center, 16, radius * 0.3D, 0.25D, radius * 0.3D, 0.02D);
					center.getWorld().spawnParticle(Particle.CRIT, center, 20, radius * 0.4D, 0.5D, radius * 0.4D, 0.15D);
					if (w == 0) {
						center.getWorld().spawnParticle(Particle.EXPLOSION, center, 1, 0.1D, 0.1D, 0.1D, 0.0D);
					}
					for (LivingEntity le : livingInRadius(p, center, radius)) {
						atk0(hitBase, hitBonus, p, le, 14);
						applySuppress(p, le, 28, 3);
					}
					center.getWorld().playSound(center, Sound.BLOCK_STONE_BREAK, 0.7F, 0.65F + w * 0.05F);
				}

			}, w * 3L);
		}
	}

	/**
	 * A gravity-free cobblestone snowball that steers toward the fixed aim point every tick at
	 * speed 1.05 until it is within 0.2 blocks (0.04 squared). It lasts at most 15 runs. It is not
	 * put in pendingBoulders, so no impact or detonation runs for it.
	 */
	private void launchHomingShardVisual(final Player p, final Location from, final Location aimPoint) {
		if (from == null || from.getWorld() == null || aimPoint == null) {
			return;
		}
		final Snowball shard = from.getWorld().spawn(from, Snowball.class);
		shard.setShooter(p);
		shard.setGravity(false);
		shard.setInvulnerable(true);
		shard.setItem(new ItemStack(Material.COBBLESTONE));
		tagSiegeEntity(p, shard);
		Vector initial = aimPoint.toVector().subtract(from.toVector());
		if (initial.lengthSquared() < 0.01) {
			initial = horizontalFacing(p);
		}
		shard.setVelocity(initial.normalize().multiply(0.95D));
		final int[] task = { 0 };
		final int[] tick = { 0 };
		task[0] = Bukkit.getScheduler().scheduleSyncRepeatingTask(RMain.getInstance(), new Runnable() {

			@Override
			public void run() {
				if (tick[0]++ >= 14 || !shard.isValid()) {
					if (shard.isValid()) {
						Location end = shard.getLocation();
						end.getWorld().spawnParticle(Particle.BLOCK, end, 10, 0.2D, 0.2D, 0.2D, 0.0D, Material.COBBLESTONE.createBlockData());
						shard.remove();
					}
					Bukkit.getScheduler().cancelTask(task[0]);
					return;
				}
				Location now = shard.getLocation();
				Vector to = aimPoint.toVector().subtract(now.toVector());
				if (to.lengthSquared() > 0.04) {
					shard.setVelocity(to.normalize().multiply(1.05D));
				}
				now.getWorld().spawnParticle(Particle.BLOCK, now, 4, 0.08D, 0.08D, 0.08D, 0.0D, Material.MOSSY_COBBLESTONE.createBlockData());
				now.getWorld().spawnParticle(Particle.CRIT, now, 2, 0.05D, 0.05D, 0.05D, 0.01D);
			}

		}, 0L, 1L);
		registerSapperTask(p, task[0]);
	}

	/**
	 * Splits the brace damage 35/65 into a three-hit line strike. At proficiency 2 or higher it
	 * opens Siege Barrage for 25 ticks after 6; this delay uses the plain scheduler rather than
	 * the siege helper.
	 */
	private void executeCatapultBrace(Player p, int lv, double dmg) {
		Vector d = projectileDirection(p);
		braceStrike(p, d, dmg * 0.35D, dmg * 0.65D);
		if (Proficiency.getpro(p) >= 2) {
			Bukkit.getScheduler().runTaskLater(RMain.getInstance(), new Runnable() {

				@Override
				public void run() {
					if (isSapper(p)) {
						followUps.open(p, SapperFollowUpRegistry.Chain.SIEGE_BARRAGE, 25L);
					}
				}

			}, 6L);
		}
	}

	/**
	 * Gates in order: Sapper, shovel, not sneaking, proficiency 2 or higher, Catapult level 1 or
	 * higher, right-click, then an open window. Only after every gate passes is the event
	 * cancelled and the window consumed; any failed gate returns false, so the next handler in
	 * line still gets the click.
	 */
	private boolean trySiegeBarrage(PlayerInteractEvent ev) {
		Player p = ev.getPlayer();
		if (!isSapper(p) || !canUseSapperWeapon(p) || p.isSneaking() || Proficiency.getpro(p) < 2
				|| ssd.Catapult.getOrDefault(p.getUniqueId(), 0) < 1) {
			return false;
		}
		if (ev.getAction() != Action.RIGHT_CLICK_AIR && ev.getAction() != Action.RIGHT_CLICK_BLOCK) {
			return false;
		}
		if (!followUps.isAvailable(p, SapperFollowUpRegistry.Chain.SIEGE_BARRAGE)) {
			return false;
		}
		ev.setCancelled(true);
		followUps.consume(p, SapperFollowUpRegistry.Chain.SIEGE_BARRAGE);
		int lv = ssd.Catapult.getOrDefault(p.getUniqueId(), 0);
		executeSiegeBarrage(p, lv);
		return true;
	}

	/**
	 * Same gates as Siege Barrage but needs only proficiency 1. Siege Barrage is tried first, so a
	 * player with both windows open gets the barrage.
	 */
	private boolean tryCatapultBrace(PlayerInteractEvent ev) {
		Player p = ev.getPlayer();
		if (!isSapper(p) || !canUseSapperWeapon(p) || p.isSneaking() || Proficiency.getpro(p) < 1
				|| ssd.Catapult.getOrDefault(p.getUniqueId(), 0) < 1) {
			return false;
		}
		if (ev.getAction() != Action.RIGHT_CLICK_AIR && ev.getAction() != Action.RIGHT_CLICK_BLOCK) {
			return false;
		}
		if (!followUps.isAvailable(p, SapperFollowUpRegistry.Chain.CATAPULT_BRACE)) {
			return false;
		}
		ev.setCancelled(true);
		followUps.consume(p, SapperFollowUpRegistry.Chain.CATAPULT_BRACE);
		int lv = ssd.Catapult.getOrDefault(p.getUniqueId(), 0);
		double dmg = SapperSkillCoefficients.catapultBraceDamage(lv);
		executeCatapultBrace(p, lv, dmg);
		return true;
	}

	/**
	 * Sneaking swap-hand at proficiency 2 or higher with Boiling Oil level 1 or higher; damage is
	 * taken from the Boiling Oil level.
	 */
	private boolean tryCactusRush(PlayerSwapHandItemsEvent ev) {
		Player p = ev.getPlayer();
		if (!isSapper(p) || !canUseSapperWeapon(p) || !p.isSneaking() || Proficiency.getpro(p) < 2
				|| ssd.BoilingOil.getOrDefault(p.getUniqueId(), 0) < 1) {
			return false;
		}
		if (!followUps.isAvailable(p, SapperFollowUpRegistry.Chain.CACTUS_RUSH)) {
			return false;
		}
		ev.setCancelled(true);
		followUps.consume(p, SapperFollowUpRegistry.Chain.CACTUS_RUSH);
		int olv = ssd.BoilingOil.getOrDefault(p.getUniqueId(), 0);
		double dmg = SapperSkillCoefficients.cactusRushDamage(olv);
		executeCactusRush(p, dmg);
		return true;
	}

	/**
	 * Same gates as Cactus Rush but at proficiency 1 or higher. BoilingOil tries it after Cactus
	 * Rush, so that chain takes priority.
	 */
	private boolean tryNetTrap(PlayerSwapHandItemsEvent ev) {
		Player p = ev.getPlayer();
		if (!isSapper(p) || !canUseSapperWeapon(p) || !p.isSneaking() || Proficiency.getpro(p) < 1
				|| ssd.BoilingOil.getOrDefault(p.getUniqueId(), 0) < 1) {
			return false;
		}
		if (!followUps.isAvailable(p, SapperFollowUpRegistry.Chain.NET_TRAP)) {
			return false;
		}
		ev.setCancelled(true);
		followUps.consume(p, SapperFollowUpRegistry.Chain.NET_TRAP);
		int olv = ssd.BoilingOil.getOrDefault(p.getUniqueId(), 0);
		executeNetTrap(p, olv);
		return true;
	}
	
	/**
	 * Sneaking right-click. Piercing Salvo is tried first, then Spring Rip, then the base
	 * Springald. Its cooldown is 7.5 s multiplied only by the Obtained.ncd factor, with no luck
	 * term as Catapult has.
	 */
	@EventHandler
	public void SpringaldDeploy(PlayerInteractEvent ev) {
		if (tryPiercingSalvo(ev)) {
			return;
		}
		if (trySpringRip(ev)) {
			return;
		}
		Player p = ev.getPlayer();
		if (!isSapper(p) || !canUseSapperWeapon(p) || !p.isSneaking() || ssd.Springald.getOrDefault(p.getUniqueId(), 0) < 1) {
			return;
		}
		if (ev.getAction() == Action.RIGHT_CLICK_AIR || ev.getAction() == Action.RIGHT_CLICK_BLOCK) {
			ev.setCancelled(true);
			double sec = 7.5 * Obtained.ncd.getOrDefault(p.getUniqueId(), 1.0);
			final int lv = ssd.Springald.getOrDefault(p.getUniqueId(), 0);
			new SkillBuilder()
				.player(p)
				.cooldown(sec)
				.kname("스프링갈드")
				.ename("Springald")
				.slot(1)
				.hm(springaldCd)
				.skillUse(new SkillUse() {

					@Override
					public void skilluse() {
						executeSpringaldDeploy(p, lv);
					}

				})
				.execute();
		}
	}

	private boolean tryPiercingSalvo(PlayerInteractEvent ev) {
		Player p = ev.getPlayer();
		if (!isSapper(p) || !canUseSapperWeapon(p) || !p.isSneaking() || Proficiency.getpro(p) < 2
				|| ssd.Springald.getOrDefault(p.getUniqueId(), 0) < 1) {
			return false;
		}
		if (ev.getAction() != Action.RIGHT_CLICK_AIR && ev.getAction() != Action.RIGHT_CLICK_BLOCK) {
			return false;
		}
		if (!followUps.isAvailable(p, SapperFollowUpRegistry.Chain.PIERCING_SALVO)) {
			return false;
		}
		ev.setCancelled(true);
		followUps.consume(p, SapperFollowUpRegistry.Chain.PIERCING_SALVO);
		int lv = ssd.Springald.getOrDefault(p.getUniqueId(), 0);
		Vector dir = projectileDirection(p);
		executePiercingSalvo(p, lv, dir);
		return true;
	}

	private boolean trySpringRip(PlayerInteractEvent ev) {
		Player p = ev.getPlayer();
		if (!isSapper(p) || !canUseSapperWeapon(p) || !p.isSneaking() || Proficiency.getpro(p) < 1
				|| ssd.Springald.getOrDefault(p.getUniqueId(), 0) < 1) {
			return false;
		}
		if (ev.getAction() != Action.RIGHT_CLICK_AIR && ev.getAction() != Action.RIGHT_CLICK_BLOCK) {
			return false;
		}
		if (!followUps.isAvailable(p, SapperFollowUpRegistry.Chain.SPRING_RIP)) {
			return false;
		}
		ev.setCancelled(true);
		followUps.consume(p, SapperFollowUpRegistry.Chain.SPRING_RIP);
		int lv = ssd.Springald.getOrDefault(p.getUniqueId(), 0);
		executeSpringRip(p, lv);
		return true;
	}
	
	/**
	 * Passes the fixed trailing arguments 18 and 2 to damageAlongLine and discards the returned
	 * hit set.
	 */
	private void damageLineFrom(Location start, Vector dir, Player p, double reach, double step, double width,
			double base, double bonus, int el) {
		SapperSiegeSupport.damageAlongLine(p, this, start, dir, reach, step, width, base, bonus, el, 18, 2);
	}
	
	/**
	 * Three line hits 3 ticks apart (ticks 0, 3 and 6), each a third of base and bonus. All three
	 * use the eye position and direction captured at cast, so moving afterwards does not move the
	 * strike. Example: base 30 hits for 10 three times. The burst point moves 0.08 × delay further
	 * out, and the sound pitch drops 0.03 × delay.
	 */
	private void braceStrike(final Player p, final Vector dir, final double base, final double bonus) {
		final Location eye = p.getEyeLocation();
		final double partBase = base / 3.0D;
		final double partBonus = bonus / 3.0D;
		for (int i = 0; i < 3; i++) {
			final int delay = i * 3;
			Bukkit.getScheduler().runTaskLater(RMain.getInstance(), new Runnable() {

				@Override
				public void run() {
					if (!p.isOnline() || !isSapper(p)) {
						return;
					}
					damageLineFrom(eye, dir, p, 4.2D, 0.35D, 0.7D, partBase, partBonus, 14);
					Location burst = eye.clone().add(dir.clone().multiply(1.2D + delay * 0.08D));
					burst.getWorld().spawnParticle(Particle.BLOCK, burst, 14, 0.35D, 0.2D, 0.35D, 0.0D, Material.STONE.createBlockData());
					burst.getWorld().spawnParticle(Particle.CAMPFIRE_COSY_SMOKE, burst, 10, 0.3D, 0.15D, 0.3D, 0.02D);
					burst.getWorld().spawnParticle(Particle.DUST, burst, 6, 0.2D, 0.15D, 0.2D, 0.0D, new Particle.DustOptions(Color.GRAY, 1.0F));
					p.playSound(burst, Sound.BLOCK_STONE_BREAK, 0.7F, 0.85F - delay * 0.03F);
				}

			}, delay);
		}
	}
	
	/**
	 * Swap-hand while not sneaking, at proficiency 2 or higher; the Greek Fire level is read for
	 * damage without a minimum-level gate here.
	 */
	private boolean tryBlazeWeave(PlayerSwapHandItemsEvent ev) {
		Player p = ev.getPlayer();
		if (!isSapper(p) || !canUseSapperWeapon(p) || p.isSneaking() || Proficiency.getpro(p) < 2) {
			return false;
		}
		if (!followUps.isAvailable(p, SapperFollowUpRegistry.Chain.BLAZE_WEAVE)) {
			return false;
		}
		ev.setCancelled(true);
		followUps.consume(p, SapperFollowUpRegistry.Chain.BLAZE_WEAVE);
		int gv = ssd.GreekFire.getOrDefault(p.getUniqueId(), 0);
		executeBlazeWeave(p, gv);
		return true;
	}
	
	/**
	 * Same gates as Blaze Weave but needs only proficiency 1. GreekFire tries it after Blaze
	 * Weave.
	 */
	private boolean tryGreekWash(PlayerSwapHandItemsEvent ev) {
		Player p = ev.getPlayer();
		if (!isSapper(p) || !canUseSapperWeapon(p) || p.isSneaking() || Proficiency.getpro(p) < 1) {
			return false;
		}
		if (!followUps.isAvailable(p, SapperFollowUpRegistry.Chain.GREEK_WASH)) {
			return false;
		}
		ev.setCancelled(true);
		followUps.consume(p, SapperFollowUpRegistry.Chain.GREEK_WASH);
		int lv = ssd.GreekFire.getOrDefault(p.getUniqueId(), 0);
		executeGreekWash(p, lv);
		return true;
	}
	
	/**
	 * Swap-hand while not sneaking. Blaze Weave is tried first, then Greek Wash, then base Greek
	 * Fire at level 1 or higher, with a 6 s cooldown multiplied by the Obtained.ncd factor.
	 * Sneaking swap-hands go to BoilingOil, so the two handlers split one key by sneak state.
	 */
	@EventHandler
	public void GreekFire(PlayerSwapHandItemsEvent ev) {
		Player p = ev.getPlayer();
		if (!isSapper(p) || !canUseSapperWeapon(p) || p.isSneaking()) {
			return;
		}
		if (tryBlazeWeave(ev)) {
			return;
		}
		if (tryGreekWash(ev)) {
			return;
		}
		if (ssd.GreekFire.getOrDefault(p.getUniqueId(), 0) < 1) {
			return;
		}
		ev.setCancelled(true);
		double sec = 6.0D * Obtained.ncd.getOrDefault(p.getUniqueId(), 1.0);
		final int lv = ssd.GreekFire.getOrDefault(p.getUniqueId(), 0);
		new SkillBuilder()
				.player(p)
				.cooldown(sec)
				.kname("그리스불")
				.ename("GreekFire")
				.slot(2)
				.hm(greekCd)
				.skillUse(() -> executeGreekFire(p, lv))
				.execute();
	}
	
	/**
	 * At proficiency 2 or higher, Cactus Rush opens for 55 ticks straight away, through
	 * openCactusRush rather than the generic open.
	 */
	private void executeNetTrap(final Player p, final int oilLevel) {
		deployNetTraps(p, oilLevel);
		p.playSound(p.getLocation(), Sound.BLOCK_WOOL_PLACE, 0.75F, 0.65F);
		if (Proficiency.getpro(p) >= 2) {
			followUps.openCactusRush(p, 55L);
		}
	}
	
	private void executeCactusRush(final Player p, final double dmg) {
		launchCactusRushFan(p, dmg);
		p.playSound(p.getLocation(), Sound.ENTITY_WITCH_THROW, 0.8F, 1.2F);
	}
	
	/**
	 * Sets a vat 3 blocks ahead and centres the oil 4.2 blocks beyond it, 7.2 from the caster.
	 * Victims are chosen once, at cast, from a box around that centre. Four pours 3 ticks apart
	 * damage them, and the first pour also suppresses (45 ticks, amplifier 5) and poisons them for
	 * 60 ticks. A 2-tick pull task follows, the pool is registered for Greek Fire, and Net Trap
	 * opens at proficiency 1 or higher.
	 */
	private void executeBoilingOil(final Player p, final int lv) {
		final Vector face = horizontalFacing(p);
		final Location vatAnchor = p.getLocation().clone().add(face.clone().multiply(3.0D)).add(0.0D, 0.05D, 0.0D);
		vatAnchor.setYaw(p.getLocation().getYaw());
		final SiegeAssembly vat = SapperSiegeSupport.spawnBoilingVat(p, vatAnchor, p.getLocation().getYaw());
		final Location c = vatAnchor.clone().add(face.clone().multiply(4.2D)).add(0.0D, 0.1D, 0.0D);
		final double dmg = SapperSkillCoefficients.boilingOilDamage(lv) * 0.5D;
		final double oilRange = 8.5D;
		// The victim list is fixed here, so enemies who arrive later are not hit by the pours;
		// victims who become invalid are skipped in each pour.
		final List<LivingEntity> victims = new ArrayList<>(SapperSiegeSupport.livingInBox(p, c,
				7.225D, 2.6D, oilRange));
		final Particle.DustOptions oilDust = new Particle.DustOptions(Color.fromRGB(45, 28, 12), 1.45F);
		final Particle.DustOptions oilGloss = new Particle.DustOptions(Color.fromRGB(90, 55, 20), 1.1F);
		for (int pulse = 0; pulse < 4; pulse++) {
			final int hitDelay = pulse * 3;
			final int wave = pulse;
			Bukkit.getScheduler().runTaskLater(RMain.getInstance(), new Runnable() {

				@Override
				public void run() {
					if (!p.isOnline() || !isSapper(p)) {
						return;
					}
					Location spout = vatAnchor.clone().add(0.0D, 1.55D, 0.0D).add(face.clone().multiply(0.85D));
					spout.getWorld().spawnParticle(Particle.DUST, spout, 18, 0.18D, 0.08D, 0.18D, 0.0D, oilDust);
					spout.getWorld().spawnParticle(Particle.DRIPPING_HONEY, spout, 10, 0.12D, 0.05D, 0.12D, 0.0D);
					spout.getWorld().spawnParticle(Particle.LANDING_HONEY, spout, 6, 0.15D, 0.02D, 0.15D, 0.0D);
					// Stream particles run t from 0.2 to 4.8 (8.5 - 3.7) in 0.28 steps. The stream
					// drops 0.22 per block of t so it arcs down, and past 3.2 it also splashes.
					for (double t = 0.2D; t <= oilRange - 3.7D; t += 0.28D) {
						Location stream = vatAnchor.clone().add(0.0D, 1.45D - t * 0.22D, 0.0D).add(face.clone().multiply(0.7D + t));
						stream.getWorld().spawnParticle(Particle.DUST, stream, 3, 0.06D, 0.04D, 0.06D, 0.0D, oilDust);
						stream.getWorld().spawnParticle(Particle.DUST, stream, 2, 0.05D, 0.03D, 0.05D, 0.0D, oilGloss);
						stream.getWorld().spawnParticle(Particle.DRIPPING_HONEY, stream, 1, 0.04D, 0.02D, 0.04D, 0.0D);
						if (t > 3.2D) {
							stream.getWorld().spawnParticle(Particle.LANDING_HONEY, stream, 2, 0.2D, 0.02D, 0.2D, 0.0D);
						}
					}
					c.getWorld().spawnParticle(Particle.DUST, c, 28, 3.4D, 0.08D, 3.4D, 0.0D, oilDust);
					c.getWorld().spawnParticle(Particle.LANDING_HONEY, c, 22, 3.2D, 0.05D, 3.2D, 0.0D);
					for (LivingEntity le : victims) {
						if (!le.isValid()) {
							continue;
						}
						// Example: a coefficient of 100 is halved to 50, so each pour deals 50 ×
						// 0.4 × 0.28 = 5.6 base and 8.4 bonus; the four pours together deal 22.4
						// and 33.6.
						atk0(dmg * 0.4D * 0.28D, dmg * 0.6D * 0.28D, p, le, 14);
						if (wave == 0) {
							applySuppress(p, le, 45, 5);
							le.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 60, 1, false, false, true));
						}
					}
				}

			}, hitDelay);
		}
		c.getWorld().spawnParticle(Particle.DUST, c, 24, 4.0D, 0.1D, 4.0D, 0.0D, oilDust);
		c.getWorld().spawnParticle(Particle.LANDING_HONEY, c, 18, 3.8D, 0.06D, 3.8D, 0.0D);
		c.getWorld().spawnParticle(Particle.LARGE_SMOKE, c, 12, 3.5D, 0.12D, 3.5D, 0.02D);
		p.playSound(c, Sound.BLOCK_HONEY_BLOCK_PLACE, 0.9F, 0.55F);
		p.playSound(c, Sound.BLOCK_LAVA_POP, 0.55F, 0.45F);
		registerOilPool(p, c, lv);

		final Location pullCenter = c.clone();
		final int[] pullTask = new int[1];
		final int[] pullTick = { 0 };
		pullTask[0] = Bukkit.getScheduler().scheduleSyncRepeatingTask(RMain.getInstance(), new Runnable() {

			@Override
			public void run() {
				pullTick[0]++;
				// The pull counter is incremented before the check, so applyRadialPull runs at
				// most 40 times, every 2 ticks; the vat is removed when the task ends.
				if (pullTick[0] > 40 || !p.isOnline() || !isSapper(p)) {
					Bukkit.getScheduler().cancelTask(pullTask[0]);
					// The vat result was never checked after spawning, so it may be null here.
					if (vat != null && vat.isAlive()) {
						vat.removeAll();
					}
					return;
				}
				pullCenter.getWorld().spawnParticle(Particle.LANDING_HONEY, pullCenter, 6, 3.2D, 0.05D, 3.2D, 0.0D);
				Location pourFx = vatAnchor.clone().add(0.0D, 1.5D, 0.0D).add(face.clone().multiply(0.9D));
				pourFx.getWorld().spawnParticle(Particle.DRIPPING_HONEY, pourFx, 4, 0.15D, 0.08D, 0.15D, 0.0D);
				SapperSiegeSupport.applyRadialPull(pullCenter, p, oilRange, 0.48D);
			}

		}, 2L, 2L);
		registerSapperTask(p, pullTask[0]);

		int pro = Proficiency.getpro(p);
		if (pro >= 1) {
			siege.runLater(p, new Runnable() {

				@Override
				public void run() {
					if (!isSapper(p)) {
						return;
					}
					followUps.openNetTrap(p, 55L);
				}

			}, 2L);
		}
	}
	
	/**
	 * Sneaking swap-hand. Cactus Rush is tried first, then Net Trap, then base Boiling Oil at
	 * level 1 or higher, with a 10 s cooldown multiplied by the Obtained.ncd factor.
	 */
	@EventHandler
	public void BoilingOil(PlayerSwapHandItemsEvent ev) {
		Player p = ev.getPlayer();
		if (!isSapper(p) || !canUseSapperWeapon(p) || !p.isSneaking()) {
			return;
		}
		if (tryCactusRush(ev)) {
			return;
		}
		if (tryNetTrap(ev)) {
			return;
		}
		if (ssd.BoilingOil.getOrDefault(p.getUniqueId(), 0) < 1) {
			return;
		}
		ev.setCancelled(true);
		double sec = 10 * Obtained.ncd.getOrDefault(p.getUniqueId(), 1.0);
		final int lv = ssd.BoilingOil.getOrDefault(p.getUniqueId(), 0);
		new SkillBuilder()
				.player(p)
				.cooldown(sec)
				.kname("비등유")
				.ename("BoilingOil")
				.slot(3)
				.hm(oilCd)
				.skillUse(() -> executeBoilingOil(p, lv))
				.execute();
	}
	
	/**
	 * Passive bonus. An uncancelled ENTITY_ATTACK hit by a Sapper holding a shovel in the main
	 * hand, on a living target, is multiplied by the Fieldworks coefficient. The CombatMode stored
	 * weapon does not count here. Example: 8 damage with a multiplier of 1.25 becomes 10.
	 */
	@EventHandler
	public void Fieldworks(EntityDamageByEntityEvent d) {
		if (!(d.getDamager() instanceof Player) || d.isCancelled()) {
			return;
		}
		if (d.getCause() != EntityDamageEvent.DamageCause.ENTITY_ATTACK) {
			return;
		}
		Player p = (Player) d.getDamager();
		if (!isSapper(p) || !isShovelMain(p.getInventory().getItemInMainHand())
				|| ssd.Fieldworks.getOrDefault(p.getUniqueId(), 0) < 1) {
			return;
		}
		if (!(d.getEntity() instanceof LivingEntity)) {
			return;
		}
		int lv = ssd.Fieldworks.getOrDefault(p.getUniqueId(), 0);
		d.setDamage(d.getDamage() * SapperSkillCoefficients.fieldworksMultiplier(lv));
	}
	
	/**
	 * Spawns the three-cannon turret for 400 ticks at 6% and 9% of the bombardment coefficient per
	 * shot. It also launches one heavy boulder with radius 5.2, a 30/70 split, the battery flag
	 * set and at least 0.35 upward speed. When the boulder detonates, detonatePendingBoulder adds
	 * the three-cannon battery at the landing point.
	 */
	private void executeBombardment(final Player p) {
		Vector dir = projectileDirection(p);
		Location spawn = p.getEyeLocation().add(dir.clone().multiply(0.6D));
		double dmg = SapperSkillCoefficients.bombardmentDamage();
		spawnCannonTurret(p, 400, dmg * 0.06D, dmg * 0.09D);
		final SiegePayload pl = new SiegePayload(p.getUniqueId(), 5.2D, dmg * 0.3D, dmg * 0.7D, 14, true);
		Vector vel = dir.clone().multiply(1.05D);
		vel.setY(Math.max(vel.getY(), 0.35D));
		launchBoulder(p, spawn, vel, pl);
		p.playSound(p.getLocation(), Sound.ENTITY_BLAZE_SHOOT, 0.8F, 0.45F);
	}
	
	/**
	 * Detonates every non-ultimate deployable first. It then blasts around the caster at a radius
	 * and damage both set by proficiency, split 40/60, and launches the caster 1.2 along the look
	 * direction with a fixed 0.45 upward speed.
	 */
	private void executeTacticalWithdrawal(final Player p, final int pro) {
		detonateAllDeployables(p);
		double radius = SapperSkillCoefficients.tacticalWithdrawalBlastRadius(pro);
		double dmg = SapperSkillCoefficients.tacticalWithdrawalBlastDamage(pro);
		Location c = p.getLocation().clone().add(0.0D, 0.1D, 0.0D);
		for (LivingEntity le : livingInRadius(p, c, radius)) {
			atk0(dmg * 0.4D, dmg * 0.6D, p, le, 14);
			applySuppress(p, le, 20, 2);
		}
		Vector vel = p.getEyeLocation().getDirection().normalize().multiply(1.2D).setY(0.45D);
		p.setVelocity(vel);
		c.getWorld().spawnParticle(Particle.EXPLOSION, c, 2, radius * 0.35D, 0.15D, radius * 0.35D, 0.0D);
		c.getWorld().spawnParticle(Particle.CAMPFIRE_COSY_SMOKE, c, 24, radius * 0.4D, 0.2D, radius * 0.4D, 0.02D);
		p.playSound(c, Sound.ENTITY_GENERIC_EXPLODE, 0.65F, 1.05F);
	}
	
	private void executeShellDrift(final Player p) {
		deployShellCannon(p);
		p.playSound(p.getLocation(), Sound.BLOCK_ANVIL_PLACE, 0.55F, 0.85F);
	}

	/**
	 * One cart with the TNT Rush coefficient split 35/65. At proficiency 1 or higher it opens
	 * Shell Drift for 35 ticks after 6.
	 */
	private void executeTntRush(final Player p, final int tntLv) {
		double dmg = SapperSkillCoefficients.tntRushDamage(tntLv);
		launchSiegeRush(p, Material.TNT, dmg * 0.35D, dmg * 0.65D, 14, false);
		p.playSound(p.getLocation(), Sound.ENTITY_MINECART_RIDING, 0.75F, 0.55F);
		if (Proficiency.getpro(p) >= 1) {
			siege.runLater(p, new Runnable() {

				@Override
				public void run() {
					if (isSapper(p)) {
						followUps.open(p, SapperFollowUpRegistry.Chain.SHELL_DRIFT, 35L);
					}
				}

			}, 6L);
		}
	}

	/**
	 * Sneaking left-click at proficiency 1 or higher, while the CAREFUL item cooldown is not
	 * running. TntRush calls it after its own lock checks, so an open window replaces a TNT Rush
	 * cast.
	 */
	private boolean tryShellDrift(PlayerInteractEvent ev) {
		Player p = ev.getPlayer();
		if (!isSapper(p) || !canUseSapperWeapon(p) || !p.isSneaking()) {
			return false;
		}
		if (ev.getAction() != Action.LEFT_CLICK_AIR && ev.getAction() != Action.LEFT_CLICK_BLOCK) {
			return false;
		}
		if (p.hasCooldown(CAREFUL) || Proficiency.getpro(p) < 1) {
			return false;
		}
		if (!followUps.isAvailable(p, SapperFollowUpRegistry.Chain.SHELL_DRIFT)) {
			return false;
		}
		ev.setCancelled(true);
		followUps.consume(p, SapperFollowUpRegistry.Chain.SHELL_DRIFT);
		executeShellDrift(p);
		return true;
	}
	
	/**
	 * Captures the caster's position, then starts the 600-tick artillery turret (9% and 13.5% per
	 * shot) and the 12-block zone there. It also drops six boulders 6 ticks apart from the corners
	 * of a hexagon of radius 3.2, 1.1 up. Each boulder has radius 3.1 and the full coefficient
	 * split 35/65.
	 */
	private void executeGrandBattery(final Player p) {
		double dmg = SapperSkillCoefficients.grandBatteryDamage();
		Location o = p.getLocation().clone();
		spawnArtilleryTurret(p, 600, dmg * 0.09D, dmg * 0.135D);
		activateGrandBatteryZone(p, o);
		for (int i = 0; i < 6; i++) {
			double ang = Math.PI / 3.0D * i;
			Vector off = new Vector(Math.cos(ang) * 3.2D, 1.1D, Math.sin(ang) * 3.2D);
			final Location spawn = o.clone().add(off);
			long delay = i * 6L;
			Bukkit.getScheduler().runTaskLater(RMain.getInstance(), new Runnable() {

				@Override
				public void run() {
					Vector down = new Vector(0.02D, -0.95D, 0.02D);
					SiegePayload pl = new SiegePayload(p.getUniqueId(), 3.1D, dmg * 0.35D, dmg * 0.65D, 14);
					launchBoulder(p, spawn, down, pl);
				}

			}, delay);
		}
		p.playSound(o, Sound.ENTITY_FIREWORK_ROCKET_BLAST, 0.6F, 0.5F);
	}
	
	/**
	 * Sneaking while switching to hotbar index 3 cancels the switch and casts instead. The
	 * cooldown is 34 s at proficiency 2 or higher, 54 s otherwise, multiplied by the Obtained.ucd
	 * factor.
	 */
	@EventHandler
	public void Bombardment(PlayerItemHeldEvent ev) {
		Player p = ev.getPlayer();
		if (!isSapper(p) || !canUseSapperWeapon(p) || !p.isSneaking() || ev.getNewSlot() != 3) {
			return;
		}
		if (Proficiency.getpro(p) < 1) {
			return;
		}
		ev.setCancelled(true);
		double cd = (Proficiency.getpro(p) >= 2 ? 34 : 54) * Obtained.ucd.getOrDefault(p.getUniqueId(), 1.0);
		new SkillBuilder().player(p).cooldown(cd).kname("난격").ename("Bombardment").slot(6).hm(ultCd)
				.skillUse(() -> executeBombardment(p))
				.execute();
	}
	
	/**
	 * Plain left-click with no level gate. It is skipped while the CAREFUL cooldown or the 350 ms
	 * right-click lock is active. Proficiency is read at click time and passed to the blast. The
	 * cooldown is 12 s multiplied by the Obtained.ncd factor.
	 */
	@EventHandler
	public void TacticalWithdrawal(PlayerInteractEvent ev) {
		Player p = ev.getPlayer();
		if (!isSapper(p) || !canUseSapperWeapon(p) || p.isSneaking()) {
			return;
		}
		if (ev.getAction() != Action.LEFT_CLICK_AIR && ev.getAction() != Action.LEFT_CLICK_BLOCK) {
			return;
		}
		if (p.hasCooldown(CAREFUL) || isShovelRightClickSwingLock(p)) {
			return;
		}
		ev.setCancelled(true);
		final int pro = Proficiency.getpro(p);
		double cd = 12.0D * Obtained.ncd.getOrDefault(p.getUniqueId(), 1.0);
		new SkillBuilder()
				.player(p)
				.cooldown(cd)
				.kname("전술철수")
				.ename("TacticalWithdrawal")
				.slot(5)
				.hm(tacticalWithdrawalCd)
				.skillUse(() -> executeTacticalWithdrawal(p, pro))
				.execute();
	}
	
	/**
	 * Sneaking left-click, blocked by the same two locks. Shell Drift is tried first; TNT Rush
	 * itself needs proficiency 1 or higher and level 1 or higher, with a 7.5 s cooldown multiplied
	 * by the Obtained.ncd factor.
	 */
	@EventHandler
	public void TntRush(PlayerInteractEvent ev) {
		Player p = ev.getPlayer();
		if (!isSapper(p) || !canUseSapperWeapon(p) || !p.isSneaking()) {
			return;
		}
		if (ev.getAction() != Action.LEFT_CLICK_AIR && ev.getAction() != Action.LEFT_CLICK_BLOCK) {
			return;
		}
		if (p.hasCooldown(CAREFUL) || isShovelRightClickSwingLock(p)) {
			return;
		}
		if (tryShellDrift(ev)) {
			return;
		}
		if (Proficiency.getpro(p) < 1 || ssd.TntRush.getOrDefault(p.getUniqueId(), 0) < 1) {
			return;
		}
		ev.setCancelled(true);
		final int tntLv = ssd.TntRush.getOrDefault(p.getUniqueId(), 0);
		double cd = 7.5 * Obtained.ncd.getOrDefault(p.getUniqueId(), 1.0);
		new SkillBuilder()
				.player(p)
				.cooldown(cd)
				.kname("TNT돌격")
				.ename("TntRush")
				.slot(4)
				.hm(tntRushCd)
				.skillUse(() -> executeTntRush(p, tntLv))
				.execute();
	}

	/**
	 * Sneaking while switching to hotbar index 4, at proficiency 2 or higher; the cooldown is 76 s
	 * multiplied by the Obtained.ucd factor.
	 */
	@EventHandler
	public void GrandBattery(PlayerItemHeldEvent ev) {
		Player p = ev.getPlayer();
		if (!isSapper(p) || !canUseSapperWeapon(p) || !p.isSneaking() || ev.getNewSlot() != 4) {
			return;
		}
		if (Proficiency.getpro(p) < 2) {
			return;
		}
		ev.setCancelled(true);
		double cd = 76.0D * Obtained.ucd.getOrDefault(p.getUniqueId(), 1.0);
		new SkillBuilder().player(p).cooldown(cd).kname("포대열").ename("GrandBattery").slot(7).hm(ult2Cd)
				.skillUse(() -> executeGrandBattery(p))
				.execute();
	}
	
	/**
	 * A Sapper's shovels take no durability loss: any damage event whose item passes isShovelMain
	 * is cancelled, whichever hand holds it.
	 */
	@EventHandler
	public void Equipment(PlayerItemDamageEvent e) {
		Player p = e.getPlayer();
		if (!isSapper(p)) {
			return;
		}
		if (isShovelMain(e.getItem())) {
			e.setCancelled(true);
		}
	}

}
