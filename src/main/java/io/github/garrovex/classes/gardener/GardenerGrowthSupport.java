/*
 * Runs a player's plant-themed area skills. It spawns armor-stand plants and display clusters,
 * then schedules repeating or delayed pulses that pick enemies by radius and pass them to a Pak.
 * Per-player state sits in concurrent maps keyed by UUID: scheduled task ids, the flower-garden
 * timer, ground marks, tracked display entities, one growing seed, deploy zones and a spore
 * fall-protection deadline. Delayed work goes through runLater and repeating timers are passed to
 * registerTask, so cancelAllTasks can stop them and clear every map for that player. Deploy zones
 * are shared objects: overgrowth enlarges their radius in place, and timers that re-read
 * zone.radius pick up the larger area.
 */
package io.github.garrovex.classes.gardener;

import io.github.garrovex.commons.Holding;
import io.github.garrovex.commons.Pak;
import io.github.garrovex.party.Party;
import io.github.garrovex.rmain.RMain;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

/**
 * 근원술사 발전틀 — 식물 생성·지속·이펙트·다단 반응을 한곳에서 관리한다.
 * <ul>
 *   <li>식물 생성: {@link #spawnPlantStand}, {@link #spawnSeedBomb}, {@link #deployVinePatch}</li>
 *   <li>지속: {@link #registerTask}, {@link #cancelPlantGuard}, {@link #cancelAllTasks}</li>
 *   <li>이펙트: {@link GardenerDisplaySupport}</li>
 *   <li>다단 반응: {@link #growActiveSeed}, {@link #runLater} 등</li>
 * </ul>
 */
public final class GardenerGrowthSupport {

    /** 갓 심은 씨앗의 스케일. */
    private static final double SEED_BASE_SCALE = 0.55;

    /** 성장 단계마다 더해지는 스케일. */
    private static final double SEED_GROWTH_STEP = 0.36;

    /** {@link #growActiveSeed(Player, Location, Pak)} 허용 거리. */
    private static final double SEED_GROW_RADIUS = 10.0;

    // -------------------------------------------------------------------------
    // 대상·기초 판정
    // -------------------------------------------------------------------------

    public static boolean isValidPlayer(Player player) {
        // Entry points below call this first, so an offline caster turns a skill call into a no-op
        // and runLater refuses to schedule anything.
        return player != null && player.isOnline();
    }

    /**
     * Used by applyRootBind to skip targets that were removed or have died between the radius scan
     * and the bind.
     */
    public static boolean isValidLiving(LivingEntity entity) {
        return entity != null && entity.isValid() && !entity.isDead();
    }

    /**
     * Only players can be allies; any non-player entity, or a null source, returns false here.
     */
    public static boolean isPartyAlly(Player source, Entity other) {
        if (source == null || !(other instanceof Player ally)) {
            return false;
        }
        // Both players must be in a party and the two getParty results must be equal; hasParty is
        // checked on both sides before the parties are compared.
        return Party.hasParty(source) && Party.hasParty(ally) && Party.getParty(source).equals(Party.getParty(ally));
    }

    /**
     * Any living entity other than the caster counts as an enemy unless it is filtered out below;
     * non-living entities and an offline caster give false.
     */
    public static boolean isEnemy(Player caster, Entity entity) {
        if (!isValidPlayer(caster) || entity == null || !(entity instanceof LivingEntity)) {
            return false;
        }
        // The "fake" key is the one tagDeployable writes on spawned plants, so area pulses never
        // hit plant stands. The check does not look at who set the tag, so plants of any owner are
        // skipped.
        if (entity == caster || entity.hasMetadata("fake") || entity.hasMetadata("portal")) {
            return false;
        }
        // Party allies are excluded, so a caster's area skills never touch teammates even when
        // they stand in the middle of a field.
        if (entity instanceof Player && isPartyAlly(caster, entity)) {
            return false;
        }
        return true;
    }

    /**
     * Always returns a set, never null, so callers can loop over it directly. getNearbyEntities
     * takes half-sizes of a box, so the area is a cube rather than a sphere: with radius 2, a
     * target at a corner about 3.46 away still counts.
     */
    public static HashSet<LivingEntity> livingInRadius(Player caster, Location center, double radius) {
        HashSet<LivingEntity> targets = new HashSet<>();
        if (!isValidPlayer(caster) || center == null || center.getWorld() == null) {
            return targets;
        }
        for (Entity entity : center.getWorld().getNearbyEntities(center, radius, radius, radius)) {
            if (isEnemy(caster, entity)) {
                // The cast cannot fail, because isEnemy only returns true for LivingEntity
                // instances.
                targets.add((LivingEntity) entity);
            }
        }
        return targets;
    }

    /**
     * superHold selects Holding.superholding, otherwise Holding.holding; both get the caster, the
     * target and the tick count. The call is skipped if the caster is offline or the target is no
     * longer valid and alive.
     */
    public static void applyRootBind(Player caster, LivingEntity target, long ticks, boolean superHold) {
        if (!isValidPlayer(caster) || !isValidLiving(target)) {
            return;
        }
        if (superHold) {
            Holding.superholding(caster, target, ticks);
        } else {
            Holding.holding(caster, target, ticks);
        }
    }

    /**
     * Every enemy in the box gets the full pair of values, not a share of them. With totalDamage
     * 100, baseFrac 0.4 and bonusFrac 0.6, onHit is called with 40 and 60 for each target, however
     * many there are.
     */
    public static void damageSplitInRadius(Player caster, Location center, double radius, double totalDamage,
            double baseFrac, double bonusFrac, SplitHitFn onHit) {
        if (!isValidPlayer(caster) || center == null || onHit == null) {
            return;
        }
        for (LivingEntity target : livingInRadius(caster, center, radius)) {
            onHit.apply(caster, totalDamage * baseFrac, totalDamage * bonusFrac, target);
        }
    }

    /**
     * Shared opening burst for deployments: particles in the style's material, a dust puff in the
     * style colour and the deploy sound. A null location or style does nothing.
     */
    public static void playDeployBurst(Location loc, GardenerDeployStyle style) {
        if (loc == null || style == null) {
            return;
        }
        // Small stands sit lower, so the burst rises 0.5 above the ground for them and 0.9
        // otherwise.
        Location fx = loc.clone().add(0, style.small ? 0.5 : 0.9, 0);
        Particle particle = style.deployParticle;
        // spawnParticle needs data of the particle's declared type, so the branch matches
        // BlockData, ItemStack or no data at all.
        Class<?> dataType = particle.getDataType();
        if (dataType == BlockData.class) {
            // Block particles take their material from the helmet, then the chestplate, then
            // OAK_LEAVES when the style sets neither.
            Material blockMat = style.helmet != null ? style.helmet
                    : style.chestplate != null ? style.chestplate : Material.OAK_LEAVES;
            fx.getWorld().spawnParticle(particle, fx, 14, 0.35, 0.35, 0.35, 0.02, blockMat.createBlockData());
        } else if (dataType == ItemStack.class) {
            // Item particles use the off-hand item first, then the helmet, then WHEAT_SEEDS.
            Material itemMat = style.offHand != null ? style.offHand
                    : style.helmet != null ? style.helmet : Material.WHEAT_SEEDS;
            fx.getWorld().spawnParticle(particle, fx, 14, 0.35, 0.35, 0.35, 0.02, new ItemStack(itemMat));
        } else {
            fx.getWorld().spawnParticle(particle, fx, 14, 0.35, 0.35, 0.35, 0.02);
        }
        // The dust layer is always added, whatever the main particle is, so every style shows its
        // dustColor.
        fx.getWorld().spawnParticle(Particle.DUST, fx, 8, 0.25, 0.25, 0.25, 0.0,
                new Particle.DustOptions(style.dustColor, 1.0f));
        // The sound plays at the unraised location, while the particles use the raised fx point.
        loc.getWorld().playSound(loc, style.deploySound, 0.7f, 1.0f);
    }

    /**
     * Marks an entity as a deployable so isEnemy skips it, plus a second key made from "rob" and
     * the owner's name. Both values are owned by the plugin instance from RMain.getInstance().
     */
    public static void tagDeployable(Player owner, Entity entity) {
        if (!isValidPlayer(owner) || entity == null || !entity.isValid()) {
            return;
        }
        // This "fake" tag keeps the player's own plants out of every livingInRadius scan.
        entity.setMetadata("fake", new FixedMetadataValue(RMain.getInstance(), true));
        entity.setMetadata("rob" + owner.getName(), new FixedMetadataValue(RMain.getInstance(), true));
    }

    /** 스타일에 맞춰 장비·자세를 갖춘 식물 스탠드를 소환한다. */
    public static ArmorStand spawnPlantStand(Player owner, Location spawnLoc, GardenerDeployStyle style) {
        // Returns null when the owner is offline or the location, world or style is missing, so
        // every caller must check the result before using the stand.
        if (!isValidPlayer(owner) || spawnLoc == null || spawnLoc.getWorld() == null || style == null) {
            return null;
        }
        ArmorStand stand = spawnLoc.getWorld().spawn(spawnLoc, ArmorStand.class);
        // No collision and no gravity keep the stand fixed where it was placed, even when enemies
        // are pulled into it.
        stand.setCollidable(false);
        stand.setGravity(false);
        // Non-persistent entities are not saved with the chunk, so a stand that misses its
        // scheduled cleanup does not outlive a chunk unload.
        stand.setPersistent(false);
        stand.setCanPickupItems(false);
        stand.setInvisible(style.invisible);
        stand.setBasePlate(false);
        stand.setArms(true);
        stand.setSmall(style.small);
        // Each equipment slot is filled only when the style names a material for it; style.item
        // builds the stack.
        if (style.helmet != null) {
            stand.getEquipment().setHelmet(style.item(style.helmet));
        }
        if (style.chestplate != null) {
            stand.getEquipment().setChestplate(style.item(style.chestplate));
        }
        if (style.mainHand != null) {
            stand.getEquipment().setItemInMainHand(style.item(style.mainHand));
        }
        if (style.offHand != null) {
            stand.getEquipment().setItemInOffHand(style.item(style.offHand));
        }
        // Arm poses come from the style, which is why setArms(true) above is needed for them to
        // show.
        stand.setRightArmPose(style.rightArmPose);
        stand.setLeftArmPose(style.leftArmPose);
        // Tagging comes last, once the stand is fully set up, so the stand is excluded from the
        // owner's own area pulses.
        tagDeployable(owner, stand);
        return stand;
    }

    // -------------------------------------------------------------------------
    // 식물 생성 — 내부 타입
    // -------------------------------------------------------------------------

    private static final class SeedSummon {
        /**
         * One growing seed per player, held in activeSeeds. growthStage is the only field that
         * changes after construction; growActiveSeed, deploySeedChainBurst and
         * amplifyActiveSeedNear raise it.
         */
        final ArmorStand stand;
        final int level;
        int growthStage;
        final int maxGrowth;
        final double blastRadius;
        final double damageMult;

        SeedSummon(ArmorStand stand, int level, int maxGrowth, double blastRadius, double damageMult) {
            this.stand = stand;
            this.level = level;
            this.growthStage = 0;
            // maxGrowth is at least 3. A coefficient of 1 still needs three growth steps before
            // growActiveSeed explodes the seed.
            this.maxGrowth = Math.max(3, maxGrowth);
            this.blastRadius = blastRadius;
            this.damageMult = damageMult;
        }
    }

    /**
     * Immutable bundle describing a plant deployment: owner, anchor stand, style, radius,
     * duration, pulse interval, the damage pair and the hold length. Every field is final and set
     * once by the constructor.
     */
    public static final class PlantSummon {
        public final UUID ownerId;
        public final ArmorStand anchor;
        public final GardenerDeployStyle style;
        public final double radius;
        public final int durationTicks;
        public final int tickInterval;
        public final double damageBase;
        public final double damageBonus;
        public final long holdingTicks;

        public PlantSummon(UUID ownerId, ArmorStand anchor, GardenerDeployStyle style, double radius,
                int durationTicks, int tickInterval, double damageBase, double damageBonus, long holdingTicks) {
            this.ownerId = ownerId;
            this.anchor = anchor;
            this.style = style;
            this.radius = radius;
            this.durationTicks = durationTicks;
            this.tickInterval = tickInterval;
            this.damageBase = damageBase;
            this.damageBonus = damageBonus;
            this.holdingTicks = holdingTicks;
        }
    }

    @FunctionalInterface
    public interface SplitHitFn {
        void apply(Player caster, double baseDamage, double bonusDamage, LivingEntity target);
    }

    // -------------------------------------------------------------------------
    // 지속 — 상태 저장
    // -------------------------------------------------------------------------

    private final ConcurrentHashMap<UUID, List<Integer>> playerTasks = new ConcurrentHashMap<>();
    /**
     * Holds one flower-garden timer id per player, kept apart from playerTasks so cancelPlantGuard
     * can stop that timer on its own; spawnFlowerGarden replaces the entry on each cast.
     */
    private final ConcurrentHashMap<UUID, Integer> activePlantGuardTasks = new ConcurrentHashMap<>();

