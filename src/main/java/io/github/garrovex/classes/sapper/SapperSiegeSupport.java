/*
 * Supplies sapper skills with enemy targeting, area damage, deployable construction and
 * client-only ghost blocks, along with per-caster bookkeeping of scheduled tasks. Static helpers
 * gather nearby entities through isEnemy and pass them to the line, cone and directed-shot
 * routines. Those routines hit each victim at most once per call through Pak.atk0, then add
 * suppression or knockback. A deployable is a marker armor-stand root plus stand or block-display
 * parts that share one random structure id in metadata, bundled as a SiegeAssembly. Instance
 * fields map caster UUIDs to task ids and ghost-block records, so only the instance that
 * registered tasks or ghost blocks can later cancel or restore them.
 */
package io.github.garrovex.classes.sapper;

import io.github.garrovex.commons.Holding;
import io.github.garrovex.commons.Pak;
import io.github.garrovex.party.Party;
import io.github.garrovex.rmain.RMain;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Display;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Transformation;
import org.bukkit.util.Vector;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Shared deploy / ghost-block / line-AoE helpers for sapper skills.
 *
 * Scheduled main-thread task ids are tracked per caster.
 */
public final class SapperSiegeSupport {

    public static final double DEFAULT_GHOST_VIEW_RADIUS = 48.0;
    /**
     * Metadata key whose value is the structure id string; tagDeployable writes it and
     * readStructureId reads it, so every piece of one assembly reports the same id.
     */
    public static final String META_STRUCTURE_ID = "sapperStructureId";
    /**
     * Metadata flag that only the root stand of an assembly carries; tagDeployable sets or clears
     * it and isStructureRoot tests for it.
     */
    public static final String META_STRUCTURE_ROOT = "sapperStructureRoot";
    /**
     * Metadata flag for Ultimate deploys; removeOwnerUltimateDeployables removes only entities
     * that carry both this flag and the owner's key.
     */
    public static final String META_ULTIMATE = "sapperUltimateDeploy";

    /**
     * One faked block. The location is cloned so a caller moving its own Location later cannot
     * shift the record. originalData is the real block captured before the fake was sent.
     * viewerIds lists exactly who received the fake, so only they are sent the restore.
     */
    private static final class GhostBlockEntry {
        final Location blockLoc;
        final BlockData originalData;
        final HashSet<UUID> viewerIds = new HashSet<UUID>();

        GhostBlockEntry(Location blockLoc, BlockData originalData) {
            this.blockLoc = blockLoc.clone();
            this.originalData = originalData;
        }
    }

    /**
     * Ordinary scheduled task ids per caster UUID, created lazily; both cancelNonUltimateTasks and
     * cancelAllTasks cancel and drop them.
     */
    private final ConcurrentHashMap<UUID, List<Integer>> playerTasks = new ConcurrentHashMap<UUID, List<Integer>>();
    /**
     * Ultimate task ids are kept apart so that cancelNonUltimateTasks leaves them running; only
     * cancelAllTasks cancels them.
     */
    private final ConcurrentHashMap<UUID, List<Integer>> ultimatePlayerTasks = new ConcurrentHashMap<UUID, List<Integer>>();
    /**
     * Ghost blocks each owner has sent, appended by broadcastGhostBlock and drained by
     * restoreAllGhostBlocks or pruneStaleGhostEntries.
     */
    private final ConcurrentHashMap<UUID, List<GhostBlockEntry>> ghostBlocksByOwner = new ConcurrentHashMap<UUID, List<GhostBlockEntry>>();
    /**
     * At most one pending restore task per owner. scheduleStructureRestore cancels and replaces
     * the previous one, and the cancel methods remove it.
     */
    private final ConcurrentHashMap<UUID, Integer> pendingGhostRestoreTasks = new ConcurrentHashMap<UUID, Integer>();

    /**
     * Null-safe online check that serves as the entry guard for most methods here.
     */
    public static boolean isValidPlayer(Player player) {
        return player != null && player.isOnline();
    }

    /**
     * Usable only when non-null, still valid in the world and not dead; removed entities fail
     * this, which lets removal loops skip them.
     */
    public static boolean isValidEntity(Entity entity) {
        return entity != null && entity.isValid() && !entity.isDead();
    }

    public static boolean isValidLiving(LivingEntity entity) {
        return entity != null && isValidEntity(entity);
    }

    /**
     * Two players count as allies only when both are in a party and the party values are equal; a
     * non-player target or a party-less caster is never an ally.
     */
    public static boolean isPartyAlly(Player source, Entity other) {
        if (source == null || !(other instanceof Player)) {
            return false;
        }
        Player ally = (Player) other;
        return Party.hasParty(source) && Party.hasParty(ally) && Party.getParty(source).equals(Party.getParty(ally));
    }

    /**
     * Enemy means a valid living entity that is not the caster, carries neither the fake nor the
     * portal flag, and is not a party ally; deployables tagged by tagDeployable carry fake, so
     * they are never targeted.
     */
    public static boolean isEnemy(Player caster, Entity entity) {
        if (!isValidPlayer(caster) || !isValidEntity(entity) || !(entity instanceof LivingEntity)) {
            return false;
        }
        if (entity == caster || entity.hasMetadata("fake") || entity.hasMetadata("portal")) {
            return false;
        }
        if (entity instanceof Player && isPartyAlly(caster, entity)) {
            return false;
        }
        return true;
    }

    /**
     * The radius is used as the half-extent on all three axes, so this is a cube, and a target in
     * a corner can sit up to radius times the square root of three away.
     */
    public static HashSet<LivingEntity> livingInRadius(Player caster, Location center, double radius) {
        return livingInBox(caster, center, radius, radius, radius);
    }

    /**
     * Returns a fresh set, empty for an offline caster or a center without a world;
     * getNearbyEntities searches an axis-aligned box with these half-extents, and isEnemy filters
     * each entity in it.
     */
    public static HashSet<LivingEntity> livingInBox(Player caster, Location center, double halfX, double halfY,
            double halfZ) {
        HashSet<LivingEntity> targets = new HashSet<LivingEntity>();
        if (!isValidPlayer(caster) || center == null || center.getWorld() == null) {
            return targets;
        }
        for (Entity entity : center.getWorld().getNearbyEntities(center, halfX, halfY, halfZ)) {
            if (isEnemy(caster, entity)) {
                targets.add((LivingEntity) entity);
            }
        }
        return targets;
    }

    /** Nearest enemy inside a forward cone (dot >= minDot) within radius. */
    public static LivingEntity nearestEnemyInFront(Player caster, Location origin, Vector forward, double radius,
            double minDot) {
        if (!isValidPlayer(caster) || origin == null || forward == null) {
            return null;
        }
        // Only horizontal facing counts; if the forward vector is almost vertical it has no
        // horizontal part, so the search falls back to +Z.
        Vector face = forward.clone().setY(0);
        if (face.lengthSquared() < 0.0001) {
            face = new Vector(0, 0, 1);
        } else {
            face.normalize();
        }
        LivingEntity best = null;
        double bestScore = Double.MAX_VALUE;
        // Score is distance divided by the horizontal alignment, with the dot floored at 0.2. A
        // target 4 blocks dead ahead (dot 1) scores 4, while one 3 blocks away at dot 0.5 scores
        // 6, so the better-aligned target wins even though it is farther.
        for (LivingEntity target : livingInRadius(caster, origin, radius)) {
            Vector to = target.getLocation().toVector().subtract(origin.toVector()).setY(0);
            // A target straight above or below the origin has no horizontal direction, so it
            // cannot be aimed at and is skipped.
            if (to.lengthSquared() < 0.0001) {
                continue;
            }
            to.normalize();
            double forwardDot = face.dot(to);
            if (forwardDot < minDot) {
                continue;
            }
            // The angle test ignores height, but the distance in the score is full 3D distance.
            double dist = target.getLocation().distance(origin);
            double score = dist / Math.max(forwardDot, 0.2);
            if (score < bestScore) {
                bestScore = score;
                best = target;
            }
        }
        return best;
    }

