/*
 * Binds the gardener class's skills to player input events and passes each cast to two helpers: a
 * follow-up registry for combo windows and a growth helper that places the effects. Most triggers
 * check the class, a shovel held or stored as the combat weapon, the sneak state, the click or key
 * used and the learned level. Base casts then run through SkillBuilder with a cooldown map for
 * each skill. A base cast opens a delayed tier-one window when proficiency allows, and tier one
 * opens tier two, so each handler tries tier two, then tier one, then the base skill. Skill and
 * class data reload from files on plugin enable, player join and clicks in the class menus.
 */
package io.github.garrovex.classes.gardener;

import io.github.garrovex.classes.ClassData;
import io.github.garrovex.classes.Proficiency;
import io.github.garrovex.commons.CombatMode;
import io.github.garrovex.commons.Pak;
import io.github.garrovex.commons.SkillBuilder;
import io.github.garrovex.obtains.Obtained;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.server.PluginEnableEvent;

public class Gardskills extends Pak {

    /**
     * Tracks which combo windows are open for each player; the try methods query it, consume from
     * it and reopen it.
     */
    private final GardenerFollowUpRegistry       followUps = new GardenerFollowUpRegistry();
    /**
     * Places and runs the field effects, tracks each player's active seed, and holds scheduled
     * tasks that clearAllGardenerState cancels.
     */
    private final GardenerGrowthSupport          growth = new GardenerGrowthSupport();
    /**
     * One cooldown map per skill, handed to SkillBuilder through hm(), so each skill's cooldown
     * runs apart from the others; the two ultimates also get separate maps.
     */
    private final HashMap<String, Long> vineCooldown      = new HashMap<>();
    private final HashMap<String, Long> seedCooldown      = new HashMap<>();
    private final HashMap<String, Long> rootCooldown      = new HashMap<>();
    private final HashMap<String, Long> thornCooldown     = new HashMap<>();
    private final HashMap<String, Long> sporeCooldown     = new HashMap<>();
    private final HashMap<String, Long> plantGuardCooldown = new HashMap<>();
    private final HashMap<String, Long> ultCooldown       = new HashMap<>();
    private final HashMap<String, Long> ult2Cooldown      = new HashMap<>();

    /**
     * Absolute path of the process working directory; every data file is read from
     * plugins/RPGskills under it.
     */
    private final String path = new File("").getAbsolutePath();
    private HashMap<UUID, Integer> playerclass;
    /**
     * Skill levels per player, loaded once when the instance is built and replaced on each reload;
     * handlers read levels with getOrDefault(..., 0), so a player with no entry counts as not
     * having learned the skill.
     */
    private GardSkillsData gsd = new GardSkillsData(GardSkillsData.loadData(path + "/plugins/RPGskills/GardSkillsData.data"));

    /**
     * Built during class initialization, so the field initializers above, including the first data
     * load, run at that point.
     */
    private static final Gardskills instance = new Gardskills();

    public static Gardskills getInstance() {
        return instance;
    }

    @Override
    @EventHandler
    public void er(PluginEnableEvent ev) {
        // Reloads both data files when the plugin is enabled, replacing any data loaded when the
        // instance was built.
        playerclass = new ClassData(ClassData.loadData(path + "/plugins/RPGskills/ClassData.data")).playerclass;
        gsd = new GardSkillsData(GardSkillsData.loadData(path + "/plugins/RPGskills/GardSkillsData.data"));
    }

    @Override
    @EventHandler
    public void nepreventer(PlayerJoinEvent ev) {
        // A join reloads both files so levels saved since enable are seen by this player's casts.
        playerclass = new ClassData(ClassData.loadData(path + "/plugins/RPGskills/ClassData.data")).playerclass;
        gsd = new GardSkillsData(GardSkillsData.loadData(path + "/plugins/RPGskills/GardSkillsData.data"));
    }

    @Override
    @EventHandler
    public void classinv(org.bukkit.event.inventory.InventoryClickEvent e) {
        // Titles are compared after color codes are stripped and without regard to case, so a
        // colored "Classes" menu still matches.
        if (ChatColor.stripColor(e.getView().getTitle()).equalsIgnoreCase("Classes")) {
            Player p = (Player) e.getWhoClicked();
            // A class change cancels pending combo windows and growth tasks first, so none of them
            // fire for a player who may no longer be a gardener.
            clearAllGardenerState(p);
            playerclass = new ClassData(ClassData.loadData(path + "/plugins/RPGskills/ClassData.data")).playerclass;
        }
        if (ChatColor.stripColor(e.getView().getTitle()).equalsIgnoreCase("Gardskills")) {
            // Skill levels may have changed in the skill menu, so the level map is replaced.
            gsd = new GardSkillsData(GardSkillsData.loadData(path + "/plugins/RPGskills/GardSkillsData.data"));
        }
    }

