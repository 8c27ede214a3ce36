/*
 * Runs the cavalry class's skills as one Bukkit listener singleton. Each input picks one base
 * skill: a right or left click, a hand swap or a hotbar change, split by whether the player is
 * sneaking. A base skill can open a timed follow-up window, and repeating the same input spends
 * that window instead of recasting. Base skills and the two ultimates go through SkillBuilder with
 * their own cooldown map and slot, then through CavalrySupport.runSkillBody with a mount policy;
 * follow-ups run directly after being consumed from CavalryFollowUpRegistry. One repeating task
 * ticks the registry, and CavalrySupport keeps the per-player horse and mount-lock state that the
 * damage, dismount and cleanup handlers read.
 */
package io.github.garrovex.classes.cavalryman;

import io.github.garrovex.classes.ClassData;
import io.github.garrovex.classes.Proficiency;
import io.github.garrovex.commons.Holding;
import io.github.garrovex.commons.Pak;
import io.github.garrovex.commons.SkillBuilder;
import io.github.garrovex.obtains.Obtained;
import io.github.garrovex.rmain.RMain;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Horse;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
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
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.event.vehicle.VehicleExitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

/**
 * Extends Pak: it overrides Pak's er, nepreventer and classinv handlers, and uses Pak's atk1 for
 * direct hits and Pak.SkillUse for skill bodies.
 */
public class Cavalryskills extends Pak {

    /**
     * Class id that isCavalry compares against each player's ClassData.pc entry.
     */
    private static final int CAVALRY_CLASS_ID = 28;

    /**
     * Cooldown maps handed to SkillBuilder.hm, one per base skill or ultimate, each paired with
     * its own slot number from 0 to 7. Follow-up skills never go through SkillBuilder, so none of
     * them has a map here.
     */
    private final HashMap<String, Long> tiltCd = new HashMap<String, Long>();
    private final HashMap<String, Long> bridleCd = new HashMap<String, Long>();
    private final HashMap<String, Long> bridleDriveCd = new HashMap<String, Long>();
    private final HashMap<String, Long> gallopCd = new HashMap<String, Long>();
    private final HashMap<String, Long> heraldCd = new HashMap<String, Long>();
    private final HashMap<String, Long> heartLungeCd = new HashMap<String, Long>();
    private final HashMap<String, Long> ultCd = new HashMap<String, Long>();
    private final HashMap<String, Long> ult2Cd = new HashMap<String, Long>();

    /**
     * Per-player follow-up windows. tickAll is driven by the repeating task set up in er; clearAll
     * and resetAll drop windows on quit, class-menu clicks and plugin disable.
     */
    private final CavalryFollowUpRegistry followUps = new CavalryFollowUpRegistry();
    /**
     * Per-player mount, tracked-horse and ult-lock state. Every delayed step in this class is
     * scheduled through its scheduleDelayed with the player passed in.
     */
    private final CavalrySupport support = new CavalrySupport();

    /**
     * Working directory of the server process; the data files are resolved as
     * plugins/RPGskills/... under it.
     */
    private final String path = new File("").getAbsolutePath();
    /**
     * Refreshed from ClassData.data on plugin enable, player join and clicks in the Classes menu.
     */
    private HashMap<UUID, Integer> playerclass;
    /**
     * Skill-level maps read through lv. The whole object is replaced on each reload, so code reads
     * csd at the time of use rather than keeping its maps.
     */
    private CavalrySkillsData csd = new CavalrySkillsData(CavalrySkillsData.loadData(path + "/plugins/RPGskills/CavalrySkillsData.data"));

    /**
     * Created when the class loads, which also runs the field initializers above, so
     * CavalrySkillsData.data is read the first time the class is touched.
     */
    private static final Cavalryskills instance = new Cavalryskills();
    /**
     * Static flag so the follow-up tick task is registered once, no matter how many enable events
     * arrive.
     */
    private static boolean followUpSchedulerRegistered = false;

    public static Cavalryskills getInstance() {
        return instance;
    }

    @Override
    @EventHandler
    public void er(PluginEnableEvent ev) {
        // The event's plugin is not checked, so any plugin enabling reloads both data files here.
        playerclass = new ClassData(ClassData.loadData(path + "/plugins/RPGskills/ClassData.data")).playerclass;
        csd = new CavalrySkillsData(CavalrySkillsData.loadData(path + "/plugins/RPGskills/CavalrySkillsData.data"));
        // Without this guard, each enable event would add another repeating task, and tickAll
        // would run several times per tick.
        if (!followUpSchedulerRegistered) {
            // Delay 1 and period 1, so followUps.tickAll runs once every server tick on the main
            // thread.
            Bukkit.getScheduler().scheduleSyncRepeatingTask(RMain.getInstance(), new Runnable() {
                public void run() {
                    followUps.tickAll();
                }
            }, 1L, 1L);
            followUpSchedulerRegistered = true;
        }
    }

    @Override
    @EventHandler
    public void nepreventer(PlayerJoinEvent ev) {
        // Any player joining makes both files be read again for everyone.
        playerclass = new ClassData(ClassData.loadData(path + "/plugins/RPGskills/ClassData.data")).playerclass;
        csd = new CavalrySkillsData(CavalrySkillsData.loadData(path + "/plugins/RPGskills/CavalrySkillsData.data"));
    }

    @Override
    @EventHandler
    public void classinv(InventoryClickEvent e) {
        // Titles are compared with colour codes stripped and case ignored, so a coloured "Classes"
        // title still matches.
        if (ChatColor.stripColor(e.getView().getTitle()).equalsIgnoreCase("Classes")) {
            Player p = (Player) e.getWhoClicked();
            // Any click in the class menu clears the clicker's follow-ups and support state before
            // the class map is reloaded, even if the click changes nothing.
            cleanupPlayer(p);
            playerclass = new ClassData(ClassData.loadData(path + "/plugins/RPGskills/ClassData.data")).playerclass;
        }

        if (ChatColor.stripColor(e.getView().getTitle()).equalsIgnoreCase("Cavalryskills")) {
            // A click in the skill menu reloads skill levels, so new levels apply from the next
            // cast.
            csd = new CavalrySkillsData(CavalrySkillsData.loadData(path + "/plugins/RPGskills/CavalrySkillsData.data"));
        }
    }

    // 기병 상태 정리: 연계 애니메이션 취소와 임시 warhorse 정리를 quit/class change에서 공용으로 사용한다.
    public void cleanupPlayer(Player p) {
        // Guards the public entry point against a null player; the event callers pass their player
        // straight in.
        if (p == null) {
            return;
        }
        // Follow-up windows are dropped first, then the support's horse and mount state for the
        // same player.
        followUps.clearAll(p);
        support.cleanupPlayer(p);
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent ev) {
        // A leaving player gets the same cleanup as a class change, so no window or tracked horse
        // remains for them.
        cleanupPlayer(ev.getPlayer());
    }

    @EventHandler
    public void onPluginDisable(PluginDisableEvent ev) {
        // Runs for any plugin disabling, and clears every player's follow-ups and support state,
        // not only one player's.
        followUps.resetAll();
        support.cleanupAll();
    }

    @EventHandler
    public void onHorseExit(VehicleExitEvent ev) {
        // Only players leaving a horse matter here; other vehicles and passengers pass through
        // untouched.
        if (!(ev.getVehicle() instanceof Horse) || !(ev.getExited() instanceof Player)) {
            return;
        }
        final Player p = (Player) ev.getExited();
        // A horse the support is not tracking for this player dismounts normally.
        if (!support.isTrackedHorse(p, (Horse) ev.getVehicle())) {
            return;
        }
        // While an ultimate holds the mount lock, the exit is cancelled and remountIfNeeded is
        // also scheduled with delay 1.
        if (support.isUltMountLocked(p)) {
            ev.setCancelled(true);
            support.scheduleDelayed(p, new Runnable() {
                public void run() {
                    support.remountIfNeeded(p);
                }
            }, 1L);
            return;
        }
        // A normal exit from a tracked horse is handed to the support.
        support.onHorseExit(p);
    }

    @EventHandler
    public void onToggleSneak(PlayerToggleSneakEvent ev) {
        // Sneak toggles are forwarded to the support only for cavalry players.
        if (!isCavalry(ev.getPlayer())) {
            return;
        }
        support.onToggleSneak(ev);
    }

