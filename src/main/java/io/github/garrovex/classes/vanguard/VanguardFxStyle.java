/*
 * Static effect helpers that draw the Vanguard skills with Bukkit particles, player-only sounds
 * and short-lived display entities; the only things moved here are the spawned visuals. Many
 * methods flatten the caster's eye direction into a horizontal unit vector, then place sample
 * points along lines, arcs, rings or dome ribs relative to the feet, while ground effects first
 * snap their center onto the nearest solid surface. Shared primitives such as the dust helper, the
 * three-ring shock ring and the crack ring are combined into the larger per-skill effects.
 * Per-pulse methods take a pulse, wave or frame index that rotates, grows or swaps parts of the
 * pattern, so repeated calls animate. The iron pillar and giant spear spawners return their
 * entities and schedule their own removal; the spear must be spawned first and then repositioned
 * with advanceGiantSpear as it extends.
 */
package io.github.garrovex.classes.vanguard;

import io.github.garrovex.rmain.RMain;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Display;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.util.EulerAngle;
import org.bukkit.util.Transformation;
import org.bukkit.util.Vector;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Shared particle helpers for Vanguard skills.
 *
 * <p>Palette: iron, steel, earth, gold — physical impacts, brace walls, charges,
 * and an iron phalanx dome.</p>
 */
public final class VanguardFxStyle {

    public static final int ELEMENT_EARTH = 8;

    public static final long CHARGE_STRIKE_DELAY_TICKS = 2L;

    public static final long SWEEP_WAVE_INTERVAL_TICKS = 2L;

    public static final double GATHER_PULL_LIGHT = 0.14;

    public static final double GATHER_PULL_HEAVY = 0.18;

    public static final long FRONTAL_GATHER_DELAY_TICKS = 3L;

    /** Jab forward-dash cap. */
    public static final double PHALANX_JAB_DASH_MAX = 0.55;

    /** Rend forward-dash cap. */
    public static final double PHALANX_REND_DASH_MAX = 3.0;

    public static final double PHALANX_REND_II_DASH_MAX = 4.2;

    public static final double DASH_PATH_STEP = 0.1;

    /** Sweep forward-step cap. */
    public static final double SWEEP_STEP_DASH_MAX = 1.0;

    /** Minimum facing dot for the sweep arc. */
    public static final double SWEEP_ARC_MIN_DOT = 0.2;

    public static final long SWEEP_HOLD_TICKS = 6L;

    public static final double SWEEP_RADIUS = 5.0;

    public static final double SWEEP_ARC_RADIUS = 5.5;

    public static final double SWEEP_ARC_II_RADIUS = 6.0;

    public static final double SWEEP_GATHER_FORWARD_MIN = 2.0;

    /** Jab cone — dot ≥ 0.42 ≈ 65° half-angle. */
    public static final double PHALANX_JAB_MIN_DOT = 0.42;

    /** Rend cone minimum dot — wider than the jab. */
    public static final double PHALANX_REND_MIN_DOT = 0.28;

    /**
     * A still smaller minimum dot than the rend's 0.28, so this cone is the widest of the three;
     * playPhalanxConePulse turns a minimum dot into a half-angle with acos.
     */
    public static final double PHALANX_REND_II_MIN_DOT = 0.18;

    /** Jab cone reach. */
    public static final double PHALANX_JAB_REACH = 5.6;

    /**
     * Reach climbs 5.6, 6.4, 7.2 from jab to rend to rend II, 0.8 blocks per step.
     */
    public static final double PHALANX_REND_REACH = 6.4;

    public static final double PHALANX_REND_II_REACH = 7.2;

    public static final long RALLY_ECHO_RIPPLE_DELAY_TICKS = 6L;

    /** Split Charge radial bolts. */
    public static final double SPLIT_RADIAL_BASE = 0.45;

    /**
     * Each Split Charge base and bonus pair sums to 1.0: 0.45 + 0.55 here, 0.35 + 0.65 for the
     * line bolt, 0.40 + 0.60 for the frontal fan and 0.30 + 0.70 for the pierce.
     */
    public static final double SPLIT_RADIAL_BONUS = 0.55;

    /** Split Charge line-follow bolt. */
    public static final double SPLIT_LINE_BASE = 0.35;

    public static final double SPLIT_LINE_BONUS = 0.65;

    /** Split Charge frontal fan center + side rays. */
    public static final double SPLIT_FRONT_BASE = 0.40;

    public static final double SPLIT_FRONT_BONUS = 0.60;

    public static final double SPLIT_PIERCE_BASE = 0.30;

    public static final double SPLIT_PIERCE_BONUS = 0.70;

    /**
     * At Minecraft's 20 ticks per second this is 5 s, the span that ironPhalanxIntervalTicks
     * divides among the hit waves.
     */
    public static final long IRON_PHALANX_DURATION_TICKS = 100L;

    /**
     * Total ignition/eruption waves for Iron Wall (1 initial + 17 ripples).
     */
    public static final int IRON_PHALANX_HITS = 1 + 17;

    /**
     * Also sets how many pillars and outer spark points are placed; every loop over it spaces
     * entries a fixed PI/4 apart, so they close a full circle only while the count stays 8.
     */
    public static final int IRON_PHALANX_RIBS = 8;

    /** Number of log segments in the giant spear. */
    public static final int GIANT_SPEAR_SEGMENTS = 10;

    /** Piercing Array duration (5 s). */
    public static final long PIERCING_ARRAY_DURATION_TICKS = 100L;

    /**
     * Total hit waves for Piercing Array (1 initial + 15).
     */
    public static final int PIERCING_ARRAY_HITS = 1 + 15;

    /** Blade growth hold for the jab. */
    public static final long PIERCING_HOLD_TICKS = 22L;

    /** Blade growth hold for the finisher. */
    public static final long PIERCING_FINALE_HOLD_TICKS = 36L;

    /**
     * Spreads the waves over the duration with integer division across hits - 1 gaps: 18 hits give
     * 17 gaps, so 100 / 17 = 5 ticks each, the remainder dropped. The inner max guards a division
     * by zero if hits were 1, and the outer max keeps the interval at least 1 tick.
     */
    public static long ironPhalanxIntervalTicks() {
        int hits = Math.max(1, IRON_PHALANX_HITS);
        return Math.max(1L, IRON_PHALANX_DURATION_TICKS / Math.max(1, hits - 1));
    }

    /**
     * Same scheme for Piercing Array: 16 hits give 15 gaps, so 100 / 15 = 6 ticks per gap after
     * integer truncation.
     */
    public static long piercingArrayIntervalTicks() {
        int hits = Math.max(1, PIERCING_ARRAY_HITS);
        return Math.max(1L, PIERCING_ARRAY_DURATION_TICKS / Math.max(1, hits - 1));
    }

    /**
     * Shared palette as RGB dust with particle sizes; all four are static and reused by every
     * effect through dust().
     */
    private static final Particle.DustOptions EARTH_DUST = new Particle.DustOptions(Color.fromRGB(160, 120, 70), 1.2f);
    private static final Particle.DustOptions STEEL_DUST = new Particle.DustOptions(Color.fromRGB(200, 205, 215), 1.35f);
    private static final Particle.DustOptions GOLD_DUST = new Particle.DustOptions(Color.fromRGB(230, 190, 90), 1.25f);
    private static final Particle.DustOptions CRIMSON_DUST = new Particle.DustOptions(Color.fromRGB(180, 55, 45), 1.15f);

    private VanguardFxStyle() {
    }

    /**
     * Central dust emitter: it draws nothing for a null location, world or palette entry, and uses
     * a 0.02 spread so each puff reads as a point on the drawn path.
     */
    private static void dust(Location at, Particle.DustOptions options, int count) {
        if (at == null || at.getWorld() == null || options == null) return;
        at.getWorld().spawnParticle(Particle.DUST, at, count, 0.02, 0.02, 0.02, 0.0, options);
    }

    /**
     * Horizontal unit facing: Y is dropped so pitch never tilts the effects. Looking almost
     * straight up or down leaves a near-zero vector (squared length under 1e-4) that cannot be
     * normalized meaningfully, so +X is returned instead; the result is therefore always unit
     * length.
     */
    private static Vector flatLook(Player p) {
        Vector look = p.getEyeLocation().getDirection().clone().setY(0);
        if (look.lengthSquared() < 1.0e-4) return new Vector(1, 0, 0);
        return look.normalize();
    }