    private void clearAllGardenerState(Player p) {
        followUps.clearAll(p);
        growth.cancelAllTasks(p);
    }

    private boolean isGardener(Player p) {
        // Reads the static ClassData.pc map; a player with no entry maps to -1, which never equals
        // 23, so that player is treated as not a gardener.
        return ClassData.pc.getOrDefault(p.getUniqueId(), -1) == 23;
    }

    private boolean hasShovel(Player p) {
        // Matches by material name, so any shovel material counts.
        if (p.getInventory().getItemInMainHand().getType().name().contains("SHOVEL")) {
            return true;
        }
        // When the main hand holds no shovel, the weapon CombatMode has stored for the player is
        // checked; a null stored item means no shovel.
        org.bukkit.inventory.ItemStack stored = CombatMode.getInstance().getStoredCombatWeapon(p);
        return stored != null && stored.getType().name().contains("SHOVEL");
    }

    private long comboFollowMs(Player p) {
        // The combo window length comes from proficiency, so it follows the player's current
        // proficiency each time a window opens.
        return GardenerSkillCoefficients.gardenerComboWindowMs(Proficiency.getpro(p));
    }

    /**
     * Tier-one windows need proficiency 1 or more; below that a base cast opens nothing and the
     * combo chain never starts.
     */
    private void openTier1Delayed(Player p, GardenerFollowUpRegistry.Chain chain) {
        if (Proficiency.getpro(p) >= 1) {
            followUps.openForDelayed(p, chain, comboFollowMs(p));
        }
    }

    /**
     * Tier-two windows need proficiency 2, so a proficiency-1 player can chain base to tier one
     * but no further.
     */
    private void openTier2Delayed(Player p, GardenerFollowUpRegistry.Chain chainII) {
        if (Proficiency.getpro(p) >= 2) {
            followUps.openForDelayed(p, chainII, comboFollowMs(p));
        }
    }

    // An active seed grows at the next skill's center unless the cast itself plants seeds.
    private void onGardenerSkillCast(Player p, boolean skipSeedGrowth, org.bukkit.Location skillCenter) {
        if (!skipSeedGrowth && growth.hasActiveSeed(p)) {
            growth.growActiveSeed(p, skillCenter, this);
        }
    }

    @EventHandler
    public void VineWhip(PlayerInteractEvent ev) {
        // Tier two is tried before tier one, and both before the base cast; if either consumes the
        // click, the handler returns and the base skill's cooldown path never runs for that click.
        if (tryVineLashII(ev) || tryVineLash(ev)) {
            return;
        }
        Player p = ev.getPlayer();
        // The base Vine Whip is a right click while not sneaking; Root Prison uses the same click
        // while sneaking, so the two never fire together.
        if (!isGardener(p) || !hasShovel(p) || p.isSneaking()
            || gsd.VineWhip.getOrDefault(p.getUniqueId(), 0) < 1
            || !(ev.getAction() == Action.RIGHT_CLICK_AIR || ev.getAction() == Action.RIGHT_CLICK_BLOCK)) {
            return;
        }
        int lv = gsd.VineWhip.getOrDefault(p.getUniqueId(), 0);
        // The event is cancelled before SkillBuilder runs, so the vanilla right-click action is
        // suppressed whatever the cooldown check decides.
        ev.setCancelled(true);
        // Luck shortens the cooldown in proportion, then the ncd factor scales it; for example
        // luck 256 and ncd 1.0 give 5 × (1 − 0.25) × 1.0 = 3.75, and luck 0 leaves the full 5.
        double sec = 5 * (1 - p.getAttribute(Attribute.LUCK).getValue() / 1024)
            * Obtained.ncd.getOrDefault(p.getUniqueId(), 1.0);
        new SkillBuilder().player(p).cooldown(sec).kname("덩굴채찍").ename("VineWhip").slot(0)
            .hm(vineCooldown).skillUse(() -> {
            org.bukkit.Location center = gettargetblock(p, 5);
            onGardenerSkillCast(p, false, center);
            growth.deployVinePatch(p, center, lv, this, 2.3, 100,
                GardenerSkillCoefficients.vineWhipBase(),
                GardenerSkillCoefficients.vineWhipBonus(lv), 45);
            // Opened inside the cast lambda, so the follow-up window opens only when the base
            // skill actually runs.
            openTier1Delayed(p, GardenerFollowUpRegistry.Chain.VINE_LASH);
        }).execute();
    }