    @EventHandler(priority = EventPriority.LOW)
    public void CavalryHorseProtection(EntityDamageEvent d) {
        // Void damage is never cancelled, so this protection cannot keep a horse alive below the
        // world.
        if (d.getCause() == EntityDamageEvent.DamageCause.VOID) {
            return;
        }
        // LOW priority puts this cancel in place before handlers at the default priority see the
        // event.
        if (support.isProtectedCavalryHorse(d.getEntity())) {
            d.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.LOW)
    public void CavalryHorseProtection(EntityDamageByEntityEvent d) {
        if (d.getCause() == EntityDamageEvent.DamageCause.VOID) {
            return;
        }
        if (support.isProtectedCavalryHorse(d.getEntity())) {
            d.setCancelled(true);
        }
    }

    @EventHandler
    public void DismountWard(EntityDamageEvent d) {
        // Skips events that are already cancelled and any victim that is not a player.
        if (d.isCancelled() || !(d.getEntity() instanceof Player)) {
            return;
        }
        Player p = (Player) d.getEntity();
        if (!isCavalry(p)) {
            return;
        }
        // How much damage is reduced is decided in CavalrySupport from csd; this handler only
        // filters who qualifies.
        support.applyDismountWardReduction(p, csd, d);
    }

    @EventHandler
    public void Equipment(PlayerItemDamageEvent e) {
        Player p = e.getPlayer();
        if (!isCavalry(p)) {
            return;
        }
        // Spear items used by cavalry players take no durability loss; any other item wears as
        // usual.
        if (CavalrySupport.isSpearItem(e.getItem())) {
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void LancerDiscipline(EntityDamageByEntityEvent d) {
        // Only uncancelled hits whose damager is a player are considered.
        if (!(d.getDamager() instanceof Player) || d.isCancelled()) {
            return;
        }
        Player p = (Player) d.getDamager();
        // lv returns 0 for a player with no entry, so an untrained player fails the < 1 test and
        // the hit is left unchanged.
        if (!isCavalry(p) || !CavalrySupport.qualifiesForLancerDiscipline(p, d) || lv(p, csd.LancerDiscipline) < 1) {
            return;
        }
        if (!(d.getEntity() instanceof LivingEntity)) {
            return;
        }
        int lancerLv = lv(p, csd.LancerDiscipline);
        // Scales the event's current damage rather than replacing it; with damage 10 and a
        // multiplier of 1.2, the hit becomes 12.
        d.setDamage(d.getDamage() * CavalrySkillCoefficients.lancerDisciplineMultiplier(lancerLv));
    }

    @EventHandler
    public void TiltPass(final PlayerInteractEvent ev) {
        // The deepest follow-up is tried first, then the first follow-up, then the base cast. A
        // click spent on a follow-up returns early, so an open window never also casts TiltPass.
        if (tryTiltFinish(ev)) {
            return;
        }
        if (tryTiltRend(ev)) {
            return;
        }
        if (!canTiltPass(ev)) {
            return;
        }
        executeTiltPass(ev.getPlayer());
    }

    /**
     * Shared gate: cavalry, usable weapon, TiltPass level at least 1, not sneaking, and a right
     * click. A right click while sneaking belongs to BridleDrive instead.
     */
    private boolean canTiltPass(PlayerInteractEvent ev) {
        Player p = ev.getPlayer();
        return isCavalry(p) && CavalrySupport.canUseCavalryWeapon(p)
                && lv(p, csd.TiltPass) >= 1
                && !CavalrySupport.isEffectivelySneaking(p)
                && isRightClick(ev);
    }

    private boolean tryTiltRend(PlayerInteractEvent ev) {
        Player p = ev.getPlayer();
        // TiltRend needs proficiency 1 on top of the base gate.
        if (!canTiltPass(ev) || Proficiency.getpro(p) < 1) {
            return false;
        }
        // isAvailable is checked before passInteractGate, and both must succeed for the follow-up
        // to fire.
        if (followUps.isAvailable(p, CavalryFollowUpRegistry.Chain.TILT_REND) && followUps.passInteractGate(p)) {
            executeTiltRend(p);
            return true;
        }
        return false;
    }

    private boolean tryTiltFinish(PlayerInteractEvent ev) {
        Player p = ev.getPlayer();
        // Writes out the base gate inline and adds proficiency 2.
        if (!isCavalry(p) || !CavalrySupport.canUseCavalryWeapon(p) || CavalrySupport.isEffectivelySneaking(p)
                || Proficiency.getpro(p) < 2 || lv(p, csd.TiltPass) < 1 || !isRightClick(ev)) {
            return false;
        }
        if (followUps.isAvailable(p, CavalryFollowUpRegistry.Chain.TILT_FINISH) && followUps.passInteractGate(p)) {
            executeTiltFinish(p);
            return true;
        }
        return false;
    }

    private void executeTiltPass(final Player p) {
        final int skillLv = lv(p, csd.TiltPass);
        // There is no fixed base seconds here. The cooldown is luckCooldownFactor times ncd, so
        // with ncd at its default 1.0 it equals the support's factor.
        double sec = support.luckCooldownFactor(p) * ncd(p);
        // Slot 0 and tiltCd tie this cast to its own cooldown entry. The body is handed to
        // runSkillBody with AUTO_MOUNT together with csd.
        new SkillBuilder().player(p).cooldown(sec).kname("기마찌르기").ename("TiltPass").slot(0).hm(tiltCd).skillUse(new Pak.SkillUse() {
            public void skilluse() {
                support.runSkillBody(p, csd, CavalrySupport.MountPolicy.AUTO_MOUNT, new Runnable() {
                    public void run() {
                        double dmg = CavalrySkillCoefficients.tiltPassDamage(skillLv);
                        // Line hit along the TILT_PASS reach with WIDE step and width; the damage
                        // is split by SPLIT_A and SPLIT_B.
                        support.damageLine(p, Cavalryskills.this, CavalrySkillCoefficients.Reach.TILT_PASS, CavalrySkillCoefficients.Step.WIDE, CavalrySkillCoefficients.Width.WIDE, dmg, CavalrySkillCoefficients.SPLIT_A, CavalrySkillCoefficients.SPLIT_B, CavalrySupport.WIND_ELEMENT, CavalrySupport.ThrustStyle.MOUNT_LUNGE, true);
                        CavalrySupport.playThrustBurst(p, CavalrySupport.ThrustStyle.MOUNT_LUNGE, 2.0);
                        // The TILT_REND window opens only after the hit, and only when proficiency
                        // is at least 1.
                        if (Proficiency.getpro(p) >= 1) {
                            followUps.openDelayed(p, CavalryFollowUpRegistry.Chain.TILT_REND, CavalryFollowUpRegistry.WindowTicks.TILT_REND);
                        }
                    }
                });
            }
        }).execute();
    }

    private void executeTiltRend(final Player p) {
        final int skillLv = lv(p, csd.TiltPass);
        // The window is consumed before any damage, so the next right click goes to TILT_FINISH,
        // if that window opens, or back to the base skill.
        followUps.consume(p, CavalryFollowUpRegistry.Chain.TILT_REND);
        double dmg = CavalrySkillCoefficients.tiltRendDamage(skillLv);
        // Right-hand vector: forward × up gives (-z, 0, x), so facing (0,0,1) yields (-1,0,0).
        // Looking straight up or down makes it nearly zero, hence the fixed fallback.
        Vector right = CavalrySupport.forwardDir(p).clone().crossProduct(new Vector(0, 1, 0));
        if (right.lengthSquared() < 0.0001) {
            right = new Vector(1, 0, 0);
        } else {
            right.normalize();
        }
        // Vector.multiply changes right in place, so from here on right has length 1.6, and the
        // knockback loop receives that scaled vector.
        Location side = CavalrySupport.groundAhead(p, 1.8).add(right.multiply(1.6));
        // Area of radius 2.6 centred 1.8 ahead and 1.6 to the right of the player.
        support.damageRadius(p, Cavalryskills.this, side, 2.6, dmg, CavalrySkillCoefficients.SPLIT_A, CavalrySkillCoefficients.SPLIT_B, CavalrySupport.WIND_ELEMENT);
        for (LivingEntity victim : CavalrySupport.livingInRadius(p, side, 2.6)) {
            CavalrySupport.applyKnockback(victim, right, 0.28, 0.08);
        }
        CavalryFxStyle.playSideRendSlash(p, side);
        // TILT_FINISH opens only at proficiency 2 and ends the chain; executeTiltFinish opens
        // nothing further.
        if (Proficiency.getpro(p) >= 2) {
            followUps.openDelayed(p, CavalryFollowUpRegistry.Chain.TILT_FINISH, CavalryFollowUpRegistry.WindowTicks.TILT_FINISH);
        }
    }

    private void executeTiltFinish(final Player p) {
        final int skillLv = lv(p, csd.TiltPass);
        // Consumed first, like the other follow-ups, so a repeat click falls back to the base
        // skill.
        followUps.consume(p, CavalryFollowUpRegistry.Chain.TILT_FINISH);
        double dmg = CavalrySkillCoefficients.tiltFinishDamage(skillLv);
        // Tip point 2.8 ahead; targets near it are pinned with radius 1.0 for 24.
        Location tip = CavalrySupport.forwardPoint(p, 2.8);
        support.damageLine(p, Cavalryskills.this, CavalrySkillCoefficients.Reach.TILT_FINISH, CavalrySkillCoefficients.Step.NORMAL, CavalrySkillCoefficients.Width.NORMAL, dmg, CavalrySkillCoefficients.SPLIT_A, CavalrySkillCoefficients.SPLIT_B, CavalrySupport.WIND_ELEMENT, CavalrySupport.ThrustStyle.FINISH_THRUST, true);
        support.applyHoldAtPoint(p, tip, 1.0, 24L);
        CavalryFxStyle.playGiantSpearShape(p, 3.8);
        CavalryFxStyle.playShockwave(p.getLocation(), 1.8, 0.7f, 0.95f);
    }

    @EventHandler
    public void BridleSlam(final PlayerInteractEvent ev) {
        // Same order as TiltPass: the deepest follow-up first, then the first follow-up, then the
        // base cast.
        if (tryBridleHeavenDrop(ev)) {
            return;
        }
        if (tryBridleLash(ev)) {
            return;
        }
        if (!canBridleSlam(ev)) {
            return;
        }
        executeBridleSlam(ev.getPlayer());
    }

    /**
     * Left click while not sneaking. isLeftClick also fails while the player has an item cooldown
     * on Pak.CAREFUL.
     */
    private boolean canBridleSlam(PlayerInteractEvent ev) {
        Player p = ev.getPlayer();
        return isCavalry(p) && CavalrySupport.canUseCavalryWeapon(p)
                && lv(p, csd.BridleSlam) >= 1
                && !CavalrySupport.isEffectivelySneaking(p)
                && isLeftClick(ev);
    }

    private boolean tryBridleLash(PlayerInteractEvent ev) {
        Player p = ev.getPlayer();
        // BridleLash needs proficiency 1 on top of the base gate.
        if (!canBridleSlam(ev) || Proficiency.getpro(p) < 1) {
            return false;
        }
        if (followUps.isAvailable(p, CavalryFollowUpRegistry.Chain.BRIDLE_LASH) && followUps.passInteractGate(p)) {
            executeBridleLash(p);
            return true;
        }
        return false;
    }

    private boolean tryBridleHeavenDrop(PlayerInteractEvent ev) {
        Player p = ev.getPlayer();
        if (!canBridleSlam(ev) || Proficiency.getpro(p) < 2) {
            return false;
        }
        if (followUps.isAvailable(p, CavalryFollowUpRegistry.Chain.BRIDLE_HEAVEN_DROP) && followUps.passInteractGate(p)) {
            executeBridleHeavenDrop(p);
            return true;
        }
        return false;
    }

    private void executeBridleSlam(final Player p) {
        final int skillLv = lv(p, csd.BridleSlam);
        // Fixed 5.2 seconds scaled by ncd; for example, ncd 0.8 gives 4.16.
        double sec = 5.2 * ncd(p);
        new SkillBuilder().player(p).cooldown(sec).kname("고삐내려").ename("BridleSlam").slot(1).hm(bridleCd).skillUse(new Pak.SkillUse() {
            public void skilluse() {
                support.runSkillBody(p, csd, CavalrySupport.MountPolicy.AUTO_MOUNT, new Runnable() {
                    public void run() {
                        Location center = CavalrySupport.groundAhead(p, 2.4);
                        double radius = CavalrySkillCoefficients.Reach.BRIDLE_SLAM_RADIUS;
                        double dmg = CavalrySkillCoefficients.bridleSlamDamage(skillLv);
                        // Damage and pull happen in one call, using the slam split constants and a
                        // pull value of 0.12.
                        support.damageRadiusWithGather(p, Cavalryskills.this, center, radius, dmg, CavalrySkillCoefficients.SPLIT_SLAM_A, CavalrySkillCoefficients.SPLIT_SLAM_B, CavalrySupport.WIND_ELEMENT, CavalryFxStyle.GATHER_PULL_MEDIUM, 0.12);
                        CavalrySupport.playSlamFx(center, CavalrySupport.SlamStyle.BRIDLE_SLAM);
                        CavalryFxStyle.playForwardGatherVortex(p, center, radius);
                        CavalryFxStyle.playGiantSpearShape(p, 3.6);
                        // BRIDLE_LASH opens only at proficiency 1 or more, after the slam has
                        // landed.
                        if (Proficiency.getpro(p) >= 1) {
                            followUps.openDelayed(p, CavalryFollowUpRegistry.Chain.BRIDLE_LASH, CavalryFollowUpRegistry.WindowTicks.BRIDLE_LASH);
                        }
                    }
                });
            }
        }).execute();
    }

    private void executeBridleLash(final Player p) {
        final int skillLv = lv(p, csd.BridleSlam);
        followUps.consume(p, CavalryFollowUpRegistry.Chain.BRIDLE_LASH);
        // Pull focus 2.6 ahead with radius 3.3; the same values drive the vortex effect below.
        Location focus = CavalrySupport.groundAhead(p, 2.6);
        double gatherRadius = 3.3;
        double dmg = CavalrySkillCoefficients.bridleLashDamage(skillLv);
        // Tight, fine-stepped line hit along BRIDLE_LASH reach, then a separate pull toward the
        // focus with value 0.16.
        support.damageLine(p, Cavalryskills.this, CavalrySkillCoefficients.Reach.BRIDLE_LASH, CavalrySkillCoefficients.Step.FINE, CavalrySkillCoefficients.Width.TIGHT, dmg, CavalrySkillCoefficients.SPLIT_A, CavalrySkillCoefficients.SPLIT_B, CavalrySupport.WIND_ELEMENT, CavalrySupport.ThrustStyle.SHORT_THRUST, true);
        CavalrySupport.gatherTowardForward(p, focus, gatherRadius, CavalryFxStyle.GATHER_PULL_MEDIUM, 0.16);
        CavalryFxStyle.playLashWhipTrail(p, 4.8);
        CavalryFxStyle.playForwardGatherVortex(p, focus, gatherRadius);
        if (Proficiency.getpro(p) >= 2) {
            followUps.openDelayed(p, CavalryFollowUpRegistry.Chain.BRIDLE_HEAVEN_DROP, CavalryFollowUpRegistry.WindowTicks.BRIDLE_HEAVEN_DROP);
        }
    }

    private void executeBridleHeavenDrop(final Player p) {
        final int skillLv = lv(p, csd.BridleSlam);
        followUps.consume(p, CavalryFollowUpRegistry.Chain.BRIDLE_HEAVEN_DROP);
        Location center = CavalrySupport.groundAhead(p, 2.8);
        double radius = CavalrySkillCoefficients.Reach.HEAVEN_DROP_RADIUS;
        double dmg = CavalrySkillCoefficients.bridleHeavenDropDamage(skillLv);
        // Heaviest pull of the Bridle chain, GATHER_PULL_HEAVY with 0.20.
        support.damageRadiusWithGather(p, Cavalryskills.this, center, radius, dmg, CavalrySkillCoefficients.SPLIT_A, CavalrySkillCoefficients.SPLIT_B, CavalrySupport.WIND_ELEMENT, CavalryFxStyle.GATHER_PULL_HEAVY, 0.20);
        // After damage and pull, each living entity still in the radius gets 0.32 added to its
        // upward velocity; its horizontal motion is kept.
        for (LivingEntity victim : CavalrySupport.livingInRadius(p, center, radius)) {
            victim.setVelocity(victim.getVelocity().add(new Vector(0.0, 0.32, 0.0)));
        }
        // Hold covers 70% of the radius for 20.
        support.applyHoldAtPoint(p, center, radius * 0.7, 20L);
        CavalrySupport.playSlamFx(center, CavalrySupport.SlamStyle.HEAVEN_DROP);
        CavalryFxStyle.playForwardGatherVortex(p, center, radius);
        CavalryFxStyle.playGiantSpearShape(p, 4.2);
    }

    @EventHandler
    public void BridleDrive(final PlayerInteractEvent ev) {
        // Deepest follow-up first, then Drive Echo, then the base BridleDrive.
        if (tryGroundBreak(ev)) {
            return;
        }
        if (tryDriveEcho(ev)) {
            return;
        }
        if (!canBridleDrive(ev)) {
            return;
        }
        executeBridleDrive(ev.getPlayer());
    }

    /**
     * Right click while sneaking: the same as canTiltPass with the sneak test inverted.
     */
    private boolean canBridleDrive(PlayerInteractEvent ev) {
        Player p = ev.getPlayer();
        return isCavalry(p) && CavalrySupport.canUseCavalryWeapon(p)
                && lv(p, csd.BridleDrive) >= 1
                && CavalrySupport.isEffectivelySneaking(p)
                && isRightClick(ev);
    }

    private boolean tryDriveEcho(PlayerInteractEvent ev) {
        Player p = ev.getPlayer();
        if (!canBridleDrive(ev) || Proficiency.getpro(p) < 1) {
            return false;
        }
        if (followUps.isAvailable(p, CavalryFollowUpRegistry.Chain.DRIVE_ECHO) && followUps.passInteractGate(p)) {
            executeDriveEcho(p);
            return true;
        }
        return false;
    }

    private boolean tryGroundBreak(PlayerInteractEvent ev) {
        Player p = ev.getPlayer();
        if (!canBridleDrive(ev) || Proficiency.getpro(p) < 2) {
            return false;
        }
        if (followUps.isAvailable(p, CavalryFollowUpRegistry.Chain.GROUND_BREAK) && followUps.passInteractGate(p)) {
            executeGroundBreak(p);
            return true;
        }
        return false;
    }

    private void executeBridleDrive(final Player p) {
        final int skillLv = lv(p, csd.BridleDrive);
        // Fixed 6.0 seconds scaled by ncd.
        double sec = 6.0 * ncd(p);
        new SkillBuilder().player(p).cooldown(sec).kname("낙마찍기").ename("BridleDrive").slot(5).hm(bridleDriveCd).skillUse(new Pak.SkillUse() {
            public void skilluse() {
                // Uses DISMOUNT_FIRST, unlike TiltPass and BridleSlam, which use AUTO_MOUNT.
                support.runSkillBody(p, csd, CavalrySupport.MountPolicy.DISMOUNT_FIRST, new Runnable() {
                    public void run() {
                        Vector dir = CavalrySupport.forwardDir(p);
                        Location center = CavalrySupport.groundAhead(p, 2.4);
                        double dmg = CavalrySkillCoefficients.bridleDriveDamage(skillLv);
                        // Radius hit with the slam split constants, passing the caster's forward
                        // direction with 0.5 and 0.16.
                        support.damageRadiusWithKnockback(p, Cavalryskills.this, center, CavalrySkillCoefficients.Reach.BRIDLE_DRIVE_RADIUS, dmg, CavalrySkillCoefficients.SPLIT_SLAM_A, CavalrySkillCoefficients.SPLIT_SLAM_B, CavalrySupport.WIND_ELEMENT, dir, 0.5, 0.16);
                        CavalrySupport.playSlamFx(center, CavalrySupport.SlamStyle.BRIDLE_DRIVE);
                        if (Proficiency.getpro(p) >= 1) {
                            followUps.openDelayed(p, CavalryFollowUpRegistry.Chain.DRIVE_ECHO, CavalryFollowUpRegistry.WindowTicks.DRIVE_ECHO);
                        }
                    }
                });
            }
        }).execute();
    }

    private void executeDriveEcho(final Player p) {
        final int skillLv = lv(p, csd.BridleDrive);
        followUps.consume(p, CavalryFollowUpRegistry.Chain.DRIVE_ECHO);
        // Echo is centred 2.8 ahead with a fixed radius of 3.1, a little farther ahead than the
        // base drive's 2.4.
        Location center = CavalrySupport.groundAhead(p, 2.8);
        double radius = 3.1;
        double dmg = CavalrySkillCoefficients.driveEchoDamage(skillLv);
        support.damageRadiusWithGather(p, Cavalryskills.this, center, radius, dmg, CavalrySkillCoefficients.SPLIT_A, CavalrySkillCoefficients.SPLIT_B, CavalrySupport.WIND_ELEMENT, CavalryFxStyle.GATHER_PULL_MEDIUM, 0.14);
        CavalrySupport.playSlamFx(center, CavalrySupport.SlamStyle.DRIVE_ECHO);
        CavalryFxStyle.playForwardGatherVortex(p, center, radius);
        // GROUND_BREAK opens only at proficiency 2.
        if (Proficiency.getpro(p) >= 2) {
            followUps.openDelayed(p, CavalryFollowUpRegistry.Chain.GROUND_BREAK, CavalryFollowUpRegistry.WindowTicks.GROUND_BREAK);
        }
    }

    private void executeGroundBreak(final Player p) {
        final int skillLv = lv(p, csd.BridleDrive);
        followUps.consume(p, CavalryFollowUpRegistry.Chain.GROUND_BREAK);
        // Centred on the player, raised 0.1, not on a point ahead like the other slams.
        Location center = p.getLocation().clone().add(0.0, 0.1, 0.0);
        double radius = CavalrySkillCoefficients.Reach.GROUND_BREAK_RADIUS;
        double dmg = CavalrySkillCoefficients.groundBreakDamage(skillLv);
        // atk1 deals the full damage to each victim directly, without the split constants the
        // other follow-ups pass, then adds 0.28 upward velocity.
        for (LivingEntity victim : CavalrySupport.livingInRadius(p, center, radius)) {
            atk1(dmg, p, victim, CavalrySupport.WIND_ELEMENT);
            victim.setVelocity(victim.getVelocity().add(new Vector(0.0, 0.28, 0.0)));
        }
        // Hold covers 75% of the radius for 22.
        support.applyHoldAtPoint(p, center, radius * 0.75, 22L);
        CavalrySupport.playSlamFx(center, CavalrySupport.SlamStyle.GROUND_BREAK);
    }

    @EventHandler
    public void GallopSpur(PlayerSwapHandItemsEvent ev) {
        // Unlike the click chains, STAMPEDE_FEINT is tried before STAMPEDE_FINISH. The swap is
        // cancelled only on a path that fires a skill, so when every check fails the hands still
        // swap.
        if (tryStampedeFeint(ev)) {
            return;
        }
        if (tryStampedeFinish(ev)) {
            return;
        }
        final Player p = ev.getPlayer();
        if (!isCavalry(p) || !CavalrySupport.canUseCavalryWeapon(p) || CavalrySupport.isEffectivelySneaking(p)
                || lv(p, csd.GallopSpur) < 1) {
            return;
        }
        // Cancelling keeps the hand-swap key from moving items when GallopSpur fires.
        ev.setCancelled(true);
        executeGallopSpur(p);
    }

    /**
     * Hand swap while not sneaking; a sneaking swap belongs to HeartLunge.
     */
    private boolean tryStampedeFeint(PlayerSwapHandItemsEvent ev) {
        Player p = ev.getPlayer();
        if (!isCavalry(p) || !CavalrySupport.canUseCavalryWeapon(p) || CavalrySupport.isEffectivelySneaking(p)
                || Proficiency.getpro(p) < 1 || lv(p, csd.GallopSpur) < 1) {
            return false;
        }
        if (followUps.isAvailable(p, CavalryFollowUpRegistry.Chain.STAMPEDE_FEINT) && followUps.passInteractGate(p)) {
            ev.setCancelled(true);
            executeStampedeFeint(p);
            return true;
        }
        return false;
    }

    private boolean tryStampedeFinish(PlayerSwapHandItemsEvent ev) {
        Player p = ev.getPlayer();
        if (!isCavalry(p) || !CavalrySupport.canUseCavalryWeapon(p) || CavalrySupport.isEffectivelySneaking(p)
                || Proficiency.getpro(p) < 2 || lv(p, csd.GallopSpur) < 1) {
            return false;
        }
        if (followUps.isAvailable(p, CavalryFollowUpRegistry.Chain.STAMPEDE_FINISH) && followUps.passInteractGate(p)) {
            ev.setCancelled(true);
            executeStampedeFinish(p);
            return true;
        }
        return false;
    }

    private void executeGallopSpur(final Player p) {
        final int skillLv = lv(p, csd.GallopSpur);
        // Fixed 6.5 seconds scaled by ncd.
        double sec = 6.5 * ncd(p);
        new SkillBuilder().player(p).cooldown(sec).kname("질주").ename("GallopSpur").slot(2).hm(gallopCd).skillUse(new Pak.SkillUse() {
            public void skilluse() {
                support.runSkillBody(p, csd, CavalrySupport.MountPolicy.AUTO_MOUNT, new Runnable() {
                    public void run() {
                        Vector dir = CavalrySupport.forwardDir(p);
                        // Dash: the forward vector times 0.82 with Y forced to 0.07; this replaces
                        // the player's current velocity.
                        p.setVelocity(dir.multiply(0.82).setY(0.07));
                        int speedTicks = CavalrySkillCoefficients.gallopSpeedDurationTicks(skillLv);
                        // Speed amplifier 0 (Speed I), not ambient, with particles and icon shown;
                        // the duration in ticks comes from the skill level.
                        PotionEffect speed = new PotionEffect(PotionEffectType.SPEED, speedTicks, 0, false, true, true);
                        p.addPotionEffect(speed);
                        support.applyGallopSpeed(p, skillLv, speed);
                        CavalrySupport.playGallopStartFx(p);
                        // The hit is delayed by 2 so it lands after the dash has moved the player;
                        // its point is recomputed then, 2 ahead and 1 up.
                        support.scheduleDelayed(p, new Runnable() {
                            public void run() {
                                // Class is checked again because it can change during the delay;
                                // on failure nothing is hit and no window opens.
                                if (!isCavalry(p)) {
                                    return;
                                }
                                Location mid = p.getLocation().clone().add(0.0, 1.0, 0.0).add(CavalrySupport.forwardDir(p).multiply(2.0));
                                double dmg = CavalrySkillCoefficients.gallopSpurDamage(skillLv);
                                support.damageRadius(p, Cavalryskills.this, mid, CavalrySkillCoefficients.Reach.GALLOP_HIT_RADIUS, dmg, CavalrySkillCoefficients.SPLIT_GALLOP_A, CavalrySkillCoefficients.SPLIT_GALLOP_B, CavalrySupport.WIND_ELEMENT);
                                mid.getWorld().spawnParticle(Particle.SONIC_BOOM, mid, 1, 0, 0, 0, 0);
                                CavalryFxStyle.playGallopImpact(mid);
                                p.playSound(mid, Sound.ENTITY_PLAYER_ATTACK_CRIT, 0.95f, 0.88f);
                                // STAMPEDE_FEINT opens from inside the delayed hit, so it cannot
                                // be spent before the spur's damage lands.
                                if (Proficiency.getpro(p) >= 1) {
                                    followUps.openDelayed(p, CavalryFollowUpRegistry.Chain.STAMPEDE_FEINT, CavalryFollowUpRegistry.WindowTicks.STAMPEDE_FEINT);
                                }
                            }
                        }, 2L);
                    }
                });
            }
        }).execute();
    }

    private void executeStampedeFeint(final Player p) {
        final int skillLv = lv(p, csd.GallopSpur);
        followUps.consume(p, CavalryFollowUpRegistry.Chain.STAMPEDE_FEINT);
        double dmg = CavalrySkillCoefficients.stampedeFeintDamage(skillLv);
        Vector right = CavalrySupport.forwardDir(p).clone().crossProduct(new Vector(0, 1, 0));
        if (right.lengthSquared() < 0.0001) {
            right = new Vector(1, 0, 0);
        } else {
            right.normalize();
        }
        // right is cloned before scaling, so the unit vector stays intact for the side point. The
        // 0.35 sidestep with 0.05 lift is added to current velocity.
        p.setVelocity(p.getVelocity().add(right.clone().multiply(0.35).setY(0.05)));
        // Hit point 1.6 ahead and 1.8 to the right, radius 2.8.
        Location side = CavalrySupport.groundAhead(p, 1.6).add(right.multiply(1.8));
        support.damageRadius(p, Cavalryskills.this, side, 2.8, dmg, CavalrySkillCoefficients.SPLIT_A, CavalrySkillCoefficients.SPLIT_B, CavalrySupport.WIND_ELEMENT);
        CavalryFxStyle.playSideRendSlash(p, side);
        p.playSound(p.getLocation(), Sound.ENTITY_HORSE_AMBIENT, 0.55f, 1.2f);
        if (Proficiency.getpro(p) >= 2) {
            followUps.openDelayed(p, CavalryFollowUpRegistry.Chain.STAMPEDE_FINISH, CavalryFollowUpRegistry.WindowTicks.STAMPEDE_FINISH);
        }
    }

    private void executeStampedeFinish(final Player p) {
        final int skillLv = lv(p, csd.GallopSpur);
        followUps.consume(p, CavalryFollowUpRegistry.Chain.STAMPEDE_FINISH);
        final double dmg = CavalrySkillCoefficients.stampedeFinishDamage(skillLv);
        Vector dir = CavalrySupport.forwardDir(p);
        // A dash of 0.95 with 0.08 lift replaces velocity. dmg is final so the delayed runnable
        // can read it.
        p.setVelocity(dir.clone().multiply(0.95).setY(0.08));
        support.scheduleDelayed(p, new Runnable() {
            public void run() {
                if (!isCavalry(p)) {
                    return;
                }
                Location mid = p.getLocation().clone().add(0.0, 1.0, 0.0).add(CavalrySupport.forwardDir(p).multiply(2.0));
                // Radius 3.0 at the player's position two steps later, pushed along the forward
                // direction at hit time, not at the dash's start.
                support.damageRadiusWithKnockback(p, Cavalryskills.this, mid, 3.0, dmg, CavalrySkillCoefficients.SPLIT_GALLOP_A, CavalrySkillCoefficients.SPLIT_GALLOP_B, CavalrySupport.WIND_ELEMENT, CavalrySupport.forwardDir(p), 0.55, 0.14);
                CavalryFxStyle.playGallopImpact(mid);
                p.playSound(mid, Sound.ENTITY_HORSE_GALLOP, 0.7f, 1.05f);
            }
        }, 2L);
    }

    @EventHandler
    public void RideHerald(final PlayerInteractEvent ev) {
        // Deepest follow-up first, then HeraldPierce, then the base RideHerald.
        if (tryHeraldGaleBreak(ev)) {
            return;
        }
        if (tryHeraldPierce(ev)) {
            return;
        }
        final Player p = ev.getPlayer();
        // Left click while sneaking, with the same Pak.CAREFUL cooldown check inside isLeftClick.
        if (!isCavalry(p) || !CavalrySupport.canUseCavalryWeapon(p) || !CavalrySupport.isEffectivelySneaking(p)
                || lv(p, csd.RideHerald) < 1 || !isLeftClick(ev)) {
            return;
        }
        executeRideHerald(p);
    }

    private boolean tryHeraldPierce(PlayerInteractEvent ev) {
        Player p = ev.getPlayer();
        if (!isCavalry(p) || !CavalrySupport.canUseCavalryWeapon(p) || !CavalrySupport.isEffectivelySneaking(p)
                || Proficiency.getpro(p) < 1 || lv(p, csd.RideHerald) < 1 || !isLeftClick(ev)) {
            return false;
        }
        if (followUps.isAvailable(p, CavalryFollowUpRegistry.Chain.HERALD_PIERCE) && followUps.passInteractGate(p)) {
            executeHeraldPierce(p);
            return true;
        }
        return false;
    }

    private boolean tryHeraldGaleBreak(PlayerInteractEvent ev) {
        Player p = ev.getPlayer();
        if (!isCavalry(p) || !CavalrySupport.canUseCavalryWeapon(p) || !CavalrySupport.isEffectivelySneaking(p)
                || Proficiency.getpro(p) < 2 || lv(p, csd.RideHerald) < 1 || !isLeftClick(ev)) {
            return false;
        }
        if (followUps.isAvailable(p, CavalryFollowUpRegistry.Chain.HERALD_GALE_BREAK) && followUps.passInteractGate(p)) {
            executeHeraldGaleBreak(p);
            return true;
        }
        return false;
    }

    private void executeRideHerald(final Player p) {
        final int skillLv = lv(p, csd.RideHerald);
        // Fixed 13 seconds scaled by ncd, the longest of the base skills here.
        double sec = 13.0 * ncd(p);
        new SkillBuilder().player(p).cooldown(sec).kname("마상돌격").ename("RideHerald").slot(3).hm(heraldCd).skillUse(new Pak.SkillUse() {
            public void skilluse() {
                support.runSkillBody(p, csd, CavalrySupport.MountPolicy.DISMOUNT_FIRST, new Runnable() {
                    public void run() {
                        Vector dir = CavalrySupport.forwardDir(p);
                        // Forward push of 1.35 with 0.12 lift. The line damage waits 3 so it is
                        // traced from where the charge has carried the player.
                        p.setVelocity(dir.multiply(1.35).setY(0.12));
                        final double chargeDmg = CavalrySkillCoefficients.rideHeraldChargeDamage(skillLv);
                        support.scheduleDelayed(p, new Runnable() {
                            public void run() {
                                if (!isCavalry(p)) {
                                    return;
                                }
                                // The split here is a literal 0.4 and 0.6 rather than the SPLIT
                                // constants.
                                support.damageLine(p, Cavalryskills.this, CavalrySkillCoefficients.Reach.HERALD_CHARGE, CavalrySkillCoefficients.Step.WIDE, CavalrySkillCoefficients.Width.WIDE, chargeDmg, 0.4, 0.6, CavalrySupport.WIND_ELEMENT, CavalrySupport.ThrustStyle.CHARGE_HERALD, true);
                                CavalrySupport.playThrustBurst(p, CavalrySupport.ThrustStyle.CHARGE_HERALD, 0.0);
                                if (Proficiency.getpro(p) >= 1) {
                                    followUps.openDelayed(p, CavalryFollowUpRegistry.Chain.HERALD_PIERCE, CavalryFollowUpRegistry.WindowTicks.HERALD_PIERCE);
                                }
                            }
                        }, 3L);
                    }
                });
            }
        }).execute();
    }

    private void executeHeraldPierce(final Player p) {
        final int skillLv = lv(p, csd.RideHerald);
        followUps.consume(p, CavalryFollowUpRegistry.Chain.HERALD_PIERCE);
        double dmg = CavalrySkillCoefficients.heraldPierceDamage(skillLv);
        // The total is shared over three hits; for example, 90 damage gives 30 per hit.
        final double per = dmg / 3.0;
        for (int i = 0; i < 3; i++) {
            final int hit = i;
            // Hits run at delays 0, 2 and 4, each on an 8.0 line, with the spear shape growing
            // 4.0, 4.3, 4.6.
            support.scheduleDelayed(p, new Runnable() {
                public void run() {
                    if (!isCavalry(p)) {
                        return;
                    }
                    support.damageLine(p, Cavalryskills.this, 8.0, CavalrySkillCoefficients.Step.FINE, CavalrySkillCoefficients.Width.TIGHT, per, CavalrySkillCoefficients.SPLIT_A, CavalrySkillCoefficients.SPLIT_B, CavalrySupport.WIND_ELEMENT, CavalrySupport.ThrustStyle.PIERCE_LINE, true);
                    CavalryFxStyle.playGiantSpearShape(p, 4.0 + hit * 0.3);
                    // Only the third hit pins targets, at 3.2 ahead with radius 0.85 for 16.
                    if (hit == 2) {
                        support.applyHoldAtPoint(p, CavalrySupport.forwardPoint(p, 3.2), 0.85, 16L);
                    }
                }
            }, hit * 2L);
        }
        // The HERALD_GALE_BREAK window opens right after the three hits are scheduled, before they
        // have run.
        if (Proficiency.getpro(p) >= 2) {
            followUps.openDelayed(p, CavalryFollowUpRegistry.Chain.HERALD_GALE_BREAK, CavalryFollowUpRegistry.WindowTicks.HERALD_GALE_BREAK);
        }
    }

    private void executeHeraldGaleBreak(final Player p) {
        final int skillLv = lv(p, csd.RideHerald);
        followUps.consume(p, CavalryFollowUpRegistry.Chain.HERALD_GALE_BREAK);
        Vector dir = CavalrySupport.forwardDir(p);
        // Short dash of 0.95 with 0.10 lift, taken before either damage area is traced.
        p.setVelocity(dir.multiply(0.95).setY(0.10));
        double dmg = CavalrySkillCoefficients.heraldGaleBreakDamage(skillLv);
        // The damage is split 65% to the line and 35% to the blast; 200 becomes 130 and 70, and a
        // target inside both areas takes both parts.
        support.damageLine(p, Cavalryskills.this, CavalrySkillCoefficients.Reach.HERALD_GALE, CavalrySkillCoefficients.Step.WIDE, CavalrySkillCoefficients.Width.PIERCE, dmg * 0.65, CavalrySkillCoefficients.SPLIT_A, CavalrySkillCoefficients.SPLIT_B, CavalrySupport.WIND_ELEMENT, CavalrySupport.ThrustStyle.CHARGE_BREAK, true);
        Location blast = CavalrySupport.groundAhead(p, 2.5);
        // Blast 2.5 ahead, radius 3.2, with a literal split of 0.4 and 0.6 and values 0.62 and
        // 0.16 passed along the dash direction.
        support.damageRadiusWithKnockback(p, Cavalryskills.this, blast, 3.2, dmg * 0.35, 0.4, 0.6, CavalrySupport.WIND_ELEMENT, dir, 0.62, 0.16);
        CavalryFxStyle.playChargeBreakBurst(p);
    }

    @EventHandler
    public void HeartLunge(PlayerSwapHandItemsEvent ev) {
        // Deepest follow-up first, then HeartBurst, then the base HeartLunge.
        if (tryHeartFlurry(ev)) {
            return;
        }
        if (tryHeartBurst(ev)) {
            return;
        }
        final Player p = ev.getPlayer();
        // Hand swap while sneaking; a non-sneaking swap belongs to GallopSpur.
        if (!isCavalry(p) || !CavalrySupport.canUseCavalryWeapon(p) || !CavalrySupport.isEffectivelySneaking(p)
                || lv(p, csd.HeartLunge) < 1) {
            return;
        }
        ev.setCancelled(true);
        executeHeartLunge(p);
    }

    private boolean tryHeartBurst(PlayerSwapHandItemsEvent ev) {
        Player p = ev.getPlayer();
        if (!isCavalry(p) || !CavalrySupport.canUseCavalryWeapon(p) || !CavalrySupport.isEffectivelySneaking(p)
                || Proficiency.getpro(p) < 1 || lv(p, csd.HeartLunge) < 1) {
            return false;
        }
        if (followUps.isAvailable(p, CavalryFollowUpRegistry.Chain.HEART_BURST) && followUps.passInteractGate(p)) {
            ev.setCancelled(true);
            executeHeartBurst(p);
            return true;
        }
        return false;
    }

    private boolean tryHeartFlurry(PlayerSwapHandItemsEvent ev) {
        Player p = ev.getPlayer();
        if (!isCavalry(p) || !CavalrySupport.canUseCavalryWeapon(p) || !CavalrySupport.isEffectivelySneaking(p)
                || Proficiency.getpro(p) < 2 || lv(p, csd.HeartLunge) < 1) {
            return false;
        }
        if (followUps.isAvailable(p, CavalryFollowUpRegistry.Chain.HEART_FLURRY) && followUps.passInteractGate(p)) {
            ev.setCancelled(true);
            executeHeartFlurry(p);
            return true;
        }
        return false;
    }

    private void executeHeartLunge(final Player p) {
        final int skillLv = lv(p, csd.HeartLunge);
        // Fixed 8.5 seconds scaled by ncd.
        double sec = 8.5 * ncd(p);
        new SkillBuilder().player(p).cooldown(sec).kname("심장관통").ename("HeartLunge").slot(4).hm(heartLungeCd).skillUse(new Pak.SkillUse() {
            public void skilluse() {
                support.runSkillBody(p, csd, CavalrySupport.MountPolicy.DISMOUNT_FIRST, new Runnable() {
                    public void run() {
                        double hitDmg = CavalrySkillCoefficients.heartLungeHitDamage(skillLv);
                        // Three hits through scheduleHeartHit with openBurstOnLast true, so the
                        // third hit is the one that may open HEART_BURST.
                        for (int hit = 0; hit < 3; hit++) {
                            scheduleHeartHit(p, hitDmg, hit, 3, true);
                        }
                    }
                });
            }
        }).execute();
    }

    private void executeHeartBurst(final Player p) {
        final int skillLv = lv(p, csd.HeartLunge);
        followUps.consume(p, CavalryFollowUpRegistry.Chain.HEART_BURST);
        double dmg = CavalrySkillCoefficients.heartBurstDamage(skillLv);
        // Burst centred 2.4 ahead with radius 2.8; the hold uses a smaller radius of 1.4 for 18.
        Location center = CavalrySupport.forwardPoint(p, 2.4);
        support.damageRadius(p, Cavalryskills.this, center, 2.8, dmg, CavalrySkillCoefficients.SPLIT_A, CavalrySkillCoefficients.SPLIT_B, CavalrySupport.WIND_ELEMENT);
        support.applyHoldAtPoint(p, center, 1.4, 18L);
        CavalryFxStyle.playShockwave(center, 2.6, 0.9f, 0.8f);
        CavalrySupport.playThrustBurst(p, CavalrySupport.ThrustStyle.HEART_BURST, 1.8);
        if (Proficiency.getpro(p) >= 2) {
            followUps.openDelayed(p, CavalryFollowUpRegistry.Chain.HEART_FLURRY, CavalryFollowUpRegistry.WindowTicks.HEART_FLURRY);
        }
    }

    private void executeHeartFlurry(final Player p) {
        final int skillLv = lv(p, csd.HeartLunge);
        followUps.consume(p, CavalryFollowUpRegistry.Chain.HEART_FLURRY);
        double hitDmg = CavalrySkillCoefficients.heartFlurryHitDamage(skillLv);
        // Five flurry hits with openBurstOnLast false, so the chain ends here and no further
        // window opens.
        for (int hit = 0; hit < 5; hit++) {
            scheduleHeartHit(p, hitDmg, hit, 5, false);
        }
    }

    @EventHandler
    public void WindLance(PlayerItemHeldEvent ev) {
        Player p = ev.getPlayer();
        // Switching to hotbar slot 3 while sneaking casts WindLance. It needs proficiency 1 but no
        // skill level in csd.
        if (!isCavalry(p) || !CavalrySupport.canUseCavalryWeapon(p) || !CavalrySupport.isEffectivelySneaking(p)
                || ev.getNewSlot() != 3 || Proficiency.getpro(p) < 1) {
            return;
        }
        // Cancelling the held-slot change keeps the current item in hand.
        ev.setCancelled(true);
        executeWindLance(p);
    }

    private void executeWindLance(final Player p) {
        // Base 50 seconds, or 30 at proficiency 2, scaled by ucd; for example, ucd 0.9 gives 45 or
        // 27.
        double cooldown = (Proficiency.getpro(p) >= 2 ? 30.0 : 50.0) * ucd(p);
        new SkillBuilder().player(p).cooldown(cooldown).kname("돌풍창").ename("WindLance").slot(6).hm(ultCd).skillUse(new Pak.SkillUse() {
            public void skilluse() {
                support.runSkillBody(p, csd, CavalrySupport.MountPolicy.AUTO_MOUNT, new Runnable() {
                    public void run() {
                        runWindLanceMounted(p);
                    }
                });
            }
        }).execute();
    }

    private void runWindLanceMounted(final Player p) {
        // origin is the return point after the charge, and its yaw and pitch fix the rider's
        // facing for every charge step.
        final Location origin = p.getLocation().clone();
        // Horizontal charge direction; looking straight up or down falls back to (0,0,1).
        final Vector chargeDir = CavalrySupport.forwardDir(p).clone().setY(0);
        if (chargeDir.lengthSquared() < 0.0001) {
            chargeDir.setX(0).setZ(1);
        } else {
            chargeDir.normalize();
        }
        final Location chargeEnd = CavalrySupport.resolveChargeEnd(p, CavalrySkillCoefficients.Reach.WIND_LANCE_CHARGE);
        // When resolveChargeEnd gives no point, the method returns before any lock, invur call or
        // scheduling.
        if (chargeEnd == null) {
            return;
        }
        final double total = CavalrySkillCoefficients.windLanceDamage();
        // Tracks targets already hit. HashSet.add returns false for an id already present, so each
        // entity takes the full total once, however many steps find it.
        final HashSet<UUID> hit = new HashSet<UUID>();
        final int prepareTicks = 8;
        final int chargeSteps = 10;
        // The lock of 55 and invur of 40 cover the delays: prepare at 0 to 7, charge steps at 8 to
        // 17, and the finish 8 after the last step, about 25.
        support.lockUltMount(p, 55L);
        Holding.invur(p, 40L);
        // Eight prepare pulses at delays 0 to 7 keep the rider mounted and pass pulse and
        // prepareTicks to the effect.
        for (int i = 0; i < prepareTicks; i++) {
            final int pulse = i;
            support.scheduleDelayed(p, new Runnable() {
                public void run() {
                    // Any step that finds the player no longer cavalry releases the mount lock, so
                    // a class change mid-cast leaves no lock set.
                    if (!isCavalry(p)) {
                        support.unlockUltMount(p);
                        return;
                    }
                    support.remountIfNeeded(p);
                    CavalryFxStyle.playWindLanceChargePrepare(p, pulse, prepareTicks);
                }
            }, pulse);
        }
        support.scheduleDelayed(p, new Runnable() {
            public void run() {
                if (!isCavalry(p)) {
                    support.unlockUltMount(p);
                    return;
                }
                // start is taken after the prepare phase, so moving during prepare shifts the
                // charge's starting point but not origin.
                final Location start = p.getLocation().clone();
                for (int step = 0; step < chargeSteps; step++) {
                    final int s = step;
                    support.scheduleDelayed(p, new Runnable() {
                        public void run() {
                            if (!isCavalry(p)) {
                                support.unlockUltMount(p);
                                return;
                            }
                            // Linear interpolation with t = (s+1)/10, so step 0 covers 10% of the
                            // way and step 9 lands exactly on chargeEnd.
                            double t = (s + 1) / (double) chargeSteps;
                            Location at = start.clone().add(chargeEnd.toVector().subtract(start.toVector()).multiply(t));
                            at.setYaw(origin.getYaw());
                            at.setPitch(origin.getPitch());
                            // Teleports with the horse, then remounts if the rider came off.
                            support.teleportMounted(p, at);
                            support.remountIfNeeded(p);
                            CavalryFxStyle.playWindLanceDrillSpiral(p, at, chargeDir, s);
                            for (LivingEntity v : CavalrySupport.livingInRadius(p, at.clone().add(0.0, 1.0, 0.0), 1.7)) {
                                if (!hit.add(v.getUniqueId())) {
                                    continue;
                                }
                                atk1(total, p, v, CavalrySupport.WIND_ELEMENT);
                            }
                            // The last step hands over to finishWindLance from the chargeEnd
                            // position.
                            if (s == chargeSteps - 1) {
                                finishWindLance(p, origin);
                            }
                        }
                    }, s);
                }
            }
        }, prepareTicks);
    }

    private void finishWindLance(final Player p, final Location origin) {
        Horse horse = support.getTrackedHorse(p);
        // Upward leap of 0.95, given to both the rider and the tracked horse if it is still valid.
        Vector leap = new Vector(0.0, 0.95, 0.0);
        p.setVelocity(leap);
        if (horse != null && horse.isValid()) {
            horse.setVelocity(leap.clone());
        }
        p.playSound(p.getLocation(), Sound.ENTITY_HORSE_JUMP, 0.9f, 1.05f);
        // After 8, the lock is released on either branch; the cavalry check only decides whether
        // the horse is removed and the rider sent back.
        support.scheduleDelayed(p, new Runnable() {
            public void run() {
                if (!isCavalry(p)) {
                    support.unlockUltMount(p);
                    return;
                }
                support.unlockUltMount(p);
                support.removeCavalryHorse(p);
                // Teleports back to origin only when origin still has a world.
                if (origin.getWorld() != null) {
                    p.teleport(origin);
                    CavalryFxStyle.playWindLanceReturn(p, origin);
                }
            }
        }, 8L);
    }

    @EventHandler
    public void SkyPass(PlayerItemHeldEvent ev) {
        Player p = ev.getPlayer();
        // Switching to hotbar slot 4 while sneaking casts SkyPass, and it needs proficiency 2.
        if (!isCavalry(p) || !CavalrySupport.canUseCavalryWeapon(p) || !CavalrySupport.isEffectivelySneaking(p)
                || ev.getNewSlot() != 4 || Proficiency.getpro(p) < 2) {
            return;
        }
        ev.setCancelled(true);
        executeSkyPass(p);
    }

    private void executeSkyPass(final Player p) {
        // 70 seconds scaled by ucd, using slot 7 and ult2Cd.
        new SkillBuilder().player(p).cooldown(70.0 * ucd(p)).kname("천마통과").ename("SkyPass").slot(7).hm(ult2Cd).skillUse(new Pak.SkillUse() {
            public void skilluse() {
                support.runSkillBody(p, csd, CavalrySupport.MountPolicy.AUTO_MOUNT, new Runnable() {
                    public void run() {
                        runSkyPassMounted(p);
                    }
                });
            }
        }).execute();
    }

    private void runSkyPassMounted(final Player p) {
        // Flattened, normalised direction with the same straight-up fallback as WindLance; only
        // the effect calls use it.
        Vector chargeDir = CavalrySupport.forwardDir(p).clone().setY(0);
        if (chargeDir.lengthSquared() < 0.0001) {
            chargeDir.setX(0).setZ(1);
        } else {
            chargeDir.normalize();
        }
        final Location chargeEnd = CavalrySupport.resolveChargeEnd(p, CavalrySkillCoefficients.Reach.SKY_PASS_CHARGE);
        if (chargeEnd == null) {
            return;
        }
        final double total = CavalrySkillCoefficients.skyPassDamage();
        // The total is split 22% to the charge, 48% to the spiral and 30% to the slam; 100 becomes
        // 22, 48 and 30.
        final double chargeDmg = total * 0.22;
        final double spiralDmg = total * 0.48;
        final double slamDmg = total * 0.30;
        // Stops repeated charge damage: each entity takes chargeDmg at most once across the six
        // steps.
        final HashSet<UUID> chargeHit = new HashSet<UUID>();
        final int chargeSteps = 6;
        final int spiralTicks = 30;
        final double vortexRadius = CavalrySkillCoefficients.Reach.SKY_PASS_VORTEX_RADIUS;
        // The lock of 90 and invur of 70 span the delays: charge at 0 to 5, spiral at 5 to 34,
        // slam at about 42, final unlock at about 48.
        support.lockUltMount(p, 90L);
        Holding.invur(p, 70L);
        // start is captured at once, unlike WindLance, which captures it after its prepare phase.
        final Location start = p.getLocation().clone();
        for (int step = 0; step < chargeSteps; step++) {
            final int s = step;
            support.scheduleDelayed(p, new Runnable() {
                public void run() {
                    if (!isCavalry(p)) {
                        support.unlockUltMount(p);
                        return;
                    }
                    double t = (s + 1) / (double) chargeSteps;
                    Location at = start.clone().add(chargeEnd.toVector().subtract(start.toVector()).multiply(t));
                    at.setYaw(start.getYaw());
                    at.setPitch(start.getPitch());
                    support.teleportMounted(p, at);
                    support.remountIfNeeded(p);
                    CavalryFxStyle.playSkyPassChargeVortex(p, at, chargeDir, s);
                    // Each step pulls entities within 3.2 toward the current point and holds them
                    // for 18, before the dedup hit below.
                    CavalrySupport.gatherTowardCenter(p, at, 3.2, CavalryFxStyle.GATHER_PULL_HEAVY);
                    support.applySuperHoldNearby(p, at, 3.2, 18L);
                    for (LivingEntity v : CavalrySupport.livingInRadius(p, at.clone().add(0.0, 1.0, 0.0), 2.0)) {
                        if (!chargeHit.add(v.getUniqueId())) {
                            continue;
                        }
                        atk1(chargeDmg, p, v, CavalrySupport.WIND_ELEMENT);
                    }
                    if (s == chargeSteps - 1) {
                        // The spiral is centred where the last charge step landed.
                        runSkyPassSpiral(p, at.clone(), vortexRadius, spiralDmg, slamDmg, spiralTicks);
                    }
                }
            }, s);
        }
    }

    private void runSkyPassSpiral(final Player p, final Location vortexCenter, final double maxRadius,
                                  final double spiralTotal, final double slamTotal, final int spiralTicks) {
        // Per-tick damage is the spiral total over the tick count, and Math.max keeps the divisor
        // at least 1; 48 over 30 ticks gives 1.6. No dedup set is used, so a target in range every
        // tick takes all 30 hits.
        final double perTick = spiralTotal / Math.max(1, spiralTicks);
        for (int i = 0; i < spiralTicks; i++) {
            final int tick = i;
            support.scheduleDelayed(p, new Runnable() {
                public void run() {
                    if (!isCavalry(p)) {
                        support.unlockUltMount(p);
                        return;
                    }
                    // progress runs from 1/30 to 1, and angle = progress × 4π makes two full turns
                    // while the radius shrinks to 0. At tick 14, progress is 0.5, angle is 2π and
                    // the radius is half the maximum.
                    double progress = (tick + 1) / (double) spiralTicks;
                    double angle = progress * Math.PI * 4.0;
                    double radius = maxRadius * (1.0 - progress);
                    Location ride = vortexCenter.clone().add(Math.cos(angle) * radius, 0.0, Math.sin(angle) * radius);
                    // Facing is copied from the rider's current location, so the circling
                    // teleports do not turn the camera.
                    ride.setYaw(p.getLocation().getYaw());
                    ride.setPitch(p.getLocation().getPitch());
                    support.teleportMounted(p, ride);
                    support.remountIfNeeded(p);
                    CavalryFxStyle.playSkyPassSpiralPath(p, vortexCenter, maxRadius, progress, angle);
                    CavalrySupport.gatherTowardCenter(p, vortexCenter, maxRadius + 0.8, CavalryFxStyle.GATHER_PULL_MEDIUM);
                    support.applySuperHoldNearby(p, vortexCenter, maxRadius + 0.8, 8L);
                    // Damage radius is maxRadius + 0.5, slightly inside the pull and hold radius
                    // of maxRadius + 0.8.
                    support.damageRadius(p, Cavalryskills.this, vortexCenter, maxRadius + 0.5, perTick, CavalrySkillCoefficients.SPLIT_SKY_A, CavalrySkillCoefficients.SPLIT_SKY_B, CavalrySupport.WIND_ELEMENT);
                    // The final spiral tick starts the slam from the vortex centre.
                    if (tick == spiralTicks - 1) {
                        finishSkyPassSlam(p, vortexCenter, maxRadius, slamTotal);
                    }
                }
            }, tick);
        }
    }

    private void finishSkyPassSlam(final Player p, final Location center, final double maxRadius, final double slamTotal) {
        Horse horse = support.getTrackedHorse(p);
        // A higher leap than WindLance's, 1.15, for both rider and horse.
        Vector leap = new Vector(0.0, 1.15, 0.0);
        p.setVelocity(leap);
        if (horse != null && horse.isValid()) {
            horse.setVelocity(leap.clone());
        }
        p.playSound(p.getLocation(), Sound.ENTITY_HORSE_JUMP, 1.0f, 0.9f);
        support.scheduleDelayed(p, new Runnable() {
            public void run() {
                if (!isCavalry(p)) {
                    support.unlockUltMount(p);
                    return;
                }
                // After 8, the rider is put back at the vortex centre with the current facing
                // before the eruption.
                Location slam = center.clone();
                slam.setYaw(p.getLocation().getYaw());
                slam.setPitch(p.getLocation().getPitch());
                support.teleportMounted(p, slam);
                support.remountIfNeeded(p);
                CavalryFxStyle.playSkyPassSpiralEruption(p, center, maxRadius);
                // Slam radius is maxRadius + 0.6, and the slam's share is dealt once per target in
                // range.
                support.damageRadius(p, Cavalryskills.this, center, maxRadius + 0.6, slamTotal, CavalrySkillCoefficients.SPLIT_SKY_A, CavalrySkillCoefficients.SPLIT_SKY_B, CavalrySupport.WIND_ELEMENT);
                CavalrySupport.gatherTowardCenter(p, center, maxRadius + 0.8, CavalryFxStyle.GATHER_PULL_HEAVY);
                support.applySuperHoldNearby(p, center, maxRadius + 0.8, 28L);
                // The lock is released 6 after the slam, giving the final hold of 28 time to take
                // hold while the rider stays mounted.
                support.scheduleDelayed(p, new Runnable() {
                    public void run() {
                        support.unlockUltMount(p);
                    }
                }, 6L);
            }
        }, 8L);
    }

    /**
     * Schedules one thrust of HeartLunge (openBurstOnLast true) or HeartFlurry (false) at a delay
     * of hitIndex × 2. The flag picks reach, step, width, volume, pitch and the size of the final
     * hold.
     */
    private void scheduleHeartHit(final Player player, final double hitDamage, final int hitIndex, final int hitCount, final boolean openBurstOnLast) {
        support.scheduleDelayed(player, new Runnable() {
            public void run() {
                if (!isCavalry(player)) {
                    return;
                }
                // Lunge uses NORMAL step and width on the HEART_LUNGE reach; flurry uses FINE and
                // TIGHT on HEART_FLURRY.
                double reach = openBurstOnLast ? CavalrySkillCoefficients.Reach.HEART_LUNGE : CavalrySkillCoefficients.Reach.HEART_FLURRY;
                double step = openBurstOnLast ? CavalrySkillCoefficients.Step.NORMAL : CavalrySkillCoefficients.Step.FINE;
                double width = openBurstOnLast ? CavalrySkillCoefficients.Width.NORMAL : CavalrySkillCoefficients.Width.TIGHT;
                support.damageLine(player, Cavalryskills.this, reach, step, width, hitDamage, CavalrySkillCoefficients.SPLIT_A, CavalrySkillCoefficients.SPLIT_B, CavalrySupport.WIND_ELEMENT, CavalrySupport.ThrustStyle.HEART_HIT, true);
                CavalrySupport.playThrustBurst(player, CavalrySupport.ThrustStyle.HEART_HIT, 1.2 + hitIndex * 0.15);
                // Pitch rises with each hit: the third lunge hit plays at 0.95 + 2 × 0.05 = 1.05,
                // the fifth flurry hit at 0.92 + 4 × 0.04 = 1.08.
                float pitch = openBurstOnLast ? (float) (0.95 + hitIndex * 0.05) : (float) (0.92 + hitIndex * 0.04);
                float volume = openBurstOnLast ? 0.85f : 0.65f;
                player.playSound(player.getLocation(), CavalrySupport.ThrustStyle.HEART_HIT.sound, volume, pitch);
                // Only the last hit pins targets 2.5 ahead: radius 0.9 for 28 on a lunge, 1.2 for
                // 22 on a flurry.
                if (hitIndex == hitCount - 1) {
                    support.applyHoldAtPoint(player, CavalrySupport.forwardPoint(player, 2.5), openBurstOnLast ? 0.9 : 1.2, openBurstOnLast ? 28L : 22L);
                    // Only the lunge's last hit opens HEART_BURST, and only at proficiency 1 or
                    // more.
                    if (openBurstOnLast && Proficiency.getpro(player) >= 1) {
                        followUps.openDelayed(player, CavalryFollowUpRegistry.Chain.HEART_BURST, CavalryFollowUpRegistry.WindowTicks.HEART_BURST);
                    }
                }
            }
        }, hitIndex * 2L);
    }

    // 창 판정은 CavalrySupport 공용 로직으로 위임한다.
    public static boolean isSpearItem(ItemStack stack) {
        return CavalrySupport.isSpearItem(stack);
    }

    /**
     * Players without an entry in ClassData.pc map to -1, which never equals CAVALRY_CLASS_ID.
     */
    private boolean isCavalry(Player p) {
        return ClassData.pc.getOrDefault(p.getUniqueId(), -1) == CAVALRY_CLASS_ID;
    }

    private int lv(Player p, HashMap<UUID, Integer> map) {
        // A missing entry counts as level 0, which is what every >= 1 gate relies on.
        return map.getOrDefault(p.getUniqueId(), 0);
    }

    private double ncd(Player p) {
        // Base-skill cooldown multiplier from Obtained.ncd; a missing entry gives 1.0 and leaves
        // the seconds unchanged.
        return Obtained.ncd.getOrDefault(p.getUniqueId(), 1.0);
    }

    private double ucd(Player p) {
        // Ultimate cooldown multiplier from Obtained.ucd, with the same 1.0 default.
        return Obtained.ucd.getOrDefault(p.getUniqueId(), 1.0);
    }

    private static boolean isRightClick(PlayerInteractEvent ev) {
        // Right clicks on air and on blocks both count.
        return ev.getAction() == Action.RIGHT_CLICK_AIR || ev.getAction() == Action.RIGHT_CLICK_BLOCK;
    }

    private boolean isLeftClick(PlayerInteractEvent ev) {
        Player p = ev.getPlayer();
        // A left click is refused while the player has an item cooldown on Pak.CAREFUL, which
        // blocks BridleSlam and RideHerald together with their follow-ups.
        return (ev.getAction() == Action.LEFT_CLICK_AIR || ev.getAction() == Action.LEFT_CLICK_BLOCK)
                && !p.hasCooldown(Pak.CAREFUL);
    }
}
