/*
 * Builds short-lived visuals and sounds: particle patterns, note-block chords, banner-holding
 * armour stands, and block-display structures that remove themselves after a set number of ticks.
 * Most effects take a line number, and the switch helpers turn it into a colour, particle, floor
 * block, glass block or banner, with one shared default for anything outside 1 to 8. Structures
 * are collected as parallel lists of block locations and materials through the voxel helpers and
 * then passed to spawnTimedBlockDisplays, which spawns each display and schedules one removal task
 * for the whole batch. Facing vectors are flattened to the horizontal plane first, and shapes that
 * must follow the block grid also snap the facing to the nearest cardinal axis. Spawned displays
 * and stands are non-persistent and carry "fake" metadata, and every delayed or repeating task
 * runs on the main thread through the plugin scheduler.
 */
package io.github.garrovex.classes.standardbearer;

import io.github.garrovex.rmain.RMain;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.DyeColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.banner.Pattern;
import org.bukkit.block.banner.PatternType;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BannerMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.util.EulerAngle;
import org.bukkit.util.Transformation;
import org.bukkit.util.Vector;
import org.joml.AxisAngle4f;
import org.joml.Vector3f;

/**
 * Static-only helper with package-private access. The private constructor below means it is never
 * instantiated, so every caller uses the static methods directly.
 */
final class BearerBannerVisuals {

    /**
     * Length of the decree road along its forward axis. spawnDecreeProcessionalRoad draws carpet,
     * tiles and poles up to this distance, and isOnDecreeRoad clamps its projection to the same
     * value, so the drawn road and the hit test only agree while both read this constant.
     */
    static final double DECREE_ROAD_LENGTH = 19.0;
    /**
     * Half-width of the carpet lanes, which sit at side offsets -2 to 2. Pole accents stand 1.15
     * beyond it, at 3.15 blocks from the centre line on each side.
     */
    static final double DECREE_ROAD_VISUAL_HALF = 2.0;
    /**
     * Lateral reach used by isOnDecreeRoad. That method adds a 0.75 margin, so a point up to 4.75
     * blocks from the centre line still counts, which is wider than the visible carpet.
     */
    static final double DECREE_ROAD_BUFF_HALF = 4.0;
    /**
     * Largest height difference from the road start that isOnDecreeRoad still accepts, in either
     * direction.
     */
    static final double DECREE_ROAD_BUFF_Y = 10.0;
    /**
     * Lower bound applied by flagDuration and also used directly as the lifetime of several shaped
     * displays. At the standard 20 ticks per second, 120 ticks is six seconds.
     */
    static final int MIN_FLAG_TICKS = 120;
    /**
     * Lower bound applied by structureDuration. Every structure built from voxel lists therefore
     * lasts at least 120 ticks, however short the requested duration.
     */
    static final int MIN_STRUCTURE_TICKS = 120;

    private BearerBannerVisuals() {
    }

    /**
     * Chooses the root pitch and volume in playCommandChord. BANNER has no case of its own and
     * takes the default branch, which gives root 0.88 and volume 0.60.
     */
    enum ChordTier { SIGNAL, HORN, DIRGE, RUIN, DECREE, RALLY, BANNER }