    /** 플레이어별 지면 구역. */
    private final ConcurrentHashMap<UUID, List<GroundZoneMark>> groundZonesByOwner = new ConcurrentHashMap<>();

    /** 정화 시 제거할 연출 모듈(Display 등). */
    private final ConcurrentHashMap<UUID, List<Entity>> ownedDeployEntities = new ConcurrentHashMap<>();

    /** 플레이어별 성장 중인 씨앗. */
    private final ConcurrentHashMap<UUID, SeedSummon> activeSeeds = new ConcurrentHashMap<>();

    /** 플레이어별 활성 배치 구역(만료까지). */
    private final ConcurrentHashMap<UUID, List<DeployZone>> activeDeployZones = new ConcurrentHashMap<>();

    /** 플레이어별 포자 낙하 보호 종료 시각(ms epoch). */
    private final ConcurrentHashMap<UUID, Long> sporeLiftUntilMs = new ConcurrentHashMap<>();

    /**
     * A timed circle owned by one player. Skills that share the same instance with their timers
     * re-read radius on each pulse, so deployOvergrowth can widen a field while it runs.
     */
    public static final class DeployZone {
        public final Location center;
        public double radius;
        public final long expiresAtMs;
        public final UUID ownerId;

        public DeployZone(Location center, double radius, long expiresAtMs, UUID ownerId) {
            // The center is copied, so later edits to the caller's Location cannot move the zone.
            this.center = center.clone();
            this.radius = radius;
            this.expiresAtMs = expiresAtMs;
            this.ownerId = ownerId;
        }

        /**
         * A zone counts as expired from the exact millisecond of expiresAtMs onward, because the
         * test uses >=.
         */
        public boolean isExpired() {
            return System.currentTimeMillis() >= expiresAtMs;
        }
    }

    /**
     * Default form: no super hold, pull strength 0.14 and one damage pulse every 10 ticks.
     */
    public void deployVinePatch(Player caster, Location center, int level, Pak pak, double radius, int durationTicks,
            double dmgBase, double dmgBonus, long holdingTicks) {
        deployVinePatch(caster, center, level, pak, radius, durationTicks, dmgBase, dmgBonus, holdingTicks, false, 0.14,
                10);
    }

    /**
     * strangleVisual follows superHold, so a super-hold patch always gets the strangle visuals.
     */
    public void deployVinePatch(Player caster, Location center, int level, Pak pak, double radius, int durationTicks,
            double dmgBase, double dmgBonus, long holdingTicks, boolean superHold, double pullStrength,
            int damageInterval) {
        deployVinePatch(caster, center, level, pak, radius, durationTicks, dmgBase, dmgBonus, holdingTicks, superHold,
                pullStrength, damageInterval, superHold);
    }

    /**
     * 덩굴 밭을 펼쳐 지속 시간 동안 적을 끌어당기며 주기적으로 피해·속박을 준다.
     *
     * @param strangleVisual true면 교살 덩굴 연출을 사용한다
     */
    public void deployVinePatch(Player caster, Location center, int level, Pak pak, double radius, int durationTicks,
            double dmgBase, double dmgBonus, long holdingTicks, boolean superHold, double pullStrength,
            int damageInterval, boolean strangleVisual) {
        // Each later step needs an online caster, a center and a Pak, so any of them missing
        // cancels the whole deployment before anything spawns.
        if (!isValidPlayer(caster) || center == null || pak == null) {
            return;
        }
        GardenerDeployStyle style = GardenerDeployStyle.VINE_PATCH;
        playDeployBurst(center, style);
        List<Entity> structure = new ArrayList<>();
        // Strangle mode always stacks two strangle clusters, the second raised 0.15. Otherwise one
        // root cluster is built, plus a raised second one only for superHold or a pull of at least
        // 0.18; the default 0.14 gets one.
        if (strangleVisual) {
            structure.addAll(GardenerDisplaySupport.buildStrangleCluster(caster, center));
            structure.addAll(GardenerDisplaySupport.buildStrangleCluster(caster, center.clone().add(0, 0.15, 0)));
        } else {
            structure.addAll(GardenerDisplaySupport.buildVineRootCluster(caster, center));
            if (superHold || pullStrength >= 0.18) {
                structure.addAll(GardenerDisplaySupport.buildVineRootCluster(caster,
                        center.clone().add(0, 0.15, 0)));
            }
        }
        // Tracking lets cancelAllTasks remove the cluster early. The scheduled cleanup fires 8
        // ticks after the damage timer's last pulse.
        trackDeployEntities(caster, structure);
        scheduleDeployCleanup(caster, structure, durationTicks + 8L);
        center.getWorld().playSound(center, Sound.BLOCK_GRASS_BREAK, 0.85f, superHold ? 0.42f : 0.55f);
        Player owner = caster;
        Location anchor = center.clone();
        // Ticks are converted at 50 ms each, plus a 400 ms margin: 100 ticks gives a 5400 ms zone.
        // The returned zone is captured by the timer, so its radius is read live.
        DeployZone field = registerDeployZone(caster, anchor, radius, durationTicks * 50L + 400L);
        // Splits the totals across pulses. damageInterval must be positive, because it divides
        // here and is the modulus inside the timer. With duration 100 and interval 10 there are 10
        // pulses, each carrying a tenth of dmgBase and dmgBonus; a duration shorter than the
        // interval still gives 1.
        int damageTicks = Math.max(1, durationTicks / damageInterval);
        double perTickBase = dmgBase / damageTicks;
        double perTickBonus = dmgBonus / damageTicks;
        final Material tickBlock = strangleVisual ? Material.MANGROVE_ROOTS : Material.AZALEA_LEAVES;
        final Particle tickAccent = strangleVisual ? Particle.SCULK_SOUL : Particle.HAPPY_VILLAGER;
        // Fires every tick starting now. After tick reaches durationTicks it only returns early,
        // until the runLater cancel below stops it.
        BukkitTask task = Bukkit.getScheduler().runTaskTimer(RMain.getInstance(), new Runnable() {
            private int tick;

            @Override
            public void run() {
                // Returning before tick++ means the counter does not advance while the owner is
                // offline.
                if (!owner.isOnline() || tick >= durationTicks) {
                    return;
                }
                // Visuals run every second tick, using the live field radius so an overgrown field
                // also looks wider.
                if (tick % 2 == 0) {
                    // field is null only if registerDeployZone refused the owner; the fixed radius
                    // argument is the fallback.
                    double fieldRadius = field != null ? field.radius : radius;
                    GardenerDisplaySupport.playVineConvergeFx(anchor, fieldRadius, tick, tickBlock, tickAccent);
                }
                if (tick % damageInterval == 0) {
                    double fieldRadius = field != null ? field.radius : radius;
                    // The pull runs before the enemy scan, but positions change only on later
                    // ticks, so this pulse still hits targets at their current spots.
                    gatherTowardCenter(owner, anchor, fieldRadius, pullStrength);
                    for (LivingEntity le : livingInRadius(owner, anchor, fieldRadius)) {
                        // Each enemy in range takes one pulse's share and is then bound for
                        // holdingTicks, with superHold choosing the stronger hold.
                        pak.atk0(perTickBase, perTickBonus, owner, le);
                        applyRootBind(owner, le, holdingTicks, superHold);
                    }
                }
                tick++;
            }
        }, 0L, 1L);
        // Registering the id lets cancelAllTasks stop the timer if the player's skills are cleared
        // early.
        registerTask(caster, task.getTaskId());
        // The cancel comes one tick after the last pulse, so the final pulse at tick
        // durationTicks-1 still runs.
        runLater(caster, () -> Bukkit.getScheduler().cancelTask(task.getTaskId()), durationTicks + 1L);
    }

    public void spawnSeedBomb(Player caster, Location center, int level, Pak pak) {
        // Plants with proficiency 0, which sets growth cap, blast radius, damage multiplier and
        // idle timeout through the coefficient methods.
        spawnSeedBomb(caster, center, level, pak, 0);
    }

    /** 성장형 씨앗을 심는다. 이미 씨앗이 있으면 먼저 터뜨린다. */
    public void spawnSeedBomb(Player caster, Location center, int level, Pak pak, int proficiency) {
        if (!isValidPlayer(caster) || center == null || pak == null) {
            return;
        }
        // A player keeps at most one seed: a live one is detonated before the new stand takes its
        // place in activeSeeds.
        if (hasActiveSeed(caster)) {
            // 음수 배율이면 씨앗 자체 배율로 폭발한다
            explodeActiveSeed(caster, pak, -1.0);
        }
        GardenerDeployStyle style = GardenerDeployStyle.SEED_POD;
        // The stand is raised 0.25 above the target point; a null stand means the owner went
        // offline or the world is missing, so nothing is planted.
        ArmorStand stand = spawnPlantStand(caster, center.clone().add(0, 0.25, 0), style);
        if (stand == null) {
            return;
        }
        stand.setGlowing(true);
        // Stage 0 starts the stand at SEED_BASE_SCALE, 0.55.
        applySeedScaleToStand(stand, 0);
        int maxGrowth = GardenerSkillCoefficients.seedMaxGrowth(proficiency);
        double blastRadius = GardenerSkillCoefficients.seedBlastRadius(proficiency);
        double dmgMult = GardenerSkillCoefficients.seedDamageProficiencyMult(proficiency);
        long idleTicks = GardenerSkillCoefficients.seedIdleTimeoutTicks(proficiency);
        playDeployBurst(center, style);
        center.getWorld().spawnParticle(Particle.ITEM, center, 24, 0.35, 0.2, 0.35, 0.05,
                new ItemStack(Material.WHEAT_SEEDS));
        center.getWorld().spawnParticle(Particle.BLOCK, center.clone().add(0, 0.4, 0), 18, 0.3, 0.25, 0.3, 0,
                Material.MELON.createBlockData());
        // put replaces any earlier entry; the earlier seed was already removed by
        // explodeActiveSeed above.
        activeSeeds.put(caster.getUniqueId(), new SeedSummon(stand, level, maxGrowth, blastRadius, dmgMult));
        trackDeployEntity(caster, stand);
        // The zone covers 70% of the blast radius for the idle timeout: a 4.0 blast radius gives a
        // 2.8 zone, and idleTicks 200 gives 10000 ms.
        registerDeployZone(caster, center, blastRadius * 0.7, idleTicks * 50L);
        UUID ownerId = caster.getUniqueId();
        ArmorStand seedStand = stand;
        // The stand is despawned after idleTicks even if it was never grown or detonated.
        scheduleDeployCleanup(caster, stand, idleTicks);
        runLater(caster, () -> {
            SeedSummon active = activeSeeds.get(ownerId);
            // The identity check stops an old timeout from clearing a newer seed planted after
            // this one.
            if (active != null && active.stand == seedStand) {
                clearActiveSeed(caster, false);
            }
        }, idleTicks);
    }

    /** 유효한 씨앗이 심겨 있는지. */
    public boolean hasActiveSeed(Player caster) {
        // An entry can outlive its stand, so the stand's validity is checked and not just whether
        // the map holds an entry.
        if (!isValidPlayer(caster)) {
            return false;
        }
        SeedSummon seed = activeSeeds.get(caster.getUniqueId());
        return seed != null && seed.stand != null && seed.stand.isValid();
    }

    /** 활성 씨앗을 한 단계 성장시킨다. */
    public void growActiveSeed(Player caster, Pak pak) {
        growActiveSeed(caster, null, pak);
    }

    /**
     * {@code skillCenter}가 있으면 심은 씨앗과 {@value #SEED_GROW_RADIUS}m 이내일 때만 성장한다.
     * <p>
     * {@code null}이면 거리와 관계없이 성장한다.
     * </p>
     */
    public void growActiveSeed(Player caster, Location skillCenter, Pak pak) {
        // Growth is silently skipped for an offline caster, a missing Pak or a seed whose stand is
        // gone.
        if (!isValidPlayer(caster) || pak == null) {
            return;
        }
        SeedSummon seed = activeSeeds.get(caster.getUniqueId());
        if (seed == null || seed.stand == null || !seed.stand.isValid()) {
            return;
        }
        if (skillCenter != null) {
            // The world comparison comes first because Location.distance throws across worlds.
            // Growth happens only within 10 blocks of the seed.
            if (!skillCenter.getWorld().equals(seed.stand.getWorld())
                    || skillCenter.distance(seed.stand.getLocation()) > SEED_GROW_RADIUS) {
                return;
            }
        }
        // Order: raise the stage, rescale, play growth effects, then detonate on reaching the cap.
        // With maxGrowth 3 the third successful call explodes the seed using its own damage
        // multiplier.
        seed.growthStage++;
        applySeedVisualScale(seed);
        playSeedGrowthFx(seed);
        if (seed.growthStage >= seed.maxGrowth) {
            explodeActiveSeed(caster, pak, seed.damageMult);
        }
    }

    /**
     * Thin wrapper that skips seeds whose stand has been removed, then rescales to the current
     * stage.
     */
    private void applySeedVisualScale(SeedSummon seed) {
        if (seed == null || seed.stand == null || !seed.stand.isValid()) {
            return;
        }
        applySeedScaleToStand(seed.stand, seed.growthStage);
    }