    /**
     * Snaps the reference point to the ground surface at its X/Z: climbs out of solid blocks
     * (up to 8), then searches downward (up to 32) for the first solid block.
     */
    public static Location snapToLocalGround(Location ref, double surfaceOffset) {
        // Returns the input unchanged, including null, when there is no world to probe.
        if (ref == null || ref.getWorld() == null) return ref;
        World world = ref.getWorld();
        Location cursor = ref.clone();
        // Step 1: while the point is inside a non-passable block, step up one block at a time, at
        // most 8 times and never past the world's top minus one, so a reference buried in terrain
        // starts its downward search from open space.
        for (int climb = 0; climb < 8; climb++) {
            if (!cursor.getBlock().isPassable() && cursor.getY() < world.getMaxHeight() - 1) {
                cursor.add(0, 1, 0);
            } else {
                break;
            }
        }
        int maxDown = 32;
        // Step 2: probe the block just below the cursor, up to 32 times. The first non-passable
        // block wins, and the result keeps the reference's X, Z and facing, with Y set to that
        // block's top face plus the offset. Example: a reference at y 64.3 above a solid block at
        // y 63 with offset 0.08 probes y 63.3, hits it, and returns y 64.08.
        for (int i = 0; i < maxDown; i++) {
            Location probe = cursor.clone().subtract(0, 1, 0);
            // Stops early once the probe would fall below the world's minimum height.
            if (probe.getY() < world.getMinHeight()) break;
            if (!probe.getBlock().isPassable()) {
                Location ground = ref.clone();
                ground.setY(probe.getBlockY() + 1.0 + surfaceOffset);
                return ground;
            }
            cursor.subtract(0, 1, 0);
        }
        // If no solid block was found, the reference height is kept and the offset added, so the
        // effect still draws near the intended spot.
        Location fallback = ref.clone();
        fallback.setY(ref.getY() + surfaceOffset);
        return fallback;
    }

    /**
     * Private alias used by the ground-level effects; each call repeats the full snap search.
     */
    private static Location groundAt(Location center, double surfaceOffset) {
        return snapToLocalGround(center, surfaceOffset);
    }

    /**
     * Body-height burst for one dash step: steel dust, crits and enchant sparks one block above
     * the feet.
     */
    public static void playDashStep(Player p) {
        Location at = p.getLocation().add(0, 1, 0);
        dust(at, STEEL_DUST, 4);
        at.getWorld().spawnParticle(Particle.CRIT, at, 4, 0.15, 0.1, 0.15, 0.01);
        at.getWorld().spawnParticle(Particle.ENCHANTED_HIT, at, 2, 0.1, 0.05, 0.1, 0.01);
    }

    /**
     * Jab start: a cobblestone and earth burst at the feet, plus a short steel bolt at chest
     * height along the flattened facing.
     */
    public static void playPhalanxJabPlant(Player p, double reach) {
        Vector look = flatLook(p);
        Location feet = p.getLocation().clone();
        Location origin = feet.clone().add(0, 1.0, 0);
        World world = origin.getWorld();

        // Ground plant burst at feet (cobblestone)
        dust(feet.clone().add(0, 0.15, 0), EARTH_DUST, 8);
        world.spawnParticle(Particle.BLOCK, feet.clone().add(0, 0.1, 0), 10, 0.25, 0.05, 0.25, 0.02, Material.COBBLESTONE.createBlockData());

        // Forward shaft — quick center bolt
        for (double d = 0.5; d <= Math.min(reach * 0.55, 3.2); d += 0.4) {
            // The bolt is capped at 55 percent of reach or 3.2 blocks. Example: reach 5.6 gives
            // 3.08, so there are points at 0.5, 0.9 ... 2.9, seven in all.
            Location pt = origin.clone().add(look.clone().multiply(d));
            dust(pt, STEEL_DUST, 2);
            world.spawnParticle(Particle.CRIT, pt, 2, 0.04, 0.04, 0.04, 0.01);
        }
        // Player.playSound is heard only by this player, while the particles above are sent to
        // everyone near the world location.
        p.playSound(origin, Sound.ITEM_TRIDENT_HIT, 0.55f, 1.25f);
        p.playSound(origin, Sound.ENTITY_PLAYER_ATTACK_STRONG, 0.45f, 1.15f);
    }

    /**
     * Fan of steel rays across the cone; every other pulse adds earth debris on the far half.
     */
    public static void playPhalanxConePulse(Player p, double reach, double minDot, int pulse, int totalPulses) {
        // Draws the whole cone fresh on each call; pulse picks the ray count, the earth debris and
        // the pitch, so repeated calls with a rising pulse read as a sequence.
        Vector look = flatLook(p);
        Location origin = p.getLocation().clone().add(0, 0.45, 0);
        // minDot is clamped into [-1, 1] so acos cannot return NaN. Example: minDot 0.42 gives
        // about 1.137 rad, roughly 65 degrees each side of the facing; 0.28 gives about 73.7
        // degrees.
        double halfAngle = Math.acos(Math.max(-1.0, Math.min(1.0, minDot)));
        // 9, 10 or 11 rays by pulse modulo 3, so the fan density shifts from pulse to pulse.
        int rays = 9 + (pulse % 3);
        World world = origin.getWorld();
        for (int r = 0; r < rays; r++) {
            // Maps the ray index onto -1..1, so the first and last rays sit exactly on the cone
            // edges and the middle ray on the facing; the max guard avoids a division by zero if
            // rays were 1.
            double t = (r / (double) Math.max(1, rays - 1)) * 2.0 - 1.0;
            Vector ray = look.clone().rotateAroundY(t * halfAngle);
            for (double d = 0.7; d <= reach; d += 0.45) {
                Location pt = origin.clone().add(ray.clone().multiply(d));
                dust(pt, STEEL_DUST, 1);
                // Crit sparks go on every third ray and only at distances where floor(d * 2) is
                // even, which thins them along the ray.
                if (r % 3 == 0 && (int) (d * 2) % 2 == 0) {
                    world.spawnParticle(Particle.CRIT, pt, 1, 0.02, 0.02, 0.02, 0.0);
                }
                // Even pulses add earth and cobblestone debris past 55 percent of reach, the far
                // part of the cone.
                if (pulse % 2 == 0 && d > reach * 0.55) {
                    dust(pt, EARTH_DUST, 1);
                    world.spawnParticle(Particle.BLOCK, pt, 2, 0.08, 0.04, 0.08, 0.01, Material.COBBLESTONE.createBlockData());
                }
            }
        }
        // Pitch rises linearly from 0.75 toward 1.30 as pulse approaches totalPulses. Example:
        // pulse 2 of 4 gives 0.75 + 0.5 * 0.55 = 1.025. The max guards a zero total.
        float pitch = 0.75f + (pulse / (float) Math.max(1, totalPulses)) * 0.55f;
        p.playSound(origin, Sound.ENTITY_PLAYER_ATTACK_STRONG, 0.55f, pitch);
        p.playSound(origin, Sound.ITEM_TRIDENT_THROW, 0.35f, 1.15f + pulse * 0.03f);
    }

    /** Tapered steel shaft with gold edges along the player's facing. */
    public static void playPhalanxRendDrive(Player p, double reach) {
        Vector look = flatLook(p);
        Location origin = p.getLocation().clone().add(0, 1.05, 0);
        // Horizontal perpendicular of the facing, used to place the two gold edges symmetrically
        // on either side of the shaft.
        Vector right = look.clone().crossProduct(new Vector(0, 1, 0)).normalize();
        for (double d = 0.5; d <= reach; d += 0.32) {
            Location pt = origin.clone().add(look.clone().multiply(d));
            // The edge offset narrows linearly from 0.42 at the player to the 0.1 floor. Example:
            // reach 6.4 reaches the floor at about d 4.9, so the last stretch is a constant thin
            // tip.
            double taper = Math.max(0.1, 0.42 * (1.0 - d / reach));
            dust(pt, STEEL_DUST, 2);
            dust(pt.clone().add(right.clone().multiply(taper)), GOLD_DUST, 1);
            dust(pt.clone().add(right.clone().multiply(-taper)), GOLD_DUST, 1);
            pt.getWorld().spawnParticle(Particle.ENCHANTED_HIT, pt, 2, 0.08, 0.06, 0.08, 0.01);
            pt.getWorld().spawnParticle(Particle.CRIT, pt, 2, 0.06, 0.05, 0.06, 0.01);
        }
        p.playSound(origin, Sound.ENTITY_PLAYER_ATTACK_CRIT, 0.85f, 0.9f);
        p.playSound(origin, Sound.ITEM_TRIDENT_THROW, 0.55f, 0.75f);
    }

    /** Burst at the cone tip: shock ring, small explosion and stone debris. */
    public static void playPhalanxConeTipBurst(Player p, double reach) {
        Vector look = flatLook(p);
        // The tip sits at 85 percent of reach, 0.9 above the feet; look is scaled in place here
        // and not used again.
        Location tip = p.getLocation().clone().add(0, 0.9, 0).add(look.multiply(reach * 0.85));
        playExpandingShockRing(tip, 1.8);
        tip.getWorld().spawnParticle(Particle.EXPLOSION, tip, 1, 0.05, 0.05, 0.05, 0.0);
        tip.getWorld().spawnParticle(Particle.BLOCK, tip, 28, 0.7, 0.2, 0.7, 0.05, Material.STONE.createBlockData());
        dust(tip, EARTH_DUST, 14);
        p.playSound(tip, Sound.ENTITY_GENERIC_EXPLODE, 0.4f, 1.25f);
        p.playSound(tip, Sound.ENTITY_IRON_GOLEM_ATTACK, 0.7f, 0.7f);
    }