    private boolean tryVineLash(PlayerInteractEvent ev) {
        Player p = ev.getPlayer();
        // Uses the same input as the base skill, plus proficiency 1, so the click becomes the
        // follow-up only when its window is open.
        if (!isGardener(p) || !hasShovel(p) || p.isSneaking() || Proficiency.getpro(p) < 1
            || gsd.VineWhip.getOrDefault(p.getUniqueId(), 0) < 1
            || !(ev.getAction() == Action.RIGHT_CLICK_AIR || ev.getAction() == Action.RIGHT_CLICK_BLOCK)) {
            return false;
        }
        // isAvailable is checked first, so the interact gate is consulted only when a window is
        // open; if either fails, the handler falls through to the base skill.
        if (!followUps.isAvailable(p, GardenerFollowUpRegistry.Chain.VINE_LASH)
            || !followUps.passInteractGate(p)) {
            return false;
        }
        ev.setCancelled(true);
        int lv = gsd.VineWhip.getOrDefault(p.getUniqueId(), 0);
        double dmg = GardenerSkillCoefficients.vineLashDamage(lv);
        // The window is consumed before the effect is placed, so a second click cannot reuse it.
        followUps.consume(p, GardenerFollowUpRegistry.Chain.VINE_LASH);
        org.bukkit.Location center = gettargetblock(p, 6);
        onGardenerSkillCast(p, false, center);
        // The combo damage is split 40/60 between two arguments; for example a damage of 100
        // passes 40 and 60.
        growth.deployVineCarnivorousStalk(p, center, lv, this, dmg * 0.4, dmg * 0.6);
        // Tier one opens the tier-two window, the last link in the chain; the tier-two methods
        // open nothing further.
        openTier2Delayed(p, GardenerFollowUpRegistry.Chain.VINE_LASH_II);
        return true;
    }

    private boolean tryVineLashII(PlayerInteractEvent ev) {
        Player p = ev.getPlayer();
        if (!isGardener(p) || !hasShovel(p) || p.isSneaking() || Proficiency.getpro(p) < 2
            || gsd.VineWhip.getOrDefault(p.getUniqueId(), 0) < 1
            || !(ev.getAction() == Action.RIGHT_CLICK_AIR || ev.getAction() == Action.RIGHT_CLICK_BLOCK)) {
            return false;
        }
        if (!followUps.isAvailable(p, GardenerFollowUpRegistry.Chain.VINE_LASH_II)
            || !followUps.passInteractGate(p)) {
            return false;
        }
        ev.setCancelled(true);
        int lv = gsd.VineWhip.getOrDefault(p.getUniqueId(), 0);
        // Tier two takes the tier-one damage formula and passes it through limit2Combo before the
        // same 40/60 split.
        double dmg = GardenerSkillCoefficients.limit2Combo(GardenerSkillCoefficients.vineLashDamage(lv));
        followUps.consume(p, GardenerFollowUpRegistry.Chain.VINE_LASH_II);
        org.bukkit.Location center = gettargetblock(p, 6);
        onGardenerSkillCast(p, false, center);
        growth.deployVineStrangle(p, center, lv, this, dmg * 0.4, dmg * 0.6);
        return true;
    }