    /** 스탠드에 성장 단계별 스케일을 적용한다. */
    private void applySeedScaleToStand(ArmorStand stand, int growthStage) {
        // Entities without a SCALE attribute are left at their normal size rather than failing.
        if (stand == null || !stand.isValid() || stand.getAttribute(Attribute.SCALE) == null) {
            return;
        }
        // Scale grows linearly and negative stages count as 0: stage 3 gives 0.55 + 3 × 0.36 =
        // 1.63.
        double scale = SEED_BASE_SCALE + Math.max(0, growthStage) * SEED_GROWTH_STEP;
        stand.getAttribute(Attribute.SCALE).setBaseValue(scale);
    }

    /** 성장 단계마다 명확한 모션·다중 파티클(자람 연출). */
    private void playSeedGrowthFx(SeedSummon seed) {
        if (seed == null || seed.stand == null || !seed.stand.isValid()) {
            return;
        }
        // Same formula as applySeedScaleToStand, used here to widen the particle spread and lift
        // the effect point as the seed grows.
        double scale = SEED_BASE_SCALE + seed.growthStage * SEED_GROWTH_STEP;
        Location loc = seed.stand.getLocation().clone().add(0, 0.35 + scale * 0.25, 0);
        loc.getWorld().spawnParticle(Particle.HAPPY_VILLAGER, loc, 18, 0.28 + scale * 0.18, 0.28, 0.28 + scale * 0.18, 0);
        loc.getWorld().spawnParticle(Particle.BLOCK, loc, 28, 0.22 + scale * 0.12, 0.25, 0.22 + scale * 0.12, 0,
                Material.MELON.createBlockData());
        loc.getWorld().spawnParticle(Particle.ITEM, loc, 16, 0.25, 0.2, 0.25, 0.06, new ItemStack(Material.WHEAT_SEEDS));
        loc.getWorld().spawnParticle(Particle.TOTEM_OF_UNDYING, loc, 6, 0.15, 0.2, 0.15, 0.02);
        // Pitch rises 0.1 per stage, so stage 3 plays at 1.1, which makes each step audibly
        // higher.
        loc.getWorld().playSound(loc, Sound.BLOCK_CROP_BREAK, 0.9f, 0.8f + seed.growthStage * 0.1f);
        loc.getWorld().playSound(loc, Sound.BLOCK_GRASS_PLACE, 0.65f, 1.15f + seed.growthStage * 0.05f);
        // Glowing is set again on every growth step.
        seed.stand.setGlowing(true);
    }

    /** 일반 세기의 씨앗 폭발 체인을 즉시 발동한다. */
    public void forceSeedBurst(Player caster, Location fallbackCenter, int level, Pak pak, double damageMult) {
        // Non-violent chain: if a seed exists it is detonated at damageMult; otherwise three waves
        // fire at fallbackCenter.
        deploySeedChainBurst(caster, fallbackCenter, level, pak, damageMult, false);
    }

    /**
     * 다중 파형 씨앗 폭발 체인.
     * {@code violent}로 파형·반경을 키운다.
     */
    public void deploySeedChainBurst(Player caster, Location center, int level, Pak pak, double damageMult,
            boolean violent) {
        // Two paths: a planted seed is forced to full growth and detonated; without a seed, waves
        // are spread around center instead.
        if (!isValidPlayer(caster) || pak == null) {
            return;
        }
        if (hasActiveSeed(caster)) {
            SeedSummon seed = activeSeeds.get(caster.getUniqueId());
            if (seed != null && seed.stand != null && seed.stand.isValid()) {
                // Steps one stage at a time so every step plays its growth effects, even though
                // the explosion follows in the same tick.
                while (seed.growthStage < seed.maxGrowth) {
                    seed.growthStage++;
                    applySeedVisualScale(seed);
                    playSeedGrowthFx(seed);
                }
                seed.stand.getWorld().spawnParticle(Particle.EXPLOSION, seed.stand.getLocation(), 6, 0.4, 0.3, 0.4, 0);
            }
            // A damageMult of 0 or less makes explodeActiveSeed use the seed's own multiplier.
            explodeActiveSeed(caster, pak, damageMult);
            // Violent mode adds an aftershock 6 ticks later at center, at 55% of damageMult and
            // radius 3.6.
            if (violent && center != null) {
                runLater(caster, () -> explodeSeedAt(caster, center, level, pak, damageMult * 0.55, 3.6), 6);
            }
            return;
        }
        // Without a seed the waves need a center; none means the call does nothing.
        if (center == null) {
            return;
        }
        // Normal mode: 3 waves 5 ticks apart (0, 5, 10) with radius 3.3, each carrying a third of
        // damageMult. Violent mode: 4 waves with radius 3.8 and a quarter each.
        int waves = violent ? 4 : 3;
        double blastRadius = violent ? 3.8 : 3.3;
        double perWaveMult = damageMult / waves;
        for (int w = 0; w < waves; w++) {
            final int wave = w;
            runLater(caster, () -> {
                // The particle ring widens 0.55 per wave (0.6, 1.15, 1.7, 2.25), while the hit
                // radius stays fixed at blastRadius.
                double ring = 0.6 + wave * 0.55;
                Location ringCenter = center.clone();
                ringCenter.getWorld().spawnParticle(Particle.ITEM, ringCenter, 50, ring, 0.5, ring, 0.1,
                        new ItemStack(Material.WHEAT_SEEDS));
                ringCenter.getWorld().spawnParticle(Particle.EXPLOSION, ringCenter, 4, ring * 0.5, 0.3, ring * 0.5, 0);
                ringCenter.getWorld().playSound(ringCenter, Sound.ENTITY_GENERIC_EXPLODE, 0.75f, 1.0f + wave * 0.08f);
                for (LivingEntity le : livingInRadius(caster, ringCenter, blastRadius)) {
                    // Uses the same base and level bonus coefficients as a single seed blast,
                    // scaled by the wave's share.
                    pak.atk0(GardenerSkillCoefficients.seedBombBase() * perWaveMult,
                            GardenerSkillCoefficients.seedBombBonus(level) * perWaveMult, caster, le);
                }
            }, w * 5L);
        }
    }

    /**
     * 심은 씨앗을 즉시 폭발시킨다.
     * {@code damageMult}가 0 이하이면 씨앗 자체 배율을 쓴다.
     */
    private void explodeActiveSeed(Player caster, Pak pak, double damageMult) {
        // The entry is removed first, so a second call for the same seed finds nothing and cannot
        // detonate it twice.
        SeedSummon seed = activeSeeds.remove(caster.getUniqueId());
        if (seed == null || seed.stand == null) {
            return;
        }
        // If the stand is already gone, the blast happens at the caster's position.
        Location center = seed.stand.isValid() ? seed.stand.getLocation() : caster.getLocation();
        if (seed.stand.isValid()) {
            seed.stand.remove();
        }
        // A multiplier of 0 or less falls back to the seed's proficiency multiplier; spawnSeedBomb
        // passes -1.0 to get that.
        double mult = damageMult > 0 ? damageMult : seed.damageMult;
        explodeSeedAt(caster, center, seed.level, pak, mult, seed.blastRadius);
    }

    private void explodeSeedAt(Player caster, Location center, int level, Pak pak, double damageMult) {
        // Uses a fixed blast radius of 3.8.
        explodeSeedAt(caster, center, level, pak, damageMult, 3.8);
    }

    private void explodeSeedAt(Player caster, Location center, int level, Pak pak, double damageMult, double blastRadius) {
        if (!isValidPlayer(caster) || center == null) {
            return;
        }
        // Both coefficients are scaled by damageMult, then given whole to each enemy in the box;
        // they are not split among targets.
        double base = GardenerSkillCoefficients.seedBombBase() * damageMult;
        double bonus = GardenerSkillCoefficients.seedBombBonus(level) * damageMult;
        center.getWorld().spawnParticle(Particle.ITEM, center, 90, 1.6, 0.8, 1.6, 0.12,
                new ItemStack(Material.WHEAT_SEEDS));
        center.getWorld().spawnParticle(Particle.EXPLOSION, center, 10, 1.2, 0.6, 1.2, 0);
        center.getWorld().playSound(center, Sound.ENTITY_GENERIC_EXPLODE, 0.9f, 1.1f);
        for (LivingEntity le : livingInRadius(caster, center, blastRadius)) {
            pak.atk0(base, bonus, caster, le);
        }
    }

    /** 씨앗 제거. */
    public void clearActiveSeed(Player caster, boolean explode) {
        // Null-safe removal: the map entry goes first, then the stand is despawned if still valid.
        // No particles or hits come from this path.
        if (caster == null) {
            return;
        }
        SeedSummon seed = activeSeeds.remove(caster.getUniqueId());
        if (seed == null) {
            return;
        }
        if (seed.stand != null && seed.stand.isValid()) {
            seed.stand.remove();
        }
    }

    /** 높이 3의 기본 감옥을 전개한다. */
    public void deployRootPrison(Player caster, Location center, int level, Pak pak, double radius, int hitCount,
            double dmgBase, double dmgBonus, long holdingTicks, boolean superHold) {
        // Height 3 with theme 0.
        deployRootPrison(caster, center, level, pak, radius, hitCount, dmgBase, dmgBonus, holdingTicks, superHold, 3);
    }

    /** 지정한 높이의 나무 감옥을 전개한다. */
    public void deployRootPrison(Player caster, Location center, int level, Pak pak, double radius, int hitCount,
            double dmgBase, double dmgBonus, long holdingTicks, boolean superHold, int cageHeight) {
        // Adds theme 0, the wooden cage.
        deployRootPrison(caster, center, level, pak, radius, hitCount, dmgBase, dmgBonus, holdingTicks, superHold,
                cageHeight, 0);
    }

    /**
     * 식물 선택에 따라 타격·속박·감옥 연출이 갈린다.
     *
     * @param cageTheme 0 나무 감옥 · 1 덩굴 올가미 · 2 흙 울타리
     */
    public void deployRootPrison(Player caster, Location center, int level, Pak pak, double radius, int hitCount,
            double dmgBase, double dmgBonus, long holdingTicks, boolean superHold, int cageHeight, int cageTheme) {
        // hitCount must be positive because it divides the damage totals and sets the cage
        // duration.
        if (!isValidPlayer(caster) || center == null || pak == null || hitCount <= 0) {
            return;
        }
        GardenerDeployStyle style = GardenerDeployStyle.ROOT_MESH;
        playDeployBurst(center, style);
        List<Entity> structure = new ArrayList<>();
        // Theme 1 builds a single lasso cage. Themes 2 and 0 add an inner ring at 72% radius and
        // height 2 once cageHeight reaches 4: radius 4.0 gives an inner 2.88.
        if (cageTheme == 1) {
            structure.addAll(GardenerDisplaySupport.buildRootLassoCage(caster, center, radius, cageHeight));
        } else if (cageTheme == 2) {
            structure.addAll(GardenerDisplaySupport.buildEarthPenCage(caster, center, radius, cageHeight));
            if (cageHeight >= 4) {
                structure.addAll(GardenerDisplaySupport.buildEarthPenCage(caster, center.clone().add(0, 0.05, 0),
                        radius * 0.72, 2));
            }
        } else {
            structure.addAll(GardenerDisplaySupport.buildRootPrisonCage(caster, center, radius, cageHeight));
            if (cageHeight >= 4) {
                structure.addAll(GardenerDisplaySupport.buildRootPrisonCage(caster, center.clone().add(0, 0.05, 0),
                        radius * 0.72, 2));
            }
        }
        trackDeployEntities(caster, structure);
        // Hits come every 8 ticks, and the cage stays up 12 ticks past the last hit: 7 hits give 7
        // × 8 + 12 = 68 ticks, with visual cleanup at 76.
        int interval = 8;
        int cageDuration = hitCount * interval + 12;
        scheduleDeployCleanup(caster, structure, cageDuration + 8L);
        center.getWorld().playSound(center, Sound.BLOCK_ROOTED_DIRT_PLACE, 0.9f, 0.5f);

        Player owner = caster;
        Location anchor = center.clone();
        // Zone lifetime in ms with a 500 ms margin: 68 ticks gives 3900 ms.
        DeployZone field = registerDeployZone(caster, anchor, radius, cageDuration * 50L + 500L);
        double perHitBase = dmgBase / hitCount;
        double perHitBonus = dmgBonus / hitCount;
        // The hit particle block follows the theme: PACKED_MUD for 2, HANGING_ROOTS for 1,
        // ROOTED_DIRT otherwise.
        final Material hitBlock = cageTheme == 2 ? Material.PACKED_MUD
                : cageTheme == 1 ? Material.HANGING_ROOTS : Material.ROOTED_DIRT;
        for (int hit = 0; hit < hitCount; hit++) {
            final int wave = hit;
            // Hit n fires at n × 8 ticks; each hit reads the live field radius and reaches 0.4
            // beyond it.
            runLater(caster, () -> {
                double fieldRadius = field != null ? field.radius : radius;
                // Each enemy takes one hit's share of the totals and is bound for holdingTicks.
                for (LivingEntity le : livingInRadius(owner, anchor, fieldRadius + 0.4)) {
                    pak.atk0(perHitBase, perHitBonus, owner, le);
                    applyRootBind(owner, le, holdingTicks, superHold);
                }
                anchor.getWorld().spawnParticle(Particle.BLOCK, anchor, 40, field.radius * 0.35,
                        0.4, field.radius * 0.35, 0, hitBlock.createBlockData());
                if (cageTheme == 1) {
                    anchor.getWorld().spawnParticle(Particle.CRIT, anchor.clone().add(0, 0.5, 0), 12,
                            fieldRadius * 0.3, 0.35, fieldRadius * 0.3, 0.05);
                } else if (cageTheme == 2) {
                    anchor.getWorld().spawnParticle(Particle.BLOCK, anchor.clone().add(0, 0.2, 0), 24,
                            fieldRadius * 0.35, 0.2, fieldRadius * 0.35, 0, Material.MUD.createBlockData());
                }
            }, wave * interval);
        }

        // A second timer re-binds enemies every 5 ticks with a 12-tick hold. Its reach is 0.55
        // beyond the field, wider than the hit range, so targets at the rim stay held between
        // hits.
        BukkitTask borderTask = Bukkit.getScheduler().runTaskTimer(RMain.getInstance(), new Runnable() {
            private int tick;

            @Override
            public void run() {
                if (!owner.isOnline() || tick >= cageDuration) {
                    return;
                }
                if (tick % 5 == 0) {
                    double fieldRadius = field != null ? field.radius : radius;
                    for (LivingEntity le : livingInRadius(owner, anchor, fieldRadius + 0.55)) {
                        applyRootBind(owner, le, 12L, superHold);
                    }
                }
                tick++;
            }
        }, 0L, 1L);
        // Registered so cancelAllTasks can stop it; cancelled one tick after cageDuration.
        registerTask(caster, borderTask.getTaskId());
        runLater(caster, () -> Bukkit.getScheduler().cancelTask(borderTask.getTaskId()), cageDuration + 1L);
    }

