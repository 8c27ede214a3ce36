/*
 * Keeps each player's StandardBearer skill allocation and unspent skill points in eight UUID-keyed
 * maps, saved through SkillDataIO to one file under the working directory's plugins/RPGskills
 * folder. As a Bukkit listener it grants points the first time the Bearerskills inventory opens.
 * For players who already have an entry, it adds points on a level gain and resets every
 * allocation on any other level change. It also applies clicks made in that inventory. Every
 * handler takes a fresh copy from getBearerdata, which rereads the file, so each change must be
 * saved before the next read can see it.
 */
package io.github.garrovex.classes.standardbearer;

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

/**
 * The public final maps are edited in place by the handlers. Each skill map holds the points a
 * player has spent on one skill, and SkillPoints holds the points still unspent.
 */
public class BearerSkillsData implements Serializable, Listener {

    private static final long serialVersionUID = 9012345678901234777L;

    public final HashMap<UUID, Integer> WarBanner;
    public final HashMap<UUID, Integer> Demoralize;
    public final HashMap<UUID, Integer> SignalCall;
    public final HashMap<UUID, Integer> Proclaim;
    public final HashMap<UUID, Integer> BannerCharge;
    public final HashMap<UUID, Integer> WarHorn;
    public final HashMap<UUID, Integer> Heraldry;
    public final HashMap<UUID, Integer> SkillPoints;

    public BearerSkillsData(HashMap<UUID, Integer> warBanner, HashMap<UUID, Integer> demoralize, HashMap<UUID, Integer> signalCall, HashMap<UUID, Integer> proclaim, HashMap<UUID, Integer> bannerCharge,
            HashMap<UUID, Integer> warHorn, HashMap<UUID, Integer> heraldry,
            HashMap<UUID, Integer> skillPoints) {
        this.WarBanner = warBanner;
        this.Demoralize = demoralize;
        this.SignalCall = signalCall;
        this.Proclaim = proclaim;
        this.BannerCharge = bannerCharge;
        this.WarHorn = warHorn;
        this.Heraldry = heraldry;
        this.SkillPoints = skillPoints;
    }

    /**
     * Copies map references, not contents, so the new object shares its maps with loaded; only a
     * null WarHorn is replaced with an empty map, and any other null passes through unchanged.
     */
    public BearerSkillsData(BearerSkillsData loaded) {
        this(loaded.WarBanner, loaded.Demoralize, loaded.SignalCall, loaded.Proclaim, loaded.BannerCharge,
             loaded.WarHorn != null ? loaded.WarHorn : new HashMap<>(),
             loaded.Heraldry, loaded.SkillPoints);
    }

    public BearerSkillsData saveData(String filePath) {
        return SkillDataIO.save(filePath, this);
    }

    /**
     * Passes newDefaultData to SkillDataIO as the factory, which builds an instance whose eight
     * maps are all empty.
     */
    public static BearerSkillsData loadData(String filePath) {
        return SkillDataIO.loadOrCreate(filePath, BearerSkillsData::newDefaultData);
    }

    private static BearerSkillsData newDefaultData() {
        return new BearerSkillsData(
                new HashMap<>(), new HashMap<>(), new HashMap<>(), new HashMap<>(),
                new HashMap<>(), new HashMap<>(), new HashMap<>(),
                new HashMap<>());
    }

    /**
     * Java serialization calls this after reading an object; fields absent from the stream arrive
     * as null, so each null map is replaced with an empty one before the object is returned.
     */
    private Object readResolve() {
        return new BearerSkillsData(
                WarBanner != null ? WarBanner : new HashMap<>(),
                Demoralize != null ? Demoralize : new HashMap<>(),
                SignalCall != null ? SignalCall : new HashMap<>(),
                Proclaim != null ? Proclaim : new HashMap<>(),
                BannerCharge != null ? BannerCharge : new HashMap<>(),
                WarHorn != null ? WarHorn : new HashMap<>(),
                Heraldry != null ? Heraldry : new HashMap<>(),
                SkillPoints != null ? SkillPoints : new HashMap<>());
    }

    @EventHandler
    public void onSkillOpen(InventoryOpenEvent e){
        Player p = (Player) e.getPlayer();
        // Colour codes are stripped and case is ignored, so a coloured or differently cased
        // Bearerskills title still matches.
        if(ChatColor.stripColor(e.getView().getTitle()).equalsIgnoreCase("Bearerskills")) {
            // Only a player without a SkillPoints entry is set up here, for example level 12 with
            // 3 scroll points gives 15 points and every skill at 0.
            if (!getBearerdata().SkillPoints.containsKey(p.getUniqueId())) {
                resetPlayer(p, p.getLevel() + ScrollPoint.sp.get(p.getUniqueId()));
                // The menu is reopened through the scheduler, so it opens after this open event is
                // handled and shows the newly saved points.
                Bukkit.getScheduler().runTask(RMain.getInstance(), () -> new BearerSkillsGui().BearerSkillsinv(p));
            }
        }
    }

    public static void scroll(Player p) {
        BearerSkillsData data = getBearerdata();
        // A player with no entry yet is left alone; the first opening counts scroll points.
        if (!data.SkillPoints.containsKey(p.getUniqueId())) return;
        data.SkillPoints.put(p.getUniqueId(), data.SkillPoints.get(p.getUniqueId()) + 1);
        data.saveData(new File("").getAbsolutePath() + "/plugins/RPGskills/BearerSkillsData.data");
    }

