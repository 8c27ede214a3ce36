/*
 * Implements the spear-wielding Vanguard class as Bukkit event handlers. Each base skill fires on
 * one input: a right or left click, a hand swap or a hotbar slot change, combined with the sneak
 * state. SkillBuilder applies a per-skill cooldown map to the cast. At proficiency 1 a base skill
 * opens a timed follow-up window in the follow-up registry, and repeating the same input inside it
 * runs the follow-up; at proficiency 2 that follow-up opens a second tier. Three-hit sweep state
 * in the combo tracker decides which skills are enhanced, and enhanced casts build guard stacks
 * that cut incoming damage. Skill levels and class data are reloaded from files under
 * plugins/RPGskills on enable, on join and on clicks in two menus.
 */
package io.github.garrovex.classes.vanguard;

import io.github.garrovex.classes.ClassData;
import io.github.garrovex.classes.Proficiency;
import io.github.garrovex.commons.CombatMode;
import io.github.garrovex.commons.Pak;
import io.github.garrovex.commons.SkillBuilder;
import io.github.garrovex.obtains.Obtained;
import io.github.garrovex.rmain.RMain;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Display;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.TextDisplay;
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
import org.bukkit.util.Transformation;
import org.bukkit.util.Vector;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Vanguardskills extends Pak {

    /**
     * Per-player follow-up windows. Base skills open a chain, each follow-up consumes its own
     * chain, and every follow-up attempt must also pass the interact gate.
     */
    private final VanguardFollowUpRegistry followUps = new VanguardFollowUpRegistry();
    /**
     * Shared scheduler for dashes, delayed strikes and multi-hit patterns. cancelAllTasks on a
     * class change drops anything still pending for that player.
     */
    private final VanguardCombatSupport combat = new VanguardCombatSupport();
    /**
     * Advanced only by SpearSweep left-clicks. Its enhancesHit1/2/3 answers choose whether a skill
     * casts in its stronger form.
     */
    private final VanguardSpearCombo spearCombo = new VanguardSpearCombo();
    /**
     * One cooldown map per skill is handed to SkillBuilder, so the skills cool down independently
     * of each other; the keys are Strings, not UUIDs.
     */
    private final HashMap<String, Long> phalanxCd = new HashMap<>();
    private final HashMap<String, Long> spearBashCd = new HashMap<>();
    private final HashMap<String, Long> skewerCd = new HashMap<>();
    private final HashMap<String, Long> rallyCd = new HashMap<>();
    private final HashMap<String, Long> ultCd = new HashMap<>();
    private final HashMap<String, Long> ult2Cd = new HashMap<>();
    private final HashMap<String, Long> risingSpearCd = new HashMap<>();
    /**
     * Guard stacks run from 1 to 3 while present. The entry is removed rather than zeroed when the
     * 120-tick expiry fires or the player is reset.
     */
    private final HashMap<UUID, Integer> guardStacks = new HashMap<>();
    /**
     * Holds the pending expiry task id, so a newer enhanced cast can cancel the old timer before
     * starting a fresh one.
     */
    private final HashMap<UUID, Integer> guardExpireTask = new HashMap<>();
    /**
     * This map and the two task maps below hold at most one floating notice per player.
     * clearEnhanceNotice removes all three together.
     */
    private final HashMap<UUID, TextDisplay> enhanceNoticeDisplay = new HashMap<>();
    private final HashMap<UUID, Integer> enhanceNoticeFollowTask = new HashMap<>();
    private final HashMap<UUID, Integer> enhanceNoticeExpireTask = new HashMap<>();
    /**
     * Absolute path of the server's working directory. Every data file is resolved as path +
     * "/plugins/RPGskills/...".
     */
    private final String path = (new File("")).getAbsolutePath();
    /**
     * Refreshed from the class data file on plugin enable, on player join and on clicks in the
     * Classes menu.
     */
    private HashMap<UUID, Integer> playerclass;
    /**
     * Per-player skill levels keyed by UUID, one map per skill. A missing entry or a level below 1
     * disables that skill. The file is first read when the singleton is built and re-read later by
     * the handlers below.
     */
    private VanguardSkillsData vsd = new VanguardSkillsData(VanguardSkillsData.loadData(path + "/plugins/RPGskills/VanguardSkillsData.data"));

    /**
     * Built eagerly when the class loads, so the skill data file is read at that moment, before
     * any enable event.
     */
    private static final Vanguardskills instance = new Vanguardskills();

    public static Vanguardskills getInstance() {
        return instance;
    }

    /**
     * Plugin enable reloads both data files, so levels saved before a restart are in force from
     * the first event.
     */
    @Override
    @EventHandler
    public void er(PluginEnableEvent ev) {
        playerclass = new ClassData(ClassData.loadData(path + "/plugins/RPGskills/ClassData.data")).playerclass;
        vsd = new VanguardSkillsData(VanguardSkillsData.loadData(path + "/plugins/RPGskills/VanguardSkillsData.data"));
    }

    /**
     * Reloads both files on every join and clears the joining player's combo, guard stacks and
     * notice, so state left over from an earlier session cannot carry in.
     */
    @Override
    @EventHandler
    public void nepreventer(PlayerJoinEvent ev) {
        playerclass = new ClassData(ClassData.loadData(path + "/plugins/RPGskills/ClassData.data")).playerclass;
        vsd = new VanguardSkillsData(VanguardSkillsData.loadData(path + "/plugins/RPGskills/VanguardSkillsData.data"));
        clearComboAndGuard(ev.getPlayer());
    }

    /**
     * Titles are colour-stripped and compared case-insensitively. The two checks are independent.
     * A click in "Classes" tears down every Vanguard chain for the clicker before the class data
     * is reloaded. A click in "Vanguardskills" reloads the skill levels, so point changes apply at
     * once.
     */
    @Override
    @EventHandler
    public void classinv(InventoryClickEvent e) {
        if (ChatColor.stripColor(e.getView().getTitle()).equalsIgnoreCase("Classes")) {
            Player p = (Player) e.getWhoClicked();
            clearAllVanguardChains(p);
            playerclass = new ClassData(ClassData.loadData(path + "/plugins/RPGskills/ClassData.data")).playerclass;
        }
        if (ChatColor.stripColor(e.getView().getTitle()).equalsIgnoreCase("Vanguardskills")) {
            vsd = new VanguardSkillsData(VanguardSkillsData.loadData(path + "/plugins/RPGskills/VanguardSkillsData.data"));
        }
    }

    /**
     * Null-safe reset of the sweep combo, guard stacks and notice. Only a positive task id is
     * cancelled, because Bukkit's scheduleSyncDelayedTask returns -1 when scheduling fails.
     */
    private void clearComboAndGuard(Player p) {
        if (p == null) {
            return;
        }
        spearCombo.clear(p);
        guardStacks.remove(p.getUniqueId());
        Integer task = guardExpireTask.remove(p.getUniqueId());
        if (task != null && task > 0) {
            Bukkit.getScheduler().cancelTask(task);
        }
        clearEnhanceNotice(p.getUniqueId());
    }

    /**
     * Can be called when nothing is recorded; each step checks for null. Cancelling the expire
     * task here matters: its lambda removes map entries by UUID and would otherwise delete the
     * entries of a newer notice.
     */
    private void clearEnhanceNotice(UUID id) {
        Integer follow = enhanceNoticeFollowTask.remove(id);
        if (follow != null) {
            Bukkit.getScheduler().cancelTask(follow);
        }
        Integer expire = enhanceNoticeExpireTask.remove(id);
        if (expire != null) {
            Bukkit.getScheduler().cancelTask(expire);
        }
        TextDisplay display = enhanceNoticeDisplay.remove(id);
        if (display != null && display.isValid()) {
            display.remove();
        }
    }

    /**
     * Full teardown used when the player opens the class menu: follow-up windows, scheduled combat
     * tasks, then combo, guard and notice state.
     */
    private void clearAllVanguardChains(Player p) {
        followUps.clearAll(p);
        combat.cancelAllTasks(p);
        clearComboAndGuard(p);
    }

    /**
     * Passes vanguardSkillHit as the per-target callback, so every split hit is scaled by the
     * Spear Discipline multiplier.
     */
    private void damageRadialSkill(Player p, Location center, double radius, double totalDmg) {
        VanguardCombatSupport.damageRadialSplit(p, center, radius, totalDmg, this::vanguardSkillHit);
    }

    // 27 is the Vanguard class id
    private boolean isVanguard(Player p) {
        // Reads the static ClassData.pc map. A player with no entry gets -1 and is treated as not
        // Vanguard.
        return ClassData.pc.getOrDefault(p.getUniqueId(), -1) == 27;
    }

    /**
     * Any material whose enum name ends in "_SPEAR" counts. Null and AIR never do.
     */
    public static boolean isSpearItem(ItemStack stack) {
        if (stack == null || stack.getType() == Material.AIR) {
            return false;
        }
        return stack.getType().name().endsWith("_SPEAR");
    }

    /**
     * A shield or trident in the off hand blocks every Vanguard skill, whatever is in the main
     * hand.
     */
    private boolean hasDisallowedOffhand(Player p) {
        ItemStack off = p.getInventory().getItemInOffHand();
        if (off == null || off.getType() == Material.AIR) {
            return false;
        }
        Material t = off.getType();
        return t == Material.SHIELD || t == Material.TRIDENT;
    }

    private boolean hasSpearMain(Player p) {
        return isSpearItem(p.getInventory().getItemInMainHand());
    }

    /**
     * The off-hand veto is checked first. After it, a spear in the main hand is enough; failing
     * that, the weapon stored by CombatMode is tested.
     */
    private boolean canUseVanguardWeapon(Player p) {
        if (hasDisallowedOffhand(p)) {
            return false;
        }
        if (hasSpearMain(p)) {
            return true;
        }
        return isSpearItem(CombatMode.getInstance().getStoredCombatWeapon(p));
    }

    /**
     * A Spear Discipline level below 1, including no entry, gives a neutral 1.0. Otherwise the
     * level and proficiency are both fed to the coefficient table.
     */
    private double vanguardSkillDamageMultiplier(Player p) {
        int disc = vsd.SpearDiscipline.getOrDefault(p.getUniqueId(), 0);
        if (disc < 1) {
            return 1.0;
        }
        return VanguardSkillCoefficients.vanguardSkillDamageMultiplier(disc, Proficiency.getpro(p));
    }

    /**
     * Base and bonus are scaled by the same multiplier before being passed to the inherited atk0
     * with the element code.
     */
    private void vanguardSkillHit(Player p, double base, double bonus, LivingEntity le, int el) {
        double mul = vanguardSkillDamageMultiplier(p);
        atk0(base * mul, bonus * mul, p, le, el);
    }

    /**
     * Single-value variant for skills that deal one flat amount through atk1, such as the Iron
     * Phalanx wall hits.
     */
    private void vanguardSkillHitFlat(Player p, double dmg, LivingEntity le) {
        atk1(dmg * vanguardSkillDamageMultiplier(p), p, le);
    }

    /**
     * Follow-up window length in milliseconds, which depends only on proficiency.
     */
    private long comboFollowMs(Player p) {
        return VanguardSkillCoefficients.vanguardComboWindowMs(Proficiency.getpro(p));
    }

    /**
     * Enhanced casts multiply their damage by the shared ENHANCE_DAMAGE_MULT; unenhanced damage
     * passes through unchanged.
     */
    private double withEnhance(double dmg, boolean enhanced) {
        return enhanced ? dmg * VanguardSkillCoefficients.ENHANCE_DAMAGE_MULT : dmg;
    }

    /**
     * Adds one guard stack, capped at 3 (0→1, 2→3, 3 stays 3). It then restarts a single 120-tick
     * expiry, 6 seconds at 20 ticks per second, so stacks last only while enhanced casts keep
     * coming. Offline or null players are skipped.
     */
    private void onEnhancedSkillUsed(Player p) {
        if (p == null || !p.isOnline()) {
            return;
        }
        UUID id = p.getUniqueId();
        int stacks = Math.min(3, guardStacks.getOrDefault(id, 0) + 1);
        guardStacks.put(id, stacks);
        Integer prev = guardExpireTask.remove(id);
        if (prev != null && prev > 0) {
            Bukkit.getScheduler().cancelTask(prev);
        }
        int task = Bukkit.getScheduler().scheduleSyncDelayedTask(RMain.getInstance(), () -> {
            guardStacks.remove(id);
            guardExpireTask.remove(id);
        }, 120L);
        guardExpireTask.put(id, task);
        // The stack count shown is the value just stored, so a player already at the cap sees 3/3
        // again.
        displayEnhanceNotice(p, ChatColor.GOLD + "선봉 강화" + ChatColor.GRAY + " (" + stacks + "/3)");
        p.getWorld().spawnParticle(Particle.ENCHANTED_HIT, p.getLocation().add(0, 1.2, 0), 12, 0.4, 0.35, 0.4, 0.02);
        p.playSound(p.getLocation(), Sound.ITEM_TRIDENT_RETURN, 0.55f, 1.35f);
    }

    /**
     * Shrinks the text to 0.3 in x and y, pushes it 0.5 back on z and keeps the rotations at
     * identity. The CENTER billboard makes it face the viewer.
     */
    private static void scaleEnhanceDisplay(TextDisplay display) {
        Vector3f translation = new Vector3f(0, 0, -0.5f);
        Quaternionf leftRotation = new Quaternionf(0, 0, 0, 1);
        Vector3f scale = new Vector3f(0.3f, 0.3f, 1);
        Quaternionf rightRotation = new Quaternionf(0, 0, 0, 1);
        display.setTransformation(new Transformation(translation, leftRotation, scale, rightRotation));
        display.setBillboard(Display.Billboard.CENTER);
    }

    /**
     * Spawns a text label 0.4 blocks in front of the eyes, 0.37 to the left and 0.3 up. It
     * re-follows the view every tick and is removed after 25 ticks. Both guard notices and sweep
     * counters use it, so each call replaces whatever label the player had.
     */
    private void displayEnhanceNotice(Player p, String message) {
        UUID id = p.getUniqueId();
        clearEnhanceNotice(id);
        Location eyeLocation = p.getEyeLocation();
        Vector direction = eyeLocation.getDirection().normalize().clone();
        Vector up = new Vector(0, 1, 0);
        // For a player facing +z, direction × up is (-1,0,0), the player's right-hand side.
        // Multiplying by -0.37 moves the label 0.37 blocks to the left.
        Vector left = direction.clone().crossProduct(up).normalize().multiply(-0.37);
        Vector offset = new Vector(0, 0.3, 0);
        Location displayLocation = eyeLocation.clone()
                .add(direction.clone().multiply(0.4))
                .add(left)
                .add(offset);
        TextDisplay textDisplay = p.getWorld().spawn(displayLocation, TextDisplay.class);
        // Hidden by default and then shown through showEntity, so only the casting player sees the
        // label.
        textDisplay.setVisibleByDefault(false);
        p.showEntity(RMain.getInstance(), textDisplay);
        textDisplay.setText(message);
        textDisplay.setBillboard(Display.Billboard.CENTER);
        textDisplay.setSeeThrough(true);
        textDisplay.setShadowed(false);
        textDisplay.setBackgroundColor(Color.fromRGB(40, 30, 10));
        textDisplay.setAlignment(TextDisplay.TextAlignment.CENTER);
        textDisplay.setGravity(false);
        textDisplay.setPersistent(false);
        // One-tick interpolation and teleport durations smooth the per-tick repositioning done by
        // the follow task.
        textDisplay.setInterpolationDuration(1);
        textDisplay.setTeleportDuration(1);
        textDisplay.setMetadata("fake", new FixedMetadataValue(RMain.getInstance(), true));
        textDisplay.setMetadata("rob" + p.getName(), new FixedMetadataValue(RMain.getInstance(), p.getName()));
        scaleEnhanceDisplay(textDisplay);
        enhanceNoticeDisplay.put(id, textDisplay);
        // Runs every tick starting immediately. While the label is valid and the player online, it
        // recomputes the same eye-relative offset; otherwise it calls clearEnhanceNotice, which
        // also cancels this task.
        int followTask = Bukkit.getScheduler().runTaskTimer(RMain.getInstance(), () -> {
            if (textDisplay.isValid() && p.isOnline()) {
                Location newEyeLocation = p.getEyeLocation().clone();
                Vector newDirection = newEyeLocation.getDirection().normalize().clone();
                Vector newLeft = newDirection.clone().crossProduct(up).normalize().multiply(-0.37);
                Location newDisplayLocation = p.getEyeLocation().clone()
                        .add(newDirection.clone().multiply(0.4))
                        .add(newLeft)
                        .add(offset);
                textDisplay.teleport(newDisplayLocation);
                return;
            }
            clearEnhanceNotice(id);
        }, 0L, 1L).getTaskId();
        enhanceNoticeFollowTask.put(id, followTask);
        // After 25 ticks it removes the map entries, hides and removes the label, and cancels the
        // follow task by its captured id.
        int expireTask = Bukkit.getScheduler().runTaskLater(RMain.getInstance(), () -> {
            enhanceNoticeFollowTask.remove(id);
            enhanceNoticeExpireTask.remove(id);
            enhanceNoticeDisplay.remove(id);
            if (textDisplay.isValid()) {
                textDisplay.setTextOpacity((byte) 0);
                textDisplay.remove();
            }
            Bukkit.getScheduler().cancelTask(followTask);
        }, 25L).getTaskId();
        enhanceNoticeExpireTask.put(id, expireTask);
    }

    /**
     * Applies to every damage cause, not only entity attacks. The scale factor comes from the
     * current stack count together with proficiency.
     */
    @EventHandler
    public void SpearGuard(EntityDamageEvent d) {
        if (!(d.getEntity() instanceof Player)) {
            return;
        }
        Player p = (Player) d.getEntity();
        if (!isVanguard(p)) {
            return;
        }
        int stacks = guardStacks.getOrDefault(p.getUniqueId(), 0);
        if (stacks <= 0) {
            return;
        }
        d.setDamage(d.getDamage() * VanguardSkillCoefficients.guardDamageTakenMultiplier(stacks, Proficiency.getpro(p)));
    }

    @EventHandler
    public void PhalanxJab(PlayerInteractEvent ev) {
        if (tryPhalanxRendII(ev)) {
            return;
        }
        if (tryPhalanxRend(ev)) {
            return;
        }
        Player p = ev.getPlayer();
        if (!isVanguard(p) || !canUseVanguardWeapon(p) || p.isSneaking() || vsd.PhalanxJab.getOrDefault(p.getUniqueId(), 0) < 1) {
            return;
        }
        if (ev.getAction() != Action.RIGHT_CLICK_AIR && ev.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }
        int lv = vsd.PhalanxJab.getOrDefault(p.getUniqueId(), 0);
        // Cooldown seconds are 2.8 × (1 − luck/1024) × ncd. With luck 128 and ncd 0.9 this gives
        // 2.8 × 0.875 × 0.9 = 2.205 s. This is the only skill here whose cooldown reads the LUCK
        // attribute.
        double sec = 2.8
                * (1 - (p.getAttribute(Attribute.LUCK).getValue() / 1024))
                * Obtained.ncd.getOrDefault(p.getUniqueId(), 1.0);
        new SkillBuilder().player(p).cooldown(sec).kname("포진찌르기").ename("PhalanxJab").slot(0).hm(phalanxCd)
                .skillUse(() -> executePhalanxJab(p, lv))
                .execute();
    }

    /**
     * Returning true tells PhalanxJab the click was used. Because of short-circuiting,
     * passInteractGate is only consulted once a Phalanx Rend window is open.
     */
    private boolean tryPhalanxRend(PlayerInteractEvent ev) {
        Player p = ev.getPlayer();
        if (!isVanguard(p) || !canUseVanguardWeapon(p) || p.isSneaking() || Proficiency.getpro(p) < 1
                || vsd.PhalanxJab.getOrDefault(p.getUniqueId(), 0) < 1) {
            return false;
        }
        if (ev.getAction() != Action.RIGHT_CLICK_AIR && ev.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return false;
        }
        if (!followUps.isAvailable(p, VanguardFollowUpRegistry.Chain.PHALANX_REND) || !followUps.passInteractGate(p)) {
            return false;
        }
        int lv = vsd.PhalanxJab.getOrDefault(p.getUniqueId(), 0);
        executePhalanxRend(p, VanguardSkillCoefficients.phalanxRendDamage(lv));
        return true;
    }

    /**
     * Same checks as tier I, plus proficiency 2. Its damage is passed through limit2Combo before
     * the cast.
     */
    private boolean tryPhalanxRendII(PlayerInteractEvent ev) {
        Player p = ev.getPlayer();
        if (!isVanguard(p) || !canUseVanguardWeapon(p) || p.isSneaking() || Proficiency.getpro(p) < 2
                || vsd.PhalanxJab.getOrDefault(p.getUniqueId(), 0) < 1) {
            return false;
        }
        if (ev.getAction() != Action.RIGHT_CLICK_AIR && ev.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return false;
        }
        if (!followUps.isAvailable(p, VanguardFollowUpRegistry.Chain.PHALANX_REND_II) || !followUps.passInteractGate(p)) {
            return false;
        }
        int lv = vsd.PhalanxJab.getOrDefault(p.getUniqueId(), 0);
        executePhalanxRendII(p, VanguardSkillCoefficients.limit2Combo(VanguardSkillCoefficients.phalanxRendDamage(lv)));
        return true;
    }

    /**
     * Enhancement is keyed to sweep hit 1 and raises damage and reach (×1.2). The Rend window
     * opens inside the dash callback, so it counts from the end of the dash. The barrage gets the
     * discipline multiplier as an argument, because dmg itself is not pre-scaled.
     */
    private void executePhalanxJab(Player p, int lv) {
        boolean enh = spearCombo.enhancesHit1(p);
        double dmg = withEnhance(VanguardSkillCoefficients.phalanxJabDamage(lv), enh);
        double reach = VanguardFxStyle.PHALANX_JAB_REACH * (enh ? 1.2 : 1.0);
        // A 3-tick cooldown on CAREFUL is also checked by SpearSweep, which briefly stops a sweep
        // from firing straight after a thrust.
        p.setCooldown(CAREFUL, 3);
        p.swingMainHand();
        combat.runFlashyStyleDash(p, VanguardFxStyle.PHALANX_JAB_DASH_MAX, () -> {
            VanguardFxStyle.playPhalanxJabPlant(p, reach);
            combat.scheduleConePhalanxBarrage(p, this, vanguardSkillDamageMultiplier(p), reach, VanguardFxStyle.PHALANX_JAB_MIN_DOT, dmg, 0.4, 0.6, VanguardFxStyle.ELEMENT_EARTH, 6, 2L, 10L, false);
            if (Proficiency.getpro(p) >= 1) {
                followUps.openForDelayed(p, VanguardFollowUpRegistry.Chain.PHALANX_REND, comboFollowMs(p));
            }
        });
        if (enh) {
            onEnhancedSkillUsed(p);
        }
    }

    /**
     * The window is consumed before anything else, so a second press cannot run Rend twice. An
     * enhanced cast dashes 1.35× further and widens the arc by 0.6.
     */
    private void executePhalanxRend(Player p, double rendDmg) {
        followUps.consume(p, VanguardFollowUpRegistry.Chain.PHALANX_REND);
        boolean enh = spearCombo.enhancesHit1(p);
        double dmg = withEnhance(rendDmg, enh);
        double dash = VanguardFxStyle.PHALANX_REND_DASH_MAX * (enh ? 1.35 : 1.0);
        double arcReach = 4.6 + (enh ? 0.6 : 0);

        p.setCooldown(CAREFUL, 3);
        p.swingMainHand();
        combat.runFlashyStyleDash(p, dash, () -> {
            VanguardFxStyle.playPhalanxRendDrive(p, 4.800000000000001 * (enh ? 1.15 : 1.0));
            // Three waves land 2 ticks apart, each dealing a third of the damage split 40/60 into
            // base and bonus. For dmg 30, each wave passes 4 base and 6 bonus, and its reach grows
            // by 0.2 per wave.
            double per = dmg / 3.0;
            for (int i = 0; i < 3; i++) {
                final int wave = i;
                combat.runLater(p, () -> {
                    VanguardFxStyle.playSpearSweepWave(p, arcReach + wave * 0.3, 0.95f + wave * 0.06f, wave);
                    VanguardCombatSupport.gatherArcTowardCenter(p, arcReach + wave * 0.2, 0.2, VanguardFxStyle.GATHER_PULL_LIGHT, null);
                    VanguardCombatSupport.damageArc(p, this, vanguardSkillDamageMultiplier(p), arcReach + wave * 0.2, per * 0.4, per * 0.6, VanguardFxStyle.ELEMENT_EARTH);
                }, i * 2L);
            }
            if (Proficiency.getpro(p) >= 2) {
                followUps.openForDelayed(p, VanguardFollowUpRegistry.Chain.PHALANX_REND_II, comboFollowMs(p));
            }
        });
        if (enh) {
            onEnhancedSkillUsed(p);
        }
    }

    /**
     * Twelve barrage hits 1 tick apart, then at 14 ticks a heavy pull and a hold around a point
     * 6.12 blocks ahead at chest height. The hold lasts 12 ticks when enhanced and 8 otherwise. No
     * further window is opened.
     */
    private void executePhalanxRendII(Player p, double rendDmg) {
        followUps.consume(p, VanguardFollowUpRegistry.Chain.PHALANX_REND_II);
        boolean enh = spearCombo.enhancesHit1(p);
        double dmg = withEnhance(rendDmg, enh);
        double dash = VanguardFxStyle.PHALANX_REND_II_DASH_MAX * (enh ? 1.2 : 1.0);
        p.setCooldown(CAREFUL, 3);
        p.swingMainHand();
        combat.runFlashyStyleDash(p, dash, () -> {
            VanguardFxStyle.playPhalanxRendDrive(p, VanguardFxStyle.PHALANX_REND_II_REACH);
            combat.scheduleConePhalanxBarrage(p, this, vanguardSkillDamageMultiplier(p), VanguardFxStyle.PHALANX_REND_II_REACH, VanguardFxStyle.PHALANX_REND_II_MIN_DOT, dmg, 0.4, 0.6, VanguardFxStyle.ELEMENT_EARTH, 12, 1L, 16L, true);
            combat.runLater(p, () -> {
                Vector flat = p.getLocation().getDirection().clone().setY(0);
                // Looking straight up or down leaves no horizontal component, and normalizing it
                // would divide by zero, so +z is used instead.
                if (flat.lengthSquared() < 1.0E-8) {
                    flat = new Vector(0, 0, 1);
                } else {
                    flat.normalize();
                }
                Location tip = p.getLocation().clone().add(0, 0.9, 0).add(flat.multiply(6.12));
                VanguardCombatSupport.gatherTowardCenter(p, tip, 3.2, VanguardFxStyle.GATHER_PULL_HEAVY);
                for (LivingEntity le : VanguardCombatSupport.livingInRadius(p, tip, 3.2)) {
                    VanguardCombatSupport.applyHolding(p, le, enh ? 12L : 8L);
                }
                VanguardFxStyle.playPhalanxConeTipBurst(p, VanguardFxStyle.PHALANX_REND_II_REACH);
            }, 14L);
        });
        if (enh) {
            onEnhancedSkillUsed(p);
        }
    }

    /**
     * Sneak plus left click. The non-sneak left click belongs to SpearSweep. Follow-ups are again
     * tried tier II first.
     */
    @EventHandler
    public void ShieldBash(PlayerInteractEvent ev) {
        if (trySpearDriveII(ev)) {
            return;
        }
        if (trySpearDrive(ev)) {
            return;
        }
        Player p = ev.getPlayer();
        if (!isVanguard(p) || !canUseVanguardWeapon(p) || !p.isSneaking() || vsd.ShieldBash.getOrDefault(p.getUniqueId(), 0) < 1) {
            return;
        }
        if (ev.getAction() != Action.LEFT_CLICK_AIR && ev.getAction() != Action.LEFT_CLICK_BLOCK) {
            return;
        }
        int lv = vsd.ShieldBash.getOrDefault(p.getUniqueId(), 0);
        // A flat 5.5 s base cooldown scaled by ncd, with no luck term.
        double sec = 5.5 * Obtained.ncd.getOrDefault(p.getUniqueId(), 1.0);
        new SkillBuilder().player(p).cooldown(sec).kname("창격돌").ename("SpearBrace").slot(1).hm(spearBashCd)
                .skillUse(() -> executeShieldBash(p, lv))
                .execute();
    }

    private boolean trySpearDrive(PlayerInteractEvent ev) {
        Player p = ev.getPlayer();
        if (!isVanguard(p) || !canUseVanguardWeapon(p) || !p.isSneaking() || Proficiency.getpro(p) < 1
                || vsd.ShieldBash.getOrDefault(p.getUniqueId(), 0) < 1) {
            return false;
        }
        if (ev.getAction() != Action.LEFT_CLICK_AIR && ev.getAction() != Action.LEFT_CLICK_BLOCK) {
            return false;
        }
        if (!followUps.isAvailable(p, VanguardFollowUpRegistry.Chain.SPEAR_DRIVE) || !followUps.passInteractGate(p)) {
            return false;
        }
        int lv = vsd.ShieldBash.getOrDefault(p.getUniqueId(), 0);
        executeSpearDrive(p, VanguardSkillCoefficients.spearDriveDamage(lv));
        return true;
    }

    private boolean trySpearDriveII(PlayerInteractEvent ev) {
        Player p = ev.getPlayer();
        if (!isVanguard(p) || !canUseVanguardWeapon(p) || !p.isSneaking() || Proficiency.getpro(p) < 2
                || vsd.ShieldBash.getOrDefault(p.getUniqueId(), 0) < 1) {
            return false;
        }
        if (ev.getAction() != Action.LEFT_CLICK_AIR && ev.getAction() != Action.LEFT_CLICK_BLOCK) {
            return false;
        }
        if (!followUps.isAvailable(p, VanguardFollowUpRegistry.Chain.SPEAR_DRIVE_II) || !followUps.passInteractGate(p)) {
            return false;
        }
        int lv = vsd.ShieldBash.getOrDefault(p.getUniqueId(), 0);
        executeSpearDriveII(p, VanguardSkillCoefficients.limit2Combo(VanguardSkillCoefficients.spearDriveDamage(lv)));
        return true;
    }

    /**
     * Enhancement is keyed to sweep hit 3. The quake zone is centred 2.2 blocks ahead and snapped
     * to the ground. Its radius is 2.8, or 3.5 when enhanced, and it lands 4 hits 3 ticks apart.
     * With no dash, the Spear Drive window opens at once.
     */
    private void executeShieldBash(Player p, int lv) {
        boolean enh = spearCombo.enhancesHit3(p);
        Vector dir = VanguardCombatSupport.flatLook(p);
        Location center = p.getLocation().clone().add(dir.clone().multiply(2.2));
        center = VanguardFxStyle.snapToLocalGround(center, 0.1);
        double dmg = withEnhance(VanguardSkillCoefficients.shieldBashDamage(lv), enh);
        double radius = 2.8 * (enh ? 1.25 : 1.0);
        VanguardFxStyle.playSpearBraceImpact(p, center, radius);
        combat.scheduleFrontalEarthquakeZone(p, center, radius, dmg, 0.4, 0.6, VanguardFxStyle.ELEMENT_EARTH, 4, 3L, VanguardFxStyle.GATHER_PULL_LIGHT, dir, 0.42, 0.12, null, this::vanguardSkillHit);
        if (Proficiency.getpro(p) >= 1) {
            followUps.openForDelayed(p, VanguardFollowUpRegistry.Chain.SPEAR_DRIVE, comboFollowMs(p));
        }
        if (enh) {
            onEnhancedSkillUsed(p);
        }
    }

    /**
     * Uses the full eye direction, pitch included, so aiming up or down tilts the tip and the hit
     * line. Reach is 6.4, or 7.68 when enhanced, over 5 hits 2 ticks apart.
     */
    private void executeSpearDrive(Player p, double driveDmg) {
        followUps.consume(p, VanguardFollowUpRegistry.Chain.SPEAR_DRIVE);
        boolean enh = spearCombo.enhancesHit3(p);
        double dmg = withEnhance(driveDmg, enh);
        double reach = 6.4 * (enh ? 1.2 : 1.0);
        Vector dir = p.getEyeLocation().getDirection().normalize();
        Location tip = p.getLocation().add(dir.clone().multiply(3.2)).add(0, 1.0, 0);
        VanguardFxStyle.playSpearDrivePierce(p, tip, reach);
        VanguardCombatSupport.gatherTowardCenter(p, tip, 2.6 * (enh ? 1.2 : 1.0), VanguardFxStyle.GATHER_PULL_LIGHT);
        combat.scheduleLineMultiHit(p, this, vanguardSkillDamageMultiplier(p), reach, 0.55, 1.05, dmg, 0.35, 0.65, VanguardFxStyle.ELEMENT_EARTH, 5, 2L);
        if (Proficiency.getpro(p) >= 2) {
            followUps.openForDelayed(p, VanguardFollowUpRegistry.Chain.SPEAR_DRIVE_II, comboFollowMs(p));
        }
        if (enh) {
            onEnhancedSkillUsed(p);
        }
    }

    /**
     * Final tier with no further window. Its radius is 3.8 (4.75 enhanced) and it holds targets
     * for 10 or 16 ticks. A heavy pull follows 6 or 10 ticks later, around the same centre.
     */
    private void executeSpearDriveII(Player p, double driveDmg) {
        followUps.consume(p, VanguardFollowUpRegistry.Chain.SPEAR_DRIVE_II);
        boolean enh = spearCombo.enhancesHit3(p);
        double dmg = withEnhance(driveDmg, enh);
        double radius = 3.8 * (enh ? 1.25 : 1.0);
        long hold = enh ? 16L : 10L;
        Vector dir = p.getEyeLocation().getDirection().normalize();
        Location center = p.getLocation().add(dir.clone().multiply(2.6));
        VanguardFxStyle.playSpearDriveFinisher(p, center, radius);
        VanguardCombatSupport.damageSplitFrontal(p, center, radius, dmg, 0.4, 0.6, VanguardFxStyle.ELEMENT_EARTH, this::vanguardSkillHit, dir, 0.55, 0.18, hold);
        combat.runFrontalGatherLater(p, center, radius, VanguardFxStyle.GATHER_PULL_HEAVY, enh ? 10L : 6L);
        if (enh) {
            onEnhancedSkillUsed(p);
        }
    }

    /**
     * Hand swap without sneaking. The swap is cancelled only after all checks pass, so
     * non-Vanguard players and players without the skill still swap items normally.
     */
    @EventHandler
    public void SkeweringCharge(PlayerSwapHandItemsEvent ev) {
        if (tryChargeFollowII(ev)) {
            return;
        }
        if (tryChargeFollow(ev)) {
            return;
        }
        Player p = ev.getPlayer();
        if (!isVanguard(p) || !canUseVanguardWeapon(p) || p.isSneaking() || vsd.SkeweringCharge.getOrDefault(p.getUniqueId(), 0) < 1) {
            return;
        }
        ev.setCancelled(true);
        int lv = vsd.SkeweringCharge.getOrDefault(p.getUniqueId(), 0);
        double sec = 7.0 * Obtained.ncd.getOrDefault(p.getUniqueId(), 1.0);
        new SkillBuilder().player(p).cooldown(sec).kname("창고착").ename("SkeweringCharge").slot(2).hm(skewerCd)
                .skillUse(() -> executeSkeweringCharge(p, lv))
                .execute();
    }

    /**
     * Cancels the swap only when the follow-up actually fires; otherwise the event falls through
     * to the base skill check.
     */
    private boolean tryChargeFollow(PlayerSwapHandItemsEvent ev) {
        Player p = ev.getPlayer();
        if (!isVanguard(p) || !canUseVanguardWeapon(p) || p.isSneaking() || Proficiency.getpro(p) < 1
                || vsd.SkeweringCharge.getOrDefault(p.getUniqueId(), 0) < 1) {
            return false;
        }
        if (!followUps.isAvailable(p, VanguardFollowUpRegistry.Chain.CHARGE_FOLLOW) || !followUps.passInteractGate(p)) {
            return false;
        }
        ev.setCancelled(true);
        int lv = vsd.SkeweringCharge.getOrDefault(p.getUniqueId(), 0);
        executeChargeFollow(p, VanguardSkillCoefficients.chargeFollowDamage(lv));
        return true;
    }

    private boolean tryChargeFollowII(PlayerSwapHandItemsEvent ev) {
        Player p = ev.getPlayer();
        if (!isVanguard(p) || !canUseVanguardWeapon(p) || p.isSneaking() || Proficiency.getpro(p) < 2
                || vsd.SkeweringCharge.getOrDefault(p.getUniqueId(), 0) < 1) {
            return false;
        }
        if (!followUps.isAvailable(p, VanguardFollowUpRegistry.Chain.CHARGE_FOLLOW_II) || !followUps.passInteractGate(p)) {
            return false;
        }
        ev.setCancelled(true);
        int lv = vsd.SkeweringCharge.getOrDefault(p.getUniqueId(), 0);
        executeChargeFollowII(p, VanguardSkillCoefficients.limit2Combo(VanguardSkillCoefficients.chargeFollowDamage(lv)));
        return true;
    }

    /**
     * Enhancement switches patterns. The enhanced form is a full rotating circle of radius 3.4
     * that scales each hit through the callback; the normal form is rotating hits at 3.0 that take
     * the multiplier as an argument. Both deal 3 hits 4 ticks apart.
     */
    private void executeSkeweringCharge(Player p, int lv) {
        boolean enh = spearCombo.enhancesHit1(p);
        double strikeDmg = withEnhance(VanguardSkillCoefficients.skeweringChargeDamage(lv), enh);
        if (enh) {
            combat.scheduleRotatingSpearCircleHits(p, 3.4, strikeDmg, 3, 4L, this::vanguardSkillHit);
            onEnhancedSkillUsed(p);
        } else {
            combat.scheduleRotatingSpearHits(p, this, vanguardSkillDamageMultiplier(p), 3.0, strikeDmg, 3, 4L);
        }
        VanguardFxStyle.playChargeWindup(p, p.getLocation().clone());
        if (Proficiency.getpro(p) >= 1) {
            followUps.openForDelayed(p, VanguardFollowUpRegistry.Chain.CHARGE_FOLLOW, comboFollowMs(p));
        }
    }

    /**
     * The direction is captured at cast time, but the strike point is computed when the delayed
     * strike runs, from the player's position at that moment. Reach is 7 or 8.75. The tier II
     * window opens at cast time, before the strike lands.
     */
    private void executeChargeFollow(Player p, double followDmg) {
        followUps.consume(p, VanguardFollowUpRegistry.Chain.CHARGE_FOLLOW);
        boolean enh = spearCombo.enhancesHit1(p);
        double dmg = withEnhance(followDmg, enh);
        double reach = 7.0 * (enh ? 1.25 : 1.0);
        Vector dir = p.getEyeLocation().getDirection().normalize();
        combat.runChargeStrikeLater(p, () -> {
            Location mid = p.getLocation().add(dir.clone().multiply(2.8)).add(0, 1.0, 0);
            VanguardFxStyle.playChargeImpact(p, mid, 1.0f, 0.85f);
            combat.scheduleLineMultiHit(p, this, vanguardSkillDamageMultiplier(p), reach, 0.5, 0.95, dmg, 0.35, 0.65, VanguardFxStyle.ELEMENT_EARTH, 4, 2L);
            if (enh) {
                for (LivingEntity le : VanguardCombatSupport.livingInRadius(p, mid, 2.4)) {
                    VanguardCombatSupport.applyHolding(p, le, 6L);
                }
            }
        });
        if (Proficiency.getpro(p) >= 2) {
            followUps.openForDelayed(p, VanguardFollowUpRegistry.Chain.CHARGE_FOLLOW_II, comboFollowMs(p));
        }
        if (enh) {
            onEnhancedSkillUsed(p);
        }
    }

    /**
     * The centre is fixed at cast time for the pulls and the finisher. The arcs take the player,
     * so they follow the player's current position.
     */
    private void executeChargeFollowII(Player p, double followDmg) {
        followUps.consume(p, VanguardFollowUpRegistry.Chain.CHARGE_FOLLOW_II);
        boolean enh = spearCombo.enhancesHit1(p);
        double dmg = withEnhance(followDmg, enh);
        Location center = p.getLocation().clone().add(0, 1.0, 0);
        double radius = 4.0;
        int waves = enh ? 3 : 2;
        // Damage is split evenly over 2 waves, or 3 when enhanced, spaced 3 ticks apart.
        double per = dmg / waves;
        for (int i = 0; i < waves; i++) {
            final int wave = i;
            combat.runLater(p, () -> {
                VanguardFxStyle.playSpearSweepWave(p, radius, 0.75f + wave * 0.1f, wave + 1);
                VanguardCombatSupport.damageArc(p, this, vanguardSkillDamageMultiplier(p), radius, per * 0.4, per * 0.6, VanguardFxStyle.ELEMENT_EARTH);
                VanguardCombatSupport.gatherTowardCenter(p, center, radius, VanguardFxStyle.GATHER_PULL_HEAVY);
            }, i * 3L);
        }
        // The finisher runs one tick after the last wave slot. Enhanced waves fire at 0, 3 and 6
        // with the finisher at 10; normal waves fire at 0 and 3 with it at 7. Only the enhanced
        // finisher adds 35% extra radial damage over a radius of 4.6.
        combat.runLater(p, () -> {
            for (LivingEntity le : VanguardCombatSupport.livingInRadius(p, center, radius)) {
                VanguardCombatSupport.applyHolding(p, le, enh ? 12L : 8L);
            }
            VanguardFxStyle.playExpandingShockRing(center, radius * (enh ? 1.1 : 0.85));
            if (enh) {
                damageRadialSkill(p, center, radius * 1.15, dmg * 0.35);
                VanguardFxStyle.playSpearDriveFinisher(p, center, radius);
            }
        }, waves * 3L + 1L);
        if (enh) {
            onEnhancedSkillUsed(p);
        }
    }

    /**
     * Sneak plus hand swap, sharing the event with SkeweringCharge, which requires not sneaking.
     * The base cooldown is 14 s × ncd.
     */
    @EventHandler
    public void RallyingCall(PlayerSwapHandItemsEvent ev) {
        if (tryRallyEchoII(ev)) {
            return;
        }
        if (tryRallyEcho(ev)) {
            return;
        }
        Player p = ev.getPlayer();
        if (!isVanguard(p) || !canUseVanguardWeapon(p) || !p.isSneaking() || vsd.RallyingCall.getOrDefault(p.getUniqueId(), 0) < 1) {
            return;
        }
        ev.setCancelled(true);
        int lv = vsd.RallyingCall.getOrDefault(p.getUniqueId(), 0);
        double sec = 14.0 * Obtained.ncd.getOrDefault(p.getUniqueId(), 1.0);
        new SkillBuilder().player(p).cooldown(sec).kname("전열함성").ename("RallyingCall").slot(3).hm(rallyCd)
                .skillUse(() -> executeRallyingCall(p, lv))
                .execute();
    }

    private boolean tryRallyEcho(PlayerSwapHandItemsEvent ev) {
        Player p = ev.getPlayer();
        if (!isVanguard(p) || !canUseVanguardWeapon(p) || !p.isSneaking() || Proficiency.getpro(p) < 1
                || vsd.RallyingCall.getOrDefault(p.getUniqueId(), 0) < 1) {
            return false;
        }
        if (!followUps.isAvailable(p, VanguardFollowUpRegistry.Chain.RALLY_ECHO) || !followUps.passInteractGate(p)) {
            return false;
        }
        ev.setCancelled(true);
        int lv = vsd.RallyingCall.getOrDefault(p.getUniqueId(), 0);
        executeRallyEcho(p, VanguardSkillCoefficients.rallyEchoDamage(lv));
        return true;
    }

    private boolean tryRallyEchoII(PlayerSwapHandItemsEvent ev) {
        Player p = ev.getPlayer();
        if (!isVanguard(p) || !canUseVanguardWeapon(p) || !p.isSneaking() || Proficiency.getpro(p) < 2
                || vsd.RallyingCall.getOrDefault(p.getUniqueId(), 0) < 1) {
            return false;
        }
        if (!followUps.isAvailable(p, VanguardFollowUpRegistry.Chain.RALLY_ECHO_II) || !followUps.passInteractGate(p)) {
            return false;
        }
        ev.setCancelled(true);
        int lv = vsd.RallyingCall.getOrDefault(p.getUniqueId(), 0);
        executeRallyEchoII(p, VanguardSkillCoefficients.limit2Combo(VanguardSkillCoefficients.rallyEchoDamage(lv)));
        return true;
    }

    /**
     * Damages enemies within 4.8, or 6.0 when enhanced, then applies ally buffs by skill level,
     * with a strength factor of 1.25 when enhanced.
     */
    private void executeRallyingCall(Player p, int lv) {
        boolean enh = spearCombo.enhancesHit3(p);
        Location shock = p.getLocation().clone().add(0, 1.0, 0);
        double edmg = withEnhance(VanguardSkillCoefficients.rallyingCallEnemyDamage(lv), enh);
        double radius = 4.8 * (enh ? 1.25 : 1.0);
        damageRadialSkill(p, shock, radius, edmg);

        VanguardCombatSupport.applyRallyingCallBuffs(p, lv, enh ? 1.25 : 1.0);
        VanguardFxStyle.playRallyingCall(p, shock);
        VanguardCombatSupport.playRallySupportAcknowledgements(p);
        if (Proficiency.getpro(p) >= 1) {
            followUps.openForDelayed(p, VanguardFollowUpRegistry.Chain.RALLY_ECHO, comboFollowMs(p));
        }
        if (enh) {
            onEnhancedSkillUsed(p);
        }
    }

    /**
     * Four hits, or 7 enhanced, 3 ticks apart, around a centre fixed at cast time. The radius is 5
     * or 6 and each frame also plays a ripple effect.
     */
    private void executeRallyEcho(Player p, double echoDmg) {
        followUps.consume(p, VanguardFollowUpRegistry.Chain.RALLY_ECHO);
        boolean enh = spearCombo.enhancesHit3(p);
        double dmg = withEnhance(echoDmg, enh);
        double radius = 5.0 * (enh ? 1.2 : 1.0);
        int hits = enh ? 7 : 4;
        Location shock = p.getLocation().clone().add(0, 1.0, 0);
        VanguardFxStyle.playRallyEcho(p, shock);
        combat.scheduleRadialMultiHit(p, shock, radius, dmg, 0.45, 0.55, VanguardFxStyle.ELEMENT_EARTH, hits, 3L, VanguardFxStyle.GATHER_PULL_LIGHT, this::vanguardSkillHit,
                frame -> VanguardFxStyle.playRallyEchoRipple(p, shock));
        if (Proficiency.getpro(p) >= 2) {
            followUps.openForDelayed(p, VanguardFollowUpRegistry.Chain.RALLY_ECHO_II, comboFollowMs(p));
        }
        if (enh) {
            onEnhancedSkillUsed(p);
        }
    }

    /**
     * Final tier. It holds targets for 12 or 18 ticks within 5.6 or 7.0 blocks. It re-applies the
     * rally buffs using the stored level, with a floor of 1 so they are never applied at level 0.
     */
    private void executeRallyEchoII(Player p, double echoDmg) {
        followUps.consume(p, VanguardFollowUpRegistry.Chain.RALLY_ECHO_II);
        boolean enh = spearCombo.enhancesHit3(p);
        double dmg = withEnhance(echoDmg, enh);
        double radius = 5.6 * (enh ? 1.25 : 1.0);
        long hold = enh ? 18L : 12L;
        Location shock = p.getLocation().clone().add(0, 1.0, 0);
        VanguardFxStyle.playRallyEchoFinisher(p, shock);
        VanguardCombatSupport.damageRadialSplitWithHolding(p, shock, radius, dmg, this::vanguardSkillHit, hold);
        VanguardCombatSupport.applyRallyingCallBuffs(p, Math.max(1, vsd.RallyingCall.getOrDefault(p.getUniqueId(), 1)), enh ? 1.3 : 1.0);
        VanguardCombatSupport.playRallySupportAcknowledgements(p);
        if (enh) {
            onEnhancedSkillUsed(p);
        }
    }

    /**
     * Plain left click. It uses no SkillBuilder cooldown: rate is limited by the 8-tick CAREFUL
     * item cooldown and the interact gate. The combo advances before the label is shown, so the
     * counter shows the hit about to land. Any value other than HIT_1 or HIT_2 runs hit 3.
     */
    @EventHandler
    public void SpearSweep(PlayerInteractEvent ev) {
        Player p = ev.getPlayer();
        if (!isVanguard(p) || !canUseVanguardWeapon(p) || p.isSneaking()
                || vsd.SpearSweep.getOrDefault(p.getUniqueId(), 0) < 1) {
            return;
        }
        if (ev.getAction() != Action.LEFT_CLICK_AIR && ev.getAction() != Action.LEFT_CLICK_BLOCK) {
            return;
        }
        if (p.hasCooldown(CAREFUL)) {
            return;
        }
        if (!followUps.passInteractGate(p)) {
            return;
        }
        int lv = vsd.SpearSweep.getOrDefault(p.getUniqueId(), 0);
        int hit = spearCombo.advance(p);
        p.setCooldown(CAREFUL, 8);
        p.swingMainHand();
        displayEnhanceNotice(p, ChatColor.AQUA + "창 휘두르기 " + hit + "/3");

        if (hit == VanguardSpearCombo.HIT_1) {
            executeComboHit1(p, lv);
        } else if (hit == VanguardSpearCombo.HIT_2) {
            executeComboHit2(p, lv);
        } else {
            executeComboHit3(p, lv);
        }
    }

    /**
     * At proficiency 2 the sweep splits its damage over 3 waves, otherwise 1. From proficiency 1
     * it widens and first pulls and holds targets in the arc.
     */
    private void executeComboHit1(Player p, int lv) {
        int pro = Proficiency.getpro(p);
        double radius = VanguardFxStyle.SWEEP_RADIUS;
        if (pro >= 2) {
            radius = VanguardFxStyle.SWEEP_ARC_II_RADIUS;
        } else if (pro >= 1) {
            radius = VanguardFxStyle.SWEEP_ARC_RADIUS;
        }
        double dmg = VanguardSkillCoefficients.spearSweepHitDamage(lv, 1);
        int hits = pro >= 2 ? 3 : 1;
        final double r = radius;
        combat.runFlashyStyleDash(p, VanguardFxStyle.SWEEP_STEP_DASH_MAX, () -> {
            if (pro >= 1) {
                VanguardCombatSupport.gatherArcTowardCenter(p, r, VanguardFxStyle.SWEEP_ARC_MIN_DOT, VanguardFxStyle.GATHER_PULL_HEAVY, VanguardFxStyle.SWEEP_HOLD_TICKS);
            }
            double per = dmg / hits;
            for (int i = 0; i < hits; i++) {
                final int wave = i;
                combat.runLater(p, () -> {
                    VanguardCombatSupport.damageArc(p, this, vanguardSkillDamageMultiplier(p), r, per * 0.4, per * 0.6, VanguardFxStyle.ELEMENT_EARTH);
                    VanguardFxStyle.playSpearSweepWave(p, r, 1.0f + wave * 0.05f, wave);
                }, i * VanguardFxStyle.SWEEP_WAVE_INTERVAL_TICKS);
            }
            VanguardFxStyle.playFrontalGatherPulse(VanguardCombatSupport.sweepAttackCenter(p, r), r);
        });
    }

    /**
     * At proficiency 1 the radius rises from 3.2 to 3.8 and damage is ×1.12. The forward hop of
     * 0.55 horizontally and 0.18 up is added to the current velocity. The centre c is fixed one
     * block above the cast position.
     */
    private void executeComboHit2(Player p, int lv) {
        int pro = Proficiency.getpro(p);
        double radius = 3.2;
        double dmgMul = 1.0;
        if (pro >= 1) {
            radius = 3.8;
            dmgMul = 1.12;
        }
        double dmg = VanguardSkillCoefficients.spearSweepHitDamage(lv, 2) * dmgMul;
        Vector step = VanguardCombatSupport.flatLook(p).multiply(0.55).setY(0.18);
        p.setVelocity(p.getVelocity().add(step));
        Location c = p.getLocation().clone().add(0, 1.0, 0);
        final double r = radius;
        // At proficiency 2, 40% of the damage lands at 1 tick within 0.85r, which is 3.23 for r =
        // 3.8, and lifts targets by 0.22. The remaining 60% lands from tick 4 as 2 knockup hits.
        if (pro >= 2) {
            combat.runLater(p, () -> {
                VanguardFxStyle.playSpearSweepWave(p, r * 0.9, 1.05f, 0);
                damageRadialSkill(p, c, r * 0.85, dmg * 0.4);
                for (LivingEntity le : VanguardCombatSupport.livingInRadius(p, c, r * 0.85)) {
                    VanguardCombatSupport.applyHolding(p, le, 5L);
                    le.setVelocity(le.getVelocity().add(new Vector(0, 0.22, 0)));
                }
            }, 1L);
            combat.runLater(p, () -> {
                VanguardFxStyle.playRisingUpperSlash(p, c, 1);
                combat.scheduleRadialMultiHitWithKnockback(p, c, r, dmg * 0.6, 0.45, 0.55, VanguardFxStyle.ELEMENT_EARTH, 2, 2L,
                        VanguardFxStyle.aerialKnockUpVector(), 0, 0.26, this::vanguardSkillHit, null);
            }, 4L);
        } else {
            combat.scheduleRadialMultiHitWithKnockback(p, c, r, dmg, 0.45, 0.55, VanguardFxStyle.ELEMENT_EARTH, 3, 2L,
                    VanguardFxStyle.aerialKnockUpVector(), 0, 0.24, this::vanguardSkillHit,
                    frame -> VanguardFxStyle.playRisingUpperSlash(p, c, frame));
            combat.runLater(p, () -> {
                for (LivingEntity le : VanguardCombatSupport.livingInRadius(p, c, r)) {
                    VanguardCombatSupport.applyHolding(p, le, 5L);
                    Vector pull = p.getLocation().toVector().subtract(le.getLocation().toVector()).setY(0);
                    // Targets within 0.2 blocks horizontally (0.04 squared) are skipped, which
                    // avoids normalizing a near-zero vector. The vertical speed is set to 0.2,
                    // replacing any existing Y velocity.
                    if (pull.lengthSquared() > 0.04) {
                        le.setVelocity(le.getVelocity().add(pull.normalize().multiply(0.12)).setY(0.2));
                    }
                }
            }, 2L);
        }
    }

    /**
     * Proficiency sets the wave count to 1, 2 or 3, and the damage is split evenly across them.
     * Wave radii are 3.0, 3.9 and 4.8, fired 3 ticks apart, and each wave's centre is taken at
     * slam time.
     */
    private void executeComboHit3(Player p, int lv) {
        int pro = Proficiency.getpro(p);
        double dmg = VanguardSkillCoefficients.spearSweepHitDamage(lv, 3);
        int waves = 1;
        if (pro >= 2) {
            waves = 3;
        } else if (pro >= 1) {
            waves = 2;
        }
        final int shockWaves = waves;

        Runnable slam = () -> {
            Location center = VanguardFxStyle.snapToLocalGround(p.getLocation().clone(), 0.1);
            VanguardFxStyle.playSpearBraceImpact(p, center, 3.0);
            double per = dmg / shockWaves;
            for (int i = 0; i < shockWaves; i++) {
                final int wave = i;
                double waveR = 3.0 + wave * 0.9;
                combat.runLater(p, () -> {
                    damageRadialSkill(p, center, waveR, per);
                    VanguardFxStyle.playExpandingShockRing(center, waveR * 0.85);
                    VanguardFxStyle.playGroundSpearSlamArc(p, center);
                }, i * 3L);
            }
        };

        // On the ground the player hops up 0.45 and is driven down 0.95 after 3 ticks, with the
        // slam 3 ticks after that, 6 ticks in all. Airborne players are pushed down 0.85 at once
        // and slam after 4 ticks.
        if (p.isOnGround()) {
            p.setVelocity(p.getVelocity().add(new Vector(0, 0.45, 0)));
            combat.runLater(p, () -> {
                p.setVelocity(p.getVelocity().add(new Vector(0, -0.95, 0)));
                combat.runLater(p, slam, 3L);
            }, 3L);
        } else {
            p.setVelocity(p.getVelocity().add(new Vector(0, -0.85, 0)));
            combat.runLater(p, slam, 4L);
        }
    }

    /**
     * Sneak plus right click, sharing the input with PhalanxJab, which requires not sneaking. If
     * sweep hit 2 enhances the cast, the cooldown is cut by 15%: 6.5 × 0.85 = 5.525 s at ncd 1.
     */
    @EventHandler
    public void RisingSpear(PlayerInteractEvent ev) {
        if (tryAerialSpearII(ev)) {
            return;
        }
        if (tryAerialSpear(ev)) {
            return;
        }
        Player p = ev.getPlayer();
        if (!isVanguard(p) || !canUseVanguardWeapon(p) || !p.isSneaking()
                || vsd.RisingSpear.getOrDefault(p.getUniqueId(), 0) < 1) {
            return;
        }
        if (ev.getAction() != Action.RIGHT_CLICK_AIR && ev.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }
        int lv = vsd.RisingSpear.getOrDefault(p.getUniqueId(), 0);
        double sec = 6.5 * Obtained.ncd.getOrDefault(p.getUniqueId(), 1.0);
        if (spearCombo.enhancesHit2(p)) {
            sec *= 0.85;
        }
        new SkillBuilder().player(p).cooldown(sec).kname("상승창격").ename("RisingSpear").slot(5).hm(risingSpearCd)
                .skillUse(() -> executeRisingSpear(p, lv))
                .execute();
    }

    private boolean tryAerialSpear(PlayerInteractEvent ev) {
        Player p = ev.getPlayer();
        if (!isVanguard(p) || !canUseVanguardWeapon(p) || !p.isSneaking() || Proficiency.getpro(p) < 1
                || vsd.RisingSpear.getOrDefault(p.getUniqueId(), 0) < 1) {
            return false;
        }
        if (ev.getAction() != Action.RIGHT_CLICK_AIR && ev.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return false;
        }
        if (!followUps.isAvailable(p, VanguardFollowUpRegistry.Chain.AERIAL_SPEAR) || !followUps.passInteractGate(p)) {
            return false;
        }
        int lv = vsd.RisingSpear.getOrDefault(p.getUniqueId(), 0);
        executeAerialSpear(p, VanguardSkillCoefficients.aerialSpearDamage(lv));
        return true;
    }

    private boolean tryAerialSpearII(PlayerInteractEvent ev) {
        Player p = ev.getPlayer();
        if (!isVanguard(p) || !canUseVanguardWeapon(p) || !p.isSneaking() || Proficiency.getpro(p) < 2
                || vsd.RisingSpear.getOrDefault(p.getUniqueId(), 0) < 1) {
            return false;
        }
        if (ev.getAction() != Action.RIGHT_CLICK_AIR && ev.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return false;
        }
        if (!followUps.isAvailable(p, VanguardFollowUpRegistry.Chain.AERIAL_SPEAR_II) || !followUps.passInteractGate(p)) {
            return false;
        }
        int lv = vsd.RisingSpear.getOrDefault(p.getUniqueId(), 0);
        executeAerialSpearII(p, VanguardSkillCoefficients.limit2Combo(VanguardSkillCoefficients.aerialSpearDamage(lv)));
        return true;
    }

    /**
     * The centre is read in the same tick as the launch velocity is added, so it is the spot the
     * player leaves from. There are 4 knockup hits 2 ticks apart, with an upward strength of 0.34
     * or 0.28. Only the enhanced form pulls enemies in first.
     */
    private void executeRisingSpear(Player p, int lv) {
        boolean enh = spearCombo.enhancesHit2(p);
        double dmg = withEnhance(VanguardSkillCoefficients.risingSpearDamage(lv), enh);
        double radius = 3.4 * (enh ? 1.25 : 1.0);
        Vector launch = VanguardFxStyle.upwardLaunchVector(enh ? 1 : 0);
        if (enh) {
            launch = launch.clone().multiply(1.2);
        }
        p.setVelocity(p.getVelocity().add(launch));
        Location c = p.getLocation().clone();
        if (enh) {
            VanguardCombatSupport.gatherTowardCenter(p, c, radius, VanguardFxStyle.GATHER_PULL_LIGHT);
        }
        combat.scheduleRadialMultiHitWithKnockback(p, c, radius, dmg, 0.45, 0.55, VanguardFxStyle.ELEMENT_EARTH, 4, 2L,
                VanguardFxStyle.aerialKnockUpVector(), 0, enh ? 0.34 : 0.28, this::vanguardSkillHit,
                frame -> VanguardFxStyle.playRisingUpperSlash(p, c, frame));
        if (Proficiency.getpro(p) >= 1) {
            followUps.openForDelayed(p, VanguardFollowUpRegistry.Chain.AERIAL_SPEAR, comboFollowMs(p));
        }
        if (enh) {
            onEnhancedSkillUsed(p);
        }
    }

    /**
     * A small lift of 0.12, or 0.18 enhanced, then three arcs 2 ticks apart, each dealing a third
     * of the damage. The effect centre is fixed at cast time, but the arc damage follows the
     * player.
     */
    private void executeAerialSpear(Player p, double aerialDmg) {
        followUps.consume(p, VanguardFollowUpRegistry.Chain.AERIAL_SPEAR);
        boolean enh = spearCombo.enhancesHit2(p);
        double dmg = withEnhance(aerialDmg, enh);
        double radius = 4.0 * (enh ? 1.25 : 1.0);
        double launchY = enh ? 0.18 : 0.12;
        p.setVelocity(p.getVelocity().add(new Vector(0, launchY, 0)));
        Location c = p.getLocation().clone().add(0, 1.2, 0);
        double per = dmg / 3.0;
        for (int i = 0; i < 3; i++) {
            final int wave = i;
            combat.runLater(p, () -> {
                VanguardFxStyle.playAerialSweepArc(p, c, wave);
                VanguardCombatSupport.damageArc(p, this, vanguardSkillDamageMultiplier(p), radius, per * 0.4, per * 0.6, VanguardFxStyle.ELEMENT_EARTH);
            }, i * 2L);
        }
        if (Proficiency.getpro(p) >= 2) {
            followUps.openForDelayed(p, VanguardFollowUpRegistry.Chain.AERIAL_SPEAR_II, comboFollowMs(p));
        }
        if (enh) {
            onEnhancedSkillUsed(p);
        }
    }

    /**
     * Dives along the look direction at 0.35 with a fixed −0.85 downward component. After 4 ticks
     * the impact hits around wherever the player is then, holding targets for 14 ticks.
     */
    private void executeAerialSpearII(Player p, double aerialDmg) {
        followUps.consume(p, VanguardFollowUpRegistry.Chain.AERIAL_SPEAR_II);
        boolean enh = spearCombo.enhancesHit2(p);
        double dmg = withEnhance(aerialDmg, enh);
        double radius = 3.8 * (enh ? 1.3 : 1.0);
        // setY overrides the vertical part of the look vector, so the dive always goes downward
        // even when the player looks up.
        Vector down = p.getEyeLocation().getDirection().normalize().multiply(0.35).setY(-0.85);
        p.setVelocity(p.getVelocity().add(down));
        combat.runLater(p, () -> {
            Location center = p.getLocation().clone();
            VanguardFxStyle.playSpearBraceImpact(p, center, radius);
            VanguardCombatSupport.damageRadialSplitWithHolding(p, center, radius, dmg, this::vanguardSkillHit, 14L);
            VanguardFxStyle.playExpandingShockRing(center, enh ? 4.2 : 3.2);
        }, 4L);
        if (enh) {
            onEnhancedSkillUsed(p);
        }
    }

    /**
     * Boosts only direct melee hits (ENTITY_ATTACK) on living targets, and skips events already
     * cancelled. The two multipliers combine, one from the Spear Discipline level and one from
     * proficiency.
     */
    @EventHandler
    public void SpearDiscipline(EntityDamageByEntityEvent d) {
        if (!(d.getDamager() instanceof Player) || d.isCancelled()) {
            return;
        }
        if (d.getCause() != EntityDamageEvent.DamageCause.ENTITY_ATTACK) {
            return;
        }
        Player p = (Player) d.getDamager();
        if (!isVanguard(p) || !canUseVanguardWeapon(p) || vsd.SpearDiscipline.getOrDefault(p.getUniqueId(), 0) < 1) {
            return;
        }
        if (!(d.getEntity() instanceof LivingEntity)) {
            return;
        }
        int lv = vsd.SpearDiscipline.getOrDefault(p.getUniqueId(), 0);
        int pro = Proficiency.getpro(p);
        double mul = VanguardSkillCoefficients.spearDisciplineMeleeMultiplier(lv)
                * VanguardSkillCoefficients.vanguardDoctrineMeleeMultiplier(pro);
        d.setDamage(d.getDamage() * mul);
    }

    /**
     * Sneak while selecting hotbar index 3, the fourth slot. Cancelling keeps the held item
     * unchanged. The cooldown uses ucd, not ncd: 52 s, or 32 s from proficiency 2.
     */
    @EventHandler
    public void IronPhalanx(PlayerItemHeldEvent ev) {
        Player p = ev.getPlayer();
        if (!isVanguard(p) || !canUseVanguardWeapon(p) || !p.isSneaking() || ev.getNewSlot() != 3
                || Proficiency.getpro(p) < 1) {
            return;
        }
        ev.setCancelled(true);
        double cooldown = (Proficiency.getpro(p) >= 2 ? 32 : 52)
                * Obtained.ucd.getOrDefault(p.getUniqueId(), 1.0);
        new SkillBuilder().player(p).cooldown(cooldown).kname("철벽진영").ename("IronPhalanx").slot(6).hm(ultCd)
                .skillUse(() -> executeIronPhalanx(p))
                .execute();
    }

    /**
     * Wall hits go through vanguardSkillHitFlat, so each flat hit is still scaled by Spear
     * Discipline. The buffs are applied at cast time, alongside the scheduled burst.
     */
    private void executeIronPhalanx(Player p) {
        Location c = p.getLocation().clone();
        combat.schedulePhalanxWallBurst(p, c, 5.8, VanguardSkillCoefficients.ironPhalanxDamage(),
                VanguardFxStyle.IRON_PHALANX_HITS, VanguardFxStyle.ironPhalanxIntervalTicks(), this::vanguardSkillHitFlat);
        VanguardFxStyle.playIronPhalanx(p, c);
        VanguardCombatSupport.applyIronPhalanxBuffs(p);
    }

    /**
     * Sneak while selecting hotbar index 4. It needs proficiency 2 and has a 72 s × ucd cooldown,
     * tracked in its own map.
     */
    @EventHandler
    public void PiercingArray(PlayerItemHeldEvent ev) {
        Player p = ev.getPlayer();
        if (!isVanguard(p) || !canUseVanguardWeapon(p) || !p.isSneaking() || ev.getNewSlot() != 4
                || Proficiency.getpro(p) < 2) {
            return;
        }
        ev.setCancelled(true);
        new SkillBuilder().player(p).cooldown(72.0
                        * Obtained.ucd.getOrDefault(p.getUniqueId(), 1.0))
                .kname("관통진").ename("PiercingArray").slot(7).hm(ult2Cd)
                .skillUse(() -> executePiercingArray(p))
                .execute();
    }

    private void executePiercingArray(Player p) {
        double dmg = VanguardSkillCoefficients.piercingArrayDamage();
        // Damage is split 30% base and 70% bonus per hit. The hit count and spacing come from the
        // effect-style constants.
        combat.scheduleGiantSpearPierce(p, this, vanguardSkillDamageMultiplier(p), 10.5, 0.32, 2.1, dmg, 0.3, 0.7, VanguardFxStyle.ELEMENT_EARTH,
                VanguardFxStyle.PIERCING_ARRAY_HITS, VanguardFxStyle.piercingArrayIntervalTicks());
        VanguardFxStyle.playPiercingArray(p);
    }

    /**
     * For Vanguard players, spear items take no durability loss. This checks only the damaged
     * item, not the off-hand or weapon rules, and all other items still wear down.
     */
    @EventHandler
    public void Equipment(PlayerItemDamageEvent e) {
        Player p = e.getPlayer();
        if (!isVanguard(p)) {
            return;
        }
        if (isSpearItem(e.getItem())) {
            e.setCancelled(true);
        }
    }
}