    /** 가시 밭 기본형. */
    public void deployThornField(Player caster, Location center, int level, Pak pak, double radius, int hitCount,
            double dmgBase, double dmgBonus) {
        // Defaults: 7 ticks between hits and one spike per wave.
        deployThornField(caster, center, level, pak, radius, hitCount, dmgBase, dmgBonus, 7, 1);
    }

    public void deployThornField(Player caster, Location center, int level, Pak pak, double radius, int hitCount,
            double dmgBase, double dmgBonus, int interval, int spikesPerWave) {
        // No custom spike material, with SWEET_BERRY_BUSH eruption blocks and DAMAGE_INDICATOR
        // accents.
        deployThornField(caster, center, level, pak, radius, hitCount, dmgBase, dmgBonus, interval, spikesPerWave,
                null, Material.SWEET_BERRY_BUSH, Particle.DAMAGE_INDICATOR);
    }

    /**
     * 타격 주기마다 radius 안에 가시를 솟아오르게 한다.
     *
     * @param spikesPerWave 주기마다 생성할 Display 가시 개수
     */
    public void deployThornField(Player caster, Location center, int level, Pak pak, double radius, int hitCount,
            double dmgBase, double dmgBonus, int interval, int spikesPerWave,
            Material spikeMat, Material eruptBlock, Particle eruptAccent) {
        // hitCount must be positive because it divides dmgBase and dmgBonus below.
        if (!isValidPlayer(caster) || center == null || pak == null || hitCount <= 0) {
            return;
        }
        GardenerDeployStyle style = GardenerDeployStyle.THORN_PATCH;
        playDeployBurst(center, style);
        // A lower pitch marks multi-spike fields.
        center.getWorld().playSound(center, Sound.ENTITY_PLAYER_HURT_SWEET_BERRY_BUSH, 0.85f,
                spikesPerWave > 1 ? 0.32f : 0.45f);
        Player owner = caster;
        Location anchor = center.clone();
        // The cast to long comes before the multiply, so the ms product is computed in long
        // arithmetic. With 3 hits every 7 ticks the zone lasts 3 × 7 × 50 + 300 = 1350 ms.
        registerDeployZone(caster, anchor, radius, (long) hitCount * interval * 50L + 300L);
        double perHitBase = dmgBase / hitCount;
        double perHitBonus = dmgBonus / hitCount;
        // Null effect arguments fall back to the same defaults the shorter overload passes.
        final Material blockFx = eruptBlock != null ? eruptBlock : Material.SWEET_BERRY_BUSH;
        final Particle accentFx = eruptAccent != null ? eruptAccent : Particle.DAMAGE_INDICATOR;
        for (int hit = 0; hit < hitCount; hit++) {
            final int wave = hit;
            runLater(caster, () -> {
                // The effect's count argument is wave + spikesPerWave, so later waves erupt more.
                GardenerDisplaySupport.playThornEruptFx(anchor, radius, wave + spikesPerWave, blockFx, accentFx);
                for (int s = 0; s < spikesPerWave; s++) {
                    // The float passed grows 0.28 per wave and 0.12 per spike: wave 2, spike 1
                    // gives 0.65 + 0.56 + 0.12 = 1.33. A null spikeMat uses the default spike
                    // form.
                    BlockDisplay spike = spikeMat != null
                            ? GardenerDisplaySupport.spawnThornSpike(owner, anchor, 0.65f + wave * 0.28f + s * 0.12f, spikeMat)
                            : GardenerDisplaySupport.spawnThornSpike(owner, anchor, 0.65f + wave * 0.28f + s * 0.12f);
                    if (spike != null) {
                        // Tracked so clearing can remove it early; otherwise it is removed 14
                        // ticks after it rises.
                        trackDeployEntity(owner, spike);
                        runLater(owner, () -> {
                            if (spike.isValid()) {
                                spike.remove();
                            }
                        }, 14L);
                    }
                }
                // Damage follows the spikes in the same tick; each enemy in range takes one hit's
                // share.
                for (LivingEntity le : livingInRadius(owner, anchor, radius)) {
                    pak.atk0(perHitBase, perHitBonus, owner, le);
                }
            }, wave * interval);
        }
    }

    /** 포자 구름 기본형. */
    public void deploySporeCloud(Player caster, Location center, int level, Pak pak, double radius, int hitCount,
            double damageMult, int blindTicks) {
        // Not toxic and not flourish: a plain spore blossom with hits every 4 ticks.
        deploySporeCloud(caster, center, level, pak, radius, hitCount, damageMult, blindTicks, false);
    }

    public void deploySporeCloud(Player caster, Location center, int level, Pak pak, double radius, int hitCount,
            double damageMult, int blindTicks, boolean toxic) {
        // Sets flourish to false.
        deploySporeCloud(caster, center, level, pak, radius, hitCount, damageMult, blindTicks, toxic, false);
    }

