/*
 * Keeps each player's Vanguard skill levels and unspent skill points in eight UUID-keyed maps.
 * They are stored through SkillDataIO in plugins/RPGskills/VanguardSkillsData.data under the
 * process working directory. As a Bukkit listener, the class registers a player when the
 * "Vanguardskills" inventory opens, spends or refunds points on clicks in that inventory, and adds
 * or resets points when the player's level changes. Each handler calls getVanguarddata, which
 * reads the file again, edits the maps of that fresh instance and saves them back. Any edit not
 * saved before the next load is therefore lost.
 */
package io.github.garrovex.classes.vanguard;

import io.github.garrovex.classes.skills.SkillDataIO;
import io.github.garrovex.classes.skills.SkillPointClickHelper;
import io.github.garrovex.items.ScrollPoint;
import io.github.garrovex.rmain.RMain;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerLevelChangeEvent;

public class VanguardSkillsData implements Serializable, Listener {

    /**
     * Must stay unchanged for existing data files to deserialize into this class.
     */
    private static final long serialVersionUID = 9012345678901234568L;

    /**
     * Each skill map holds a player's level in that skill. The handlers below treat a player with
     * no SkillPoints entry as not yet set up.
     */
    public final HashMap<UUID, Integer> PhalanxJab;
    public final HashMap<UUID, Integer> ShieldBash;
    public final HashMap<UUID, Integer> SkeweringCharge;
    public final HashMap<UUID, Integer> RallyingCall;
    public final HashMap<UUID, Integer> SpearSweep;
    public final HashMap<UUID, Integer> RisingSpear;
    public final HashMap<UUID, Integer> SpearDiscipline;

    /**
     * Unspent points per player; its keys decide whether a player counts as registered.
     */
    public final HashMap<UUID, Integer> SkillPoints;

    public VanguardSkillsData(HashMap<UUID, Integer> phalanxJab, HashMap<UUID, Integer> shieldBash,
            HashMap<UUID, Integer> skeweringCharge, HashMap<UUID, Integer> rallyingCall,
            HashMap<UUID, Integer> spearSweep, HashMap<UUID, Integer> risingSpear,
            HashMap<UUID, Integer> spearDiscipline, HashMap<UUID, Integer> skillPoints) {
        PhalanxJab = phalanxJab;
        ShieldBash = shieldBash;
        SkeweringCharge = skeweringCharge;
        RallyingCall = rallyingCall;
        SpearSweep = spearSweep;
        RisingSpear = risingSpear;
        SpearDiscipline = spearDiscipline;
        SkillPoints = skillPoints;
    }

    /**
     * Copies the field references rather than the maps, so the new instance edits the same maps as
     * the loaded one.
     */
    public VanguardSkillsData(VanguardSkillsData loaded) {
        this(loaded.PhalanxJab, loaded.ShieldBash, loaded.SkeweringCharge, loaded.RallyingCall,
                loaded.SpearSweep, loaded.RisingSpear, loaded.SpearDiscipline,
                loaded.SkillPoints);
    }

    public VanguardSkillsData saveData(String filePath) {
        return SkillDataIO.save(filePath, this);
    }

    public static VanguardSkillsData loadData(String filePath) {
        // newDefaultData is passed as the factory for a fresh instance with eight empty maps.
        return SkillDataIO.loadOrCreate(filePath, VanguardSkillsData::newDefaultData);
    }

    private static VanguardSkillsData newDefaultData() {
        return new VanguardSkillsData(new HashMap<>(), new HashMap<>(), new HashMap<>(), new HashMap<>(),
                new HashMap<>(), new HashMap<>(), new HashMap<>(), new HashMap<>());
    }

    /**
     * Java serialization calls this after reading an object. Any map field that came back null is
     * replaced with an empty map, so handlers can call put and containsKey without null checks.
     */
    private Object readResolve() {
        return new VanguardSkillsData(PhalanxJab != null ? PhalanxJab : new HashMap<>(),
                ShieldBash != null ? ShieldBash : new HashMap<>(),
                SkeweringCharge != null ? SkeweringCharge : new HashMap<>(),
                RallyingCall != null ? RallyingCall : new HashMap<>(),
                SpearSweep != null ? SpearSweep : new HashMap<>(),
                RisingSpear != null ? RisingSpear : new HashMap<>(),
                SpearDiscipline != null ? SpearDiscipline : new HashMap<>(),
                SkillPoints != null ? SkillPoints : new HashMap<>());
    }

    @EventHandler
    public void onSkillOpen(InventoryOpenEvent e) {
        Player p = (Player) e.getPlayer();
        // Titles are compared after stripping color codes and ignoring case; other inventories are
        // left alone.
        if (!ChatColor.stripColor(e.getView().getTitle()).equalsIgnoreCase("Vanguardskills")) {
            return;
        }
        // On the first open by an unregistered player, points start at current level plus scroll
        // points and every skill starts at 0. The skill GUI is then opened on the next server tick
        // through the scheduler.
        if (!getVanguarddata().SkillPoints.containsKey(p.getUniqueId())) {
            resetPlayer(p, p.getLevel() + ScrollPoint.sp.get(p.getUniqueId()));
            VanguardSkillsGui gui = new VanguardSkillsGui();
            Bukkit.getScheduler().runTask(RMain.getInstance(), () -> gui.VanguardSkillsinv(p));
        }
    }

