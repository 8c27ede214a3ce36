/*
 * Lays out item tiles for skill inventory screens. openSkillsGui reads the int stored for the
 * player's UUID in ClassData.pc and hands the player to one of the screen classes imported here.
 * An absent or unmatched value opens nothing. The higher-level helpers build lore lines from text
 * chosen by locale and from damage strings, then pass them to an itemset overload. Each tile
 * writer makes or takes an item, sets uncommon rarity and a bold name, hides enchants, attributes
 * and extra tooltip, rebuilds and recolors the lore, and puts the item into the given slot. Every
 * number goes through formatDecimal, and slots up to 8 also get shift-click hint lines.
 */
package io.github.garrovex.classes;

import io.github.garrovex.classes.angler.AngSkillsGui;
import io.github.garrovex.classes.archer.ArchSkillsGui;
import io.github.garrovex.classes.berserker.BerSkillsGui;
import io.github.garrovex.classes.boxer.BoxSkillsGui;
import io.github.garrovex.classes.broiler.BroSkillsGui;
import io.github.garrovex.classes.cavalryman.CavalrySkillsGui;
import io.github.garrovex.classes.chemist.CheSkillsGui;
import io.github.garrovex.classes.cook.CookSkillsGui;
import io.github.garrovex.classes.daggerlist.DaggerlistSkillsGui;
import io.github.garrovex.classes.engineer.EngSkillsGui;
import io.github.garrovex.classes.firemage.FireSkillsGui;
import io.github.garrovex.classes.forger.ForSkillsGui;
import io.github.garrovex.classes.frostman.FrostSkillsGui;
import io.github.garrovex.classes.gardener.GardSkillsGui;
import io.github.garrovex.classes.hunter.HunSkillsGui;
import io.github.garrovex.classes.illusionist.IllSkillsGui;
import io.github.garrovex.classes.launcher.LaunSkillsGui;
import io.github.garrovex.classes.medic.MedSkillsGui;
import io.github.garrovex.classes.musician.MusSkillsGui;
import io.github.garrovex.classes.nobility.NobSkillsGui;
import io.github.garrovex.classes.oceanknight.OceSkillsGui;
import io.github.garrovex.classes.paladin.PalSkillsGui;
import io.github.garrovex.classes.sapper.SapperSkillsGui;
import io.github.garrovex.classes.sniper.SnipSkillsGui;
import io.github.garrovex.classes.standardbearer.BearerSkillsGui;
import io.github.garrovex.classes.swordman.SwordSkillsGui;
import io.github.garrovex.classes.tamer.TamSkillsGui;
import io.github.garrovex.classes.taoist.TaoSkillsGui;
import io.github.garrovex.classes.vanguard.VanguardSkillsGui;
import io.github.garrovex.classes.witchdoctor.WdcSkillsGui;
import io.github.garrovex.classes.witherist.WitSkillsGui;
import io.github.garrovex.classes.wrestler.WrestlerSkillsGui;

