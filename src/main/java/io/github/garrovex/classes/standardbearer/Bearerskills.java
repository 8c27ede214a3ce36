/*
 * Implements one player class's skills as Bukkit listeners. A player qualifies when ClassData.pc
 * holds 30 for their UUID, and the skill inputs also need shears, either in the main hand or
 * stored by CombatMode. Six base skills are bound to left-click, right-click and hand-swap inputs,
 * with or without sneaking, and two ultimates are bound to sneaking while changing the hotbar
 * slot. A cast can open a follow-up window: a flag in an *Open map, closed by a task whose id sits
 * in the matching *Task map, so that repeating the same input before it closes runs the next
 * stage. Proficiency 1 unlocks the first follow-up of a line and 2 the second, and skill levels
 * come from bsd, which is reloaded from its data file on plugin enable, on join and on clicks in
 * the skills menu.
 */
package io.github.garrovex.classes.standardbearer;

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
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.AbstractArrow;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

/**
 * One listener instance is built when the class loads and handed out by getInstance. Its field
 * initialisers already load bsd, so skill levels exist before the first reload handler runs.
 * Per-player state lives in the maps below, keyed by player UUID, except the demoralize debuff
 * pair, which is keyed by the debuffed entity. Hits call atks with primary and flat coefficients
 * from BearerSkillCoefficients, crowd control goes through Holding, and visuals go through
 * BearerBannerVisuals.
 */
public class Bearerskills extends Pak {

    /**
     * Maps a caster's UUID to the UUID of the armor stand planted by WarBanner. removeFlag runs
     * before each new plant, so a caster has at most one tracked stand, and both the pulse task
     * and removeFlag delete the entry when the stand goes.
     */
    private final ConcurrentHashMap<UUID, UUID> activeFlagStand = new ConcurrentHashMap<>();
    /**
     * Repeating pulse task id for the caster's planted flag. removeFlag cancels the task by this
     * id, and the pulse task removes the entry itself when it stops.
     */
    private final ConcurrentHashMap<UUID, Integer> flagPulseTaskId = new ConcurrentHashMap<>();
    /**
     * This and the next seven maps are per-skill cooldown stores handed to SkillBuilder.hm for the
     * matching skill; nothing in this class reads or writes them directly.
     */
    private final HashMap<String, Long> warBannerCd = new HashMap<>();
    private final HashMap<String, Long> demoralizeCd = new HashMap<>();
    private final HashMap<String, Long> signalCd = new HashMap<>();
    private final HashMap<String, Long> proclaimCd = new HashMap<>();
    private final HashMap<String, Long> ultCd = new HashMap<>();
    private final HashMap<String, Long> ult2Cd = new HashMap<>();
    private final HashMap<String, Long> warHornCd = new HashMap<>();
    private final HashMap<String, Long> bannerChargeCd = new HashMap<>();
    /**
     * Lower bound for the length of every follow-up window: 55 ticks, about 2.75 seconds at 20
     * ticks per second. chainTicks applies it, so WarBanner's 40-tick request becomes 55.
     */
    private static final long MIN_CHAIN_TICKS = 55L;
    /**
     * Highest WarHorn level applied to a player by refreshWarMorale while the morale timer runs; a
     * lower refresh keeps the stored value. The timer scheduled there removes the entry after 210
     * ticks.
     */
    private final HashMap<UUID, Integer> warMorale = new HashMap<>();
    /**
     * Morale timer ids. refreshWarMorale stores the same task id here and in warMoraleLevelT, so
     * cancelling through either map stops the one timer.
     */
    private static final HashMap<UUID, Integer> warMoraleT = new HashMap<>();
    /**
     * Morale level read by BearerDamageAmplification to scale outgoing damage. Like warMorale, it
     * keeps the maximum of the live refreshes.
     */
    private final HashMap<UUID, Integer> warMoraleLevel = new HashMap<>();
    private final HashMap<UUID, Integer> warMoraleLevelT = new HashMap<>();
    /**
     * SignalCall buff level per player, read by BearerDamageAmplification. applySignalBuff keeps
     * the higher of the current and new level, and its timer in signalBuffLevelT clears both
     * entries.
     */
    private final HashMap<UUID, Integer> signalBuffLevel = new HashMap<>();
    private final HashMap<UUID, Integer> signalBuffLevelT = new HashMap<>();
    /**
     * Demoralize slowness amplifier per debuffed entity, kept at the highest live value so a
     * weaker application does not lower a stronger one. The timer in demoralizeDebuffAmpT clears
     * it durationTicks + 5 after the latest application.
     */
    private final HashMap<UUID, Integer> demoralizeDebuffAmp = new HashMap<>();
    private final HashMap<UUID, Integer> demoralizeDebuffAmpT = new HashMap<>();
    /**
     * Wall-clock time in milliseconds until which a non-forced inspireNearby call for that caster
     * is skipped.
     */
    private final ConcurrentHashMap<UUID, Long> inspireCdUntil = new ConcurrentHashMap<>();
    /**
     * Follow-up windows come in pairs from here on. The Open map holds a flag while the window is
     * open, and the matching Task map holds the scheduled task that will close it. An open* method
     * sets both and a clear* method cancels the task and drops the flag, so a handler only needs
     * containsKey on the Open map.
     */
    private final ConcurrentHashMap<UUID, Boolean> flagFallOpen = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<UUID, Integer> flagFallTask = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<UUID, Boolean> dirgeCutOpen = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<UUID, Integer> dirgeCutTask = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<UUID, Boolean> recallPingOpen = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<UUID, Integer> recallPingTask = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<UUID, Boolean> edictMarkOpen = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<UUID, Integer> edictMarkTask = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<UUID, Boolean> highCommandOpen = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<UUID, Integer> highCommandTask = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<UUID, Boolean> lowCrushOpen = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<UUID, Integer> lowCrushTask = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<UUID, Boolean> surgeRecallOpen = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<UUID, Integer> surgeRecallTask = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<UUID, Boolean> lawPurgeOpen = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<UUID, Integer> lawPurgeTask = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<UUID, Boolean> battleDirgeOpen = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<UUID, Integer> battleDirgeTask = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<UUID, Boolean> ruinDirgeOpen = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<UUID, Integer> ruinDirgeTask = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<UUID, Boolean> standardSwapOpen = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<UUID, Integer> standardSwapTask = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<UUID, Boolean> fieldBreakthroughOpen = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<UUID, Integer> fieldBreakthroughTask = new ConcurrentHashMap<>();
    /**
     * Velocity charge state: the repeating step task, the timer that ends the charge, the active
     * flag, the set of entities already struck, and the starting location. completeVelocityCharge
     * removes the active flag first and uses that as its once-only guard.
     */
    private final ConcurrentHashMap<UUID, Integer> velocityChargeTask = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<UUID, Integer> velocityChargeEndTask = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<UUID, Boolean> velocityChargeActive = new ConcurrentHashMap<>();
    /**
     * The set stored here is the same object the step task adds to, so completeVelocityCharge sees
     * hits registered during the dash.
     */
    private final ConcurrentHashMap<UUID, HashSet<UUID>> velocityChargeHits = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<UUID, Location> velocityChargeStart = new ConcurrentHashMap<>();
    /**
     * Repeating task id of the FieldBreakthrough pull pulses, cancelled by clearFieldBreakthrough
     * or by a new pull burst.
     */
    private final ConcurrentHashMap<UUID, Integer> fieldPullTask = new ConcurrentHashMap<>();
    /**
     * Absolute path of the working directory; both data files are read from plugins/RPGskills
     * under it.
     */
    private final String path = new File("").getAbsolutePath();
    private HashMap<UUID, Integer> playerclass;
    /**
     * Skill levels per player, read through maps such as bsd.WarBanner and bsd.Heraldry with 0 as
     * the default. The reload handlers replace the whole object.
     */
    private BearerSkillsData bsd = new BearerSkillsData(
            BearerSkillsData.loadData(path + "/plugins/RPGskills/BearerSkillsData.data"));
    /**
     * Created during class initialisation, so every getInstance call returns this same listener.
     */
    private static final Bearerskills instance = new Bearerskills();

    public static Bearerskills getInstance() {
        return instance;
    }

    /**
     * On plugin enable, reloads the class table into playerclass and the skill levels into bsd
     * from their data files.
     */
    @Override
    @EventHandler
    public void er(PluginEnableEvent ev) {
        playerclass = new ClassData(ClassData.loadData(path + "/plugins/RPGskills/ClassData.data")).playerclass;
        bsd = new BearerSkillsData(BearerSkillsData.loadData(path + "/plugins/RPGskills/BearerSkillsData.data"));
    }

    /**
     * On join, reloads both data files and clears the follow-up windows, charge and buff state
     * keyed to the joining player, so state left from an earlier session is dropped.
     */
    @Override
    @EventHandler
    public void nepreventer(PlayerJoinEvent ev) {
        playerclass = new ClassData(ClassData.loadData(path + "/plugins/RPGskills/ClassData.data")).playerclass;
        bsd = new BearerSkillsData(BearerSkillsData.loadData(path + "/plugins/RPGskills/BearerSkillsData.data"));
        clearAllBearerChains(ev.getPlayer());
    }

    /**
     * Reloads bsd whenever a slot is clicked in a view whose title, with colour codes stripped,
     * equals Bearerskills ignoring case, so level changes made in that menu reach the skill
     * handlers.
     */
    @Override
    @EventHandler
    public void classinv(InventoryClickEvent e) {
        if (ChatColor.stripColor(e.getView().getTitle()).equalsIgnoreCase("Bearerskills")) {
            bsd = new BearerSkillsData(BearerSkillsData.loadData(path + "/plugins/RPGskills/BearerSkillsData.data"));
        }
    }

    /**
     * Class check used by the skill handlers. The value stored for the player's UUID in
     * ClassData.pc must be 30, and an absent entry reads as -1, so unknown players fail.
     */
    private boolean isBearer(Player p) {
        return ClassData.pc.getOrDefault(p.getUniqueId(), -1) == 30;
    }

    /**
     * Shears count as the weapon and nothing else does; null and air return false before the type
     * test.
     */
    public static boolean isBearerWeapon(ItemStack stack) {
        if (stack == null || stack.getType() == Material.AIR)
            return false;
        return stack.getType() == Material.SHEARS;
    }

    /**
     * Accepts shears held in the main hand or the weapon CombatMode has stored for the player, so
     * the skills also work when the shears are stored there rather than held.
     */
    private boolean canUseBearerWeapon(Player p) {
        if (isBearerWeapon(p.getInventory().getItemInMainHand()))
            return true;
        return isBearerWeapon(CombatMode.getInstance().getStoredCombatWeapon(p));
    }

    /**
     * Two players are allies only when both have a party and Party.getParty returns equal values
     * for them. A non-player entity is never an ally.
     */
    private boolean isPartyAlly(Player src, Entity other) {
        if (!(other instanceof Player op))
            return false;
        return Party.hasParty(src)
                && Party.hasParty(op)
                && Party.getParty(src).equals(Party.getParty(op));
    }

    /**
     * Target filter for the skills. It excludes the caster, non-living entities, anything tagged
     * fake or portal (flag stands, retainers and visual arrows from this class carry fake) and
     * party allies. Players who share no party and any other living mob count as enemies.
     */
    private boolean isEnemy(Player p, Entity e) {
        if (e == p)
            return false;
        if (!(e instanceof LivingEntity))
            return false;
        if (e.hasMetadata("fake") || e.hasMetadata("portal"))
            return false;
        if (e instanceof Player && isPartyAlly(p, e))
            return false;
        return true;
    }

    /**
     * Tags a spawned entity fake, so isEnemy and the road aura skip it, and adds a per-caster
     * rob<name> tag.
     */
    private void tagFlagEntity(Player p, Entity e) {
        e.setMetadata("fake", new FixedMetadataValue(RMain.getInstance(), true));
        e.setMetadata("rob" + p.getName(), new FixedMetadataValue(RMain.getInstance(), true));
    }

    /**
     * Cancels the flag's pulse task and removes the stand entity if its UUID still resolves;
     * either step is skipped when no id is stored.
     */
    private void removeFlag(Player p) {
        Integer tid = flagPulseTaskId.remove(p.getUniqueId());
        if (tid != null)
            Bukkit.getScheduler().cancelTask(tid);
        UUID sid = activeFlagStand.remove(p.getUniqueId());
        if (sid != null) {
            Entity ent = Bukkit.getEntity(sid);
            if (ent != null)
                ent.remove();
        }
    }

    /**
     * The id is removed before it is cancelled, so a second call finds nothing and does nothing.
     */
    private void cancelTask(ConcurrentHashMap<UUID, Integer> taskMap, UUID id) {
        Integer tid = taskMap.remove(id);
        if (tid != null)
            Bukkit.getScheduler().cancelTask(tid);
    }

    /**
     * Same as cancelTask, but for the plain HashMap buff timers.
     */
    private void cancelBuffTask(HashMap<UUID, Integer> taskMap, UUID id) {
        Integer tid = taskMap.remove(id);
        if (tid != null)
            Bukkit.getScheduler().cancelTask(tid);
    }

    /**
     * clearLine1 to clearLine5 each drop both follow-up windows of one skill line.
     */
    private void clearLine1(Player pl) {
        clearFlagFall(pl);
        clearHighCommand(pl);
    }

    private void clearLine2(Player pl) {
        clearDirgeCut(pl);
        clearLowCrush(pl);
    }

    private void clearLine3(Player pl) {
        clearRecallPing(pl);
        clearSurgeRecall(pl);
    }

    private void clearLine4(Player pl) {
        clearEdictMark(pl);
        clearLawPurge(pl);
    }

    private void clearLine5(Player pl) {
        clearBattleDirge(pl);
        clearRuinDirge(pl);
    }

    private void clearLine6(Player pl) {
        clearStandardSwap(pl);
        clearFieldBreakthrough(pl);
        if (isVelocityCharging(pl))
            completeVelocityCharge(pl, 6, false);
        else {
            cancelVelocityCharge(pl);
            UUID id = pl.getUniqueId();
            velocityChargeActive.remove(id);
            velocityChargeHits.remove(id);
            velocityChargeStart.remove(id);
        }
    }

    /**
     * Called after a skill hits at least one enemy. It uses the non-forced inspire, so several
     * hits within 400 ms heal only once.
     */
    private void onSkillHitConfirm(Player p) {
        inspireNearby(p, false);
    }