    public static void playPhalanxConeRipple(Player p, double radius) {
        Location c = p.getLocation().clone().add(0, 0.2, 0);
        // 18 earth and cloud points every 20 degrees on a flat ring at 35 percent of radius, 0.25
        // above the feet.
        for (int i = 0; i < 18; i++) {
            double ang = 2 * Math.PI * i / 18;
            Location pt = c.clone().add(Math.cos(ang) * radius * 0.35, 0.05, Math.sin(ang) * radius * 0.35);
            dust(pt, EARTH_DUST, 1);
            c.getWorld().spawnParticle(Particle.CLOUD, pt, 1, 0.02, 0.02, 0.02, 0.0);
        }
    }

    /**
     * Shield bash reuses the brace impact at a fixed 2.8 radius.
     */
    public static void playShieldBash(Player p, Location center) {
        playSpearBraceImpact(p, center, 2.8);
    }

    /**
     * The pierce effect with a fixed 5.5 reach.
     */
    public static void playSpearDrive(Player p, Location center) {
        playSpearDrivePierce(p, center, 5.5);
    }

    /**
     * Piercing impact spike: long steel/gold shaft along the player's facing + burst at the struck position.
     */
    public static void playSpearDrivePierce(Player p, Location tip, double reach) {
        // The shaft starts at the player's chest line and follows the facing, independent of tip;
        // the burst is placed at tip, the struck position, which need not lie on the shaft.
        if (p == null || tip == null || tip.getWorld() == null) return;
        Vector look = flatLook(p);
        Location origin = p.getLocation().clone().add(0, 1.1, 0);
        World world = tip.getWorld();

        for (double d = 0.4; d <= reach; d += 0.28) {
            Location pt = origin.clone().add(look.clone().multiply(d));
            dust(pt, STEEL_DUST, 2);
            // Accent test on floor(d * 5): with 0.28 steps, d * 5 moves 1.4 per sample, so d 0.4,
            // 0.68 and 0.96 give 2, 3 and 4, and the gold and sparks land on roughly every other
            // sample.
            if ((int) (d * 5) % 2 == 0) {
                dust(pt, GOLD_DUST, 1);
                world.spawnParticle(Particle.CRIT, pt, 3, 0.05, 0.05, 0.05, 0.01);
                world.spawnParticle(Particle.ENCHANTED_HIT, pt, 1, 0.04, 0.04, 0.04, 0.0);
            }
        }

        // Glint at the shaft's full reach, separate from the impact burst at tip.
        Location spearTip = origin.clone().add(look.clone().multiply(reach));
        dust(spearTip, STEEL_DUST, 6);
        world.spawnParticle(Particle.END_ROD, spearTip.clone().add(0, -0.1, 0), 6, 0.12, 0.08, 0.12, 0.015);

        // Pierce burst at the struck position
        world.spawnParticle(Particle.CRIT, tip, 28, 0.9, 0.35, 0.9, 0.02);
        dust(tip, EARTH_DUST, 12);
        p.playSound(tip, Sound.ENTITY_PLAYER_ATTACK_STRONG, 1.0f, 0.7f);
        p.playSound(tip, Sound.ITEM_TRIDENT_THROW, 0.85f, 0.65f);
        p.playSound(tip, Sound.ENTITY_PLAYER_ATTACK_CRIT, 0.7f, 0.85f);
    }

    /**
     * The finisher stacks the brace impact at the given radius with two more shock rings at 1.1
     * and 0.7 of it and a small explosion 0.4 above the center.
     */
    public static void playSpearDriveFinisher(Player p, Location center, double radius) {
        playSpearBraceImpact(p, center, radius);
        playExpandingShockRing(center, radius * 1.1);
        playExpandingShockRing(center, radius * 0.7);
        center.getWorld().spawnParticle(Particle.EXPLOSION, center.clone().add(0, 0.4, 0), 2, 0.2, 0.1, 0.2, 0);
        if (p != null) {
            p.playSound(center, Sound.ENTITY_GENERIC_EXPLODE, 0.5f, 1.05f);
            p.playSound(center, Sound.ENTITY_IRON_GOLEM_ATTACK, 0.9f, 0.5f);
        }
    }

    /**
     * Slam arc is the brace impact at a fixed 2.4 radius.
     */
    public static void playGroundSpearSlamArc(Player p, Location center) {
        playSpearBraceImpact(p, center, 2.4);
    }

    /**
     * Composite ground strike: a short steel shaft dipping from the player's chest toward the
     * ground in front, then debris, clouds, shock rings, crack rings and spokes around the center
     * snapped to local ground. Draws nothing when center or its world is null.
     */
    public static void playSpearBraceImpact(Player p, Location center, double radius) {
        if (center == null || center.getWorld() == null) return;
        World world = center.getWorld();
        Location ground = groundAt(center, 0.08);
        Vector look = flatLook(p);
        Location origin = p.getLocation().clone().add(0, 1.2, 0);
        // t runs 0, 0.12 ... 0.96, nine samples; each moves from 1.0 to about 2.34 blocks ahead
        // while dropping up to 0.96, so the shaft slants downward.
        for (double t = 0; t <= 1.0; t += 0.12) {
            Location shaft = origin.clone()
                    .add(look.clone().multiply(1.0 + t * 1.4))
                    .add(0, -t * 1.0, 0);
            dust(shaft, STEEL_DUST, 2);
            if ((int) (t * 20) % 2 == 0) {
                world.spawnParticle(Particle.CRIT, shaft, 2, 0.04, 0.04, 0.04, 0.01);
                world.spawnParticle(Particle.ENCHANTED_HIT, shaft, 1, 0.05, 0.05, 0.05, 0);
            }
        }
        // Dirt and cobblestone debris spread scales with radius, 0.35 and 0.4 of it horizontally.
        world.spawnParticle(Particle.BLOCK, ground, 70, radius * 0.35, 0.18, radius * 0.35, 0.08,
                Material.DIRT.createBlockData());
        world.spawnParticle(Particle.BLOCK, ground, 45, radius * 0.4, 0.22, radius * 0.4, 0.06,
                Material.COBBLESTONE.createBlockData());
        world.spawnParticle(Particle.CLOUD, ground.clone().add(0, 0.3, 0), 28, radius * 0.4, 0.2, radius * 0.4, 0.02);
        dust(ground.clone().add(0, 0.25, 0), EARTH_DUST, 22);
        dust(ground.clone().add(0, 0.35, 0), GOLD_DUST, 10);
        world.spawnParticle(Particle.CRIT, ground.clone().add(0, 0.4, 0), 24, radius * 0.35, 0.25, radius * 0.35, 0.03);
        world.spawnParticle(Particle.CRIT, ground.clone().add(0, 0.35, 0), 12, radius * 0.3, 0.15, radius * 0.3, 0.02);
        // Three shock rings at 0.55, 0.85 and 1.15 of radius, each itself three sub-rings, then
        // two crack rings at full and 0.65 radius; the crack rings snap the already snapped point
        // again.
        playExpandingShockRing(ground, radius * 0.55);
        playExpandingShockRing(ground, radius * 0.85);
        playExpandingShockRing(ground, radius * 1.15);
        playEarthquakeCrackRing(ground, radius);
        playEarthquakeCrackRing(ground, radius * 0.65);
        // Twelve radial cracks every 30 degrees, dotted every 0.35 out to radius, with dirt chips
        // where floor(d * 4) is even.
        for (int i = 0; i < 12; i++) {
            double ang = Math.toRadians(i * 30);
            for (double d = 0.4; d <= radius; d += 0.35) {
                Location crack = ground.clone().add(Math.cos(ang) * d, 0.04, Math.sin(ang) * d);
                dust(crack, EARTH_DUST, 1);
                if ((int) (d * 4) % 2 == 0) {
                    world.spawnParticle(Particle.BLOCK, crack, 3, 0.08, 0.04, 0.08, 0.01, Material.DIRT.createBlockData());
                }
            }
        }
        // Sounds play only when a player is given, and only that player hears them.
        if (p != null) {
            p.playSound(ground, Sound.ENTITY_GENERIC_EXPLODE, 0.55f, 1.15f);
            p.playSound(ground, Sound.ENTITY_IRON_GOLEM_ATTACK, 0.85f, 0.55f);
            p.playSound(ground, Sound.ENTITY_PLAYER_ATTACK_KNOCKBACK, 1.0f, 0.7f);
            p.playSound(ground, Sound.BLOCK_ANVIL_LAND, 0.35f, 0.75f);
        }
    }

