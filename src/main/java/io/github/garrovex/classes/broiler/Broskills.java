/*
 * Implements the combat skills of a mace-wielding player class. Bukkit event handlers recognise
 * input combinations (sneaking or standing hand-swaps, left and right clicks, hotbar slot changes
 * and mace smash hits) and run a base skill through SkillBuilder, with a separate cooldown map for
 * each skill. Six base skills open a timed window in the shared BroilerFollowUpRegistry. Each
 * handler tries its follow-ups before its base skill, so an open window takes precedence;
 * proficiency 1 unlocks the first follow-up of a chain and proficiency 2 the second. Skill levels
 * come from BroSkillsData and class membership from ClassData.pc. Spawned entities, projectiles
 * and repeating tasks are recorded per owner UUID, so clearRuntime can remove and cancel them when
 * a player switches class, quits or dies.
 */
package io.github.garrovex.classes.broiler;

import io.github.garrovex.classes.ClassData;
import io.github.garrovex.classes.Proficiency;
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
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.damage.DamageType;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Transformation;
import org.bukkit.util.Vector;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Broskills extends Pak{
	
    /**
     * Tracks which follow-up chain windows are open for each player. Base skills open a window,
     * and the try* methods check it, consume it and open the next link.
     */
    private final BroilerFollowUpRegistry followUps = new BroilerFollowUpRegistry();
	/**
	 * Cooldown maps passed to SkillBuilder through hm(), one for each base or ultimate skill, so
	 * each skill keeps an independent cooldown.
	 */
	private final HashMap<String, Long> seismicCooldown = new HashMap<>();
	private final HashMap<String, Long> shockwaveCooldown = new HashMap<>();
	private final HashMap<String, Long> spikeCooldown = new HashMap<>();
	private final HashMap<String, Long> fissureCooldown = new HashMap<>();
	private final HashMap<String, Long> dustCooldown = new HashMap<>();
	private final HashMap<String, Long> armorCrackCooldown = new HashMap<>();
	private final HashMap<String, Long> bedrockBarrageCd = new HashMap<>();
	private final HashMap<String, Long> faultlineCd = new HashMap<>();
	
	/**
	 * Challenge state keyed by player UUID. In the shown code it is only emptied by
	 * clearChallenge, which also cancels the stored task id.
	 */
	private final HashMap<UUID, LivingEntity> challenged = new HashMap<>();
	private final HashMap<UUID, Integer> challengedTasks = new HashMap<>();
	/**
	 * Per-owner sets of spawned entity ids and scheduled task ids. trackEntity and trackTask add
	 * to them, the untrack helpers prune empty sets, and clearRuntime uses them to remove or
	 * cancel everything a player left running.
	 */
	private final Map<UUID, Set<UUID>> temporaryEntities = new HashMap<>();
	private final Map<UUID, Set<Integer>> temporaryTasks = new HashMap<>();
	/**
	 * Maps a projectile id to its payload. A Shock Echo rock stores its owner and Shockwave level;
	 * a Ripple Return rock also stores its last position. Each explode method removes the entry
	 * before doing anything, which makes it act at most once per projectile.
	 */
	private final Map<UUID, RockPayload> rockPayloads = new HashMap<>();
	private final Map<UUID, GiantRockPayload> giantRockPayloads = new HashMap<>();
	/**
	 * Ground points of each owner's active Earth Spike walls, read by touchesEarthWall for the
	 * Armor Crack wall slam. Each raise adds five points and removes them again after 100 ticks.
	 */
	private final Map<UUID, Set<Location>> earthWalls = new HashMap<>();
	/**
	 * Centre of the player's last Dust Burst. Dust Wave uses it so its waves land where the burst
	 * happened; the entry stays until clearRuntime removes it.
	 */
	private final Map<UUID, Location> dustBurstAnchors = new HashMap<>();
	
	/**
	 * Absolute path of the server's working directory; both data files are read from
	 * plugins/RPGskills beneath it.
	 */
	private final String path = new File("").getAbsolutePath();
	/**
	 * Class map reloaded from ClassData on enable, on join and on class menu clicks; isBroiler
	 * itself reads ClassData.pc.
	 */
	private HashMap<UUID, Integer> playerclass;
	/**
	 * Per-player skill levels, one map per skill. Every reload replaces the whole object, so
	 * handlers read whichever copy was loaded last.
	 */
	private BroSkillsData wsd = new BroSkillsData(BroSkillsData.loadData(path+"/plugins/RPGskills/BroSkillsData.data"));
	
	/**
	 * Immutable record attached to each Shock Echo snowball. The impact, whether it comes from a
	 * hit event or the timed fallback, uses it to find who threw the rock and at which level.
	 */
	private static final class RockPayload {
		private final UUID owner;
		private final int level;
		
		private RockPayload(UUID owner, int level) {
			this.owner = owner;
			this.level = level;
		}
	}
	
	/**
	 * Record for a Ripple Return falling block. The watcher updates previous every tick so it can
	 * tell when the rock has stopped moving.
	 */
	private static final class GiantRockPayload {
		private final UUID owner;
		private final int level;
		private Location previous;
		
		private GiantRockPayload(UUID owner, int level, Location previous) {
			this.owner = owner;
			this.level = level;
			this.previous = previous;
		}
	}
	
	/**
	 * Single shared instance, created when the class loads; its field initialisers read the skill
	 * data file at that moment.
	 */
	private static final Broskills instance = new Broskills();
	public static Broskills getInstance() {
		return instance;
	}
	/**
	 * Replaces the level table with a fresh read of the data file; called from the plugin enable
	 * handler.
	 */
	public void reloadSkillData() {
		wsd = new BroSkillsData(BroSkillsData.loadData(path+"/plugins/RPGskills/BroSkillsData.data"));
	}
	
	   /**
	    * Runs on every plugin enable event, not only this plugin's, and reloads the class map and
	    * skill levels each time.
	    */
	   @Override
	    @EventHandler
	    public void er(PluginEnableEvent ev)
	    {
	        playerclass = new ClassData(ClassData.loadData(path+"/plugins/RPGskills/ClassData.data")).playerclass;
	        reloadSkillData();
	    }
		/**
		 * Reacts to clicks in menus identified by their colour-stripped, case-insensitive title. A
		 * click in the class menu clears the clicker's running skill state before reloading the
		 * class map, so effects from the old class cannot outlive a switch. A click in the skill
		 * menu reloads the skill levels.
		 */
		@Override
		@EventHandler
		public void classinv(InventoryClickEvent e) {
		    if (ChatColor.stripColor(e.getView().getTitle()).equalsIgnoreCase("Classes")) {
		    	Player p = (Player) e.getWhoClicked();
		    	clearRuntime(p);
		        playerclass = new ClassData(ClassData.loadData(path+"/plugins/RPGskills/ClassData.data")).playerclass;
		    }
		    if (ChatColor.stripColor(e.getView().getTitle()).equalsIgnoreCase("Broskills")) {
		    	wsd = new BroSkillsData(BroSkillsData.loadData(path+"/plugins/RPGskills/BroSkillsData.data"));
		    }
		}
	    /**
	     * Reloads both data files whenever any player joins.
	     */
	    @Override
	    @EventHandler
	    public void nepreventer(PlayerJoinEvent ev)
	    {
	        playerclass = new ClassData(ClassData.loadData(path+"/plugins/RPGskills/ClassData.data")).playerclass;
		    wsd = new BroSkillsData(BroSkillsData.loadData(path+"/plugins/RPGskills/BroSkillsData.data"));
	    }
	    /**
	     * Cancels the leaving player's tasks and removes the entities they spawned.
	     */
	    @Override
	    @EventHandler
	    public void nepreventer(PlayerQuitEvent ev) {
	    	clearRuntime(ev.getPlayer());
	    }
	    
	    /**
	     * Class id 25 marks this class; a player missing from the map gets -1 and fails the check.
	     */
	    private boolean isBroiler(Player p) {
	    	return ClassData.pc.getOrDefault(p.getUniqueId(), -1) == 25;
	    }
	    /**
	     * Accepts a mace either in the main hand or as the weapon CombatMode has stored for the
	     * player, matching any material whose name contains MACE.
	     */
	    private boolean hasMace(Player p) {
	    	if(p.getInventory().getItemInMainHand().getType().name().contains("MACE")) {
	    		return true;
	    	}
	    	ItemStack stored = CombatMode.getInstance().getStoredCombatWeapon(p);
	    	return stored != null && stored.getType().name().contains("MACE");
	    }
	    
	    /**
	     * Two players count as allies only when both have a party and the two party objects are
	     * equal; a non-player entity is never an ally.
	     */
	    private boolean isParty(Player p, Entity e) {
	    	if(!(e instanceof Player)) {
	    		return false;
	    	}
	    	return Party.hasParty(p) && Party.hasParty((Player)e)
	    			&& Party.getParty(p).equals(Party.getParty((Player)e));
	    }
	    /**
	     * Collects targets with an axis-aligned box query whose half-size is radius on every axis,
	     * so the corners reach further than radius. It skips the caster, non-living entities,
	     * party members, and anything tagged fake or portal; every helper entity spawned here is
	     * tagged fake. It returns a new set, so callers may iterate it while dealing damage.
	     */
	    private HashSet<LivingEntity> nearbyEnemies(Player p, Location center, double radius){
	    	HashSet<LivingEntity> targets = new HashSet<>();
	    	for (Entity e : center.getWorld().getNearbyEntities(center, radius, radius, radius)) {
	    		if(e != p && e instanceof LivingEntity
	    				&& !e.hasMetadata("fake") && !e.hasMetadata("portal")
	    				&& !isParty(p, e)) {
	    			targets.add((LivingEntity) e);
	    		}
	    	}
	    	return targets;
	    }
	    
	    /**
	     * Records an entity under its owner so clearRuntime can remove it; code that removes the
	     * entity earlier calls untrackEntity.
	     */
	    private void trackEntity(Player owner, Entity entity) {
	    	temporaryEntities.computeIfAbsent(owner.getUniqueId(), k -> new HashSet<>())
	    			.add(entity.getUniqueId());
	    }
	    /**
	     * Drops the owner's set once it is empty, so the map does not fill up with empty sets.
	     */
	    private void untrackEntity(UUID owner, UUID entity) {
	    	Set<UUID> entities = temporaryEntities.get(owner);
	    	if(entities != null) {
	    		entities.remove(entity);
	    		if(entities.isEmpty()) temporaryEntities.remove(owner);
	    	}
	    }
	    private void trackTask(Player owner, int taskId) {
	    	temporaryTasks.computeIfAbsent(owner.getUniqueId(), k -> new HashSet<>())
	    			.add(taskId);
	    }
	    private void untrackTask(UUID owner, int taskId) {
	    	Set<Integer> tasks = temporaryTasks.get(owner);
	    	if(tasks != null) {
	    		tasks.remove(taskId);
	    		if(tasks.isEmpty()) temporaryTasks.remove(owner);
	    	}
	    }
	    /**
	     * Lets a repeating task stop itself: the id is forgotten first, then the runnable is
	     * cancelled.
	     */
	    private void finishTask(UUID owner, int taskId, BukkitRunnable runnable) {
	    	untrackTask(owner, taskId);
	    	runnable.cancel();
	    }
	    /**
	     * Schedules a one-shot task and records it for clearRuntime. The id is held in a
	     * one-element array because the lambda must refer to an id that exists only after
	     * scheduling returns. The task removes its own id before running its body, so a finished
	     * task leaves nothing in the set.
	     */
	    private int later(Player owner, Runnable runnable, long delay) {
	    	int[] taskId = new int[1];
	    	taskId[0] = Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(),
	    			() -> {
	    				untrackTask(owner.getUniqueId(), taskId[0]);
	    				runnable.run();
	    			}, delay);
	    	trackTask(owner, taskId[0]);
	    	return taskId[0];
	    }
	    /**
	     * Tears down everything a player has running: the challenge task, all follow-up windows,
	     * every task recorded through trackTask or later, and every tracked entity along with any
	     * rock payload keyed by it. The loops iterate over copies, so they are independent of the
	     * sets being changed.
	     */
	    private void clearRuntime(Player p) {
	    	UUID owner = p.getUniqueId();
	    	clearChallenge(p);
	    	followUps.clearAll(p);
	    	for(Integer task : new HashSet<>(temporaryTasks.getOrDefault(owner, new HashSet<>()))) {
	    		Bukkit.getScheduler().cancelTask(task);
	    	}
	    	temporaryTasks.remove(owner);
	    	for(UUID entityId : new HashSet<>(temporaryEntities.getOrDefault(owner, new HashSet<>()))) {
	    		Entity entity = Bukkit.getEntity(entityId);
	    		if(entity != null) entity.remove();
	    		// Dropping the payloads means no later lookup by this id can deal damage.
	    		rockPayloads.remove(entityId);
	    		giantRockPayloads.remove(entityId);
	    	}
	    	temporaryEntities.remove(owner);
	    	earthWalls.remove(owner);
	    	dustBurstAnchors.remove(owner);
	    }
	    
	    /**
	     * Treats a position as blocked when the block there or the block above it is solid,
	     * meaning a two-block-tall body would not fit.
	     */
	    private boolean isBlocked(Location location) {
	    	return location.getBlock().getType().isSolid()
	    			|| location.clone().add(0, 1, 0).getBlock().getType().isSolid();
	    }
	    /**
	     * True when the location lies within 0.85 blocks (compared squared, 0.7225) of any wall
	     * ground point in the same world. It checks the walls of every owner, so one player's wall
	     * can stop another player's push.
	     */
	    private boolean touchesEarthWall(Location location) {
	    	for(Set<Location> wall : earthWalls.values()) {
	    		for(Location point : wall) {
	    			if(point.getWorld() == location.getWorld()
	    					&& point.distanceSquared(location) <= 0.85 * 0.85
	    					&& Math.abs(point.getY() - location.getY()) <= 1.8) {
	    				return true;
	    			}
	    		}
	    	}
	    	return false;
	    }
	    /**
	     * Returns the horizontal look direction at unit length. Looking straight up or down leaves
	     * a near-zero vector, so +Z is used instead of normalising zero.
	     */
	    private Vector flatDirection(Player p) {
	    	Vector direction = p.getEyeLocation().getDirection().clone().setY(0);
	    	return direction.lengthSquared() < 0.0001 ? new Vector(0, 0, 1) : direction.normalize();
	    }
	    /**
	     * Shared area hit used by many skills. It spawns dirt and crit particles and plays a sound
	     * to the caster only. Then, for each enemy from nearbyEnemies, it calls atk0 with base and
	     * bonus, applies a Holding lock for holdTicks, and replaces the velocity with a small
	     * upward 0.15.
	     */
	    private void quake(Player p, Location center, double radius, double base, double bonus,
	    		long holdTicks) {
	    	center.getWorld().spawnParticle(Particle.BLOCK, center, 240, radius, 0.3, radius,
	    			0, getBd(Material.DIRT));
	    	center.getWorld().spawnParticle(Particle.CRIT, center, 60, radius, 0.7, radius);
	    	p.playSound(center, Sound.ITEM_MACE_SMASH_GROUND_HEAVY, 0.42f, 0.4f);
	    	nearbyEnemies(p, center, radius).forEach(le -> {
	    		atk0(base, bonus, p, le);
	    		Holding.holding(p, le, holdTicks);
	    		le.setVelocity(new Vector(0, 0.15, 0));
	    	});
	    }
	    /**
	     * Follow-up window length in milliseconds: 4000 at proficiency 2 or higher, otherwise
	     * 3500.
	     */
	    private long comboFollowMs(Player p){
	    	return Proficiency.getpro(p) >= 2 ? 4000L : 3500L;
	    }
	    /**
	     * Adds blindness with amplifier 0 and no particles; a null or invalid target, or a
	     * non-positive duration, is ignored.
	     */
	    private void applyDustBlind(LivingEntity target, int ticks){
	    	if(target == null || !target.isValid() || ticks <= 0) return;
	    	target.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, ticks, 0, false, false));
	    }
	    /**
	     * Spawns a sand-block display that does not fall and is not saved with the chunk.
	     * Translating by minus half the scale on x and z centres the scaled block on the spawn
	     * point; at scale 1.35 the shift is -0.675. Returns null when the location has no world.
	     */
	    private BlockDisplay spawnSandDisplay(Player owner, Location at, float scale){
	    	if(at == null || at.getWorld() == null) return null;
	    	BlockDisplay display = at.getWorld().spawn(at, BlockDisplay.class);
	    	display.setBlock(Material.SAND.createBlockData());
	    	display.setGravity(false);
	    	display.setPersistent(false);
	    	display.setMetadata("fake", new FixedMetadataValue(RMain.getInstance(), true));
	    	display.setTransformation(new Transformation(
	    			new Vector3f(-scale * 0.5f, 0f, -scale * 0.5f),
	    			new Quaternionf(),
	    			new Vector3f(scale, scale, scale),
	    			new Quaternionf()
	    	));
	    	trackEntity(owner, display);
	    	return display;
	    }
	    /**
	     * Four particle layers for the Dust Burst explosion. The vertical spread is a fraction of
	     * the horizontal spread, so the cloud is flat; with spread 3.1 the block particles spread
	     * about 1.4 vertically.
	     */
	    private void playSandBurstParticles(Location center, double spread){
	    	if(center == null || center.getWorld() == null) return;
	    	center.getWorld().spawnParticle(Particle.BLOCK, center, 140, spread, spread * 0.45, spread, 0.18,
	    			getBd(Material.SAND));
	    	center.getWorld().spawnParticle(Particle.FALLING_DUST, center, 90, spread, spread * 0.4, spread, 0.02,
	    			getBd(Material.SAND));
	    	center.getWorld().spawnParticle(Particle.CLOUD, center, 40, spread * 0.7, 0.35, spread * 0.7, 0.04);
	    	center.getWorld().spawnParticle(Particle.ASH, center, 60, spread, 0.5, spread, 0.01);
	    }
	    /**
	     * Draws a sphere of sand particles that grows from minR to maxR over steps stages, two
	     * ticks apart. Stage s has radius minR + (maxR - minR)(s+1)/steps, so from 0.45 to 2.2 in
	     * 7 steps the first ring is 0.7 and the last is exactly 2.2 at tick 12. Each ring has 18 +
	     * 10 × radius points (40 at radius 2.2), drawn at pitches of -50, 0 and 50 degrees, with
	     * height squashed to 65% and raised 0.35. These tasks go straight to the scheduler, not
	     * through later.
	     */
	    private void playExpandingSandSphere(Location center, double minR, double maxR, int steps){
	    	if(center == null || center.getWorld() == null || steps <= 0) return;
	    	for(int s = 0; s < steps; s++){
	    		double radius = minR + (maxR - minR) * ((s + 1) / (double) steps);
	    		int delay = s * 2;
	    		Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), () -> {
	    			int points = 18 + (int)(radius * 10);
	    			for(int i = 0; i < points; i++){
	    				double yaw = Math.toRadians(i * (360.0 / points));
	    				for(int layer = 0; layer < 3; layer++){
	    					double pitch = Math.toRadians(-50 + layer * 50);
	    					double x = Math.cos(pitch) * Math.cos(yaw) * radius;
	    					double y = Math.sin(pitch) * radius * 0.65 + 0.35;
	    					double z = Math.cos(pitch) * Math.sin(yaw) * radius;
	    					Location pt = center.clone().add(x, y, z);
	    					pt.getWorld().spawnParticle(Particle.FALLING_DUST, pt, 1, 0.02, 0.02, 0.02, 0,
	    							getBd(Material.SAND));
	    					if(i % 3 == 0){
	    						pt.getWorld().spawnParticle(Particle.BLOCK, pt, 1, 0.02, 0.02, 0.02, 0,
	    								getBd(Material.SAND));
	    					}
	    				}
	    			}
	    		}, delay);
	    	}
	    }
	    /**
	     * An invisible non-marker stand that keeps gravity, so it falls with the velocity it is given.
	     * The scale is never below 1.2. The attribute is null-checked because the entity may not
	     * have it.
	     */
	    private ArmorStand spawnGiantRockStand(Player owner, Location loc, Material helmet, double scale) {
	    	// Invulnerable, silent and non-collidable, so the falling rock takes no hits and
	    	// pushes nothing; what players see is the helmet block.
	    	ArmorStand as = (ArmorStand) loc.getWorld().spawnEntity(loc, EntityType.ARMOR_STAND);
	    	as.setMarker(false);
	    	as.setInvisible(true);
	    	as.setGravity(true);
	    	as.setPersistent(false);
	    	as.setInvulnerable(true);
	    	as.setBasePlate(false);
	    	as.setArms(false);
	    	as.setCollidable(false);
	    	as.setSilent(true);
	    	as.setCanPickupItems(false);
	    	as.getEquipment().setHelmet(new ItemStack(helmet));
	    	as.setMetadata("fake", new FixedMetadataValue(RMain.getInstance(), true));
	    	if(as.getAttribute(Attribute.SCALE) != null) {
	    		as.getAttribute(Attribute.SCALE).setBaseValue(Math.max(1.2, scale));
	    	}
	    	trackEntity(owner, as);
	    	return as;
	    }
	    /** Fixed-shape "hill" (15 displays) for the Faultline Finisher rise. */
	    private static final double[][] FAULT_HILL_OFFSETS = new double[][]{
	    	{0.0, 0.0, 0.0},
	    	{1.1, 0.0, 0.0}, {-1.1, 0.0, 0.0}, {0.0, 0.0, 1.1}, {0.0, 0.0, -1.1},
	    	{0.75, 0.0, 0.75}, {-0.75, 0.0, 0.75}, {0.75, 0.0, -0.75}, {-0.75, 0.0, -0.75},
	    	{0.0, 0.9, 0.0}, {0.55, 0.7, 0.0}, {-0.55, 0.7, 0.0}, {0.0, 0.7, 0.55}, {0.0, 0.7, -0.55},
	    	{0.0, 1.6, 0.0}
	    };
	    /**
	     * Spawns one block display per offset, 2.4 blocks below base, so the hill starts buried
	     * and the finisher raises it. Materials cycle through four stones by index. Indices 0, 9
	     * and 14, the centre column at heights 0, 0.9 and 1.6, use the larger 1.15 scale; the rest
	     * use 0.85. The list order matches FAULT_HILL_OFFSETS, which the finisher relies on when
	     * moving each display.
	     */
	    private List<BlockDisplay> spawnFaultHill(Player owner, Location base) {
	    	List<BlockDisplay> hill = new ArrayList<>();
	    	Material[] mats = new Material[]{Material.DEEPSLATE, Material.TUFF,
	    			Material.COBBLESTONE, Material.STONE};
	    	for(int i = 0; i < FAULT_HILL_OFFSETS.length; i++) {
	    		double[] o = FAULT_HILL_OFFSETS[i];
	    		Location at = base.clone().add(o[0], -2.4 + o[1], o[2]);
	    		BlockDisplay display = at.getWorld().spawn(at, BlockDisplay.class);
	    		display.setBlock(mats[i % mats.length].createBlockData());
	    		display.setGravity(false);
	    		display.setPersistent(false);
	    		display.setMetadata("fake", new FixedMetadataValue(RMain.getInstance(), true));
	    		float s = (i == 0 || i == 9 || i == 14) ? 1.15f : 0.85f;
	    		display.setTransformation(new Transformation(
	    				new Vector3f(-s * 0.5f, 0f, -s * 0.5f),
	    				new Quaternionf(),
	    				new Vector3f(s, s, s),
	    				new Quaternionf()));
	    		trackEntity(owner, display);
	    		hill.add(display);
	    	}
	    	return hill;
	    }
	    /**
	     * Plays the break effect at tip when tip has a world. It then removes and untracks every
	     * display that is still valid and empties the list, so a second call finds no displays to
	     * remove.
	     */
	    private void collapseFaultHill(Player owner, List<BlockDisplay> hill, Location tip) {
	    	if(tip != null && tip.getWorld() != null) {
	    		tip.getWorld().spawnParticle(Particle.BLOCK, tip, 220, 1.8, 1.2, 1.8, 0.15,
	    				getBd(Material.DEEPSLATE));
	    		tip.getWorld().spawnParticle(Particle.CLOUD, tip, 50, 1.4, 0.8, 1.4, 0.05);
	    		tip.getWorld().playSound(tip, Sound.BLOCK_DEEPSLATE_BREAK, 0.42f, 0.45f);
	    		tip.getWorld().playSound(tip, Sound.ENTITY_GENERIC_EXPLODE, 0.23f, 0.7f);
	    	}
	    	if(hill == null) return;
	    	for(BlockDisplay display : hill) {
	    		if(display != null && display.isValid()) {
	    			display.remove();
	    			untrackEntity(owner.getUniqueId(), display.getUniqueId());
	    		}
	    	}
	    	hill.clear();
	    }
	    /**
	     * Forgets the challenged entity and cancels its scheduled task, if one was stored.
	     */
	    private void clearChallenge(Player p) {
	    	UUID id = p.getUniqueId();
	    	challenged.remove(id);
	    	if(challengedTasks.containsKey(id)) {
	    		Bukkit.getScheduler().cancelTask(challengedTasks.remove(id));
	    	}
	    }
	    
	    /** Crouch follow-up — Seismic Slam aftershock forward. */
	    private boolean trySeismicAftershock(PlayerSwapHandItemsEvent ev){
	    	// First link of the Seismic chain. It needs sneaking, proficiency 1, a Seismic Slam
	    	// level and an open SEISMIC_AFTERSHOCK window. Returning false lets SeismicSlam fall
	    	// through to the base skill, so every check must come before setCancelled and consume.
	    	Player p = ev.getPlayer();
	    	if(!isBroiler(p) || !hasMace(p) || !p.isSneaking()) return false;
	    	if(Proficiency.getpro(p) < 1) return false;
	    	if(wsd.SeismicSlam.getOrDefault(p.getUniqueId(), 0) < 1) return false;
	    	if(!followUps.isAvailable(p, BroilerFollowUpRegistry.Chain.SEISMIC_AFTERSHOCK)) return false;
	    	ev.setCancelled(true);
	    	followUps.consume(p, BroilerFollowUpRegistry.Chain.SEISMIC_AFTERSHOCK);
	    	int ssLv = wsd.SeismicSlam.getOrDefault(p.getUniqueId(), 0);
	    	// Same flattening as flatDirection: the horizontal look direction, falling back to +Z.
	    	Vector dir = p.getEyeLocation().getDirection().clone();
	    	dir.setY(0);
	    	if(dir.lengthSquared() < 0.0001) dir = new Vector(0, 0, 1);
	    	else dir.normalize();
	    	Location eye = p.getEyeLocation();
	    	// Steps of 1.05 starting at 1.1 and capped at 4.2 give three quakes, at about 1.1,
	    	// 2.15 and 3.2 blocks in front of the eyes, each lowered 0.65 toward the ground. The
	    	// next step, 4.25, is past the cap.
	    	for(double t = 1.1; t <= 4.2; t += 1.05){
	    		Location hit = eye.clone().add(dir.clone().multiply(t)).add(0, -0.65, 0);
	    		quake(p, hit, 2.2,
	    				BroilerSkillCoefficients.seismicAftershockBase(),
	    				BroilerSkillCoefficients.seismicAftershockBonus(ssLv), 35L);
	    	}
	    	p.playSound(p.getLocation(), Sound.ENTITY_IRON_GOLEM_ATTACK, 0.36f, 0.55f);
	    	// At proficiency 2 the Chasm Drive window opens immediately, so the next sneaking left
	    	// click can continue the chain.
	    	if(Proficiency.getpro(p) >= 2){
	    		followUps.openFor(p, BroilerFollowUpRegistry.Chain.CHASM_DRIVE, comboFollowMs(p));
	    	}
	    	return true;
	    }
	    /**
	     * Handles a sneaking hand-swap. The aftershock gets the first chance; otherwise the base
	     * slam runs if the player has at least one level. The swap is cancelled so the items stay
	     * in their hands.
	     */
	    @EventHandler
	    public void SeismicSlam(PlayerSwapHandItemsEvent ev) {
	    	if(trySeismicAftershock(ev)) return;
	    	Player p = ev.getPlayer();
	    	if(isBroiler(p) && hasMace(p) && p.isSneaking()
	    			&& wsd.SeismicSlam.getOrDefault(p.getUniqueId(), 0) >= 1) {
	    		ev.setCancelled(true);
		    	// The cooldown shrinks with luck and the player's ncd factor. With luck 256 and
		    	// ncd 1.0 it is 7 × (1 - 256/1024) = 5.25 seconds; luck 1024 would bring it to
		    	// zero.
		    	double sec = 7 * (1 - p.getAttribute(Attribute.LUCK).getValue() / 1024.0)
						* Obtained.ncd.getOrDefault(p.getUniqueId(), 1.0);
		    	new SkillBuilder().player(p).cooldown(sec).kname("지진강타").ename("SeismicSlam").slot(0).hm(seismicCooldown)
				.skillUse(() -> {
			    	// The quake centres on the block gettargetblock returns within 4, raised 0.2.
			    	// Afterwards the aftershock window is opened at proficiency 1.
			    	Location center = gettargetblock(p, 4).clone().add(0, 0.2, 0);
			    	quake(p, center, 4.0,
			    			BroilerSkillCoefficients.seismicSlamBase(),
			    			BroilerSkillCoefficients.seismicSlamBonus(
			    					wsd.SeismicSlam.getOrDefault(p.getUniqueId(), 0)),
			    			45L);
			    	if(Proficiency.getpro(p) >= 1){
			    		followUps.openForDelayed(p, BroilerFollowUpRegistry.Chain.SEISMIC_AFTERSHOCK, comboFollowMs(p));
			    	}
		    	}).execute();
		    	return;
	    	}
	    	
	    }
	    
	    /** Crouch left-click follow-up after the Seismic Slam aftershock. */
	    private boolean tryChasmDrive(PlayerInteractEvent ev){
	    	// Second Seismic link, on a sneaking left click. It also backs off while the CAREFUL
	    	// cooldown set by Armor Crack is active, and passInteractGate must agree before the
	    	// window is consumed.
	    	Player p = ev.getPlayer();
	    	if(!isBroiler(p) || !hasMace(p) || !p.isSneaking()) return false;
	    	if(Proficiency.getpro(p) < 2) return false;
	    	if(wsd.SeismicSlam.getOrDefault(p.getUniqueId(), 0) < 1) return false;
	    	if(ev.getAction() != Action.LEFT_CLICK_AIR && ev.getAction() != Action.LEFT_CLICK_BLOCK) return false;
	    	if(p.hasCooldown(CAREFUL)) return false;
	    	if(!followUps.isAvailable(p, BroilerFollowUpRegistry.Chain.CHASM_DRIVE)) return false;
	    	if(!followUps.passInteractGate(p)) return false;
	    	ev.setCancelled(true);
	    	followUps.consume(p, BroilerFollowUpRegistry.Chain.CHASM_DRIVE);
	    	int ssLv = wsd.SeismicSlam.getOrDefault(p.getUniqueId(), 0);
	    	Vector dirRaw = p.getEyeLocation().getDirection().clone();
	    	dirRaw.setY(0);
	    	Vector dirNorm = dirRaw.lengthSquared() < 0.0001 ? new Vector(0, 0, 1) : dirRaw.normalize();
	    	// Seven quakes march forward one block apart from the caster's feet, one every three
	    	// ticks (ticks 3 to 21). Each also slows enemies within 2.6 at amplifier 1 for 35
	    	// ticks. The positions are fixed at cast time, so moving afterwards does not bend the
	    	// line.
	    	Location start = p.getLocation().clone().add(0, 0.05, 0);
	    	for(int step = 1; step <= 7; step++){
	    		final int s = step;
	    		Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), () -> {
	    			Location c = start.clone().add(dirNorm.clone().multiply(s));
	    			quake(p, c, 2.4,
	    					BroilerSkillCoefficients.chasmDriveBase(),
	    					BroilerSkillCoefficients.chasmDriveBonus(ssLv), 40L);
	    			for(LivingEntity le : nearbyEnemies(p, c, 2.6)){
	    				le.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 35, 1, false, false, true));
	    			}
	    		}, step * 3L);
	    	}
	    	p.playSound(p.getLocation(), Sound.ENTITY_WARDEN_SONIC_CHARGE, 0.15f, 0.8f);
	    	return true;
	    }
	    
	    /**chasm drive*/
		@EventHandler(priority = EventPriority.LOW)
		public void ChasmDrive(PlayerInteractEvent ev) {
			if(ev.getHand() != EquipmentSlot.HAND) return;
			if(tryChasmDrive(ev)) return;
		}
	    	
	    /** Swap follow-up — hurls a giant deepslate rock after Shock Echo. */
	    private boolean tryRippleReturn(PlayerSwapHandItemsEvent ev){
	    	// Second Shockwave link, on a standing hand-swap. Shock Echo opens this window 15
	    	// ticks into its volley at proficiency 2.
	    	Player p = ev.getPlayer();
	    	if(!isBroiler(p) || !hasMace(p) || p.isSneaking()) return false;
	    	if(Proficiency.getpro(p) < 2) return false;
	    	if(wsd.Shockwave.getOrDefault(p.getUniqueId(), 0) < 1) return false;
	    	if(!followUps.isAvailable(p, BroilerFollowUpRegistry.Chain.RIPPLE_RETURN)) return false;
	    	ev.setCancelled(true);
	    	followUps.consume(p, BroilerFollowUpRegistry.Chain.RIPPLE_RETURN);
	    	int swLv = wsd.Shockwave.getOrDefault(p.getUniqueId(), 0);
	    	// The rock starts 1.1 blocks in front of the eyes, measured horizontally, and flies
	    	// along the full look direction at 1.15 with 0.35 added upward. Its own entity damage
	    	// and item drop are disabled; damage comes from explodeGiantRock.
	    	Location origin = p.getEyeLocation().clone().add(flatDirection(p).multiply(1.1));
	    	FallingBlock rock = origin.getWorld().spawnFallingBlock(origin, Material.DEEPSLATE.createBlockData());
	    	rock.setDropItem(false);
	    	rock.setHurtEntities(false);
	    	rock.setVelocity(p.getEyeLocation().getDirection().normalize().multiply(1.15)
	    			.add(new Vector(0, 0.35, 0)));
	    	// Tagged fake so nearbyEnemies never targets it, and tracked for cleanup. Its
	    	// payload's starting position seeds the stall check in watchGiantRock.
	    	rock.setMetadata("fake", new FixedMetadataValue(RMain.getInstance(), true));
	    	trackEntity(p, rock);
	    	giantRockPayloads.put(rock.getUniqueId(),
	    			new GiantRockPayload(p.getUniqueId(), swLv, origin));
	    	watchGiantRock(p, rock);
	    	// Hops the caster upward: vertical speed becomes the larger of 0.72 and the current
	    	// speed plus 0.72. Rising at 0.2 gives 0.92; falling at -0.5 gives 0.72.
	    	p.setVelocity(p.getVelocity().setY(Math.max(0.72, p.getVelocity().getY() + 0.72)));
	    	p.playSound(p.getLocation(), Sound.ENTITY_RAVAGER_ATTACK, 0.21f, 0.65f);
	    	return true;
	    }
	    
	    /** Swap chain — throws a volley of rocks forward. */
	    private boolean tryShockEcho(PlayerSwapHandItemsEvent ev){
	    	// First Shockwave link: six rocks, one per stone type, thrown three ticks apart. Each
	    	// shot uses the caster's eyes and aim at the moment it fires, so turning during the
	    	// volley spreads the shots.
	    	Player p = ev.getPlayer();
	    	if(!isBroiler(p) || !hasMace(p) || p.isSneaking()) return false;
	    	if(Proficiency.getpro(p) < 1) return false;
	    	if(wsd.Shockwave.getOrDefault(p.getUniqueId(), 0) < 1) return false;
	    	if(!followUps.isAvailable(p, BroilerFollowUpRegistry.Chain.SHOCK_ECHO)) return false;
	    	ev.setCancelled(true);
	    	followUps.consume(p, BroilerFollowUpRegistry.Chain.SHOCK_ECHO);
	    	int swLv = wsd.Shockwave.getOrDefault(p.getUniqueId(), 0);
	    	Material[] stones = new Material[]{Material.STONE, Material.COBBLESTONE, Material.DEEPSLATE,
	    			Material.TUFF, Material.ANDESITE, Material.BLACKSTONE};
	    	p.setVelocity(p.getVelocity().setY(Math.max(0.58, p.getVelocity().getY() + 0.58)));
	    	for(int i = 0; i < stones.length; i++){
	    		final int shot = i;
	    		later(p, () -> {
	    			if(!p.isOnline() || !isBroiler(p)) return;
	    			Location eye = p.getEyeLocation();
	    			Vector aim = eye.getDirection().normalize();
	    			// A throwaway arrow with speed 1.35 and spread 7 supplies a scattered launch
	    			// velocity. It is removed at once, and the snowball reuses that velocity.
	    			Arrow guide = p.getWorld().spawnArrow(eye, aim, 1.35f, 7.0f);
	    			guide.setShooter(p);
	    			guide.setMetadata("fake", new FixedMetadataValue(RMain.getInstance(), true));
	    			Vector throwVel = guide.getVelocity();
	    			guide.remove();
	    			Snowball rock = p.getWorld().spawn(eye, Snowball.class);
	    			rock.setShooter(p);
	    			rock.setItem(new ItemStack(stones[shot]));
	    			rock.setVelocity(throwVel);
	    			rock.setMetadata("fake", new FixedMetadataValue(RMain.getInstance(), true));
	    			trackEntity(p, rock);
	    			// The payload ties the snowball to its owner and level. If no hit event
	    			// arrives, the 70-tick fallback explodes the rock where it is. Whichever comes
	    			// first removes the payload, so the other does nothing.
	    			rockPayloads.put(rock.getUniqueId(), new RockPayload(p.getUniqueId(), swLv));
	    			later(p, () -> explodeRock(rock.getUniqueId(), rock.getLocation()), 70L);
	    			p.playSound(p.getLocation(), Sound.ENTITY_EGG_THROW, 0.29f, 0.55f + shot * 0.04f);
	    		}, shot * 3L);
	    	}
	    	// The Ripple Return window opens at tick 15, the same tick the sixth rock is scheduled
	    	// to be thrown.
	    	if(Proficiency.getpro(p) >= 2){
	    		later(p, () -> followUps.openFor(p, BroilerFollowUpRegistry.Chain.RIPPLE_RETURN,
	    				comboFollowMs(p)), 15L);
	    	}
	    	return true;
	    }
	    
	    /**
	     * Handles a standing hand-swap. Ripple Return is tried before Shock Echo because both use
	     * the same input; then the base Shockwave runs.
	     */
	    @EventHandler
	    public void Shockwave(PlayerSwapHandItemsEvent ev) {
	    	Player p = ev.getPlayer();
	    	if(tryRippleReturn(ev)) return;
	    	if(tryShockEcho(ev)) return;
	    	if(isBroiler(p) && hasMace(p) && !p.isSneaking()
	    			&& wsd.Shockwave.getOrDefault(p.getUniqueId(), 0) >= 1) {
	    		ev.setCancelled(true);
				// A flat 5-second cooldown scaled by ncd; unlike Seismic Slam, luck does not
				// shorten it.
				new SkillBuilder().player(p).cooldown(5 * Obtained.ncd.getOrDefault(p.getUniqueId(), 1.0))
				.kname("충격파").ename("Shockwave").slot(1).hm(shockwaveCooldown)
				.skillUse(() -> {
			    	Location center = p.getLocation().clone().add(0, 0.1, 0);
			    	center.getWorld().spawnParticle(Particle.BLOCK, center, 180, 3.2, 0.3, 3.2,
			    			0, getBd(Material.DEEPSLATE));
			    	nearbyEnemies(p, center, 3.5).forEach(le -> {
			    		atk1(BroilerSkillCoefficients.shockwaveDamage(), p, le);
			    		Holding.holding(p, le, 25L);
			    	});
			    	// After hitting everyone within 3.5, the caster is launched upward at no less
			    	// than 0.82.
			    	p.setVelocity(p.getVelocity().setY(Math.max(0.82, p.getVelocity().getY() + 0.82)));
			    	p.playSound(center, Sound.ENTITY_GENERIC_EXPLODE, 0.25f, 0.5f);
			    	if(Proficiency.getpro(p) >= 1){
			    		followUps.openForDelayed(p, BroilerFollowUpRegistry.Chain.SHOCK_ECHO, comboFollowMs(p));
			    	}
				}).execute();
				return;
	    	}
	    	
	    }
	    
	    @EventHandler
	    public void Shockwave(EntityDamageByEntityEvent d) {
	    	
	    }
	    
	    
	    /**
	     * Impact for one Shock Echo rock, reached from a projectile hit or from the timed
	     * fallback. Removing the payload first means each rock deals damage once. The projectile
	     * is removed even if its owner is offline, but no damage is dealt if the owner has left or
	     * the impact has no world.
	     */
	    private void explodeRock(UUID projectileId, Location impact) {
	    	RockPayload payload = rockPayloads.remove(projectileId);
	    	if(payload == null) return;
	    	untrackEntity(payload.owner, projectileId);
	    	Entity projectile = Bukkit.getEntity(projectileId);
	    	if(projectile != null) projectile.remove();
	    	Player owner = Bukkit.getPlayer(payload.owner);
	    	if(owner == null || !owner.isOnline() || impact.getWorld() == null) return;
	    	impact.getWorld().spawnParticle(Particle.BLOCK, impact, 95, 1.6, 0.8, 1.6,
	    			0.15, getBd(Material.DEEPSLATE));
	    	impact.getWorld().spawnParticle(Particle.CRIT, impact, 28, 1.2, 0.6, 1.2, 0.05);
	    	impact.getWorld().playSound(impact, Sound.BLOCK_STONE_BREAK, 0.34f, 0.7f);
	    	for(LivingEntity target : nearbyEnemies(owner, impact, 2.5)) {
	    		atk0(BroilerSkillCoefficients.shockEchoBase(),
	    				BroilerSkillCoefficients.shockEchoBonus(payload.level), owner, target);
	    		Holding.holding(owner, target, 24L);
	    	}
	    }

	    /**
	     * Polls a Ripple Return rock every tick until it bursts. It bursts when the rock is
	     * invalid or on the ground; when it has stalled, meaning it moved less than about 0.12
	     * blocks (0.015 squared) after three ticks; when it is within 1.15 of an enemy; when its
	     * position or next velocity step is blocked; or after 70 ticks. A missing payload means
	     * the rock was handled elsewhere, so the task just stops.
	     */
	    private void watchGiantRock(Player owner, FallingBlock rock) {
	    	int[] elapsed = new int[1];
	    	int[] taskId = new int[1];
	    	BukkitRunnable watcher = new BukkitRunnable() {
	    		@Override
	    		public void run() {
	    			GiantRockPayload payload = giantRockPayloads.get(rock.getUniqueId());
	    			if(payload == null) {
	    				finishTask(owner.getUniqueId(), taskId[0], this);
	    				return;
	    			}
	    			elapsed[0]++;
	    			Location current = rock.getLocation();
	    			boolean stopped = elapsed[0] > 3
	    					&& current.distanceSquared(payload.previous) < 0.015;
	    			boolean entityCollision = !nearbyEnemies(owner, current, 1.15).isEmpty();
	    			boolean nextBlock = isBlocked(current.clone().add(rock.getVelocity()));
	    			// Updated after the stall test, so each tick compares against the previous
	    			// tick's position.
	    			payload.previous = current.clone();
	    			if(!rock.isValid() || rock.isOnGround() || stopped
	    					|| entityCollision || isBlocked(current) || nextBlock
	    					|| elapsed[0] >= 70) {
	    				explodeGiantRock(rock.getUniqueId(), current);
	    				finishTask(owner.getUniqueId(), taskId[0], this);
	    			}
	    		}
	    	};
	    	taskId[0] = watcher.runTaskTimer(RMain.getInstance(), 1, 1).getTaskId();
	    	trackTask(owner, taskId[0]);
	    }

	    /**
	     * Burst for the giant rock, with a larger radius (3.8) and a longer hold (34 ticks) than a
	     * Shock Echo rock. As in explodeRock, taking the payload out first makes it act once.
	     */
	    private void explodeGiantRock(UUID rockId, Location impact) {
	    	GiantRockPayload payload = giantRockPayloads.remove(rockId);
	    	if(payload == null) return;
	    	untrackEntity(payload.owner, rockId);
	    	Entity rock = Bukkit.getEntity(rockId);
	    	if(rock != null) rock.remove();
	    	Player owner = Bukkit.getPlayer(payload.owner);
	    	if(owner == null || !owner.isOnline() || impact.getWorld() == null) return;
	    	impact.getWorld().spawnParticle(Particle.BLOCK, impact, 220, 2.8, 1.1, 2.8,
	    			0.2, getBd(Material.DEEPSLATE));
	    	impact.getWorld().playSound(impact, Sound.ENTITY_GENERIC_EXPLODE, 0.38f, 0.55f);
	    	for(LivingEntity target : nearbyEnemies(owner, impact, 3.8)) {
	    		atk0(BroilerSkillCoefficients.rippleReturnBase(),
	    				BroilerSkillCoefficients.rippleReturnBonus(payload.level), owner, target);
	    		Holding.holding(owner, target, 34L);
	    	}
	    }
	    
	    
	    
	    
	    /** Crouch follow-up — six quakes in a ring around the target point. */
	    private boolean tryEarthBond(PlayerInteractEvent ev){
	    	// Second Earth Spike link, on a sneaking right click once Earth Lock has opened the
	    	// window.
	    	Player p = ev.getPlayer();
	    	if(!isBroiler(p) || !hasMace(p) || !p.isSneaking()) return false;
	    	if(Proficiency.getpro(p) < 2) return false;
	    	if(wsd.EarthSpike.getOrDefault(p.getUniqueId(), 0) < 1) return false;
	    	if(ev.getAction() != Action.RIGHT_CLICK_AIR && ev.getAction() != Action.RIGHT_CLICK_BLOCK) return false;
	    	if(!followUps.isAvailable(p, BroilerFollowUpRegistry.Chain.EARTH_BOND)) return false;
	    	if(!followUps.passInteractGate(p)) return false;
	    	ev.setCancelled(true);
	    	followUps.consume(p, BroilerFollowUpRegistry.Chain.EARTH_BOND);
	    	int esLv = wsd.EarthSpike.getOrDefault(p.getUniqueId(), 0);
	    	Location hub = gettargetblock(p, 4).clone().add(0, 0.12, 0);
	    	// Six quakes of radius 1.9 sit on a ring of radius 2.1 around the target point, 60
	    	// degrees apart (i × π/3). An enemy standing where two quakes overlap can be struck by
	    	// both.
	    	for(int i = 0; i < 6; i++){
	    		double ang = i * Math.PI / 3.0;
	    		Vector off = new Vector(Math.cos(ang) * 2.1, 0, Math.sin(ang) * 2.1);
	    		Location c = hub.clone().add(off);
	    		quake(p, c, 1.9,
	    				BroilerSkillCoefficients.earthBondBase(),
	    				BroilerSkillCoefficients.earthBondBonus(esLv), 30L);
	    	}
	    	p.playSound(hub, Sound.BLOCK_POINTED_DRIPSTONE_LAND, 0.36f, 0.55f);
	    	return true;
	    }
	    /** Sneak-bonus follow-up — single spike after main EarthSpike. */
	    private boolean tryEarthLock(PlayerInteractEvent ev){
	    	// First Earth Spike link: a single burst of radius 2.8 at the block targeted within 5.
	    	// It holds enemies for 35 ticks, then opens Earth Bond at proficiency 2.
	    	Player p = ev.getPlayer();
	    	if(!isBroiler(p) || !hasMace(p) || !p.isSneaking()) return false;
	    	if(Proficiency.getpro(p) < 1) return false;
	    	if(wsd.EarthSpike.getOrDefault(p.getUniqueId(), 0) < 1) return false;
	    	if(ev.getAction() != Action.RIGHT_CLICK_AIR && ev.getAction() != Action.RIGHT_CLICK_BLOCK) return false;
	    	if(!followUps.isAvailable(p, BroilerFollowUpRegistry.Chain.EARTH_LOCK)) return false;
	    	if(!followUps.passInteractGate(p)) return false;
	    	ev.setCancelled(true);
	    	followUps.consume(p, BroilerFollowUpRegistry.Chain.EARTH_LOCK);
	    	int esLv = wsd.EarthSpike.getOrDefault(p.getUniqueId(), 0);
	    	Location center = gettargetblock(p, 5).clone().add(0, 0.1, 0);
	    	center.getWorld().spawnParticle(Particle.BLOCK, center, 180, 2.0, 0.8, 2.0, 0,
	    			getBd(Material.POINTED_DRIPSTONE));
	    	nearbyEnemies(p, center, 2.8).forEach(le -> {
	    		atk0(BroilerSkillCoefficients.earthLockBase(),
	    				BroilerSkillCoefficients.earthLockBonus(esLv), p, le);
	    		Holding.holding(p, le, 35L);
	    	});
	    	p.playSound(center, Sound.BLOCK_POINTED_DRIPSTONE_LAND, 0.36f, 0.55f);
	    	if(Proficiency.getpro(p) >= 2){
	    		followUps.openFor(p, BroilerFollowUpRegistry.Chain.EARTH_BOND, comboFollowMs(p));
	    	}
	    	return true;
	    }
	    /**
	     * Builds a five-column wall across the caster's facing. along is perpendicular to the flat
	     * look, and the columns sit at -1.8, -0.9, 0, 0.9 and 1.8 blocks along it. Each column
	     * base is lowered until the block beneath it is solid or the world floor is reached, and
	     * its ground point goes into earthWalls. Three displays per column rise from 2.2 below
	     * their final height in six one-tick steps. After 100 ticks the points and displays are
	     * removed.
	     */
	    private void raiseEarthWall(Player owner, Location center) {
	    	Vector along = flatDirection(owner).crossProduct(new Vector(0, 1, 0)).normalize();
	    	Set<Location> wall = earthWalls.computeIfAbsent(owner.getUniqueId(), k -> new HashSet<>());
	    	Set<Location> wallPoints = new HashSet<>();
	    	Set<UUID> displays = new HashSet<>();
	    	for(int column = -2; column <= 2; column++) {
	    		Location base = center.clone().add(along.clone().multiply(column * 0.9));
	    		while(!base.clone().add(0, -1, 0).getBlock().getType().isSolid()
	    				&& base.getY() > center.getWorld().getMinHeight()) {
	    			base.subtract(0, 1, 0);
	    		}
	    		wall.add(base.clone());
	    		wallPoints.add(base.clone());
	    		for(int height = 0; height < 3; height++) {
	    			Location finalLocation = base.clone().add(0, height, 0);
	    			Location spawn = finalLocation.clone().add(0, -2.2, 0);
	    			BlockDisplay display = center.getWorld()
	    					.spawn(spawn, BlockDisplay.class);
	    			display.setBlock((height == 2 ? Material.TUFF : Material.DEEPSLATE).createBlockData());
	    			display.setPersistent(false);
	    			display.setMetadata("fake", new FixedMetadataValue(RMain.getInstance(), true));
	    			trackEntity(owner, display);
	    			displays.add(display.getUniqueId());
	    			for(int tick = 1; tick <= 6; tick++) {
	    				final int riseTick = tick;
	    				later(owner, () -> {
	    					if(!display.isValid()) return;
	    					// At rise tick 3 the offset is -2.2 + 2.2 × 3/6 = -1.1; at tick 6 it
	    					// reaches 0, the final position.
	    					double y = -2.2 + 2.2 * riseTick / 6.0;
	    					display.teleport(finalLocation.clone().add(0, y, 0));
	    				}, tick);
	    			}
	    		}
	    	}
	    	// Removes only this wall's points, because the owner's set may still hold points from
	    	// another standing wall, and drops the set once it is empty.
	    	later(owner, () -> {
	    		Set<Location> activeWall = earthWalls.get(owner.getUniqueId());
	    		if(activeWall != null) {
	    			activeWall.removeAll(wallPoints);
	    			if(activeWall.isEmpty()) earthWalls.remove(owner.getUniqueId());
	    		}
	    		for(UUID displayId : displays) {
	    			Entity display = Bukkit.getEntity(displayId);
	    			if(display != null) display.remove();
	    			untrackEntity(owner.getUniqueId(), displayId);
	    		}
	    	}, 100);
	    }
	    /**
	     * Handles a sneaking right click: Earth Bond first, then Earth Lock, then the base Earth
	     * Spike. The base skill ignores every action other than a right click.
	     */
	    @EventHandler
	    public void EarthSpike(PlayerInteractEvent ev) {
	    	if(ev.getHand() != EquipmentSlot.HAND) return;
	    	if(tryEarthBond(ev)) return;
	    	if(tryEarthLock(ev)) return;
	    	Player p = ev.getPlayer();
	    	if(!isBroiler(p) || !hasMace(p) || !p.isSneaking()
	    			|| wsd.EarthSpike.getOrDefault(p.getUniqueId(), 0) < 1
	    			|| (ev.getAction() != Action.RIGHT_CLICK_AIR && ev.getAction() != Action.RIGHT_CLICK_BLOCK)) return;
	    	ev.setCancelled(true);
	    	new SkillBuilder().player(p).cooldown(8 * Obtained.ncd.getOrDefault(p.getUniqueId(), 1.0))
	    	.kname("대지솟기").ename("EarthSpike").slot(3).hm(spikeCooldown)
	    	.skillUse(() -> {
		    	// Raises the wall at the target within 6 blocks, then applies superholding for 50
		    	// ticks to everyone within 3.2 and opens Earth Lock at proficiency 1.
		    	Location center = gettargetblock(p, 6).clone().add(0, 0.1, 0);
		    	raiseEarthWall(p, center);
		    	center.getWorld().spawnParticle(Particle.BLOCK, center, 320, 2.6, 1.2, 2.6,
		    			0, getBd(Material.POINTED_DRIPSTONE));
		    	p.playSound(center, Sound.BLOCK_POINTED_DRIPSTONE_LAND, 0.42f, 0.4f);
		    	nearbyEnemies(p, center, 3.2).forEach(le -> {
		    		atk0(BroilerSkillCoefficients.earthSpikeBase(),
		    				BroilerSkillCoefficients.earthSpikeBonus(
		    						wsd.EarthSpike.getOrDefault(p.getUniqueId(), 0)),
		    				p, le);
		    		Holding.superholding(p, le, 50L);
		    	});
		    	if(Proficiency.getpro(p) >= 1){
		    		followUps.openForDelayed(p, BroilerFollowUpRegistry.Chain.EARTH_LOCK, comboFollowMs(p));
		    	}
	    	}).execute();
	    }

	    @EventHandler
	    public void EarthSpike(EntityDamageByEntityEvent d) {
	    	
	    }
	    
	    /** Left-click follow-up — Fissure radial explosions. */
	    private boolean tryStratumBloom(PlayerInteractEvent ev){
	    	// Second Fissure link, on a standing left click. Eight quakes sit on a 3.2-block ring
	    	// around the caster's feet, 45 degrees and three ticks apart (ticks 0 to 21). All are
	    	// placed relative to where the caster stood at cast time.
	    	Player p = ev.getPlayer();
	    	if(!isBroiler(p) || !hasMace(p) || p.isSneaking()) return false;
	    	if(Proficiency.getpro(p) < 2) return false;
	    	if(wsd.Fissure.getOrDefault(p.getUniqueId(), 0) < 1) return false;
	    	if(ev.getAction() != Action.LEFT_CLICK_AIR && ev.getAction() != Action.LEFT_CLICK_BLOCK) return false;
	    	if(p.hasCooldown(CAREFUL)) return false;
	    	if(!followUps.isAvailable(p, BroilerFollowUpRegistry.Chain.STRATUM_BLOOM)) return false;
	    	if(!followUps.passInteractGate(p)) return false;
	    	ev.setCancelled(true);
	    	followUps.consume(p, BroilerFollowUpRegistry.Chain.STRATUM_BLOOM);
	    	int fv = wsd.Fissure.getOrDefault(p.getUniqueId(), 0);
	    	Location o = p.getLocation().clone().add(0, 0.1, 0);
	    	for(int i = 0; i < 8; i++){
	    		double ang = i * Math.PI / 4.0;
	    		Vector off = new Vector(Math.cos(ang) * 3.2, 0, Math.sin(ang) * 3.2);
	    		Location c = o.clone().add(off);
	    		final int fi = i;
	    		Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), () -> {
	    			quake(p, c, 2.2,
	    					BroilerSkillCoefficients.stratumBloomBase(),
	    					BroilerSkillCoefficients.stratumBloomBonus(fv), 32L);
	    		}, fi * 3L);
	    	}
	    	p.playSound(o, Sound.BLOCK_MUD_BREAK, 0.42f, 0.45f);
	    	return true;
	    }
	    
	    /** Left-click follow-up — ground slam that grows with the descent height. */
	    private boolean tryFissureSpread(PlayerInteractEvent ev){
	    	// First Fissure link. In the air, it drives the caster down at 1.45 with horizontal
	    	// speed cut to a quarter, and a tracked watcher fires the impact on landing or after
	    	// 60 ticks. On the ground, it fires at once with zero descent.
	    	Player p = ev.getPlayer();
	    	if(!isBroiler(p) || !hasMace(p) || p.isSneaking()) return false;
	    	if(Proficiency.getpro(p) < 1) return false;
	    	if(wsd.Fissure.getOrDefault(p.getUniqueId(), 0) < 1) return false;
	    	if(ev.getAction() != Action.LEFT_CLICK_AIR && ev.getAction() != Action.LEFT_CLICK_BLOCK) return false;
	    	if(p.hasCooldown(CAREFUL)) return false;
	    	if(!followUps.isAvailable(p, BroilerFollowUpRegistry.Chain.FISSURE_SPREAD)) return false;
	    	if(!followUps.passInteractGate(p)) return false;
	    	ev.setCancelled(true);
	    	followUps.consume(p, BroilerFollowUpRegistry.Chain.FISSURE_SPREAD);
	    	int fv = wsd.Fissure.getOrDefault(p.getUniqueId(), 0);
	    	if(!p.isOnGround()){
	    		double startY = p.getLocation().getY();
	    		p.setVelocity(new Vector(p.getVelocity().getX() * 0.25, -1.45, p.getVelocity().getZ() * 0.25));
	    		int[] ticks = new int[1];
	    		int[] taskId = new int[1];
	    		BukkitRunnable descent = new BukkitRunnable(){
	    			@Override
	    			public void run(){
	    				ticks[0]++;
	    				// Fall distance is reset every tick, so the forced dive causes no fall
	    				// damage.
	    				p.setFallDistance(0f);
	    				if(!p.isOnline() || !isBroiler(p)){
	    					finishTask(p.getUniqueId(), taskId[0], this);
	    					return;
	    				}
	    				if(p.isOnGround() || ticks[0] >= 60){
	    					p.setFallDistance(0f);
	    					// Descent is clamped to 0 to 12 blocks; landing 5 blocks below the
	    					// start gives 5.
	    					double distance = Math.min(12.0, Math.max(0.0, startY - p.getLocation().getY()));
	    					fissureSpreadImpact(p, p.getLocation(), fv, distance);
	    					finishTask(p.getUniqueId(), taskId[0], this);
	    				}
	    			}
	    		};
	    		taskId[0] = descent.runTaskTimer(RMain.getInstance(), 1L, 1L).getTaskId();
	    		trackTask(p, taskId[0]);
	    	} else {
	    		fissureSpreadImpact(p, p.getLocation(), fv, 0);
	    	}
	    	p.playSound(p.getLocation(), Sound.BLOCK_DEEPSLATE_BREAK, 0.32f, 0.55f);
	    	return true;
	    }
	    /**
	     * Scales the slam with descent d: radius min(6, 2.4 + 0.3d), damage × (1 + 0.08d) and a
	     * hold of 22 + round(d) ticks. For d = 5 that is radius 3.9, ×1.4 damage and 27 ticks; d =
	     * 12 reaches radius 6.0 and ×1.96.
	     */
	    private void fissureSpreadImpact(Player p, Location impact, int level, double descent){
	    	double radius = Math.min(6.0, 2.4 + descent * 0.3);
	    	double multiplier = 1.0 + descent * 0.08;
	    	impact.getWorld().spawnParticle(Particle.BLOCK, impact, 220, radius, 0.45, radius,
	    			0, getBd(Material.DEEPSLATE));
	    	for(LivingEntity target : nearbyEnemies(p, impact, radius)){
	    		atk0(BroilerSkillCoefficients.fissureSpreadBase() * multiplier,
	    				BroilerSkillCoefficients.fissureSpreadBonus(level) * multiplier, p, target);
	    		Holding.holding(p, target, 22L + Math.round(descent));
	    	}
	    	// A grounded use (descent exactly 0) adds five small quakes one block apart in front,
	    	// at ticks 2 to 10, and delays the Stratum Bloom window until tick 11. An aerial slam
	    	// opens the window at once.
	    	if(descent == 0){
	    		Vector direction = flatDirection(p);
	    		for(int step = 1; step <= 5; step++){
	    			final int current = step;
	    			later(p, () -> quake(p, impact.clone().add(direction.clone().multiply(current)), 1.6,
	    					BroilerSkillCoefficients.fissureSpreadBase(),
	    					BroilerSkillCoefficients.fissureSpreadBonus(level), 22L), step * 2L);
	    		}
	    	}
	    	if(Proficiency.getpro(p) >= 2){
	    		if(descent == 0){
	    			later(p, () -> followUps.openFor(p, BroilerFollowUpRegistry.Chain.STRATUM_BLOOM,
	    					comboFollowMs(p)), 11L);
	    		} else {
	    			followUps.openFor(p, BroilerFollowUpRegistry.Chain.STRATUM_BLOOM, comboFollowMs(p));
	    		}
	    	}
	    }
	    /**
	     * Standing left clicks only run follow-ups; the base Fissure starts from a mace smash hit
	     * in the damage handler below.
	     */
	    @EventHandler
	    public void Fissure(PlayerInteractEvent ev) {
	    	if(ev.getHand() != EquipmentSlot.HAND) return;
	    	if(tryStratumBloom(ev)) return;
	    	if(tryFissureSpread(ev)) return;
	    }
	    
	    /**
	     * Base Fissure. It triggers when a non-sneaking class member lands a mace smash on a
	     * living entity and the event is not cancelled. Seven quakes walk forward from the caster,
	     * one block apart every two ticks, and the Fissure Spread window opens at proficiency 1.
	     */
	    @EventHandler
	    public void Fissure(EntityDamageByEntityEvent ev) {
	    	if(!(ev.getDamager() instanceof Player) || !(ev.getEntity() instanceof LivingEntity) || ev.isCancelled()
	    			|| ev.getDamageSource().getDamageType() != DamageType.MACE_SMASH) return;
	    	Player p = (Player) ev.getDamager();
	    	if(!isBroiler(p) || !hasMace(p) || p.isSneaking()
	    			|| wsd.Fissure.getOrDefault(p.getUniqueId(), 0) < 1) return;
	    	new SkillBuilder().player(p).cooldown(6 * Obtained.ncd.getOrDefault(p.getUniqueId(), 1.0))
	    	.kname("균열").ename("Fissure").slot(4).hm(fissureCooldown)
	    	.skillUse(() -> {
		    	Location start = p.getLocation().clone();
		    	Vector direction = flatDirection(p);
		    	for(int i = 1; i <= 7; i++) {
		    		final int step = i;
		    		later(p, () -> {
		    			Location center = start.clone().add(direction.clone().multiply(step));
		    			quake(p, center, 1.8,
		    					BroilerSkillCoefficients.fissureBase(),
		    					BroilerSkillCoefficients.fissureBonus(
		    							wsd.Fissure.getOrDefault(p.getUniqueId(), 0)),
		    					25L);
		    		}, i * 2L);
		    	}
		    	if(Proficiency.getpro(p) >= 1){
		    		followUps.openForDelayed(p, BroilerFollowUpRegistry.Chain.FISSURE_SPREAD, comboFollowMs(p));
		    	}
	    	}).execute();
	    }
	    /**
	     * Routes Shock Echo snowball hits to explodeRock; other projectiles have no payload and
	     * are ignored.
	     */
	    @EventHandler
	    public void Fissure(ProjectileHitEvent e) {
	    	if(rockPayloads.containsKey(e.getEntity().getUniqueId())) {
	    		explodeRock(e.getEntity().getUniqueId(), e.getEntity().getLocation());
	    	}
	    }
	    
	    /** Right-click follow-up — a whirling sand storm that pulls enemies in. */
	    private boolean tryDustStorm(PlayerInteractEvent ev){
	    	// Second Dust Burst link, on a standing right click: a 36-tick whirl that pulls
	    	// enemies inward, centred 4 blocks ahead of the caster and raised 0.35.
	    	Player p = ev.getPlayer();
	    	if(!isBroiler(p) || !hasMace(p) || p.isSneaking()) return false;
	    	if(Proficiency.getpro(p) < 2) return false;
	    	if(wsd.DustBurst.getOrDefault(p.getUniqueId(), 0) < 1) return false;
	    	if(ev.getAction() != Action.RIGHT_CLICK_AIR && ev.getAction() != Action.RIGHT_CLICK_BLOCK) return false;
	    	if(!followUps.isAvailable(p, BroilerFollowUpRegistry.Chain.DUST_STORM)) return false;
	    	if(!followUps.passInteractGate(p)) return false;
	    	ev.setCancelled(true);
	    	followUps.consume(p, BroilerFollowUpRegistry.Chain.DUST_STORM);
	    	int dbLv = wsd.DustBurst.getOrDefault(p.getUniqueId(), 0);
	    	Location center = p.getLocation().clone().add(flatDirection(p).multiply(4.0)).add(0, 0.35, 0);
	    	p.playSound(center, Sound.ENTITY_BREEZE_WHIRL, 0.29f, 0.55f);
	    	p.playSound(center, Sound.BLOCK_SAND_BREAK, 0.38f, 0.4f);
	    	int[] tick = new int[1];
	    	int[] taskId = new int[1];
	    	BukkitRunnable whirl = new BukkitRunnable(){
	    		@Override
	    		public void run(){
	    			// Because of the post-increment, the body runs for tick values 1 to 36. The
	    			// 37th run stops the task, and so does the caster going offline.
	    			if(!p.isOnline() || tick[0]++ >= 36){
	    				finishTask(p.getUniqueId(), taskId[0], this);
	    				return;
	    			}
	    			double phase = tick[0] * 0.55;
	    			for(int ring = 0; ring < 3; ring++){
	    				// Three rings of radius 0.55, 1.4 and 2.25, with 10, 14 and 18 points,
	    				// rotating 0.55 radians per tick. Their heights cycle through twelve
	    				// levels from 0.2 to 2.18 blocks.
	    				double radius = 0.55 + ring * 0.85;
	    				int segs = 10 + ring * 4;
	    				for(int i = 0; i < segs; i++){
	    					double ang = phase + i * (2 * Math.PI / segs) + ring * 0.4;
	    					double y = 0.2 + ((tick[0] + ring * 3) % 12) * 0.18;
	    					Location pt = center.clone().add(Math.cos(ang) * radius, y, Math.sin(ang) * radius);
	    					pt.getWorld().spawnParticle(Particle.FALLING_DUST, pt, 1, 0.03, 0.03, 0.03, 0,
	    							getBd(Material.SAND));
	    					if(i % 2 == 0){
	    						pt.getWorld().spawnParticle(Particle.BLOCK, pt, 1, 0.02, 0.02, 0.02, 0,
	    								getBd(Material.SAND));
	    					}
	    				}
	    			}
	    			center.getWorld().spawnParticle(Particle.CLOUD, center.clone().add(0, 1.2, 0), 4, 0.2, 0.35, 0.2, 0.01);
	    			for(LivingEntity le : nearbyEnemies(p, center, 4.2)){
	    				// Each enemy's new velocity is 35% of its current velocity plus a
	    				// horizontal pull of 0.28 toward the centre. Enemies within 0.2 blocks of
	    				// the centre (0.04 squared) are not pulled, and vertical speed is clamped
	    				// to -0.05 to 0.12, so they are neither launched nor slammed down.
	    				Vector pull = center.toVector().subtract(le.getLocation().toVector());
	    				pull.setY(0);
	    				if(pull.lengthSquared() > 0.04){
	    					pull.normalize().multiply(0.28);
	    					Vector v = le.getVelocity().multiply(0.35).add(pull);
	    					v.setY(Math.min(0.12, Math.max(-0.05, v.getY())));
	    					le.setVelocity(v);
	    				}
	    				// Chip damage at 35% strength on every sixth tick (6, 12, … 36) to enemies
	    				// within 2.4 blocks; 5.76 is 2.4 squared.
	    				if(tick[0] % 6 == 0 && le.getLocation().distanceSquared(center) <= 5.76){
	    					atk0(BroilerSkillCoefficients.dustStormBase() * 0.35,
	    							BroilerSkillCoefficients.dustStormBonus(dbLv) * 0.35, p, le);
	    				}
	    			}
	    			// Two full hits, at ticks 18 and 34, on everything within 3.2. Each hit holds
	    			// for 40 ticks and blinds for 50.
	    			if(tick[0] == 18 || tick[0] == 34){
	    				nearbyEnemies(p, center, 3.2).forEach(le -> {
	    					atk0(BroilerSkillCoefficients.dustStormBase(),
	    							BroilerSkillCoefficients.dustStormBonus(dbLv), p, le);
	    					Holding.holding(p, le, 40L);
	    					applyDustBlind(le, 50);
	    				});
	    				center.getWorld().playSound(center, Sound.BLOCK_GRAVEL_BREAK, 0.36f, 0.42f);
	    			}
	    		}
	    	};
	    	taskId[0] = whirl.runTaskTimer(RMain.getInstance(), 0L, 1L).getTaskId();
	    	trackTask(p, taskId[0]);
	    	return true;
	    }
    
	    
	    /** Right-click follow-up — three expanding sand waves at the Dust Burst spot. */
	    private boolean tryDustWave(PlayerInteractEvent ev){
	    	// First Dust Burst link: three expanding sand waves at the stored Dust Burst centre,
	    	// or 2.8 blocks ahead when none is stored. The chosen centre is cloned, so the waves
	    	// never move the stored anchor.
	    	Player p = ev.getPlayer();
	    	if(!isBroiler(p) || !hasMace(p) || p.isSneaking()) return false;
	    	if(Proficiency.getpro(p) < 1) return false;
	    	if(wsd.DustBurst.getOrDefault(p.getUniqueId(), 0) < 1) return false;
	    	if(ev.getAction() != Action.RIGHT_CLICK_AIR && ev.getAction() != Action.RIGHT_CLICK_BLOCK) return false;
	    	if(!followUps.isAvailable(p, BroilerFollowUpRegistry.Chain.DUST_WAVE)) return false;
	    	if(!followUps.passInteractGate(p)) return false;
	    	ev.setCancelled(true);
	    	followUps.consume(p, BroilerFollowUpRegistry.Chain.DUST_WAVE);
	    	int dbLv = wsd.DustBurst.getOrDefault(p.getUniqueId(), 0);
	    	Location center = dustBurstAnchors.getOrDefault(p.getUniqueId(),
	    			p.getLocation().clone().add(flatDirection(p).multiply(2.8)).add(0, 0.2, 0)).clone();
	    	p.playSound(center, Sound.BLOCK_SAND_BREAK, 0.4f, 0.55f);
	    	// Waves start at ticks 0, 14 and 28 with outer radii 2.2, 3.05 and 3.9. Each wave
	    	// deals damage 10 ticks after it starts, within its radius plus 0.35, while its
	    	// particle sphere keeps growing until tick 12 of that wave.
	    	for(int wave = 0; wave < 3; wave++){
	    		final int w = wave;
	    		later(p, () -> {
	    			double maxR = 2.2 + w * 0.85;
	    			playExpandingSandSphere(center, 0.45, maxR, 7);
	    			later(p, () -> {
	    				nearbyEnemies(p, center, maxR + 0.35).forEach(le -> {
	    					atk0(BroilerSkillCoefficients.dustWaveBase(),
	    							BroilerSkillCoefficients.dustWaveBonus(dbLv), p, le);
	    					Holding.holding(p, le, 30L);
	    					applyDustBlind(le, 45);
	    				});
	    				center.getWorld().playSound(center, Sound.BLOCK_SAND_BREAK, 0.29f, 0.65f + w * 0.08f);
	    			}, 10L);
	    		}, w * 14L);
	    	}
	    	// The Dust Storm window opens as soon as the waves are queued, before any of them
	    	// deals damage.
	    	if(Proficiency.getpro(p) >= 2){
	    		followUps.openFor(p, BroilerFollowUpRegistry.Chain.DUST_STORM, comboFollowMs(p));
	    	}
	    	return true;
	    }
		/**
		 * Handles a standing right click: Dust Storm first, then Dust Wave, then the base Dust
		 * Burst.
		 */
		@EventHandler
		public void DustBurst(PlayerInteractEvent ev) {
			if(ev.getHand() != EquipmentSlot.HAND) return;
			if(tryDustStorm(ev)) return;
			if(tryDustWave(ev)) return;
		    Player p = ev.getPlayer();
		    if(!isBroiler(p) || !hasMace(p) || p.isSneaking()
		    		|| wsd.DustBurst.getOrDefault(p.getUniqueId(), 0) < 1
		    		|| (ev.getAction() != Action.RIGHT_CLICK_AIR && ev.getAction() != Action.RIGHT_CLICK_BLOCK)) return;
		    ev.setCancelled(true);
			new SkillBuilder().player(p).cooldown(7 * Obtained.ncd.getOrDefault(p.getUniqueId(), 1.0))
			.kname("먼지폭발").ename("DustBurst").slot(5).hm(dustCooldown)
			.skillUse(() -> {
		    	// The burst centre, 3 blocks ahead, is stored for Dust Wave first. A sand block
		    	// appears there, and after 7 ticks it is replaced by an explosion that damages,
		    	// holds and blinds enemies within 3.5.
		    	Location center = p.getLocation().clone().add(flatDirection(p).multiply(3.0)).add(0, 0.15, 0);
		    	dustBurstAnchors.put(p.getUniqueId(), center.clone());
		    	BlockDisplay sand = spawnSandDisplay(p, center.clone().add(0, 0.05, 0), 1.35f);
		    	center.getWorld().playSound(center, Sound.BLOCK_SAND_PLACE, 0.38f, 0.7f);
		    	later(p, () -> {
		    		if(sand != null && sand.isValid()){
		    			sand.remove();
		    			untrackEntity(p.getUniqueId(), sand.getUniqueId());
		    		}
		    		playSandBurstParticles(center, 3.1);
		    		center.getWorld().playSound(center, Sound.BLOCK_GRAVEL_BREAK, 0.42f, 0.5f);
		    		center.getWorld().playSound(center, Sound.ENTITY_GENERIC_EXPLODE, 0.15f, 1.25f);
		    		nearbyEnemies(p, center, 3.5).forEach(le -> {
		    			atk0(BroilerSkillCoefficients.dustBurstBase(),
		    					BroilerSkillCoefficients.dustBurstBonus(
		    							wsd.DustBurst.getOrDefault(p.getUniqueId(), 0)),
		    					p, le);
		    			Holding.holding(p, le, 35L);
		    			applyDustBlind(le, 55);
		    		});
		    		// The Dust Wave window opens when the explosion goes off, not at cast time.
		    		if(Proficiency.getpro(p) >= 1){
		    			followUps.openForDelayed(p, BroilerFollowUpRegistry.Chain.DUST_WAVE, comboFollowMs(p));
		    		}
		    	}, 7L);
			}).execute();
		    	
		}
		
		
		
		/**
		 * Handles a sneaking main-hand left click. After the shared checks, Bedrock Uprising and
		 * then Seismic Breaker take the click if their windows are open. Otherwise the base Armor
		 * Crack needs MELEE to be off cooldown, the interact gate to pass and a target in front.
		 * With no target the click is left uncancelled and SkillBuilder is never called.
		 */
		@EventHandler
		public void ArmorCrack(PlayerInteractEvent ev) {
		    Player p = ev.getPlayer();
		    if(ev.getHand() != EquipmentSlot.HAND
		    		|| (ev.getAction() != Action.LEFT_CLICK_AIR && ev.getAction() != Action.LEFT_CLICK_BLOCK)) return;
		    if(p.hasCooldown(CAREFUL)) return;
		    if(!isBroiler(p) || !hasMace(p) || !p.isSneaking()
		    		|| wsd.ArmorCrack.getOrDefault(p.getUniqueId(), 0) < 1) return;
		    // Both follow-ups rely on the class, mace, sneak and level checks above; they do not
		    // repeat them.
		    if(tryBedrockUprising(ev) || trySeismicBreaker(ev)) return;
	    	if(p.hasCooldown(MELEE) || !followUps.passInteractGate(p)) return;
		    LivingEntity target = findArmorCrackTarget(p);
		    if(target == null) return;
		    ev.setCancelled(true);
	    	int level = wsd.ArmorCrack.getOrDefault(p.getUniqueId(), 0);
	    	new SkillBuilder().player(p).cooldown(5 * Obtained.ncd.getOrDefault(p.getUniqueId(), 1.0))
	    	.kname("방어분쇄").ename("ArmorCrack").slot(2).hm(armorCrackCooldown)
	    	.skillUse(() -> {
			    // While CAREFUL is on cooldown (3 ticks), this handler and the left-click
			    // follow-up checks return early; while MELEE is on cooldown (4 ticks), the base
			    // Armor Crack path returns early.
			    p.setCooldown(CAREFUL, 3);
			    p.swingMainHand();
			    atk0(BroilerSkillCoefficients.armorCrackBase(),
			    		BroilerSkillCoefficients.armorCrackBonus(level), p, target);
			    target.getWorld().spawnParticle(Particle.BLOCK, target.getLocation(), 180,
			    		1, 1, 1, getBd(Material.TUFF));
			    p.playSound(target.getLocation(), Sound.BLOCK_STONE_BREAK, 0.42f, 0.2f);
			    p.setCooldown(MELEE,4);
			    // The target is then shoved forward tick by tick and may slam into an Earth Spike
			    // wall.
			    pushArmorTarget(p, target);
			    if(Proficiency.getpro(p) >= 1){
			    	followUps.openForDelayed(p, BroilerFollowUpRegistry.Chain.SEISMIC_BREAKER, comboFollowMs(p));
			    }
	    	}).execute();
		    
		    }
		/**
		 * Picks the closest enemy in a 2.6 box centred 2.5 blocks ahead of the eyes, whose eye
		 * position is 0.2 to 5.8 blocks away and within 42 degrees of the look. A target 3 blocks
		 * ahead and 1 block to the side is about 18 degrees off and qualifies. Only when none
		 * qualifies does it ray-trace 5.5 blocks with a 1.1 margin, using the same exclusions as
		 * nearbyEnemies.
		 */
		private LivingEntity findArmorCrackTarget(Player p) {
			Location eye = p.getEyeLocation();
			Vector dir = eye.getDirection().normalize();
			LivingEntity best = null;
			double bestDist = Double.MAX_VALUE;
			Location probe = eye.clone().add(dir.clone().multiply(2.5));
			for(LivingEntity le : nearbyEnemies(p, probe, 2.6)) {
				Vector to = le.getEyeLocation().toVector().subtract(eye.toVector());
				double dist = to.length();
				if(dist < 0.2 || dist > 5.8) continue;
				// The dot product is clamped to -1..1 before acos, so rounding cannot produce NaN.
				double angle = Math.toDegrees(Math.acos(Math.min(1.0, Math.max(-1.0,
						dir.dot(to.normalize())))));
				if(angle <= 42 && dist < bestDist) {
					bestDist = dist;
					best = le;
				}
			}
			if(best != null) return best;
			
			RayTraceResult trace = p.getWorld().rayTraceEntities(eye, dir, 5.5, 1.1,
					entity -> entity != p && entity instanceof LivingEntity
					&& !entity.hasMetadata("fake") && !entity.hasMetadata("portal")
					&& !isParty(p, entity));
			if(trace != null && trace.getHitEntity() instanceof LivingEntity) {
				return (LivingEntity) trace.getHitEntity();
			}
			return null;
		}
		/**
		 * First Armor Crack link. Five stages, two ticks apart, push a widening front forward.
		 * Stage n sits 1.15n blocks ahead with half-width 0.55 + 0.48n, sampled every 0.65 blocks
		 * sideways, so stage 1 has four points and stage 5 has ten. The shared hit set lets each
		 * enemy be struck once per cast, however many points reach it.
		 */
		private boolean trySeismicBreaker(PlayerInteractEvent ev) {
			Player p = ev.getPlayer();
			if(Proficiency.getpro(p) < 1
					|| !followUps.isAvailable(p, BroilerFollowUpRegistry.Chain.SEISMIC_BREAKER)) return false;
			ev.setCancelled(true);
			followUps.consume(p, BroilerFollowUpRegistry.Chain.SEISMIC_BREAKER);
			int level = wsd.ArmorCrack.getOrDefault(p.getUniqueId(), 0);
			Location origin = p.getLocation().clone().add(0, 0.1, 0);
			Vector forward = flatDirection(p);
			Vector side = forward.clone().crossProduct(new Vector(0, 1, 0)).normalize();
			Set<UUID> hit = new HashSet<>();
			for(int stage = 1; stage <= 5; stage++) {
				final int currentStage = stage;
				later(p, () -> {
					double distance = currentStage * 1.15;
					double halfWidth = 0.55 + currentStage * 0.48;
					for(double lateral = -halfWidth; lateral <= halfWidth; lateral += 0.65) {
						Location wave = origin.clone().add(forward.clone().multiply(distance))
								.add(side.clone().multiply(lateral));
						wave.getWorld().spawnParticle(Particle.BLOCK, wave, 22, 0.45, 0.15, 0.45, 0,
								getBd(Material.TUFF));
						for(LivingEntity target : nearbyEnemies(p, wave, 1.05)) {
							if(hit.add(target.getUniqueId())) {
								atk0(BroilerSkillCoefficients.seismicBreakerBase(),
										BroilerSkillCoefficients.seismicBreakerBonus(level), p, target);
								Holding.holding(p, target, 32L);
							}
						}
					}
					p.playSound(origin, Sound.ITEM_MACE_SMASH_GROUND, 0.23f, 0.65f);
				}, stage * 2L);
			}
			// The Bedrock Uprising window opens at tick 11, just after the last stage at tick 10.
			if(Proficiency.getpro(p) >= 2) {
				later(p, () -> followUps.openFor(p, BroilerFollowUpRegistry.Chain.BEDROCK_UPRISING,
						comboFollowMs(p)), 11L);
			}
			return true;
		}
		/**
		 * Second Armor Crack link: ten rock pillars around a point 3 blocks ahead, two ticks
		 * apart. Pillar 0 rises at the centre; the rest step around by 2π/9 at radius 2.0 on even
		 * steps and 3.3 on odd ones. The hit set lets each enemy within 2.2 of a pillar be damaged
		 * and held once per cast.
		 */
		private boolean tryBedrockUprising(PlayerInteractEvent ev) {
			Player p = ev.getPlayer();
			if(Proficiency.getpro(p) < 2
					|| !followUps.isAvailable(p, BroilerFollowUpRegistry.Chain.BEDROCK_UPRISING)) return false;
			ev.setCancelled(true);
			followUps.consume(p, BroilerFollowUpRegistry.Chain.BEDROCK_UPRISING);
			int level = wsd.ArmorCrack.getOrDefault(p.getUniqueId(), 0);
			Vector direction = flatDirection(p);
			Location center = p.getLocation().clone().add(direction.multiply(3.0));
			Set<UUID> hit = new HashSet<>();
			for(int step = 0; step < 10; step++) {
				final int current = step;
				later(p, () -> {
					double angle = current * Math.PI * 2.0 / 9.0;
					double radius = current == 0 ? 0 : 2.0 + (current % 2) * 1.3;
					Location pillar = center.clone().add(Math.cos(angle) * radius, 0,
							Math.sin(angle) * radius);
					spawnRisingRockPillar(p, pillar);
					for(LivingEntity target : nearbyEnemies(p, pillar, 2.2)) {
						if(hit.add(target.getUniqueId())) {
							atk0(BroilerSkillCoefficients.bedrockUprisingBase(),
									BroilerSkillCoefficients.bedrockUprisingBonus(level), p, target);
							Holding.holding(p, target, 38L);
						}
					}
				}, current * 2L);
			}
			return true;
		}
		/**
		 * Three stacked displays start 1.8 below their final height and climb 0.45 per tick for
		 * four ticks. Each layer starts one tick after the one below it (delay height + tick), so
		 * the column grows from the bottom. All three are removed after 35 ticks.
		 */
		private void spawnRisingRockPillar(Player owner, Location base) {
			for(int height = 0; height < 3; height++) {
				Location finalLocation = base.clone().add(0, height, 0);
				BlockDisplay display = base.getWorld()
						.spawn(finalLocation.clone().add(0, -1.8, 0), BlockDisplay.class);
				display.setBlock((height == 1 ? Material.TUFF : Material.DEEPSLATE_BRICKS)
						.createBlockData());
				display.setPersistent(false);
				display.setMetadata("fake", new FixedMetadataValue(RMain.getInstance(), true));
				trackEntity(owner, display);
				for(int tick = 1; tick <= 4; tick++) {
					final int riseTick = tick;
					later(owner, () -> {
						if(display.isValid()) {
							display.teleport(finalLocation.clone().add(0, -1.8 + riseTick * 0.45, 0));
						}
					}, height + tick);
				}
				later(owner, () -> {
					if(display.isValid()) display.remove();
					untrackEntity(owner.getUniqueId(), display.getUniqueId());
				}, 35);
			}
			base.getWorld().spawnParticle(Particle.BLOCK, base, 70, 0.8, 0.35, 0.8,
					0, getBd(Material.DEEPSLATE));
			base.getWorld().playSound(base, Sound.BLOCK_DEEPSLATE_BREAK, 0.27f, 0.55f);
		}
		/**
		 * Teleports the target 0.33 blocks per tick along the caster's flat facing for at most
		 * nine steps, about 3 blocks. The push stops at a blocked position or an Earth Spike wall
		 * point. Only the wall adds the slam damage, particles, sound and a 45-tick hold.
		 */
		private void pushArmorTarget(Player owner, LivingEntity target) {
			Vector direction = flatDirection(owner).multiply(0.33);
			int[] steps = new int[1];
			int[] taskId = new int[1];
			BukkitRunnable push = new BukkitRunnable() {
				@Override
				public void run() {
					if(!target.isValid() || target.isDead() || steps[0]++ >= 9) {
						finishTask(owner.getUniqueId(), taskId[0], this);
						return;
					}
					// The direction is fixed when the push starts, so turning afterwards does not
					// steer it.
					Location next = target.getLocation().clone().add(direction);
					if(isBlocked(next) || touchesEarthWall(next)) {
						if(touchesEarthWall(next)) {
							int level = wsd.ArmorCrack.getOrDefault(owner.getUniqueId(), 0);
							atk0(BroilerSkillCoefficients.armorCrackWallBase(),
									BroilerSkillCoefficients.armorCrackWallBonus(level),
									owner, target);
							target.getWorld().spawnParticle(Particle.BLOCK, target.getLocation(),
									120, 0.9, 1.0, 0.9, 0, getBd(Material.DEEPSLATE));
							target.getWorld().playSound(target.getLocation(),
									Sound.ITEM_MACE_SMASH_GROUND_HEAVY, 0.34f, 0.65f);
							Holding.holding(owner, target, 45L);
						}
						finishTask(owner.getUniqueId(), taskId[0], this);
						return;
					}
					target.teleport(next);
				}
			};
			taskId[0] = push.runTaskTimer(RMain.getInstance(), 1L, 1L).getTaskId();
			trackTask(owner, taskId[0]);
		}
		
		@EventHandler
		public void Endurance(PlayerItemHeldEvent ev) {
		    
		}

		/**
		 * Passive bonus. Every damage event on a living entity whose damager is a class member,
		 * with or without a mace, is multiplied by the Endurance factor for their level. Level 0
		 * leaves damage unchanged.
		 */
		@EventHandler
		public void Endurance(EntityDamageByEntityEvent d) {
			if(!(d.getDamager() instanceof Player) || !(d.getEntity() instanceof LivingEntity)) return;
			Player p = (Player) d.getDamager();
			if(!isBroiler(p)) return;
			int level = wsd.Endurance.getOrDefault(p.getUniqueId(), 0);
			if(level < 1) return;
			d.setDamage(d.getDamage() * BroilerSkillCoefficients.enduranceDamageMultiplier(level));
		}

		/**
		 * Death clears the player's running skills the same way quitting does.
		 */
		@EventHandler
		public void Endurance(PlayerDeathEvent ev) {
			clearRuntime(ev.getEntity());
		}
		
		/**
		 * Ultimate, cast by a sneaking switch to hotbar slot index 3 while CombatMode reports
		 * combat; cancelling the event keeps the held slot. The cooldown is 68 seconds, or 42 at
		 * proficiency 2, times the ucd factor.
		 */
		@EventHandler
		public void BedrockBarrage(PlayerItemHeldEvent ev) {
			Player p = ev.getPlayer();
			if(!isBroiler(p) || !hasMace(p) || !p.isSneaking() || ev.getNewSlot() != 3
					|| Proficiency.getpro(p) < 1 || !CombatMode.getInstance().isCombat(p)) return;
			ev.setCancelled(true);
			double cd = (Proficiency.getpro(p) >= 2 ? 42 : 68)
					* Obtained.ucd.getOrDefault(p.getUniqueId(), 1.0);
			new SkillBuilder().player(p).cooldown(cd).kname("암석낙하").ename("BedrockBarrage").slot(6).hm(bedrockBarrageCd)
			.skillUse(() -> {
				// Damage scales with the Earth Spike level; this skill has no level of its own
				// here.
				Location ground = gettargetblock(p, 5).clone().add(0, 0.15, 0);
				int esLv = wsd.EarthSpike.getOrDefault(p.getUniqueId(), 0);
				// Four clusters 12 ticks apart: the first at the target point, the next three 2.4
				// blocks out at 90, 180 and 270 degrees.
				for(int cluster = 0; cluster < 4; cluster++) {
					final int stage = cluster;
					later(p, () -> {
						double angle = stage * Math.PI / 2.0;
						Location impact = ground.clone().add(Math.cos(angle)
								* (stage == 0 ? 0 : 2.4), 0, Math.sin(angle)
								* (stage == 0 ? 0 : 2.4));
						spawnBarrageCluster(p, impact, esLv, stage);
					}, cluster * 12L);
				}
				p.playSound(ground, Sound.BLOCK_RESPAWN_ANCHOR_DEPLETE, 0.36f, 0.45f);
			}).execute();
		}
		/**
		 * Drops five oversized rock stands per cluster, from 8.5 to 10.1 blocks up, on a 1.6-block
		 * ring that turns 0.35 radians per stage. Scale is 2.6 + 0.35 × (piece mod 3) + 0.08 ×
		 * stage, so piece 2 of stage 3 is 3.54. Each stand has its own watcher, which bursts it
		 * when it lands, when the spot 0.35 below is blocked, or after 55 ticks.
		 */
		private void spawnBarrageCluster(Player owner, Location impact, int level, int stage) {
			for(int piece = 0; piece < 5; piece++) {
				double angle = piece * Math.PI * 2.0 / 5.0 + stage * 0.35;
				Location spawn = impact.clone().add(Math.cos(angle) * 1.6, 8.5 + piece * 0.4,
						Math.sin(angle) * 1.6);
				Material helmet = piece % 2 == 0 ? Material.DEEPSLATE : Material.COBBLESTONE;
				double scale = 2.6 + (piece % 3) * 0.35 + stage * 0.08;
				ArmorStand rock = spawnGiantRockStand(owner, spawn, helmet, scale);
				// Starting fall speed is 0.55 plus 0.03 per piece; gravity speeds it up from
				// there.
				rock.setVelocity(new Vector(0, -0.55 - piece * 0.03, 0));
				final int currentPiece = piece;
				int[] taskId = new int[1];
				BukkitRunnable watcher = new BukkitRunnable() {
					private int ticks;
					@Override
					public void run() {
						ticks++;
						if(!rock.isValid()) {
							finishTask(owner.getUniqueId(), taskId[0], this);
							return;
						}
						Location hit = rock.getLocation();
						boolean nextBlock = isBlocked(hit.clone().add(0, -0.35, 0));
						if(rock.isOnGround() || nextBlock || ticks >= 55) {
							rock.remove();
							untrackEntity(owner.getUniqueId(), rock.getUniqueId());
							hit.getWorld().spawnParticle(Particle.BLOCK, hit, 70, 1.4, 0.7, 1.4,
									0.14, getBd(Material.COBBLESTONE));
							hit.getWorld().playSound(hit, Sound.BLOCK_DEEPSLATE_BREAK, 0.23f, 0.5f);
							// Every landing rock deals 22% damage around itself. Piece 0 also
							// triggers a full-strength quake of radius 6 + 0.45 × stage at the
							// cluster point, with a 55-tick hold.
							nearbyEnemies(owner, hit, 2.8).forEach(le ->
									atk0(BroilerSkillCoefficients.bedrockBarrageBase() * 0.22,
											BroilerSkillCoefficients.bedrockBarrageBonus(level) * 0.22,
											owner, le));
							if(currentPiece == 0) {
								quake(owner, impact, 6.0 + stage * 0.45,
										BroilerSkillCoefficients.bedrockBarrageBase(),
										BroilerSkillCoefficients.bedrockBarrageBonus(level), 55L);
							}
							finishTask(owner.getUniqueId(), taskId[0], this);
						}
					}
				};
				taskId[0] = watcher.runTaskTimer(RMain.getInstance(), 1L, 1L).getTaskId();
				trackTask(owner, taskId[0]);
			}
		}
		
		/**
		 * Ultimate, cast by a sneaking switch to hotbar slot index 4; it needs proficiency 2 and
		 * combat, and the cooldown is 56 seconds times ucd.
		 */
		@EventHandler
		public void FaultlineFinisher(PlayerItemHeldEvent ev) {
			Player p = ev.getPlayer();
			if(!isBroiler(p) || !hasMace(p) || !p.isSneaking() || ev.getNewSlot() != 4
					|| Proficiency.getpro(p) < 2 || !CombatMode.getInstance().isCombat(p)) return;
			ev.setCancelled(true);
			new SkillBuilder().player(p).cooldown(56 * Obtained.ucd.getOrDefault(p.getUniqueId(), 1.0))
			.kname("단층완파").ename("FaultlineFinisher").slot(7).hm(faultlineCd)
			.skillUse(() -> executeFaultlineFinisher(p)).execute();
		}
		/**
		 * Cinematic: upward hill → pause at summit → nosedive slam.
		 */
		private void executeFaultlineFinisher(Player p) {
			// The damage bonus uses the caster's experience level, captured at cast time. Enemies
			// within 8.5 are held for 90 ticks and their velocity is set to a slight upward 0.05.
			final Location origin = p.getLocation().clone();
			final int xpLv = p.getLevel();
			nearbyEnemies(p, origin, 8.5).forEach(le -> {
				Holding.holding(p, le, 90L);
				le.setVelocity(new Vector(0, 0.05, 0));
			});
			p.playSound(origin, Sound.ENTITY_ENDER_DRAGON_GROWL, 0.13f, 1.55f);
			p.playSound(origin, Sound.BLOCK_DEEPSLATE_BREAK, 0.42f, 0.4f);
			// Each hill display is tracked, so clearRuntime removes the hill if the player leaves
			// mid-sequence.
			final List<BlockDisplay> hill = spawnFaultHill(p, origin.clone());
			final double riseHeight = 10.5;
			final int riseTicks = 28;
			final int pauseTicks = 8;
			final int slamTicks = 35;
			final int[] taskId = new int[1];
			// A one-tick state machine. Ticks 1 to 28 lift the player and the hill together, ticks
			// 29 to 36 hold at the apex, tick 37 starts the dive, and later ticks drive the player
			// down until landing or tick 71 (28 + 8 + 35). Going offline collapses the hill and
			// stops the task.
			BukkitRunnable sequence = new BukkitRunnable() {
				private int tick;
				private boolean diving;
				private Location apex;
				@Override
				public void run() {
					if(!p.isOnline()) {
						collapseFaultHill(p, hill, origin);
						finishTask(p.getUniqueId(), taskId[0], this);
						return;
					}
					tick++;
					p.setFallDistance(0f);
					final double totalMax = riseTicks + pauseTicks + slamTicks;
					if(!diving && tick <= riseTicks) {
						/** Upward rise — hill + player lift together */
						double progress = tick / (double) riseTicks;
						// At tick 14 the rise is 10.5 × 14/28 = 5.25 blocks. The hill follows at
						// 95% of that, which keeps its top below the player.
						double y = riseHeight * progress;
						for(int i = 0; i < hill.size(); i++) {
							BlockDisplay display = hill.get(i);
							if(display == null || !display.isValid()) continue;
							// The index is clamped to the offset table; list position i must match
							// the order spawnFaultHill used.
							double[] o = FAULT_HILL_OFFSETS[Math.min(i, FAULT_HILL_OFFSETS.length - 1)];
							Location at = origin.clone().add(o[0], -2.4 + o[1] + y * 0.95, o[2]);
							display.teleport(at);
						}
						Location ride = origin.clone().add(0, y, 0);
						ride.setYaw(p.getLocation().getYaw());
						ride.setPitch(p.getLocation().getPitch());
						// The teleport keeps the current yaw and pitch, so the caster can still
						// look around while being lifted.
						p.teleport(ride);
						p.setVelocity(new Vector(0, 0.08, 0));
						if(tick % 4 == 0) {
							origin.getWorld().spawnParticle(Particle.BLOCK, ride, 30, 1.1, 0.25, 1.1,
									0, getBd(Material.DEEPSLATE));
						}
						return;
					}
					// The apex is set once, 1.2 above the full rise height (11.7 blocks), and the
					// player is teleported there. The remaining pause ticks only reset fall
					// distance.
					if(!diving && tick <= riseTicks + pauseTicks) {
						/** Top pause */
						if(apex == null) {
							apex = origin.clone().add(0, riseHeight + 1.2, 0);
							apex.setYaw(p.getLocation().getYaw());
							apex.setPitch(p.getLocation().getPitch());
							p.teleport(apex);
							p.setVelocity(new Vector(0, 0.12, 0));
							p.playSound(apex, Sound.ENTITY_PLAYER_ATTACK_CRIT, 0.34f, 0.55f);
						}
						p.setFallDistance(0f);
						return;
					}
					// The first dive tick only sets a strong downward speed and returns, so
					// landing is first checked on the following tick.
					if(!diving) {
						diving = true;
						p.setVelocity(new Vector(0, -2.35, 0));
						p.playSound(p.getLocation(), Sound.ENTITY_BREEZE_SHOOT, 0.36f, 0.45f);
						p.playSound(p.getLocation(), Sound.ITEM_MACE_SMASH_GROUND_HEAVY, 0.23f, 0.7f);
						return;
					}
					/** Nosedive */
					p.setVelocity(new Vector(0, Math.min(p.getVelocity().getY(), -2.2), 0));
					boolean landed = p.isOnGround()
							|| isBlocked(p.getLocation().clone().add(0, -0.4, 0))
							|| tick >= totalMax;
					if(!landed) {
						p.getWorld().spawnParticle(Particle.CRIT, p.getLocation(), 6, 0.2, 0.2, 0.2, 0.02);
						return;
					}
					// On landing, fall distance is reset again and the hill collapses at the
					// impact. A 7.2-radius quake deals 145% of the finisher damage with a 75-tick
					// hold, and then Holding is applied again for 55 ticks to enemies within 7.2.
					Location smash = p.getLocation().clone();
					p.setFallDistance(0f);
					p.setVelocity(new Vector(0, 0.05, 0));
					collapseFaultHill(p, hill, smash.clone().add(0, 0.2, 0));
					smash.getWorld().spawnParticle(Particle.BLOCK, smash, 360, 4.5, 0.6, 4.5,
							0.2, getBd(Material.DIRT));
					smash.getWorld().spawnParticle(Particle.EXPLOSION, smash, 4, 1.2, 0.3, 1.2, 0.02);
					smash.getWorld().spawnParticle(Particle.CRIT, smash, 90, 3.5, 0.8, 3.5, 0.15);
					p.playSound(smash, Sound.ITEM_MACE_SMASH_GROUND_HEAVY, 0.5f, 0.45f);
					p.playSound(smash, Sound.ENTITY_GENERIC_EXPLODE, 0.34f, 0.65f);
					quake(p, smash, 7.2,
							BroilerSkillCoefficients.faultlineFinisherBase() * 1.45,
							BroilerSkillCoefficients.faultlineFinisherBonus(xpLv) * 1.45,
							75L);
					nearbyEnemies(p, smash, 7.2).forEach(le -> Holding.holding(p, le, 55L));
					finishTask(p.getUniqueId(), taskId[0], this);
				}
			};
			taskId[0] = sequence.runTaskTimer(RMain.getInstance(), 0L, 1L).getTaskId();
			trackTask(p, taskId[0]);
		}
		
		
		/**
		 * Cancels durability loss for a class member while hasMace holds, whichever item the event
		 * concerns.
		 */
		@EventHandler
		public void Equipment(PlayerItemDamageEvent e) {
			Player p = e.getPlayer();
			if(isBroiler(p) && hasMace(p)) {
				e.setCancelled(true);
			}
		}
}