    /**
     * Heals the caster and, in a party, each same-party player in the same world within
     * inspireRadius, then plays the inspire effect at the caster. With force false a 400 ms
     * per-caster cooldown applies. With force true both the check and the cooldown update are
     * skipped, so a forced call does not delay the next normal one.
     */
    private void inspireNearby(Player p, boolean force) {
        if (p == null || !p.isOnline())
            return;
        long now = System.currentTimeMillis();
        if (!force) {
            Long until = inspireCdUntil.get(p.getUniqueId());
            if (until != null && until > now)
                return;
            // The cooldown is stamped before any healing: a call at 1000 ms blocks non-forced
            // calls until 1400 ms.
            inspireCdUntil.put(p.getUniqueId(), now + 400L);
        }
        // The heal amount scales with the caster's Heraldry level (0 when unset); the radius is a
        // fixed coefficient.
        int herLv = bsd.Heraldry.getOrDefault(p.getUniqueId(), 0);
        double heal = BearerSkillCoefficients.inspireHeal(herLv);
        double radius = BearerSkillCoefficients.inspireRadius();
        applyInspireHeal(p, heal);
        if (Party.hasParty(p)) {
            String party = Party.getParty(p);
            // Squared distances avoid a square root; a radius of 6 gives rSq 36.
            double rSq = radius * radius;
            for (Player ally : p.getWorld().getPlayers()) {
                if (ally.equals(p))
                    continue;
                if (!Party.hasParty(ally) || !Party.getParty(ally).equals(party))
                    continue;
                if (ally.getLocation().distanceSquared(p.getLocation()) > rSq)
                    continue;
                applyInspireHeal(ally, heal);
            }
        }
        BearerBannerVisuals.inspireFx(p.getLocation());
    }