    /** Earthquake zone pulse — torn ground ring, cracks, and debris. */
    public static void playEarthquakeZonePulse(Location center, double radius, int frame) {
        // Frame-driven: each call draws one frame, and the frame number rotates the rim,
        // counter-rotates the inner ring and cycles sizes, so calling with 0, 1, 2 ... animates
        // the zone.
        if (center == null || center.getWorld() == null) return;
        World world = center.getWorld();
        Location ground = groundAt(center, 0.06);
        // 28, 30 or 32 rim points by frame modulo 3.
        int segs = 28 + (frame % 3) * 2;
        for (int i = 0; i < segs; i++) {
            // The rim turns 7 degrees per frame; gold and coarse dirt go on even points, a cloud
            // on every third.
            double ang = Math.toRadians(i * (360.0 / segs) + frame * 7);
            Location rim = ground.clone().add(Math.cos(ang) * radius, 0.05, Math.sin(ang) * radius);
            dust(rim, EARTH_DUST, 2);
            if (i % 2 == 0) {
                dust(rim, GOLD_DUST, 1);
                world.spawnParticle(Particle.BLOCK, rim, 2, 0.06, 0.03, 0.06, 0.01, Material.COARSE_DIRT.createBlockData());
            }
            if (i % 3 == 0) {
                world.spawnParticle(Particle.CLOUD, rim, 1, 0.03, 0.02, 0.03, 0.001);
            }
        }
        // The inner ring shrinks from 0.75 to 0.43 of radius over a 5-frame cycle and never goes
        // under 0.5 blocks. Example: radius 4, frame 3 gives 4 * (0.75 - 0.24) = 2.04.
        double inner = Math.max(0.5, radius * (0.75 - (frame % 5) * 0.08));
        for (int i = 0; i < 18; i++) {
            // The inner ring turns the other way, 10 degrees per frame, with 18 points 20 degrees
            // apart.
            double ang = Math.toRadians(i * 20 - frame * 10);
            Location mid = ground.clone().add(Math.cos(ang) * inner, 0.08, Math.sin(ang) * inner);
            dust(mid, STEEL_DUST, 1);
            world.spawnParticle(Particle.CRIT, mid, 1, 0.03, 0.03, 0.03, 0.01);
        }
        // The crack ring cycles over 4 frames from 0.9 to 0.75 of radius; frame 3 with radius 4
        // gives 3.0. The shock ring after it draws only on even frames.
        playEarthquakeCrackRing(ground, radius * (0.9 - (frame % 4) * 0.05));
        if (frame % 2 == 0) {
            playExpandingShockRing(ground, radius * 0.7);
        }
        // Central dirt scatter spread over a quarter of the radius.
        world.spawnParticle(Particle.BLOCK, ground, 18, radius * 0.25, 0.12, radius * 0.25, 0.03,
                Material.DIRT.createBlockData());
    }

    /** Outer edge collapsing inward on a 10-frame loop. */
    public static void playConvergingVortex(Location center, double radius, int frame) {
        // A single frame of a 10-frame loop: the ring size depends only on frame modulo 10, while
        // the rotation uses the raw frame.
        if (center == null || center.getWorld() == null) return;
        World world = center.getWorld();
        Location ground = groundAt(center, 0.08);
        // Shrinks 8 percent of radius per frame, from 1.0 at frame 0 to 0.28 at frame 9, then
        // snaps back; the 0.25 floor is never reached inside that loop. Example: radius 5, frame 4
        // gives 5 * 0.68 = 3.4.
        double shrink = Math.max(0.25, 1.0 - (frame % 10) * 0.08);
        double r = radius * shrink;

        for (int i = 0; i < 18; i++) {
            // 18 spokes 20 degrees apart, turning 14 degrees per frame; each draws an edge point
            // at r and a cloud at 55 percent of r.
            double angle = Math.toRadians(i * 20 + frame * 14);
            Location edge = ground.clone().add(Math.cos(angle) * r, 0.14, Math.sin(angle) * r);
            Location mid = ground.clone().add(Math.cos(angle) * r * 0.55, 0.2, Math.sin(angle) * r * 0.55);
            dust(edge, EARTH_DUST, 1);
            world.spawnParticle(Particle.CRIT, edge, 2, 0.03, 0.03, 0.03, 0.01);
            world.spawnParticle(Particle.CLOUD, mid, 1, 0.04, 0.03, 0.04, 0.005);
            if (i % 2 == 0) {
                world.spawnParticle(Particle.ENCHANTED_HIT, mid, 1, 0.04, 0.04, 0.04, 0);
            }
        }
        dust(ground.clone().add(0, 0.25, 0), GOLD_DUST, 5);
    }

    /** Two concentric rings of ground cracks with falling dust. */
    public static void playEarthquakeCrackRing(Location center, double radius) {
        if (center == null || center.getWorld() == null) return;
        World world = center.getWorld();
        Location ground = groundAt(center, 0.05);
        // Inner ring at 0.55 of radius with 20 dirt points, outer ring at 0.9 with 26 cobblestone
        // points, around the center snapped to local ground.
        for (int ring = 0; ring < 2; ring++) {
            double r = radius * (0.55 + ring * 0.35);
            int segs = 20 + ring * 6;
            for (int i = 0; i < segs; i++) {
                double angle = Math.toRadians(i * (360.0 / segs));
                Location pt = ground.clone().add(Math.cos(angle) * r, 0.04, Math.sin(angle) * r);
                dust(pt, EARTH_DUST, 2);
                world.spawnParticle(Particle.BLOCK, pt, 5, 0.14, 0.05, 0.14, 0.015,
                        ring == 0 ? Material.DIRT.createBlockData() : Material.COBBLESTONE.createBlockData());
                // Falling dust starts 0.35 above every other point so it settles onto the crack.
                if (i % 2 == 0) {
                    world.spawnParticle(Particle.FALLING_DUST, pt.clone().add(0, 0.35, 0), 2, 0.08, 0.15, 0.08, 0,
                            Material.DIRT.createBlockData());
                }
            }
        }
    }

    /**
     * Start-of-charge cue: steel dust one block above start and two sounds for the caster.
     */
    public static void playChargeWindup(Player p, Location start) {
        dust(start.clone().add(0, 1, 0), STEEL_DUST, 8);
        p.playSound(start, Sound.ITEM_TRIDENT_THROW, 0.55f, 0.7f);
        p.playSound(start, Sound.ENTITY_PLAYER_ATTACK_STRONG, 0.45f, 0.85f);
    }