    public static LivingEntity nearestEnemy(Player caster, Location center, double radius) {
        LivingEntity nearest = null;
        // bestDist starts at radius, so only targets strictly closer than radius can win; this
        // trims the cube corners that livingInRadius returns (a target at offset 5,5,5 with radius
        // 5 is 8.66 away and is ignored).
        double bestDist = radius;
        if (!isValidPlayer(caster) || center == null) {
            return null;
        }
        for (LivingEntity target : livingInRadius(caster, center, radius)) {
            double distance = target.getLocation().distance(center);
            if (distance < bestDist) {
                bestDist = distance;
                nearest = target;
            }
        }
        return nearest;
    }

    public static void rotateStandToNearestEnemy(Player caster, ArmorStand stand, double radius) {
        if (!isValidPlayer(caster) || !isValidEntity(stand)) {
            return;
        }
        LivingEntity target = nearestEnemy(caster, stand.getLocation(), radius);
        if (target == null) {
            return;
        }
        Vector toTarget = target.getLocation().toVector().subtract(stand.getLocation().toVector());
        // atan2(-x, z) in degrees matches Minecraft yaw, where 0 faces +Z; a target due +X gives
        // atan2(-1, 0) = -90, which faces +X. Pitch is forced to 0, so the stand never tilts
        // toward targets above or below it.
        float yaw = (float) Math.toDegrees(Math.atan2(-toTarget.getX(), toTarget.getZ()));
        stand.setRotation(yaw, 0.0f);
    }