    private void applyInspireHeal(Player target, double amount) {
        if (target == null || !target.isOnline() || amount <= 0)
            return;
        double max = target.getAttribute(Attribute.MAX_HEALTH).getValue();
        double next = Math.min(max, target.getHealth() + amount);
        target.setHealth(next);
        target.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 25, 0, false, false, true));
    }

    private void applyLaneHitEffect(Player p, LivingEntity le, int lineNumber) {
        if (le == null || le.isDead())
            return;
        switch (lineNumber) {
            case 2 -> {
                applyDemoralizeDebuff(le, 1, 32);
            }
            case 3 -> {
                Vector away = le.getLocation().toVector().subtract(p.getLocation().toVector()).setY(0);
                // Skips the shove when the target stands within 0.2 blocks horizontally (0.04 is
                // 0.2 squared), where normalising gives no usable direction. Otherwise the push is
                // 0.38 horizontally plus 0.12 upward, added to the target's current velocity.
                if (away.lengthSquared() <= 0.04)
                    return;
                away.normalize().multiply(0.38).setY(0.12);
                le.setVelocity(le.getVelocity().add(away));
            }
            case 4 -> {
                le.addPotionEffect(new PotionEffect(PotionEffectType.GLOWING, 45, 0, false, false, true));
            }
            default -> {
            }
        }
    }

    /**
     * Resolves each stored UUID back to an entity; entities that have despawned or are no longer
     * living are skipped.
     */
    private void applyLaneHitEffects(Player p, HashSet<UUID> hit, int lineNumber) {
        if (hit == null || hit.isEmpty())
            return;
        for (UUID id : hit) {
            Entity ent = Bukkit.getEntity(id);
            if (ent instanceof LivingEntity)
                applyLaneHitEffect(p, (LivingEntity) ent, lineNumber);
        }
    }

    private void playLaneImpactFx(Player p, Location center, int lineNumber) {
        if (center == null)
            return;
        switch (lineNumber) {
            case 1 -> BearerBannerVisuals.bannerZonePulse(center, lineNumber);
            case 2 -> BearerBannerVisuals.demoralizeCrushFx(center, lineNumber);
            case 3 -> BearerBannerVisuals.signalGustFx(center, p.getLocation().getDirection(), lineNumber);
            case 4 -> BearerBannerVisuals.proclaimSealFx(center, lineNumber);
            case 5 -> BearerBannerVisuals.hornWaveFx(center, 4.5, lineNumber);
            case 6 -> BearerBannerVisuals.chargeTrailFx(p, center, lineNumber);
            default -> {
            }
        }
    }

    /**
     * Restarts the buff timer on every call and keeps the higher level: current 8 and new 5 leaves
     * 8, while current 5 and new 8 stores 8. The cleanup runs durationTicks + 5 ticks later, just
     * after a potion effect of the same duration ends.
     */
    private void applySignalBuff(Player target, int sigLv, int durationTicks) {
        UUID id = target.getUniqueId();
        // Cancelling the old timer first stops it from deleting the level while the new buff is
        // still running.
        cancelBuffTask(signalBuffLevelT, id);
        int current = signalBuffLevel.getOrDefault(id, 0);
        if (current <= sigLv)
            signalBuffLevel.put(id, sigLv);
        int task = Bukkit.getScheduler()
                .scheduleSyncDelayedTask(RMain.getInstance(),
                        new Runnable() {
                            @Override
                            public void run() {
                                signalBuffLevel.remove(id);
                                signalBuffLevelT.remove(id);
                            }
                        }, durationTicks + 5L);
        signalBuffLevelT.put(id, task);
    }

    private void bearerApplyCoerce(Player p, LivingEntity le, int coerceTicks) {
        if (le == null || le.isDead())
            return;
        Holding.bearerCoerce(p, le, coerceTicks, BearerSkillCoefficients.coerceDamageTakenMultiplier());
        int weakTicks = Math.max(20, coerceTicks);
        le.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, weakTicks, 0, false, false, true));
        applyBearerMarkGlow(le);
    }

    private void applyBearerMarkGlow(LivingEntity le) {
        if (le == null || le.isDead())
            return;
        le.addPotionEffect(new PotionEffect(PotionEffectType.GLOWING, 70, 0, false, false, true));
    }

    /**
     * Keeps the strongest live amplifier: with amp 2 stored, a new call with amp 1 leaves 2, and
     * both effects use it (Slowness amplifier 2, Weakness amplifier 1). Weakness is one step below
     * Slowness and floored at 0, so amp 0 gives both effects at amplifier 0. A negative amp is
     * rejected.
     */
    private void applyDemoralizeDebuff(LivingEntity target, int amp, int durationTicks) {
        if (target == null || target.isDead() || amp < 0)
            return;
        UUID id = target.getUniqueId();
        cancelBuffTask(demoralizeDebuffAmpT, id);
        // A missing entry reads as -1, so any amp of 0 or more gets stored.
        int current = demoralizeDebuffAmp.getOrDefault(id, -1);
        if (current <= amp)
            demoralizeDebuffAmp.put(id, amp);
        int appliedAmp = demoralizeDebuffAmp.getOrDefault(id, amp);
        target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, durationTicks, appliedAmp, false, false,
                true));
        target.addPotionEffect(
                new PotionEffect(PotionEffectType.WEAKNESS, durationTicks, Math.max(0, appliedAmp - 1), false, false,
                        true));
        // This cleanup timer replaces the cancelled one; it fires durationTicks + 5 after this
        // call and clears both maps for the target.
        int task = Bukkit.getScheduler()
                .scheduleSyncDelayedTask(RMain.getInstance(),
                        new Runnable() {
                            @Override
                            public void run() {
                                demoralizeDebuffAmp.remove(id);
                                demoralizeDebuffAmpT.remove(id);
                            }
                        }, durationTicks + 5L);
        demoralizeDebuffAmpT.put(id, task);
    }

    private Material bearerLineBanner(int lineNumber) {
        return switch (lineNumber) {
            case 1 -> Material.RED_BANNER;
            case 2 -> Material.PURPLE_BANNER;
            case 3 -> Material.CYAN_BANNER;
            case 4 -> Material.MAGENTA_BANNER;
            case 5 -> Material.GREEN_BANNER;
            case 6 -> Material.BLUE_BANNER;
            case 7 -> Material.RED_BANNER;
            case 8 -> Material.PURPLE_BANNER;
            default -> Material.WHITE_BANNER;
        };
    }

    private Material bearerLineBlock(int lineNumber) {
        return BearerBannerVisuals.lineFloorBlock(lineNumber);
    }

    private Particle bearerLineParticle(int lineNumber) {
        return BearerBannerVisuals.lineParticle(lineNumber);
    }

    private void setBannerHelmet(ArmorStand as, int lineNumber) {
        BearerBannerVisuals.applyBannerHelmet(as, lineNumber);
    }

    /**
     * Snapshot of the players in the location's world, used as receivers for client-side block
     * changes. It is empty when the location or its world is null.
     */
    private List<Player> worldViewers(Location location) {
        List<Player> viewers = new ArrayList<>();
        if (location == null || location.getWorld() == null)
            return viewers;
        for (Player viewer : location.getWorld().getPlayers())
            viewers.add(viewer);
        return viewers;
    }

    /**
     * Sends one timed fake block to the given viewers at the block containing location; the lists
     * passed on hold a single position and material.
     */
    private void sendBlockChangeAllPlayers(Location location, Material material, int durationTicks,
            List<Player> viewers) {
        if (location == null || location.getWorld() == null || material == null)
            return;
        List<Location> blocks = new ArrayList<>();
        List<Material> mats = new ArrayList<>();
        blocks.add(location.getBlock().getLocation());
        mats.add(material);
        BearerBannerVisuals.sendTimedBlockChanges(blocks, mats, durationTicks, viewers);
    }

    /**
     * Block-aligned position one block below the point: (10.7, 64.3, -3.2) becomes (10, 63, -4),
     * because floor rounds -3.2 down to -4.
     */
    private Location bearerFloorBlock(Location pt) {
        Location floor = pt.clone();
        floor.setX(Math.floor(floor.getX()));
        floor.setY(Math.floor(floor.getY()) - 1.0);
        floor.setZ(Math.floor(floor.getZ()));
        return floor;
    }

    /**
     * Plays a pulse effect at the point and then shows a fake floor block under it. When that
     * floor block is air the fake block is skipped, so nothing is drawn in mid-air, but the pulse
     * still plays.
     */
    private void bearerLineVisualAt(Player caster, Location pt, int lineNumber, int blockDurationTicks) {
        if (pt == null || pt.getWorld() == null)
            return;
        BearerBannerVisuals.pulseFx(pt, lineNumber, 10);
        Location floor = bearerFloorBlock(pt);
        if (floor.getBlock().getType().isAir())
            return;
        sendBlockChangeAllPlayers(floor, bearerLineBlock(lineNumber), blockDurationTicks,
                worldViewers(floor));
    }

    /**
     * Burst effect plus a 20-tick fake floor block under the center; unlike bearerLineVisualAt, it
     * does not check for air.
     */
    private void bearerBurstVisualAt(Player caster, Location center, int lineNumber) {
        if (center == null || center.getWorld() == null)
            return;
        BearerBannerVisuals.burstFx(center, lineNumber);
        Location floor = bearerFloorBlock(center);
        sendBlockChangeAllPlayers(floor, bearerLineBlock(lineNumber), 20,
                worldViewers(floor));
    }

    /**
     * Spawns a flag stand with the default banner, tags it fake and rob<name>, and shows the
     * line's block at the block containing loc for 120 ticks to the players in that world.
     */
    private ArmorStand spawnBearerFlagStand(Player p, Location loc, int lineNumber) {
        ArmorStand as = BearerBannerVisuals.spawnFlagStand(p, loc, lineNumber, null);
        tagFlagEntity(p, as);
        sendBlockChangeAllPlayers(loc, bearerLineBlock(lineNumber), 120,
                worldViewers(loc));
        return as;
    }

    /**
     * Overload for a supplied banner item; it tags the stand but sends no fake block.
     */
    private ArmorStand spawnBearerFlagStand(Player p, Location loc, int lineNumber, ItemStack banner) {
        ArmorStand as = BearerBannerVisuals.spawnFlagStand(p, loc, lineNumber, banner);
        tagFlagEntity(p, as);
        return as;
    }

    /**
     * Each clear* method cancels the window's closing task and removes its open flag; calling one
     * on a closed window does nothing.
     */
    private void clearFlagFall(Player pl) {
        UUID id = pl.getUniqueId();
        cancelTask(flagFallTask, id);
        flagFallOpen.remove(id);
    }

    private void clearDirgeCut(Player pl) {
        UUID id = pl.getUniqueId();
        cancelTask(dirgeCutTask, id);
        dirgeCutOpen.remove(id);
    }

    private void clearRecallPing(Player pl) {
        UUID id = pl.getUniqueId();
        cancelTask(recallPingTask, id);
        recallPingOpen.remove(id);
    }

    private void clearEdictMark(Player pl) {
        UUID id = pl.getUniqueId();
        cancelTask(edictMarkTask, id);
        edictMarkOpen.remove(id);
    }

    private void clearHighCommand(Player pl) {
        UUID id = pl.getUniqueId();
        cancelTask(highCommandTask, id);
        highCommandOpen.remove(id);
    }

    private void clearLowCrush(Player pl) {
        UUID id = pl.getUniqueId();
        cancelTask(lowCrushTask, id);
        lowCrushOpen.remove(id);
    }

    private void clearSurgeRecall(Player pl) {
        UUID id = pl.getUniqueId();
        cancelTask(surgeRecallTask, id);
        surgeRecallOpen.remove(id);
    }

    private void clearLawPurge(Player pl) {
        UUID id = pl.getUniqueId();
        cancelTask(lawPurgeTask, id);
        lawPurgeOpen.remove(id);
    }

    private void clearBattleDirge(Player pl) {
        UUID id = pl.getUniqueId();
        cancelTask(battleDirgeTask, id);
        battleDirgeOpen.remove(id);
    }

    private void clearRuinDirge(Player pl) {
        UUID id = pl.getUniqueId();
        cancelTask(ruinDirgeTask, id);
        ruinDirgeOpen.remove(id);
    }

    private void clearStandardSwap(Player pl) {
        UUID id = pl.getUniqueId();
        cancelTask(standardSwapTask, id);
        standardSwapOpen.remove(id);
    }

    /**
     * Also cancels a running pull-burst task, so ending the window stops its remaining pulses.
     */
    private void clearFieldBreakthrough(Player pl) {
        UUID id = pl.getUniqueId();
        cancelTask(fieldBreakthroughTask, id);
        fieldBreakthroughOpen.remove(id);
        Integer pull = fieldPullTask.remove(id);
        if (pull != null)
            Bukkit.getScheduler().cancelTask(pull);
    }

    /**
     * Cancels both charge timers without touching the active flag, the hit set or the start
     * location.
     */
    private void cancelVelocityCharge(Player pl) {
        UUID id = pl.getUniqueId();
        Integer tid = velocityChargeTask.remove(id);
        if (tid != null)
            Bukkit.getScheduler().cancelTask(tid);
        Integer end = velocityChargeEndTask.remove(id);
        if (end != null)
            Bukkit.getScheduler().cancelTask(end);
    }

    private boolean isVelocityCharging(Player pl) {
        return pl != null && velocityChargeActive.containsKey(pl.getUniqueId());
    }

    /**
     * Finishes a charge once. Removing the active flag is the guard: the hit path, the 18-tick end
     * timer, a left-click finish and clearLine6 can all call this, and only the call that removes
     * the flag runs the rest. It stops both tasks, damps the velocity, applies lane effects and
     * the inspire for any hits, draws the gateway effect from the start point and, when openFb is
     * true, can open FieldBreakthrough.
     */
    private void completeVelocityCharge(Player p, int lineNumber, boolean openFb) {
        if (p == null)
            return;
        UUID id = p.getUniqueId();
        if (velocityChargeActive.remove(id) == null)
            return;
        cancelVelocityCharge(p);
        HashSet<UUID> hit = velocityChargeHits.remove(id);
        Location start = velocityChargeStart.remove(id);
        Vector v = p.getVelocity();
        // Horizontal speed drops to zero and upward speed is capped at 0.12: a charge ending at
        // y-velocity 0.5 leaves 0.12, while a falling player keeps the negative value.
        p.setVelocity(new Vector(0, Math.min(0.12, v.getY()), 0));
        if (hit != null && !hit.isEmpty()) {
            applyLaneHitEffects(p, hit, lineNumber);
            onSkillHitConfirm(p);
        }
        if (start != null && start.getWorld() != null) {
            BearerBannerVisuals.chargeGatewayFx(p, start, p.getLocation(), lineNumber, false);
        }
        // The window opens only at proficiency 2 or more and only if the caster is still online
        // and of this class; the base 55-tick length is passed directly.
        if (openFb && Proficiency.getpro(p) >= 2 && p.isOnline() && isBearer(p)) {
            openFieldBreakthroughWindow(p, MIN_CHAIN_TICKS);
        }
    }

    /**
     * Public reset for one player. It clears every follow-up window, the velocity charge and the
     * FieldBreakthrough pull, the morale, signal and inspire state, and any demoralize entry keyed
     * to this player's own UUID. The planted WarBanner flag is left alone.
     */
    public void clearAllBearerChains(Player pl) {
        clearLine1(pl);
        clearLine2(pl);
        clearLine3(pl);
        clearLine4(pl);
        clearLine5(pl);
        clearLine6(pl);
        UUID id = pl.getUniqueId();
        if (warMoraleT.containsKey(id)) {
            Bukkit.getScheduler().cancelTask(warMoraleT.get(id));
            warMoraleT.remove(id);
        }
        warMorale.remove(id);
        cancelBuffTask(warMoraleLevelT, id);
        warMoraleLevel.remove(id);
        cancelBuffTask(signalBuffLevelT, id);
        signalBuffLevel.remove(id);
        inspireCdUntil.remove(id);
        cancelBuffTask(demoralizeDebuffAmpT, id);
        demoralizeDebuffAmp.remove(id);
    }

    /**
     * Grants morale to one player at the given WarHorn level. The stored levels keep the maximum,
     * but the effects use the new level at amplifier 1 + floor(level × 0.1), so level 25 gives
     * amplifier 3 (Strength IV and Haste IV) for 200 ticks. One 210-tick timer clears the stored
     * levels shortly after the effects end.
     */
    private void refreshWarMorale(Player target, int sigLv) {
        UUID id = target.getUniqueId();
        // The old timer is cancelled first so it cannot clear the level set below.
        if (warMoraleT.containsKey(id))
            Bukkit.getScheduler().cancelTask(warMoraleT.get(id));
        if (warMorale.containsKey(id)) {
            if (warMorale.get(id) <= sigLv)
                warMorale.put(id, sigLv);
        } else
            warMorale.put(id, sigLv);
        cancelBuffTask(warMoraleLevelT, id);
        int currentMorale = warMoraleLevel.getOrDefault(id, 0);
        if (currentMorale <= sigLv)
            warMoraleLevel.put(id, sigLv);
        int amp = 1 + (int) Math.floor(sigLv * 0.1);
        target.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, 200, amp, false, false, true));
        target.addPotionEffect(new PotionEffect(PotionEffectType.HASTE, 200, amp, false, false, true));
        int task = Bukkit.getScheduler()
                .scheduleSyncDelayedTask(RMain.getInstance(),
                        new Runnable() {
                            @Override
                            public void run() {
                                warMorale.remove(id);
                                warMoraleLevel.remove(id);
                                warMoraleLevelT.remove(id);
                            }
                        }, 210L);
        // The same task id goes into both timer maps.
        warMoraleT.put(id, task);
        warMoraleLevelT.put(id, task);
    }

    /**
     * Raises a requested window length to at least MIN_CHAIN_TICKS: 40 becomes 55, while 80 stays
     * 80.
     */
    private long chainTicks(long ticks) {
        return Math.max(MIN_CHAIN_TICKS, ticks);
    }

    /**
     * Opens the WarBanner follow-up. It closes DirgeCut, RecallPing and EdictMark and any earlier
     * HighCommand window, so an older follow-up from those lines cannot be used once this one
     * opens.
     */
    private void openFlagFallWindow(Player p, long ticks) {
        clearDirgeCut(p);
        clearRecallPing(p);
        clearEdictMark(p);
        clearHighCommand(p);
        UUID id = p.getUniqueId();
        flagFallOpen.put(id, true);
        // Cancelling the previous closing task before scheduling a new one keeps an earlier timer
        // from closing the reopened window early. The other open* methods repeat this step.
        cancelTask(flagFallTask, id);
        long openTicks = chainTicks(ticks);
        int tid = Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), () -> {
            flagFallOpen.remove(id);
            flagFallTask.remove(id);
        }, openTicks);
        flagFallTask.put(id, tid);
    }

    /**
     * Opens DirgeCut; it closes FlagFall, RecallPing and EdictMark and this line's LowCrush
     * window.
     */
    private void openDirgeCutWindow(Player p, long ticks) {
        clearFlagFall(p);
        clearRecallPing(p);
        clearEdictMark(p);
        clearLowCrush(p);
        UUID id = p.getUniqueId();
        dirgeCutOpen.put(id, true);
        cancelTask(dirgeCutTask, id);
        long openTicks = chainTicks(ticks);
        int tid = Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), () -> {
            dirgeCutOpen.remove(id);
            dirgeCutTask.remove(id);
        }, openTicks);
        dirgeCutTask.put(id, tid);
    }

    /**
     * Opens RecallPing; it closes FlagFall, DirgeCut and EdictMark and this line's SurgeRecall
     * window.
     */
    private void openRecallPingWindow(Player p, long ticks) {
        clearFlagFall(p);
        clearDirgeCut(p);
        clearEdictMark(p);
        clearSurgeRecall(p);
        UUID id = p.getUniqueId();
        recallPingOpen.put(id, true);
        cancelTask(recallPingTask, id);
        long openTicks = chainTicks(ticks);
        int tid = Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), () -> {
            recallPingOpen.remove(id);
            recallPingTask.remove(id);
        }, openTicks);
        recallPingTask.put(id, tid);
    }

    /**
     * Opens EdictMark; it closes FlagFall, DirgeCut and RecallPing and this line's LawPurge
     * window.
     */
    private void openEdictMarkWindow(Player p, long ticks) {
        clearFlagFall(p);
        clearDirgeCut(p);
        clearRecallPing(p);
        clearLawPurge(p);
        UUID id = p.getUniqueId();
        edictMarkOpen.put(id, true);
        cancelTask(edictMarkTask, id);
        long openTicks = chainTicks(ticks);
        int tid = Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), () -> {
            edictMarkOpen.remove(id);
            edictMarkTask.remove(id);
        }, openTicks);
        edictMarkTask.put(id, tid);
    }

    /**
     * Opens HighCommand after clearing DirgeCut, RecallPing, EdictMark and any earlier HighCommand
     * window. FlagFall is not cleared here, but the FlagFall branch closes it before calling this.
     */
    private void openHighCommandWindow(Player p, long ticks) {
        clearDirgeCut(p);
        clearRecallPing(p);
        clearEdictMark(p);
        clearHighCommand(p);
        UUID id = p.getUniqueId();
        highCommandOpen.put(id, true);
        cancelTask(highCommandTask, id);
        long openTicks = chainTicks(ticks);
        int tid = Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), () -> {
            highCommandOpen.remove(id);
            highCommandTask.remove(id);
        }, openTicks);
        highCommandTask.put(id, tid);
    }

    /**
     * Opens LowCrush after clearing FlagFall, RecallPing, EdictMark and any earlier LowCrush
     * window.
     */
    private void openLowCrushWindow(Player p, long ticks) {
        clearFlagFall(p);
        clearRecallPing(p);
        clearEdictMark(p);
        clearLowCrush(p);
        UUID id = p.getUniqueId();
        lowCrushOpen.put(id, true);
        cancelTask(lowCrushTask, id);
        long openTicks = chainTicks(ticks);
        int tid = Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), () -> {
            lowCrushOpen.remove(id);
            lowCrushTask.remove(id);
        }, openTicks);
        lowCrushTask.put(id, tid);
    }

    /**
     * Opens SurgeRecall after clearing FlagFall, DirgeCut, EdictMark and any earlier SurgeRecall
     * window.
     */
    private void openSurgeRecallWindow(Player p, long ticks) {
        clearFlagFall(p);
        clearDirgeCut(p);
        clearEdictMark(p);
        clearSurgeRecall(p);
        UUID id = p.getUniqueId();
        surgeRecallOpen.put(id, true);
        cancelTask(surgeRecallTask, id);
        long openTicks = chainTicks(ticks);
        int tid = Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), () -> {
            surgeRecallOpen.remove(id);
            surgeRecallTask.remove(id);
        }, openTicks);
        surgeRecallTask.put(id, tid);
    }

    /**
     * Opens LawPurge after clearing FlagFall, DirgeCut, RecallPing and any earlier LawPurge
     * window.
     */
    private void openLawPurgeWindow(Player p, long ticks) {
        clearFlagFall(p);
        clearDirgeCut(p);
        clearRecallPing(p);
        clearLawPurge(p);
        UUID id = p.getUniqueId();
        lawPurgeOpen.put(id, true);
        cancelTask(lawPurgeTask, id);
        long openTicks = chainTicks(ticks);
        int tid = Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), () -> {
            lawPurgeOpen.remove(id);
            lawPurgeTask.remove(id);
        }, openTicks);
        lawPurgeTask.put(id, tid);
    }

    private void openBattleDirgeWindow(Player p, long ticks) {
        clearFlagFall(p);
        clearDirgeCut(p);
        clearRecallPing(p);
        clearEdictMark(p);
        clearRuinDirge(p);
        UUID id = p.getUniqueId();
        battleDirgeOpen.put(id, true);
        cancelTask(battleDirgeTask, id);
        long openTicks = chainTicks(ticks);
        int tid = Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), () -> {
            battleDirgeOpen.remove(id);
            battleDirgeTask.remove(id);
        }, openTicks);
        battleDirgeTask.put(id, tid);
    }

    private void openRuinDirgeWindow(Player p, long ticks) {
        clearFlagFall(p);
        clearDirgeCut(p);
        clearRecallPing(p);
        clearEdictMark(p);
        clearRuinDirge(p);
        UUID id = p.getUniqueId();
        ruinDirgeOpen.put(id, true);
        cancelTask(ruinDirgeTask, id);
        long openTicks = chainTicks(ticks);
        int tid = Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), () -> {
            ruinDirgeOpen.remove(id);
            ruinDirgeTask.remove(id);
        }, openTicks);
        ruinDirgeTask.put(id, tid);
    }

    private void openStandardSwapWindow(Player p, long ticks) {
        clearFlagFall(p);
        clearDirgeCut(p);
        clearRecallPing(p);
        clearEdictMark(p);
        clearBattleDirge(p);
        clearRuinDirge(p);
        UUID id = p.getUniqueId();
        standardSwapOpen.put(id, true);
        cancelTask(standardSwapTask, id);
        long openTicks = chainTicks(ticks);
        int tid = Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), () -> {
            standardSwapOpen.remove(id);
            standardSwapTask.remove(id);
        }, openTicks);
        standardSwapTask.put(id, tid);
    }

    /**
     * Opens FieldBreakthrough after clearing the same windows as StandardSwap; the StandardSwap
     * window itself is not touched here.
     */
    private void openFieldBreakthroughWindow(Player p, long ticks) {
        clearFlagFall(p);
        clearDirgeCut(p);
        clearRecallPing(p);
        clearEdictMark(p);
        clearBattleDirge(p);
        clearRuinDirge(p);
        UUID id = p.getUniqueId();
        fieldBreakthroughOpen.put(id, true);
        cancelTask(fieldBreakthroughTask, id);
        long openTicks = chainTicks(ticks);
        int tid = Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), () -> {
            fieldBreakthroughOpen.remove(id);
            fieldBreakthroughTask.remove(id);
        }, openTicks);
        fieldBreakthroughTask.put(id, tid);
    }

    private LivingEntity findForwardEnemy(Player p, double maxDist) {
        Vector dir = p.getEyeLocation().getDirection().normalize();
        Location eye = p.getEyeLocation();
        LivingEntity best = null;
        double bestScore = -1;
        for (Entity e : p.getNearbyEntities(maxDist, maxDist * 0.6, maxDist)) {
            if (!(e instanceof LivingEntity) || !isEnemy(p, e))
                continue;
            LivingEntity le = (LivingEntity) e;
            double dist = eye.distance(le.getEyeLocation());
            if (dist > maxDist || dist < 0.8)
                continue;
            Vector to = le.getEyeLocation().toVector().subtract(eye.toVector());
            if (to.lengthSquared() < 0.01)
                continue;
            double dot = dir.dot(to.normalize());
            if (dot < 0.72)
                continue;
            double score = dot * 2.0 - dist / maxDist;
            if (score > bestScore) {
                bestScore = score;
                best = le;
            }
        }
        return best;
    }

    private void bearerDashForward(Player p, double blocks) {
        Vector dir = p.getLocation().getDirection().setY(0).normalize();
        if (dir.lengthSquared() < 0.01)
            dir = new Vector(0, 0, 1);
        Location dest = p.getLocation().clone();
        for (double t = 0.55; t <= blocks; t += 0.55) {
            Location step = p.getLocation().clone().add(dir.clone().multiply(t));
            step.setY(p.getLocation().getY());
            if (!step.getBlock().isPassable() || !step.clone().add(0, 1, 0).getBlock().isPassable())
                break;
            dest = step;
        }
        dest.setDirection(p.getLocation().getDirection());
        p.teleport(dest);
    }

    private void mobilityBurstAt(Player p, Location c, double a, double b, double radius, int coerceTicks, int lineNumber) {
        HashSet<UUID> hit = new HashSet<>();
        for (Entity e : c.getWorld().getNearbyEntities(c, radius, 2.2, radius)) {
            if (!(e instanceof LivingEntity) || !isEnemy(p, e))
                continue;
            LivingEntity le = (LivingEntity) e;
            if (hit.add(le.getUniqueId())) {
                atks(a, b, p, le, 5);
                bearerApplyCoerce(p, le, coerceTicks);
            }
        }
        if (!hit.isEmpty()) {
            applyLaneHitEffects(p, hit, lineNumber);
            onSkillHitConfirm(p);
        }
        bearerBurstVisualAt(p, c.clone().add(0, 0.2, 0), lineNumber);
        playLaneImpactFx(p, c, lineNumber);
    }

    /**
     * Hits enemies in front of the caster. The search box around the chest has half-size radius
     * horizontally and 0.7 × radius vertically, and it is narrowed to enemies whose horizontal
     * direction is within about 78 degrees of the flattened look (dot at least 0.20). Each enemy
     * is struck and coerced once, then the arc visuals are drawn.
     */
    private void bearerWindSupportArc(Player p, double radius, double a, double b, int coerceTicks, int lineNumber) {
        Vector look = p.getEyeLocation().getDirection().clone().setY(0);
        if (look.lengthSquared() < 0.01)
            look = new Vector(0, 0, 1);
        else
            look.normalize();
        Location center = p.getLocation().clone().add(0, 1.0, 0);
        HashSet<UUID> hit = new HashSet<>();
        for (Entity e : center.getWorld().getNearbyEntities(center, radius, radius * 0.7, radius)) {
            if (!(e instanceof LivingEntity) || !isEnemy(p, e))
                continue;
            LivingEntity le = (LivingEntity) e;
            Vector to = le.getLocation().toVector().subtract(center.toVector()).setY(0);
            // Targets within 0.2 blocks horizontally have no usable direction and are skipped.
            if (to.lengthSquared() < 0.04)
                continue;
            to.normalize();
            if (look.dot(to) < 0.20)
                continue;
            if (!hit.add(le.getUniqueId()))
                continue;
            atks(a, b, p, le, 5);
            bearerApplyCoerce(p, le, coerceTicks);
        }
        if (!hit.isEmpty()) {
            applyLaneHitEffects(p, hit, lineNumber);
            onSkillHitConfirm(p);
        }
        // Twelve visual points spread evenly from -70 to +70 degrees, 140/11 (about 12.7) degrees
        // apart, at three quarters of the radius.
        for (int i = 0; i < 12; i++) {
            double ang = Math.toRadians(-70 + i * (140.0 / 11.0));
            // The side vector is look crossed with up; the fallback keeps a unit side vector if
            // that product is near zero.
            Vector right = look.clone().crossProduct(new Vector(0, 1, 0));
            if (right.lengthSquared() > 0.01)
                right.normalize();
            else
                right = new Vector(1, 0, 0);
            Vector dir = look.clone().multiply(Math.cos(ang)).add(right.multiply(Math.sin(ang)));
            Location pt = center.clone().add(dir.multiply(radius * 0.75));
            bearerLineVisualAt(p, pt, lineNumber, 10);
        }
        playLaneImpactFx(p, center, lineNumber);
        p.getWorld().spawnParticle(Particle.SWEEP_ATTACK, center.clone().add(look.clone().multiply(1.4)), 4, 0.8, 0.15, 0.8, 0.01);
    }

    private void bearerWindSupportPulse(Player p, double radius, double a, double b, int coerceTicks, int lineNumber) {
        bearerWindSupportPulse(p, radius, 2.4, a, b, coerceTicks, lineNumber);
    }

    /**
     * Round pulse centered 0.8 above the caster's feet, with horizontal half-size radius and
     * vertical half-size yHalf (2.4 in the shorter overload). Each enemy is hit once, then three
     * rings of 16 points are drawn at one, two and three thirds of the radius, for example 1.6,
     * 3.2 and 4.8 for radius 4.8.
     */
    private void bearerWindSupportPulse(Player p, double radius, double yHalf, double a, double b, int coerceTicks, int lineNumber) {
        Location c = p.getLocation().clone().add(0, 0.8, 0);
        HashSet<UUID> hit = new HashSet<>();
        for (Entity e : c.getWorld().getNearbyEntities(c, radius, yHalf, radius)) {
            if (!(e instanceof LivingEntity) || !isEnemy(p, e))
                continue;
            LivingEntity le = (LivingEntity) e;
            if (hit.add(le.getUniqueId())) {
                atks(a, b, p, le, 5);
                bearerApplyCoerce(p, le, coerceTicks);
            }
        }
        if (!hit.isEmpty()) {
            applyLaneHitEffects(p, hit, lineNumber);
            onSkillHitConfirm(p);
        }
        bearerBurstVisualAt(p, c, lineNumber);
        playLaneImpactFx(p, c, lineNumber);
        for (int ring = 1; ring <= 3; ring++) {
            double r = radius * (ring / 3.0);
            for (int i = 0; i < 16; i++) {
                double ang = Math.toRadians(i * 22.5);
                Location pt = c.clone().add(Math.cos(ang) * r, 0.1, Math.sin(ang) * r);
                BearerBannerVisuals.pulseFx(pt, lineNumber, 4);
            }
        }
    }

    private void bearerDashTrail(Player p, double blocks, double a, double b, int coerceTicks, int lineNumber) {
        Vector dir = p.getLocation().getDirection().setY(0);
        if (dir.lengthSquared() < 0.01)
            dir = new Vector(0, 0, 1);
        else
            dir.normalize();
        Location start = p.getLocation().clone();
        HashSet<UUID> hit = new HashSet<>();
        Location dest = start.clone();
        for (double t = 0.5; t <= blocks; t += 0.5) {
            Location step = start.clone().add(dir.clone().multiply(t));
            step.setY(start.getY());
            if (!step.getBlock().isPassable() || !step.clone().add(0, 1, 0).getBlock().isPassable())
                break;
            dest = step;
            if (lineNumber == 6)
                BearerBannerVisuals.chargeTrailFx(p, step, lineNumber);
            else
                bearerLineVisualAt(p, step.clone().add(0, 0.6, 0), lineNumber, 8);
            for (Entity e : step.getWorld().getNearbyEntities(step, 1.0, 1.3, 1.0)) {
                if (!(e instanceof LivingEntity) || !isEnemy(p, e))
                    continue;
                LivingEntity le = (LivingEntity) e;
                if (hit.add(le.getUniqueId())) {
                    atks(a, b, p, le, 5);
                    bearerApplyCoerce(p, le, coerceTicks);
                }
            }
        }
        dest.setDirection(p.getLocation().getDirection());
        p.teleport(dest);
        if (!hit.isEmpty()) {
            applyLaneHitEffects(p, hit, lineNumber);
            onSkillHitConfirm(p);
        }
        BearerBannerVisuals.chargeGatewayFx(p, start, dest, lineNumber, false);
        BearerBannerVisuals.burstFx(start.clone().add(0, 1, 0), lineNumber);
        BearerBannerVisuals.burstFx(dest.clone().add(0, 1, 0), lineNumber);
    }

    private void bearerWindSupportLine(Player p, double length, double a, double b, int coerceTicks, int lineNumber) {
        bearerWindSupportLine(p, length, a, b, coerceTicks, lineNumber, 0.78);
    }

    /**
     * Straight line along the full eye direction, pitch included. Sample points start 0.45 from
     * the eye and advance by 0.42; each draws the line visual and hits enemies within a cube of
     * half-size hr. For length 7.5 that is 17 samples, the last at 7.17, and the shared hit set
     * keeps overlapping samples from striking an enemy twice.
     */
    private void bearerWindSupportLine(Player p, double length, double a, double b, int coerceTicks, int lineNumber, double hitRadius) {
        Vector dir = p.getEyeLocation().getDirection().normalize();
        Location eye = p.getEyeLocation();
        HashSet<UUID> hit = new HashSet<>();
        // The hit radius is floored at 0.5; Demoralize passes 1.35.
        double hr = Math.max(0.5, hitRadius);
        for (double t = 0.45; t <= length; t += 0.42) {
            Location pt = eye.clone().add(dir.clone().multiply(t));
            bearerLineVisualAt(p, pt, lineNumber, 14);
            for (Entity e : p.getWorld().getNearbyEntities(pt, hr, hr, hr)) {
                if (!(e instanceof LivingEntity) || !isEnemy(p, e))
                    continue;
                LivingEntity le = (LivingEntity) e;
                if (hit.add(le.getUniqueId())) {
                    atks(a, b, p, le, 5);
                    bearerApplyCoerce(p, le, coerceTicks);
                }
            }
        }
        if (!hit.isEmpty()) {
            applyLaneHitEffects(p, hit, lineNumber);
            onSkillHitConfirm(p);
        }
        playLaneImpactFx(p, p.getLocation().clone().add(0, 1, 0), lineNumber);
    }

    /**
     * HighCommand. Every enemy in a 7.5 by 4.0 by 7.5 half-size box around the chest takes a full
     * hit and a 55-tick coerce. Enemies within about 63 degrees of the flattened look (dot at
     * least 0.45) and within 8.5 blocks (72.25 is 8.5 squared) also take an extra hit at 45% of
     * the coefficients.
     */
    private void highCommandAttack(Player p, double a, double b) {
        Location center = p.getLocation().clone().add(0, 0.8, 0);
        Vector dir = p.getEyeLocation().getDirection().clone().setY(0);
        if (dir.lengthSquared() < 0.01)
            dir = new Vector(0, 0, 1);
        else
            dir.normalize();
        HashSet<UUID> hit = new HashSet<>();
        for (Entity e : center.getWorld().getNearbyEntities(center, 7.5, 4.0, 7.5)) {
            if (!(e instanceof LivingEntity) || !isEnemy(p, e))
                continue;
            LivingEntity le = (LivingEntity) e;
            atks(a, b, p, le, 5);
            Vector to = le.getLocation().toVector().subtract(center.toVector()).setY(0);
            if (to.lengthSquared() > 0.04 && dir.dot(to.normalize()) >= 0.45
                    && le.getLocation().distanceSquared(center) <= 72.25)
                atks(a * 0.45, b * 0.45, p, le, 5);
            bearerApplyCoerce(p, le, 55);
            hit.add(le.getUniqueId());
        }
        if (!hit.isEmpty()) {
            applyLaneHitEffects(p, hit, 1);
            onSkillHitConfirm(p);
        }
        BearerBannerVisuals.highCommandFx(center, dir, 1);
        BearerBannerVisuals.rangeRing(center, Color.fromRGB(220, 40, 40), 7.2, 42, 1.55F);
    }

    /**
     * Gives Fire Resistance, with particles, to the caster and to same-party players within 16
     * blocks (256 is 16 squared) in the same world.
     */
    private void applyAllyFireResist(Player caster, int durationTicks) {
        PotionEffect fr = new PotionEffect(PotionEffectType.FIRE_RESISTANCE, durationTicks, 0, false, true, true);
        caster.addPotionEffect(fr);
        if (!Party.hasParty(caster))
            return;
        String party = Party.getParty(caster);
        for (Player o : caster.getWorld().getPlayers()) {
            if (o.equals(caster))
                continue;
            if (!Party.hasParty(o) || !Party.getParty(o).equals(party))
                continue;
            if (o.getLocation().distanceSquared(caster.getLocation()) > 256.0)
                continue;
            o.addPotionEffect(fr);
        }
    }

    /**
     * Places two retainers 2.2 blocks to either side of the caster and 0.6 blocks ahead along the
     * flattened look. Each swing deals 35% of the DirgeCut coefficients.
     */
    private void spawnDirgeRetainers(Player p, double a, double b) {
        Vector look = p.getLocation().getDirection().clone().setY(0);
        if (look.lengthSquared() < 0.01)
            look = new Vector(0, 0, 1);
        else
            look.normalize();
        Vector right = look.clone().crossProduct(new Vector(0, 1, 0));
        if (right.lengthSquared() < 0.01)
            right = new Vector(1, 0, 0);
        else
            right.normalize();
        Location left = p.getLocation().clone().add(right.clone().multiply(-2.2)).add(look.clone().multiply(0.6));
        Location rightLoc = p.getLocation().clone().add(right.clone().multiply(2.2)).add(look.clone().multiply(0.6));
        spawnRetainer(p, left, a * 0.35, b * 0.35);
        spawnRetainer(p, rightLoc, a * 0.35, b * 0.35);
    }

    /**
     * Spawns a frozen, invulnerable, non-colliding villager that swings four times, at 3, 7, 11
     * and 15 ticks, hitting enemies within a 2.4 by 2.0 box around its chest; only the first swing
     * also coerces, for 28 ticks. The villager is removed at 28 ticks. If both retainers land
     * every swing on one enemy, that enemy takes 8 hits at 0.35, or 2.8 times the base
     * coefficients.
     */
    private void spawnRetainer(Player p, Location loc, double a, double b) {
        Villager v = (Villager) loc.getWorld().spawnEntity(loc, EntityType.VILLAGER);
        v.setAI(false);
        v.setGravity(true);
        v.setInvulnerable(true);
        v.setCollidable(false);
        v.setSilent(true);
        v.setRemoveWhenFarAway(true);
        v.setProfession(Villager.Profession.WEAPONSMITH);
        // The fake tag keeps isEnemy from treating the retainer as a target for the caster's own
        // skills.
        v.setMetadata("fake", new FixedMetadataValue(RMain.getInstance(), true));
        v.setMetadata("rob" + p.getName(), new FixedMetadataValue(RMain.getInstance(), true));
        Location face = loc.clone();
        face.setDirection(p.getLocation().getDirection().clone().setY(0));
        v.teleport(face);
        final Villager retainer = v;
        for (int i = 0; i < 4; i++) {
            final int hitIndex = i;
            Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), new Runnable() {
                @Override
                public void run() {
                    // Skips the swing if the villager is already gone.
                    if (!retainer.isValid())
                        return;
                    retainer.swingMainHand();
                    Location c = retainer.getLocation().clone().add(0, 1, 0);
                    c.getWorld().spawnParticle(Particle.SWEEP_ATTACK, c, 2, 0.4, 0.2, 0.4, 0.01);
                    for (Entity e : c.getWorld().getNearbyEntities(c, 2.4, 2.0, 2.4)) {
                        if (!(e instanceof LivingEntity) || !isEnemy(p, e))
                            continue;
                        LivingEntity le = (LivingEntity) e;
                        atks(a, b, p, le, 5);
                        if (hitIndex == 0)
                            bearerApplyCoerce(p, le, 28);
                    }
                }
            }, 3L + i * 4L);
        }
        Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), new Runnable() {
            @Override
            public void run() {
                if (retainer.isValid())
                    retainer.remove();
            }
        }, 28L);
    }

    /**
     * Cosmetic volley: one zero-damage burning arrow per enemy in a radius by 3.0 box, fired from
     * 1.8 above the anchor toward the enemy's eyes. The arrows cannot be picked up, are tagged
     * fake and are removed after 18 ticks; the caller applies RecallPing's damage separately.
     */
    private void launchVisualFireArrows(Player p, Location from, double radius) {
        for (Entity e : from.getWorld().getNearbyEntities(from, radius, 3.0, radius)) {
            if (!(e instanceof LivingEntity) || !isEnemy(p, e))
                continue;
            LivingEntity le = (LivingEntity) e;
            Vector vel = le.getEyeLocation().toVector().subtract(from.clone().add(0, 1.6, 0).toVector());
            if (vel.lengthSquared() < 0.01)
                continue;
            vel.normalize().multiply(1.35);
            Arrow ar = from.getWorld().spawnArrow(from.clone().add(0, 1.8, 0), vel, 1.2F, 6.0F);
            ar.setShooter(p);
            ar.setFireTicks(40);
            ar.setDamage(0);
            ar.setPickupStatus(AbstractArrow.PickupStatus.DISALLOWED);
            ar.setMetadata("fake", new FixedMetadataValue(RMain.getInstance(), true));
            final Arrow arrow = ar;
            Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), new Runnable() {
                @Override
                public void run() {
                    if (arrow.isValid())
                        arrow.remove();
                }
            }, 18L);
        }
    }

    /**
     * Starts the StandardSwap dash. Any earlier charge is finished first without opening
     * FieldBreakthrough, then leftover timers are cancelled. A 2-tick repeating step pushes the
     * caster 0.78 along the eye direction and checks a 1.4 half-size box just ahead. The first new
     * enemy struck ends the charge; otherwise the 18-tick timer ends it, so about nine steps run
     * at most.
     */
    private void bearerVelocityCharge(Player p, double a, double b, int coerceTicks, int lineNumber) {
        completeVelocityCharge(p, lineNumber, false);
        cancelVelocityCharge(p);
        UUID id = p.getUniqueId();
        // Holding.invur is called with 16 ticks at the start and with 8 ticks on each step.
        Holding.invur(p, 16L);
        HashSet<UUID> hit = new HashSet<>();
        Location start = p.getLocation().clone();
        // The charge state is stored before the tasks are scheduled; the step task checks the
        // active flag on every run and stops acting once the flag is gone.
        velocityChargeHits.put(id, hit);
        velocityChargeStart.put(id, start);
        velocityChargeActive.put(id, true);
        int tid = Bukkit.getScheduler().scheduleSyncRepeatingTask(RMain.getInstance(), new Runnable() {
            @Override
            public void run() {
                if (!velocityChargeActive.containsKey(id))
                    return;
                Holding.invur(p, 8L);
                Vector vel = p.getEyeLocation().getDirection().clone().normalize().multiply(0.78);
                p.setVelocity(vel);
                Location tl = p.getLocation().clone().add(vel);
                BearerBannerVisuals.chargeTrailFx(p, tl, lineNumber);
                BearerBannerVisuals.spawnCarpetTrail(start, tl, Material.BLUE_CARPET, 18);
                p.getWorld().spawnParticle(Particle.DUST, p.getLocation(), 12, 0.4, 0.4, 0.4, 0,
                        new Particle.DustOptions(Color.fromRGB(50, 90, 220), 1.3F));
                for (Entity e : tl.getWorld().getNearbyEntities(tl, 1.4, 1.4, 1.4)) {
                    if (!(e instanceof LivingEntity) || !isEnemy(p, e))
                        continue;
                    LivingEntity le = (LivingEntity) e;
                    if (hit.add(le.getUniqueId())) {
                        atks(a, b, p, le, 5);
                        bearerApplyCoerce(p, le, coerceTicks);
                        // Ending on the first hit makes the dash a single-target strike.
                        // completeVelocityCharge cancels this repeating task, and the return ends
                        // the current run.
                        completeVelocityCharge(p, lineNumber, true);
                        // The 4-tick lockout stops the left-click handlers, so the next click
                        // cannot at once consume the FieldBreakthrough window that may have just
                        // opened.
                        p.setCooldown(CAREFUL, 4);
                        return;
                    }
                }
            }
        }, 0L, 2L);
        velocityChargeTask.put(id, tid);
        int endId = Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), new Runnable() {
            @Override
            public void run() {
                completeVelocityCharge(p, lineNumber, true);
            }
        }, 18L);
        velocityChargeEndTask.put(id, endId);
    }

    /**
     * FieldBreakthrough consumes its window, cancels any previous pull burst, and hits enemies
     * around the caster right away at full coefficients. A repeating task then pulses at 65%
     * strength at ticks 3, 7, 11, 15, 19 and 23 and stops on its seventh run at tick 27. An enemy
     * kept in range therefore takes 1 + 6 × 0.65 = 4.9 times the coefficients, and the hit-confirm
     * inspire fires once, when the task stops, if anything was struck.
     */
    private void bearerFieldPullBurst(Player p, double a, double b) {
        UUID pid = p.getUniqueId();
        cancelTask(fieldBreakthroughTask, pid);
        fieldBreakthroughOpen.remove(pid);
        Integer prevPull = fieldPullTask.remove(pid);
        if (prevPull != null)
            Bukkit.getScheduler().cancelTask(prevPull);
        Holding.invur(p, 24L);
        Location center = p.getLocation().clone();
        BearerBannerVisuals.fieldBreakthroughAura(p, center, 6, BearerBannerVisuals.structureDuration(120));
        HashSet<UUID> hitOnce = new HashSet<>();
        double radius = 6.5;
        double yHalf = 3.5;
        pulseFieldBreakthroughHit(p, a, b, radius, yHalf, hitOnce);
        // Single-element arrays let the anonymous Runnable keep a run count, since captured locals
        // must be effectively final.
        int[] tick = new int[1];
        int tid = Bukkit.getScheduler().scheduleSyncRepeatingTask(RMain.getInstance(), new Runnable() {
            @Override
            public void run() {
                // With the post-increment, runs with counts 0 to 5 pulse; the seventh run (count
                // 6), or the caster going offline, cancels the task.
                if (!p.isOnline() || tick[0]++ >= 6) {
                    Integer id = fieldPullTask.remove(p.getUniqueId());
                    if (id != null)
                        Bukkit.getScheduler().cancelTask(id);
                    if (!hitOnce.isEmpty())
                        onSkillHitConfirm(p);
                    return;
                }
                Location c = p.getLocation().clone().add(0, 0.8, 0);
                BearerBannerVisuals.rangeRing(c, Color.fromRGB(80, 160, 255), 5.7, 34, 1.45F);
                p.getWorld().spawnParticle(Particle.END_ROD, c, 10, 1.6, 0.7, 1.6, 0.02);
                pulseFieldBreakthroughHit(p, a * 0.65, b * 0.65, radius, yHalf, hitOnce);
            }
        }, 3L, 4L);
        fieldPullTask.put(pid, tid);
    }

    /**
     * One pull-and-hit pulse around the caster's current position. Armor stands are skipped
     * explicitly. Enemies get a pull of 0.48 toward the center with 0.12 lift added to their
     * velocity, then are struck and coerced for 40 ticks, and hitOnce collects who was hit across
     * pulses.
     */
    private void pulseFieldBreakthroughHit(Player p, double a, double b, double radius, double yHalf,
            HashSet<UUID> hitOnce) {
        if (p == null || !p.isOnline() || p.getWorld() == null)
            return;
        Location c = p.getLocation().clone().add(0, 0.9, 0);
        for (Entity e : p.getWorld().getNearbyEntities(c, radius, yHalf, radius)) {
            if (!(e instanceof LivingEntity) || e instanceof ArmorStand)
                continue;
            if (!isEnemy(p, e))
                continue;
            LivingEntity le = (LivingEntity) e;
            Vector pull = c.toVector().subtract(le.getLocation().toVector());
            if (pull.lengthSquared() > 0.04) {
                pull.normalize().multiply(0.48).setY(0.12);
                le.setVelocity(le.getVelocity().add(pull));
            }
            // Both invulnerability counters are zeroed for this hit so that each 4-tick pulse can
            // deal damage, and the previous maximum and invulnerable flag are restored afterwards.
            // Without this, the previous pulse's no-damage window would absorb it.
            int prevMaxNoDamage = le.getMaximumNoDamageTicks();
            boolean prevInvulnerable = le.isInvulnerable();
            le.setMaximumNoDamageTicks(0);
            le.setNoDamageTicks(0);
            le.setInvulnerable(false);
            atks(a, b, p, le, 5);
            le.setMaximumNoDamageTicks(prevMaxNoDamage);
            le.setInvulnerable(prevInvulnerable);
            bearerApplyCoerce(p, le, 40);
            if (hitOnce != null)
                hitOnce.add(le.getUniqueId());
        }
    }

    @EventHandler
    public void BearerMobility(PlayerInteractEvent ev) {
        Player p = ev.getPlayer();
        if (!isBearer(p) || !canUseBearerWeapon(p) || p.isSneaking())
            return;
        if (ev.getAction() != Action.LEFT_CLICK_AIR && ev.getAction() != Action.LEFT_CLICK_BLOCK)
            return;
        if (p.hasCooldown(CAREFUL))
            return;
        // Clicking during a charge ends it early; openFb true lets FieldBreakthrough open at
        // proficiency 2.
        if (isVelocityCharging(p)) {
            ev.setCancelled(true);
            completeVelocityCharge(p, 6, true);
            p.setCooldown(CAREFUL, 4);
            p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_ATTACK_SWEEP, 0.45F, 1.4F);
            return;
        }
        if (fieldBreakthroughOpen.containsKey(p.getUniqueId())
                && Proficiency.getpro(p) >= 2) {
            ev.setCancelled(true);
            double a = BearerSkillCoefficients.fieldBreakthroughPrimary();
            double b = BearerSkillCoefficients.fieldBreakthroughFlat();
            bearerFieldPullBurst(p, a, b);
            p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_ATTACK_SWEEP, 0.7F, 0.7F);
            p.playSound(p.getLocation(), Sound.ITEM_TRIDENT_RIPTIDE_1, 0.4F, 1.15F);
            p.setCooldown(CAREFUL, 4);
            return;
        }
        if (standardSwapOpen.containsKey(p.getUniqueId())
                && Proficiency.getpro(p) >= 1
                && bsd.BannerCharge.getOrDefault(p.getUniqueId(), 0) >= 1) {
            ev.setCancelled(true);
            clearStandardSwap(p);
            int bc = bsd.BannerCharge.getOrDefault(p.getUniqueId(), 0);
            double a = BearerSkillCoefficients.standardSwapPrimary(bc);
            double b = BearerSkillCoefficients.standardSwapFlat(bc);
            bearerVelocityCharge(p, a, b, 36, 6);
            p.playSound(p.getLocation(), Sound.ENTITY_HORSE_GALLOP, 0.65F, 1.15F);
            p.playSound(p.getLocation(), Sound.ITEM_TRIDENT_RIPTIDE_1, 0.45F, 1.35F);
            p.setCooldown(CAREFUL, 4);
            return;
        }
        // The BannerCharge cast itself needs the caster off the ground; the follow-up stages above
        // work either way.
        if (p.isOnGround())
            return;
        if (bsd.BannerCharge.getOrDefault(p.getUniqueId(), 0) < 1)
            return;
        ev.setCancelled(true);
        clearAllBearerChains(p);
        // Cooldown seconds scale with Obtained.ncd (1.0 when unset): 0.8 gives 6.0 s.
        double sec = 7.5 * Obtained.ncd.getOrDefault(p.getUniqueId(), 1.0);
        int lv = bsd.BannerCharge.getOrDefault(p.getUniqueId(), 0);
        new SkillBuilder().player(p).cooldown(sec).kname("\uae43\uae30\ub3cc\uc9c4").ename("BannerCharge").slot(4)
                .hm(bannerChargeCd).skillUse(() -> {
            double a = BearerSkillCoefficients.bannerChargePrimary(lv);
            double b = BearerSkillCoefficients.bannerChargeFlat(lv);
            Vector dir = p.getLocation().getDirection().setY(0);
            if (dir.lengthSquared() < 0.01)
                dir = new Vector(0, 0, 1);
            else
                dir.normalize();
            Location start = p.getLocation().clone();
            HashSet<UUID> hit = new HashSet<>();
            Location dest = start.clone();
            // Dash of up to 10 blocks along the flattened look, in 0.5-block steps at the starting
            // height. It stops before the first step whose feet or head block is not passable, and
            // the caster is teleported to the last clear step with the view direction kept.
            // Enemies within 1.0 by 1.3 of any step are hit once.
            for (double t = 0.5; t <= 10.0; t += 0.5) {
                Location step = start.clone().add(dir.clone().multiply(t));
                step.setY(start.getY());
                if (!step.getBlock().isPassable() || !step.clone().add(0, 1, 0).getBlock().isPassable())
                    break;
                dest = step;
                BearerBannerVisuals.chargeTrailFx(p, step, 6);
                BearerBannerVisuals.spawnCarpetTrail(start, step, Material.LIGHT_BLUE_CARPET, 22);
                for (Entity e : step.getWorld().getNearbyEntities(step, 1.0, 1.3, 1.0)) {
                    if (!(e instanceof LivingEntity) || !isEnemy(p, e))
                        continue;
                    LivingEntity le = (LivingEntity) e;
                    if (hit.add(le.getUniqueId())) {
                        atks(a, b, p, le, 5);
                        bearerApplyCoerce(p, le, 34);
                    }
                }
            }
            dest.setDirection(p.getLocation().getDirection());
            p.teleport(dest);
            if (!hit.isEmpty()) {
                applyLaneHitEffects(p, hit, 6);
                onSkillHitConfirm(p);
            }
            BearerBannerVisuals.spawnPoleAccent(p, start, 6, BearerBannerVisuals.flagDuration(120));
            BearerBannerVisuals.spawnPoleAccent(p, dest, 6, BearerBannerVisuals.flagDuration(120));
            BearerBannerVisuals.chargeGatewayFx(p, start, dest, 6, true);
            BearerBannerVisuals.burstFx(start.clone().add(0, 1, 0), 6);
            BearerBannerVisuals.burstFx(dest.clone().add(0, 1, 0), 6);
            p.playSound(p.getLocation(), Sound.ENTITY_HORSE_GALLOP, 0.7F, 1.05F);
            p.playSound(p.getLocation(), Sound.ITEM_TRIDENT_RIPTIDE_2, 0.4F, 1.2F);
            p.setCooldown(CAREFUL, 4);
            // StandardSwap opens 8 ticks after the dash, if the caster is still online and of this
            // class.
            if (Proficiency.getpro(p) >= 1) {
                Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), () -> {
                    if (p.isOnline() && isBearer(p))
                        openStandardSwapWindow(p, MIN_CHAIN_TICKS);
                }, 8L);
            }
        }).execute();
    }

    /**
     * Right-click without sneaking: HighCommand if open (proficiency 2), then FlagFall if open
     * (proficiency 1 and WarBanner level 1), or else plant a war banner, which needs the caster on
     * the ground.
     */
    @EventHandler
    public void WarBannerDeploy(PlayerInteractEvent ev) {
        Player p = ev.getPlayer();
        if (!isBearer(p) || !canUseBearerWeapon(p) || p.isSneaking())
            return;
        if (ev.getAction() != Action.RIGHT_CLICK_AIR && ev.getAction() != Action.RIGHT_CLICK_BLOCK)
            return;
        if (highCommandOpen.containsKey(p.getUniqueId())
                && Proficiency.getpro(p) >= 2) {
            ev.setCancelled(true);
            clearHighCommand(p);
            double a = BearerSkillCoefficients.highCommandPrimary();
            double b = BearerSkillCoefficients.highCommandFlat();
            highCommandAttack(p, a, b);
            // HighCommand heals with a forced inspire, which bypasses the 400 ms cooldown and does
            // not reset it.
            inspireNearby(p, true);
            BearerBannerVisuals.playCommandChord(p.getLocation(), BearerBannerVisuals.ChordTier.BANNER);
            return;
        }
        if (flagFallOpen.containsKey(p.getUniqueId())
                && Proficiency.getpro(p) >= 1
                && bsd.WarBanner.getOrDefault(p.getUniqueId(), 0) >= 1) {
            ev.setCancelled(true);
            clearFlagFall(p);
            int wb = bsd.WarBanner.getOrDefault(p.getUniqueId(), 0);
            double a = BearerSkillCoefficients.flagFallPrimary(wb);
            double b = BearerSkillCoefficients.flagFallFlat(wb);
            // FlagFall sweeps a 5.5-radius arc with a 42-tick coerce and then, at proficiency 2,
            // opens HighCommand straight away.
            bearerWindSupportArc(p, 5.5, a, b, 42, 1);
            BearerBannerVisuals.flagFallFx(p, p.getLocation(), p.getLocation().getDirection(), 1);
            p.playSound(p.getLocation(), Sound.ITEM_ARMOR_EQUIP_CHAIN, 0.7F, 1.2F);
            p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_ATTACK_SWEEP, 0.55F, 0.9F);
            if (Proficiency.getpro(p) >= 2)
                openHighCommandWindow(p, MIN_CHAIN_TICKS);
            return;
        }
        if (!p.isOnGround())
            return;
        if (bsd.WarBanner.getOrDefault(p.getUniqueId(), 0) < 1)
            return;
        ev.setCancelled(true);
        // The cooldown shrinks with the LUCK attribute and Obtained.ncd: luck 128 and ncd 1.0 give
        // 16 × (1 − 128/1024) = 14 s.
        double sec = 16.0 * (1.0 - p.getAttribute(Attribute.LUCK).getValue() / 1024)
                * Obtained.ncd.getOrDefault(p.getUniqueId(), 1.0);
        bsd.WarBanner.getOrDefault(p.getUniqueId(), 0);
        new SkillBuilder().player(p).cooldown(sec).kname("\uc804\uc7a5\uae30").ename("WarBanner").slot(0)
                .hm(warBannerCd).skillUse(() -> {
            // Removing the previous flag first keeps one flag and one pulse task per caster.
            removeFlag(p);
            Vector dir = p.getLocation().getDirection().setY(0).normalize();
            if (dir.lengthSquared() < 0.01)
                dir = new Vector(0, 0, 1);
            // The stand goes 1.5 blocks ahead along the flattened look and 0.02 above the feet.
            Location loc = p.getLocation().clone().add(0, 0.02, 0).add(dir.multiply(1.5));
            ArmorStand as = spawnBearerFlagStand(p, loc, 1);
            BearerBannerVisuals.spawnLargeFlagStructure(p, loc.clone(), 1, BearerBannerVisuals.flagDuration(220), false);
            activeFlagStand.put(p.getUniqueId(), as.getUniqueId());
            AtomicInteger pulses = new AtomicInteger(0);
            final int[] repeatingId = new int[1];
            repeatingId[0] = Bukkit.getScheduler().scheduleSyncRepeatingTask(RMain.getInstance(), () -> {
                // If the caster leaves or changes class, the task cancels itself, removes the
                // stand and drops both tracking entries.
                if (!p.isOnline() || !isBearer(p)) {
                    Bukkit.getScheduler().cancelTask(repeatingId[0]);
                    flagPulseTaskId.remove(p.getUniqueId());
                    if (as.isValid())
                        as.remove();
                    activeFlagStand.remove(p.getUniqueId());
                    return;
                }
                // A stand removed elsewhere, such as by removeFlag, ends the task without touching
                // the entity.
                if (!as.isValid()) {
                    Bukkit.getScheduler().cancelTask(repeatingId[0]);
                    flagPulseTaskId.remove(p.getUniqueId());
                    activeFlagStand.remove(p.getUniqueId());
                    return;
                }
                Location c = as.getLocation().clone().add(0, 1.1, 0);
                BearerBannerVisuals.bannerZonePulse(c, 1);
                BearerBannerVisuals.rangeRing(c, Color.fromRGB(220, 35, 35), 6.5, 40, 1.6F);
                for (Entity e : c.getWorld().getNearbyEntities(c, 6.5, 3.2, 6.5)) {
                    if (e instanceof Player ally) {
                        if (!ally.equals(p) && !isPartyAlly(p, ally))
                            continue;
                        ally.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 120, 0, false, false, true));
                        if (pulses.get() % 2 == 0)
                            applyInspireHeal(ally, BearerSkillCoefficients.inspireHeal(bsd.Heraldry.getOrDefault(p.getUniqueId(), 0)) * 0.45);
                    } else if (e instanceof LivingEntity && isEnemy(p, e))
                        bearerApplyCoerce(p, (LivingEntity) e, 52);
                }
                // The tenth pulse removes the stand and both map entries.
                if (pulses.incrementAndGet() >= 10) {
                    Bukkit.getScheduler().cancelTask(repeatingId[0]);
                    flagPulseTaskId.remove(p.getUniqueId());
                    as.remove();
                    activeFlagStand.remove(p.getUniqueId());
                }
            }, 4L, 22L);
            flagPulseTaskId.put(p.getUniqueId(), repeatingId[0]);
            BearerBannerVisuals.rangeRing(loc.clone().add(0, 0.3, 0), Color.fromRGB(220, 35, 35), 6.5, 48, 1.7F);
            BearerBannerVisuals.playCommandChord(p.getLocation(), BearerBannerVisuals.ChordTier.BANNER);
            // FlagFall opens 8 ticks later; chainTicks raises the 40-tick request to 55.
            if (Proficiency.getpro(p) >= 1) {
                Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), new Runnable() {
                    @Override
                    public void run() {
                        if (p.isOnline() && isBearer(p))
                            openFlagFallWindow(p, 40L);
                    }
                }, 8L);
            }
        }).execute();
    }

    /**
     * Sneak right-click: LowCrush if open (proficiency 2), then DirgeCut if open (proficiency 1
     * and Demoralize level 1), or else Demoralize.
     */
    @EventHandler
    public void Demoralize(PlayerInteractEvent ev) {
        Player p = ev.getPlayer();
        if (!isBearer(p) || !canUseBearerWeapon(p) || !p.isSneaking())
            return;
        if (ev.getAction() != Action.RIGHT_CLICK_AIR && ev.getAction() != Action.RIGHT_CLICK_BLOCK)
            return;
        if (lowCrushOpen.containsKey(p.getUniqueId())
                && Proficiency.getpro(p) >= 2) {
            ev.setCancelled(true);
            clearLowCrush(p);
            double a = BearerSkillCoefficients.lowCrushPrimary();
            double b = BearerSkillCoefficients.lowCrushFlat();
            // The crush center is fixed where the caster stood at activation, even though the
            // later waves land afterwards.
            Location crush = p.getLocation().clone().add(0, 0.8, 0);
            HashSet<UUID> hit = new HashSet<>();
            // Three waves at 0, 5 and 10 ticks. An enemy in range for all three takes 3 × 0.42 =
            // 1.26 times the coefficients, and each wave also applies a 48-tick coerce and a
            // level-2 demoralize.
            for (int wave = 0; wave < 3; wave++) {
                final int w = wave;
                Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), new Runnable() {
                    @Override
                    public void run() {
                        BearerBannerVisuals.hemisphereBurst(crush, Color.fromRGB(140, 40, 200), 3.6);
                        BearerBannerVisuals.lowCrushFx(p.getLocation(), 2);
                        for (Entity e : crush.getWorld().getNearbyEntities(crush, 3.6, 2.8, 3.6)) {
                            if (!(e instanceof LivingEntity) || !isEnemy(p, e))
                                continue;
                            LivingEntity le = (LivingEntity) e;
                            Vector pull = crush.toVector().subtract(le.getLocation().toVector());
                            if (pull.lengthSquared() > 0.04) {
                                pull.normalize().multiply(0.55).setY(0.05);
                                // setVelocity replaces the velocity instead of adding to it, so
                                // the enemy's own motion gives way to a 0.55 pull toward the
                                // center.
                                le.setVelocity(pull);
                            }
                            atks(a * 0.42, b * 0.42, p, le, 5);
                            bearerApplyCoerce(p, le, 48);
                            applyDemoralizeDebuff(le, 2, 40);
                            hit.add(le.getUniqueId());
                        }
                        // The three waves share the hit set, so lane effects and the hit-confirm
                        // inspire run once, on the last wave, for everyone any wave hit.
                        if (w == 2 && !hit.isEmpty()) {
                            applyLaneHitEffects(p, hit, 2);
                            onSkillHitConfirm(p);
                        }
                    }
                }, w * 5L);
            }
            p.playSound(p.getLocation(), Sound.ENTITY_IRON_GOLEM_ATTACK, 0.55F, 1.1F);
            p.playSound(p.getLocation(), Sound.BLOCK_ANVIL_LAND, 0.22F, 1.25F);
            return;
        }
        if (dirgeCutOpen.containsKey(p.getUniqueId())
                && Proficiency.getpro(p) >= 1
                && bsd.Demoralize.getOrDefault(p.getUniqueId(), 0) >= 1) {
            ev.setCancelled(true);
            clearDirgeCut(p);
            int dem = bsd.Demoralize.getOrDefault(p.getUniqueId(), 0);
            double a = BearerSkillCoefficients.dirgeCutPrimary(dem);
            double b = BearerSkillCoefficients.dirgeCutFlat(dem);
            // DirgeCut spawns two retainers and sweeps a 4.4-radius arc, then opens LowCrush at
            // once at proficiency 2.
            spawnDirgeRetainers(p, a, b);
            bearerWindSupportArc(p, 4.4, a, b, 38, 2);
            BearerBannerVisuals.dirgeCutFx(p.getLocation(), p.getLocation().getDirection(), 2);
            p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_ATTACK_SWEEP, 0.75F, 0.95F);
            p.playSound(p.getLocation(), Sound.ENTITY_VILLAGER_YES, 0.35F, 0.8F);
            if (Proficiency.getpro(p) >= 2)
                openLowCrushWindow(p, MIN_CHAIN_TICKS);
            return;
        }
        if (bsd.Demoralize.getOrDefault(p.getUniqueId(), 0) < 1)
            return;
        ev.setCancelled(true);
        // 5.5-second base cooldown, scaled by Obtained.ncd.
        double sec = 5.5 * Obtained.ncd.getOrDefault(p.getUniqueId(), 1.0);
        int lv = bsd.Demoralize.getOrDefault(p.getUniqueId(), 0);
        new SkillBuilder().player(p).cooldown(sec).kname("\uae30\uc138\uaebe\uae30").ename("Demoralize").slot(1)
                .hm(demoralizeCd).skillUse(() -> {
            double a = BearerSkillCoefficients.demoralizeAtksPrimary(lv);
            double b = BearerSkillCoefficients.demoralizeAtksFlat(lv);
            // A 7.5-block line with a 1.35 hit radius and a 40-tick coerce; DirgeCut opens right
            // after.
            bearerWindSupportLine(p, 7.5, a, b, 40, 2, 1.35);
            p.playSound(p.getLocation(), Sound.ENTITY_IRON_GOLEM_HURT, 0.45F, 0.9F);
            if (Proficiency.getpro(p) >= 1)
                openDirgeCutWindow(p, MIN_CHAIN_TICKS);
        }).execute();
    }

    /**
     * Hand-swap key without sneaking: SurgeRecall if open (proficiency 2), then RecallPing if open
     * (proficiency 1 and SignalCall level 1), or else SignalCall. Cancelling the event keeps the
     * items where they are.
     */
    @EventHandler
    public void SignalCall(PlayerSwapHandItemsEvent ev) {
        Player p = ev.getPlayer();
        if (!isBearer(p) || !canUseBearerWeapon(p) || p.isSneaking())
            return;
        // SurgeRecall pulses at 85% of the coefficients with a 4.8 radius and a 50-tick coerce
        // around the caster.
        if (surgeRecallOpen.containsKey(p.getUniqueId())
                && Proficiency.getpro(p) >= 2) {
            ev.setCancelled(true);
            clearSurgeRecall(p);
            double a = BearerSkillCoefficients.surgeRecallPrimary();
            double b = BearerSkillCoefficients.surgeRecallFlat();
            Location base = p.getLocation().clone();
            bearerWindSupportPulse(p, 4.8, a * 0.85, b * 0.85, 50, 3);
            BearerBannerVisuals.surgeRecallFx(p.getLocation(), 3);
            BearerBannerVisuals.rangeRing(base.clone().add(0, 0.2, 0), Color.fromRGB(160, 160, 170), 4.8, 36, 1.4F);
            // After the pulse, enemies in a 4.8 by 2.8 box around the activation point are held
            // for 120 ticks through Holding.holding and given 120 ticks of Nausea.
            for (Entity e : base.getWorld().getNearbyEntities(base, 4.8, 2.8, 4.8)) {
                if (e instanceof LivingEntity && isEnemy(p, e)) {
                    LivingEntity le = (LivingEntity) e;
                    Holding.holding(p, le, 120L);
                    le.addPotionEffect(new PotionEffect(PotionEffectType.NAUSEA, 120, 0, false, true, true));
                }
            }
            inspireNearby(p, true);
            applyAllyFireResist(p, 120);
            BearerBannerVisuals.playCommandChord(p.getLocation(), BearerBannerVisuals.ChordTier.SIGNAL);
            return;
        }
        if (recallPingOpen.containsKey(p.getUniqueId())
                && Proficiency.getpro(p) >= 1
                && bsd.SignalCall.getOrDefault(p.getUniqueId(), 0) >= 1) {
            ev.setCancelled(true);
            clearRecallPing(p);
            int sig = bsd.SignalCall.getOrDefault(p.getUniqueId(), 0);
            double a = BearerSkillCoefficients.recallPingPrimary(sig);
            double b = BearerSkillCoefficients.recallPingFlat(sig);
            // The turret and its arrows are visual. The damage comes from the 5.0-radius box
            // around the caster, with a 36-tick coerce, a 120-tick hold and 120 fire ticks.
            Location turret = BearerBannerVisuals.frontAirAnchor(p, 2.4, 2.2);
            BearerBannerVisuals.spawnArrowTurret(turret, BearerBannerVisuals.structureDuration(120));
            launchVisualFireArrows(p, turret, 5.0);
            HashSet<UUID> hit = new HashSet<>();
            Location c = p.getLocation().clone().add(0, 0.8, 0);
            for (Entity e : c.getWorld().getNearbyEntities(c, 5.0, 2.8, 5.0)) {
                if (!(e instanceof LivingEntity) || !isEnemy(p, e))
                    continue;
                LivingEntity le = (LivingEntity) e;
                if (hit.add(le.getUniqueId())) {
                    atks(a, b, p, le, 5);
                    bearerApplyCoerce(p, le, 36);
                    Holding.holding(p, le, 120L);
                    le.setFireTicks(120);
                }
            }
            if (!hit.isEmpty()) {
                applyLaneHitEffects(p, hit, 3);
                onSkillHitConfirm(p);
            }
            BearerBannerVisuals.recallPingFx(p.getLocation(), p.getLocation().getDirection(), 3);
            // Non-forced: if onSkillHitConfirm has just run because something was hit, the 400 ms
            // cooldown it set makes this call return early, so this inspire heals only when
            // nothing was hit.
            inspireNearby(p, false);
            applyAllyFireResist(p, 120);
            BearerBannerVisuals.playCommandChord(p.getLocation(), BearerBannerVisuals.ChordTier.SIGNAL);
            if (Proficiency.getpro(p) >= 2)
                openSurgeRecallWindow(p, MIN_CHAIN_TICKS);
            return;
        }
        if (bsd.SignalCall.getOrDefault(p.getUniqueId(), 0) < 1)
            return;
        ev.setCancelled(true);
        double sec = 14.0 * Obtained.ncd.getOrDefault(p.getUniqueId(), 1.0);
        int lv = bsd.SignalCall.getOrDefault(p.getUniqueId(), 0);
        new SkillBuilder().player(p).cooldown(sec).kname("\uc2e0\ud638").ename("SignalCall").slot(2)
                .hm(signalCd).skillUse(() -> {
            // Buff length: lv 10 gives max(120, 55 + 10) = 120. Since 55 + min(45, lv) is at most
            // 100, the result stays 120 ticks.
            int dur = Math.max(120, 55 + Math.min(45, lv));
            PotionEffect speed = new PotionEffect(PotionEffectType.SPEED, dur, 0, false, true, true);
            p.addPotionEffect(speed);
            // The same duration drives both the Speed effect and the damage buff level.
            applySignalBuff(p, lv, dur);
            Location base = BearerBannerVisuals.frontAirAnchor(p, 2.6, 2.4);
            BearerBannerVisuals.spawnSignalBrazier(base, BearerBannerVisuals.structureDuration(120));
            BearerBannerVisuals.rangeRing(base.clone().add(0, 0.2, 0), Color.fromRGB(150, 150, 155), 5.0, 40, 1.45F);
            double a = BearerSkillCoefficients.signalCallAtksPrimary(lv);
            double b = BearerSkillCoefficients.signalCallAtksFlat(lv);
            HashSet<UUID> hit = new HashSet<>();
            for (Entity e : base.getWorld().getNearbyEntities(base.clone().add(0, 0.8, 0), 5.0, 2.6, 5.0)) {
                if (e instanceof LivingEntity && isEnemy(p, e)) {
                    LivingEntity le = (LivingEntity) e;
                    if (hit.add(le.getUniqueId())) {
                        atks(a, b, p, le, 5);
                        bearerApplyCoerce(p, le, 32);
                    }
                }
            }
            if (!hit.isEmpty()) {
                applyLaneHitEffects(p, hit, 3);
                onSkillHitConfirm(p);
            }
            bearerBurstVisualAt(p, p.getLocation().clone().add(0, 1, 0), 3);
            BearerBannerVisuals.playCommandChord(p.getLocation(), BearerBannerVisuals.ChordTier.SIGNAL);
            // Without a party, the RecallPing window opens and the cast ends. With one, same-party
            // players within 14 blocks (196 is 14 squared) first get the same Speed and buff.
            if (!Party.hasParty(p)) {
                if (Proficiency.getpro(p) >= 1)
                    openRecallPingWindow(p, MIN_CHAIN_TICKS);
                return;
            }
            String party = Party.getParty(p);
            for (Player o : p.getWorld().getPlayers()) {
                if (o.equals(p))
                    continue;
                if (!Party.hasParty(o) || !Party.getParty(o).equals(party))
                    continue;
                if (o.getLocation().distanceSquared(p.getLocation()) > 196.0)
                    continue;
                o.addPotionEffect(speed);
                applySignalBuff(o, lv, dur);
            }
            if (Proficiency.getpro(p) >= 1)
                openRecallPingWindow(p, MIN_CHAIN_TICKS);
        }).execute();
    }

    /**
     * Sneak hand-swap: LawPurge if open (proficiency 2), then EdictMark if open (proficiency 1 and
     * Proclaim level 1), or else Proclaim.
     */
    @EventHandler
    public void Proclaim(PlayerSwapHandItemsEvent ev) {
        Player p = ev.getPlayer();
        if (!isBearer(p) || !canUseBearerWeapon(p) || !p.isSneaking())
            return;
        if (lawPurgeOpen.containsKey(p.getUniqueId())
                && Proficiency.getpro(p) >= 2) {
            ev.setCancelled(true);
            clearLawPurge(p);
            double a = BearerSkillCoefficients.lawPurgePrimary();
            double b = BearerSkillCoefficients.lawPurgeFlat();
            // LawPurge uses the tall pulse: 4.2 horizontal and 6.5 vertical half-size, 90% of the
            // coefficients, and a 120-tick coerce.
            bearerWindSupportPulse(p, 4.2, 6.5, a * 0.9, b * 0.9, 120, 4);
            BearerBannerVisuals.lawPurgeFx(p.getLocation(), 4);
            p.playSound(p.getLocation(), Sound.BLOCK_ENCHANTMENT_TABLE_USE, 0.55F, 1.15F);
            p.playSound(p.getLocation(), Sound.ENTITY_ILLUSIONER_CAST_SPELL, 0.4F, 1.25F);
            return;
        }
        if (edictMarkOpen.containsKey(p.getUniqueId())
                && Proficiency.getpro(p) >= 1
                && bsd.Proclaim.getOrDefault(p.getUniqueId(), 0) >= 1) {
            ev.setCancelled(true);
            clearEdictMark(p);
            int pr = bsd.Proclaim.getOrDefault(p.getUniqueId(), 0);
            double a = BearerSkillCoefficients.edictMarkPrimary(pr);
            double b = BearerSkillCoefficients.edictMarkFlat(pr);
            Location c = p.getLocation().clone().add(0, 0.2, 0);
            HashSet<UUID> hit = new HashSet<>();
            // EdictMark uses a tall box (6.5 vertical half-size) around the caster's feet, so
            // enemies well above or below are included.
            for (Entity e : c.getWorld().getNearbyEntities(c, 5.0, 6.5, 5.0)) {
                if (e instanceof LivingEntity && isEnemy(p, e)) {
                    LivingEntity le = (LivingEntity) e;
                    if (hit.add(le.getUniqueId())) {
                        atks(a * 0.9, b * 0.9, p, le, 5);
                        bearerApplyCoerce(p, le, 120);
                    }
                }
            }
            if (!hit.isEmpty()) {
                applyLaneHitEffects(p, hit, 4);
                onSkillHitConfirm(p);
            }
            BearerBannerVisuals.edictSealPattern(c, 4);
            BearerBannerVisuals.edictMarkFx(p.getLocation(), 4);
            p.playSound(p.getLocation(), Sound.ENTITY_ILLUSIONER_MIRROR_MOVE, 0.55F, 1.35F);
            p.playSound(p.getLocation(), Sound.BLOCK_ENCHANTMENT_TABLE_USE, 0.45F, 1.1F);
            // LawPurge opens 8 ticks after EdictMark, if the caster is still online and of this
            // class.
            if (Proficiency.getpro(p) >= 2) {
                Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), () -> {
                    if (p.isOnline() && isBearer(p))
                        openLawPurgeWindow(p, MIN_CHAIN_TICKS);
                }, 8L);
            }
            return;
        }
        if (bsd.Proclaim.getOrDefault(p.getUniqueId(), 0) < 1)
            return;
        ev.setCancelled(true);
        double sec = 13.0 * Obtained.ncd.getOrDefault(p.getUniqueId(), 1.0);
        int lv = bsd.Proclaim.getOrDefault(p.getUniqueId(), 0);
        new SkillBuilder().player(p).cooldown(sec).kname("\ud3ec\uace0").ename("Proclaim").slot(3)
                .hm(proclaimCd).skillUse(() -> {
            // The cast position is taken before the 0.95 upward launch, so the tower and the range
            // ring are anchored where the caster stood.
            Location castBase = p.getLocation().clone();
            Holding.invur(p, 25L);
            p.setVelocity(new Vector(0, 0.95, 0));
            p.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, 60, 0, false, false, true));
            // 8 ticks later the caster is placed on the tower top with the current view direction
            // and gets a fresh 60-tick Slow Falling. Enemies within 5.2 by 6.5 of that top take
            // 75% of the coefficients and a 68-tick coerce.
            Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), new Runnable() {
                @Override
                public void run() {
                    // An offline caster skips the tower and the EdictMark window.
                    if (!p.isOnline())
                        return;
                    Location top = BearerBannerVisuals.spawnProclaimTower(p, castBase, BearerBannerVisuals.structureDuration(120));
                    Location stand = top.clone();
                    stand.setDirection(p.getLocation().getDirection());
                    p.teleport(stand);
                    p.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, 60, 0, false, false, true));
                    Location c = stand.clone().add(0, 0.5, 0);
                    double a = BearerSkillCoefficients.proclaimAtksPrimary(lv);
                    double b = BearerSkillCoefficients.proclaimAtksFlat(lv);
                    HashSet<UUID> hit = new HashSet<>();
                    for (Entity e : c.getWorld().getNearbyEntities(c, 5.2, 6.5, 5.2)) {
                        if (e instanceof LivingEntity && isEnemy(p, e)) {
                            LivingEntity le = (LivingEntity) e;
                            if (hit.add(le.getUniqueId())) {
                                atks(a * 0.75, b * 0.75, p, le, 5);
                                bearerApplyCoerce(p, le, 68);
                            }
                        }
                    }
                    if (!hit.isEmpty()) {
                        applyLaneHitEffects(p, hit, 4);
                        onSkillHitConfirm(p);
                    }
                    BearerBannerVisuals.proclaimSealFx(c, 4);
                    BearerBannerVisuals.rangeRing(castBase.clone().add(0, 0.2, 0), Color.fromRGB(200, 40, 140), 5.0, 40, 1.5F);
                    if (Proficiency.getpro(p) >= 1)
                        openEdictMarkWindow(p, MIN_CHAIN_TICKS);
                }
            }, 8L);
        }).execute();
    }

    /**
     * Sneak left-click: RuinDirge if open (proficiency 2), then BattleDirge if open (proficiency 1
     * and WarHorn level 1), or else WarHorn. An active 4-tick CAREFUL cooldown blocks all three.
     */
    @EventHandler
    public void WarHorn(PlayerInteractEvent ev) {
        Player p = ev.getPlayer();
        if (!isBearer(p) || !canUseBearerWeapon(p) || !p.isSneaking())
            return;
        if (ev.getAction() != Action.LEFT_CLICK_AIR && ev.getAction() != Action.LEFT_CLICK_BLOCK)
            return;
        if (p.hasCooldown(CAREFUL))
            return;
        if (ruinDirgeOpen.containsKey(p.getUniqueId())
                && Proficiency.getpro(p) >= 2) {
            ev.setCancelled(true);
            clearRuinDirge(p);
            double a = BearerSkillCoefficients.ruinDirgePrimary();
            double b = BearerSkillCoefficients.ruinDirgeFlat();
            bearerWindSupportPulse(p, 5.2, a * 0.55, b * 0.55, 40, 5);
            BearerBannerVisuals.ruinDirgeFx(p.getLocation(), 5);
            int hornLv = bsd.WarHorn.getOrDefault(p.getUniqueId(), 0);
            // RuinDirge gives morale at the caster's WarHorn level to the caster and to same-party
            // players within 16 blocks.
            refreshWarMorale(p, hornLv);
            inspireNearby(p, true);
            if (Party.hasParty(p)) {
                String party = Party.getParty(p);
                for (Player o : p.getWorld().getPlayers()) {
                    if (o.equals(p))
                        continue;
                    if (!Party.hasParty(o) || !Party.getParty(o).equals(party))
                        continue;
                    if (o.getLocation().distanceSquared(p.getLocation()) > 256.0)
                        continue;
                    refreshWarMorale(o, hornLv);
                }
            }
            BearerBannerVisuals.playCommandChord(p.getLocation(), BearerBannerVisuals.ChordTier.RUIN);
            return;
        }
        if (battleDirgeOpen.containsKey(p.getUniqueId())
                && Proficiency.getpro(p) >= 1
                && bsd.WarHorn.getOrDefault(p.getUniqueId(), 0) >= 1) {
            ev.setCancelled(true);
            clearBattleDirge(p);
            int horn = bsd.WarHorn.getOrDefault(p.getUniqueId(), 0);
            double a = BearerSkillCoefficients.battleDirgePrimary(horn);
            double b = BearerSkillCoefficients.battleDirgeFlat(horn);
            // BattleDirge sweeps a 5.2-radius arc at 60% of the coefficients and gives morale to
            // the caster alone, then opens RuinDirge 8 ticks later at proficiency 2.
            bearerWindSupportArc(p, 5.2, a * 0.6, b * 0.6, 32, 5);
            BearerBannerVisuals.battleDirgeFx(p, p.getLocation(), 5);
            refreshWarMorale(p, horn);
            inspireNearby(p, true);
            BearerBannerVisuals.playCommandChord(p.getLocation(), BearerBannerVisuals.ChordTier.DIRGE);
            if (Proficiency.getpro(p) >= 2) {
                Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), () -> {
                    if (p.isOnline() && isBearer(p))
                        openRuinDirgeWindow(p, MIN_CHAIN_TICKS);
                }, 8L);
            }
            return;
        }
        if (bsd.WarHorn.getOrDefault(p.getUniqueId(), 0) < 1)
            return;
        ev.setCancelled(true);
        // 12-second base cooldown, scaled by Obtained.ncd.
        double sec = 12.0 * Obtained.ncd.getOrDefault(p.getUniqueId(), 1.0);
        int hornLv = bsd.WarHorn.getOrDefault(p.getUniqueId(), 0);
        new SkillBuilder().player(p).cooldown(sec).kname("\uc804\ud22c\ub098\ud314").ename("WarHorn").slot(5)
                .hm(warHornCd).skillUse(() -> {
            Location base = p.getLocation().clone();
            BearerBannerVisuals.spawnWarHornStructure(base, p.getLocation().getDirection(), BearerBannerVisuals.structureDuration(120));
            double a = BearerSkillCoefficients.warHornAtksPrimary(hornLv);
            double b = BearerSkillCoefficients.warHornAtksFlat(hornLv);
            HashSet<UUID> hit = new HashSet<>();
            for (Entity e : base.getWorld().getNearbyEntities(base.clone().add(0, 0.8, 0), 5.0, 2.6, 5.0)) {
                if (e instanceof LivingEntity && isEnemy(p, e)) {
                    LivingEntity le = (LivingEntity) e;
                    if (hit.add(le.getUniqueId())) {
                        atks(a, b, p, le, 5);
                        bearerApplyCoerce(p, le, 34);
                    }
                }
            }
            if (!hit.isEmpty()) {
                applyLaneHitEffects(p, hit, 5);
                onSkillHitConfirm(p);
            }
            // The base WarHorn shares morale with same-party players within 14 blocks, a smaller
            // range than RuinDirge's 16.
            refreshWarMorale(p, hornLv);
            inspireNearby(p, true);
            if (Party.hasParty(p)) {
                String party = Party.getParty(p);
                for (Player o : p.getWorld().getPlayers()) {
                    if (o.equals(p))
                        continue;
                    if (!Party.hasParty(o) || !Party.getParty(o).equals(party))
                        continue;
                    if (o.getLocation().distanceSquared(p.getLocation()) > 196.0)
                        continue;
                    refreshWarMorale(o, hornLv);
                }
            }
            BearerBannerVisuals.hornWaveFx(p.getLocation().add(0, 0.2, 0), 4.0, 5);
            BearerBannerVisuals.rangeRing(base.clone().add(0, 0.2, 0), Color.fromRGB(40, 170, 70), 5.0, 36, 1.45F);
            BearerBannerVisuals.playCommandChord(p.getLocation(), BearerBannerVisuals.ChordTier.HORN);
            if (Proficiency.getpro(p) >= 1) {
                Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), () -> {
                    if (p.isOnline() && isBearer(p))
                        openBattleDirgeWindow(p, MIN_CHAIN_TICKS);
                }, 8L);
            }
        }).execute();
    }

    /**
     * Melee bonus for a direct ENTITY_ATTACK by a player of this class with Heraldry level 1 or
     * more. The shears must actually be in the main hand, since a weapon stored by CombatMode does
     * not count here. The damage is multiplied by the Heraldry multiplier and the target gets a
     * 70-tick glow.
     */
    @EventHandler
    public void Heraldry(EntityDamageByEntityEvent d) {
        if (!(d.getDamager() instanceof Player) || d.isCancelled())
            return;
        if (d.getCause() != EntityDamageEvent.DamageCause.ENTITY_ATTACK)
            return;
        Player p = (Player) d.getDamager();
        if (!isBearer(p) || bsd.Heraldry.getOrDefault(p.getUniqueId(), 0) < 1)
            return;
        ItemStack mh = p.getInventory().getItemInMainHand();
        if (!isBearerWeapon(mh))
            return;
        if (!(d.getEntity() instanceof LivingEntity))
            return;
        LivingEntity le = (LivingEntity) d.getEntity();
        int lv = bsd.Heraldry.getOrDefault(p.getUniqueId(), 0);
        d.setDamage(d.getDamage() * BearerSkillCoefficients.heraldryDamageMultiplier(lv));
        applyBearerMarkGlow(le);
    }

    /**
     * Scales damage from any player who currently has a morale or signal level, whatever their
     * class, weapon or damage cause; allies get these levels from the caster's skills. Both
     * multipliers apply in turn, so 10 damage with multipliers 1.2 and 1.1 becomes 13.2; because
     * this is multiplication, the order relative to Heraldry does not change the result.
     */
    @EventHandler
    public void BearerDamageAmplification(EntityDamageByEntityEvent d) {
        if (!(d.getDamager() instanceof Player) || d.isCancelled())
            return;
        Player p = (Player) d.getDamager();
        UUID id = p.getUniqueId();
        if (warMoraleLevel.containsKey(id)) {
            int morale = warMoraleLevel.get(id);
            d.setDamage(d.getDamage() * BearerSkillCoefficients.warMoraleBuffMultiplier(morale));
        }
        if (signalBuffLevel.containsKey(id)) {
            int buffLv = signalBuffLevel.get(id);
            d.setDamage(d.getDamage() * BearerSkillCoefficients.signalBuffMultiplier(buffLv));
        }
    }

    /**
     * Covers damage events from any source on a coerced living entity. The damage is multiplied by
     * the stored vulnerability when it is above 1.0, so 10 damage at 1.25 becomes 12.5; a missing
     * value, or one of 1.0 or less, leaves the damage unchanged.
     */
    @EventHandler
    public void BearerCoercionIncoming(EntityDamageEvent d) {
        if (d.isCancelled() || !(d.getEntity() instanceof LivingEntity))
            return;
        LivingEntity le = (LivingEntity) d.getEntity();
        if (!Holding.bearerIsCoerced(le))
            return;
        Double vuln = Holding.bearerMarkVuln.get(le.getUniqueId());
        if (vuln == null || vuln <= 1.0)
            return;
        d.setDamage(d.getDamage() * vuln);
    }

    /**
     * Ultimate cast by sneaking and switching to hotbar index 3 (the fourth slot) at proficiency 1
     * or more. Cancelling the event keeps the previous slot selected.
     */
    @EventHandler
    public void DecreeOfRuin(PlayerItemHeldEvent ev) {
        Player p = ev.getPlayer();
        if (!isBearer(p) || !canUseBearerWeapon(p) || !p.isSneaking())
            return;
        if (ev.getNewSlot() != 3)
            return;
        if (Proficiency.getpro(p) < 1)
            return;
        ev.setCancelled(true);
        // The cooldown is 32 s at proficiency 2 or more and 50 s otherwise, scaled by
        // Obtained.ucd: proficiency 2 with ucd 0.8 gives 25.6 s.
        double cd = (Proficiency.getpro(p) >= 2 ? 32 : 50) * Obtained.ucd.getOrDefault(p.getUniqueId(), 1.0);
        new SkillBuilder().player(p).cooldown(cd).kname("\ud328\uc5c5\ub839").ename("DecreeOfRuin").slot(6)
                .hm(ultCd).skillUse(() -> {
            double a = BearerSkillCoefficients.decreeAtksPrimary();
            double b = BearerSkillCoefficients.decreeAtksFlat();
            Vector dir = p.getEyeLocation().getDirection().clone().setY(0);
            // Looking straight up or down leaves almost no horizontal component, so the body
            // location's direction is tried instead.
            if (dir.lengthSquared() < 1.0e-4)
                dir = p.getLocation().getDirection().clone().setY(0);
            dir.normalize();
            Location eye = p.getEyeLocation();
            // The large flag stands 2 blocks ahead, at the caster's foot level.
            Location flagBase = p.getLocation().clone().add(dir.clone().multiply(2.0));
            flagBase.setY(p.getLocation().getY());
            int roadLife = BearerBannerVisuals.structureDuration(120);
            BearerBannerVisuals.spawnLargeFlagStructure(p, flagBase, 7, BearerBannerVisuals.flagDuration(120), true);
            Location roadStart = BearerBannerVisuals.spawnDecreeProcessionalRoad(p, p.getLocation(), dir, roadLife);
            BearerBannerVisuals.rangeRing(p.getLocation().clone().add(0, 0.15, 0), Color.fromRGB(255, 120, 30), 6.0, 44, 1.65F);
            HashSet<UUID> hit = new HashSet<>();
            int visualStep = 0;
            final double roadLen = BearerBannerVisuals.DECREE_ROAD_LENGTH;
            // Hit samples run at eye height along the flattened direction every 0.38 blocks, up to
            // half a block past the road length. Each uses a 2.4 by 2.2 half-size box, so
            // neighbouring samples overlap heavily and the hit set keeps each enemy to one 70-tick
            // coerced hit. Every fourth sample also plays a pulse effect.
            for (double t = 0.4; t <= roadLen + 0.5; t += 0.38) {
                Location pt = eye.clone().add(dir.clone().multiply(t));
                pt.setY(eye.getY());
                if (visualStep++ % 4 == 0)
                    BearerBannerVisuals.pulseFx(pt, 7, 8);
                for (Entity e : p.getWorld().getNearbyEntities(pt, 2.4, 2.2, 2.4)) {
                    if (!(e instanceof LivingEntity) || !isEnemy(p, e))
                        continue;
                    LivingEntity le = (LivingEntity) e;
                    if (hit.add(le.getUniqueId())) {
                        atks(a, b, p, le, 5);
                        bearerApplyCoerce(p, le, 70);
                    }
                }
            }
            if (!hit.isEmpty()) {
                applyLaneHitEffects(p, hit, 7);
                onSkillHitConfirm(p);
                // The forced inspire runs only when the decree hit something.
                inspireNearby(p, true);
            }
            // After the instant hits, the road keeps acting for its lifetime through the repeating
            // aura.
            startDecreeRoadAura(p, roadStart, dir, roadLife);
            BearerBannerVisuals.playCommandChord(flagBase, BearerBannerVisuals.ChordTier.DECREE);
        }).execute();
    }

    private void startDecreeRoadAura(Player caster, Location roadStart, Vector forward, int durationTicks) {
        if (caster == null || roadStart == null || roadStart.getWorld() == null)
            return;
        Vector dir = forward.clone().setY(0);
        // A zero direction is replaced by +Z before normalising.
        if (dir.lengthSquared() < 1.0e-4)
            dir.setX(0).setZ(1);
        dir.normalize();
        int[] task = new int[1];
        int[] tick = new int[1];
        final int period = 5;
        final int maxRuns = Math.max(1, durationTicks / period);
        task[0] = Bukkit.getScheduler().scheduleSyncRepeatingTask(RMain.getInstance(), new Runnable() {
            @Override
            public void run() {
                if (tick[0]++ >= maxRuns || !caster.isOnline()) {
                    Bukkit.getScheduler().cancelTask(task[0]);
                    return;
                }
                World world = roadStart.getWorld();
                if (world == null) {
                    Bukkit.getScheduler().cancelTask(task[0]);
                    return;
                }
                // seen is rebuilt on each run, so overlapping sample boxes do not apply the
                // effects twice in one run.
                HashSet<UUID> seen = new HashSet<>();
                double half = 5.25;
                double yHalf = 11.0;
                for (double t = 0.0; t <= BearerBannerVisuals.DECREE_ROAD_LENGTH; t += 3.0) {
                    Location sample = roadStart.clone().add(dir.clone().multiply(t)).add(0, 0.6, 0);
                    for (Entity entity : world.getNearbyEntities(sample, half, yHalf, half)) {
                        if (!(entity instanceof LivingEntity) || entity.hasMetadata("fake") || entity.hasMetadata("portal"))
                            continue;
                        if (!seen.add(entity.getUniqueId()))
                            continue;
                        LivingEntity le = (LivingEntity) entity;
                        if (!BearerBannerVisuals.isOnDecreeRoad(le.getLocation(), roadStart, dir)
                                && !BearerBannerVisuals.isOnDecreeRoad(le.getLocation().clone().add(0, 0.2, 0), roadStart, dir))
                            continue;
                        if (le instanceof Player pl) {
                            if (pl.equals(caster) || isPartyAlly(caster, pl)) {
                                Holding.invur(pl, 14L);
                                pl.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 50, 1, false, true, true));
                                pl.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, 50, 0, false, true, true));
                            } else if (isEnemy(caster, pl))
                                pl.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 35, 1, false, true, true));
                        } else if (isEnemy(caster, le))
                            le.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 35, 1, false, true, true));
                    }
                }
            }
        }, 0L, period);
    }

    /**
     * Second ultimate: sneak and switch to hotbar index 4 (the fifth slot), proficiency 2
     * required, with a 72-second base cooldown scaled by Obtained.ucd.
     */
    @EventHandler
    public void RallyStandard(PlayerItemHeldEvent ev) {
        Player p = ev.getPlayer();
        if (!isBearer(p) || !canUseBearerWeapon(p) || !p.isSneaking())
            return;
        if (ev.getNewSlot() != 4)
            return;
        if (Proficiency.getpro(p) < 2)
            return;
        ev.setCancelled(true);
        new SkillBuilder().player(p).cooldown(72.0 * Obtained.ucd.getOrDefault(p.getUniqueId(), 1.0)).kname("\uc5f0\ub300\uae30").ename("RallyStandard")
                .slot(7).hm(ult2Cd).skillUse(() -> {
            PotionEffect abs = new PotionEffect(PotionEffectType.ABSORPTION, 120, 1, false, true, true);
            PotionEffect res = new PotionEffect(PotionEffectType.RESISTANCE, 120, 0, false, true, true);
            double a = BearerSkillCoefficients.rallyStandardPrimary();
            double b = BearerSkillCoefficients.rallyStandardFlat();
            Location c = p.getLocation().clone().add(0, 1.0, 0);
            Location flagBase = p.getLocation().clone();
            BearerBannerVisuals.spawnLargeFlagStructure(p, flagBase, 8, BearerBannerVisuals.flagDuration(120), false);
            BearerBannerVisuals.burstFx(c, 8);
            BearerBannerVisuals.rangeRing(flagBase.clone().add(0, 0.15, 0), Color.fromRGB(180, 70, 255), 7.0, 48, 1.7F);
            // 24 carpet trails at 15-degree steps on a 6.5-block circle around the flag base; each
            // is a tiny segment, so it marks a single point.
            for (int ring = 0; ring < 24; ring++) {
                double ang = Math.toRadians(ring * 15.0);
                Location carpet = flagBase.clone().add(Math.cos(ang) * 6.5, 0.02, Math.sin(ang) * 6.5);
                BearerBannerVisuals.spawnCarpetTrail(carpet, carpet.clone().add(0.01, 0, 0.01), Material.PURPLE_CARPET, 120);
            }
            p.addPotionEffect(abs);
            p.addPotionEffect(res);
            HashSet<UUID> hit = new HashSet<>();
            // Enemies within 7.0 by 2.6 of the chest point take full coefficients and a 45-tick
            // coerce.
            for (Entity e : c.getWorld().getNearbyEntities(c, 7.0, 2.6, 7.0)) {
                if (e instanceof LivingEntity && isEnemy(p, e)) {
                    LivingEntity le = (LivingEntity) e;
                    if (hit.add(le.getUniqueId())) {
                        atks(a, b, p, le, 5);
                        bearerApplyCoerce(p, le, 45);
                    }
                }
            }
            if (!hit.isEmpty()) {
                applyLaneHitEffects(p, hit, 8);
                onSkillHitConfirm(p);
            }
            inspireNearby(p, true);
            if (Party.hasParty(p)) {
                String party = Party.getParty(p);
                for (Player o : p.getWorld().getPlayers()) {
                    if (o.equals(p) || !Party.hasParty(o) || !Party.getParty(o).equals(party))
                        continue;
                    if (o.getLocation().distanceSquared(p.getLocation()) > 256.0)
                        continue;
                    o.addPotionEffect(abs);
                    o.addPotionEffect(res);
                }
            }
            // Six small flags at 60-degree steps on a 3.2-block circle, each removed after the
            // flag duration unless it is already gone.
            for (int i = 0; i < 6; i++) {
                double ang = 2.0 * Math.PI * i / 6.0;
                Location satellite = flagBase.clone().add(Math.cos(ang) * 3.2, 0.05, Math.sin(ang) * 3.2);
                ArmorStand mini = spawnBearerFlagStand(p, satellite, 8, BearerBannerVisuals.rallyBanner());
                Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), () -> {
                    if (mini.isValid())
                        mini.remove();
                }, BearerBannerVisuals.flagDuration(120));
            }
            BearerBannerVisuals.hornWaveFx(c, 6.0, 8);
            BearerBannerVisuals.inspireFx(c);
            BearerBannerVisuals.playCommandChord(p.getLocation(), BearerBannerVisuals.ChordTier.RALLY);
        }).execute();
    }

    /**
     * Cancels durability loss on shears for players of this class, so the weapon does not wear
     * out.
     */
    @EventHandler
    public void Equipment(PlayerItemDamageEvent e) {
        Player p = e.getPlayer();
        if (!isBearer(p))
            return;
        if (isBearerWeapon(e.getItem()))
            e.setCancelled(true);
    }
}