    @EventHandler
    public void SeedBomb(PlayerSwapHandItemsEvent ev) {
        Player p = ev.getPlayer();
        if (!isGardener(p) || !hasShovel(p) || p.isSneaking()
            || gsd.SeedBomb.getOrDefault(p.getUniqueId(), 0) < 1) {
            return;
        }
        // Seed Bomb has no follow-up chain, so the handler goes straight to the base cast: swap
        // hands while not sneaking, and Spore Cloud takes the sneaking swap.
        int lv = gsd.SeedBomb.getOrDefault(p.getUniqueId(), 0);
        // Proficiency is read at event time and captured by the lambda, unlike the ultimate, which
        // reads it again inside the cast.
        int pro = Proficiency.getpro(p);
        ev.setCancelled(true);
        // The cooldown here is scaled only by ncd, with no luck factor, unlike Vine Whip and Plant
        // Guard.
        new SkillBuilder().player(p).cooldown(6 * Obtained.ncd.getOrDefault(p.getUniqueId(), 1.0))
            .kname("씨앗폭탄").ename("SeedBomb").slot(1).hm(seedCooldown).skillUse(() -> {
            org.bukkit.Location center = gettargetblock(p, 8);
            // true skips seed growth, since this cast is what plants the seed.
            onGardenerSkillCast(p, true, center);
            growth.spawnSeedBomb(p, center, lv, this, pro);
        }).execute();
    }

    @EventHandler
    public void RootPrison(PlayerInteractEvent ev) {
        // Same order as Vine Whip: tier two, then tier one, then the base cast.
        if (tryRootSnareII(ev) || tryRootSnare(ev)) {
            return;
        }
        Player p = ev.getPlayer();
        // A sneaking right click; Vine Whip takes the same click without sneaking.
        if (!isGardener(p) || !hasShovel(p) || !p.isSneaking()
            || gsd.RootPrison.getOrDefault(p.getUniqueId(), 0) < 1
            || !(ev.getAction() == Action.RIGHT_CLICK_AIR || ev.getAction() == Action.RIGHT_CLICK_BLOCK)) {
            return;
        }
        int lv = gsd.RootPrison.getOrDefault(p.getUniqueId(), 0);
        ev.setCancelled(true);
        new SkillBuilder().player(p).cooldown(9 * Obtained.ncd.getOrDefault(p.getUniqueId(), 1.0))
            .kname("뿌리감옥").ename("RootPrison").slot(2).hm(rootCooldown).skillUse(() -> {
            org.bukkit.Location center = gettargetblock(p, 6);
            onGardenerSkillCast(p, false, center);
            // Base and level bonus come from the coefficient table; the other numbers are fixed
            // for this skill at every level.
            growth.deployRootPrison(p, center, lv, this, 3.2, 6,
                GardenerSkillCoefficients.rootPrisonBase(),
                GardenerSkillCoefficients.rootPrisonBonus(lv), 65, true);
            openTier1Delayed(p, GardenerFollowUpRegistry.Chain.ROOT_SNARE);
        }).execute();
    }

    private boolean tryRootSnare(PlayerInteractEvent ev) {
        Player p = ev.getPlayer();
        if (!isGardener(p) || !hasShovel(p) || !p.isSneaking() || Proficiency.getpro(p) < 1
            || gsd.RootPrison.getOrDefault(p.getUniqueId(), 0) < 1
            || !(ev.getAction() == Action.RIGHT_CLICK_AIR || ev.getAction() == Action.RIGHT_CLICK_BLOCK)) {
            return false;
        }
        if (!followUps.isAvailable(p, GardenerFollowUpRegistry.Chain.ROOT_SNARE)
            || !followUps.passInteractGate(p)) {
            return false;
        }
        ev.setCancelled(true);
        int lv = gsd.RootPrison.getOrDefault(p.getUniqueId(), 0);
        // Root tier one uses its own damage formula, split 40/60 like the other combos.
        double dmg = GardenerSkillCoefficients.rootSnareDamage(lv);
        followUps.consume(p, GardenerFollowUpRegistry.Chain.ROOT_SNARE);
        org.bukkit.Location center = gettargetblock(p, 7);
        onGardenerSkillCast(p, false, center);
        growth.deployRootLasso(p, center, lv, this, dmg * 0.4, dmg * 0.6);
        openTier2Delayed(p, GardenerFollowUpRegistry.Chain.ROOT_SNARE_II);
        return true;
    }