    @EventHandler
    public void onLevelChange(PlayerLevelChangeEvent e){
        Player p = e.getPlayer();
        // Players with no entry are skipped, so level changes made before their first opening are
        // neither added nor reset.
        if(!getBearerdata().SkillPoints.containsKey(p.getUniqueId())) return;
        if(e.getNewLevel() > e.getOldLevel()) {
            BearerSkillsData data = getBearerdata();
            // A gain from level 12 to 15 adds 15 - 12 = 3 points to whatever is still unspent.
            data.SkillPoints.put(p.getUniqueId(), data.SkillPoints.get(p.getUniqueId()) + e.getNewLevel() - e.getOldLevel());
            data.saveData(new File("").getAbsolutePath() + "/plugins/RPGskills/BearerSkillsData.data");
        }
        else {
            // A drop, or an event with equal levels, wipes every allocation and recomputes points
            // from the new level plus scroll points, so points spent at the higher level are not
            // kept.
            resetPlayer(p, e.getNewLevel() + ScrollPoint.sp.get(p.getUniqueId()));
        }
    }

    /**
     * Loads once, sets the point total, zeroes all seven skills and saves. A copy a caller got
     * from getBearerdata before this call still shows the old values.
     */
    private static void resetPlayer(Player p, int points) {
        BearerSkillsData data = getBearerdata();
        data.SkillPoints.put(p.getUniqueId(), points);
        data.WarBanner.put(p.getUniqueId(), 0);
        data.Demoralize.put(p.getUniqueId(), 0);
        data.SignalCall.put(p.getUniqueId(), 0);
        data.Proclaim.put(p.getUniqueId(), 0);
        data.BannerCharge.put(p.getUniqueId(), 0);
        data.WarHorn.put(p.getUniqueId(), 0);
        data.Heraldry.put(p.getUniqueId(), 0);
        data.saveData(new File("").getAbsolutePath() + "/plugins/RPGskills/BearerSkillsData.data");
    }

    @EventHandler
    public void onSkillInvClick(InventoryClickEvent e){
        Player p=(Player)e.getWhoClicked();
        if(!ChatColor.stripColor(e.getView().getTitle()).equalsIgnoreCase("Bearerskills")) {
            return;
        }

        // Cancelled up front so items in the menu cannot be moved or taken; only a click on an
        // empty slot or on an item without meta is released again below.
        e.setCancelled(true);
        if (e.getCurrentItem() != null && e.getCurrentItem().hasItemMeta()) {
            BearerSkillsData data = getBearerdata();
            String name = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName());
            boolean changed = false;

            // Each skill matches either its English or its Korean display name. An unmatched name
            // leaves changed false, so nothing is saved and the click stays cancelled.
            switch (name){
                case "WarBanner", "전장기" -> {
                    // The six other skills use the bounded handler with a cap of 50, while
                    // Heraldry uses the unbounded one; each handler receives the skill's map
                    // together with SkillPoints.
                    changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(),
                            data.WarBanner, data.SkillPoints, 50);
                }
                case "Demoralize", "기세꺾기" -> {
                    changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(),
                            data.Demoralize, data.SkillPoints, 50);
                }
                case "SignalCall", "신호" -> {
                    changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(),
                            data.SignalCall, data.SkillPoints, 50);
                }
                case "Proclaim", "포고" -> {
                    changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(),
                            data.Proclaim, data.SkillPoints, 50);
                }
                case "BannerCharge", "깃기돌진" -> {
                    changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(),
                            data.BannerCharge, data.SkillPoints, 50);
                }
                case "WarHorn", "전투나팔" -> {
                    changed = SkillPointClickHelper.handleBoundedSkillPointClick(e.getClick(), p.getUniqueId(),
                            data.WarHorn, data.SkillPoints, 50);
                }
                case "Heraldry", "기병깃술" -> {
                    changed = SkillPointClickHelper.handleUnboundedSkillPointClick(e.getClick(), p.getUniqueId(),
                            data.Heraldry, data.SkillPoints);
                }
                case "SkillPoints", "스킬포인트" -> {
                    // The points item passes the total from level plus scroll points and all seven
                    // skill maps to SkillPointClickHelper, and counts as a change without checking
                    // any result.
                    SkillPointClickHelper.resetSkillAllocation(p.getUniqueId(), data.SkillPoints,
                            p.getLevel() + ScrollPoint.sp.get(p.getUniqueId()),
                            data.WarBanner, data.Demoralize, data.SignalCall, data.Proclaim,
                            data.BannerCharge, data.WarHorn, data.Heraldry);
                    changed = true;
                }
            }
            // Saving and redrawing happen only on a change; the next getBearerdata call rereads
            // the file, so an unsaved edit would be lost.
            if (changed) {
                data.saveData(new File("").getAbsolutePath()+ "/plugins/RPGskills/BearerSkillsData.data");
                new BearerSkillsGui().BearerSkillsinv(p);
            }
        }
        else {
            e.setCancelled(false);
        }
    }

    public static BearerSkillsData getBearerdata() {
        // Resolves the path against the process working directory, reads the file anew on every
        // call and wraps the result with the copy constructor.
        return new BearerSkillsData(loadData(new File("").getAbsolutePath() + "/plugins/RPGskills/BearerSkillsData.data"));
    }
}