    /**
     * @param toxic true면 독 부여·짧은 타격 주기의 맹독 연출
     * @param flourish true면 만개 포자 연출
     */
    public void deploySporeCloud(Player caster, Location center, int level, Pak pak, double radius, int hitCount,
            double damageMult, int blindTicks, boolean toxic, boolean flourish) {
        // hitCount must be positive because it divides damageMult below.
        if (!isValidPlayer(caster) || center == null || pak == null || hitCount <= 0) {
            return;
        }
        GardenerDeployStyle style = GardenerDeployStyle.SPORE_POD;
        playDeployBurst(center, style);
        // Toxic takes precedence over flourish when both are true, for the pod material, its scale
        // and its glow colour.
        Material podMat = toxic ? Material.WARPED_WART_BLOCK
                : flourish ? Material.RED_MUSHROOM_BLOCK : Material.SPORE_BLOSSOM;
        BlockDisplay pod = GardenerDisplaySupport.spawnBlock(caster, center.clone().add(0, 0.35, 0), podMat,
                toxic ? 1.1f : flourish ? 1.0f : 0.85f);
        List<Entity> structure = new ArrayList<>();
        // spawnBlock may return null; the pod is then left out of tracking and cleanup.
        if (pod != null) {
            if (toxic || flourish) {
                pod.setGlowing(true);
                pod.setGlowColorOverride(toxic ? Color.fromRGB(130, 40, 190) : Color.fromRGB(230, 100, 200));
            }
            structure.add(pod);
        }
        // Toxic adds a blight cluster slightly below the center; flourish adds one glowing brown
        // mushroom offset to the side.
        if (toxic) {
            structure.addAll(GardenerDisplaySupport.buildBlightCluster(caster, center.clone().add(0, -0.05, 0)));
        } else if (flourish) {
            BlockDisplay mush = GardenerDisplaySupport.spawnBlock(caster, center.clone().add(0.6, 0.15, -0.4),
                    Material.BROWN_MUSHROOM_BLOCK, 0.7f);
            if (mush != null) {
                mush.setGlowing(true);
                mush.setGlowColorOverride(Color.fromRGB(230, 100, 200));
                structure.add(mush);
            }
        }
        trackDeployEntities(caster, structure);
        // Cleanup always assumes 4 ticks per hit: 8 hits give 44 ticks, whatever the interval.
        scheduleDeployCleanup(caster, structure, hitCount * 4L + 12);
        center.getWorld().playSound(center, Sound.BLOCK_SPORE_BLOSSOM_BREAK, 0.85f, toxic ? 0.35f : 0.45f);
        Player owner = caster;
        Location anchor = center.clone();
        // Toxic clouds pulse every 3 ticks, others every 4; the zone uses the same interval, so 8
        // hits at 4 give 8 × 4 × 50 + 400 = 2000 ms.
        int interval = toxic ? 3 : 4;
        registerDeployZone(caster, anchor, radius, (long) hitCount * interval * 50L + 400L);
        // Each pulse passes one hit's share to pak.atk1: a multiplier of 1.2 over 12 hits gives
        // 0.1 per pulse.
        double perHitMult = damageMult / hitCount;
        for (int hit = 0; hit < hitCount; hit++) {
            final int wave = hit;
            runLater(caster, () -> {
                GardenerDisplaySupport.playSporePulseFx(anchor, radius, flourish, toxic);
                for (LivingEntity le : livingInRadius(owner, anchor, radius)) {
                    pak.atk1(perHitMult, owner, le);
                    // Blindness is applied only on the first pulse, at amplifier 1 with its
                    // particles hidden; a blindTicks of 0 skips it.
                    if (wave == 0 && blindTicks > 0) {
                        le.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, blindTicks, 1, false, false));
                    }
                    // Toxic clouds add 40 ticks of poison on even pulses (0, 2, 4, ...).
                    if (toxic && wave % 2 == 0) {
                        le.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 40, 0, false, false));
                    }
                    // Every third pulse (0, 3, 6, ...) holds enemies: 28 ticks when toxic, 20
                    // otherwise.
                    if (wave % 3 == 0) {
                        Holding.holding(owner, le, toxic ? 28L : 20L);
                    }
                }
            }, wave * interval);
        }
    }

    /** 지정 시간 동안 매 틱 낙하 거리를 초기화해 낙하 피해를 막고 포자 궤적을 남긴다. */
    public void markSporeSoftLanding(Player player, long durationMs) {
        // Stores an absolute deadline, then runs a per-tick timer that keeps resetting fall
        // distance. A non-positive duration does nothing.
        if (!isValidPlayer(player) || durationMs <= 0L) {
            return;
        }
        sporeLiftUntilMs.put(player.getUniqueId(), System.currentTimeMillis() + durationMs);
        // Reset at once, so a fall already under way cannot land before the timer's first run.
        player.setFallDistance(0f);
        Player owner = player;
        // Milliseconds convert to ticks at 50 each with at least 1: 9000 ms gives 180 ticks.
        int durationTicks = (int) Math.max(1L, durationMs / 50L);
        BukkitTask task = Bukkit.getScheduler().runTaskTimer(RMain.getInstance(), new Runnable() {
            private int tick;

            @Override
            public void run() {
                // The timer stops acting as soon as the deadline passes or clearSporeSoftLanding
                // removes the entry, even before tick reaches durationTicks.
                if (!owner.isOnline() || tick >= durationTicks || !hasSporeSoftLanding(owner)) {
                    return;
                }
                owner.setFallDistance(0f);
                if (tick % 4 == 0) {
                    // The trail is drawn every 4 ticks at the player's current position.
                    GardenerDisplaySupport.playSporeLiftTrail(owner.getLocation());
                }
                tick++;
            }
        }, 0L, 1L);
        registerTask(player, task.getTaskId());
        // Cancel comes two ticks after the expected end, giving the last reset its tick.
        runLater(player, () -> Bukkit.getScheduler().cancelTask(task.getTaskId()), durationTicks + 2L);
    }

    /** 포자 승강·낙하 보호가 활성인지. */
    public boolean hasSporeSoftLanding(Player player) {
        if (player == null) {
            return false;
        }
        // Expired entries are removed lazily here: the first check after the deadline deletes the
        // entry and returns false.
        Long until = sporeLiftUntilMs.get(player.getUniqueId());
        if (until == null) {
            return false;
        }
        if (System.currentTimeMillis() > until) {
            sporeLiftUntilMs.remove(player.getUniqueId());
            return false;
        }
        return true;
    }

    /** 포자 승강 중이면 낙하 거리를 초기화하고 true를 반환한다. */
    public boolean protectSporeFall(Player player) {
        // Lets other code cancel a fall while protection is active; the return value says whether
        // protection applied.
        if (!hasSporeSoftLanding(player)) {
            return false;
        }
        player.setFallDistance(0f);
        return true;
    }

    /** 승강 보호 해제. */
    public void clearSporeSoftLanding(Player player) {
        if (player == null) {
            return;
        }
        // Removing the deadline also makes the running timer stop on its next tick, because it
        // checks hasSporeSoftLanding.
        sporeLiftUntilMs.remove(player.getUniqueId());
    }

    /** 승강 + 짧은 포자 마이크로클라우드. */
    public void castSporeAscent(Player caster, int level, Pak pak) {
        // Drops a small cloud at the feet (radius 2.8, 8 pulses, 55% of the level's spore damage,
        // 50 ticks of blindness), then launches the caster upward.
        if (!isValidPlayer(caster) || pak == null) {
            return;
        }
        Location feet = caster.getLocation().clone();
        playDeployBurst(feet, GardenerDeployStyle.SPORE_POD);
        GardenerDisplaySupport.playSporePulseFx(feet, 2.6);
        deploySporeCloud(caster, feet, level, pak, 2.8, 8,
                GardenerSkillCoefficients.sporeCloudDamage(level) * 0.55, 50, false);
        // Only the horizontal look direction is used. Below a squared length of 0.01 (looking
        // almost straight up or down) no forward push is given, which avoids normalising a
        // near-zero vector.
        Vector look = caster.getLocation().getDirection().clone().setY(0);
        if (look.lengthSquared() > 0.01) {
            look.normalize().multiply(0.28);
        } else {
            look = new Vector(0, 0, 0);
        }
        // A strong vertical launch of 0.95 with a small 0.28 forward drift, paired with 9 seconds
        // of fall protection.
        caster.setVelocity(new Vector(look.getX(), 0.95, look.getZ()));
        caster.setFallDistance(0f);
        markSporeSoftLanding(caster, 9000L);
        feet.getWorld().playSound(feet, Sound.ENTITY_ENDER_DRAGON_FLAP, 0.45f, 1.55f);
        feet.getWorld().playSound(feet, Sound.BLOCK_SPORE_BLOSSOM_BREAK, 0.9f, 0.75f);
    }

    /** 전방 도약 후 만개 포자 구름. */
    public void castSporeFlourish(Player caster, int level, Pak pak, double damageMult) {
        // A forward hop (0.75 horizontal, 0.42 up) with 7 s of protection, then a flourish cloud
        // of radius 3.5, 12 pulses and 70 ticks of blindness at the starting point.
        if (!isValidPlayer(caster) || pak == null) {
            return;
        }
        Location center = caster.getLocation().clone();
        Color tint = Color.fromRGB(230, 100, 200);
        GardenerDisplaySupport.playComboTint(center, tint, 3.2);
        Vector look = center.getDirection().clone().setY(0);
        if (look.lengthSquared() > 0.01) {
            look.normalize().multiply(0.75);
        } else {
            look = new Vector(0, 0, 0);
        }
        caster.setVelocity(new Vector(look.getX(), 0.42, look.getZ()));
        caster.setFallDistance(0f);
        markSporeSoftLanding(caster, 7000L);
        GardenerDisplaySupport.playSporePulseFx(center, 3.4, true, false);
        deploySporeCloud(caster, center, level, pak, 3.5, 12, damageMult, 70, false, true);
        center.getWorld().playSound(center, Sound.ENTITY_PHANTOM_FLAP, 0.55f, 1.35f);
    }

    /** 낮게 돌진한 뒤 착지 지점에 맹독 포자 구름을 터뜨린다. */
    public void castSporeBlightDive(Player caster, int level, Pak pak, double damageMult) {
        // A low dash along the look direction with a slight downward push; the toxic cloud comes 8
        // ticks later at wherever the caster is then.
        if (!isValidPlayer(caster) || pak == null) {
            return;
        }
        Location center = caster.getLocation().clone();
        Color tint = Color.fromRGB(130, 40, 190);
        GardenerDisplaySupport.playComboTint(center, tint, 3.6);
        Vector look = center.getDirection().clone().setY(0);
        if (look.lengthSquared() > 0.01) {
            look.normalize().multiply(0.35);
        } else {
            look = new Vector(0, 0, 0);
        }
        // Fall distance is not reset directly here; markSporeSoftLanding below resets it
        // immediately and every tick after.
        caster.setVelocity(new Vector(look.getX(), -0.05, look.getZ()));
        markSporeSoftLanding(caster, 8000L);
        Player owner = caster;
        // The landing point is read when the delayed task fires, not at cast time, so the cloud
        // follows the dash.
        runLater(caster, () -> {
            Location land = owner.getLocation().clone();
            GardenerDisplaySupport.playComboTint(land, tint, 4.0);
            GardenerDisplaySupport.playSporePulseFx(land, 4.0, false, true);
            // Landing cloud: radius 4.2, 16 toxic pulses every 3 ticks and 100 ticks of blindness
            // on the first pulse.
            deploySporeCloud(owner, land, level, pak, 4.2, 16, damageMult, 100, true, false);
            land.getWorld().playSound(land, Sound.ENTITY_GENERIC_EXPLODE, 0.55f, 0.7f);
        }, 8L);
        center.getWorld().playSound(center, Sound.ENTITY_WITHER_SHOOT, 0.35f, 1.6f);
    }

    /** 식인 덩굴 5연타. */
    public void deployVineCarnivorousStalk(Player caster, Location center, int level, Pak pak,
            double dmgBase, double dmgBonus) {
        // Five lashes 4 ticks apart land at points on a 2.6-block circle around center. Each lash
        // pulls enemies toward its tip and then hits those within 1.8 of it.
        if (!isValidPlayer(caster) || center == null || pak == null) {
            return;
        }
        Color tint = Color.fromRGB(120, 220, 40);
        GardenerDisplaySupport.playComboTint(center, tint, 2.6);
        playDeployBurst(center, GardenerDeployStyle.VINE_PATCH);
        List<Entity> structure = GardenerDisplaySupport.buildCarnivorousCluster(caster, center);
        trackDeployEntities(caster, structure);
        // The cluster is removed after 70 ticks, well after the last lash at 16.
        scheduleDeployCleanup(caster, structure, 70L);
        center.getWorld().playSound(center, Sound.BLOCK_SLIME_BLOCK_PLACE, 0.75f, 0.65f);
        center.getWorld().playSound(center, Sound.BLOCK_MOSS_PLACE, 0.7f, 0.8f);
        Player owner = caster;
        int lashes = 5;
        // Each lash carries a fifth of dmgBase and dmgBonus.
        double perBase = dmgBase / lashes;
        double perBonus = dmgBonus / lashes;
        for (int i = 0; i < lashes; i++) {
            final int wave = i;
            runLater(caster, () -> {
                // Lashes are spaced a fifth of a turn apart, offset by 0.35 rad: lash 0 at 0.35,
                // lash 1 at about 1.61, lash 2 at about 2.86.
                double ang = wave * (Math.PI * 2.0 / lashes) + 0.35;
                Location tip = center.clone().add(Math.cos(ang) * 2.6, 0.55, Math.sin(ang) * 2.6);
                GardenerDisplaySupport.playCarnivorousWhipFx(center, tip, wave);
                tip.getWorld().playSound(tip, Sound.ENTITY_PLAYER_ATTACK_SWEEP, 0.75f, 0.65f + wave * 0.1f);
                tip.getWorld().playSound(tip, Sound.BLOCK_SLIME_BLOCK_HIT, 0.45f, 1.1f + wave * 0.05f);
                // Pull (radius 1.7, strength 0.22) comes before the hit scan at 1.8, then each hit
                // enemy is held for 18 ticks.
                gatherTowardCenter(owner, tip, 1.7, 0.22);
                for (LivingEntity le : livingInRadius(owner, tip, 1.8)) {
                    pak.atk0(perBase, perBonus, owner, le);
                    Holding.holding(owner, le, 18L);
                }
            }, wave * 4L);
        }
    }

    /** 교살 덩굴. */
    public void deployVineStrangle(Player caster, Location center, int level, Pak pak,
            double dmgBase, double dmgBonus) {
        // Fixed 100-tick strangle over radius 2.5. A timer pulses every 8 ticks at 35% of a wave
        // share, and 5 crush waves add 65% each. An enemy caught throughout takes 13 pulses × 0.07
        // + 5 × 0.13 = 1.56 times dmgBase.
        if (!isValidPlayer(caster) || center == null || pak == null) {
            return;
        }
        Color tint = Color.fromRGB(25, 110, 95);
        GardenerDisplaySupport.playComboTint(center, tint, 2.5);
        List<Entity> structure = new ArrayList<>();
        structure.addAll(GardenerDisplaySupport.buildStrangleCluster(caster, center));
        trackDeployEntities(caster, structure);
        int durationTicks = 100;
        scheduleDeployCleanup(caster, structure, durationTicks + 8L);
        center.getWorld().playSound(center, Sound.BLOCK_MANGROVE_ROOTS_PLACE, 0.9f, 0.45f);
        center.getWorld().playSound(center, Sound.BLOCK_SCULK_SHRIEKER_SHRIEK, 0.35f, 1.4f);
        Player owner = caster;
        Location anchor = center.clone();
        double radius = 2.5;
        // The shared zone lets overgrowth widen the timer pulses; the crush waves below use fixed
        // radii and do not grow.
        DeployZone field = registerDeployZone(caster, anchor, radius, durationTicks * 50L + 400L);
        int crushWaves = 5;
        double perWaveBase = dmgBase / crushWaves;
        double perWaveBonus = dmgBonus / crushWaves;
        BukkitTask task = Bukkit.getScheduler().runTaskTimer(RMain.getInstance(), new Runnable() {
            private int tick;

            @Override
            public void run() {
                if (!owner.isOnline() || tick >= durationTicks) {
                    return;
                }
                if (tick % 2 == 0) {
                    double fieldRadius = field != null ? field.radius : radius;
                    GardenerDisplaySupport.playStrangleSpiralFx(anchor, fieldRadius, tick);
                }
                // Pulses on ticks 0, 8, ..., 96: 13 in total, each pulling at 0.30 and applying a
                // 28-tick super hold.
                if (tick % 8 == 0) {
                    double fieldRadius = field != null ? field.radius : radius;
                    gatherTowardCenter(owner, anchor, fieldRadius, 0.30);
                    for (LivingEntity le : livingInRadius(owner, anchor, fieldRadius)) {
                        pak.atk0(perWaveBase * 0.35, perWaveBonus * 0.35, owner, le);
                        applyRootBind(owner, le, 28L, true);
                    }
                }
                tick++;
            }
        }, 0L, 1L);
        registerTask(caster, task.getTaskId());
        runLater(caster, () -> Bukkit.getScheduler().cancelTask(task.getTaskId()), durationTicks + 1L);
        // Crush waves fire at 8 + 14n ticks (8, 22, 36, 50, 64), all inside the 100-tick strangle.
        for (int i = 0; i < crushWaves; i++) {
            final int wave = i;
            runLater(caster, () -> {
                gatherTowardCenter(owner, center, 2.6, 0.38);
                // The soul particles start at 2.4 above the center and drop 0.35 per wave, down to
                // 1.0 on the last.
                center.getWorld().spawnParticle(Particle.SCULK_SOUL, center.clone().add(0, 2.4 - wave * 0.35, 0),
                        18, 0.35, 0.25, 0.35, 0.03);
                center.getWorld().spawnParticle(Particle.REVERSE_PORTAL, center.clone().add(0, 1.2, 0), 12,
                        0.4, 0.5, 0.4, 0.02);
                center.getWorld().spawnParticle(Particle.BLOCK, center.clone().add(0, 0.5, 0), 22,
                        0.4, 0.3, 0.4, 0, Material.MANGROVE_ROOTS.createBlockData());
                center.getWorld().playSound(center, Sound.BLOCK_MANGROVE_ROOTS_BREAK, 0.9f, 0.35f + wave * 0.08f);
                center.getWorld().playSound(center, Sound.ENTITY_WARDEN_HEARTBEAT, 0.4f, 0.8f + wave * 0.05f);
                // Each crush pulls at 0.38 within 2.6, then hits within 2.4 and applies a 35-tick
                // super hold.
                for (LivingEntity le : livingInRadius(owner, center, 2.4)) {
                    pak.atk0(perWaveBase * 0.65, perWaveBonus * 0.65, owner, le);
                    applyRootBind(owner, le, 35L, true);
                }
            }, 8L + wave * 14L);
        }
    }

    /** 덩굴 올가미. */
    public void deployRootLasso(Player caster, Location center, int level, Pak pak,
            double dmgBase, double dmgBonus) {
        // Three pull-and-hit waves at 0, 5 and 10 ticks, each worth 12% of the totals, then a
        // lasso-themed root prison 16 ticks in carrying 55%. An enemy caught by all of it takes
        // 0.36 + 0.55 = 0.91 of each total.
        if (!isValidPlayer(caster) || center == null || pak == null) {
            return;
        }
        Color tint = Color.fromRGB(210, 150, 40);
        GardenerDisplaySupport.playComboTint(center, tint, 3.5);
        Player owner = caster;
        for (int i = 0; i < 3; i++) {
            final int wave = i;
            runLater(caster, () -> {
                // Each wave pulls within 4.2 at 0.35 but hits only within 4.0, so pulled enemies
                // near the edge are hit by the next wave.
                gatherTowardCenter(owner, center, 4.2, 0.35);
                center.getWorld().spawnParticle(Particle.CRIT, center, 28, 1.4, 0.3, 1.4, 0.08);
                center.getWorld().spawnParticle(Particle.BLOCK, center, 24, 1.2, 0.25, 1.2, 0,
                        Material.HANGING_ROOTS.createBlockData());
                center.getWorld().playSound(center, Sound.BLOCK_ROOTED_DIRT_BREAK, 0.8f, 0.7f + wave * 0.1f);
                for (LivingEntity le : livingInRadius(owner, center, 4.0)) {
                    pak.atk0(dmgBase * 0.12, dmgBonus * 0.12, owner, le);
                    Holding.holding(owner, le, 20L);
                }
            }, wave * 5L);
        }
        // Prison settings: radius 2.8, 4 hits, 55-tick super hold, height 3, theme 1.
        runLater(caster, () -> deployRootPrison(owner, center, level, pak, 2.8, 4,
                dmgBase * 0.55, dmgBonus * 0.55, 55L, true, 3, 1), 16L);
    }

    /** 흙 울타리. */
    public void deployEarthPen(Player caster, Location center, int level, Pak pak,
            double dmgBase, double dmgBonus) {
        // Layers a theme-2 earth prison with five widening shockwaves. The prison (radius 4.0, 7
        // hits, half the totals, 90-tick super hold, height 4) gets the inner 2.88 ring, because
        // the height is at least 4.
        Color tint = Color.fromRGB(90, 75, 35);
        GardenerDisplaySupport.playComboTint(center, tint, 4.2);
        // Owner and argument checks happen inside deployRootPrison and in runLater for the waves
        // below.
        deployRootPrison(caster, center, level, pak, 4.0, 7, dmgBase * 0.5, dmgBonus * 0.5, 90L, true, 4, 2);
        Player owner = caster;
        for (int i = 0; i < 5; i++) {
            final int wave = i;
            runLater(caster, () -> {
                // The wave radius grows 0.55 per wave, from 2.0 to 4.2, and each wave reaches 0.6
                // further. Waves fire at 8, 18, 28, 38 and 48 ticks.
                double r = 2.0 + wave * 0.55;
                center.getWorld().spawnParticle(Particle.BLOCK, center, 36, r * 0.5, 0.35, r * 0.5, 0,
                        Material.PACKED_MUD.createBlockData());
                center.getWorld().spawnParticle(Particle.BLOCK, center.clone().add(0, 0.15, 0), 20,
                        r * 0.4, 0.2, r * 0.4, 0, Material.MUD.createBlockData());
                center.getWorld().playSound(center, Sound.ENTITY_IRON_GOLEM_ATTACK, 0.55f, 0.55f + wave * 0.08f);
                for (LivingEntity le : livingInRadius(owner, center, r + 0.6)) {
                    // Each wave adds 8% of the totals and an 18-tick super hold; five waves add
                    // 40%.
                    pak.atk0(dmgBase * 0.08, dmgBonus * 0.08, owner, le);
                    applyRootBind(owner, le, 18L, true);
                }
            }, 8L + wave * 10L);
        }
    }

    /** 가시 분출. */
    public void deployThornEruption(Player caster, Location center, int level, Pak pak,
            double dmgBase, double dmgBonus) {
        // A dripstone thorn field (radius 3.6, 3 hits every 8 ticks, 3 spikes each) with 45% of
        // dmgBase and 55% of dmgBonus, plus one extra burst at tick 6.
        Color tint = Color.fromRGB(220, 50, 40);
        GardenerDisplaySupport.playComboTint(center, tint, 3.4);
        deployThornField(caster, center, level, pak, 3.6, 3, dmgBase * 0.45, dmgBonus * 0.55,
                8, 3, Material.POINTED_DRIPSTONE, Material.POINTED_DRIPSTONE, Particle.CRIT);
        Player owner = caster;
        runLater(caster, () -> {
            GardenerDisplaySupport.playThornEruptFx(center, 3.8, 4, Material.POINTED_DRIPSTONE, Particle.ENCHANTED_HIT);
            center.getWorld().spawnParticle(Particle.CRIT, center.clone().add(0, 0.5, 0), 30, 1.2, 0.4, 1.2, 0.08);
            // The burst adds 35% of each total and 0.35 upward velocity on top of the target's
            // current motion. Summed with the field, that is 80% of dmgBase and 90% of dmgBonus.
            for (LivingEntity le : livingInRadius(owner, center, 3.6)) {
                pak.atk0(dmgBase * 0.35, dmgBonus * 0.35, owner, le);
                le.setVelocity(le.getVelocity().add(new Vector(0, 0.35, 0)));
            }
        }, 6L);
    }

    /** 가시 난무. */
    public void deployThornFlurry(Player caster, Location center, int level, Pak pak,
            double dmgBase, double dmgBonus) {
        // Six widening rings 4 ticks apart, each with 8 spikes; every ring hits enemies within its
        // radius plus 0.5 for a sixth of the totals.
        if (!isValidPlayer(caster) || center == null || pak == null) {
            return;
        }
        Color tint = Color.fromRGB(160, 20, 80);
        GardenerDisplaySupport.playComboTint(center, tint, 3.8);
        Player owner = caster;
        int waves = 6;
        double perBase = dmgBase / waves;
        double perBonus = dmgBonus / waves;
        playDeployBurst(center, GardenerDeployStyle.THORN_PATCH);
        for (int wave = 0; wave < waves; wave++) {
            final int w = wave;
            runLater(caster, () -> {
                // Each ring turns 0.7 rad further, and its radius grows 1.2 + 0.45w, from 1.2 to
                // 3.45.
                double spin = w * 0.7;
                double radius = 1.2 + w * 0.45;
                // The spike material alternates between even and odd waves.
                Material spikeMat = w % 2 == 0 ? Material.NETHER_WART_BLOCK : Material.CRIMSON_NYLIUM;
                for (int i = 0; i < 8; i++) {
                    // Eight spikes are placed 45 degrees apart around the ring, starting at the
                    // wave's spin angle.
                    double ang = spin + (Math.PI * 2.0 * i / 8);
                    Location pt = center.clone().add(Math.cos(ang) * radius, 0.2, Math.sin(ang) * radius);
                    BlockDisplay spike = GardenerDisplaySupport.spawnThornSpike(owner, pt, 0.80f + w * 0.10f, spikeMat);
                    if (spike != null) {
                        spike.setGlowing(true);
                        spike.setGlowColorOverride(tint);
                        trackDeployEntity(owner, spike);
                        // Each spike gets its own cleanup 12 ticks later, so at most about three
                        // rings are visible at once.
                        scheduleDeployCleanup(owner, spike, 12L);
                    }
                }
                center.getWorld().spawnParticle(Particle.FLAME, center.clone().add(0, 0.4, 0), 18,
                        radius * 0.35, 0.25, radius * 0.35, 0.01);
                GardenerDisplaySupport.playThornEruptFx(center, radius, w, Material.NETHER_WART_BLOCK, Particle.FLAME);
                for (LivingEntity le : livingInRadius(owner, center, radius + 0.5)) {
                    pak.atk0(perBase, perBonus, owner, le);
                }
            }, w * 4L);
        }
    }

    /** 시전자 발밑에 꽃밭을 펼쳐 주변 적에게 주기적으로 피해·속박을 준다. */
    public void spawnFlowerGarden(Player owner, int level, Pak pak) {
        // Places the garden at the owner's feet. It hits and holds enemies every 10 ticks until
        // the level's duration ends or the owner goes offline.
        if (!isValidPlayer(owner) || pak == null) {
            return;
        }
        // Cancelling first keeps one garden timer per player. The old garden's entities are left
        // to their own scheduled cleanup.
        cancelPlantGuard(owner);
        Location spawn = owner.getLocation().clone();
        GardenerDeployStyle style = GardenerDeployStyle.PLANT_GUARD;
        playDeployBurst(spawn, style);
        // The flower count grows with level: 10 + level.
        List<Entity> garden = GardenerDisplaySupport.buildFlowerGarden(owner, spawn, 10 + level);
        trackDeployEntities(owner, garden);
        // Backup cleanup 10 ticks after the duration, in case the timer's own cleanup never ran.
        scheduleDeployCleanup(owner, garden, GardenerSkillCoefficients.plantGuardDurationTicks(level) + 10L);
        spawn.getWorld().playSound(spawn, Sound.BLOCK_AZALEA_LEAVES_PLACE, 0.85f, 0.55f);
        double dmg = GardenerSkillCoefficients.plantGuardDamage(level);
        int duration = GardenerSkillCoefficients.plantGuardDurationTicks(level);
        double radius = 2.8;
        // Fixed 2.8 radius; zone duration is duration × 50 ms + 400 ms.
        registerDeployZone(owner, spawn, radius, duration * 50L + 400L);
        Player caster = owner;
        BukkitTask task = Bukkit.getScheduler().runTaskTimer(RMain.getInstance(), new Runnable() {
            private int tick;

            @Override
            public void run() {
                // Going offline ends the garden at once, removing its flowers and cancelling the
                // timer.
                if (!caster.isOnline()) {
                    cleanup();
                    return;
                }
                if (tick >= duration) {
                    cleanup();
                    return;
                }
                // Pulses on ticks 0, 10, 20, ...: base 40% and bonus 60% of the level damage, plus
                // a 12-tick hold.
                if (tick % 10 == 0) {
                    for (LivingEntity le : livingInRadius(caster, spawn, radius)) {
                        pak.atk0(dmg * 0.4, dmg * 0.6, caster, le);
                        Holding.holding(caster, le, 12L);
                    }
                    spawn.getWorld().spawnParticle(Particle.HAPPY_VILLAGER, spawn.clone().add(0, 0.9, 0), 8,
                            0.55, 0.35, 0.55, 0);
                    spawn.getWorld().spawnParticle(Particle.FALLING_SPORE_BLOSSOM, spawn.clone().add(0, 1.1, 0), 4,
                            0.45, 0.25, 0.45, 0);
                }
                tick++;
            }

            // Removes this player's guard id, cancels it and despawns the garden. This timer is
            // not in playerTasks; cancelAllTasks reaches it through cancelPlantGuard.
            private void cleanup() {
                Integer taskId = activePlantGuardTasks.remove(caster.getUniqueId());
                if (taskId != null && taskId > 0) {
                    Bukkit.getScheduler().cancelTask(taskId);
                }
                removeTrackedDeployEntities(caster.getUniqueId(), garden);
            }
        }, 0L, 1L);
        // The id is stored right after scheduling. The timer's first run comes on a later server
        // tick, so cleanup always finds the id.
        activePlantGuardTasks.put(owner.getUniqueId(), task.getTaskId());
    }

    /** 꽃의 일격 기본형. */
    public void deployFlowerBurst(Player caster, Location center, int level, Pak pak, double radius, int hitCount,
            double dmgBase, double dmgBonus) {
        // Pink pollen variant without full bloom.
        deployFlowerBurst(caster, center, level, pak, radius, hitCount, dmgBase, dmgBonus, false);
    }

    /**
     * @param fullBloom true면 황금 개화 연출·중심 끌어당김
     */
    public void deployFlowerBurst(Player caster, Location center, int level, Pak pak, double radius, int hitCount,
            double dmgBase, double dmgBonus, boolean fullBloom) {
        if (!isValidPlayer(caster) || center == null || pak == null) {
            return;
        }
        // Full bloom uses a gold tint, otherwise pink; the tint covers the combo effect and every
        // bloom entity.
        Color tint = fullBloom ? Color.fromRGB(255, 220, 80) : Color.fromRGB(255, 140, 180);
        GardenerDisplaySupport.playComboTint(center, tint, radius);
        // Integer division: level 10 gives 14 + 3 = 17 golden flowers, or 8 + 2 = 10 pollen
        // flowers.
        int flowerCount = fullBloom ? 14 + level / 3 : 8 + level / 5;
        List<Entity> blooms = fullBloom
                ? GardenerDisplaySupport.buildGoldenBloomGarden(caster, center, flowerCount)
                : GardenerDisplaySupport.buildPollenGarden(caster, center, flowerCount);
        GardenerDisplaySupport.tintEntities(blooms, tint);
        trackDeployEntities(caster, blooms);
        // Full bloom pulses every 5 ticks, otherwise every 6; blooms are removed 20 ticks after
        // the last expected pulse.
        int interval = fullBloom ? 5 : 6;
        scheduleDeployCleanup(caster, blooms, hitCount * interval + 20L);
        center.getWorld().playSound(center, Sound.BLOCK_CHERRY_LEAVES_BREAK, 0.9f, fullBloom ? 0.75f : 0.65f);
        // This is double division, so a hitCount of 0 throws nothing, and the loop below then
        // schedules no pulses.
        double perHitBase = dmgBase / hitCount;
        double perHitBonus = dmgBonus / hitCount;
        Player owner = caster;
        for (int hit = 0; hit < hitCount; hit++) {
            final int wave = hit;
            runLater(caster, () -> {
                GardenerDisplaySupport.playFlowerPetalConvergeFx(center, radius, wave, fullBloom);
                // The two variants differ only in particles here; the hit logic follows below.
                if (fullBloom) {
                    center.getWorld().spawnParticle(Particle.END_ROD, center.clone().add(0, 0.5, 0), 16,
                            radius * 0.35, 0.35, radius * 0.35, 0.02);
                    center.getWorld().spawnParticle(Particle.TOTEM_OF_UNDYING, center, 12,
                            radius * 0.35, 0.4, radius * 0.35, 0);
                    center.getWorld().spawnParticle(Particle.BLOCK, center.clone().add(0, 0.2, 0), 14,
                            radius * 0.30, 0.2, radius * 0.30, 0, Material.HONEYCOMB_BLOCK.createBlockData());
                } else {
                    center.getWorld().spawnParticle(Particle.CHERRY_LEAVES, center.clone().add(0, 0.7, 0), 22,
                            radius * 0.40, 0.35, radius * 0.40, 0.02);
                    center.getWorld().spawnParticle(Particle.FIREWORK, center, 10,
                            radius * 0.35, 0.35, radius * 0.35, 0.02);
                    center.getWorld().spawnParticle(Particle.BLOCK, center.clone().add(0, 0.2, 0), 12,
                            radius * 0.30, 0.2, radius * 0.30, 0, Material.PINK_PETALS.createBlockData());
                }
                for (LivingEntity le : livingInRadius(owner, center, radius)) {
                    pak.atk0(perHitBase, perHitBonus, owner, le);
                    if (fullBloom) {
                        gatherTowardCenter(owner, center, radius, 0.08);
                        Holding.holding(owner, le, 22L);
                    } else if (wave % 2 == 0) {
                        Holding.holding(owner, le, 18L);
                    }
                }
            }, wave * interval);
        }
    }

    /** 과성장 — 주변 배치 구역·연출·씨앗을 증폭하고 오라 구역을 더한다. */
    public void deployOvergrowth(Player caster, Location center, int pro, Pak pak) {
        // Widens nearby deploy zones, display entities and the seed, adds an aura zone, then
        // pulses through every widened zone.
        if (!isValidPlayer(caster) || center == null || pak == null) {
            return;
        }
        double buffMult = GardenerSkillCoefficients.overgrowthBuffMultiplier(pro);
        double scanRadius = GardenerSkillCoefficients.overgrowthScanRadius();
        int auraTicks = GardenerSkillCoefficients.overgrowthAuraTicks();
        int hitCount = GardenerSkillCoefficients.overgrowthHitCount();
        double hitMult = GardenerSkillCoefficients.overgrowthHitDamageMult();
        // At least 4 ticks between pulses: 100 aura ticks over 5 hits gives 20, while 10 ticks
        // over 5 hits would give 2 and is raised to 4.
        int hitInterval = Math.max(4, auraTicks / hitCount);

        // Expired zones are pruned first; the live list is then walked directly.
        pruneExpiredDeployZones(caster);
        List<DeployZone> zones = activeDeployZones(caster);
        List<DeployZone> buffed = new ArrayList<>();
        if (zones != null) {
            for (DeployZone zone : zones) {
                // The world check comes before distance, because Location.distance throws when
                // worlds differ.
                if (zone.isExpired() || !zone.center.getWorld().equals(center.getWorld())) {
                    continue;
                }
                if (zone.center.distance(center) <= scanRadius) {
                    // The radius is multiplied in place, so repeated casts compound: 3.0 × 1.2 ×
                    // 1.2 = 4.32. Running timers that share the zone see the change at once.
                    zone.radius *= buffMult;
                    buffed.add(zone);
                }
            }
        }
        amplifyDeployEntitiesNear(caster, center, scanRadius, buffMult);
        // A seed in range gains two growth stages but does not explode here.
        amplifyActiveSeedNear(caster, center, scanRadius, buffMult);

        // The aura starts at 5.2 blocks, scaled by the same multiplier: 1.2 gives 6.24.
        DeployZone aura = registerDeployZone(caster, center, 5.2 * buffMult, auraTicks * 50L + 400L);
        if (aura != null) {
            buffed.add(aura);
        }

        center.getWorld().playSound(center, Sound.BLOCK_AZALEA_LEAVES_BREAK, 1.0f, 0.45f);
        center.getWorld().spawnParticle(Particle.BLOCK, center, 120, 4.5, 0.8, 4.5, 0,
                Material.FLOWERING_AZALEA.createBlockData());

        Player owner = caster;
        // Redraws aura effects on every non-expired widened zone each tick until auraTicks.
        BukkitTask fxTask = Bukkit.getScheduler().runTaskTimer(RMain.getInstance(), new Runnable() {
            private int tick;

            @Override
            public void run() {
                if (!owner.isOnline() || tick >= auraTicks) {
                    return;
                }
                for (DeployZone zone : buffed) {
                    if (!zone.isExpired()) {
                        GardenerDisplaySupport.playOvergrowthAuraFx(zone.center, zone.radius, tick);
                    }
                }
                tick++;
            }
        }, 0L, 1L);
        registerTask(caster, fxTask.getTaskId());
        runLater(caster, () -> Bukkit.getScheduler().cancelTask(fxTask.getTaskId()), auraTicks + 1L);

        for (int hit = 0; hit < hitCount; hit++) {
            final int wave = hit;
            runLater(caster, () -> {
                // The struck set is rebuilt per pulse, so an enemy inside overlapping zones takes
                // one hit per pulse.
                HashSet<LivingEntity> struck = new HashSet<>();
                for (DeployZone zone : buffed) {
                    if (zone.isExpired()) {
                        continue;
                    }
                    for (LivingEntity le : livingInRadius(owner, zone.center, zone.radius)) {
                        if (struck.add(le)) {
                            // Each hit uses the fixed multiplier through atk1; even pulses also
                            // hold for 25 ticks.
                            pak.atk1(hitMult, owner, le);
                            if (wave % 2 == 0) {
                                Holding.holding(owner, le, 25L);
                            }
                        }
                    }
                }
            }, wave * hitInterval);
        }
    }

    /** 세계수. */
    public void deployWorldTree(Player caster, Location center, Pak pak) {
        // Builds the tree, then drops seedCount seeds from its canopy 7 ticks apart, starting at
        // tick 4. Each seed falls and explodes on its own schedule.
        if (!isValidPlayer(caster) || center == null || pak == null) {
            return;
        }
        int seedCount = GardenerSkillCoefficients.worldTreeSeedCount();
        double seedDmg = GardenerSkillCoefficients.worldTreeSeedDamageMult();
        double blastRadius = GardenerSkillCoefficients.worldTreeSeedBlastRadius();
        long holdTicks = GardenerSkillCoefficients.worldTreeExplosionHoldTicks();
        List<Entity> tree = GardenerDisplaySupport.buildWorldTree(caster, center);
        trackDeployEntities(caster, tree);
        // The tree is removed after 140 ticks whether or not every seed has landed.
        scheduleDeployCleanup(caster, tree, 140L);
        center.getWorld().playSound(center, Sound.BLOCK_BEACON_ACTIVATE, 1.0f, 0.65f);
        Location canopy = GardenerDisplaySupport.worldTreeCanopyCenter(center);
        Player owner = caster;
        for (int i = 0; i < seedCount; i++) {
            final int idx = i;
            runLater(caster, () -> dropWorldTreeSeed(owner, canopy, center, pak, seedDmg, blastRadius, holdTicks, idx), 4L + i * 7L);
        }
    }

    private void dropWorldTreeSeed(Player owner, Location canopy, Location treeBase, Pak pak,
            double damageMult, double blastRadius, long holdTicks, int index) {
        if (!isValidPlayer(owner) || canopy == null || pak == null) {
            return;
        }
        // Seeds are spread evenly around the canopy, offset 0.4 rad. Their distance cycles through
        // 0.6, 1.15 and 1.7 by index mod 3.
        double ang = Math.PI * 2.0 * index / GardenerSkillCoefficients.worldTreeSeedCount() + 0.4;
        double dist = 0.6 + (index % 3) * 0.55;
        Location spawn = canopy.clone().add(Math.cos(ang) * dist, 0.8, Math.sin(ang) * dist);
        GardenerDeployStyle style = GardenerDeployStyle.SEED_POD;
        ArmorStand seed = spawnPlantStand(owner, spawn, style);
        if (seed == null) {
            return;
        }
        // The SEED_POD helmet is replaced with a pumpkin, and later seeds are slightly larger:
        // 1.85 + 0.1 × index.
        seed.getEquipment().setHelmet(new ItemStack(Material.PUMPKIN));
        seed.setGlowing(true);
        if (seed.getAttribute(Attribute.SCALE) != null) {
            seed.getAttribute(Attribute.SCALE).setBaseValue(1.85 + index * 0.10);
        }
        trackDeployEntity(owner, seed);
        // Cleanup at 80 ticks is a backup; the fall and blast finish at tick 28.
        scheduleDeployCleanup(owner, seed, 80L);
        spawn.getWorld().playSound(spawn, Sound.ENTITY_ITEM_PICKUP, 0.7f, 0.3f);
        spawn.getWorld().spawnParticle(Particle.BLOCK, spawn, 12, 0.2, 0.15, 0.2, 0,
                Material.PUMPKIN.createBlockData());
        // Seeds land 0.2 above the tree base's Y, not at each seed's own ground height.
        final double groundY = treeBase.getY() + 0.2;
        final int fallSteps = 14;
        // Fifteen steps, 2 ticks apart: steps 0 to 13 move the seed down and step 14 explodes it
        // at tick 28.
        for (int step = 0; step <= fallSteps; step++) {
            final int s = step;
            runLater(owner, () -> {
                // If the stand was removed early, by cleanup or cancelAllTasks, the remaining
                // steps and the blast do nothing.
                if (!seed.isValid()) {
                    return;
                }
                if (s < fallSteps) {
                    // Linear descent: from Y 10.0 to a ground Y of 2.2, each step drops 7.8 / 14,
                    // about 0.557, so step 13 ends just above the ground.
                    double y = spawn.getY() - s * ((spawn.getY() - groundY) / fallSteps);
                    Location fallLoc = spawn.clone();
                    fallLoc.setY(y);
                    seed.teleport(fallLoc);
                    seed.getWorld().spawnParticle(Particle.FALLING_SPORE_BLOSSOM, seed.getLocation(), 3, 0.1, 0.08, 0.1, 0);
                    seed.getWorld().spawnParticle(Particle.BLOCK, seed.getLocation(), 2, 0.08, 0.05, 0.08, 0,
                            Material.PUMPKIN.createBlockData());
                    return;
                }
                // The location is copied before the stand is removed, so the blast happens where
                // the seed landed.
                Location blast = seed.getLocation().clone();
                if (seed.isValid()) {
                    seed.remove();
                }
                blast.getWorld().spawnParticle(Particle.EXPLOSION, blast, 3, 0.5, 0.3, 0.5, 0);
                blast.getWorld().spawnParticle(Particle.ITEM, blast, 40, blastRadius * 0.35, 0.4, blastRadius * 0.35, 0.1,
                        new ItemStack(Material.MELON_SEEDS));
                blast.getWorld().spawnParticle(Particle.BLOCK, blast, 30, blastRadius * 0.3, 0.35, blastRadius * 0.3, 0,
                        Material.PUMPKIN.createBlockData());
                blast.getWorld().playSound(blast, Sound.ENTITY_GENERIC_EXPLODE, 0.85f, 0.9f + index * 0.03f);
                // Each enemy within blastRadius takes the full multiplier through atk1 and is held
                // for holdTicks.
                for (LivingEntity le : livingInRadius(owner, blast, blastRadius)) {
                    pak.atk1(damageMult, owner, le);
                    Holding.holding(owner, le, holdTicks);
                }
            }, s * 2L);
        }
    }

    // -------------------------------------------------------------------------
    // 이펙트 — 정화·추적 엔티티
    // -------------------------------------------------------------------------

    /** 만료 시각이 있는 지면 구역 표식. */
    public static final class GroundZoneMark {
        /**
         * Timed ground mark with a style, radius and level, stored per owner for tickGroundZones
         * callbacks.
         */
        public final Location center;
        public final GardenerDeployStyle style;
        public final double radius;
        public final long expiresAtMs;
        public final int level;

        public GroundZoneMark(Location center, GardenerDeployStyle style, double radius, long expiresAtMs, int level) {
            // Copies the center so later edits to the caller's Location cannot move the mark.
            this.center = center.clone();
            this.style = style;
            this.radius = radius;
            this.expiresAtMs = expiresAtMs;
            this.level = level;
        }

        public boolean isExpired() {
            return System.currentTimeMillis() >= expiresAtMs;
        }
    }

    /**
     * Appends to the owner's list, creating it on first use; marks for offline owners are not
     * stored.
     */
    public void registerGroundZone(Player owner, GroundZoneMark mark) {
        if (!isValidPlayer(owner) || mark == null) {
            return;
        }
        List<GroundZoneMark> zones = groundZonesByOwner.get(owner.getUniqueId());
        if (zones == null) {
            zones = new ArrayList<>();
            groundZonesByOwner.put(owner.getUniqueId(), zones);
        }
        zones.add(mark);
    }

    public void clearGroundZones(Player owner) {
        if (owner == null) {
            return;
        }
        groundZonesByOwner.remove(owner.getUniqueId());
    }

    /**
     * Returns the live list, or null if the owner has none, after dropping expired marks in place.
     * owner must be non-null.
     */
    public List<GroundZoneMark> activeGroundZones(Player owner) {
        List<GroundZoneMark> zones = groundZonesByOwner.get(owner.getUniqueId());
        if (zones == null || zones.isEmpty()) {
            return zones;
        }
        zones.removeIf(GroundZoneMark::isExpired);
        return zones;
    }

    /** 활성 지면 구역마다 콜백을 실행한다. */
    public void tickGroundZones(Player owner, Pak pak, BiConsumer<Player, GroundZoneMark> onTick) {
        // pak is only checked for null here; the callback receives just the owner and each mark.
        if (!isValidPlayer(owner) || pak == null || onTick == null) {
            return;
        }
        List<GroundZoneMark> zones = activeGroundZones(owner);
        if (zones == null) {
            return;
        }
        // The live list is iterated, so the callback must not register ground zones for the same
        // owner while it runs.
        for (GroundZoneMark zone : zones) {
            onTick.accept(owner, zone);
        }
    }

    /* ═══ 정화 ═══ */

    public void cancelPlantGuard(Player player) {
        // A stored id of 0 or less is dropped without a cancel call.
        if (player == null) {
            return;
        }
        Integer taskId = activePlantGuardTasks.remove(player.getUniqueId());
        if (taskId != null && taskId > 0) {
            Bukkit.getScheduler().cancelTask(taskId);
        }
    }

    /**
     * Clears everything this class keeps for the player: garden timer, seed, fall protection,
     * display entities, every registered task, ground marks and deploy zones.
     */
    public void cancelAllTasks(Player player) {
        if (player == null) {
            return;
        }
        cancelPlantGuard(player);
        clearActiveSeed(player, false);
        clearSporeSoftLanding(player);
        clearOwnedDeployEntities(player);
        // The list is removed from the map before cancelling, so cleanup tasks that unregister
        // themselves find no list.
        List<Integer> tasks = playerTasks.remove(player.getUniqueId());
        if (tasks != null) {
            for (Integer taskId : tasks) {
                if (taskId != null && taskId > 0) {
                    Bukkit.getScheduler().cancelTask(taskId);
                }
            }
        }
        clearGroundZones(player);
        activeDeployZones.remove(player.getUniqueId());
    }
    // -------------------------------------------------------------------------
    // 배치 구역 관리
    // -------------------------------------------------------------------------

    /** 새 배치 구역 등록. */
    public DeployZone registerDeployZone(Player owner, Location center, double radius, long durationMs) {
        // Expired zones are pruned on each registration, so the list does not keep growing.
        // Returns null for an offline owner, and callers then fall back to their own radius.
        if (!isValidPlayer(owner) || center == null) {
            return null;
        }
        pruneExpiredDeployZones(owner);
        // Expiry is absolute: now plus durationMs.
        DeployZone zone = new DeployZone(center, radius, System.currentTimeMillis() + durationMs, owner.getUniqueId());
        List<DeployZone> zones = activeDeployZones.get(owner.getUniqueId());
        if (zones == null) {
            zones = new ArrayList<>();
            activeDeployZones.put(owner.getUniqueId(), zones);
        }
        zones.add(zone);
        return zone;
    }

    /** 만료된 배치 구역 제거. */
    public void pruneExpiredDeployZones(Player owner) {
        // Unlike activeDeployZones, this works for offline players, since it needs only the UUID.
        if (owner == null) {
            return;
        }
        List<DeployZone> zones = activeDeployZones.get(owner.getUniqueId());
        if (zones == null) {
            return;
        }
        zones.removeIf(DeployZone::isExpired);
    }

    /** 플레이어의 활성 배치 구역 목록 반환. */
    public List<DeployZone> activeDeployZones(Player owner) {
        // Returns the live list, or null if the player is offline or has no zones.
        if (!isValidPlayer(owner)) {
            return null;
        }
        pruneExpiredDeployZones(owner);
        return activeDeployZones.get(owner.getUniqueId());
    }

    /** 중심 반경 안의 추적 중인 연출 엔티티를 증폭한다. */
    private void amplifyDeployEntitiesNear(Player owner, Location center, double scanRadius, double mult) {
        // Passes each tracked, valid entity in the same world within scanRadius of center to
        // amplifyDeployEntity with the multiplier.
        if (!isValidPlayer(owner) || center == null) {
            return;
        }
        List<Entity> list = ownedDeployEntities.get(owner.getUniqueId());
        if (list == null) {
            return;
        }
        for (Entity entity : list) {
            if (entity == null || !entity.isValid()) {
                continue;
            }
            // Checked before distance, because Location.distance throws across worlds.
            if (!entity.getWorld().equals(center.getWorld())) {
                continue;
            }
            if (entity.getLocation().distance(center) > scanRadius) {
                continue;
            }
            GardenerDisplaySupport.amplifyDeployEntity(entity, mult);
        }
    }

    /**
     * Only the active seed within range is touched.
     */
    private void amplifyActiveSeedNear(Player owner, Location center, double scanRadius, double mult) {
        if (!isValidPlayer(owner) || center == null) {
            return;
        }
        SeedSummon seed = activeSeeds.get(owner.getUniqueId());
        if (seed == null || seed.stand == null || !seed.stand.isValid()) {
            return;
        }
        if (!seed.stand.getWorld().equals(center.getWorld())) {
            return;
        }
        if (seed.stand.getLocation().distance(center) > scanRadius) {
            return;
        }
        GardenerDisplaySupport.amplifyDeployEntity(seed.stand, mult);
        // Adds two stages, capped at maxGrowth: stage 1 with a cap of 3 becomes 3. The next
        // growActiveSeed then goes past the cap and detonates.
        seed.growthStage = Math.min(seed.maxGrowth, seed.growthStage + 2);
        applySeedVisualScale(seed);
        playSeedGrowthFx(seed);
    }

    /**
     * Appends without checking for duplicates; the list is created on first use. Entities for
     * offline owners are not tracked.
     */
    public void trackDeployEntity(Player owner, Entity entity) {
        if (!isValidPlayer(owner) || entity == null) {
            return;
        }
        List<Entity> list = ownedDeployEntities.get(owner.getUniqueId());
        if (list == null) {
            list = new ArrayList<>();
            ownedDeployEntities.put(owner.getUniqueId(), list);
        }
        list.add(entity);
    }

    /**
     * Tracks each entity of the list under the owner, one by one.
     */
    public void trackDeployEntities(Player owner, List<Entity> entities) {
        if (!isValidPlayer(owner) || entities == null) {
            return;
        }
        for (Entity entity : entities) {
            trackDeployEntity(owner, entity);
        }
    }

    /** 연출 배치를 제거하고 추적 목록에서 뺀다. */
    public void removeTrackedDeployEntities(UUID ownerId, List<Entity> batch) {
        // Despawns each valid entity and removes it from the owner's tracked list. An emptied list
        // drops the owner's key.
        if (batch == null || batch.isEmpty()) {
            return;
        }
        List<Entity> tracked = ownerId != null ? ownedDeployEntities.get(ownerId) : null;
        for (Entity entity : batch) {
            if (entity != null && entity.isValid()) {
                entity.remove();
            }
            if (tracked != null) {
                tracked.remove(entity);
            }
        }
        if (tracked != null && tracked.isEmpty()) {
            ownedDeployEntities.remove(ownerId);
        }
    }

    /**
     * 연출 배치(Display 묶음 등)를 {@code delayTicks} 뒤에 제거하도록 예약한다.
     * <p>
     * 지연은 최소 1틱이다.
     * </p>
     */
    public void scheduleDeployCleanup(Player owner, List<Entity> entities, long delayTicks) {
        // Copies the list, so later edits by the caller do not change what gets removed. The delay
        // is at least 1 tick.
        if (entities == null || entities.isEmpty()) {
            return;
        }
        List<Entity> batch = new ArrayList<>(entities);
        UUID ownerId = owner != null ? owner.getUniqueId() : null;
        // The array lets the task read its own id, which is known only after
        // scheduleSyncDelayedTask returns.
        final int[] taskIdHolder = new int[1];
        taskIdHolder[0] = Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), new Runnable() {
            @Override
            public void run() {
                if (owner != null) {
                    // The task unregisters itself before removal, so playerTasks keeps no id of a
                    // finished task.
                    unregisterTask(owner, taskIdHolder[0]);
                }
                removeTrackedDeployEntities(ownerId, batch);
            }
        }, Math.max(1L, delayTicks));
        // Registered only for an online owner and a positive id; the scheduler returns -1 when
        // scheduling fails.
        if (isValidPlayer(owner) && taskIdHolder[0] > 0) {
            registerTask(owner, taskIdHolder[0]);
        }
    }

    /**
     * Wraps a single entity in a list for the batch form.
     */
    public void scheduleDeployCleanup(Player owner, Entity entity, long delayTicks) {
        if (entity == null) {
            return;
        }
        List<Entity> single = new ArrayList<>(1);
        single.add(entity);
        scheduleDeployCleanup(owner, single, delayTicks);
    }

    /** 정화 등 발전틀 정리 시 연출 모듈 제거. */
    public void clearOwnedDeployEntities(Player owner) {
        // Removes the whole tracked list first, then despawns every entity in it that is still
        // valid.
        if (owner == null) {
            return;
        }
        List<Entity> list = ownedDeployEntities.remove(owner.getUniqueId());
        if (list == null) {
            return;
        }
        for (Entity entity : list) {
            if (entity == null || !entity.isValid()) {
                continue;
            }
            entity.remove();
        }
    }

    // -------------------------------------------------------------------------
    // 다단 반응 — 흡착 끌기
    // -------------------------------------------------------------------------

    /** 타격 지점 쪽으로 적을 끌어당기는 연출용 밀어붙이기. */
    public static void gatherTowardCenter(Player caster, Location center, double radius, double pullStrength) {
        // Pushes enemies horizontally toward center by adding to their current velocity. A
        // strength of 0 or less does nothing.
        if (!isValidPlayer(caster) || center == null || center.getWorld() == null || pullStrength <= 0) {
            return;
        }
        for (LivingEntity target : livingInRadius(caster, center, radius)) {
            // The Y part is zeroed so the pull is flat: a target 3 blocks east with strength 0.3
            // gets -0.3 added to its X velocity.
            Vector toCenter = center.toVector().subtract(target.getLocation().toVector()).setY(0.0);
            // Targets within 0.2 blocks of the center are skipped, so a near-zero vector is never
            // normalised.
            if (toCenter.lengthSquared() < 0.04) {
                continue;
            }
            toCenter.normalize().multiply(pullStrength);
            target.setVelocity(target.getVelocity().add(toCenter));
        }
    }

    /** 플레이어별 작업 목록에 스케줄러 작업을 추가한다. */
    public void registerTask(Player player, int taskId) {
        // Ids of 0 or less are ignored, and an id already in the list is not added again.
        if (!isValidPlayer(player) || taskId <= 0) {
            return;
        }
        List<Integer> tasks = playerTasks.get(player.getUniqueId());
        if (tasks == null) {
            tasks = new ArrayList<>();
            playerTasks.put(player.getUniqueId(), tasks);
        }
        if (!tasks.contains(taskId)) {
            tasks.add(taskId);
        }
    }

    /**
     * Works for offline players too, since it needs only the UUID; an emptied list drops the
     * player's key.
     */
    private void unregisterTask(Player player, int taskId) {
        if (player == null || taskId <= 0) {
            return;
        }
        List<Integer> tasks = playerTasks.get(player.getUniqueId());
        if (tasks == null) {
            return;
        }
        tasks.remove(Integer.valueOf(taskId));
        if (tasks.isEmpty()) {
            playerTasks.remove(player.getUniqueId());
        }
    }

    /** 플레이어 기준 지연 실행 (스케줄 추적 포함). */
    public int runLater(Player player, Runnable action, long delayTicks) {
        // Returns -1 and schedules nothing if the player is offline or the action is null.
        if (!isValidPlayer(player) || action == null) {
            return -1;
        }
        Player owner = player;
        final int[] taskIdHolder = new int[1];
        taskIdHolder[0] = Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), new Runnable() {
            @Override
            public void run() {
                // The task unregisters its id first, then runs the action only if the owner is
                // still online. Delayed hits are dropped if the caster logs off before they fire.
                unregisterTask(owner, taskIdHolder[0]);
                if (isValidPlayer(owner)) {
                    action.run();
                }
            }
        }, delayTicks);
        // The id is registered right after scheduling, so cancelAllTasks can cancel the task
        // before it fires.
        registerTask(player, taskIdHolder[0]);
        return taskIdHolder[0];
    }
}