    private boolean tryRootSnareII(PlayerInteractEvent ev) {
        Player p = ev.getPlayer();
        if (!isGardener(p) || !hasShovel(p) || !p.isSneaking() || Proficiency.getpro(p) < 2
            || gsd.RootPrison.getOrDefault(p.getUniqueId(), 0) < 1
            || !(ev.getAction() == Action.RIGHT_CLICK_AIR || ev.getAction() == Action.RIGHT_CLICK_BLOCK)) {
            return false;
        }
        if (!followUps.isAvailable(p, GardenerFollowUpRegistry.Chain.ROOT_SNARE_II)
            || !followUps.passInteractGate(p)) {
            return false;
        }
        ev.setCancelled(true);
        int lv = gsd.RootPrison.getOrDefault(p.getUniqueId(), 0);
        // limit2Combo wraps the tier-one formula, as with the other tier-two combos.
        double dmg = GardenerSkillCoefficients.limit2Combo(GardenerSkillCoefficients.rootSnareDamage(lv));
        followUps.consume(p, GardenerFollowUpRegistry.Chain.ROOT_SNARE_II);
        org.bukkit.Location center = gettargetblock(p, 7);
        onGardenerSkillCast(p, false, center);
        growth.deployEarthPen(p, center, lv, this, dmg * 0.4, dmg * 0.6);
        return true;
    }

    @EventHandler
    public void ThornField(PlayerInteractEvent ev) {
        if (tryThornBurstII(ev) || tryThornBurst(ev)) {
            return;
        }
        Player p = ev.getPlayer();
        // Thorn Field is a sneaking left click; Plant Guard takes the left click without sneaking.
        if (!isGardener(p) || !hasShovel(p) || !p.isSneaking()
            || gsd.ThornField.getOrDefault(p.getUniqueId(), 0) < 1
            || !(ev.getAction() == Action.LEFT_CLICK_AIR || ev.getAction() == Action.LEFT_CLICK_BLOCK)) {
            return;
        }
        int lv = gsd.ThornField.getOrDefault(p.getUniqueId(), 0);
        ev.setCancelled(true);
        // A flat 7 scaled by ncd; for example ncd 0.8 gives 5.6.
        new SkillBuilder().player(p).cooldown(7 * Obtained.ncd.getOrDefault(p.getUniqueId(), 1.0))
            .kname("가시밭").ename("ThornField").slot(3).hm(thornCooldown).skillUse(() -> {
            org.bukkit.Location center = gettargetblock(p, 5);
            onGardenerSkillCast(p, false, center);
            growth.deployThornField(p, center, lv, this, 3.1, 4,
                GardenerSkillCoefficients.thornFieldBase(),
                GardenerSkillCoefficients.thornFieldBonus(lv));
            openTier1Delayed(p, GardenerFollowUpRegistry.Chain.THORN_BURST);
        }).execute();
    }

    private boolean tryThornBurst(PlayerInteractEvent ev) {
        Player p = ev.getPlayer();
        if (!isGardener(p) || !hasShovel(p) || !p.isSneaking() || Proficiency.getpro(p) < 1
            || gsd.ThornField.getOrDefault(p.getUniqueId(), 0) < 1
            || !(ev.getAction() == Action.LEFT_CLICK_AIR || ev.getAction() == Action.LEFT_CLICK_BLOCK)) {
            return false;
        }
        if (!followUps.isAvailable(p, GardenerFollowUpRegistry.Chain.THORN_BURST)
            || !followUps.passInteractGate(p)) {
            return false;
        }
        ev.setCancelled(true);
        int lv = gsd.ThornField.getOrDefault(p.getUniqueId(), 0);
        // Thorn tier one damage is computed from the Thorn Field level.
        double dmg = GardenerSkillCoefficients.thornBurstDamage(lv);
        followUps.consume(p, GardenerFollowUpRegistry.Chain.THORN_BURST);
        org.bukkit.Location center = gettargetblock(p, 6);
        onGardenerSkillCast(p, false, center);
        growth.deployThornEruption(p, center, lv, this, dmg * 0.4, dmg * 0.6);
        openTier2Delayed(p, GardenerFollowUpRegistry.Chain.THORN_BURST_II);
        return true;
    }

    private boolean tryThornBurstII(PlayerInteractEvent ev) {
        Player p = ev.getPlayer();
        if (!isGardener(p) || !hasShovel(p) || !p.isSneaking() || Proficiency.getpro(p) < 2
            || gsd.ThornField.getOrDefault(p.getUniqueId(), 0) < 1
            || !(ev.getAction() == Action.LEFT_CLICK_AIR || ev.getAction() == Action.LEFT_CLICK_BLOCK)) {
            return false;
        }
        if (!followUps.isAvailable(p, GardenerFollowUpRegistry.Chain.THORN_BURST_II)
            || !followUps.passInteractGate(p)) {
            return false;
        }
        ev.setCancelled(true);
        int lv = gsd.ThornField.getOrDefault(p.getUniqueId(), 0);
        // Tier-two damage again passes the tier-one formula through limit2Combo.
        double dmg = GardenerSkillCoefficients.limit2Combo(GardenerSkillCoefficients.thornBurstDamage(lv));
        followUps.consume(p, GardenerFollowUpRegistry.Chain.THORN_BURST_II);
        org.bukkit.Location center = gettargetblock(p, 6);
        onGardenerSkillCast(p, false, center);
        growth.deployThornFlurry(p, center, lv, this, dmg * 0.4, dmg * 0.6);
        return true;
    }