    public static void scroll(Player p) {
        VanguardSkillsData data = getVanguarddata();
        // Unregistered players get nothing here; their points are computed from level and scroll
        // points when they first open the menu.
        if (!data.SkillPoints.containsKey(p.getUniqueId())) {
            return;
        }
        // Adds one point and saves immediately.
        data.SkillPoints.put(p.getUniqueId(), data.SkillPoints.getOrDefault(p.getUniqueId(), 1) + 1);
        data.saveData(new File("").getAbsolutePath() + "/plugins/RPGskills/VanguardSkillsData.data");
    }

    @EventHandler
    public void onLevelChange(PlayerLevelChangeEvent e) {
        Player p = e.getPlayer();
        if (!getVanguarddata().SkillPoints.containsKey(p.getUniqueId())) {
            return;
        }
        // A level gain adds the difference; for example, going from 10 to 12 adds 2 points to the
        // stored total. Any other change, including an equal level, takes the else branch.
        if (e.getNewLevel() > e.getOldLevel()) {
            VanguardSkillsData data = getVanguarddata();
            data.SkillPoints.put(p.getUniqueId(), data.SkillPoints.get(p.getUniqueId()) + e.getNewLevel()
                    - e.getOldLevel());
            data.saveData(new File("").getAbsolutePath() + "/plugins/RPGskills/VanguardSkillsData.data");
        } else {
            // A level drop resets every skill to 0 and sets points to the new level plus scroll
            // points. For example, new level 9 with 3 scroll points leaves 12 points and no
            // skills.
            resetPlayer(p, e.getNewLevel() + ScrollPoint.sp.get(p.getUniqueId()));
        }
    }

    /**
     * Overwrites all seven skill levels with 0 and the point pool with the given value, then
     * saves.
     */
    private static void resetPlayer(Player p, int points) {
        VanguardSkillsData data = getVanguarddata();
        data.SkillPoints.put(p.getUniqueId(), points);
        data.PhalanxJab.put(p.getUniqueId(), 0);
        data.ShieldBash.put(p.getUniqueId(), 0);
        data.SkeweringCharge.put(p.getUniqueId(), 0);
        data.RallyingCall.put(p.getUniqueId(), 0);
        data.SpearSweep.put(p.getUniqueId(), 0);
        data.RisingSpear.put(p.getUniqueId(), 0);
        data.SpearDiscipline.put(p.getUniqueId(), 0);
        data.saveData(new File("").getAbsolutePath() + "/plugins/RPGskills/VanguardSkillsData.data");
    }

    @EventHandler
    public void onSkillInvClick(InventoryClickEvent e) {
        Player p = (Player) e.getWhoClicked();
        if (!ChatColor.stripColor(e.getView().getTitle()).equalsIgnoreCase("Vanguardskills")) {
            return;
        }
        // Every click in the menu is cancelled so items cannot be taken out. Clicks on empty slots
        // or on items without metadata are let through.
        e.setCancelled(true);
        if (e.getCurrentItem() == null || !e.getCurrentItem().hasItemMeta()) {
            e.setCancelled(false);
            return;
        }

        VanguardSkillsData data = getVanguarddata();
        // The clicked item's color-stripped display name picks the skill, and the English and
        // Korean labels map to the same skill map.
        String name = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName());
        boolean changed = false;

        switch (name) {
        case "PhalanxJab":
        case "포진찌르기":
            // The six bounded skills share a cap of 50. The click type, the skill map and the
            // point pool go to the helper, and its result decides whether to save.
            changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(),
                    data.PhalanxJab, data.SkillPoints, 50);
            break;
        case "ShieldBash":
        case "SpearBrace":
        case "방패격돌":
        case "창격돌":
            changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(),
                    data.ShieldBash, data.SkillPoints, 50);
            break;
        case "SkeweringCharge":
        case "창고착":
            changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(),
                    data.SkeweringCharge, data.SkillPoints, 50);
            break;
        case "RallyingCall":
        case "전열함성":
            changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(),
                    data.RallyingCall, data.SkillPoints, 50);
            break;
        case "SpearSweep":
        case "Spear Sweep":
        case "창휘두르기":
        case "창 휘두르기":
            changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(),
                    data.SpearSweep, data.SkillPoints, 50);
            break;
        case "RisingSpear":
        case "상승창격":
            changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(),
                    data.RisingSpear, data.SkillPoints, 50);
            break;
        case "SpearDiscipline":
        case "창술":
            // Spear Discipline goes through the helper variant that takes no cap.
            changed = SkillPointClickHelper.handleUnboundedSkillPointClick(e.getClick(), p.getUniqueId(),
                    data.SpearDiscipline, data.SkillPoints);
            break;
        case "SkillPoints":
        case "스킬포인트":
            // The point item rebuilds the allocation from level plus scroll points, with all seven
            // skill maps passed along, and always counts as a change.
            SkillPointClickHelper.resetSkillAllocation(p.getUniqueId(), data.SkillPoints,
                    p.getLevel() + ScrollPoint.sp.get(p.getUniqueId()),
                    data.PhalanxJab, data.ShieldBash, data.SkeweringCharge, data.RallyingCall, data.SpearSweep,
                    data.RisingSpear, data.SpearDiscipline);
            changed = true;
            break;
        }

        // Only a reported change saves the file and redraws the menu; a name matching no case has
        // no effect.
        if (changed) {
            data.saveData(new File("").getAbsolutePath() + "/plugins/RPGskills/VanguardSkillsData.data");
            new VanguardSkillsGui().VanguardSkillsinv(p);
        }
    }

    public static VanguardSkillsData getVanguarddata() {
        // Reads the file on every call, so no in-memory instance is kept between calls.
        return new VanguardSkillsData(
                loadData(new File("").getAbsolutePath() + "/plugins/RPGskills/VanguardSkillsData.data"));
    }
}
