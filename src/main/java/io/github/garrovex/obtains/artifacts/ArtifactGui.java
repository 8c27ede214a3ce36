/*
 * Builds the localized artifact menu as a 27-slot inventory. Its items carry item names that
 * ArtifactData.onClick reads back as IDs. Artifact icons go into slots starting at 10 in
 * ArtifactType order, a points summary sits in slot 4, and a back arrow sits in slot 26. Each
 * artifact's lore shows its level, effect values from ArtifactStats as percentages, and the next
 * cost; typeFromItemName maps a clicked name back to its type.
 */
package io.github.garrovex.obtains.artifacts;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class ArtifactGui {

	/**
	 * Keeps at most two decimals and drops trailing zeros: 12.0 prints "12", 0.45 prints "0.45",
	 * 2.333 prints "2.33", and 0.30000000000000004 prints "0.3".
	 */
	private static final DecimalFormat PCT = new DecimalFormat("0.##");

	private ArtifactGui() {
	}

	public static void open(Player p) {
		// One locale check sets the title and every label; the click handler accepts either title.
		boolean ko = p.getLocale().equalsIgnoreCase("ko_kr");
		String title = ko ? "보조장비" : "Artifacts";
		Inventory inv = Bukkit.createInventory(null, 27, title);
		ArtifactData data = ArtifactData.getInstance();
		UUID id = p.getUniqueId();

		// slots[i] is paired with types[i], so each icon's slot follows enum order. Slots 10 to 16
		// lie in the middle row of three nine-slot rows.
		int[] slots = { 10, 11, 12, 13, 14, 15, 16 };
		ArtifactType[] types = ArtifactType.values();
		for (int i = 0; i < types.length; i++) {
			placeArtifact(inv, slots[i], types[i], data.getLevel(types[i], id), ko);
		}

		// Points display
		ItemStack points = new ItemStack(Material.NETHER_STAR);
		ItemMeta pm = points.getItemMeta();
		pm.setDisplayName(String.valueOf(ChatColor.LIGHT_PURPLE) + (ko ? "보조장비 포인트" : "Artifact Points"));
		// These lines are fixed text; nothing in this class enforces the click actions or the cost
		// rule they describe.
		pm.setLore(Arrays.asList(
				String.valueOf(ChatColor.AQUA) + (ko ? "보유: " : "Owned: ") + data.getPoints(id),
				"",
				String.valueOf(ChatColor.GRAY) + (ko ? "좌클릭: 1레벨 투자" : "Left: invest 1 level"),
				String.valueOf(ChatColor.GRAY) + (ko ? "우클릭: 1레벨 회수" : "Right: refund 1 level"),
				String.valueOf(ChatColor.GRAY) + (ko ? "쉬프트+좌클릭: 가능한 만큼 투자" : "Shift+Left: invest all"),
				String.valueOf(ChatColor.GRAY) + (ko ? "쉬프트+우클릭: 초기화" : "Shift+Right: reset"),
				String.valueOf(ChatColor.DARK_GRAY)
						+ (ko ? "다음 레벨 비용 = 현재레벨+1" : "Next cost = current level + 1")));
		// This name lacks the "Artifact_" prefix, so typeFromItemName returns null for it and a
		// click on the star changes nothing.
		pm.setItemName("ArtifactPointsInfo");
		points.setItemMeta(pm);
		inv.setItem(4, points);

		ItemStack back = new ItemStack(Material.ARROW);
		ItemMeta bm = back.getItemMeta();
		bm.setDisplayName(String.valueOf(ChatColor.GOLD) + (ko ? "뒤로가기" : "Back"));
		bm.setLore(Arrays.asList(String.valueOf(ChatColor.GRAY)
				+ (ko ? "전리품 UI로 돌아갑니다" : "Return to Utilities")));
		// ArtifactData.onClick matches this exact string and opens the inventory from Obtained's
		// itemset.
		bm.setItemName("BackToUtilities");
		back.setItemMeta(bm);
		inv.setItem(26, back);

		p.openInventory(inv);
	}

	private static void placeArtifact(Inventory inv, int slot, ArtifactType type, int level, boolean ko) {
		ItemStack item = new ItemStack(type.getIcon());
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(String.valueOf(ChatColor.GOLD) + type.getDisplayName(ko));
		// typeFromItemName reverses this; for example, NECKLACE becomes "Artifact_NECKLACE".
		meta.setItemName("Artifact_" + type.name());
		// Hides the icon material's vanilla attribute and enchantment tooltip lines.
		meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_ENCHANTS);

		List<String> lore = new ArrayList<>();
		// For example, level 3 shows "LV.3 / " followed by MAX_LEVEL.
		lore.add(String.valueOf(ChatColor.AQUA) + "LV." + level + " / " + ArtifactStats.MAX_LEVEL);
		lore.add("");
		lore.addAll(effectLore(type, level, ko));
		lore.add("");
		// Computed at every level but shown only below MAX_LEVEL.
		int nextCost = ArtifactStats.costToNextLevel(level);
		if (level >= ArtifactStats.MAX_LEVEL) {
			lore.add(String.valueOf(ChatColor.RED) + (ko ? "최대 레벨입니다" : "Max level"));
		} else {
			lore.add(String.valueOf(ChatColor.YELLOW) + (ko ? "다음 레벨 비용: " : "Next cost: ") + nextCost);
		}
		meta.setLore(lore);
		item.setItemMeta(meta);
		inv.setItem(slot, item);
	}

	/**
	 * Percent lines multiply ArtifactStats fractions by 100 before PCT formats them. The per-level
	 * lines are fixed text and do not track changes to ArtifactStats.
	 */
	private static List<String> effectLore(ArtifactType type, int level, boolean ko) {
		List<String> lore = new ArrayList<>();
		switch (type) {
		case LEFT_RING:
			lore.add(String.valueOf(ChatColor.GREEN) + (ko ? "치명타율 +" : "Crit Rate +")
					+ PCT.format(ArtifactStats.critRate(level) * 100) + "%");
			lore.add(String.valueOf(ChatColor.DARK_GRAY)
					+ (ko ? "레벨당 +0.4%" : "+0.4% per level"));
			break;
		case RIGHT_RING:
			lore.add(String.valueOf(ChatColor.GREEN) + (ko ? "치명타 피해량 +" : "Crit Damage +")
					+ PCT.format(ArtifactStats.critDamageBonus(level) * 100) + "%");
			lore.add(String.valueOf(ChatColor.DARK_GRAY)
					+ (ko ? "레벨당 +1.5%" : "+1.5% per level"));
			break;
		case NECKLACE:
			lore.add(String.valueOf(ChatColor.GREEN) + (ko ? "회피율 +" : "Dodge Rate +")
					+ PCT.format(ArtifactStats.dodgeRate(level) * 100) + "%");
			lore.add(String.valueOf(ChatColor.DARK_GRAY)
					+ (ko ? "레벨당 +0.3%" : "+0.3% per level"));
			break;
		case EARRING:
			lore.add(String.valueOf(ChatColor.GREEN) + (ko ? "공격력 +" : "Attack +")
					+ PCT.format(ArtifactStats.attackBonus(level) * 100) + "%");
			lore.add(String.valueOf(ChatColor.DARK_GRAY)
					+ (ko ? "레벨당 +0.5%" : "+0.5% per level"));
			break;
		case LEFT_BRACELET:
			lore.add(String.valueOf(ChatColor.GREEN)
					+ (ko ? "지속 공격 시 피해 점차 증가" : "Ramp damage while attacking"));
			lore.add(String.valueOf(ChatColor.GRAY) + (ko ? "타격당 +" : "Per hit +")
					+ PCT.format(ArtifactStats.rampPerHit(level) * 100) + "%");
			lore.add(String.valueOf(ChatColor.GRAY) + (ko ? "최대 +" : "Max +")
					+ PCT.format(ArtifactStats.rampMax(level) * 100) + "%");
			break;
		case RIGHT_BRACELET:
			lore.add(String.valueOf(ChatColor.GREEN)
					+ (ko ? "약 1.5초 미공격 후 다음 타격 강화" : "Empower next hit after ~1.5s idle"));
			lore.add(String.valueOf(ChatColor.GRAY) + (ko ? "추가 피해 +" : "Bonus +")
					+ PCT.format(ArtifactStats.poisedStrikeBonus(level) * 100) + "%");
			break;
		case MAGIC_STONE:
			lore.add(String.valueOf(ChatColor.GREEN)
					+ (ko ? "스킬 연속 사용 시 피해 점차 증가" : "Ramp damage on skill combo"));
			lore.add(String.valueOf(ChatColor.GRAY) + (ko ? "스택당 +" : "Per stack +")
					+ PCT.format(ArtifactStats.skillComboPerStack(level) * 100) + "%");
			lore.add(String.valueOf(ChatColor.GRAY) + (ko ? "최대 스택: " : "Max stacks: ")
					+ ArtifactStats.skillComboMaxStacks(level));
			break;
		// A type with no case gets an empty effect block between the two blank lore lines.
		default:
			break;
		}
		return lore;
	}

	/**
	 * "Artifact_EARRING" gives EARRING. valueOf is case-sensitive, so "Artifact_earring" or an
	 * unknown suffix throws and yields null.
	 */
	public static ArtifactType typeFromItemName(String itemName) {
		if (itemName == null || !itemName.startsWith("Artifact_")) {
			return null;
		}
		String key = itemName.substring("Artifact_".length());
		try {
			return ArtifactType.valueOf(key);
		} catch (IllegalArgumentException ex) {
			return null;
		}
	}
}