    @EventHandler
    public void SporeCloud(PlayerSwapHandItemsEvent ev) {
        // The swap-hand chain follows the same order as the click chains: tier two, tier one, then
        // the base Spore Cloud.
        if (trySporeBloomII(ev) || trySporeBloom(ev)) {
            return;
        }
        Player p = ev.getPlayer();
        // A sneaking swap; without sneaking the same key triggers Seed Bomb.
        if (!isGardener(p) || !hasShovel(p) || !p.isSneaking()
            || gsd.SporeCloud.getOrDefault(p.getUniqueId(), 0) < 1) {
            return;
        }
        int lv = gsd.SporeCloud.getOrDefault(p.getUniqueId(), 0);
        ev.setCancelled(true);
        new SkillBuilder().player(p).cooldown(8 * Obtained.ncd.getOrDefault(p.getUniqueId(), 1.0))
            .kname("포자구름").ename("SporeCloud").slot(4).hm(sporeCooldown).skillUse(() -> {
            // The cast is centered on the player, not a target block, so an active seed grows
            // where the player stands.
            onGardenerSkillCast(p, false, p.getLocation());
            growth.castSporeAscent(p, lv, this);
            openTier1Delayed(p, GardenerFollowUpRegistry.Chain.SPORE_BLOOM);
        }).execute();
    }

    private boolean trySporeBloom(PlayerSwapHandItemsEvent ev) {
        Player p = ev.getPlayer();
        if (!isGardener(p) || !hasShovel(p) || !p.isSneaking() || Proficiency.getpro(p) < 1
            || gsd.SporeCloud.getOrDefault(p.getUniqueId(), 0) < 1) {
            return false;
        }
        if (!followUps.isAvailable(p, GardenerFollowUpRegistry.Chain.SPORE_BLOOM)
            || !followUps.passInteractGate(p)) {
            return false;
        }
        ev.setCancelled(true);
        int lv = gsd.SporeCloud.getOrDefault(p.getUniqueId(), 0);
        // This value is passed to castSporeFlourish as a multiplier, not split 40/60 like the
        // targeted combos.
        double mult = GardenerSkillCoefficients.sporeBloomDamage(lv);
        followUps.consume(p, GardenerFollowUpRegistry.Chain.SPORE_BLOOM);
        onGardenerSkillCast(p, false, p.getLocation());
        growth.castSporeFlourish(p, lv, this, mult);
        openTier2Delayed(p, GardenerFollowUpRegistry.Chain.SPORE_BLOOM_II);
        return true;
    }

    private boolean trySporeBloomII(PlayerSwapHandItemsEvent ev) {
        Player p = ev.getPlayer();
        if (!isGardener(p) || !hasShovel(p) || !p.isSneaking() || Proficiency.getpro(p) < 2
            || gsd.SporeCloud.getOrDefault(p.getUniqueId(), 0) < 1) {
            return false;
        }
        if (!followUps.isAvailable(p, GardenerFollowUpRegistry.Chain.SPORE_BLOOM_II)
            || !followUps.passInteractGate(p)) {
            return false;
        }
        ev.setCancelled(true);
        int lv = gsd.SporeCloud.getOrDefault(p.getUniqueId(), 0);
        // limit2Combo applies to the multiplier the same way it applies to damage in the other
        // tier-two combos.
        double mult = GardenerSkillCoefficients.limit2Combo(GardenerSkillCoefficients.sporeBloomDamage(lv));
        followUps.consume(p, GardenerFollowUpRegistry.Chain.SPORE_BLOOM_II);
        onGardenerSkillCast(p, false, p.getLocation());
        growth.castSporeBlightDive(p, lv, this, mult);
        return true;
    }