    /**
     * Plays an arpeggio: a chime now, a bell one tick later at 1.26 times the root, and a harp two
     * ticks later at 1.5 times the root. These ratios are close to a major third and a fifth.
     * RUIN, RALLY and DECREE add a fourth chime an octave up after four ticks. Example for HORN:
     * root 0.92 gives a bell at pitch 1.159 and a harp at 1.38, with volumes 0.72, 0.612 and
     * 0.562. A null origin, world or tier plays nothing.
     */
    static void playCommandChord(Location origin, ChordTier tier) {
        if (origin == null || origin.getWorld() == null || tier == null) {
            return;
        }
        World world = origin.getWorld();
        // The delayed notes capture this copy, so later changes the caller makes to origin do not
        // move them.
        Location at = origin.clone();
        float root;
        float volume;
        switch (tier) {
            case SIGNAL -> { root = 1.12F; volume = 0.55F; }
            case HORN -> { root = 0.92F; volume = 0.72F; }
            case DIRGE -> { root = 0.78F; volume = 0.68F; }
            case RUIN -> { root = 0.68F; volume = 0.80F; }
            case DECREE -> { root = 1.0F; volume = 0.75F; }
            case RALLY -> { root = 1.05F; volume = 0.78F; }
            default -> { root = 0.88F; volume = 0.60F; }
        }
        world.playSound(at, Sound.BLOCK_NOTE_BLOCK_CHIME, volume, root);
        Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), new Runnable() {
            @Override
            public void run() {
                world.playSound(at, Sound.BLOCK_NOTE_BLOCK_BELL, volume * 0.85F, root * 1.26F);
            }
        }, 1L);
        Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), new Runnable() {
            @Override
            public void run() {
                world.playSound(at, Sound.BLOCK_NOTE_BLOCK_HARP, volume * 0.78F, root * 1.50F);
            }
        }, 2L);
        // Only these three tiers get the octave chime at tick 4. Every other tier ends after the
        // harp at tick 2.
        if (tier == ChordTier.RUIN || tier == ChordTier.RALLY || tier == ChordTier.DECREE) {
            Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), new Runnable() {
                @Override
                public void run() {
                    world.playSound(at, Sound.BLOCK_NOTE_BLOCK_CHIME, volume * 0.55F, root * 2.0F);
                }
            }, 4L);
        }
    }

    /**
     * Draws a burst one block above center: three hearts, eight green sparkles, and a 12-point
     * mint dust ring of radius 1.8. It adds no sound.
     */
    static void inspireFx(Location center) {
        if (center == null || center.getWorld() == null) {
            return;
        }
        World world = center.getWorld();
        Location base = center.clone().add(0.0, 1.0, 0.0);
        world.spawnParticle(Particle.HEART, base, 3, 0.45, 0.35, 0.45, 0.0);
        world.spawnParticle(Particle.HAPPY_VILLAGER, base, 8, 0.55, 0.4, 0.55, 0.02);
        dustRing(base, Color.fromRGB(120, 220, 160), 1.8, 12);
    }

    /**
     * Marks an area with a pulse of 18 line-coloured dust at center. Below it go two ground rings,
     * radius 2.2 with 22 points and radius 4.4 with 26 points. The rings sit 0.08 above center so
     * they hover just over the floor.
     */
    static void bannerZonePulse(Location center, int lineNumber) {
        if (center == null || center.getWorld() == null) {
            return;
        }
        World world = center.getWorld();
        Location base = center.clone();
        pulseFx(base, lineNumber, 18);
        // ring 1 gives r 2.2 and 22 segments; ring 2 gives r 4.4 and 26 segments.
        for (int ring = 1; ring <= 2; ring++) {
            double r = 2.2 * ring;
            dustRing(base.clone().add(0.0, 0.08, 0.0), lineDustColor(lineNumber), r, 18 + ring * 4);
        }
        world.spawnParticle(Particle.CLOUD, base.clone().add(0.0, 0.4, 0.0), 6, 0.8, 0.15, 0.8, 0.01);
    }

    /**
     * Impact effect 0.15 above center: a small line pulse, crits, cobblestone break particles, and
     * an iron-golem hit layered with a quiet, high-pitched anvil.
     */
    static void demoralizeCrushFx(Location center, int lineNumber) {
        if (center == null || center.getWorld() == null) {
            return;
        }
        World world = center.getWorld();
        Location base = center.clone().add(0.0, 0.15, 0.0);
        pulseFx(base, lineNumber, 12);
        world.spawnParticle(Particle.CRIT, base, 16, 0.55, 0.20, 0.55, 0.04);
        // The BLOCK particle needs block data to choose its texture. It is built here from the
        // cobblestone material.
        world.spawnParticle(Particle.BLOCK, base, 20, 0.4, 0.1, 0.4, 0.08, Material.COBBLESTONE.createBlockData());
        world.playSound(base, Sound.ENTITY_IRON_GOLEM_ATTACK, 0.55F, 0.85F);
        world.playSound(base, Sound.BLOCK_ANVIL_LAND, 0.25F, 1.35F);
    }

    /**
     * Draws a row of small pulses and cloud puffs along the flattened forward direction, from 0.4
     * to about 3.2 blocks out in 0.35 steps, 0.9 above the ground. Forward is flattened inline the
     * same way horizontal does it, so a null or vertical vector points the gust along +Z.
     */
    static void signalGustFx(Location center, Vector forward, int lineNumber) {
        if (center == null || center.getWorld() == null) {
            return;
        }
        World world = center.getWorld();
        Vector dir = forward == null ? new Vector(0, 0, 1) : forward.clone().setY(0);
        if (dir.lengthSquared() < 0.0001) {
            dir = new Vector(0, 0, 1);
        } else {
            dir.normalize();
        }
        for (double t = 0.4; t <= 3.2; t += 0.35) {
            Location pt = center.clone().add(dir.clone().multiply(t)).add(0.0, 0.9, 0.0);
            pulseFx(pt, lineNumber, 4);
            world.spawnParticle(Particle.CLOUD, pt, 2, 0.08, 0.06, 0.08, 0.01);
        }
        world.playSound(center, Sound.ENTITY_PLAYER_ATTACK_SWEEP, 0.4F, 1.45F);
    }

    /**
     * Draws a seal 0.9 above center: a full burst, then eight points on a 1.6-radius circle every
     * 45 degrees. Each point gets enchant glyphs and two line-coloured dust.
     */
    static void proclaimSealFx(Location center, int lineNumber) {
        if (center == null || center.getWorld() == null) {
            return;
        }
        World world = center.getWorld();
        Location base = center.clone().add(0.0, 0.9, 0.0);
        burstFx(base, lineNumber);
        for (int i = 0; i < 8; i++) {
            double ang = Math.toRadians(i * 45.0);
            Location pt = base.clone().add(Math.cos(ang) * 1.6, 0.1, Math.sin(ang) * 1.6);
            world.spawnParticle(Particle.ENCHANT, pt, 8, 0.1, 0.2, 0.1, 0.4);
            dust(pt, lineDustColor(lineNumber), 2);
        }
        world.playSound(base, Sound.BLOCK_ENCHANTMENT_TABLE_USE, 0.55F, 1.25F);
        world.playSound(base, Sound.ENTITY_ILLUSIONER_PREPARE_MIRROR, 0.35F, 1.4F);
    }

    /**
     * Per-position trail effect for a moving point. It draws a small pulse 0.8 up and four cloud
     * puffs 0.5 up at the given location. A null or worldless location draws nothing.
     */
    static void chargeTrailFx(Player caster, Location at, int lineNumber) {
        if (at == null || at.getWorld() == null) {
            return;
        }
        pulseFx(at.clone().add(0.0, 0.8, 0.0), lineNumber, 8);
        at.getWorld().spawnParticle(Particle.CLOUD, at.clone().add(0.0, 0.5, 0.0), 4, 0.2, 0.15, 0.2, 0.02);
    }

    /**
     * Draws a wave whose size follows radius: an inner line-coloured ring at 0.55 of radius, a
     * gold ring at the full radius, notes spread over 0.4 of radius, and a burst one block up.
     * Example: radius 6 puts the rings at 3.3 and 6.
     */
    static void hornWaveFx(Location center, double radius, int lineNumber) {
        if (center == null || center.getWorld() == null) {
            return;
        }
        World world = center.getWorld();
        Location base = center.clone().add(0.0, 0.2, 0.0);
        dustRing(base, lineDustColor(lineNumber), radius * 0.55, 20);
        dustRing(base, Color.fromRGB(255, 220, 120), radius, 28);
        world.spawnParticle(Particle.NOTE, base.clone().add(0.0, 1.2, 0.0), 12, radius * 0.4, 0.4, radius * 0.4, 1.0);
        burstFx(base.clone().add(0.0, 1.0, 0.0), lineNumber);
    }

    /**
     * Lays a band 2.2 blocks ahead: five thin floor slabs at side offsets -1.6, -0.8, 0, 0.8 and
     * 1.6, plus a dust line spanning ±2.2 across them. Shaped displays keep their X and Z scale
     * along the world axes, so the slabs do not rotate with dir.
     */
    static void flagFallFx(Player caster, Location center, Vector forward, int lineNumber) {
        Vector dir = horizontal(forward);
        // Turns dir a quarter turn in the horizontal plane to get a sideways axis. For dir (0,0,1)
        // this gives (-1,0,0), and for (1,0,0) it gives (0,0,1). The same construction appears
        // wherever a method needs a side axis.
        Vector right = new Vector(-dir.getZ(), 0.0, dir.getX()).normalize();
        Location base = center.clone().add(dir.clone().multiply(2.2)).add(0.0, 0.12, 0.0);
        for (int i = -2; i <= 2; i++) {
            Location strip = offset(base, right, i * 0.8);
            spawnShapedDisplay(strip, lineFloorBlock(lineNumber), new Vector3f(0.78F, 0.10F, 0.48F), MIN_FLAG_TICKS);
        }
        particleLine(base.clone().add(right.clone().multiply(-2.2)), base.clone().add(right.clone().multiply(2.2)),
                lineDustColor(lineNumber), 18);
    }

    /**
     * Draws an X from two 21-point dust lines crossing 2 blocks ahead and 0.8 up. Each arm runs
     * 1.7 along both dir and right on either side of the crossing. One arm uses the line colour
     * and the other a pale lavender.
     */
    static void dirgeCutFx(Location center, Vector forward, int lineNumber) {
        Vector dir = horizontal(forward);
        Vector right = new Vector(-dir.getZ(), 0.0, dir.getX()).normalize();
        Location base = center.clone().add(dir.clone().multiply(2.0)).add(0.0, 0.80, 0.0);
        particleLine(base.clone().add(dir.clone().multiply(-1.7)).add(right.clone().multiply(-1.7)),
                base.clone().add(dir.clone().multiply(1.7)).add(right.clone().multiply(1.7)), lineDustColor(lineNumber), 20);
        particleLine(base.clone().add(dir.clone().multiply(-1.7)).add(right.clone().multiply(1.7)),
                base.clone().add(dir.clone().multiply(1.7)).add(right.clone().multiply(-1.7)), Color.fromRGB(235, 215, 255), 20);
    }

    /**
     * Draws a chevron. From two outer points, 4.2 ahead and 2.2 to each side, dust lines converge
     * on a tip 0.8 ahead. Each outer point also gets a thin upright display whose base sits 0.45
     * below it.
     */
    static void recallPingFx(Location center, Vector forward, int lineNumber) {
        Vector dir = horizontal(forward);
        Vector right = new Vector(-dir.getZ(), 0.0, dir.getX()).normalize();
        Location tip = center.clone().add(dir.clone().multiply(0.8)).add(0.0, 0.7, 0.0);
        // side takes only -1 and 1, because the step of 2 skips 0.
        for (int side = -1; side <= 1; side += 2) {
            Location outer = center.clone().add(dir.clone().multiply(4.2)).add(right.clone().multiply(side * 2.2))
                    .add(0.0, 0.7, 0.0);
            particleLine(outer, tip, lineDustColor(lineNumber), 22);
            spawnShapedDisplay(outer.clone().add(0.0, -0.45, 0.0), lineFloorBlock(lineNumber),
                    new Vector3f(0.22F, 0.80F, 0.45F), MIN_FLAG_TICKS);
        }
    }

    /**
     * Draws an eight-vertex gold outline reaching 3 blocks out along X and Z, then two rings,
     * rising enchant and end-rod particles, a burst, and a tall range ring of radius 3.4.
     * lawPurgeFx draws this first as its base layer.
     */
    static void edictMarkFx(Location center, int lineNumber) {
        if (center == null || center.getWorld() == null) {
            return;
        }
        World world = center.getWorld();
        Location base = center.clone().add(0.0, 0.15, 0.0);
        Color rim = lineDustColor(lineNumber);
        Color gold = Color.fromRGB(255, 220, 90);
        Vector[] diamond = {
                new Vector(0.0, 0.0, -3.0),
                new Vector(1.5, 0.0, -2.0),
                new Vector(3.0, 0.0, 0.0),
                new Vector(1.5, 0.0, 2.0),
                new Vector(0.0, 0.0, 3.0),
                new Vector(-1.5, 0.0, 2.0),
                new Vector(-3.0, 0.0, 0.0),
                new Vector(-1.5, 0.0, -2.0)
        };
        // The modulo links the last vertex back to the first, closing the shape. That makes eight
        // edges of eleven dust points each.
        for (int i = 0; i < diamond.length; i++) {
            Location from = base.clone().add(diamond[i]);
            Location to = base.clone().add(diamond[(i + 1) % diamond.length]);
            particleLine(from, to, gold, 10);
        }
        dustRing(base, rim, 2.2, 24);
        dustRing(base.clone().add(0.0, 0.25, 0.0), gold, 1.2, 16);
        world.spawnParticle(Particle.ENCHANT, base.clone().add(0.0, 1.0, 0.0), 40, 1.2, 0.8, 1.2, 0.5);
        world.spawnParticle(Particle.END_ROD, base.clone().add(0.0, 0.8, 0.0), 18, 0.9, 0.5, 0.9, 0.02);
        burstFx(base.clone().add(0.0, 0.9, 0.0), lineNumber);
        // Passes the unlifted center, so the range ring's lowest layer starts 0.18 above center
        // rather than above base.
        rangeRing(center, gold, 3.4, 48, 2.0F);
    }

    /**
     * Builds the small bell rack in front of the facing with the structure minimum lifetime, then
     * adds a gold range ring of radius 3.6 and the inspire burst. lineNumber is passed in, but the
     * colours drawn here are fixed.
     */
    static void battleDirgeFx(Player caster, Location center, int lineNumber) {
        if (center == null || center.getWorld() == null) {
            return;
        }
        // Facing comes from the caster when present, otherwise from center's own yaw and pitch.
        // horizontal drops the pitch so the rack stays upright.
        Vector dir = horizontal(caster == null ? center.getDirection() : caster.getLocation().getDirection());
        spawnBattleDirgeBellRack(center, dir, MIN_STRUCTURE_TICKS);
        rangeRing(center.clone().add(0.0, 0.25, 0.0), Color.fromRGB(255, 215, 90), 3.6, 36, 1.55F);
        inspireFx(center);
    }

    /**
     * Hangs the giant bell using center's stored direction, then draws two gold range rings at
     * radii 5.2 and 3.4. A location looking straight up or down falls back to +Z inside the
     * helpers.
     */
    static void ruinDirgeFx(Location center, int lineNumber) {
        if (center == null || center.getWorld() == null) {
            return;
        }
        Vector dir = horizontal(center.getDirection());
        spawnRuinDirgeGiantBell(center, dir, MIN_STRUCTURE_TICKS);
        rangeRing(center.clone().add(0.0, 0.30, 0.0), Color.fromRGB(255, 200, 70), 5.2, 48, 1.9F);
        rangeRing(center.clone().add(0.0, 0.60, 0.0), Color.fromRGB(255, 240, 160), 3.4, 36, 1.6F);
    }

    /** 작은 종 다섯 개가 매달린 종걸이 — 블록 디스플레이 + 종소리 */
    static void spawnBattleDirgeBellRack(Location origin, Vector forward, int durationTicks) {
        if (origin == null || origin.getWorld() == null) {
            return;
        }
        // dir is flattened but not snapped to an axis. On a diagonal facing, different
        // forward/y/side cells can snap into the same block, and addHornVoxel then keeps only the
        // last material written to that block.
        Vector dir = horizontal(forward);
        Vector right = new Vector(-dir.getZ(), 0.0, dir.getX()).normalize();
        List<Location> blocks = new ArrayList<>();
        List<Material> mats = new ArrayList<>();
        // Anchored at the centre of the block under origin and pushed 1.6 forward. Each voxel is
        // offset from here and then snapped back to whole blocks.
        Location base = origin.getBlock().getLocation().add(0.5, 0.0, 0.5).add(dir.clone().multiply(1.6));
        int life = structureDuration(durationTicks);

        // Builds two posts three blocks out on each side, three blocks tall, with stone at y 0 and
        // 2 and andesite at y 1.
        for (int side = -1; side <= 1; side += 2) {
            int r = side * 3;
            for (int y = 0; y <= 2; y++) {
                Material mat = (y % 2 == 0) ? Material.STONE : Material.ANDESITE;
                addHornVoxel(blocks, mats, base, dir, right, 0, y, r, mat);
            }
        }
        // A seven-block dark oak beam at y 3 joins the two post tops.
        for (int r = -3; r <= 3; r++) {
            addHornVoxel(blocks, mats, base, dir, right, 0, 3, r, Material.DARK_OAK_LOG);
        }
        // Five bells hang under the beam at side offsets -2 to 2. addSmallBell gives each one a
        // chain at y 2 and a bell at y 1.
        int[] bellSlots = {-2, -1, 0, 1, 2};
        for (int slot : bellSlots) {
            addSmallBell(blocks, mats, base, dir, right, slot);
        }
        // life has already been raised to at least MIN_STRUCTURE_TICKS by structureDuration.
        spawnTimedBlockDisplays(blocks, mats, life);

        // Five peals five ticks apart, at ticks 0, 5, 10, 15 and 20, from 2.2 above the base. The
        // volume is 0.70 and the pitch alternates around 1.35.
        scheduleBellPeal(base.clone().add(0.0, 2.2, 0.0), 5, 5L, 0.70F, 1.35F);
    }

    /**
     * Adds one hanging bell: a chain directly above a bell, both at forward 0. Writing the chain
     * first does not matter, because the two voxels sit in different blocks.
     */
    private static void addSmallBell(List<Location> blocks, List<Material> mats, Location base, Vector dir,
                                     Vector right, int slot) {
        addHornVoxel(blocks, mats, base, dir, right, 0, 2, slot, Material.IRON_CHAIN);
        addHornVoxel(blocks, mats, base, dir, right, 0, 1, slot, Material.BELL);
    }

    /** 산악 종처럼 높고 큰 황금 벨 — 블록 디스플레이 + 장엄한 종소리 */
    static void spawnRuinDirgeGiantBell(Location origin, Vector forward, int durationTicks) {
        if (origin == null || origin.getWorld() == null) {
            return;
        }
        // Snapped to a cardinal axis so the multi-block bell follows the block grid. right needs
        // no normalising here, because a quarter turn of a unit axis vector is still a unit
        // vector.
        Vector dir = snapHorizontalToCardinal(forward);
        Vector right = new Vector(-dir.getZ(), 0.0, dir.getX());
        List<Location> blocks = new ArrayList<>();
        List<Material> mats = new ArrayList<>();
        // The base is 7 blocks above the centre of origin's block and 2 blocks ahead, so every
        // layer floats above the ground in front of origin.
        Location base = origin.getBlock().getLocation().add(0.5, 7.0, 0.5).add(dir.clone().multiply(2.0));
        int life = structureDuration(durationTicks);

        // Layers from the top down: chains at y 5, a five-wide dark oak beam at y 4, a gold crown
        // 2 deep and 3 wide at y 3, a two-layer body at y 1 and 2, and a wider lip at y 0.
        for (int r = -2; r <= 2; r++) {
            addHornVoxel(blocks, mats, base, dir, right, 0, 4, r, Material.DARK_OAK_LOG);
        }
        for (int f = 0; f <= 1; f++) {
            for (int r = -1; r <= 1; r++) {
                addHornVoxel(blocks, mats, base, dir, right, f, 3, r, Material.GOLD_BLOCK);
            }
        }
        for (int y = 1; y <= 2; y++) {
            for (int f = 0; f <= 1; f++) {
                for (int r = -1; r <= 1; r++) {
                    // Within the body, the two outer columns are raw gold and the middle column is
                    // yellow concrete.
                    boolean rim = Math.abs(r) == 1;
                    Material mat = rim ? Material.RAW_GOLD_BLOCK : Material.YELLOW_CONCRETE;
                    addHornVoxel(blocks, mats, base, dir, right, f, y, r, mat);
                }
            }
        }
        // The lip spans forward -1 to 2 and side -1 to 1, but skips the four corners where |side|
        // is 1 and forward is -1 or 2. That leaves 8 gold blocks.
        for (int f = -1; f <= 2; f++) {
            for (int r = -1; r <= 1; r++) {
                if (Math.abs(r) != 1 || (f != -1 && f != 2)) {
                    addHornVoxel(blocks, mats, base, dir, right, f, 0, r, Material.GOLD_BLOCK);
                }
            }
        }
        // These two bells land on middle body cells already set to yellow concrete. The duplicate
        // check in addHornVoxel replaces those materials instead of adding a second display.
        addHornVoxel(blocks, mats, base, dir, right, 0, 2, 0, Material.BELL);
        addHornVoxel(blocks, mats, base, dir, right, 1, 2, 0, Material.BELL);
        addHornVoxel(blocks, mats, base, dir, right, 0, 5, 0, Material.IRON_CHAIN);
        addHornVoxel(blocks, mats, base, dir, right, 1, 5, 0, Material.IRON_CHAIN);

        spawnTimedBlockDisplays(blocks, mats, life);
        Location bellCenter = base.clone().add(dir.clone().multiply(0.5)).add(0.0, 2.0, 0.0);
        scheduleBellPeal(bellCenter, 4, 10L, 1.05F, 0.65F);
        pulseFx(bellCenter, 5, 18);
    }

    /**
     * Returns the cardinal unit axis nearest the flattened direction, with ties going to X.
     * Example: for (0.6, 0, -0.8), |x| < |z|, so the result is (0, 0, -1).
     */
    private static Vector snapHorizontalToCardinal(Vector forward) {
        Vector h = horizontal(forward);
        if (Math.abs(h.getX()) >= Math.abs(h.getZ())) {
            double sx = h.getX() < 0.0 ? -1.0 : 1.0;
            return new Vector(sx, 0.0, 0.0);
        }
        double sz = h.getZ() < 0.0 ? -1.0 : 1.0;
        return new Vector(0.0, 0.0, sz);
    }

    /**
     * Returns a point forwardBlocks ahead along the caster's flattened look direction, raised by
     * lift. It returns null when there is no caster.
     */
    static Location frontAirAnchor(Player caster, double forwardBlocks, double lift) {
        if (caster == null) {
            return null;
        }
        Location origin = caster.getLocation();
        Vector dir = horizontal(origin.getDirection());
        // Mutating dir with multiply is harmless here, because horizontal always returns a vector
        // of its own.
        return origin.clone().add(dir.multiply(forwardBlocks)).add(0.0, lift, 0.0);
    }

    /**
     * Schedules one task per ring at delays 0, interval, 2×interval and so on. Intervals below 1
     * are raised to 1 so each ring falls on its own tick. Even rings sit 0.08 above the given
     * pitch and odd rings 0.05 below, so pitch 1.35 alternates 1.43 and 1.30. Each peal's dust
     * ring is 0.35 wider than the last.
     */
    private static void scheduleBellPeal(Location at, int rings, long intervalTicks, float volume, float pitch) {
        if (at == null || at.getWorld() == null || rings <= 0) {
            return;
        }
        for (int i = 0; i < rings; i++) {
            final int idx = i;
            Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), new Runnable() {
                @Override
                public void run() {
                    if (at.getWorld() == null) {
                        return;
                    }
                    float p = pitch + (idx % 2 == 0 ? 0.08F : -0.05F);
                    at.getWorld().playSound(at, Sound.BLOCK_BELL_USE, volume, p);
                    // The note-block layer is quieter and a little lower, with its pitch floored
                    // at 0.5. For the giant bell, the odd-ring pitch 0.60 gives 0.54 here.
                    at.getWorld().playSound(at, Sound.BLOCK_NOTE_BLOCK_BELL, volume * 0.55F, Math.max(0.5F, p * 0.9F));
                    at.getWorld().spawnParticle(Particle.NOTE, at.clone().add(0.0, 0.6, 0.0), 8, 0.8, 0.4, 0.8, 0.2);
                    // idx widens the ring: 2.2 on the first peal and 3.25 on the fourth.
                    dustRing(at.clone().add(0.0, 0.2, 0.0), Color.fromRGB(255, 230, 120), 2.2 + idx * 0.35, 18);
                }
            }, i * Math.max(1L, intervalTicks));
        }
    }

    /**
     * Draws a crown 2.4 ahead and 1.3 up. A thin upright display stands 0.75 below it for 32
     * ticks, under a gold crossbar spanning ±1.5. Three tines run forward 2.2 from side offsets
     * -1.25, 0 and 1.25; the centre tine rises 0.8 and the outer tines 0.35.
     */
    static void highCommandFx(Location center, Vector forward, int lineNumber) {
        Vector dir = horizontal(forward);
        Vector right = new Vector(-dir.getZ(), 0.0, dir.getX()).normalize();
        Location crown = center.clone().add(dir.clone().multiply(2.4)).add(0.0, 1.3, 0.0);
        spawnShapedDisplay(crown.clone().add(0.0, -0.75, 0.0), lineFloorBlock(lineNumber), new Vector3f(0.90F, 1.10F, 0.16F), 32);
        particleLine(crown.clone().add(right.clone().multiply(-1.5)), crown.clone().add(right.clone().multiply(1.5)),
                Color.fromRGB(255, 220, 80), 18);
        for (int i = -1; i <= 1; i++) {
            Location tine = crown.clone().add(right.clone().multiply(i * 1.25));
            particleLine(tine, tine.clone().add(dir.clone().multiply(2.2)).add(0.0, i == 0 ? 0.8 : 0.35, 0.0),
                    i == 0 ? Color.fromRGB(255, 245, 180) : lineDustColor(lineNumber), 16);
        }
    }

    /**
     * Four dust lines start 3.2 blocks out at 0, 90, 180 and 270 degrees and converge on a point
     * half a block above center, which then bursts. center must be non-null, because it is cloned
     * before any check.
     */
    static void lowCrushFx(Location center, int lineNumber) {
        Location base = center.clone().add(0.0, 0.5, 0.0);
        for (int i = 0; i < 4; i++) {
            double angle = Math.toRadians(i * 90.0);
            Location outer = base.clone().add(Math.cos(angle) * 3.2, 0.0, Math.sin(angle) * 3.2);
            particleLine(outer, base, lineDustColor(lineNumber), 16);
        }
        burstFx(base, lineNumber);
    }

    /**
     * Layered recall flash 0.25 above center. It draws four rings widening from 1.4 to 5.4 at
     * rising heights, two range rings, 24 scattered sparks, eight cyan rays with fireworks at
     * their tips, a burst, a flash, and three sounds.
     */
    static void surgeRecallFx(Location center, int lineNumber) {
        if (center == null || center.getWorld() == null) {
            return;
        }
        World world = center.getWorld();
        Location base = center.clone().add(0.0, 0.25, 0.0);
        Color line = lineDustColor(lineNumber);
        Color cyan = Color.fromRGB(120, 245, 255);
        Color white = Color.fromRGB(230, 255, 255);
        Color gold = Color.fromRGB(255, 230, 120);
        dustRing(base, line, 1.4, 22);
        dustRing(base.clone().add(0.0, 0.2, 0.0), cyan, 2.6, 28);
        dustRing(base.clone().add(0.0, 0.4, 0.0), white, 4.0, 36);
        dustRing(base.clone().add(0.0, 0.65, 0.0), gold, 5.4, 44);
        rangeRing(center, cyan, 4.8, 56, 2.0F);
        rangeRing(center.clone().add(0.0, 0.35, 0.0), white, 3.2, 42, 1.7F);
        // The indices cycle the radius through 1.0 to 3.75 in six steps and the height through 0.4
        // to 1.52 in five steps. Six and five share no factor, so each of the 24 points gets a
        // different radius-height pair.
        for (int i = 0; i < 24; i++) {
            double ang = Math.toRadians(i * 15.0);
            double r = 1.0 + (i % 6) * 0.55;
            Location pt = base.clone().add(Math.cos(ang) * r, 0.4 + (i % 5) * 0.28, Math.sin(ang) * r);
            dust(pt, i % 2 == 0 ? cyan : gold, 2);
            world.spawnParticle(Particle.END_ROD, pt, 2, 0.05, 0.08, 0.05, 0.015);
            world.spawnParticle(Particle.NOTE, pt, 1, 0.05, 0.05, 0.05, 0.2);
        }
        for (int ray = 0; ray < 8; ray++) {
            double ang = Math.toRadians(ray * 45.0);
            Location tip = base.clone().add(Math.cos(ang) * 5.0, 1.1, Math.sin(ang) * 5.0);
            particleLine(base.clone().add(0.0, 0.9, 0.0), tip, cyan, 16);
            world.spawnParticle(Particle.FIREWORK, tip, 6, 0.15, 0.20, 0.15, 0.04);
        }
        burstFx(base.clone().add(0.0, 1.0, 0.0), lineNumber);
        // Goes through spawnSafeParticle, so the line colour is only attached to FLASH when its
        // declared data type asks for a Color.
        spawnSafeParticle(base.clone().add(0.0, 1.2, 0.0), Particle.FLASH, 2, 0.2, 0.2, 0.2, 0.0, line);
        world.spawnParticle(Particle.CLOUD, base.clone().add(0.0, 0.6, 0.0), 18, 1.4, 0.35, 1.4, 0.03);
        world.playSound(base, Sound.ENTITY_FIREWORK_ROCKET_BLAST, 0.55F, 1.35F);
        world.playSound(base, Sound.BLOCK_NOTE_BLOCK_CHIME, 0.70F, 1.55F);
        world.playSound(base, Sound.ENTITY_PLAYER_ATTACK_SWEEP, 0.45F, 1.60F);
    }

    /**
     * Builds on edictMarkFx. It then adds twelve rays every 30 degrees from 1.2 above center, each
     * ending in end rods and a flash. Eight dust columns stand on a 3.6-radius circle, followed by
     * two wide range rings and a spell sound.
     */
    static void lawPurgeFx(Location center, int lineNumber) {
        if (center == null || center.getWorld() == null) {
            return;
        }
        edictMarkFx(center, lineNumber);
        World world = center.getWorld();
        Location mid = center.clone().add(0.0, 1.2, 0.0);
        for (int i = 0; i < 12; i++) {
            double angle = Math.toRadians(i * 30.0);
            // The ray has a 0.35 upward part and is not normalised. Multiplying by 4.6 therefore
            // reaches 4.6 blocks out horizontally and about 1.61 blocks up.
            Vector ray = new Vector(Math.cos(angle), 0.35, Math.sin(angle));
            particleLine(mid.clone().add(ray.clone().multiply(0.6)), mid.clone().add(ray.clone().multiply(4.6)),
                    Color.fromRGB(255, 210, 255), 18);
            Location tip = mid.clone().add(ray.clone().multiply(4.6));
            world.spawnParticle(Particle.END_ROD, tip, 6, 0.12, 0.20, 0.12, 0.02);
            spawnSafeParticle(tip, Particle.FLASH, 1, 0.0, 0.0, 0.0, 0.0, Color.fromRGB(255, 210, 255));
        }
        for (int i = 0; i < 8; i++) {
            double ang = Math.toRadians(i * 45.0);
            // Eight columns every 45 degrees, each made of five dust points 0.55 apart from 0.2 up
            // to 2.4 up.
            Location col = center.clone().add(Math.cos(ang) * 3.6, 0.2, Math.sin(ang) * 3.6);
            for (int y = 0; y < 5; y++) {
                dust(col.clone().add(0.0, y * 0.55, 0.0), Color.fromRGB(180, 90, 255), 2);
            }
            world.spawnParticle(Particle.ENCHANT, col.clone().add(0.0, 2.0, 0.0), 12, 0.15, 1.0, 0.15, 0.4);
        }
        rangeRing(center, Color.fromRGB(255, 180, 255), 4.8, 64, 2.2F);
        rangeRing(center.clone().add(0.0, 0.4, 0.0), Color.fromRGB(255, 255, 200), 3.2, 48, 2.0F);
        world.playSound(center, Sound.ENTITY_ILLUSIONER_CAST_SPELL, 0.7F, 1.35F);
    }

    /**
     * Draws nothing unless both ends share a world. Pole pairs stand at start and end, 1.35 to
     * each side of the path. Thin floor bands are laid every 2 blocks from t = 2 while t <
     * distance - 0.5. Example: ends 7 blocks apart give bands at 2, 4 and 6.
     */
    static void chargeGatewayFx(Player caster, Location start, Location end, int lineNumber, boolean gateway) {
        if (start == null || end == null || start.getWorld() == null || !start.getWorld().equals(end.getWorld())) {
            return;
        }
        Vector dir = horizontal(end.toVector().subtract(start.toVector()));
        Vector right = new Vector(-dir.getZ(), 0.0, dir.getX()).normalize();
        spawnGatePair(caster, start, right, lineNumber, MIN_FLAG_TICKS);
        spawnGatePair(caster, end, right, lineNumber, MIN_FLAG_TICKS);
        double distance = start.distance(end);
        for (double t = 2.0; t < distance - 0.5; t += 2.0) {
            Location band = start.clone().add(dir.clone().multiply(t)).add(0.0, 0.04, 0.0);
            // The band's scale is applied along world X and Z; the display is not rotated toward
            // dir.
            spawnShapedDisplay(band, lineFloorBlock(lineNumber), new Vector3f(0.28F, 0.06F, 1.25F), MIN_FLAG_TICKS);
        }
    }

    /**
     * Lays 12 short tiles along the flattened forward direction, at 0.8, 2.4 and so on up to 18.4.
     * Each tile lasts 36 ticks.
     */
    static void decreeProcessionalFx(Location start, Vector forward, int lineNumber) {
        Vector dir = horizontal(forward);
        for (double t = 0.8; t <= DECREE_ROAD_LENGTH; t += 1.6) {
            Location tile = start.clone().add(dir.clone().multiply(t)).add(0.0, 0.05, 0.0);
            // A tile is gold when t mod 3.2 is below 1.0. At t = 0.8 and 4.0 the remainder is 0.8,
            // so those are gold. At 2.4 and 5.6 it is 2.4, so those take the line floor block. The
            // two materials therefore alternate.
            spawnShapedDisplay(tile, (t % 3.2 < 1.0) ? Material.GOLD_BLOCK : lineFloorBlock(lineNumber),
                    new Vector3f(0.55F, 0.06F, 1.25F), 36);
        }
    }

    /** 카펫 다섯 줄과 금 타일, 양옆 깃대로 이루어진 행군로. 도로 시작 위치를 반환 */
    static Location spawnDecreeProcessionalRoad(Player caster, Location origin, Vector forward, int durationTicks) {
        // With no world, origin is handed back unchanged and nothing is spawned.
        if (origin == null || origin.getWorld() == null) {
            return origin;
        }
        Vector dir = horizontal(forward);
        Vector right = new Vector(-dir.getZ(), 0.0, dir.getX()).normalize();
        // The returned road start is a copy of origin. isOnDecreeRoad expects this returned
        // location together with the same forward vector.
        Location roadStart = origin.clone();
        roadStart.setY(origin.getY());
        // Carpet and poles use the full structure lifetime, which is at least MIN_STRUCTURE_TICKS.
        int life = structureDuration(durationTicks);
        Material carpet = Material.ORANGE_CARPET;
        double[] laneOffsets = { -2.0, -1.0, 0.0, 1.0, 2.0 };

        // Five parallel carpet lanes one block apart, each as long as the road. spawnCarpetTrail
        // puts a tile every 0.9 blocks, about 22 per lane.
        for (int i = 0; i < laneOffsets.length; i++) {
            double lane = laneOffsets[i];
            Location from = roadStart.clone().add(right.clone().multiply(lane));
            Location to = from.clone().add(dir.clone().multiply(DECREE_ROAD_LENGTH));
            spawnCarpetTrail(from, to, carpet, life);
        }

        // Gold tiles every 2.4 blocks from 0.8: 0.8, 3.2 and so on up to 17.6, eight tiles in all.
        // They live at most 48 ticks even when the road lasts longer.
        for (double t = 0.8; t <= DECREE_ROAD_LENGTH; t += 2.4) {
            Location tile = roadStart.clone().add(dir.clone().multiply(t)).add(0.0, 0.06, 0.0);
            spawnShapedDisplay(tile, Material.GOLD_BLOCK, new Vector3f(0.70F, 0.07F, 0.70F), Math.min(life, 48));
        }

        double flagSide = DECREE_ROAD_VISUAL_HALF + 1.15;
        for (double t = 1.5; t <= DECREE_ROAD_LENGTH - 0.5; t += 3.2) {
            Location left = roadStart.clone().add(dir.clone().multiply(t)).add(right.clone().multiply(-flagSide));
            Location rightLoc = roadStart.clone().add(dir.clone().multiply(t)).add(right.clone().multiply(flagSide));
            spawnPoleAccent(caster, left, 7, life);
            spawnPoleAccent(caster, rightLoc, 7, life);
        }
        return roadStart;
    }

    /**
     * Projects the point onto the road's flattened axis and rejects anything more than 2.5 blocks
     * before the start or past the end. It then measures horizontal distance to the nearest point
     * of the centre segment. Example: 2 behind the start and 4 to the side gives along -2, clamped
     * to 0, and lateral hypot(2, 4) ≈ 4.47, which is within 4.75; the height test decides the
     * rest.
     */
    static boolean isOnDecreeRoad(Location point, Location roadStart, Vector forward) {
        if (point == null || roadStart == null || point.getWorld() == null
                || !point.getWorld().equals(roadStart.getWorld())) {
            return false;
        }
        Vector dir = horizontal(forward);
        Vector flat = point.toVector().subtract(roadStart.toVector());
        // Dropping Y here keeps the along-road distance purely horizontal, so height differences
        // cannot shorten or lengthen it.
        flat.setY(0);
        double along = flat.dot(dir);
        if (along < -2.5 || along > DECREE_ROAD_LENGTH + 2.5) {
            return false;
        }
        double clamped = Math.max(0.0, Math.min(DECREE_ROAD_LENGTH, along));
        Vector closest = roadStart.toVector().add(dir.clone().multiply(clamped));
        // Only X and Z enter the lateral distance. Height is tested separately against
        // DECREE_ROAD_BUFF_Y.
        double lateral = Math.hypot(point.getX() - closest.getX(), point.getZ() - closest.getZ());
        if (lateral > DECREE_ROAD_BUFF_HALF + 0.75) {
            return false;
        }
        return Math.abs(point.getY() - roadStart.getY()) <= DECREE_ROAD_BUFF_Y;
    }

    /**
     * right only spaces the two poles 1.35 to each side of center. Each pole's own glass arms
     * follow the caster's snapped yaw instead.
     */
    private static void spawnGatePair(Player caster, Location center, Vector right, int lineNumber, int durationTicks) {
        spawnPoleAccent(caster, center.clone().add(right.clone().multiply(1.35)), lineNumber, durationTicks);
        spawnPoleAccent(caster, center.clone().add(right.clone().multiply(-1.35)), lineNumber, durationTicks);
    }

    /**
     * Flattens the vector to the XZ plane and normalises it. Null or near-vertical input, with a
     * horizontal length under 0.01, becomes +Z. Example: (0, -1, 0) flattens to zero and returns
     * (0, 0, 1). The result is always a new vector, so callers may change it freely.
     */
    private static Vector horizontal(Vector vector) {
        Vector result = vector == null ? new Vector(0, 0, 1) : vector.clone().setY(0);
        if (result.lengthSquared() < 0.0001D) {
            return new Vector(0, 0, 1);
        }
        return result.normalize();
    }

    /**
     * Places count+1 evenly spaced dust points from one end to the other, both ends included, with
     * count at least 2. Example: segments 18 gives 19 points. Nothing is drawn between different
     * worlds.
     */
    private static void particleLine(Location from, Location to, Color color, int segments) {
        if (from == null || to == null || from.getWorld() == null || !from.getWorld().equals(to.getWorld())) {
            return;
        }
        Vector delta = to.toVector().subtract(from.toVector());
        int count = Math.max(2, segments);
        for (int i = 0; i <= count; i++) {
            Location point = from.clone().add(delta.clone().multiply((double) i / count));
            dust(point, color, 1);
        }
    }

    /**
     * Single-point coloured dust of size 1.2 with a tiny ±0.04 spread. A null location, world or
     * colour draws nothing.
     */
    private static void dust(Location at, Color color, int count) {
        if (at == null || at.getWorld() == null || color == null) {
            return;
        }
        at.getWorld().spawnParticle(Particle.DUST, at, count, 0.04, 0.04, 0.04, 0.0,
                new Particle.DustOptions(color, 1.2F));
    }

    /**
     * Places the given number of single dust points evenly round a horizontal circle 0.05 above
     * center, starting on +X. Zero or negative segments draw nothing, because the loop never runs.
     */
    private static void dustRing(Location center, Color color, double radius, int segments) {
        if (center == null || center.getWorld() == null) {
            return;
        }
        for (int i = 0; i < segments; i++) {
            double ang = Math.toRadians(i * (360.0 / segments));
            dust(center.clone().add(Math.cos(ang) * radius, 0.05, Math.sin(ang) * radius), color, 1);
        }
    }

    static ItemStack heraldicBanner(int lineNumber) {
        return switch (lineNumber) {
            case 1 -> redCrossedAxes();
            case 2 -> purpleCrossedAxes();
            case 3 -> tealSun();
            case 4 -> magentaWolf();
            case 5 -> greenKnight();
            case 6 -> blueWingedSword();
            case 7 -> redDragon();
            case 8 -> purpleGoldCrest();
            default -> whiteSpearCrest();
        };
    }

    /**
     * Same design as the default branch of heraldicBanner.
     */
    static ItemStack decreeBanner() {
        return whiteSpearCrest();
    }

    static ItemStack rallyBanner() {
        return purpleGoldCrest();
    }

    static Material lineFloorBlock(int lineNumber) {
        return switch (lineNumber) {
            case 1 -> Material.RED_CONCRETE;
            case 2 -> Material.PURPLE_CONCRETE;
            case 3 -> Material.CYAN_CONCRETE;
            case 4 -> Material.MAGENTA_CONCRETE;
            case 5 -> Material.GREEN_CONCRETE;
            case 6 -> Material.BLUE_CONCRETE;
            case 7 -> Material.RED_TERRACOTTA;
            case 8 -> Material.PURPLE_TERRACOTTA;
            default -> Material.WHITE_CONCRETE;
        };
    }

    static Material lineGlassBlock(int lineNumber) {
        return switch (lineNumber) {
            case 1 -> Material.RED_STAINED_GLASS;
            case 2 -> Material.PURPLE_STAINED_GLASS;
            case 3 -> Material.CYAN_STAINED_GLASS;
            case 4 -> Material.MAGENTA_STAINED_GLASS;
            case 5 -> Material.LIME_STAINED_GLASS;
            case 6 -> Material.BLUE_STAINED_GLASS;
            case 7 -> Material.ORANGE_STAINED_GLASS;
            case 8 -> Material.PURPLE_STAINED_GLASS;
            default -> Material.WHITE_STAINED_GLASS;
        };
    }

    static Particle lineParticle(int lineNumber) {
        return switch (lineNumber) {
            case 1 -> Particle.FLAME;
            case 2 -> Particle.CRIT;
            case 3 -> Particle.END_ROD;
            case 4 -> Particle.FIREWORK;
            case 5 -> Particle.HAPPY_VILLAGER;
            case 6 -> Particle.CRIT;
            case 7 -> Particle.SOUL_FIRE_FLAME;
            case 8 -> Particle.ENCHANT;
            default -> Particle.CLOUD;
        };
    }

    /**
     * Dust colour for each line. The cream default also serves callers that pass 9, such as the
     * decree-style spiral in spawnLargeFlagStructure.
     */
    static Color lineDustColor(int lineNumber) {
        return switch (lineNumber) {
            case 1 -> Color.fromRGB(220, 40, 40);
            case 2 -> Color.fromRGB(140, 40, 200);
            case 3 -> Color.fromRGB(40, 180, 170);
            case 4 -> Color.fromRGB(200, 40, 140);
            case 5 -> Color.fromRGB(40, 170, 70);
            case 6 -> Color.fromRGB(50, 90, 220);
            case 7 -> Color.fromRGB(255, 90, 40);
            case 8 -> Color.fromRGB(180, 80, 255);
            default -> Color.fromRGB(240, 230, 200);
        };
    }

    /**
     * Raises short requests to MIN_FLAG_TICKS. Example: 60 becomes 120, while 200 stays 200.
     */
    static int flagDuration(int durationTicks) {
        return Math.max(MIN_FLAG_TICKS, durationTicks);
    }

    /**
     * Same floor applied with MIN_STRUCTURE_TICKS. Negative or zero requests also become 120.
     */
    static int structureDuration(int durationTicks) {
        return Math.max(MIN_STRUCTURE_TICKS, durationTicks);
    }

    /**
     * Both overloads end in applyFlatBanner, which puts the banner in the main hand and empties
     * the helmet slot.
     */
    static void applyBannerHelmet(ArmorStand as, int lineNumber) {
        applyFlatBanner(as, heraldicBanner(lineNumber));
    }

    static void applyBannerHelmet(ArmorStand as, ItemStack banner) {
        applyFlatBanner(as, banner);
    }

    /**
     * Puts the banner in the main hand and clears the helmet and off-hand slots. It zeroes the
     * head, body and left-arm poses and sets the right arm to pitch -π/2 and yaw π/2, so the pose
     * is the same however the stand was posed before.
     */
    private static void applyFlatBanner(ArmorStand as, ItemStack banner) {
        as.setArms(true);
        as.getEquipment().setHelmet(null);
        as.getEquipment().setItemInMainHand(banner);
        as.getEquipment().setItemInOffHand(null);
        as.setHeadPose(new EulerAngle(0.0, 0.0, 0.0));
        as.setBodyPose(new EulerAngle(0.0, 0.0, 0.0));
        as.setLeftArmPose(new EulerAngle(0.0, 0.0, 0.0));
        as.setRightArmPose(new EulerAngle(-Math.PI / 2.0, Math.PI / 2.0, 0.0));
    }

    /**
     * Three layers at one point: the line's own particle through spawnSafeParticle with count
     * max(6, dustCount/2), dustCount line-coloured dust spread ±0.55/0.7/0.55, and three end rods.
     * Example: dustCount 18 gives 9 line particles, and 4 gives 6.
     */
    static void pulseFx(Location center, int lineNumber, int dustCount) {
        if (center == null || center.getWorld() == null) {
            return;
        }
        Particle particle = lineParticle(lineNumber);
        spawnSafeParticle(center, particle, Math.max(6, dustCount / 2), 0.35, 0.45, 0.35, 0.02, lineDustColor(lineNumber));
        center.getWorld().spawnParticle(Particle.DUST, center, dustCount, 0.55, 0.7, 0.55, 0.0,
                new Particle.DustOptions(lineDustColor(lineNumber), 1.35F));
        center.getWorld().spawnParticle(Particle.END_ROD, center, 3, 0.20, 0.55, 0.20, 0.01);
    }

    /**
     * Builds on pulseFx with 28 dust, so 14 line particles. It adds a coloured flash, 18
     * fireworks, and a 12-point dust ring of radius 1.6 slightly above center.
     */
    static void burstFx(Location center, int lineNumber) {
        if (center == null || center.getWorld() == null) {
            return;
        }
        pulseFx(center, lineNumber, 28);
        center.getWorld().spawnParticle(Particle.FLASH, center, 1, 0.0, 0.0, 0.0, 0.0, lineDustColor(lineNumber));
        center.getWorld().spawnParticle(Particle.FIREWORK, center, 18, 1.1, 0.6, 1.1, 0.08);
        for (int i = 0; i < 12; i++) {
            double ang = (Math.PI * 2.0) * i / 12.0;
            Location ring = center.clone().add(Math.cos(ang) * 1.6, 0.15, Math.sin(ang) * 1.6);
            center.getWorld().spawnParticle(Particle.DUST, ring, 2, 0.05, 0.05, 0.05, 0.0,
                    new Particle.DustOptions(lineDustColor(lineNumber), 1.6F));
        }
    }

    /**
     * Repeats every tick to trace a spiral. The angle grows 0.45 rad per tick, the radius cycles
     * 1.1 to 1.66 over 8 ticks, and the height cycles 0.35 to 1.43 over 10 ticks. The task cancels
     * itself on the first run where tick has reached ticksAlive, so it draws ticksAlive points; 0
     * or less draws none.
     */
    static void spiralFx(Location center, int lineNumber, int ticksAlive) {
        if (center == null || center.getWorld() == null) {
            return;
        }
        Location base = center.clone();
        // The one-element arrays let the anonymous Runnable keep a counter and read its own task
        // id, which it needs in order to cancel itself.
        int[] task = new int[1];
        int[] tick = new int[1];
        task[0] = Bukkit.getScheduler().scheduleSyncRepeatingTask(RMain.getInstance(), new Runnable() {
            @Override
            public void run() {
                if (tick[0] >= ticksAlive) {
                    Bukkit.getScheduler().cancelTask(task[0]);
                    return;
                }
                double t = tick[0] * 0.45;
                double r = 1.1 + (tick[0] % 8) * 0.08;
                Location pt = base.clone().add(Math.cos(t) * r, 0.35 + (tick[0] % 10) * 0.12, Math.sin(t) * r);
                pt.getWorld().spawnParticle(Particle.DUST, pt, 3, 0.04, 0.04, 0.04, 0.0,
                        new Particle.DustOptions(lineDustColor(lineNumber), 1.4F));
                spawnSafeParticle(pt, lineParticle(lineNumber), 1, 0.02, 0.02, 0.02, 0.0, lineDustColor(lineNumber));
                tick[0]++;
            }
        }, 0L, 1L);
    }

    /**
     * Supplies whatever data object the particle declares through getDataType: nothing, the
     * colour, a float of 1.0, dust options of size 1.2, or a Spell made from the colour with power
     * 1.0. For dust and spell the extra value is forced to 0. Any other data type is swapped for a
     * plain CRIT, so data of the wrong type is never passed.
     */
    private static void spawnSafeParticle(Location loc, Particle particle, int count, double ox, double oy,
                                          double oz, double extra, Color color) {
        if (loc == null || loc.getWorld() == null || particle == null) {
            return;
        }
        Class<?> dataType = particle.getDataType();
        if (dataType == Void.class) {
            loc.getWorld().spawnParticle(particle, loc, count, ox, oy, oz, extra);
            return;
        }
        if (dataType == Color.class) {
            loc.getWorld().spawnParticle(particle, loc, count, ox, oy, oz, extra, color);
            return;
        }
        if (dataType == Float.class) {
            loc.getWorld().spawnParticle(particle, loc, count, ox, oy, oz, extra, 1.0F);
            return;
        }
        if (dataType == Particle.DustOptions.class) {
            loc.getWorld().spawnParticle(particle, loc, count, ox, oy, oz, 0.0, new Particle.DustOptions(color, 1.2F));
            return;
        }
        if (dataType == Particle.Spell.class) {
            loc.getWorld().spawnParticle(particle, loc, count, ox, oy, oz, 0.0, new Particle.Spell(color, 1.0F));
            return;
        }
        loc.getWorld().spawnParticle(Particle.CRIT, loc, count, ox, oy, oz, extra);
    }

    /**
     * Draws a tall ring wall with five layers from 0.18 to 2.55 above center, each slightly
     * smaller in dust size. Even-numbered points also get an end rod. A null colour or a
     * non-positive radius draws nothing.
     */
    static void rangeRing(Location center, Color color, double radius, int segments, float dustSize) {
        if (center == null || center.getWorld() == null || color == null || radius <= 0.0) {
            return;
        }
        World world = center.getWorld();
        Color bright = brightenRingColor(color);
        Color tip = Color.fromRGB(255, 255, 230);
        // The segment count doubles with a floor of 72, and the size grows by 1.4 with a floor of
        // 1.9. Example: segments 64 and size 2.0 give 128 points per layer at size 2.8, shrinking
        // 6% per layer to 2.128 at the top; segments 28 and size 1.25 give 72 points at size 1.9.
        int segs = Math.max(segments * 2, 72);
        float size = Math.max(dustSize * 1.4F, 1.9F);
        double[] heights = { 0.18, 0.65, 1.20, 1.85, 2.55 };
        for (int h = 0; h < heights.length; h++) {
            double lift = heights[h];
            float layerSize = size * (1.0F - h * 0.06F);
            for (int i = 0; i < segs; i++) {
                double ang = Math.toRadians(i * (360.0 / segs));
                Location pt = center.clone().add(Math.cos(ang) * radius, lift, Math.sin(ang) * radius);
                // The lower three layers use the brightened colour, except every third point,
                // which takes the pale tip colour. The top two layers are tip colour throughout.
                Color use = (h < heights.length - 2 && i % 3 != 0) ? bright : tip;
                world.spawnParticle(Particle.DUST, pt, 1, 0.03, 0.04, 0.03, 0.0,
                        new Particle.DustOptions(use, layerSize));
                if (i % 2 == 0) {
                    spawnSafeParticle(pt, Particle.END_ROD, 1, 0.01, 0.04, 0.01, 0.0, tip);
                }
            }
        }
    }

    /**
     * Moves each channel halfway toward 255 and adds 40, or 30 for blue, capped at 255. Example:
     * (220, 40, 40) becomes (255, 187, 177).
     */
    private static Color brightenRingColor(Color color) {
        int r = Math.min(255, color.getRed() + (255 - color.getRed()) / 2 + 40);
        int g = Math.min(255, color.getGreen() + (255 - color.getGreen()) / 2 + 40);
        int b = Math.min(255, color.getBlue() + (255 - color.getBlue()) / 2 + 30);
        return Color.fromRGB(r, g, b);
    }

    /**
     * Draws 48 points on a dome: three bands of 16 directions, 22.5 degrees apart, at pitches of
     * 10, 38 and 66 degrees, each with dust and a crit. Below the dome goes a ground ring at 0.95
     * of radius. Example: radius 3 puts the top band about 2.74 above base.
     */
    static void hemisphereBurst(Location center, Color color, double radius) {
        if (center == null || center.getWorld() == null || color == null) {
            return;
        }
        World world = center.getWorld();
        Location base = center.clone().add(0.0, 0.15, 0.0);
        for (int i = 0; i < 48; i++) {
            double yaw = Math.toRadians((i % 16) * 22.5);
            double pitch = Math.toRadians(10 + (i / 16) * 28);
            double x = Math.cos(pitch) * Math.cos(yaw) * radius;
            double y = Math.sin(pitch) * radius;
            double z = Math.cos(pitch) * Math.sin(yaw) * radius;
            Location pt = base.clone().add(x, y, z);
            world.spawnParticle(Particle.DUST, pt, 2, 0.04, 0.04, 0.04, 0.0, new Particle.DustOptions(color, 1.45F));
            world.spawnParticle(Particle.CRIT, pt, 1, 0.02, 0.02, 0.02, 0.01);
        }
        dustRing(base, color, radius * 0.95, 28);
    }

    /**
     * Lays carpet tiles from one point toward another, all in one world. A distance under 0.2
     * places a single full-size tile. Otherwise a 0.95-wide tile goes every 0.9 blocks from t = 0
     * up to the end, so neighbouring tiles overlap slightly.
     */
    static void spawnCarpetTrail(Location from, Location to, Material carpet, int durationTicks) {
        if (from == null || to == null || from.getWorld() == null || !from.getWorld().equals(to.getWorld())
                || carpet == null) {
            return;
        }
        int life = structureDuration(durationTicks);
        Vector delta = to.toVector().subtract(from.toVector());
        double dist = delta.length();
        if (dist < 0.2) {
            spawnShapedDisplay(from.clone().add(0.0, 0.02, 0.0), carpet, new Vector3f(1.0F, 0.08F, 1.0F), life);
            return;
        }
        Vector step = delta.normalize();
        for (double t = 0.0; t <= dist; t += 0.9) {
            Location at = from.clone().add(step.clone().multiply(t));
            // Y is reset to the starting height at every step, so the trail stays level even when
            // the end point is higher or lower.
            at.setY(from.getY() + 0.02);
            spawnShapedDisplay(at, carpet, new Vector3f(0.95F, 0.08F, 0.95F), life);
        }
    }

    /** 신호 화로 — 이끼 낀 석재 받침, 모닥불, 불꽃 파티클 */
    static void spawnSignalBrazier(Location origin, int durationTicks) {
        if (origin == null || origin.getWorld() == null) {
            return;
        }
        List<Location> blocks = new ArrayList<>();
        List<Material> mats = new ArrayList<>();
        // The base is the corner of origin's block. addAbsVoxel offsets it by whole blocks and
        // snaps again, so the brazier always sits on the grid.
        Location base = origin.getBlock().getLocation();
        int life = structureDuration(durationTicks);

        // Builds a 3×3 stone-brick footing at y 0 with a chiseled centre and mossy corners, a
        // two-block column at y 1 and 2, and at y 3 a ring of slabs with mossy corner blocks
        // around a campfire.
        for (int ox = -1; ox <= 1; ox++) {
            for (int oz = -1; oz <= 1; oz++) {
                boolean edge = Math.abs(ox) == 1 || Math.abs(oz) == 1;
                boolean corner = Math.abs(ox) == 1 && Math.abs(oz) == 1;
                Material mat;
                if (corner) {
                    mat = Material.MOSSY_STONE_BRICKS;
                } else if (edge) {
                    mat = ((ox + oz) % 2 == 0) ? Material.MOSSY_STONE_BRICKS : Material.STONE_BRICKS;
                } else {
                    mat = Material.CHISELED_STONE_BRICKS;
                }
                addAbsVoxel(blocks, mats, base, ox, 0, oz, mat);
            }
        }
        int height = 2;
        for (int y = 1; y <= height; y++) {
            Material col = (y % 2 == 0) ? Material.MOSSY_STONE_BRICKS : Material.STONE_BRICKS;
            addAbsVoxel(blocks, mats, base, 0, y, 0, col);
        }
        int topY = height + 1;
        for (int ox = -1; ox <= 1; ox++) {
            for (int oz = -1; oz <= 1; oz++) {
                if (ox == 0 && oz == 0) {
                    continue;
                }
                boolean rimCorner = Math.abs(ox) == 1 && Math.abs(oz) == 1;
                Material rim = rimCorner ? Material.MOSSY_STONE_BRICKS : Material.STONE_BRICK_SLAB;
                addAbsVoxel(blocks, mats, base, ox, topY, oz, rim);
            }
        }
        addAbsVoxel(blocks, mats, base, 0, topY, 0, Material.CAMPFIRE);

        // The flame point sits over the campfire's centre, 0.85 above the top layer.
        Location flame = base.clone().add(0.5, topY + 0.85, 0.5);
        spawnTimedBlockDisplays(blocks, mats, life);

        final int[] task = new int[1];
        final int[] tick = new int[1];
        // Runs every 2 ticks and stops once the counter reaches life/2, so the flames last about
        // as long as the displays. Example: life 120 gives 60 runs over 120 ticks. The counter
        // increments before the test, so lava sparks appear when the new count is a multiple of
        // five.
        task[0] = Bukkit.getScheduler().scheduleSyncRepeatingTask(RMain.getInstance(), new Runnable() {
            @Override
            public void run() {
                if (tick[0]++ >= life / 2) {
                    Bukkit.getScheduler().cancelTask(task[0]);
                    return;
                }
                if (flame.getWorld() == null) {
                    return;
                }
                flame.getWorld().spawnParticle(Particle.FLAME, flame, 4, 0.12, 0.22, 0.12, 0.006);
                flame.getWorld().spawnParticle(Particle.CAMPFIRE_COSY_SMOKE, flame.clone().add(0.0, 0.3, 0.0), 1, 0.08, 0.25, 0.08, 0.008);
                if (tick[0] % 5 == 0) {
                    flame.getWorld().spawnParticle(Particle.LAVA, flame, 1, 0.06, 0.04, 0.06, 0.0);
                }
            }
        }, 0L, 2L);
    }

    /**
     * Snaps base plus the integer offset to a block and appends it, unless that block is already
     * listed with the same world object and block coordinates. In that case only its material is
     * replaced. The two lists stay parallel with one entry per block, and the last write wins. The
     * lookup is a linear scan of the list.
     */
    private static void addAbsVoxel(List<Location> blocks, List<Material> mats, Location base, int x, int y, int z, Material material) {
        if (blocks == null || mats == null || base == null || material == null) {
            return;
        }
        Location snapped = base.clone().add(x, y, z).getBlock().getLocation();
        for (int i = 0; i < blocks.size(); i++) {
            Location existing = blocks.get(i);
            if (existing != null && existing.getWorld() == snapped.getWorld()
                    && existing.getBlockX() == snapped.getBlockX()
                    && existing.getBlockY() == snapped.getBlockY()
                    && existing.getBlockZ() == snapped.getBlockZ()) {
                mats.set(i, material);
                return;
            }
        }
        blocks.add(snapped);
        mats.add(material);
    }

    /**
     * Stacks four glass blocks on origin's block: white at y 0 and 1, light blue at y 2, and cyan
     * at y 3. They last at least the structure minimum.
     */
    static void spawnArrowTurret(Location origin, int durationTicks) {
        if (origin == null || origin.getWorld() == null) {
            return;
        }
        List<Location> blocks = new ArrayList<>();
        List<Material> mats = new ArrayList<>();
        Location base = origin.getBlock().getLocation();
        for (int y = 0; y <= 2; y++) {
            blocks.add(base.clone().add(0.0, y, 0.0));
            mats.add(y == 2 ? Material.LIGHT_BLUE_STAINED_GLASS : Material.WHITE_STAINED_GLASS);
        }
        blocks.add(base.clone().add(0.0, 3.0, 0.0));
        mats.add(Material.CYAN_STAINED_GLASS);
        spawnTimedBlockDisplays(blocks, mats, structureDuration(durationTicks));
    }

    /** 전쟁 뿔피리 — 금·철 블록 디스플레이로 지은 실물 같은 장식 구조 */
    static void spawnWarHornStructure(Location origin, Vector forward, int durationTicks) {
        if (origin == null || origin.getWorld() == null) {
            return;
        }
        Vector dir = horizontal(forward);
        Vector right = new Vector(-dir.getZ(), 0.0, dir.getX()).normalize();
        List<Location> blocks = new ArrayList<>();
        List<Material> mats = new ArrayList<>();
        // The base floats 1.05 above origin and 1.2 ahead without snapping. Each voxel snaps
        // afterwards, so the exact grid cells depend on origin's fractional position and facing.
        Location base = origin.clone().add(0.0, 1.05, 0.0).add(dir.clone().multiply(1.2));

        // A horizontal tube at y 2: an iron mouthpiece at forward 0, white at 1, and gold from 2
        // to 6. A black mark sits above it at forward 4, and a raw gold and gold support curves
        // under forward 3 to 5.
        addHornVoxel(blocks, mats, base, dir, right, 0, 2, 0, Material.IRON_BLOCK);
        addHornVoxel(blocks, mats, base, dir, right, 1, 2, 0, Material.WHITE_CONCRETE);
        for (int f = 2; f <= 6; f++) {
            addHornVoxel(blocks, mats, base, dir, right, f, 2, 0, Material.GOLD_BLOCK);
        }
        addHornVoxel(blocks, mats, base, dir, right, 4, 3, 0, Material.BLACK_CONCRETE);
        addHornVoxel(blocks, mats, base, dir, right, 3, 1, 0, Material.GOLD_BLOCK);
        addHornVoxel(blocks, mats, base, dir, right, 3, 0, 0, Material.RAW_GOLD_BLOCK);
        addHornVoxel(blocks, mats, base, dir, right, 4, 0, 0, Material.RAW_GOLD_BLOCK);
        addHornVoxel(blocks, mats, base, dir, right, 5, 0, 0, Material.RAW_GOLD_BLOCK);
        addHornVoxel(blocks, mats, base, dir, right, 5, 1, 0, Material.GOLD_BLOCK);

        // At forward 7, a 3×3 raw gold collar leaves its centre (side 0, y 2) open. Forward 8 is a
        // gold face whose centre is black concrete.
        for (int r = -1; r <= 1; r++) {
            for (int y = 1; y <= 3; y++) {
                if (r == 0 && y == 2) {
                    continue;
                }
                addHornVoxel(blocks, mats, base, dir, right, 7, y, r, Material.RAW_GOLD_BLOCK);
            }
        }
        for (int r = -1; r <= 1; r++) {
            for (int y = 1; y <= 3; y++) {
                Material mat = (r == 0 && y == 2) ? Material.BLACK_CONCRETE : Material.GOLD_BLOCK;
                addHornVoxel(blocks, mats, base, dir, right, 8, y, r, mat);
            }
        }
        spawnTimedBlockDisplays(blocks, mats, structureDuration(durationTicks));
        pulseFx(base.clone().add(dir.clone().multiply(8)).add(0.0, 2.2, 0.0), 5, 16);
    }

    /**
     * Same duplicate-merging append as addAbsVoxel. Here the offset is measured along dir for
     * forward, straight up for y, and along right for side before snapping, so rotated fractional
     * positions land in whichever block contains them.
     */
    private static void addHornVoxel(List<Location> blocks, List<Material> mats, Location base, Vector dir, Vector right,
                                     int forward, int y, int side, Material material) {
        if (blocks == null || mats == null || base == null || material == null) {
            return;
        }
        Location at = base.clone().add(dir.clone().multiply(forward)).add(0.0, y, 0.0)
                .add(right.clone().multiply(side));
        Location snapped = at.getBlock().getLocation();
        for (int i = 0; i < blocks.size(); i++) {
            Location existing = blocks.get(i);
            if (existing != null && existing.getWorld() == snapped.getWorld()
                    && existing.getBlockX() == snapped.getBlockX()
                    && existing.getBlockY() == snapped.getBlockY()
                    && existing.getBlockZ() == snapped.getBlockZ()) {
                mats.set(i, material);
                return;
            }
        }
        blocks.add(snapped);
        mats.add(material);
    }

    /** 반경 2의 원형 석재 단 — viewer에게만 보이는 블록 디스플레이. 깃발 앵커 위치 반환 */
    static Location spawnProclaimTower(Player viewer, Location origin, int durationTicks) {
        if (origin == null || origin.getWorld() == null) {
            // With no world, origin is handed back unchanged and nothing is built.
            return origin;
        }
        List<Location> blocks = new ArrayList<>();
        List<Material> mats = new ArrayList<>();
        Location base = origin.getBlock().getLocation();

        // The floor covers the 13 cells within 2.2 of the centre: the centre, its eight
        // neighbours, and the four cells two steps out along each axis. The chiseled block goes in
        // the middle.
        for (int ox = -2; ox <= 2; ox++) {
            for (int oz = -2; oz <= 2; oz++) {
                double r = Math.sqrt(ox * ox + oz * oz);
                if (r > 2.2) {
                    continue;
                }
                boolean edge = r >= 1.6;
                Material mat;
                if (ox == 0 && oz == 0) {
                    mat = Material.CHISELED_STONE_BRICKS;
                } else if (edge) {
                    mat = ((ox + oz) % 2 == 0) ? Material.STONE_BRICKS : Material.MOSSY_STONE_BRICKS;
                } else {
                    mat = Material.STONE_BRICKS;
                }
                addAbsVoxel(blocks, mats, base, ox, 0, oz, mat);
            }
        }
        // The raised rim at y 1 keeps only cells whose distance is between 1.7 and 2.2. These are
        // the four axis cells at distance 2.
        for (int ox = -2; ox <= 2; ox++) {
            for (int oz = -2; oz <= 2; oz++) {
                double r = Math.sqrt(ox * ox + oz * oz);
                if (r < 1.7 || r > 2.2) {
                    continue;
                }
                boolean corner = Math.abs(ox) == 2 && Math.abs(oz) == 2;
                Material mat = corner ? Material.STONE_BRICK_WALL : Material.STONE_BRICK_SLAB;
                addAbsVoxel(blocks, mats, base, ox, 1, oz, mat);
            }
        }
        // Passing viewer limits visibility to that player. A null viewer shows the platform to
        // everyone.
        spawnTimedBlockDisplays(blocks, mats, structureDuration(durationTicks), viewer);
        // The flag anchor is the centre of the platform's middle column, 1.15 above its base, just
        // over the floor layer.
        return base.clone().add(0.5, 1.15, 0.5);
    }

    /** 명령서 봉인 문양 — 금색·라인 색 고리와 선, 범위 링 */
    static void edictSealPattern(Location center, int lineNumber) {
        if (center == null || center.getWorld() == null) {
            return;
        }
        World world = center.getWorld();
        // Everything here is lifted 0.2 except the range ring and sounds, which use center itself.
        Location base = center.clone().add(0.0, 0.2, 0.0);
        Color cloth = lineDustColor(lineNumber);
        Color gold = Color.fromRGB(255, 230, 80);
        dustRing(base, gold, 4.2, 36);
        dustRing(base.clone().add(0.0, 0.2, 0.0), cloth, 2.6, 28);
        dustRing(base.clone().add(0.0, 0.4, 0.0), gold, 1.2, 18);
        particleLine(base.clone().add(-1.2, 0.6, 0.0), base.clone().add(1.2, 0.6, 0.0), gold, 12);
        particleLine(base.clone().add(0.0, 0.3, -1.6), base.clone().add(0.0, 0.3, 1.6), cloth, 14);
        particleLine(base.clone().add(0.0, 0.3, -1.6), base.clone().add(0.0, 1.8, 0.0), gold, 10);
        particleLine(base.clone().add(0.0, 0.3, 1.6), base.clone().add(0.0, 1.8, 0.0), gold, 10);
        // These two lines reach toward fixed offsets on the world -Z side. They do not follow any
        // facing.
        for (int side = -1; side <= 1; side += 2) {
            particleLine(base.clone().add(0.0, 0.8, 0.0), base.clone().add(side * 3.2, 1.0, -2.0), cloth, 12);
        }
        world.spawnParticle(Particle.ENCHANT, base.clone().add(0.0, 1.2, 0.0), 60, 1.8, 1.0, 1.8, 0.55);
        world.spawnParticle(Particle.END_ROD, base.clone().add(0.0, 1.4, 0.0), 24, 1.0, 0.7, 1.0, 0.03);
        burstFx(base.clone().add(0.0, 1.0, 0.0), lineNumber);
        rangeRing(center, gold, 5.2, 64, 2.2F);
        world.playSound(center, Sound.BLOCK_ENCHANTMENT_TABLE_USE, 0.75F, 1.10F);
        world.playSound(center, Sound.ENTITY_ILLUSIONER_PREPARE_MIRROR, 0.55F, 1.25F);
    }

    /**
     * Plants eight pole accents on a 3.4-radius circle every 45 degrees and draws one
     * line-coloured range ring. It then repeats a blue range ring and a pulse every 4 ticks.
     * Nothing is drawn without a caster.
     */
    static void fieldBreakthroughAura(Player caster, Location center, int lineNumber, int durationTicks) {
        if (caster == null || center == null || center.getWorld() == null) {
            return;
        }
        for (int i = 0; i < 8; i++) {
            double ang = Math.toRadians(i * 45.0);
            Location pole = center.clone().add(Math.cos(ang) * 3.4, 0.05, Math.sin(ang) * 3.4);
            spawnPoleAccent(caster, pole, lineNumber, durationTicks);
        }
        rangeRing(center, lineDustColor(lineNumber), 4.2, 36, 1.5F);
        final Location base = center.clone();
        final int[] task = new int[1];
        final int[] tick = new int[1];
        // Same floor as flagDuration.
        final int life = Math.max(MIN_FLAG_TICKS, durationTicks);
        task[0] = Bukkit.getScheduler().scheduleSyncRepeatingTask(RMain.getInstance(), new Runnable() {
            @Override
            public void run() {
                // The counter increments before the test, giving life/4 runs spaced 4 ticks apart,
                // so the effect spans about life ticks. Example: life 120 gives 30 runs.
                if (tick[0]++ >= life / 4) {
                    Bukkit.getScheduler().cancelTask(task[0]);
                    return;
                }
                rangeRing(base, Color.fromRGB(70, 140, 255), 4.0, 28, 1.25F);
                pulseFx(base.clone().add(0.0, 1.0, 0.0), lineNumber, 8);
            }
        }, 0L, 4L);
    }

    /**
     * Uses scale 1.0, which builds the smaller flag.
     */
    static void spawnLargeFlagStructure(Player caster, Location origin, int lineNumber, int durationTicks, boolean decreeStyle) {
        spawnLargeFlagStructure(caster, origin, lineNumber, durationTicks, decreeStyle, 1.0);
    }

    /**
     * Builds a flag on origin's block, facing origin's yaw snapped to a cardinal direction: a pole
     * with a gold tip, a crossbar at its top, and cloth one block in front. A spiral particle
     * effect runs alongside. decreeStyle switches the cloth to white with purple accents and a
     * gold emblem.
     */
    static void spawnLargeFlagStructure(Player caster, Location origin, int lineNumber, int durationTicks,
                                        boolean decreeStyle, double scale) {
        if (caster == null || origin == null || origin.getWorld() == null) {
            return;
        }
        float yaw = snapYawToCardinal(origin.getYaw());
        Vector forward = yawDirection(yaw);
        Vector right = new Vector(-forward.getZ(), 0.0, forward.getX()).normalize();
        Material cloth = decreeStyle ? Material.WHITE_STAINED_GLASS : lineGlassBlock(lineNumber);
        Material accent = decreeStyle ? Material.PURPLE_STAINED_GLASS : Material.YELLOW_STAINED_GLASS;
        Material pole = Material.SPRUCE_FENCE;
        Material tip = Material.GOLD_BLOCK;
        // A scale of 1.35 or more gives a pole 8 tall with cloth half-width 2. Anything smaller
        // gives 5 and 1.
        int poleH = scale >= 1.35 ? 8 : 5;
        int clothW = scale >= 1.35 ? 2 : 1;
        List<Location> blocks = new ArrayList<>();
        List<Material> mats = new ArrayList<>();
        Location base = origin.getBlock().getLocation().add(0.0, 0.0, 0.0);
        for (int y = 0; y <= poleH; y++) {
            blocks.add(base.clone().add(0.0, y, 0.0));
            mats.add(y == poleH ? tip : pole);
        }
        Location cross = base.clone().add(0.0, poleH, 0.0);
        // The crossbar spans clothW + 1 to each side at the pole's top. Its outermost blocks are
        // gold and the rest spruce fence.
        for (int x = -clothW - 1; x <= clothW + 1; x++) {
            blocks.add(offset(cross, right, x));
            mats.add(Math.abs(x) > clothW ? tip : pole);
        }
        // Cloth fills rows 1 to poleH - 1 across -clothW to clothW, shifted one block forward.
        // Example at scale 1: rows 1 to 4 across -1 to 1 give 12 cells, with accents at (±1, 1)
        // and (±1, 4) and the emblem at (0, 3).
        for (int y = 1; y <= poleH - 1; y++) {
            for (int x = -clothW; x <= clothW; x++) {
                Location clothLoc = offset(base.clone().add(0.0, y, 0.0), right, x);
                clothLoc = offset(clothLoc, forward, 1.0);
                blocks.add(clothLoc);
                if (Math.abs(x) == clothW && (y == 1 || y == poleH - 1)) {
                    mats.add(accent);
                } else if (x == 0 && y == poleH - 2) {
                    mats.add(decreeStyle ? Material.GOLD_BLOCK : Material.YELLOW_STAINED_GLASS);
                } else {
                    mats.add(cloth);
                }
            }
        }
        spawnTimedBlockDisplays(blocks, mats, flagDuration(durationTicks));
        // The spiral runs for half the requested duration with a floor of 36, but never longer
        // than the flag itself. Example: 200 gives 100, and 40 gives min(120, 36) = 36. Decree
        // style passes 9, which every line switch sends to its default.
        spiralFx(origin.clone().add(0.0, 2.2, 0.0), decreeStyle ? 9 : lineNumber,
                Math.min(flagDuration(durationTicks), Math.max(36, durationTicks / 2)));
    }

    /**
     * Builds a small pole on origin's block: two spruce fences, a gold block on top, and
     * line-coloured glass to each side of the middle block. The sides are chosen from the caster's
     * snapped yaw, or origin's yaw when there is no caster.
     */
    static void spawnPoleAccent(Player caster, Location origin, int lineNumber, int durationTicks) {
        if (origin == null || origin.getWorld() == null) {
            return;
        }
        float yaw = snapYawToCardinal(caster != null ? caster.getLocation().getYaw() : origin.getYaw());
        Vector forward = yawDirection(yaw);
        Vector right = new Vector(-forward.getZ(), 0.0, forward.getX()).normalize();
        List<Location> blocks = new ArrayList<>();
        List<Material> mats = new ArrayList<>();
        Location base = origin.getBlock().getLocation();
        blocks.add(base.clone());
        mats.add(Material.SPRUCE_FENCE);
        blocks.add(base.clone().add(0.0, 1.0, 0.0));
        mats.add(Material.SPRUCE_FENCE);
        blocks.add(base.clone().add(0.0, 2.0, 0.0));
        mats.add(Material.GOLD_BLOCK);
        blocks.add(offset(base.clone().add(0.0, 1.0, 0.0), right, 1.0));
        mats.add(lineGlassBlock(lineNumber));
        blocks.add(offset(base.clone().add(0.0, 1.0, 0.0), right, -1.0));
        mats.add(lineGlassBlock(lineNumber));
        // structureDuration already gives at least 120, so this lifetime is never below that.
        spawnTimedBlockDisplays(blocks, mats, Math.max(16, structureDuration(durationTicks)));
        pulseFx(origin.clone().add(0.0, 1.6, 0.0), lineNumber, 16);
    }

    /**
     * Spawns an invisible, immovable marker stand at loc, turned to the player's yaw snapped to a
     * cardinal direction. It holds either the given banner or the banner for the line. p and loc's
     * world are dereferenced without checks, so both must be present. The stand is non-persistent,
     * and nothing here schedules its removal.
     */
    static ArmorStand spawnFlagStand(Player p, Location loc, int lineNumber, ItemStack bannerOverride) {
        ArmorStand as = (ArmorStand) loc.getWorld().spawnEntity(loc, EntityType.ARMOR_STAND);
        as.setMarker(true);
        as.setSmall(false);
        as.setInvisible(true);
        as.setGravity(false);
        as.setPersistent(false);
        as.setInvulnerable(true);
        as.setBasePlate(false);
        as.setCollidable(false);
        float yaw = snapYawToCardinal(p.getLocation().getYaw());
        Location place = loc.clone();
        place.setYaw(yaw);
        place.setPitch(0.0F);
        // teleport applies the snapped yaw with zero pitch, and setRotation then sets the same
        // values on the entity directly.
        as.teleport(place);
        as.setRotation(yaw, 0.0F);
        if (bannerOverride != null) {
            applyBannerHelmet(as, bannerOverride);
        } else {
            applyBannerHelmet(as, lineNumber);
        }
        // "fake" matches the tag on the block displays, and "robote" stores the spawning player's
        // name.
        as.setMetadata("fake", new FixedMetadataValue(RMain.getInstance(), true));
        as.setMetadata("robote", new FixedMetadataValue(RMain.getInstance(), p.getName()));
        return as;
    }

    /**
     * Overload with no viewer restriction, so everyone sees the displays.
     */
    static void spawnTimedBlockDisplays(List<Location> blocks, List<Material> materials, int durationTicks) {
        spawnTimedBlockDisplays(blocks, materials, durationTicks, null);
    }

    /** onlyViewer가 null이면 모두에게, 지정 시 해당 플레이어에게만 블록 디스플레이를 보인다 */
    static void spawnTimedBlockDisplays(List<Location> blocks, List<Material> materials, int durationTicks,
                                         Player onlyViewer) {
        // Only the first min(blocks, materials) pairs are used. Entries with a null location,
        // world or material are skipped without stopping the batch.
        if (blocks == null || materials == null || blocks.isEmpty()) {
            return;
        }
        int count = Math.min(blocks.size(), materials.size());
        List<Entity> spawned = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Location raw = blocks.get(i);
            Material mat = materials.get(i);
            if (raw == null || raw.getWorld() == null || mat == null) {
                continue;
            }
            // Each display is placed at the block corner with unit scale, so it exactly fills the
            // block it marks.
            Location at = raw.getBlock().getLocation();
            BlockDisplay display = at.getWorld().spawn(at, BlockDisplay.class);
            display.setBlock(mat.createBlockData());
            display.setGravity(false);
            display.setPersistent(false);
            display.setTransformation(new Transformation(
                    new Vector3f(0.0F, 0.0F, 0.0F),
                    new AxisAngle4f(),
                    new Vector3f(1.0F, 1.0F, 1.0F),
                    new AxisAngle4f()));
            display.setMetadata("fake", new FixedMetadataValue(RMain.getInstance(), true));
            if (onlyViewer != null) {
                // Hidden by default, then shown to the one viewer through the plugin, so only that
                // player sees it.
                display.setVisibleByDefault(false);
                onlyViewer.showEntity(RMain.getInstance(), display);
            }
            spawned.add(display);
        }
        // One removal task per batch. Entities that are already gone, where isValid is false, are
        // skipped. Zero or negative durations still remove the displays after 1 tick.
        Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), new Runnable() {
            @Override
            public void run() {
                for (Entity entity : spawned) {
                    if (entity != null && entity.isValid()) {
                        entity.remove();
                    }
                }
            }
        }, Math.max(1L, durationTicks));
    }

    /**
     * The translation of -x/2 and -z/2 centres the scaled block horizontally on location, with its
     * bottom face at location's height. Example: scale (0.78, 0.10, 0.48) gives translation
     * (-0.39, 0, -0.24). Unlike spawnTimedBlockDisplays, the location is not snapped to a block,
     * and each display gets its own removal task.
     */
    private static void spawnShapedDisplay(Location location, Material material, Vector3f scale, int durationTicks) {
        if (location == null || location.getWorld() == null || material == null || scale == null) {
            return;
        }
        BlockDisplay display = location.getWorld().spawn(location, BlockDisplay.class);
        display.setBlock(material.createBlockData());
        display.setGravity(false);
        display.setPersistent(false);
        display.setTransformation(new Transformation(
                new Vector3f(-scale.x / 2.0F, 0.0F, -scale.z / 2.0F),
                new AxisAngle4f(),
                scale,
                new AxisAngle4f()));
        display.setMetadata("fake", new FixedMetadataValue(RMain.getInstance(), true));
        Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), new Runnable() {
            @Override
            public void run() {
                if (display.isValid()) {
                    display.remove();
                }
            }
        }, Math.max(1L, durationTicks));
    }

    /**
     * Spawns the listed displays through the all-viewer overload of spawnTimedBlockDisplays, with
     * the same per-batch removal.
     */
    static void sendTimedBlockChanges(List<Location> blocks, List<Material> materials, int durationTicks, List<Player> viewers) {
        spawnTimedBlockDisplays(blocks, materials, durationTicks);
    }

    /**
     * Returns a new list of the players currently in location's world, or an empty list when the
     * location or world is missing.
     */
    private static List<Player> worldViewers(Location location) {
        List<Player> viewers = new ArrayList<>();
        if (location == null || location.getWorld() == null) {
            return viewers;
        }
        for (Player viewer : location.getWorld().getPlayers()) {
            viewers.add(viewer);
        }
        return viewers;
    }

    /**
     * Normalises the yaw into 0 to 360 and rounds it to the nearest quarter turn; % 4 folds 360
     * back to 0. Example: -100 becomes 260, rounds to sector 3, and returns 270. 350 rounds to
     * sector 4, which folds to 0.
     */
    private static float snapYawToCardinal(float yaw) {
        float n = ((yaw % 360.0F) + 360.0F) % 360.0F;
        int sector = Math.round(n / 90.0F) % 4;
        return sector * 90.0F;
    }

    /**
     * Converts a yaw to a flat unit vector: yaw 0 gives +Z, 90 gives -X, 180 gives -Z and 270
     * gives +X. The fallback to +Z applies only if the vector comes out near zero length.
     */
    private static Vector yawDirection(float yaw) {
        double rad = Math.toRadians(yaw);
        Vector v = new Vector(-Math.sin(rad), 0.0, Math.cos(rad));
        if (v.lengthSquared() < 0.01) {
            return new Vector(0, 0, 1);
        }
        return v.normalize();
    }

    /**
     * Returns a new location moved amount times axis from base. Neither base nor axis is changed.
     */
    private static Location offset(Location base, Vector axis, double amount) {
        return base.clone().add(axis.clone().multiply(amount));
    }

    /**
     * Builds a banner item with patterns added in order, so later patterns paint over earlier
     * ones. The BannerMeta cast requires base to be a banner material.
     */
    private static ItemStack banner(Material base, Pattern... patterns) {
        ItemStack item = new ItemStack(base);
        BannerMeta meta = (BannerMeta) item.getItemMeta();
        for (Pattern pattern : patterns) {
            meta.addPattern(pattern);
        }
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Each design starts and ends with a border layer, so the final layer repaints the edge over
     * the inner patterns.
     */
    private static ItemStack redCrossedAxes() {
        return banner(Material.RED_BANNER,
                new Pattern(DyeColor.YELLOW, PatternType.BORDER),
                new Pattern(DyeColor.ORANGE, PatternType.CROSS),
                new Pattern(DyeColor.RED, PatternType.STRAIGHT_CROSS),
                new Pattern(DyeColor.YELLOW, PatternType.FLOWER),
                new Pattern(DyeColor.RED, PatternType.CIRCLE),
                new Pattern(DyeColor.YELLOW, PatternType.BORDER));
    }

    private static ItemStack purpleCrossedAxes() {
        return banner(Material.PURPLE_BANNER,
                new Pattern(DyeColor.YELLOW, PatternType.BORDER),
                new Pattern(DyeColor.MAGENTA, PatternType.CROSS),
                new Pattern(DyeColor.PURPLE, PatternType.CROSS),
                new Pattern(DyeColor.BLACK, PatternType.RHOMBUS),
                new Pattern(DyeColor.YELLOW, PatternType.BORDER));
    }

    private static ItemStack tealSun() {
        return banner(Material.CYAN_BANNER,
                new Pattern(DyeColor.YELLOW, PatternType.BORDER),
                new Pattern(DyeColor.ORANGE, PatternType.FLOWER),
                new Pattern(DyeColor.YELLOW, PatternType.FLOWER),
                new Pattern(DyeColor.CYAN, PatternType.CIRCLE),
                new Pattern(DyeColor.YELLOW, PatternType.BORDER));
    }

    private static ItemStack magentaWolf() {
        return banner(Material.MAGENTA_BANNER,
                new Pattern(DyeColor.YELLOW, PatternType.BORDER),
                new Pattern(DyeColor.BLACK, PatternType.CREEPER),
                new Pattern(DyeColor.PURPLE, PatternType.CREEPER),
                new Pattern(DyeColor.MAGENTA, PatternType.HALF_HORIZONTAL),
                new Pattern(DyeColor.YELLOW, PatternType.TRIANGLE_BOTTOM),
                new Pattern(DyeColor.YELLOW, PatternType.BORDER));
    }

    private static ItemStack greenKnight() {
        return banner(Material.GREEN_BANNER,
                new Pattern(DyeColor.YELLOW, PatternType.BORDER),
                new Pattern(DyeColor.LIME, PatternType.GRADIENT),
                new Pattern(DyeColor.BLACK, PatternType.SKULL),
                new Pattern(DyeColor.GREEN, PatternType.SKULL),
                new Pattern(DyeColor.YELLOW, PatternType.CURLY_BORDER),
                new Pattern(DyeColor.YELLOW, PatternType.BORDER));
    }

    private static ItemStack blueWingedSword() {
        return banner(Material.BLUE_BANNER,
                new Pattern(DyeColor.YELLOW, PatternType.BORDER),
                new Pattern(DyeColor.LIGHT_BLUE, PatternType.STRIPE_CENTER),
                new Pattern(DyeColor.WHITE, PatternType.STRIPE_CENTER),
                new Pattern(DyeColor.BLUE, PatternType.RHOMBUS),
                new Pattern(DyeColor.LIGHT_BLUE, PatternType.TRIANGLES_TOP),
                new Pattern(DyeColor.YELLOW, PatternType.BORDER));
    }

    private static ItemStack redDragon() {
        return banner(Material.RED_BANNER,
                new Pattern(DyeColor.YELLOW, PatternType.BORDER),
                new Pattern(DyeColor.ORANGE, PatternType.GRADIENT_UP),
                new Pattern(DyeColor.BLACK, PatternType.MOJANG),
                new Pattern(DyeColor.RED, PatternType.MOJANG),
                new Pattern(DyeColor.YELLOW, PatternType.TRIANGLE_BOTTOM),
                new Pattern(DyeColor.YELLOW, PatternType.BORDER));
    }

    private static ItemStack purpleGoldCrest() {
        return banner(Material.PURPLE_BANNER,
                new Pattern(DyeColor.YELLOW, PatternType.BORDER),
                new Pattern(DyeColor.ORANGE, PatternType.STRIPE_CENTER),
                new Pattern(DyeColor.YELLOW, PatternType.STRIPE_CENTER),
                new Pattern(DyeColor.YELLOW, PatternType.TRIANGLES_TOP),
                new Pattern(DyeColor.YELLOW, PatternType.TRIANGLES_BOTTOM),
                new Pattern(DyeColor.ORANGE, PatternType.FLOWER),
                new Pattern(DyeColor.YELLOW, PatternType.BORDER));
    }

    /**
     * Default design for line numbers outside 1 to 8, and the one decreeBanner returns. It is the
     * only design on a white base with purple borders.
     */
    private static ItemStack whiteSpearCrest() {
        return banner(Material.WHITE_BANNER,
                new Pattern(DyeColor.PURPLE, PatternType.BORDER),
                new Pattern(DyeColor.YELLOW, PatternType.RHOMBUS),
                new Pattern(DyeColor.ORANGE, PatternType.STRIPE_CENTER),
                new Pattern(DyeColor.BROWN, PatternType.STRIPE_CENTER),
                new Pattern(DyeColor.YELLOW, PatternType.TRIANGLE_BOTTOM),
                new Pattern(DyeColor.PURPLE, PatternType.CURLY_BORDER),
                new Pattern(DyeColor.YELLOW, PatternType.BORDER));
    }
}