    public static void applySuppress(Player caster, LivingEntity target, int ticks, int slowAmplifier) {
        if (!isValidPlayer(caster) || !isValidLiving(target)) {
            return;
        }
        // Slowness lasts the full duration at the caller's amplifier, while mining fatigue is
        // capped at 40 ticks and fixed at amplifier 2; the flags hide particles but keep the
        // effect icon.
        target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, ticks, slowAmplifier, false, false, true));
        target.addPotionEffect(
                new PotionEffect(PotionEffectType.MINING_FATIGUE, Math.min(ticks, 40), 2, false, false, true));
        // Hold time is half the duration, clamped to 20..60 ticks: 30 gives 15 raised to 20, 80
        // gives 40, 200 gives 100 cut to 60. A duration of 0 still holds for 20 ticks.
        long holdTicks = Math.min(Math.max(ticks / 2L, 20L), 60L);
        Holding.holding(caster, target, holdTicks);
        // A purple dust puff and a sound at chest height mark the suppressed target.
        Location fx = target.getLocation().clone().add(0.0, 1.0, 0.0);
        fx.getWorld().spawnParticle(Particle.DUST, fx, 12, 0.3, 0.3, 0.3, 0.0,
                new Particle.DustOptions(Color.fromRGB(128, 0, 128), 1.0f));
        target.getWorld().playSound(target.getLocation(), Sound.BLOCK_ENCHANTMENT_TABLE_USE, 0.45f, 0.8f);
    }

    public static void applyKnockback(LivingEntity target, Vector direction, double horizontal, double vertical) {
        if (!isValidLiving(target) || direction == null) {
            return;
        }
        // The direction is normalized before the horizontal scale is applied, and then Y is
        // overwritten with vertical. Any vertical part of the direction therefore shrinks the
        // horizontal push, and the launch height is always exactly vertical.
        Vector kb = direction.clone().normalize().multiply(horizontal);
        kb.setY(vertical);
        // Adds to the current velocity instead of replacing it, so repeated hits in one tick
        // stack.
        target.setVelocity(target.getVelocity().add(kb));
    }

    public static void applyRadialPull(Location center, Player caster, double radius, double strength) {
        if (center == null || center.getWorld() == null) {
            return;
        }
        // Each enemy gets a push toward center, scaled by strength, added to its current velocity;
        // with a null or offline caster, livingInRadius returns nothing and no one is pulled.
        for (LivingEntity le : livingInRadius(caster, center, radius)) {
            Vector toCenter = center.toVector().subtract(le.getLocation().toVector()).normalize();
            le.setVelocity(le.getVelocity().add(toCenter.multiply(strength)));
        }
    }

    /** Forward line AoE that also knocks enemies back along the line (knockback / launch). */
    public static HashSet<UUID> damageLineWithKnockback(Player caster, Pak pak, Location start, Vector dir,
            double reach, double step, double width, double base, double bonus, int element, int suppressTicks,
            int suppressAmp, double knockbackH, double knockbackY) {
        HashSet<UUID> hit = new HashSet<UUID>();
        if (!isValidPlayer(caster) || start == null || pak == null) {
            return hit;
        }
        // The pitch clamp stops the sweep from diving steeply into the ground; note that dir is
        // cloned before the clamp's own null check, so dir must be non-null.
        Vector d = clampProjectilePitch(dir.clone()).normalize();
        // Samples run from 0.5 to reach inclusive, every step blocks; reach 6 with step 1.5
        // samples 0.5, 2.0, 3.5 and 5.0. Step must be positive for the loop to end.
        for (double t = 0.5; t <= reach; t += step) {
            Location pt = start.clone().add(d.clone().multiply(t));
            pt.getWorld().spawnParticle(Particle.CRIT, pt, 3, 0.1, 0.1, 0.1, 0.0);
            // Entities are searched in the caster's world around each sample, using width as the
            // half-extent; the boxes of neighbouring samples overlap, which is why the hit set is
            // needed.
            for (Entity entity : caster.getWorld().getNearbyEntities(pt, width, width, width)) {
                if (!(entity instanceof LivingEntity) || !isEnemy(caster, entity)) {
                    continue;
                }
                LivingEntity victim = (LivingEntity) entity;
                // Set.add returns false for a UUID already present, so each enemy is damaged,
                // knocked back and suppressed at most once per sweep, whatever number of sample
                // boxes it falls in.
                if (!hit.add(victim.getUniqueId())) {
                    continue;
                }
                pak.atk0(base, bonus, caster, victim, element);
                // Knockback follows the clamped line direction d, not the vector from caster to
                // victim.
                applyKnockback(victim, d, knockbackH, knockbackY);
                if (suppressTicks > 0) {
                    // Suppression is optional here; a suppressTicks of zero or less skips
                    // applySuppress.
                    applySuppress(caster, victim, suppressTicks, suppressAmp);
                }
            }
        }
        // The returned UUIDs let callers follow up on exactly the enemies this sweep hit.
        return hit;
    }

    /** Forward line AoE that damages each enemy once per sweep (uses pak.atk0). */
    public static HashSet<UUID> damageAlongLine(Player caster, Pak pak, Location start, Vector dir, double reach,
            double step, double width, double base, double bonus, int element, int suppressTicks, int suppressAmp) {
        HashSet<UUID> hit = new HashSet<UUID>();
        if (!isValidPlayer(caster) || start == null || pak == null) {
            return hit;
        }
        // Same clamped and normalized direction as damageLineWithKnockback, but sampling starts at
        // 0.4 and no knockback is applied.
        Vector d = clampProjectilePitch(dir.clone()).normalize();
        for (double t = 0.4; t <= reach; t += step) {
            Location pt = start.clone().add(d.clone().multiply(t));
            // Each sample draws crit and enchanted-hit particles, so the visible line ends at the
            // last sample that fits within reach.
            pt.getWorld().spawnParticle(Particle.CRIT, pt, 3, 0.1, 0.1, 0.1, 0.02);
            pt.getWorld().spawnParticle(Particle.ENCHANTED_HIT, pt, 2, 0.08, 0.08, 0.08, 0.0);
            for (Entity entity : caster.getWorld().getNearbyEntities(pt, width, width, width)) {
                if (!(entity instanceof LivingEntity) || !isEnemy(caster, entity)) {
                    continue;
                }
                LivingEntity victim = (LivingEntity) entity;
                // Deduplicates hits across overlapping sample boxes, so each enemy is damaged once
                // per call.
                if (!hit.add(victim.getUniqueId())) {
                    continue;
                }
                pak.atk0(base, bonus, caster, victim, element);
                if (suppressTicks > 0) {
                    applySuppress(caster, victim, suppressTicks, suppressAmp);
                }
            }
        }
        return hit;
    }

    /** Cone AoE in front of the caster. */
    public static HashSet<UUID> damageCone(Player caster, Pak pak, double reach, double step, double width, double base,
            double bonus, int element, int suppressTicks, int suppressAmp, boolean ignite) {
        // Fires from the eye along the pitch-clamped look direction with no yaw jitter; caster
        // must be non-null because its eye location is read before any guard.
        return damageConeFrom(caster, pak, caster.getEyeLocation(), projectileDirection(caster), reach, step, width,
                base, bonus, element, suppressTicks, suppressAmp, ignite, 0.0);
    }

    /** Cone AoE from a world origin. */
    public static HashSet<UUID> damageConeFrom(Player caster, Pak pak, Location origin, Vector dir, double reach,
            double step, double width, double base, double bonus, int element, int suppressTicks, int suppressAmp,
            boolean ignite, double yawJitterDeg) {
        HashSet<UUID> hit = new HashSet<UUID>();
        if (!isValidPlayer(caster) || pak == null || origin == null || origin.getWorld() == null || dir == null) {
            return hit;
        }
        // The clamp normalizes already; if the result is too short, the cone falls back to facing
        // +Z.
        Vector baseDir = clampProjectilePitch(dir.clone());
        if (baseDir.lengthSquared() < 0.0001) {
            baseDir = new Vector(0, 0, 1);
        } else {
            baseDir.normalize();
        }
        // Optional yaw jitter turns the whole cone around the vertical axis; values under 0.01
        // degrees are treated as zero.
        if (Math.abs(yawJitterDeg) > 0.01) {
            baseDir.rotateAroundY(Math.toRadians(yawJitterDeg));
        }
        for (double t = 0.4; t <= reach; t += step) {
            // Angular spread grows with distance: at t, five rays sit at k*t*0.12 radians. At t =
            // 2 the outer rays are at plus or minus 0.48 rad (about 27 degrees); at t = 5 they are
            // at plus or minus 1.2 rad (about 69 degrees), so the cone widens in angle as well as
            // in width.
            double spread = t * 0.12;
            for (int k = -2; k <= 2; k++) {
                // rotateAroundY keeps each ray's Y component, so a downward-clamped cone keeps its
                // slope on every ray.
                Vector d2 = baseDir.clone().rotateAroundY(k * spread);
                Location pt = origin.clone().add(d2.multiply(t));
                pt.getWorld().spawnParticle(Particle.FLAME, pt, 4, 0.08, 0.08, 0.08, 0.01);
                pt.getWorld().spawnParticle(Particle.LARGE_SMOKE, pt, 2, 0.06, 0.06, 0.06, 0.01);
                pt.getWorld().spawnParticle(Particle.DUST, pt, 2, 0.05, 0.05, 0.05, 0.0,
                        new Particle.DustOptions(Color.ORANGE, 1.2f));
                for (Entity entity : caster.getWorld().getNearbyEntities(pt, width, width, width)) {
                    if (!(entity instanceof LivingEntity) || !isEnemy(caster, entity)) {
                        continue;
                    }
                    LivingEntity victim = (LivingEntity) entity;
                    // One hit per enemy for the whole cone, across all five rays and all
                    // distances.
                    if (!hit.add(victim.getUniqueId())) {
                        continue;
                    }
                    pak.atk0(base, bonus, caster, victim, element);
                    if (ignite) {
                        // Ignition only ever raises the fire timer to at least 50 ticks; a longer
                        // existing burn is kept.
                        victim.setFireTicks(Math.max(victim.getFireTicks(), 50));
                    }
                    // Unlike the line sweeps, the cone calls applySuppress for every hit; because
                    // of the clamp in applySuppress, even suppressTicks 0 holds the victim for 20
                    // ticks.
                    applySuppress(caster, victim, suppressTicks, suppressAmp);
                }
            }
        }
        return hit;
    }

    /**
     * Single directed shot — flies from muzzle toward the nearest enemy.
     */
    public void fireDirectedShot(Player caster, Pak pak, Location muzzle, double range, double base, double bonus,
            int element, int suppressTicks, int suppressAmp, double knockback, double knockbackY,
            Particle trailParticle, Color trailColor) {
        if (!isValidPlayer(caster) || muzzle == null || pak == null) {
            return;
        }
        // Picks the nearest enemy within range of the muzzle regardless of where the caster is
        // facing; with no enemy in range, nothing happens and no sound plays.
        LivingEntity target = nearestEnemy(caster, muzzle, range);
        if (target == null) {
            return;
        }
        // Aims at the target's feet location; the trail length is capped at range.
        Vector shotDir = target.getLocation().toVector().subtract(muzzle.toVector()).normalize();
        double dist = Math.min(target.getLocation().distance(muzzle), range);
        // The trail is drawn every 0.55 blocks and is only visual; damage is applied directly to
        // the chosen target.
        for (double t = 0.4; t <= dist; t += 0.55) {
            Location pt = muzzle.clone().add(shotDir.clone().multiply(t));
            // The DUST particle is drawn with DustOptions in the given color; any other non-null
            // particle is spawned plainly, and a null particle draws no trail.
            if (trailParticle == Particle.DUST && trailColor != null) {
                pt.getWorld().spawnParticle(Particle.DUST, pt, 3, 0.1, 0.1, 0.1, 0.0,
                        new Particle.DustOptions(trailColor, 1.0f));
            } else if (trailParticle != null) {
                pt.getWorld().spawnParticle(trailParticle, pt, 2, 0.08, 0.08, 0.08, 0.01);
            }
        }
        // Order is damage, then suppress, then knockback along the shot direction, followed by one
        // explosion sound at the muzzle.
        pak.atk0(base, bonus, caster, target, element);
        applySuppress(caster, target, suppressTicks, suppressAmp);
        applyKnockback(target, shotDir, knockback, knockbackY);
        muzzle.getWorld().playSound(muzzle, Sound.ENTITY_GENERIC_EXPLODE, 0.65f, 1.1f);
    }

    public static void playDeployBurst(Location loc, SapperDeployStyle style) {
        if (loc == null || style == null) {
            return;
        }
        // Small styles raise the burst 0.6 blocks and others 1.0, so the effect sits near the
        // stand's body.
        Location fx = loc.clone().add(0.0, style.small ? 0.6 : 1.0, 0.0);
        // A DUST deploy particle needs DustOptions, so it is built from the style's dust color; a
        // second dust burst in that color always follows.
        if (style.deployParticle == Particle.DUST) {
            fx.getWorld().spawnParticle(Particle.DUST, fx, 16, 0.35, 0.35, 0.35, 0.0,
                    new Particle.DustOptions(style.dustColor, 1.15f));
        } else {
            fx.getWorld().spawnParticle(style.deployParticle, fx, 16, 0.35, 0.35, 0.35, 0.02);
        }
        fx.getWorld().spawnParticle(Particle.DUST, fx, 10, 0.3, 0.3, 0.3, 0.0,
                new Particle.DustOptions(style.dustColor, 1.1f));
        loc.getWorld().playSound(loc, style.deploySound, 0.6f, 1.0f);
    }

    /* ──────── Main-thread tasks: tracked per caster ──────── */

    public void registerTask(Player player, int taskId) {
        // Task ids tracked here are cancelled by cancelNonUltimateTasks and cancelAllTasks.
        registerTaskList(playerTasks, player, taskId);
    }

    public void registerUltimateTask(Player player, int taskId) {
        // Ultimate ids survive cancelNonUltimateTasks; only cancelAllTasks stops them.
        registerTaskList(ultimatePlayerTasks, player, taskId);
    }

    private void registerTaskList(ConcurrentHashMap<UUID, List<Integer>> map, Player player, int taskId) {
        // Non-positive ids are ignored; Bukkit's scheduler returns -1 when scheduling fails. An
        // offline player is not tracked at all.
        if (!isValidPlayer(player) || taskId <= 0) {
            return;
        }
        List<Integer> tasks = map.get(player.getUniqueId());
        if (tasks == null) {
            tasks = new ArrayList<Integer>();
            map.put(player.getUniqueId(), tasks);
        }
        // Duplicate ids are stored once. Nothing removes an id when its task finishes, so lists
        // keep finished ids until cancelTaskList drops the whole list.
        if (!tasks.contains(taskId)) {
            tasks.add(taskId);
        }
    }

    private void cancelTaskList(ConcurrentHashMap<UUID, List<Integer>> map, UUID playerId) {
        // Removing the list first clears the caster's entry even if some ids are stale; each
        // positive id is then passed to the scheduler to cancel.
        List<Integer> tasks = map.remove(playerId);
        if (tasks == null) {
            return;
        }
        for (Integer taskId : tasks) {
            if (taskId != null && taskId > 0) {
                Bukkit.getScheduler().cancelTask(taskId);
            }
        }
    }

    public void cancelNonUltimateTasks(Player player) {
        if (player == null) {
            return;
        }
        // Stops ordinary tasks and any pending ghost restore but leaves Ultimate tasks running.
        // Ghost blocks already sent stay visible, because cancelling the restore does not revert
        // them.
        cancelTaskList(playerTasks, player.getUniqueId());
        // The restore id was also registered in playerTasks by scheduleStructureRestore, so it is
        // cancelled through both paths; removing it here keeps pendingGhostRestoreTasks in step.
        Integer ghostRestore = pendingGhostRestoreTasks.remove(player.getUniqueId());
        if (ghostRestore != null && ghostRestore > 0) {
            Bukkit.getScheduler().cancelTask(ghostRestore);
        }
    }

    public void cancelAllTasks(Player player) {
        if (player == null) {
            return;
        }
        // Stops both task lists and the pending restore, leaving no scheduled work for this caster
        // in this instance.
        cancelTaskList(playerTasks, player.getUniqueId());
        cancelTaskList(ultimatePlayerTasks, player.getUniqueId());
        Integer ghostRestore = pendingGhostRestoreTasks.remove(player.getUniqueId());
        if (ghostRestore != null && ghostRestore > 0) {
            Bukkit.getScheduler().cancelTask(ghostRestore);
        }
    }

    /* ──────── Deferred tasks: owned by caster ──────── */

    public int runLater(final Player player, final Runnable action, long delay) {
        // Returns the scheduler id, or -1 if the player is offline or the action is null; the id
        // goes into the ordinary list.
        return runLaterInternal(player, action, delay, false);
    }

    public int runLaterUltimate(final Player player, final Runnable action, long delay) {
        // Same as runLater, but the id goes into the Ultimate list, so only cancelAllTasks stops
        // it.
        return runLaterInternal(player, action, delay, true);
    }

    private int runLaterInternal(final Player player, final Runnable action, long delay, boolean ultimate) {
        if (!isValidPlayer(player) || action == null) {
            return -1;
        }
        // The wrapper does not check the player again when it fires; the action still runs after a
        // logout unless one of the cancel methods stopped it first.
        final int taskId = Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), new Runnable() {
            @Override
            public void run() {
                action.run();
            }
        }, delay);
        // The id is registered after scheduling; with a positive delay the task cannot fire before
        // its id is tracked.
        if (ultimate) {
            registerUltimateTask(player, taskId);
        } else {
            registerTask(player, taskId);
        }
        return taskId;
    }

    /* ──────── Client-side ghost blocks (sent only as block changes) ──────── */

    public List<Player> collectGhostViewers(Player owner, Location center, double radius) {
        // Viewers are collected in three passes: players in the center's world within radius (3D
        // distance), then all of the owner's party members in that world at any distance, then the
        // owner.
        List<Player> viewers = new ArrayList<Player>();
        if (!isValidPlayer(owner) || center == null || center.getWorld() == null) {
            return viewers;
        }
        World world = center.getWorld();
        for (Player online : world.getPlayers()) {
            // world.getPlayers returns only players in the same world, so the distance call never
            // compares across worlds.
            if (online.getLocation().distance(center) <= radius) {
                viewers.add(online);
            }
        }
        if (Party.hasParty(owner)) {
            String partyName = Party.getParty(owner);
            for (Player online : Bukkit.getOnlinePlayers()) {
                if (!online.getWorld().equals(world)) {
                    continue;
                }
                if (!Party.hasParty(online)) {
                    continue;
                }
                // contains keeps a party member who was already in range from being added twice; a
                // party member 200 blocks away in the same world is included, but a stranger 50
                // blocks away with radius 48 is not.
                if (partyName.equals(Party.getParty(online)) && !viewers.contains(online)) {
                    viewers.add(online);
                }
            }
        }
        // The owner is always a viewer, even when outside the radius or in another world.
        if (!viewers.contains(owner)) {
            viewers.add(owner);
        }
        return viewers;
    }

    public void broadcastGhostBlock(Player owner, Location blockLoc, Material material, double viewRadius) {
        if (!isValidPlayer(owner) || blockLoc == null || blockLoc.getWorld() == null || material == null) {
            return;
        }
        // getBlock().getLocation() snaps to the block's integer origin, so every entry is keyed by
        // whole block coordinates.
        Location loc = blockLoc.getBlock().getLocation();
        BlockData fakeData = Bukkit.createBlockData(material);
        // sendBlockChange only changes what clients display, so the server still holds the real
        // block; even a second ghost over the same block records the true original here.
        BlockData originalData = loc.getBlock().getBlockData();
        // Viewers are measured from the block's center. Players who come into range later never
        // receive the fake, because the viewer list is fixed at send time.
        List<Player> viewers = collectGhostViewers(owner, loc.clone().add(0.5, 0.5, 0.5), viewRadius);
        GhostBlockEntry entry = new GhostBlockEntry(loc, originalData);
        for (Player viewer : viewers) {
            viewer.sendBlockChange(loc, fakeData);
            entry.viewerIds.add(viewer.getUniqueId());
        }
        // Every call appends a new entry, even for a block already faked, so restoring resends the
        // original once per entry.
        List<GhostBlockEntry> entries = ghostBlocksByOwner.get(owner.getUniqueId());
        if (entries == null) {
            entries = new ArrayList<GhostBlockEntry>();
            ghostBlocksByOwner.put(owner.getUniqueId(), entries);
        }
        entries.add(entry);
    }

    public void broadcastGhostStructure(Player owner, List<Location> blocks, List<Material> materials,
            double viewRadius) {
        if (!isValidPlayer(owner) || blocks == null || materials == null) {
            return;
        }
        // Locations and materials are paired by index, and the surplus of the longer list is
        // ignored; 5 locations and 3 materials fake only the first 3 blocks, and pairs containing
        // null are skipped.
        int count = Math.min(blocks.size(), materials.size());
        for (int i = 0; i < count; i++) {
            Location loc = blocks.get(i);
            Material mat = materials.get(i);
            if (loc != null && mat != null) {
                broadcastGhostBlock(owner, loc, mat, viewRadius);
            }
        }
    }

    public void restoreAllGhostBlocks(Player owner) {
        if (owner == null) {
            return;
        }
        // Takes the whole list out of the map so a second call finds nothing to restore.
        List<GhostBlockEntry> entries = ghostBlocksByOwner.remove(owner.getUniqueId());
        // The pending restore id is forgotten but not cancelled. The restore task calls this
        // method itself, and a restore scheduled before a direct call will later find no entries.
        pendingGhostRestoreTasks.remove(owner.getUniqueId());
        if (entries == null) {
            return;
        }
        for (GhostBlockEntry entry : entries) {
            restoreGhostEntry(entry);
        }
    }

    private void restoreGhostEntry(GhostBlockEntry entry) {
        if (entry == null || entry.blockLoc.getWorld() == null) {
            return;
        }
        // Only recorded viewers who are still online get the original block back; a viewer who is
        // offline gets nothing.
        for (UUID viewerId : entry.viewerIds) {
            Player viewer = Bukkit.getPlayer(viewerId);
            if (viewer != null && viewer.isOnline()) {
                viewer.sendBlockChange(entry.blockLoc, entry.originalData);
            }
        }
        // The smoke puff at the block's center is spawned once per restored entry, whoever still
        // sees it.
        entry.blockLoc.getWorld().spawnParticle(Particle.SMOKE,
                entry.blockLoc.clone().add(0.5, 0.5, 0.5), 8, 0.3, 0.3, 0.3, 0.02);
    }

    public void scheduleStructureRestore(final Player owner, long delayTicks) {
        if (!isValidPlayer(owner)) {
            return;
        }
        // Only the newest delay counts: scheduling 100 ticks, then again with 100 ticks 40 ticks
        // later, restores at tick 140 and cancels the first task.
        Integer previous = pendingGhostRestoreTasks.remove(owner.getUniqueId());
        if (previous != null && previous > 0) {
            Bukkit.getScheduler().cancelTask(previous);
        }
        final int taskId = Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), new Runnable() {
            @Override
            public void run() {
                // The task clears its own entry before restoring, so a cancel issued afterward
                // does not try to stop a task that already ran.
                pendingGhostRestoreTasks.remove(owner.getUniqueId());
                restoreAllGhostBlocks(owner);
            }
        }, delayTicks);
        pendingGhostRestoreTasks.put(owner.getUniqueId(), taskId);
        // Registering in playerTasks as well makes cancelNonUltimateTasks and cancelAllTasks stop
        // the restore.
        registerTask(owner, taskId);
    }

    /* ──────── Metadata helpers ──────── */

    public static String ownerRobKey(Player owner) {
        // The owner key is built from the player's name, so the same key is used for marking
        // deployables and for finding them in removeOwnerUltimateDeployables.
        return "rob" + owner.getName();
    }

    public static void tagDeployable(Player owner, Entity entity) {
        // Default tagging: the entity's own UUID serves as the structure id, and it is neither
        // root nor Ultimate.
        tagDeployable(owner, entity, null, false, false);
    }

    public static void tagDeployable(Player owner, Entity entity, UUID structureId, boolean root, boolean ultimate) {
        if (!isValidPlayer(owner) || !isValidEntity(entity)) {
            return;
        }
        // The fake flag makes isEnemy skip the entity, so area damage never hits the caster's own
        // deployables.
        entity.setMetadata("fake", new FixedMetadataValue(RMain.getInstance(), Boolean.valueOf(true)));
        entity.setMetadata(ownerRobKey(owner), new FixedMetadataValue(RMain.getInstance(), Boolean.valueOf(true)));
        // Without an explicit id, the entity's UUID becomes its structure id; readStructureId uses
        // the same fallback for untagged entities.
        UUID sid = structureId != null ? structureId : entity.getUniqueId();
        entity.setMetadata(META_STRUCTURE_ID, new FixedMetadataValue(RMain.getInstance(), sid.toString()));
        // Both the root and the Ultimate flags are cleared when false, so retagging an entity
        // overwrites its earlier role instead of adding to it.
        if (root) {
            entity.setMetadata(META_STRUCTURE_ROOT, new FixedMetadataValue(RMain.getInstance(), Boolean.valueOf(true)));
        } else if (entity.hasMetadata(META_STRUCTURE_ROOT)) {
            entity.removeMetadata(META_STRUCTURE_ROOT, RMain.getInstance());
        }
        if (ultimate) {
            entity.setMetadata(META_ULTIMATE, new FixedMetadataValue(RMain.getInstance(), Boolean.valueOf(true)));
        } else if (entity.hasMetadata(META_ULTIMATE)) {
            entity.removeMetadata(META_ULTIMATE, RMain.getInstance());
        }
    }

    /** Mark every piece of a deploy Ultimate assembly. */
    public static void markUltimate(SiegeAssembly assembly) {
        if (assembly == null) {
            return;
        }
        // Adds the Ultimate flag to the root, every stand part and every display;
        // markUltimateEntity skips invalid pieces, and existing flags are never removed here.
        markUltimateEntity(assembly.primary);
        for (ArmorStand part : assembly.parts) {
            markUltimateEntity(part);
        }
        for (Entity display : assembly.displays) {
            markUltimateEntity(display);
        }
    }

    private static void markUltimateEntity(Entity entity) {
        if (!isValidEntity(entity)) {
            return;
        }
        entity.setMetadata(META_ULTIMATE, new FixedMetadataValue(RMain.getInstance(), Boolean.valueOf(true)));
    }

    public static String readStructureId(Entity entity) {
        if (entity != null && entity.hasMetadata(META_STRUCTURE_ID)) {
            // Reads the first metadata value under the key as a string.
            return entity.getMetadata(META_STRUCTURE_ID).get(0).asString();
        }
        // Falls back to the entity's UUID, so a piece tagged without an explicit id and an
        // untagged entity report their ids the same way.
        return entity != null ? entity.getUniqueId().toString() : "";
    }

    public static boolean isUltimateDeploy(Entity entity) {
        return entity != null && entity.hasMetadata(META_ULTIMATE);
    }

    /**
     * Removes every Ultimate-marked deployable tagged to this owner in the owner's
     * world and returns how many were removed.
     */
    public static int removeOwnerUltimateDeployables(Player owner) {
        if (!isValidPlayer(owner) || owner.getWorld() == null) {
            return 0;
        }
        // Only entities in the owner's current world are scanned; Ultimate deployables left in
        // another world remain.
        String robKey = ownerRobKey(owner);
        int removed = 0;
        for (Entity entity : owner.getWorld().getEntities()) {
            // An entity is removed only if it carries this owner's key, the Ultimate flag, and is
            // still valid.
            if (!entity.hasMetadata(robKey) || !isUltimateDeploy(entity) || !isValidEntity(entity)) {
                continue;
            }
            if (entity instanceof ArmorStand) {
                ArmorStand stand = (ArmorStand) entity;
                // Armor stand equipment is cleared before removal, so the displayed items are
                // discarded along with the stand.
                if (stand.getEquipment() != null) {
                    stand.getEquipment().clear();
                }
            }
            entity.remove();
            removed++;
        }
        return removed;
    }

    public static boolean isStructureRoot(Entity entity) {
        // True only for entities tagged with root = true by tagDeployable.
        return entity != null && entity.hasMetadata(META_STRUCTURE_ROOT);
    }

    /* ──────── Block Display blueprints ──────── */

    public static BlockDisplay spawnBlockDisplay(Player owner, Location loc, Material material, float scale) {
        if (!isValidPlayer(owner) || loc == null || loc.getWorld() == null || material == null) {
            return null;
        }
        // The spawn consumer configures the display before it enters the world, so viewers never
        // see an unconfigured block.
        return loc.getWorld().spawn(loc, BlockDisplay.class, d -> {
            d.setBlock(material.createBlockData());
            d.setGravity(false);
            // Non-persistent displays are not saved with the chunk, so a restart or chunk unload
            // does not leave stray blueprint blocks.
            d.setPersistent(false);
            d.setBillboard(Display.Billboard.FIXED);
            d.setBrightness(new Display.Brightness(15, 15));
            // The translation of minus half the scale on X and Z centers the scaled block on loc,
            // with its bottom at loc's Y; scale 0.55 spans loc.x plus or minus 0.275. Both
            // rotations are identity, so displays stay axis-aligned whatever the caller's yaw.
            Transformation t = new Transformation(
                    new Vector3f(-scale * 0.5f, 0.0f, -scale * 0.5f),
                    new Quaternionf(),
                    new Vector3f(scale, scale, scale),
                    new Quaternionf());
            d.setTransformation(t);
        });
    }

    /**
     * Lays a flat disc of dark block displays (black concrete / coal) around center;
     * tiles near the rim are drawn slightly smaller.
     */
    public static List<BlockDisplay> spawnOilPoolSurface(Player owner, Location center, double radius) {
        List<BlockDisplay> tiles = new ArrayList<BlockDisplay>();
        if (!isValidPlayer(owner) || center == null || center.getWorld() == null || radius <= 0) {
            return tiles;
        }
        // Tiles sit on an integer grid around center, keeping offsets within radius. With radius
        // 2.5, r is 3 and cells with dx squared plus dz squared up to 6.25 count, which gives 21
        // tiles.
        int r = (int) Math.ceil(radius);
        double rSq = radius * radius;
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                double distSq = dx * dx + dz * dz;
                if (distSq > rSq) {
                    continue;
                }
                Material mat;
                // On the integer grid, only the center cell has distSq below 0.25; its coordinate
                // parity is even anyway, so it would be black concrete in either branch.
                if (distSq < 0.25) {
                    mat = Material.BLACK_CONCRETE;
                } else if ((Math.abs(dx) + Math.abs(dz)) % 2 == 0) {
                    mat = Material.BLACK_CONCRETE;
                } else {
                    mat = Material.COAL_BLOCK;
                }
                // Tiles are placed 0.04 above center's Y, and follow center's exact horizontal
                // position rather than block grid lines.
                Location pt = center.clone().add(dx, 0.04, dz);
                // Rim tiles are those beyond radius minus 0.85; for radius 2.5 that threshold
                // squared is 2.72, so cells with distSq 4 or 5 use 0.82 and cells with distSq 0, 1
                // or 2 use 0.95.
                float scale = distSq > (radius - 0.85) * (radius - 0.85) ? 0.82f : 0.95f;
                BlockDisplay tile = spawnBlockDisplay(owner, pt, mat, scale);
                if (tile != null) {
                    tiles.add(tile);
                }
            }
        }
        return tiles;
    }

    public static void igniteOilPoolSurface(List<BlockDisplay> tiles) {
        if (tiles == null || tiles.isEmpty()) {
            return;
        }
        // The counter only advances for valid tiles, so the four-material cycle skips removed
        // tiles without gaps: the first valid tile is magma, the second red concrete, and so on.
        int i = 0;
        for (BlockDisplay tile : tiles) {
            if (tile == null || !tile.isValid()) {
                continue;
            }
            Material mat;
            switch (i++ % 4) {
                case 0:
                    mat = Material.MAGMA_BLOCK;
                    break;
                case 1:
                    mat = Material.RED_CONCRETE;
                    break;
                case 2:
                    mat = Material.NETHERRACK;
                    break;
                default:
                    mat = Material.RED_TERRACOTTA;
                    break;
            }
            tile.setBlock(mat.createBlockData());
            // Each tile's block is swapped and a red-orange glow outline is turned on; the display
            // entities themselves stay, so clearBlockDisplays still removes them later.
            tile.setGlowColorOverride(Color.fromRGB(255, 70, 20));
            tile.setGlowing(true);
            // Effects are spawned 0.35 above the display's location and offset 0.5 on X and Z.
            Location fx = tile.getLocation().clone().add(0.5, 0.35, 0.5);
            fx.getWorld().spawnParticle(Particle.FLAME, fx, 6, 0.18, 0.12, 0.18, 0.012);
            fx.getWorld().spawnParticle(Particle.LAVA, fx, 2, 0.08, 0.04, 0.08, 0.0);
            fx.getWorld().spawnParticle(Particle.SOUL_FIRE_FLAME, fx, 2, 0.1, 0.08, 0.1, 0.01);
        }
    }

    public static void clearBlockDisplays(List<BlockDisplay> tiles) {
        if (tiles == null || tiles.isEmpty()) {
            return;
        }
        for (BlockDisplay tile : tiles) {
            if (tile != null && tile.isValid()) {
                tile.remove();
            }
        }
        // Clearing the list leaves the caller holding no references to removed entities; the list
        // must therefore be mutable.
        tiles.clear();
    }

    /** Built siege deploy — armor-stand root plus extra stand parts and display parts. */
    public static final class SiegeAssembly {
        public final ArmorStand primary;
        public final List<ArmorStand> parts;
        public final UUID structureId;
        /**
         * Never null after construction; a null argument is replaced with an empty list.
         */
        public final List<Entity> displays;

        public SiegeAssembly(ArmorStand primary, List<ArmorStand> parts) {
            // Builds an assembly without a structure id and with no displays; the parts list is
            // stored as given.
            this(primary, parts, null, new ArrayList<Entity>());
        }

        public SiegeAssembly(ArmorStand primary, List<ArmorStand> parts, UUID structureId, List<Entity> displays) {
            this.primary = primary;
            this.parts = parts;
            this.structureId = structureId;
            this.displays = displays != null ? displays : new ArrayList<Entity>();
        }

        /**
         * Stand equipment is cleared before each stand is removed. Pieces already gone fail
         * isValidEntity, so calling this again does nothing further.
         */
        public void removeAll() {
            if (isValidEntity(primary)) {
                if (primary.getEquipment() != null) {
                    primary.getEquipment().clear();
                }
                primary.remove();
            }
            for (ArmorStand part : parts) {
                if (isValidEntity(part)) {
                    if (part.getEquipment() != null) {
                        part.getEquipment().clear();
                    }
                    part.remove();
                }
            }
            for (Entity display : displays) {
                if (isValidEntity(display)) {
                    display.remove();
                }
            }
        }

        public boolean isAlive() {
            // Alive means only that the root stand is valid; parts or displays may already be
            // gone.
            return isValidEntity(primary);
        }
    }

    public static SiegeAssembly spawnBoilingVat(Player owner, Location anchor, float yaw) {
        if (!isValidPlayer(owner) || anchor == null || anchor.getWorld() == null) {
            return null;
        }
        // A fresh random id ties the root and all vat displays together through the structure id
        // metadata.
        UUID structureId = UUID.randomUUID();
        // A small, invisible marker stand serves as the root; tagDeployable then marks it as the
        // non-Ultimate root.
        ArmorStand primary = createStandShell(owner, anchor, true, true, yaw);
        tagDeployable(owner, primary, structureId, true, false);
        List<Entity> displays = new ArrayList<Entity>();
        Location base = anchor.clone();
        // Vat frame — supports + cauldron + spout
        BlockDisplay standL = spawnBlockDisplay(owner, base.clone().add(rotateOffset(new Vector(-0.55, 0.05, -0.15), yaw)),
                Material.IRON_BLOCK, 0.55f);
        BlockDisplay standR = spawnBlockDisplay(owner, base.clone().add(rotateOffset(new Vector(0.55, 0.05, -0.15), yaw)),
                Material.IRON_BLOCK, 0.55f);
        BlockDisplay body = spawnBlockDisplay(owner, base.clone().add(rotateOffset(new Vector(0.0, 0.55, 0.05), yaw)),
                Material.POLISHED_BLACKSTONE, 1.05f);
        BlockDisplay vat = spawnBlockDisplay(owner, base.clone().add(rotateOffset(new Vector(0.0, 1.15, 0.2), yaw)),
                Material.CAULDRON, 1.15f);
        BlockDisplay lip = spawnBlockDisplay(owner, base.clone().add(rotateOffset(new Vector(0.0, 1.55, 0.55), yaw)),
                Material.MAGMA_BLOCK, 0.7f);
        BlockDisplay chute = spawnBlockDisplay(owner, base.clone().add(rotateOffset(new Vector(0.0, 0.85, 1.15), yaw)),
                Material.IRON_BLOCK, 0.55f);
        // spawnBlockDisplay returns null only for bad input; skipping nulls keeps the displays
        // list free of them.
        if (standL != null) {
            displays.add(standL);
        }
        if (standR != null) {
            displays.add(standR);
        }
        if (body != null) {
            displays.add(body);
        }
        if (vat != null) {
            displays.add(vat);
        }
        if (lip != null) {
            displays.add(lip);
        }
        if (chute != null) {
            displays.add(chute);
        }
        // Displays are tagged after all are spawned, as non-root pieces of the same structure.
        for (Entity display : displays) {
            tagDeployable(owner, display, structureId, false, false);
        }
        playDeployBurst(anchor, SapperDeployStyle.BOILING_VAT);
        // The vat has no extra stand parts, only displays.
        return new SiegeAssembly(primary, new ArrayList<ArmorStand>(), structureId, displays);
    }

    public static SiegeAssembly spawnNetTrap(Player owner, Location center, float yaw) {
        if (!isValidPlayer(owner) || center == null || center.getWorld() == null) {
            return null;
        }
        UUID structureId = UUID.randomUUID();
        ArmorStand primary = createStandShell(owner, center, true, true, yaw);
        tagDeployable(owner, primary, structureId, true, false);
        List<Entity> displays = new ArrayList<Entity>();
        // A 5 by 5 grid rotated by yaw: the center is a target block, the 12 other even-parity
        // cells are trapdoors and the 12 odd-parity cells are tripwire, 25 tiles in all if every
        // spawn succeeds.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                boolean isCenter = dx == 0 && dz == 0;
                Material mat;
                float scale;
                if (isCenter) {
                    mat = Material.TARGET;
                    scale = 0.95f;
                } else if ((Math.abs(dx) + Math.abs(dz)) % 2 == 0) {
                    mat = Material.OAK_TRAPDOOR;
                    scale = 0.92f;
                } else {
                    mat = Material.TRIPWIRE;
                    scale = 0.88f;
                }
                // Tile positions rotate with yaw, but each display keeps its identity rotation, so
                // tiles stay axis-aligned.
                Location pt = center.clone().add(rotateOffset(new Vector(dx, 0.05, dz), yaw));
                BlockDisplay tile = spawnBlockDisplay(owner, pt, mat, scale);
                if (tile != null) {
                    tagDeployable(owner, tile, structureId, false, false);
                    displays.add(tile);
                }
            }
        }
        // Cloud and crit particles spread over roughly the trap's 5 by 5 footprint, followed by
        // tripwire and trapdoor sounds.
        center.getWorld().spawnParticle(Particle.CLOUD, center.clone().add(0.0, 0.35, 0.0), 22, 1.6, 0.15, 1.6, 0.01);
        center.getWorld().spawnParticle(Particle.CRIT, center.clone().add(0.0, 0.4, 0.0), 12, 1.4, 0.2, 1.4, 0.02);
        center.getWorld().playSound(center, Sound.BLOCK_TRIPWIRE_CLICK_ON, 0.85f, 0.9f);
        center.getWorld().playSound(center, Sound.BLOCK_WOODEN_TRAPDOOR_CLOSE, 0.55f, 0.75f);
        return new SiegeAssembly(primary, new ArrayList<ArmorStand>(), structureId, displays);
    }

    /**
     * Steel stake line — six rows of multi-block stakes laid out forward from start.
     */
    public static SiegeAssembly spawnSteelStakeLine(Player owner, Location start, float yaw) {
        if (!isValidPlayer(owner) || start == null || start.getWorld() == null) {
            return null;
        }
        UUID structureId = UUID.randomUUID();
        ArmorStand primary = createStandShell(owner, start, true, true, yaw);
        tagDeployable(owner, primary, structureId, true, false);
        List<Entity> displays = new ArrayList<Entity>();
        // Each row: a center stake plus a side stake alternating left / right and a chain
        for (int i = 0; i < 6; i++) {
            // Rows sit 1.4 blocks apart starting at 0.55: z is 0.55, 1.95, 3.35, 4.75, 6.15 and
            // 7.55. Each row adds 7 displays, up to 42 in all.
            double z = 0.55 + i * 1.4;
            // Spine — black base + iron core
            addSteelStakeDisplay(owner, displays, structureId, start, yaw, 0.0, 0.02, z,
                    Material.POLISHED_BLACKSTONE, 0.78f);
            addSteelStakeDisplay(owner, displays, structureId, start, yaw, 0.0, 0.28, z,
                    Material.IRON_BLOCK, 0.55f);
            addSteelStakeDisplay(owner, displays, structureId, start, yaw, 0.0, 0.85, z,
                    Material.IRON_BARS, 0.72f);
            addSteelStakeDisplay(owner, displays, structureId, start, yaw, 0.0, 1.45, z,
                    Material.LIGHTNING_ROD, 0.62f);
            // rotateOffset maps local +Z to the facing direction of a Minecraft yaw, so local +X
            // is the facing player's left; even rows put the side stake on the left and odd rows
            // on the right.
            double side = (i % 2 == 0) ? 0.95 : -0.95;
            addSteelStakeDisplay(owner, displays, structureId, start, yaw, side, 0.15, z + 0.15,
                    Material.IRON_BLOCK, 0.42f);
            addSteelStakeDisplay(owner, displays, structureId, start, yaw, side, 0.70, z + 0.15,
                    Material.IRON_BARS, 0.58f);
            // The chain sits partway between spine and side stake (0.55 of the side offset) and
            // 0.35 behind the row.
            addSteelStakeDisplay(owner, displays, structureId, start, yaw, side * 0.55, 0.15, z - 0.35,
                    Material.IRON_CHAIN, 0.45f);
        }
        playDeployBurst(start, SapperDeployStyle.STEEL_ROUTE);
        start.getWorld().playSound(start, Sound.BLOCK_CHAIN_PLACE, 0.8f, 0.7f);
        start.getWorld().playSound(start, Sound.BLOCK_IRON_DOOR_CLOSE, 0.55f, 0.65f);
        return new SiegeAssembly(primary, new ArrayList<ArmorStand>(), structureId, displays);
    }

    private static void addSteelStakeDisplay(Player owner, List<Entity> displays, UUID structureId, Location start,
            float yaw, double lx, double ly, double lz, Material mat, float scale) {
        // Converts the local offset to world space with yaw, spawns the display, and tags it as a
        // non-root piece before adding it to the caller's list.
        Location pt = start.clone().add(rotateOffset(new Vector(lx, ly, lz), yaw));
        BlockDisplay tile = spawnBlockDisplay(owner, pt, mat, scale);
        if (tile != null) {
            tagDeployable(owner, tile, structureId, false, false);
            displays.add(tile);
        }
    }

    private static void applyStyleEquipment(ArmorStand stand, SapperDeployStyle style) {
        // Only slots the style defines are filled; item stacks come from style.item, while arm
        // poses are always applied.
        if (style.helmet != null) {
            stand.getEquipment().setHelmet(style.item(style.helmet));
        }
        if (style.chestplate != null) {
            stand.getEquipment().setChestplate(style.item(style.chestplate));
        }
        if (style.leggings != null) {
            stand.getEquipment().setLeggings(style.item(style.leggings));
        }
        if (style.boots != null) {
            stand.getEquipment().setBoots(style.item(style.boots));
        }
        if (style.mainHand != null) {
            stand.getEquipment().setItemInMainHand(style.item(style.mainHand));
        }
        if (style.offHand != null) {
            stand.getEquipment().setItemInOffHand(style.item(style.offHand));
        }
        stand.setRightArmPose(style.rightArmPose);
        stand.setLeftArmPose(style.leftArmPose);
    }

    public static ArmorStand spawnSiegeStand(Player owner, Location spawnLoc, SapperDeployStyle style, float yaw) {
        // Only the root is returned. Any extra parts are still spawned and remain in the world,
        // reachable only through their shared structure id metadata.
        SiegeAssembly assembly = spawnSiegeAssembly(owner, spawnLoc, style, yaw, false);
        return assembly != null ? assembly.primary : null;
    }

    public static SiegeAssembly spawnSiegeAssembly(Player owner, Location anchor, SapperDeployStyle style, float yaw) {
        return spawnSiegeAssembly(owner, anchor, style, yaw, false);
    }

    public static SiegeAssembly spawnSiegeAssembly(Player owner, Location anchor, SapperDeployStyle style, float yaw,
            boolean ultimate) {
        if (!isValidPlayer(owner) || anchor == null || anchor.getWorld() == null || style == null) {
            return null;
        }
        // A new random structure id links the root and every extra part.
        UUID structureId = UUID.randomUUID();
        // The root takes small and invisible from the style; parts below are always invisible and
        // use their own small flag.
        ArmorStand primary = createStandShell(owner, anchor, style.small, style.invisible, yaw);
        applyStyleEquipment(primary, style);
        tagDeployable(owner, primary, structureId, true, ultimate);
        List<ArmorStand> parts = new ArrayList<ArmorStand>();
        for (SapperDeployStyle.StandPart partDef : style.extraParts) {
            // Part offsets are local to the anchor and turned by yaw; each part also faces yaw.
            Location partLoc = anchor.clone().add(rotateOffset(partDef.offset, yaw));
            ArmorStand part = createStandShell(owner, partLoc, partDef.small, true, yaw);
            if (partDef.helmet != null) {
                // Parts get plain item stacks from the part definition's materials, not the
                // style's item builder.
                part.getEquipment().setHelmet(new ItemStack(partDef.helmet));
            }
            if (partDef.chestplate != null) {
                part.getEquipment().setChestplate(new ItemStack(partDef.chestplate));
            }
            part.setRightArmPose(partDef.rightArmPose);
            part.setLeftArmPose(partDef.leftArmPose);
            // Parts share the root's structure id and Ultimate flag but are never marked as root.
            tagDeployable(owner, part, structureId, false, ultimate);
            parts.add(part);
        }
        playDeployBurst(anchor, style);
        return new SiegeAssembly(primary, parts, structureId, new ArrayList<Entity>());
    }

    private static ArmorStand createStandShell(Player owner, Location loc, boolean small, boolean invisible,
            float yaw) {
        // Stands are created untagged; every caller runs tagDeployable on the result.
        ArmorStand stand = (ArmorStand) loc.getWorld().spawnEntity(loc, EntityType.ARMOR_STAND);
        // Marker stands have no hitbox, and with no gravity and invulnerability they stay exactly
        // where placed; being non-persistent, they are not saved with the chunk.
        stand.setMarker(true);
        stand.setSmall(small);
        stand.setInvisible(invisible);
        stand.setGravity(false);
        stand.setPersistent(false);
        stand.setInvulnerable(true);
        stand.setBasePlate(false);
        stand.setArms(true);
        stand.setCanPickupItems(false);
        stand.setRotation(yaw, 0.0f);
        return stand;
    }

    private static Vector rotateOffset(Vector offset, float yawDeg) {
        if (offset == null) {
            return new Vector(0, 0, 0);
        }
        // Standard rotation of X and Z by yaw, with Y unchanged. At yaw 90, local forward (0, 0,
        // 1) becomes (-1, 0, 0), which is the direction a player at yaw 90 faces. A null offset
        // becomes zero, which places the piece at the anchor.
        double yaw = Math.toRadians(yawDeg);
        double cos = Math.cos(yaw);
        double sin = Math.sin(yaw);
        double x = offset.getX() * cos - offset.getZ() * sin;
        double z = offset.getX() * sin + offset.getZ() * cos;
        return new Vector(x, offset.getY(), z);
    }

    public static Vector horizontalFacing(Player player) {
        if (!isValidPlayer(player)) {
            return new Vector(0, 0, 1);
        }
        Vector dir = player.getEyeLocation().getDirection().clone();
        dir.setY(0);
        // A squared length under 0.01 means a horizontal length under 0.1, which happens when
        // looking nearly straight up or down; the fallback is +Z.
        if (dir.lengthSquared() < 0.01) {
            return new Vector(0, 0, 1);
        }
        return dir.normalize();
    }

    /** Limits how steeply the direction may point downward (Y no lower than -0.2 before renormalizing). */
    public static Vector clampProjectilePitch(Vector dir) {
        if (dir == null) {
            return new Vector(0, 0, 1);
        }
        // Only a downward Y below -0.2 is changed, and it is set before renormalizing, so the
        // final Y can still be lower. For example, (0.6, -0.8, 0) becomes (0.6, -0.2, 0) and then
        // about (0.949, -0.316, 0). Upward and level directions come back only normalized.
        Vector out = dir.clone().normalize();
        if (out.getY() < -0.2) {
            out.setY(-0.2);
            out = out.normalize();
        }
        return out;
    }

    /** Eye direction with the downward pitch clamped. */
    public static Vector projectileDirection(Player player) {
        if (!isValidPlayer(player)) {
            return new Vector(0, 0, 1);
        }
        // An offline or null player gets +Z instead of an eye direction.
        return clampProjectilePitch(player.getEyeLocation().getDirection());
    }

    public void pruneStaleGhostEntries(Player owner) {
        if (owner == null) {
            return;
        }
        // Works on the live list in the map, so removals are seen by a later
        // restoreAllGhostBlocks.
        List<GhostBlockEntry> entries = ghostBlocksByOwner.get(owner.getUniqueId());
        if (entries == null) {
            return;
        }
        // Removing through the iterator is what allows dropping entries during the walk without a
        // concurrent modification error; entries whose location reports no world are dropped.
        Iterator<GhostBlockEntry> it = entries.iterator();
        while (it.hasNext()) {
            GhostBlockEntry entry = it.next();
            if (entry.blockLoc.getWorld() == null) {
                it.remove();
            }
        }
        // An emptied list is removed from the map, so the owner no longer has a ghost-block entry.
        if (entries.isEmpty()) {
            ghostBlocksByOwner.remove(owner.getUniqueId());
        }
    }
}