    @EventHandler
    public void SporeSoftLanding(EntityDamageEvent d) {
        // Only fall damage to players that no other handler has already cancelled is considered.
        if (d.isCancelled() || !(d.getEntity() instanceof Player)
            || d.getCause() != EntityDamageEvent.DamageCause.FALL) {
            return;
        }
        Player p = (Player) d.getEntity();
        if (!isGardener(p)) {
            return;
        }
        // protectSporeFall decides whether a spore effect covers this landing.
        if (growth.protectSporeFall(p)) {
            d.setCancelled(true);
            // Clearing the fall distance as well keeps distance from this fall from carrying into
            // the next landing.
            p.setFallDistance(0f);
        }
    }

    @EventHandler
    public void PlantGuard(PlayerInteractEvent ev) {
        // Flower follow-ups are tried before the base Plant Guard, in the same order as the other
        // chains.
        if (tryFlowerBloomII(ev) || tryFlowerBloom(ev)) {
            return;
        }
        Player p = ev.getPlayer();
        Action ac = ev.getAction();
        if (!isGardener(p) || !hasShovel(p) || p.isSneaking()
            || gsd.PlantGuard.getOrDefault(p.getUniqueId(), 0) < 1
            || !(ac == Action.LEFT_CLICK_AIR || ac == Action.LEFT_CLICK_BLOCK)) {
            return;
        }
        int lv = gsd.PlantGuard.getOrDefault(p.getUniqueId(), 0);
        ev.setCancelled(true);
        // Same luck-and-ncd formula as Vine Whip with a base of 12; for example luck 512 and ncd
        // 1.0 give 12 × 0.5 = 6.
        double sec = 12 * (1 - p.getAttribute(Attribute.LUCK).getValue() / 1024)
            * Obtained.ncd.getOrDefault(p.getUniqueId(), 1.0);
        new SkillBuilder().player(p).cooldown(sec).kname("꽃소환").ename("PlantGuard").slot(5)
            .hm(plantGuardCooldown).skillUse(() -> {
            onGardenerSkillCast(p, false, p.getLocation());
            // Spawned around the player, so the growth hook also uses the player's location as its
            // center.
            growth.spawnFlowerGarden(p, lv, this);
            openTier1Delayed(p, GardenerFollowUpRegistry.Chain.FLOWER_BLOOM);
        }).execute();
    }

    private boolean tryFlowerBloom(PlayerInteractEvent ev) {
        Player p = ev.getPlayer();
        Action ac = ev.getAction();
        if (!isGardener(p) || !hasShovel(p) || p.isSneaking() || Proficiency.getpro(p) < 1
            || gsd.PlantGuard.getOrDefault(p.getUniqueId(), 0) < 1
            || !(ac == Action.LEFT_CLICK_AIR || ac == Action.LEFT_CLICK_BLOCK)) {
            return false;
        }
        if (!followUps.isAvailable(p, GardenerFollowUpRegistry.Chain.FLOWER_BLOOM)
            || !followUps.passInteractGate(p)) {
            return false;
        }
        ev.setCancelled(true);
        int lv = gsd.PlantGuard.getOrDefault(p.getUniqueId(), 0);
        // Tier one uses the pollen gale formula; tier two uses the thousand blossoms formula
        // rather than limit2Combo.
        double flowerDmg = GardenerSkillCoefficients.pollenGaleDamage(lv);
        followUps.consume(p, GardenerFollowUpRegistry.Chain.FLOWER_BLOOM);
        org.bukkit.Location center = gettargetblock(p, 6);
        onGardenerSkillCast(p, false, center);
        // Both flower tiers share deployFlowerBurst; tier two differs in the numeric arguments,
        // its damage formula and the final flag, true instead of false.
        growth.deployFlowerBurst(p, center, lv, this, 3.2, 4, flowerDmg * 0.4, flowerDmg * 0.6, false);
        openTier2Delayed(p, GardenerFollowUpRegistry.Chain.FLOWER_BLOOM_II);
        return true;
    }