    public static void playRotatingGiantSpear(Player p, double radius, int rotationIndex, int rotationTotal) {
        Location base = p.getLocation().clone().add(0, 1, 0);
        // The full circle is split into rotationTotal steps. Example: index 1 of 4 starts at 90
        // degrees.
        double baseAngle = (360.0 / rotationTotal) * rotationIndex;

        // Eight dots 12 degrees apart, growing from 0.55 to 0.97 of radius and rising from 0.05 to
        // 0.26, so the spear reads as a swept spiral; with the example above they span 90 to 174
        // degrees.
        for (int segment = 0; segment < 8; segment++) {
            double angle = Math.toRadians(baseAngle + segment * 12);
            double len = radius * (0.55 + segment * 0.06);
            Location tip = base.clone().add(Math.cos(angle) * len, 0.05 + segment * 0.03, Math.sin(angle) * len);
            dust(tip, STEEL_DUST, 2);
            dust(tip, GOLD_DUST, 1);
            base.getWorld().spawnParticle(Particle.CRIT, tip, 3, 0.08, 0.06, 0.08, 0.01);
        }

        // Both sounds step up in pitch with rotationIndex, by 0.04 and 0.03 per rotation.
        p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_ATTACK_STRONG, 0.75f, 0.95f + rotationIndex * 0.04f);
        p.playSound(p.getLocation(), Sound.ITEM_TRIDENT_THROW, 0.4f, 1.05f + rotationIndex * 0.03f);
    }

    /**
     * Volume and pitch come from the caller; the shock ring and sonic boom use fixed sizes.
     */
    public static void playChargeImpact(Player p, Location mid, float volume, float pitch) {
        playExpandingShockRing(mid, 1.6);
        mid.getWorld().spawnParticle(Particle.SONIC_BOOM, mid, 1, 0, 0, 0, 0);
        dust(mid, STEEL_DUST, 10);
        p.playSound(mid, Sound.ENTITY_PLAYER_ATTACK_CRIT, volume, pitch);
    }

    public static void playRallyingCall(Player p, Location shock) {
        // Caster side gets a totem burst at body height and a goat horn; the blast side gets a
        // shock ring and end rods at shock.
        p.getWorld().spawnParticle(Particle.TOTEM_OF_UNDYING, p.getLocation().add(0, 1, 0), 40, 1.5, 0.6, 1.5, 0);
        playExpandingShockRing(shock, 2.4);
        p.playSound(p.getLocation(), Sound.ITEM_GOAT_HORN_SOUND_0, 0.8f, 1.0f);
        // Gold command ring at caster + faint echo at blast site
        Location commandRing = p.getLocation().clone().add(0, 0.15, 0);
        dust(commandRing, GOLD_DUST, 20);
        // Enchant sparks with a 2.0 spread and 0.4 speed fan out around the caster's feet to mark
        // the command ring.
        p.getWorld().spawnParticle(Particle.ENCHANTED_HIT, commandRing, 28, 2.0, 0.25, 2.0, 0.4);
        p.getWorld().spawnParticle(Particle.END_ROD, shock, 12, 1.0, 0.4, 1.0, 0.015);
    }

    /** Short rally activation cue for the caster: gold dust, totem sparkles and a beacon tone. */
    public static void playRallyCommandAck(Player caster) {
        dust(caster.getLocation().add(0, 1.2, 0), GOLD_DUST, 8);
        // Player.spawnParticle shows the totem sparkle only to the caster, while the gold dust
        // goes through the world and is visible to others nearby.
        caster.spawnParticle(Particle.TOTEM_OF_UNDYING, caster.getLocation().add(0, 1.2, 0), 10, 0.35, 0.45, 0.35, 0);
        caster.playSound(caster.getLocation(), Sound.BLOCK_BEACON_POWER_SELECT, 0.55f, 1.15f);
    }

    /** Subtle per-ally rally buff cue — lighter than the caster command ack. */
    public static void playRallyAllyAck(Player ally) {
        // As with the caster ack, the happy-villager and enchant sparks are sent only to this
        // ally; only the gold dust is visible to others.
        ally.spawnParticle(Particle.HAPPY_VILLAGER, ally.getLocation().add(0, 1, 0), 6, 0.35, 0.4, 0.35, 0);
        dust(ally.getLocation().add(0, 0.5, 0), GOLD_DUST, 6);
        ally.spawnParticle(Particle.ENCHANTED_HIT, ally.getLocation().add(0, 0.5, 0), 8, 0.4, 0.3, 0.4, 0.2);
    }

    /**
     * The echo is a smaller version of the call: a 2.0 shock ring and end rods at the blast site,
     * and a different horn for the caster.
     */
    public static void playRallyEcho(Player p, Location shock) {
        playExpandingShockRing(shock, 2.0);
        p.playSound(p.getLocation(), Sound.ITEM_GOAT_HORN_SOUND_2, 0.85f, 0.95f);
        shock.getWorld().spawnParticle(Particle.END_ROD, shock, 10, 0.6, 0.35, 0.6, 0.02);
    }

    /**
     * The ripple adds the gather pulse at 3.2, which is an earth ring of radius 1.44, and a totem
     * sparkle that only the caster sees.
     */
    public static void playRallyEchoRipple(Player p, Location shock) {
        playExpandingShockRing(shock, 1.5);
        playFrontalGatherPulse(shock, 3.2);
        p.playSound(p.getLocation(), Sound.ITEM_GOAT_HORN_SOUND_3, 0.5f, 1.05f);
        dust(p.getLocation().add(0, 1, 0), GOLD_DUST, 6);
        p.spawnParticle(Particle.TOTEM_OF_UNDYING, p.getLocation().add(0, 1, 0), 6, 0.5, 0.35, 0.5, 0);
    }

    /**
     * The finisher doubles the ring at 2.8 and 1.8, with heavier totem, end rod and gold bursts at
     * the blast site and an explosion sound under the horn.
     */
    public static void playRallyEchoFinisher(Player p, Location shock) {
        playExpandingShockRing(shock, 2.8);
        playExpandingShockRing(shock, 1.8);
        shock.getWorld().spawnParticle(Particle.TOTEM_OF_UNDYING, shock, 36, 1.8, 0.6, 1.8, 0.02);
        shock.getWorld().spawnParticle(Particle.END_ROD, shock, 22, 1.2, 0.5, 1.2, 0.03);
        dust(shock, GOLD_DUST, 18);
        p.playSound(p.getLocation(), Sound.ITEM_GOAT_HORN_SOUND_1, 1.0f, 0.8f);
        p.playSound(p.getLocation(), Sound.ENTITY_GENERIC_EXPLODE, 0.35f, 1.3f);
    }

    /**
     * One Sweep wave — a forward arc in front of the spearman that widens with each wave.
     */
    public static void playSpearSweepWave(Player p, double radius, float pitch, int waveIndex) {
        // Fan frame: look is the horizontal facing and right its horizontal perpendicular; if
        // their cross product were near zero, +X stands in so the arc still draws.
        Vector look = flatLook(p);
        Vector right = look.clone().crossProduct(new Vector(0, 1, 0));
        if (right.lengthSquared() < 1.0e-4) {
            right = new Vector(1, 0, 0);
        } else {
            right.normalize();
        }
        Vector up = new Vector(0, 1, 0);
        // Spear plane at torso
        Location origin = p.getLocation().clone().add(0, 1.05, 0);
        World world = origin.getWorld();

        // Fan of ~95°, widening by 12° per wave (clear forward cleave, not full circle)
        double sweepSpan = Math.toRadians(95 + waveIndex * 12);
        // The span widens 12 degrees per wave and the start shifts 8 degrees per wave, so each
        // wave is both wider and turned toward positive angles. Example: wave 1 spans 107 degrees,
        // from -45.5 to 61.5.
        double start = -sweepSpan * 0.5 + Math.toRadians(waveIndex * 8);
        // Samples grow with the span, 18 plus 2 per wave, keeping the point spacing similar.
        int samples = 18 + waveIndex * 2;

        for (int i = 0; i < samples; i++) {
            double t = i / (double) Math.max(1, samples - 1);
            double ang = start + sweepSpan * t;
            // Swell in the middle of the arc, pinch at the ends
            double len = radius * (0.55 + 0.4 * Math.sin(Math.PI * t));
            // Vertical wave on the spear arc — shallow, clean fan
            double lift = -0.15 + Math.sin(Math.PI * t) * (0.22 + waveIndex * 0.05);
            // Angle 0 is straight ahead and positive angles swing toward right. Length swells from
            // 0.55 of radius at the ends to 0.95 in the middle; lift goes from -0.15 at the ends
            // to 0.22 higher, plus 0.05 per wave, in the middle.
            Vector dir = look.clone().multiply(Math.cos(ang)).add(right.clone().multiply(Math.sin(ang)));
            // dir.multiply scales dir in place, so from here dir holds the full offset; the ribbon
            // below normalizes a copy to get the direction back.
            Location pt = origin.clone().add(dir.multiply(len)).add(up.clone().multiply(lift));

            dust(pt, STEEL_DUST, 1);
            // Accent cadence: gold on even samples; crimson, crit and enchant sparks on every
            // fourth; an extra crit on every sixth.
            if (i % 2 == 0) {
                dust(pt, GOLD_DUST, 1);
            }
            if (i % 4 == 0) {
                dust(pt, CRIMSON_DUST, 1);
                world.spawnParticle(Particle.CRIT, pt, 2, 0.04, 0.04, 0.04, 0.01);
            }
            if (i % 6 == 0) {
                world.spawnParticle(Particle.CRIT, pt, 1, 0.04, 0.03, 0.04, 0);
            }
            if (i % 4 == 0) {
                world.spawnParticle(Particle.ENCHANTED_HIT, pt, 1, 0.03, 0.03, 0.03, 0);
            }
            // Earth-colored ribbon trailing just inside and below the steel arc
            if (i > 0 && i % 2 == 0) {
                // The ribbon point is pulled 0.25 back toward the origin and 0.08 lower; the first
                // sample is left out.
                Location ribbon = pt.clone().subtract(dir.clone().normalize().multiply(0.25))
                        .add(0, -0.08, 0);
                dust(ribbon, EARTH_DUST, 1);
            }
        }

        // Center cleave mark at arc apex
        Location flare = origin.clone()
                .add(look.clone().multiply(radius * 0.75))
                .add(0, 0.15 + waveIndex * 0.05, 0);
        // The apex mark sits at 75 percent of radius straight ahead, raised 0.05 more each wave.
        dust(flare, GOLD_DUST, 6);
        world.spawnParticle(Particle.CRIT, flare, 8, 0.2, 0.12, 0.2, 0.02);
        world.spawnParticle(Particle.ENCHANTED_HIT, flare, 2, 0.2, 0.1, 0.2, 0.01);

        // Volume steps 0.85, 0.95, then 1.0 from wave 2 on; the sweep and trident layers are
        // quieter and higher than the strike.
        float volume = waveIndex == 0 ? 0.85f : waveIndex == 1 ? 0.95f : 1.0f;
        p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_ATTACK_STRONG, volume, pitch);
        p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_ATTACK_SWEEP, volume * 0.7f, pitch + 0.08f);
        p.playSound(p.getLocation(), Sound.ITEM_TRIDENT_THROW, volume * 0.55f, pitch + 0.2f);
    }

    /**
     * 16 points every 22.5 degrees on a ring at 45 percent of radius, 0.2 above center, with a
     * gold puff in the middle; unlike the ground effects it does not snap to ground.
     */
    public static void playFrontalGatherPulse(Location center, double radius) {
        for (int i = 0; i < 16; i++) {
            double ang = Math.toRadians(i * 22.5);
            double r = radius * 0.45;
            Location pt = center.clone().add(Math.cos(ang) * r, 0.2, Math.sin(ang) * r);
            dust(pt, EARTH_DUST, 1);
            center.getWorld().spawnParticle(Particle.CLOUD, pt, 1, 0.03, 0.02, 0.03, 0.005);
        }
        dust(center.clone().add(0, 0.25, 0), GOLD_DUST, 6);
    }

    /**
     * Rising spear: a single upward slash.
     */
    public static void playRisingSpear(Player p, Location c) {
        playRisingUpperSlash(p, c, 0);
    }

    /**
     * Aerial spear: one horizontal sweep arc around the caster.
     */
    public static void playAerialSpear(Player p, Location c) {
        playAerialSweepArc(p, c, 0);
    }

    /**
     * A fixed 110-degree arc of 20 samples around c, not the player. Each wave step lifts it 0.15,
     * turns its start 14 degrees and pushes it 0.35 further out.
     */
    public static void playAerialSweepArc(Player p, Location c, int wave) {
        Vector look = flatLook(p);
        Vector right = look.clone().crossProduct(new Vector(0, 1, 0));
        if (right.lengthSquared() < 1.0e-4) {
            right = new Vector(1, 0, 0);
        } else {
            right.normalize();
        }
        Location origin = c.clone().add(0, 0.2 + wave * 0.15, 0);
        World world = origin.getWorld();
        int samples = 20;
        double span = Math.toRadians(110);
        double start = -span * 0.5 + Math.toRadians(wave * 14);

        for (int i = 0; i < samples; i++) {
            double t = i / (double) Math.max(1, samples - 1);
            double ang = start + span * t;
            // For wave 0 the radius swells from 2.2 at the ends to 3.6 in the middle.
            double len = 2.2 + wave * 0.35 + Math.sin(Math.PI * t) * 1.4;
            Vector dir = look.clone().multiply(Math.cos(ang)).add(right.clone().multiply(Math.sin(ang)));
            Location pt = origin.clone().add(dir.multiply(len));
            dust(pt, STEEL_DUST, 1);
            if (i % 2 == 0) {
                dust(pt, GOLD_DUST, 1);
                world.spawnParticle(Particle.ENCHANTED_HIT, pt, 1, 0.05, 0.04, 0.05, 0);
            }
            if (i % 3 == 0) {
                world.spawnParticle(Particle.CRIT, pt, 2, 0.04, 0.04, 0.04, 0.01);
            }
        }

        p.playSound(c, Sound.ENTITY_PLAYER_ATTACK_SWEEP, 0.95f, 0.85f + wave * 0.08f);
        p.playSound(c, Sound.ITEM_TRIDENT_THROW, 0.55f, 1.15f);
    }

    /** One steel arc from lower-left, over the head, to upper-left. */
    public static void playRisingUpperSlash(Player p, Location c, int aerialPhase) {
        // The facing gets Y 0.35 before normalizing, so the forward axis tilts upward and every
        // forward step also lifts the point. Looking straight up or down leaves only the Y part,
        // which normalizes to straight up; its cross product with up is zero, which is why the
        // guard falls back to +X.
        Vector look = p.getEyeLocation().getDirection().clone().setY(0.35).normalize();
        Vector right = look.clone().crossProduct(new Vector(0, 1, 0));
        if (right.lengthSquared() < 1.0e-4) {
            right = new Vector(1, 0, 0);
        } else {
            right.normalize();
        }
        Location origin = c.clone().add(0, 0.4 + aerialPhase * 0.2, 0);
        World world = origin.getWorld();
        int samples = 18;

        for (int i = 0; i < samples; i++) {
            double t = i / (double) Math.max(1, samples - 1);
            // Lower-left → apex → upper-left (slight forward lean on the rise)
            double rise = t * (1.6 + aerialPhase * 0.45);
            // Path: forward from 0.6 to 2.4; rise linear up to 1.6 plus 0.45 per phase; side
            // bulging by sin(t * PI) up to 0.9 plus 0.2 per phase. The -0.45 shift starts and ends
            // the arc 0.45 to the left and peaks 0.45 to the right. Example: phase 0 at t 0.5
            // gives forward 1.5, rise 0.8, side +0.45.
            double forward = 0.6 + t * 1.8;
            double side = Math.sin(t * Math.PI) * (0.9 + aerialPhase * 0.2);
            Location pt = origin.clone()
                    .add(look.clone().multiply(forward))
                    .add(0, rise, 0)
                    .add(right.clone().multiply(side - 0.45));
            dust(pt, STEEL_DUST, 1);
            if (i % 2 == 0) {
                dust(pt, GOLD_DUST, 1);
                world.spawnParticle(Particle.CRIT, pt, 2, 0.05, 0.05, 0.05, 0.01);
                world.spawnParticle(Particle.ENCHANTED_HIT, pt, 1, 0.06, 0.05, 0.06, 0);
            }
            if (i % 3 == 0) {
                world.spawnParticle(Particle.ENCHANTED_HIT, pt, 1, 0.04, 0.04, 0.04, 0);
            }
        }

        world.spawnParticle(Particle.CLOUD, c.clone().add(0, 0.5, 0), 10, 0.6, 0.2, 0.6, 0.02);
        p.playSound(c, Sound.ENTITY_PLAYER_ATTACK_STRONG, 1.0f, 1.1f + aerialPhase * 0.08f);
        p.playSound(c, Sound.ITEM_TRIDENT_THROW, 0.55f, 1.25f + aerialPhase * 0.05f);
    }

    public static Vector upwardLaunchVector(int phase) {
        // Purely vertical launch velocity growing 0.08 per phase: phase 0 gives 0.42, phase 2
        // gives 0.58.
        return new Vector(0, 0.42 + phase * 0.08, 0);
    }

    public static Vector aerialKnockUpVector() {
        // A fresh unit up vector on each call.
        return new Vector(0, 1, 0);
    }

    public static void playIronPhalanx(Player p, Location c) {
        // Cast burst: the first dome frame at 5.5, a 3.2 shock ring, and outer sparks at 1.2 * 5.8
        // = 6.96 blocks, beyond the dome.
        playOpenDomeRibs(c, 5.5, 0);
        playExpandingShockRing(c, 3.2);
        spawnOuterVisionSafeBurst(c, 5.8);
        dust(c.clone().add(0, 0.35, 0), STEEL_DUST, 18);
        p.playSound(c, Sound.ENTITY_IRON_GOLEM_DAMAGE, 1.0f, 0.6f);
    }

    /**
     * Open metal dome: longitudinal ribs only.
     * Does not fill the hemisphere — caster can see through the gaps.
     */
    public static void playOpenDomeRibs(Location center, double radius, int pulse) {
        if (center == null || center.getWorld() == null) return;
        World world = center.getWorld();
        // Each pulse turns the ribs by 0.08 rad, so successive calls rotate the dome.
        double phase = pulse * 0.08;

        for (int rib = 0; rib < IRON_PHALANX_RIBS; rib++) {
            // Ribs sit PI/4 apart in azimuth, so 8 ribs ring the full circle.
            double az = rib * (Math.PI / 4.0) + phase;
            // Elevation takes ten samples 0.1745 rad apart; the tenth is 1.5708, within the bound,
            // so each rib ends at the top where sin is 1. Points lie on a sphere of the given
            // radius with height squashed to 95 percent.
            for (double elev = 0; elev <= 1.5717963267948964; elev += 0.17453292519943295) {
                double cosE = Math.cos(elev);
                double sinE = Math.sin(elev);
                Location pt = center.clone().add(
                        Math.cos(az) * radius * cosE,
                        radius * sinE * 0.95,
                        Math.sin(az) * radius * cosE);
                // Only the two lowest samples, elevation 0 and 0.1745, fall below 0.2 and turn
                // gold, which gives the dome a gold footing.
                dust(pt, elev < 0.2 ? GOLD_DUST : STEEL_DUST, 1);
                // Iron chips go where the truncated elevation times 12 plus the rib index is a
                // multiple of 3, staggering them between ribs.
                if (((int) (elev * 12) + rib) % 3 == 0) {
                    world.spawnParticle(Particle.BLOCK, pt, 1, 0.04, 0.04, 0.04, 0.01, Material.IRON_BLOCK.createBlockData());
                }
            }
        }

    }

    /**
     * Low ring of sparks outside the dome edge — never over the caster.
     */
    private static void spawnOuterVisionSafeBurst(Location center, double radius) {
        if (center == null || center.getWorld() == null) return;
        World world = center.getWorld();
        // Eight points at 1.2 times radius, 0.2 above center; unlike the ribs they do not rotate
        // with pulse.
        double outer = radius * 1.2;
        for (int i = 0; i < IRON_PHALANX_RIBS; i++) {
            double az = i * (Math.PI / 4.0);
            Location pt = center.clone().add(Math.cos(az) * outer, 0.2, Math.sin(az) * outer);
            world.spawnParticle(Particle.CRIT, pt, 2, 0.15, 0.05, 0.15, 0);
            world.spawnParticle(Particle.SCULK_SOUL, pt, 4, 0.2, 0.1, 0.2, 0.01);
        }
    }

    /**
     * Spawns eight fake iron pillars (with bar caps) around the Iron Wall center; removed after the duration.
     */
    public static List<Entity> spawnIronPhalanxPillars(Location center, double radius, long durationTicks) {
        // Never returns null: with no world the list is simply empty and nothing is scheduled.
        List<Entity> spawned = new ArrayList<>();
        if (center == null || center.getWorld() == null) return spawned;

        for (int i = 0; i < IRON_PHALANX_RIBS; i++) {
            double az = i * (Math.PI / 4.0);
            Location base = center.clone().add(Math.cos(az) * radius, 0.02, Math.sin(az) * radius);

            // Pillar footprint is 0.5 by 0.5 and height 3.8, centered on the ring point by the
            // transform.
            BlockDisplay pillar = spawnScaledBlockDisplay(base, Material.IRON_BLOCK, 0.5f, 3.8f, 0.5f);
            if (pillar != null) spawned.add(pillar);

            // The cap sits 3.7 up, overlapping the top 0.1 of the pillar so no gap shows.
            Location cap = base.clone().add(0, 3.7, 0);
            BlockDisplay tip = spawnScaledBlockDisplay(cap, Material.IRON_BARS, 0.65f, 0.55f, 0.65f);
            if (tip != null) spawned.add(tip);
        }

        // The same list goes to the cleanup task, which removes whatever the list holds when the
        // delay ends.
        scheduleEntityCleanup(spawned, durationTicks);
        return spawned;
    }

    private static BlockDisplay spawnScaledBlockDisplay(Location loc, Material material, float sx, float sy, float sz) {
        if (loc == null || loc.getWorld() == null || material == null) return null;
        // Set up after spawning: no gravity, not persistent so it is not saved with the chunk,
        // fixed billboard so it never turns toward viewers, and full block and sky light so it
        // stays bright in shade.
        BlockDisplay display = loc.getWorld().spawn(loc, BlockDisplay.class);
        display.setBlock(material.createBlockData());
        display.setGravity(false);
        display.setPersistent(false);
        display.setBillboard(Display.Billboard.FIXED);
        display.setBrightness(new Display.Brightness(15, 15));
        // A block model spans 0 to 1 on each axis; shifting by half the X and Z scale centers the
        // footprint on loc, while the base stays at loc's height.
        display.setTransformation(new Transformation(
                new Vector3f(-sx * 0.5f, 0f, -sz * 0.5f),
                new Quaternionf(),
                new Vector3f(sx, sy, sz),
                new Quaternionf()));
        display.setMetadata("fake", new FixedMetadataValue(RMain.getInstance(), true));
        return display;
    }

    private static void scheduleEntityCleanup(List<Entity> entities, long delayTicks) {
        // Nothing is scheduled for a null or empty list.
        if (entities == null || entities.isEmpty()) return;
        // Runs on the main server thread after the delay, which is at least 1 tick; entities
        // already removed or otherwise invalid are skipped.
        Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), () -> {
            for (Entity entity : entities) {
                if (entity != null && entity.isValid()) {
                    entity.remove();
                }
            }
        }, Math.max(1L, delayTicks));
    }

    public static void playPiercingArray(Player p) {
        // Opens with segment 0 of the ult pulse at reach 9: the shown length is max(1.2, 9 / 16),
        // so 1.2 blocks.
        playPiercingArrayUltPulse(p, 9.0, 0, PIERCING_ARRAY_HITS);
        p.playSound(p.getLocation(), Sound.ITEM_TRIDENT_THROW, 0.9f, 0.5f);
        p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_ATTACK_CRIT, 0.8f, 0.65f);
        p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_ATTACK_SWEEP, 0.55f, 0.75f);
    }

    /**
     * Giant spear of log displays with a spear-holding armor stand at the tip; removed after the duration.
     */
    public static List<Entity> spawnGiantSpear(Player p, double reach, long durationTicks) {
        List<Entity> parts = new ArrayList<>();
        if (p == null || !p.isOnline()) return parts;

        // Facing and origin are read once here for the first build; advanceGiantSpear reads both
        // again on each call.
        Vector dir = flatLook(p);
        Location origin = pierceOrigin(p);

        for (int s = 0; s < GIANT_SPEAR_SEGMENTS; s++) {
            // The last two of the ten segments use stripped logs, thinner (0.28) and shorter
            // (0.70) than the others (0.40 and 0.95); advanceGiantSpear applies the same rule by
            // shaft index.
            Material mat = s >= GIANT_SPEAR_SEGMENTS - 2
                    ? Material.STRIPPED_SPRUCE_LOG
                    : Material.SPRUCE_LOG;
            float thick = s >= GIANT_SPEAR_SEGMENTS - 2 ? 0.28f : 0.40f;
            float len = s >= GIANT_SPEAR_SEGMENTS - 2 ? 0.70f : 0.95f;
            // This 0.25-block spacing lasts only until advanceGiantSpear, called at the end of
            // this method, moves every part.
            Location at = origin.clone().add(dir.clone().multiply(0.25 * (s + 1)));
            BlockDisplay shaft = spawnOrientedBlockDisplay(at, dir, mat, len, thick, thick);
            if (shaft != null) parts.add(shaft);
        }

        Location tipLoc = origin.clone().add(dir.clone().multiply(0.45));
        tipLoc.setDirection(dir);
        // Spawned through the consumer, so the stand is already invisible, gravity-free and a
        // marker when it enters the world; setDirection on tipLoc gives it the facing's yaw.
        ArmorStand tip = tipLoc.getWorld().spawn(tipLoc, ArmorStand.class, stand -> {
            stand.setInvisible(true);
            stand.setGravity(false);
            stand.setMarker(true);
            stand.setArms(true);
            stand.setBasePlate(false);
            stand.setCollidable(false);
            stand.setPersistent(false);
            // Arm pose in radians from -95, 0 and 90 degrees on X, Y and Z, for the held item.
            stand.setRightArmPose(new EulerAngle(
                    Math.toRadians(-95), Math.toRadians(0), Math.toRadians(90)));
            stand.getEquipment().setItemInMainHand(new ItemStack(Material.NETHERITE_SPEAR));
            stand.setMetadata("fake", new FixedMetadataValue(RMain.getInstance(), true));
        });
        parts.add(tip);

        // Shows the spear at 8 percent extension right away. Example: reach 9 gives tipAlong
        // max(0.6, 0.72) = 0.72.
        advanceGiantSpear(parts, p, reach, 0.08);
        scheduleEntityCleanup(parts, durationTicks);
        return parts;
    }

    /** Repositions the giant spear parts along the player's facing for the given extension progress. */
    public static void advanceGiantSpear(List<Entity> parts, Player p, double reach, double progress) {
        if (parts == null || parts.isEmpty() || p == null || !p.isOnline()) return;

        // Progress is clamped to 0..1, so a larger progress still yields the full reach.
        double t = Math.max(0.0, Math.min(1.0, progress));
        Location origin = pierceOrigin(p);
        Vector dir = flatLook(p);

        // Counts every block display in the list, valid or not, to divide the length evenly.
        int shaftCount = 0;
        for (Entity part : parts) {
            if (part instanceof BlockDisplay) shaftCount++;
        }

        int shaftIdx = 0;
        // The tip distance follows progress but never drops below 0.6, so a fresh spear is not
        // bunched up at the player.
        double tipAlong = Math.max(0.6, t * reach);
        for (Entity part : parts) {
            // Removed parts are skipped before shaftIdx advances, so the index counts only live
            // shafts.
            if (!part.isValid()) continue;
            if (part instanceof BlockDisplay) {
                // Shaft centers sit at (i + 0.5) / count of the tip distance. Example: reach 9,
                // progress 0.5 and 10 shafts give tipAlong 4.5 and centers at 0.225, 0.675 ...
                // 4.275.
                double along = tipAlong * ((shaftIdx + 0.5) / Math.max(1, shaftCount));
                Location at = origin.clone().add(dir.clone().multiply(along));
                part.teleport(at);
                // Block, size and rotation are reset on each call, so the spear follows the
                // player's current facing and the last two shafts keep the thin stripped look.
                Material mat = shaftIdx >= shaftCount - 2
                        ? Material.STRIPPED_SPRUCE_LOG
                        : Material.SPRUCE_LOG;
                float thick = shaftIdx >= shaftCount - 2 ? 0.28f : 0.40f;
                float len = shaftIdx >= shaftCount - 2 ? 0.70f : 0.95f;
                ((BlockDisplay) part).setBlock(mat.createBlockData());
                ((BlockDisplay) part).setTransformation(orientedTransform(dir, len, thick, thick));
                shaftIdx++;
            } else if (part instanceof ArmorStand) {
                // The armor stand sits at the full tip distance with the facing's yaw.
                Location tip = origin.clone().add(dir.clone().multiply(tipAlong));
                tip.setDirection(dir);
                part.teleport(tip);
            }
        }
    }

    private static BlockDisplay spawnOrientedBlockDisplay(Location loc, Vector dir, Material material,
                                                          float length, float height, float width) {
        // Same display setup as spawnScaledBlockDisplay, except the transform comes from
        // orientedTransform, so the box lies along dir.
        if (loc == null || loc.getWorld() == null || material == null || dir == null) return null;
        BlockDisplay display = loc.getWorld().spawn(loc, BlockDisplay.class);
        display.setBlock(material.createBlockData());
        display.setGravity(false);
        display.setPersistent(false);
        display.setBillboard(Display.Billboard.FIXED);
        display.setBrightness(new Display.Brightness(15, 15));
        display.setTransformation(orientedTransform(dir, length, height, width));
        display.setMetadata("fake", new FixedMetadataValue(RMain.getInstance(), true));
        return display;
    }

    private static Transformation orientedTransform(Vector dir, float length, float height, float width) {
        // A near-zero dir falls back to +Z, the model axis the length is laid along.
        Vector n = dir.clone();
        if (n.lengthSquared() < 1.0e-4) {
            n = new Vector(0, 0, 1);
        } else {
            n.normalize();
        }
        // yaw = atan2(x, z) and pitch = asin(-y), with the argument clamped so rounding cannot
        // push asin out of range. Example: dir (1, 0, 0) gives yaw PI/2 and pitch 0.
        float yaw = (float) Math.atan2(n.getX(), n.getZ());
        float pitch = (float) Math.asin(Math.max(-1.0, Math.min(1.0, -n.getY())));
        // Rotating about Y and then X carries local +Z onto dir: in the example, a quarter turn
        // about Y maps +Z to +X.
        Quaternionf rot = new Quaternionf().rotateY(yaw).rotateX(pitch);
        // Scale is applied before the rotation, so length runs along local Z and width and height
        // along X and Y. The translation is the box's minimum corner rotated the same way, which
        // puts the box center on the entity position.
        return new Transformation(
                rot.transform(new Vector3f(-width * 0.5f, -height * 0.5f, -length * 0.5f)),
                rot,
                new Vector3f(width, height, length),
                new Quaternionf());
    }

    public static Location pierceOrigin(Player p) {
        // Shared by the giant spear displays and the ult pulse particles, so both start 0.75 above
        // the feet.
        return p.getLocation().clone().add(0, 0.75, 0);
    }

    public static void playExpandingShockRing(Location center, double radius) {
        if (center == null || center.getWorld() == null) return;
        World world = center.getWorld();
        Location base = center.clone().add(0, 0.1, 0);
        // Three concentric rings at one, two and three thirds of radius, with 20, 26 and 32
        // points, each raised 0.03 more; clouds go on every other point.
        for (int ring = 1; ring <= 3; ring++) {
            double r = radius * (ring / 3.0);
            int segs = 14 + ring * 6;
            for (int i = 0; i < segs; i++) {
                double ang = Math.toRadians(i * (360.0 / segs));
                Location pt = base.clone().add(Math.cos(ang) * r, 0.03 * ring, Math.sin(ang) * r);
                dust(pt, EARTH_DUST, 1);
                if (i % 2 == 0) {
                    world.spawnParticle(Particle.CLOUD, pt, 1, 0.03, 0.02, 0.03, 0.002);
                }
            }
        }
    }

    /**
     * A single steel, crit and enchant puff for one point of a line trail; null input draws
     * nothing.
     */
    public static void playLineTrailPoint(Location pt) {
        if (pt == null || pt.getWorld() == null) return;
        dust(pt, STEEL_DUST, 1);
        pt.getWorld().spawnParticle(Particle.CRIT, pt, 1, 0.03, 0.03, 0.03, 0.01);
        pt.getWorld().spawnParticle(Particle.ENCHANTED_HIT, pt, 1, 0.04, 0.04, 0.04, 0);
    }

    public static void playArcOutline(Player caster, double radius) {
        Vector look = flatLook(caster);
        Location origin = caster.getLocation().clone().add(0, 1, 0);
        // 13 rays from -60 to +60 degrees in 10-degree steps, dotted every 0.55 from 0.8 out; the
        // center ray is gold.
        for (int i = -6; i <= 6; i++) {
            Vector ray = look.clone().rotateAroundY(Math.toRadians(i * 10));
            for (double d = 0.8; d <= radius; d += 0.55) {
                Location pt = origin.clone().add(ray.clone().multiply(d));
                dust(pt, i == 0 ? GOLD_DUST : STEEL_DUST, 1);
                if (i % 2 == 0 && (int) (d * 2) % 2 == 0) {
                    pt.getWorld().spawnParticle(Particle.ENCHANTED_HIT, pt, 1, 0.04, 0.04, 0.04, 0);
                }
            }
        }
    }

    /** Iron Wall pulse — rotating dome ribs, growing shock ring, and a stronger burst on the last pulse. */
    public static void playIronPhalanxUltPulse(Player p, Location center, double radius, int pulse, int totalPulses) {
        // Dome ribs turn 0.08 rad per pulse and the shock ring grows 0.025 of radius per pulse.
        // Example: radius 5.5 at pulse 17 gives 5.5 * 0.825, about 4.54.
        playOpenDomeRibs(center, radius, pulse);
        playExpandingShockRing(center, radius * (0.4 + pulse * 0.025));
        spawnOuterVisionSafeBurst(center, radius);
        dust(center.clone().add(0, 0.25, 0), GOLD_DUST, 5);
        p.playSound(center, Sound.ENTITY_IRON_GOLEM_ATTACK, 0.45f, 0.7f + pulse * 0.02f);
        p.playSound(center, Sound.BLOCK_ANVIL_LAND, 0.18f, 1.25f + pulse * 0.015f);
        // On the final pulse, index totalPulses - 1, a second spark ring goes out at 1.15 of
        // radius along with a heavier golem sound.
        if (pulse == totalPulses - 1) {
            spawnOuterVisionSafeBurst(center, radius * 1.15);
            p.playSound(center, Sound.ENTITY_IRON_GOLEM_DAMAGE, 1.0f, 0.55f);
        }
    }

    /** Per-segment ult pulse — the shown spear length grows with each segment; the last segment detonates along the ray. */
    public static void playPiercingArrayUltPulse(Player p, double reach, int segment, int totalSegments) {
        // Builds a frame of reference: dir forward, right horizontal, and up = right x dir,
        // perpendicular to both, for the helix.
        Vector dir = flatLook(p);
        Location origin = pierceOrigin(p);
        World world = origin.getWorld();
        Vector right = dir.clone().crossProduct(new Vector(0, 1, 0));
        if (right.lengthSquared() < 1.0e-4) {
            right = new Vector(1, 0, 0);
        } else {
            right.normalize();
        }
        Vector up = right.clone().crossProduct(dir).normalize();

        // phase turns the helix 22 degrees per segment, and it twists another 40 degrees per block
        // along the shaft.
        double phase = segment * 22.0;
        // The shown length grows in equal steps of reach / totalSegments with a 1.2 floor.
        // Example: reach 9 with 16 segments at segment 7 gives 9 * 8 / 16 = 4.5; the last segment
        // shows the full 9.
        double shown = Math.max(1.2, reach * ((segment + 1.0) / Math.max(1, totalSegments)));
        for (double t = 0.4; t <= shown; t += 0.35) {
            // Helix radius tapers with t over the full reach, not the shown length, so a point
            // keeps the same width on every segment; the floor is 0.08, and the vertical swing is
            // flattened to 55 percent.
            double taper = Math.max(0.08, 0.40 * (1.0 - t / reach));
            double ang = Math.toRadians(phase + t * 40.0);
            Location shaft = origin.clone().add(dir.clone().multiply(t));
            Location helix = shaft.clone()
                    .add(right.clone().multiply(Math.cos(ang) * taper))
                    .add(up.clone().multiply(Math.sin(ang) * taper * 0.55));
            dust(shaft, STEEL_DUST, 1);
            dust(helix, GOLD_DUST, 1);
            // Sparks go where floor(t * 4) is even.
            if ((int) (t * 4) % 2 == 0) {
                world.spawnParticle(Particle.CRIT, shaft, 1, 0.03, 0.03, 0.03, 0.01);
                world.spawnParticle(Particle.ENCHANTED_HIT, helix, 1, 0.03, 0.03, 0.03, 0);
            }
        }

        Location tip = origin.clone().add(dir.clone().multiply(shown));
        dust(tip, STEEL_DUST, 5);
        world.spawnParticle(Particle.END_ROD, tip.clone().add(0, -0.15, 0), 4, 0.12, 0.08, 0.12, 0.01);
        world.spawnParticle(Particle.CRIT, tip.clone().add(0, -0.25, 0), 3, 0.2, 0.08, 0.2, 0);
        p.playSound(origin, Sound.ITEM_TRIDENT_THROW, 0.65f, 0.6f + segment * 0.04f);
        p.playSound(origin, Sound.ENTITY_PLAYER_ATTACK_CRIT, 0.55f, 0.75f + segment * 0.03f);

        // Last segment only: detonations along the ray, a blast at the tip, and explosion sounds
        // at the midpoint and tip.
        if (segment == totalSegments - 1) {
            // Blasts start 1.0 out and repeat every 1.35 up to reach. Example: reach 9 gives 1.0,
            // 2.35, 3.7, 5.05, 6.4 and 7.75, six in all.
            for (double t = 1.0; t <= reach; t += 1.35) {
                Location shaftPt = origin.clone().add(dir.clone().multiply(t)).add(0, -0.15, 0);
                playExpandingShockRing(shaftPt, 2.4);
                world.spawnParticle(Particle.EXPLOSION, shaftPt, 2, 0.28, 0.12, 0.28, 0.01);
                world.spawnParticle(Particle.CLOUD, shaftPt, 10, 0.60, 0.22, 0.60, 0.03);
                dust(shaftPt, EARTH_DUST, 4);
            }
            // On the last segment shown equals reach for any reach of at least 1.2, so this blast
            // sits at the full spear length.
            Location tipBlast = tip.clone().add(0, -0.2, 0);
            playExpandingShockRing(tipBlast, 3.0);
            world.spawnParticle(Particle.SONIC_BOOM, tipBlast, 1, 0.1, 0.05, 0.1, 0);
            world.spawnParticle(Particle.EXPLOSION, tipBlast, 4, 0.35, 0.15, 0.35, 0.02);
            Location mid = origin.clone().add(dir.clone().multiply(reach * 0.5));
            p.playSound(mid, Sound.ENTITY_GENERIC_EXPLODE, 0.75f, 0.70f);
            p.playSound(tip, Sound.ENTITY_GENERIC_EXPLODE, 0.55f, 1.05f);
            p.playSound(tip, Sound.ENTITY_IRON_GOLEM_HURT, 0.55f, 0.55f);
        }
    }
}