import java.awt.Color;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemRarity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class SkillsGui {
	/**
	 * Builds the nether-star item that becomes the SkillPoints tile. The glint override makes it
	 * shimmer. Aqua Affinity is added with addUnsafeEnchantment, which skips the usual check that
	 * an enchantment fits the item type. The HIDE_ENCHANTS flag that itemset adds later keeps the
	 * enchantment off the tooltip.
	 */
	private ItemStack getSkillIcon() {
		ItemStack icon = new ItemStack(Material.NETHER_STAR);
		ItemMeta iconmeta = icon.getItemMeta();
		iconmeta.setDisplayName(ChatColor.GOLD+"Skills");
		iconmeta.setEnchantmentGlintOverride(true);
		icon.setItemMeta(iconmeta);
    	icon.addUnsafeEnchantment(Enchantment.AQUA_AFFINITY, 1);
    	return icon;
	}
	public static void openSkillsGui(Player p) {
		// getOrDefault turns a player with no entry into -1, which no case matches, so the default
		// branch leaves the player without a screen. Each matching case makes a fresh screen
		// object and calls its opener once.
		int pc = ClassData.pc.getOrDefault(p.getUniqueId(), -1);
		switch (pc) {
		case 0:
			new SwordSkillsGui().SwordSkillsinv(p);
			break;
		case 1:
			new BerSkillsGui().Berskillsinv(p);
			break;
		case 2:
			new HunSkillsGui().Hunskillsinv(p);
			break;
		case 3:
			new PalSkillsGui().PalSkillsinv(p);
			break;
		case 4:
			new SnipSkillsGui().Snipskillsinv(p);
			break;
		case 5:
			new LaunSkillsGui().Launskillsinv(p);
			break;
		case 6:
			new ArchSkillsGui().Archskillsinv(p);
			break;
		case 7:
			new BoxSkillsGui().BoxSkillsinv(p);
			break;
		case 8:
			new WrestlerSkillsGui().WrestlerSkillsinv(p);
			break;
		case 9:
			new TamSkillsGui().TamSkillsinv(p);
			break;
		case 10:
			new TaoSkillsGui().TaoSkillsinv(p);
			break;
		case 11:
			new IllSkillsGui().IllSkillsinv(p);
			break;
		case 12:
			new FireSkillsGui().FireSkillsinv(p);
			break;
		case 13:
			new WitSkillsGui().WitSkillsinv(p);
			break;
		case 14:
			new WdcSkillsGui().WdcSkillsinv(p);
			break;
		case 15:
			new CheSkillsGui().CheSkillsinv(p);
			break;
		case 16:
			new ForSkillsGui().ForSkillsinv(p);
			break;
		case 17:
			new EngSkillsGui().EngSkillsinv(p);
			break;
		case 18:
			new CookSkillsGui().CookSkillsinv(p);
			break;
		case 19:
			new NobSkillsGui().NobSkillsinv(p);
			break;
		case 20:
			new OceSkillsGui().OceSkillsinv(p);
			break;
		// Case labels need not be in order, so 61 can sit between 20 and 21. Only the value
		// matters, which means a new mapping must use a label not already present, since duplicate
		// labels do not compile.
		case 61:
			new MedSkillsGui().Medskillsinv(p);
			break;
		case 21:
			new FrostSkillsGui().FrostSkillsinv(p);
			break;
		case 22:
			new AngSkillsGui().AngSkillsinv(p);
			break;
		case 23:
			new GardSkillsGui().GardSkillsinv(p);
			break;
		case 24:
			new DaggerlistSkillsGui().DaggerlistSkillsinv(p);
			break;
		case 25:
			new BroSkillsGui().BroSkillsinv(p);
			break;
		case 26:
			new MusSkillsGui().MusSkillsinv(p);
			break;
		case 27:
			new VanguardSkillsGui().VanguardSkillsinv(p);
			break;
		case 28:
			new CavalrySkillsGui().CavalrySkillsinv(p);
			break;
		case 29:
			new SapperSkillsGui().SapperSkillsinv(p);
			break;
		case 30:
			new BearerSkillsGui().BearerSkillsinv(p);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Built as each object is constructed, so every screen object has its own SkillPoints stack.
	 * proficiencyFooter hands this same stack to the ItemStack overload of itemset, which writes
	 * name and lore onto it rather than onto a copy.
	 */
	protected final ItemStack SKILLPOINT = getSkillIcon();
    protected static final int PRO_TIER_1 = 29315;
    protected static final int PRO_TIER_2 = 155015;
    /**
     * Printed as the Master LV. line of every baseSkill tile.
     */
    protected static final int MASTER_LEVEL_DEFAULT = 50;
    
    /**
     * Checks whether the player's locale is Korean.
     */
    protected boolean ko(Player p) {
        // equalsIgnoreCase lets both ko_kr and ko_KR count as Korean. Every other locale gets the
        // English text.
        return p.getLocale().equalsIgnoreCase("ko_kr");
    }
    
    /**
     * Underlined element tag, Korean or English by locale.
     */
    protected String elementTag(boolean ko, String koTag, String enTag) {
        // The underline code comes first, so it covers the whole chosen tag. The language is
        // picked by the ko flag alone.
        return ChatColor.UNDERLINE + (ko ? koTag : enTag);
    }
    
    /** Standard damage line: " X <total>D". */
    protected String dmgLine(double totalDamage) {
        // Rounded half-even to two places, so 12.5 prints as " X 12.50D" and 1.005 as " X 1.00D".
        // The " X " part is what the itemset overloads look for when they color the line purple
        // instead of gray.
        return ChatColor.BOLD + " X " + formatDecimal(totalDamage) + "D";
    }
    
    /** Per-hit damage line — locale-aware (타 vs hit). */
    protected String dmgPerHitLine(double perHitDamage, boolean ko) {
        // Only the suffix depends on locale. The number is rounded the same way as in dmgLine, so
        // 3.456 in Korean reads " X 3.46D/타".
        String suffix = ko ? "D/타" : "D/hit";
        return ChatColor.BOLD + " X " + formatDecimal(perHitDamage) + suffix;
    }
    
    /** Locale-aware hint that this skill's damage rides on a parent skill's level. */
    protected String scaleHint(boolean ko, String parentSkill) {
        // parentSkill goes into the sentence exactly as given, with no translation, so the caller
        // supplies it in the language that matches the flag.
        if (ko) return "(피해량은 " + parentSkill + " 레벨에 비례합니다)";
        else    return "(Damage scales with " + parentSkill + " level)";
    }
    
    /**
     * Base skill tile: level, optional element tag, input and description lines,
     * damage line and the default master level.
     *
     * @param element  null to skip the element line
     * @param dmg      flat display damage
     */
    protected void baseSkill(Inventory inv, String display, Material m, int level,
                             String element, String secondName, String secondDesc,
                             double dmg, int slot) {
        // Lore order is level, blank, optional element, input name, input description, blank,
        // damage, master level. A null element drops just that one line. The seven-argument
        // Material itemset then turns the damage line purple and the Master line gold, and puts a
        // gray prefix on the rest. On the level line, its own aqua code comes after that prefix
        // and wins.
        List<String> l = new ArrayList<>();
        l.add(ChatColor.AQUA + "LV." + level);
        l.add("");
        if (element != null) l.add(element);
        l.add(secondName);
        l.add(secondDesc);
        l.add("");
        l.add(dmgLine(dmg));
        l.add("Master LV." + MASTER_LEVEL_DEFAULT);
        itemset(display, m, 0, 1, l, slot, inv);
    }

    /**
     * Combo skill tile with trigger text, optional description, damage line
     * and an optional scaling hint.
     *
     * @param element  styled element tag (e.g. {@link #elementTag}), or null
     * @param trigger  trigger condition text
     */
    protected void comboSkill(Inventory inv, String display, Material m,
                              String element, String trigger, String desc,
                              double dmg, String parentSkillForScaling, int slot, boolean ko) {
        // Unlike baseSkill, this tile has no level or Master line and starts with the element tag,
        // if any, then the trigger. A null or empty desc is skipped. The scale hint is added only
        // when a parent skill name is given.
        List<String> l = new ArrayList<>();
        if (element != null) l.add(element);
        l.add(trigger);
        if (desc != null && desc.length() > 0) l.add(desc);
        l.add("");
        l.add(dmgLine(dmg));
        if (parentSkillForScaling != null) l.add(scaleHint(ko, parentSkillForScaling));
        itemset(display, m, 0, 1, l, slot, inv);
    }

    /**
     * Locked combo tile shown as STRUCTURE_VOID with the proficiency requirement.
     *
     * @param proReq   required proficiency
     * @param triggerLine optional trigger line shown below the requirement line;
     *                    null to omit
     * @param ko       Korean phrasing on the requirement line
     */
    protected void lockedCombo(Inventory inv, String display, int PRO_EXP, int proReq, int slot, boolean ko) {
        // The cast is needed because a bare null fits both the String and the List overloads and
        // would not compile as ambiguous. It selects the List version with no trigger lines.
        lockedCombo(inv, display, PRO_EXP, proReq, (java.util.List<String>) null, slot, ko);
    }

    protected void lockedCombo(Inventory inv, String display, int PRO_EXP, int proReq, String triggerLine, int slot, boolean ko) {
        // A null line falls back to the form without a trigger. Otherwise the single line is
        // wrapped in a one-item list, so the List version does all the building.
        if (triggerLine == null) {
            lockedCombo(inv, display, PRO_EXP, proReq, slot, ko);
            return;
        }
        java.util.List<String> lines = new java.util.ArrayList<>();
        lines.add(triggerLine);
        lockedCombo(inv, display, PRO_EXP, proReq, lines, slot, ko);
    }

    /** Locked combo tile with an optional multi-line trigger block. */
    protected void lockedCombo(Inventory inv, String display, int PRO_EXP, int proReq, java.util.List<String> triggerLines, int slot, boolean ko) {
        String reqPrefix = ko ? "요구 숙련도: " : "Required Proficiency: ";
        List<String> l = new ArrayList<>();
        // The first line shows progress against the requirement. For example, PRO_EXP 1200 and
        // proReq 29315 read "Required Proficiency: 1200/29315" in English.
        l.add(reqPrefix + PRO_EXP + "/" + proReq);
        if (triggerLines != null) {
            // Null entries inside triggerLines are skipped one by one. The tile is a structure
            // void whatever skill it stands for.
            for (String ln : triggerLines) if (ln != null) l.add(ln);
        }
        itemset(display, Material.STRUCTURE_VOID, 0, 1, l, slot, inv);
    }
    
    /**
     * Combo skill tile variant that renders the damage per hit
     * ({@code " X <perHit>D/타"}) instead of a single damage value.
     */
    protected void comboSkillPerHit(Inventory inv, String display, Material m,
                              String element, String trigger, String desc,
                              double perHitDmg, String parentSkillForScaling, int slot, boolean ko) {
        // Same layout and rules as comboSkill. Only the damage line differs: it shows the per-hit
        // value with a locale-dependent suffix.
        List<String> l = new ArrayList<>();
        if (element != null) l.add(element);
        l.add(trigger);
        if (desc != null && desc.length() > 0) l.add(desc);
        l.add("");
        l.add(dmgPerHitLine(perHitDmg, ko));
        if (parentSkillForScaling != null) l.add(scaleHint(ko, parentSkillForScaling));
        itemset(display, m, 0, 1, l, slot, inv);
    }

    /**
     * Proficiency passive tile shown as an enchanted book.
     */
    protected void proficiencyPassive(Inventory inv, String display, boolean ko,
                                      String mainLine, java.util.List<String> extraLines, int slot) {
        // The fixed first line comes before mainLine, then extraLines in their given order. Either
        // may be null and is then left out.
        java.util.List<String> l = new java.util.ArrayList<>();
        l.add(ko ? "공격력이 증가합니다." : "Increases damage.");
        if (mainLine != null) l.add(mainLine);
        if (extraLines != null) l.addAll(extraLines);
        itemset(display, Material.ENCHANTED_BOOK, 0, 1, l, slot, inv);
    }

    /**
     * Footer block at fixed slots — current proficiency (slot 27) and SkillPoints
     * (slot 35).
     */
    protected void proficiencyFooter(Inventory inv, int pro, int sp, boolean ko) {
        // Slots 27 and 35 are both above 8, so neither footer tile gets shift-click hints. The
        // written book has the proficiency number as its only lore line.
        itemset(ko ? "현재 숙련도" : "Current Proficiency", Material.WRITTEN_BOOK, 0, 1,
                Arrays.asList("" + pro), 27, inv);
        // Uses the ItemStack overload with the shared SKILLPOINT stack. The SP line has no " X ",
        // so it gets the gray prefix, but its own aqua code comes after that prefix and decides
        // its color.
        itemset(ko ? "스킬포인트" : "SkillPoints", SKILLPOINT, 0, 1, Arrays.asList(
                ChatColor.AQUA + "SP." + sp, "",
                ko ? "클릭하면 스킬포인트가 초기화 됩니다" : "Click to reset skill allocation"), 35, inv);
    }
    
    /**
     * Two decimal places is the precision used by every damage and multiplier line in this class.
     */
    protected final BigDecimal formatDecimal(Double d){
        return formatDecimal(d, 2);
    }
    protected final BigDecimal formatDecimal(Double d, int pointNum){
        // valueOf works from the double's shortest decimal string, so 1.005 is rounded half-even
        // as the decimal 1.005 and gives 1.00. NaN or infinity throw NumberFormatException, and a
        // null Double throws NullPointerException on unboxing.
        return BigDecimal.valueOf(d).setScale(pointNum, RoundingMode.HALF_EVEN);
    }
      
    @SuppressWarnings("removal")
	public void itemset(String button, Material material, int ts, int amount, List<String> des, int level, int plus,
            double multifly, double next, int master_level, int stlocation, Inventory inv) {
		ItemStack itembase = new ItemStack(material, amount);
        ItemMeta meta = itembase.getItemMeta();
        meta.setRarity(ItemRarity.UNCOMMON);
        meta.setDisplayName(ChatColor.BOLD + button);
        
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        meta.addItemFlags(ItemFlag.HIDE_ADDITIONAL_TOOLTIP);
        
        // Lore order is level, blank, des, hints for slots up to 8, blank, then the damage and
        // Master lines when their values are nonzero.
        List<String> l = new ArrayList<>();
        l.add(ChatColor.AQUA+"LV."+level);
        l.add("");
        l.addAll(des);
        l.addAll(shiftClickHints(stlocation));
        String ddes = "";
        l.add("");
        if (multifly != 0) {
        	// Shown value is multifly * (1 + level * next). For example multifly 1.2, level 3, next
        	// 0.1 gives 1.2 * 1.3 = 1.56. With plus 2 the line reads "2 X 1.56D".
        	ddes = ChatColor.BOLD+""+ChatColor.LIGHT_PURPLE+plus+" X "+formatDecimal(multifly*(1+level*next))+"D";
        	l.add(ddes);
        }
        if (master_level != 0) l.add(ChatColor.GOLD+"Master LV."+master_level);
        
        // Nulls from des are removed before recoloring, because the contains checks below would
        // throw on a null entry.
        l.removeIf(ll -> ll == null);
        // Each line without " X " or "Master" gets a reset and light gray prefix. set keeps the
        // list size, so rewriting the list while streaming over it goes on without error. indexOf
        // finds the first equal line, and earlier copies are already rewritten, so with ["", "a",
        // ""] the second blank is found at index 2 and each copy is prefixed once.
        l.stream().filter(s -> !s.contains(" X ") && !s.contains("Master")).forEach(ll -> l.set(l.indexOf(ll), ChatColor.RESET + "" + ChatColor.of(Color.LIGHT_GRAY) + ll));
        
        meta.setLore(l);
        itembase.setItemMeta(meta);
        inv.setItem(stlocation, itembase);
    }
    
	public void itemset(String button, Material material, int ts, int amount, List<String> des, int level, int plus,
            double multifly, double next, int stlocation, Inventory inv) {
		ItemStack itembase = new ItemStack(material, amount);
        ItemMeta meta = itembase.getItemMeta();
        meta.setRarity(ItemRarity.UNCOMMON);
        meta.setDisplayName(ChatColor.BOLD + button);
        
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        meta.addItemFlags(ItemFlag.HIDE_ADDITIONAL_TOOLTIP);
        
        // This form adds no level line and no Master line of its own. Lore is des, hints, blank,
        // then the damage line when multifly is nonzero, still scaled by level and next.
        List<String> l = new ArrayList<>();
        l.addAll(des);
        l.addAll(shiftClickHints(stlocation));
        String ddes = "";
        l.add("");
        if (multifly != 0) {
        	ddes = ChatColor.BOLD+""+ChatColor.LIGHT_PURPLE+plus+" X "+formatDecimal(multifly*(1+level*next))+"D";
        	l.add(ddes);
        }
        
        l.removeIf(ll -> ll == null);
        // Master lines that come from des turn gold here. The gray pass after this skips them
        // because they still contain Master.
        if (l.stream().anyMatch(s -> s.contains("Master"))) l.stream().filter(s -> s.contains("Master")).forEach(ll -> l.set(l.indexOf(ll), ChatColor.GOLD + ll));
        l.stream().filter(s -> !s.contains(" X ") && !s.contains("Master")).forEach(ll -> l.set(l.indexOf(ll), ChatColor.RESET + "" + ChatColor.of(Color.LIGHT_GRAY) + ll));
        
        meta.setLore(l);
        itembase.setItemMeta(meta);
        inv.setItem(stlocation, itembase);
    }
	
	public void itemset(String button, Material material, int ts, int amount, List<String> des, int level, int plus,
            double multifly, int stlocation, Inventory inv) {
		// Delegates with master level 0, so no Master line is shown. multifly is printed as given,
		// not scaled by level, while the level line still shows level.
		basicDamage(button, material, ts, amount, des, level, plus, multifly, 0, stlocation, inv);
	}
	
	public void itemset(String button, ItemStack material, int ts, int amount, List<String> des, int stlocation, Inventory inv) {
		// The given stack is used directly and not copied: its meta is replaced, and that same
		// object goes into the slot with its stack size unchanged.
		ItemStack itembase = material;
        ItemMeta meta = itembase.getItemMeta();
        meta.setRarity(ItemRarity.UNCOMMON);
        meta.setDisplayName(ChatColor.BOLD + button);
        
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        meta.addItemFlags(ItemFlag.HIDE_ADDITIONAL_TOOLTIP);
        
        List<String> l = new ArrayList<>();
        l.addAll(des);
        l.addAll(shiftClickHints(stlocation));
        
        l.removeIf(ll -> ll == null);
        // Damage lines get a purple prefix and Master lines a gold one. All other lines then get
        // the gray prefix.
        if (l.stream().anyMatch(s -> s.contains(" X "))) l.stream().filter(s -> s.contains(" X ")).forEach(ll -> l.set(l.indexOf(ll), ChatColor.LIGHT_PURPLE + ll));
        if (l.stream().anyMatch(s -> s.contains("Master"))) l.stream().filter(s -> s.contains("Master")).forEach(ll -> l.set(l.indexOf(ll), ChatColor.GOLD + ll));
        l.stream().filter(s -> !s.contains(" X ") && !s.contains("Master")).forEach(ll -> l.set(l.indexOf(ll), ChatColor.RESET + "" + ChatColor.of(Color.LIGHT_GRAY) + ll));
        
        meta.setLore(l);
        itembase.setItemMeta(meta);
        inv.setItem(stlocation, itembase);
    }
    
    public void itemset(String button, Material material, int ts, int amount, List<String> des, int stlocation, Inventory inv) {
		// Built from the material alone, so the stack size is one.
		ItemStack itembase = new ItemStack(material);
        ItemMeta meta = itembase.getItemMeta();
        meta.setRarity(ItemRarity.UNCOMMON);
        meta.setDisplayName(ChatColor.BOLD + button);
        
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        meta.addItemFlags(ItemFlag.HIDE_ADDITIONAL_TOOLTIP);
        
        List<String> l = new ArrayList<>();
        l.addAll(des);
        l.addAll(shiftClickHints(stlocation));
        
        l.removeIf(ll -> ll == null);
        // Lines holding " X " or a plus sign get a purple prefix, and Master lines a gold one,
        // before the gray pass runs.
        if (l.stream().anyMatch(s -> s.contains(" X ") || s.contains("+"))) l.stream().filter(s -> s.contains(" X ") || s.contains("+")).forEach(ll -> l.set(l.indexOf(ll), ChatColor.LIGHT_PURPLE + ll));
        if (l.stream().anyMatch(s -> s.contains("Master"))) l.stream().filter(s -> s.contains("Master")).forEach(ll -> l.set(l.indexOf(ll), ChatColor.GOLD + ll));
        l.stream().filter(s -> !s.contains(" X ") && !s.contains("Master")).forEach(ll -> l.set(l.indexOf(ll), ChatColor.RESET + "" + ChatColor.of(Color.LIGHT_GRAY) + ll));
        
        meta.setLore(l);
        itembase.setItemMeta(meta);
        inv.setItem(stlocation, itembase);
    }
	
	public void basic(String button, Material material, int ts, int amount, List<String> des, int stlocation, Inventory inv) {
		ItemStack itembase = new ItemStack(material);
        ItemMeta meta = itembase.getItemMeta();
        meta.setRarity(ItemRarity.UNCOMMON);
        meta.setDisplayName(ChatColor.BOLD + button);
        
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        meta.addItemFlags(ItemFlag.HIDE_ADDITIONAL_TOOLTIP);
        
        List<String> l = new ArrayList<>();
        l.addAll(des);
        l.addAll(shiftClickHints(stlocation));
        
        // Every lore line, hint lines included, gets the reset and light gray prefix. The stack
        // size is one.
        l.stream().forEach(ll -> l.set(l.indexOf(ll), ChatColor.RESET + "" + ChatColor.of(Color.LIGHT_GRAY) + ll));
        
        meta.setLore(l);
        itembase.setItemMeta(meta);
        inv.setItem(stlocation, itembase);
    }
	
	public void basic(String button, Material material, int ts, int amount, List<String> des, int level, int plus,
            double multifly, double next, int master_level, int stlocation, Inventory inv) {
		ItemStack itembase = new ItemStack(material, amount);
        ItemMeta meta = itembase.getItemMeta();
        meta.setRarity(ItemRarity.UNCOMMON);
        meta.setDisplayName(ChatColor.BOLD + button);
        
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        meta.addItemFlags(ItemFlag.HIDE_ADDITIONAL_TOOLTIP);
        
        // Same lore as the twelve-argument itemset, except that the hints come last. Every line,
        // damage and Master included, gets the gray prefix, but the purple and gold codes inside
        // those lines come after it and still set their color.
        List<String> l = new ArrayList<>();
        l.add(ChatColor.AQUA+"LV."+level);
        l.add("");
        l.addAll(des);
        String ddes = "";
        l.add("");
        if (multifly != 0) {
        	// Example: plus 1, multifly 2.0, level 4, next 0.25 gives 2.0 * (1 + 4 * 0.25) = 4.00,
        	// read "1 X 4.00D".
        	ddes = ChatColor.LIGHT_PURPLE+""+plus+" X "+formatDecimal(multifly*(1+level*next))+"D";
        	l.add(ddes);
        }
        if (master_level != 0) l.add(ChatColor.GOLD+"Master LV."+master_level);
        l.addAll(shiftClickHints(stlocation));
        l.forEach(ll -> l.set(l.indexOf(ll), ChatColor.RESET + "" + ChatColor.of(Color.LIGHT_GRAY) + ll));
        
        meta.setLore(l);
        itembase.setItemMeta(meta);
        inv.setItem(stlocation, itembase);
    }
	
	@SuppressWarnings("removal")
	protected void basicDamage(String button, Material material, int ts, int amount, List<String> des, int level, int plus,
	        double multifly, int master_level, int stlocation, Inventory inv) {
	        ItemStack itembase = new ItemStack(material, amount);
	        ItemMeta meta = itembase.getItemMeta();
	        meta.setRarity(ItemRarity.UNCOMMON);
	        meta.setDisplayName(ChatColor.BOLD + button);
	        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
	        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
	        meta.addItemFlags(ItemFlag.HIDE_ADDITIONAL_TOOLTIP);
	        
	        // Layout is level, blank, des, blank, damage, Master, hints. Every line gets the gray
	        // prefix, and each line's own color code after that prefix still wins.
	        List<String> l = new ArrayList<>();
	        l.add(ChatColor.AQUA+"LV."+level);
	        l.add("");
	        l.addAll(des);
	        String ddes = "";
	        l.add("");
	        if (multifly != 0) {
	        	// Flat damage: multifly is only rounded and never scaled by level, so plus 2 with
	        	// 3.456 reads "2 X 3.46D". A multifly of 0 drops this line, and a master_level of
	        	// 0 drops the Master line.
	        	ddes = ChatColor.LIGHT_PURPLE+""+plus+" X "+formatDecimal(multifly)+"D";
	        	l.add(ddes);
	        }
	        if (master_level != 0) l.add(ChatColor.GOLD+"Master LV."+master_level);
	        l.addAll(shiftClickHints(stlocation));
	        l.forEach(ll -> l.set(l.indexOf(ll), ChatColor.RESET + "" + ChatColor.of(Color.LIGHT_GRAY) + ll));
	        meta.setLore(l);
	        itembase.setItemMeta(meta);
	        inv.setItem(stlocation, itembase);
	    }
	
	protected void basicDamage(String button, Material material, int ts, int amount, List<String> des, int level, int plus,
            double multifly, int stlocation, Inventory inv) {
		// Delegates with master level 0, so the tile has no Master line.
		basicDamage(button, material, ts, amount, des, level, plus, multifly, 0, stlocation, inv);
	}
	
	public void passive(String button, Material material, int ts, int amount, List<String> des, int level,
            double next, int stlocation, Inventory inv) {
		ItemStack itembase = new ItemStack(material, amount);
        ItemMeta meta = itembase.getItemMeta();
        meta.setRarity(ItemRarity.UNCOMMON);
        meta.setDisplayName(ChatColor.BOLD + button);
        
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        meta.addItemFlags(ItemFlag.HIDE_ADDITIONAL_TOOLTIP);
        
        List<String> l = new ArrayList<>();
        l.add(ChatColor.AQUA+"LV."+level);
        l.add("");
        l.addAll(des);
        String ddes = "";
        l.add("");
        if (next != 0) {
        	// The passive line has no "D" suffix. For example level 5 with next 0.1 reads " X
        	// 1.50". It is omitted when next is 0.
        	ddes = ChatColor.LIGHT_PURPLE+""+" X "+formatDecimal(1+level*next);
        	l.add(ddes);
        }
        // The hints go after the multiplier line, so they end the tooltip, as in basicDamage and
        // the twelve-argument basic.
        l.addAll(shiftClickHints(stlocation));
        l.forEach(ll -> l.set(l.indexOf(ll), ChatColor.RESET + "" + ChatColor.of(Color.LIGHT_GRAY) + ll));
        meta.setLore(l);
        itembase.setItemMeta(meta);
        inv.setItem(stlocation, itembase);
    }
	
	protected void passiveMultiplier(String button, Material material, int ts, int amount, List<String> des, int level,
            double multiplier, int stlocation, Inventory inv) {
		// Unlike passive, this prints the multiplier as given instead of deriving it from level.
		// 1.255 rounds half-even to " X 1.26", and 0 leaves the line out.
		ItemStack itembase = new ItemStack(material, amount);
        ItemMeta meta = itembase.getItemMeta();
        meta.setRarity(ItemRarity.UNCOMMON);
        meta.setDisplayName(ChatColor.BOLD + button);
        
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        meta.addItemFlags(ItemFlag.HIDE_ADDITIONAL_TOOLTIP);
        
        List<String> l = new ArrayList<>();
        l.add(ChatColor.AQUA+"LV."+level);
        l.add("");
        l.addAll(des);
        String ddes = "";
        l.add("");
        if (multiplier != 0) {
        	ddes = ChatColor.LIGHT_PURPLE+""+" X "+formatDecimal(multiplier);
        	l.add(ddes);
        }
        l.addAll(shiftClickHints(stlocation));
        l.forEach(ll -> l.set(l.indexOf(ll), ChatColor.RESET + "" + ChatColor.of(Color.LIGHT_GRAY) + ll));
        meta.setLore(l);
        itembase.setItemMeta(meta);
        inv.setItem(stlocation, itembase);
    }
    
    
    
    
    
    
    /**
     * Returns a new list on each call. For any slot above 8 the list is empty, so only slots 0 to
     * 8, the top row of a chest inventory, show the hints. For those slots it holds a blank spacer
     * and the two shift-click lines.
     */
    private final List<String> shiftClickHints(int slot) {
    	List<String> hints = new ArrayList<>();
    	if (slot > 8) return hints;
    	hints.add("");
    	hints.add(ChatColor.YELLOW+"[Shift + Left]: + Max");
    	hints.add(ChatColor.YELLOW+"[Shift + Right]: - Max");
    	return hints;
    }
}