    private boolean tryFlowerBloomII(PlayerInteractEvent ev) {
        Player p = ev.getPlayer();
        Action ac = ev.getAction();
        if (!isGardener(p) || !hasShovel(p) || p.isSneaking() || Proficiency.getpro(p) < 2
            || gsd.PlantGuard.getOrDefault(p.getUniqueId(), 0) < 1
            || !(ac == Action.LEFT_CLICK_AIR || ac == Action.LEFT_CLICK_BLOCK)) {
            return false;
        }
        if (!followUps.isAvailable(p, GardenerFollowUpRegistry.Chain.FLOWER_BLOOM_II)
            || !followUps.passInteractGate(p)) {
            return false;
        }
        ev.setCancelled(true);
        int lv = gsd.PlantGuard.getOrDefault(p.getUniqueId(), 0);
        double flowerDmg = GardenerSkillCoefficients.thousandBlossomsDamage(lv);
        followUps.consume(p, GardenerFollowUpRegistry.Chain.FLOWER_BLOOM_II);
        org.bukkit.Location center = gettargetblock(p, 6);
        onGardenerSkillCast(p, false, center);
        growth.deployFlowerBurst(p, center, lv, this, 3.6, 5, flowerDmg * 0.4, flowerDmg * 0.6, true);
        return true;
    }

    @EventHandler
    public void Growth(EntityDamageByEntityEvent d) {
        // The damager must be the player entity itself, so hits from projectiles, whose damager is
        // the projectile, are not scaled.
        if (!(d.getDamager() instanceof Player) || d.isCancelled()) {
            return;
        }
        Player p = (Player) d.getDamager();
        if (!isGardener(p)) {
            return;
        }
        // Every hit a gardener deals is scaled by the Growth level's multiplier; a player without
        // the skill gets the multiplier for level 0.
        d.setDamage(d.getDamage()
            * GardenerSkillCoefficients.growthDamageMultiplier(
            gsd.Growth.getOrDefault(p.getUniqueId(), 0)));
    }

    @EventHandler
    public void ULT(PlayerItemHeldEvent ev) {
        Player p = ev.getPlayer();
        // Switching to hotbar index 3, the fourth slot, while sneaking with a shovel triggers the
        // ultimate; proficiency 1 is required.
        if (!isGardener(p) || !hasShovel(p) || !p.isSneaking() || ev.getNewSlot() != 3
            || Proficiency.getpro(p) < 1) {
            return;
        }
        // The ultimate also requires the player to be in combat mode as tracked by CombatMode.
        if (!CombatMode.getInstance().isCombat(p)) {
            return;
        }
        // Cancelling the slot change keeps the held item, so the shovel stays in hand after the
        // key press.
        ev.setCancelled(true);
        // Proficiency 2 halves the base cooldown from 70 to 35 before the ucd factor; for example
        // proficiency 2 and ucd 0.8 give 35 × 0.8 = 28.
        double cooldown = (Proficiency.getpro(p) >= 2 ? 35 : 70) * Obtained.ucd.getOrDefault(p.getUniqueId(), 1.0);
        new SkillBuilder().player(p).cooldown(cooldown).kname("과성장").ename("Overgrowth").slot(17)
            .hm(ultCooldown).skillUse(() -> {
            org.bukkit.Location center = gettargetblock(p, 7);
            onGardenerSkillCast(p, false, center);
            // Read again at cast time, so the effect uses proficiency as it stands when the skill
            // runs.
            int pro = Proficiency.getpro(p);
            growth.deployOvergrowth(p, center, pro, this);
        }).execute();
    }

    @EventHandler
    public void ULT2(PlayerItemHeldEvent ev) {
        Player p = ev.getPlayer();
        // The second ultimate uses hotbar index 4 and requires proficiency 2, with the same sneak,
        // shovel and combat checks.
        if (!isGardener(p) || !hasShovel(p) || !p.isSneaking() || ev.getNewSlot() != 4
            || Proficiency.getpro(p) < 2) {
            return;
        }
        if (!CombatMode.getInstance().isCombat(p)) {
            return;
        }
        ev.setCancelled(true);
        // A fixed 80 scaled by the ultimate factor ucd, not by ncd.
        new SkillBuilder().player(p).cooldown(80 * Obtained.ucd.getOrDefault(p.getUniqueId(), 1.0))
            .kname("세계수").ename("WorldTree").slot(26).hm(ult2Cooldown).skillUse(() -> {
            onGardenerSkillCast(p, false, p.getLocation());
            growth.deployWorldTree(p, p.getLocation(), this);
        }).execute();
    }

    @EventHandler
    public void Equipment(PlayerItemDamageEvent e) {
        // Any item damage event is cancelled while the shovel check holds, including one from a
        // stored combat weapon, so no item loses durability during that time.
        if (isGardener(e.getPlayer()) && hasShovel(e.getPlayer())) {
            e.setCancelled(true);
        }
    }
}
