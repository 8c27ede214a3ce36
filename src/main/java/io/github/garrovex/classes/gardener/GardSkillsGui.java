/*
 * Builds a fresh 36-slot skills screen for one player and opens it for them. It reads the player's
 * gardener skill levels, skill points, proficiency tier and proficiency experience, then fills
 * fixed slots with items whose lore shows each level and a damage figure from
 * GardenerSkillCoefficients. The language flag `ko` picks a Korean or an English text branch, and
 * inside each, `pro` picks one of three layouts: below 1 every combo slot is locked, exactly 1
 * shows the first-tier combos with the second tier locked, and 2 or more shows both tiers. After
 * the slots are placed, the inherited footer is drawn, `Obtained.itemset` runs on the finished
 * inventory, and the inventory is opened.
 */
package io.github.garrovex.classes.gardener;

import io.github.garrovex.classes.Proficiency;
import io.github.garrovex.classes.SkillsGui;
import io.github.garrovex.obtains.Obtained;

import java.util.Arrays;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * Relies on members inherited from SkillsGui: `itemset`, `ko`, `formatDecimal`, `lockedCombo`,
 * `proficiencyFooter` and the `PRO_TIER_1`/`PRO_TIER_2` thresholds. It declares no state of its
 * own, so every open starts from the current shared data.
 */
public class GardSkillsGui extends SkillsGui {

	/**
	 * Each call builds a new Inventory instead of reusing one. Reopening the screen therefore
	 * always reflects the levels, tier and points stored at that moment, and no earlier screen is
	 * updated in place.
	 */
	public void GardSkillsinv(Player p) {
		// Every per-player figure on the screen comes from maps on this shared object, keyed by
		// the player's UUID.
		GardSkillsData data = GardSkillsData.getGardenerdata();

		// The size of 36 (four rows of nine) is a multiple of 9, as Bukkit chest inventories
		// require. Row one holds the base skills in slots 0 to 5, plus Growth in slot 7. Row two
		// (9 to 17) holds the first-tier entries, and row three (18 to 26) holds the second-tier
		// entries.
		Inventory Skillsinv = Bukkit.createInventory(null, 36, "Gardskills");
		// Read once and reused for every label, and also passed to `lockedCombo` and
		// `proficiencyFooter`, so inherited text matches the language of the rest of the screen.
		boolean ko = ko(p);
		// `pro` picks the layout, while `gExp` is only handed to locked entries and the footer,
		// which compare it against the tier thresholds.
		int pro = Proficiency.getpro(p);
		int gExp = Proficiency.getproexp(p);
		// `getOrDefault(..., 0)` means a player with no stored entry sees LV.0, and each
		// coefficient is then evaluated at level 0 rather than failing on a missing key.
		int vine = data.VineWhip.getOrDefault(p.getUniqueId(), 0);
		int seed = data.SeedBomb.getOrDefault(p.getUniqueId(), 0);
		int root = data.RootPrison.getOrDefault(p.getUniqueId(), 0);
		int thorn = data.ThornField.getOrDefault(p.getUniqueId(), 0);
		int spore = data.SporeCloud.getOrDefault(p.getUniqueId(), 0);
		int plant = data.PlantGuard.getOrDefault(p.getUniqueId(), 0);
		int growth = data.Growth.getOrDefault(p.getUniqueId(), 0);

		// The Korean branch places the same items in the same slots as the English one, with
		// Korean names and lore.
		if (ko) {
			// In every `itemset` call the lore list is the fifth argument and the target slot is
			// the sixth, so this Vine Whip entry lands in slot 0.
			itemset("덩굴채찍", Material.WOODEN_SHOVEL, 0, 1, Arrays.asList(
					ChatColor.AQUA + "LV." + vine, "",
					ChatColor.UNDERLINE + "❈ [대지]","🖮🖰 삽 + 비웅크 + 우클릭", "전방 적을 덩굴로 묶습니다", "",
					ChatColor.BOLD + " X " + formatDecimal(GardenerSkillCoefficients.vineWhipDisplayDamage(vine)) + "D",
					"Master LV.50"), 0, Skillsinv);
			// Seed Bomb is the only base skill whose figure also takes `pro`, so its shown damage
			// can change with a tier change even at the same level. The extra lore line adds the
			// maximum growth stage and blast radius for the current tier.
			itemset("씨앗폭탄", Material.WHEAT_SEEDS, 0, 1, Arrays.asList(
					ChatColor.AQUA + "LV." + seed, "",
					ChatColor.UNDERLINE + "❈ [대지]","🖮🖰 삽 + 비웅크 + 손바꾸기", "성장형 씨앗을 심습니다","근처 스킬로 성장 · 최대 단계 시 폭발", "숙련에 따라 최대 성장·지속·범위·피해 강화","",
					ChatColor.BOLD + " X " + formatDecimal(GardenerSkillCoefficients.seedBombDisplayDamage(seed,pro)) + "D",
					"성장 " + GardenerSkillCoefficients.seedMaxGrowth(pro) + "단 / 범위 "
							+ formatDecimal(GardenerSkillCoefficients.seedBlastRadius(pro)),
					"Master LV.50"), 1, Skillsinv);
			// Root Prison, Thorn Field, Spore Cloud and the flower skill follow in slots 2 to 5,
			// each labelled with its own level variable.
			itemset("뿌리감옥", Material.ROOTED_DIRT, 0, 1, Arrays.asList(
					ChatColor.AQUA + "LV." + root, "",
					ChatColor.UNDERLINE + "❈ [대지]","🖮🖰 삽 + 웅크 + 우클릭", "뿌리 감옥으로 광역 제압합니다", "",
					ChatColor.BOLD + " X " + formatDecimal(GardenerSkillCoefficients.rootPrisonDisplayDamage(root)) + "D",
					"Master LV.50"), 2, Skillsinv);
			itemset("가시밭", Material.SWEET_BERRIES, 0, 1, Arrays.asList(
					ChatColor.AQUA + "LV." + thorn, "",
					ChatColor.UNDERLINE + "❈ [대지]","🖮🖰 삽 + 웅크 + 좌클릭", "가시밭을 펼쳐 피해를 줍니다", "",
					ChatColor.BOLD + " X " + formatDecimal(GardenerSkillCoefficients.thornFieldDisplayDamage(thorn)) + "D",
					"Master LV.50"), 3, Skillsinv);
			// Spore Cloud's figure is labelled as a multiple of attack power rather than with the
			// D suffix, so its coefficient is read as a factor on the player's attack.
			itemset("포자구름", Material.BROWN_MUSHROOM, 0, 1, Arrays.asList(
					ChatColor.AQUA + "LV." + spore, "",
					ChatColor.UNDERLINE + "❈ [대지]","🖮🖰 삽 + 웅크 + 손바꾸기", "공중으로 떠오르며 발밑에 포자를 남깁니다", "부드러운 착지로 낙하 피해를 받지 않습니다", "",
					ChatColor.BOLD + " X " + formatDecimal(GardenerSkillCoefficients.sporeCloudDamage(spore)) + "×공격력",
					"Master LV.50"), 4, Skillsinv);
			// The figure here comes from `plantGuardDamage` and is driven by the value read from
			// the PlantGuard map.
			itemset("꽃소환", Material.FLOWERING_AZALEA, 0, 1, Arrays.asList(
					ChatColor.AQUA + "LV." + plant, "",
					ChatColor.UNDERLINE + "❈ [대지]","🖮🖰 삽 + 비웅크 + 좌클릭", "다양한 꽃 정원을 소환해 주변 적을 묶고 피해를 줍니다", "",
					ChatColor.BOLD + " X " + formatDecimal(GardenerSkillCoefficients.plantGuardDamage(plant)) + "D",
					"Master LV.50"), 5, Skillsinv);
			// Growth sits in slot 7, which leaves slots 6 and 8 of the first row empty. Its figure
			// is the damage multiplier for the current Growth level rather than a skill's damage.
			itemset("성장", Material.BOOK, 0, 1,
					Arrays.asList((ChatColor.AQUA + "LV." + growth), "", "공격력이 증가합니다", "",
							ChatColor.BOLD + " X " + formatDecimal(GardenerSkillCoefficients.growthDamageMultiplier(growth))),
					7, Skillsinv);
			// `pro < 1` also catches any negative tier value, so only a tier of 1 reaches the next
			// branch.
			if (pro < 1) {
				// Entries locked at PRO_TIER_1 belong to the first tier (slots 9 to 17). Entries locked
				// at PRO_TIER_2 belong to the second tier (slots 18 to 26). Both numbers are compared
				// against the same gExp value.
				lockedCombo(Skillsinv, "식충 줄기(잠김)", gExp, PRO_TIER_1, "덩굴채찍 직후 재우클릭", 9, ko);
				lockedCombo(Skillsinv, "씨앗 숙련 I(잠김)", gExp, PRO_TIER_1, "씨앗폭탄 성장·지속·범위 강화", 10, ko);
				lockedCombo(Skillsinv, "뿌리 올가미(잠김)", gExp, PRO_TIER_1, "뿌리감옥 직후 재우클릭", 11, ko);
				lockedCombo(Skillsinv, "가시 솟구침(잠김)", gExp, PRO_TIER_1, "가시밭 직후 웅크 + 좌클릭", 12, ko);
				lockedCombo(Skillsinv, "포자 만화(잠김)", gExp, PRO_TIER_1, "포자구름 직후 손바꾸기", 13, ko);
				lockedCombo(Skillsinv, "꽃가루 폭풍(잠김)", gExp, PRO_TIER_1, "꽃소환 직후 좌클릭", 14, ko);
				// This `lockedCombo` overload takes no hint text. It is used for the passive
				// entries in slots 16 and 17, which have no key sequence to describe.
				lockedCombo(Skillsinv, "정원숙련(잠김)", gExp, PRO_TIER_1, 16, ko);
				lockedCombo(Skillsinv, "과성장(잠김)", gExp, PRO_TIER_1, 17, ko);
				// Each entry goes to its own slot index, so calling slot 25 before 18 does not
				// change the layout.
				lockedCombo(Skillsinv, "자연교리(잠김)", gExp, PRO_TIER_2, 25, ko);
				lockedCombo(Skillsinv, "덩굴 교살(잠김)", gExp, PRO_TIER_2, 18, ko);
				lockedCombo(Skillsinv, "씨앗 숙련 II(잠김)", gExp, PRO_TIER_2, 19, ko);
				lockedCombo(Skillsinv, "대지의 우리(잠김)", gExp, PRO_TIER_2, 20, ko);
				lockedCombo(Skillsinv, "가시 난무(잠김)", gExp, PRO_TIER_2, 21, ko);
				lockedCombo(Skillsinv, "역병 안개(잠김)", gExp, PRO_TIER_2, 22, ko);
				lockedCombo(Skillsinv, "만천개화(잠김)", gExp, PRO_TIER_2, 23, ko);
				lockedCombo(Skillsinv, "세계수(잠김)", gExp, PRO_TIER_2, 26, ko);
			} else if (pro < 2) {
				// The follow-up combo entries in slots 9 to 14 take their damage from the level of
				// the base skill they chain from. For example, this one uses `vine`, not a level
				// of its own.
				itemset("식충 줄기", Material.PITCHER_PLANT, 0, 1,
						Arrays.asList(ChatColor.UNDERLINE + "❈ [대지]",
								"🖮🖰 덩굴채찍 직후 재우클릭", "세로 포식 줄기 소환 후 바깥 채찍 다단",
								"(피해량은 덩굴채찍 레벨에 비례)", "",
								ChatColor.BOLD + " X " + formatDecimal(
										GardenerSkillCoefficients.vineLashDamage(vine)) + "D"),
						9, Skillsinv);
				// Maximum growth and damage are pinned to tier 1 here instead of using `pro`,
				// which in this branch is 1 anyway.
				itemset("씨앗 숙련 I", Material.PUMPKIN_SEEDS, 0, 1,
						Arrays.asList(ChatColor.UNDERLINE + "❈ [대지]",
								"씨앗폭탄 자동 강화", "최대 성장 " + GardenerSkillCoefficients.seedMaxGrowth(1) + "단",
								"지속·폭발 범위·피해 상승", "",
								ChatColor.BOLD + " X " + formatDecimal(
										GardenerSkillCoefficients.seedBombDisplayDamage(seed,1)) + "D"),
						10, Skillsinv);
				itemset("뿌리 올가미", Material.HANGING_ROOTS, 0, 1,
						Arrays.asList(
								ChatColor.UNDERLINE + "❈ [대지]", "🖮🖰 뿌리감옥 직후 재우클릭",
								"(피해량은 뿌리감옥 레벨에 비례)",
								"", ChatColor.BOLD + " X "
										+ formatDecimal(GardenerSkillCoefficients.rootSnareDamage(root)) + "D"),
						11, Skillsinv);
				itemset("가시 솟구침", Material.CACTUS, 0, 1,
						Arrays.asList(ChatColor.UNDERLINE + "❈ [대지]",
								"🖮🖰 가시밭 직후 웅크 + 좌클릭", "(피해량은 가시밭 레벨에 비례)",
								"", ChatColor.BOLD + " X "
										+ formatDecimal(GardenerSkillCoefficients.thornBurstDamage(thorn)) + "D"),
						12, Skillsinv);
				itemset("포자 만화", Material.SPORE_BLOSSOM, 0, 1,
						Arrays.asList(
								ChatColor.UNDERLINE + "❈ [대지]", "🖮🖰 포자구름 직후 손바꾸기",
								"(피해량은 포자구름 레벨에 비례)",
								"", ChatColor.BOLD + " X "
										+ formatDecimal(GardenerSkillCoefficients.sporeBloomDamage(spore)) + "×공격력"),
						13, Skillsinv);
				itemset("꽃가루 폭풍", Material.POPPY, 0, 1,
						Arrays.asList(ChatColor.UNDERLINE + "❈ [대지]",
								"🖮🖰 꽃소환 직후 좌클릭", "(피해량은 꽃소환 레벨에 비례)",
								"", ChatColor.BOLD + " X "
										+ formatDecimal(GardenerSkillCoefficients.pollenGaleDamage(plant)) + "D"),
						14, Skillsinv);
				// Slot 16 repeats the same `growthDamageMultiplier(growth)` value shown on the
				// Growth item in slot 7.
				itemset("정원숙련", Material.ENCHANTED_BOOK, 0, 1,
						Arrays.asList("공격력이 증가합니다 (성장 레벨 비례)",
								"숙련 1 연계 기술 해제", "",
								ChatColor.BOLD + " X "
										+ formatDecimal(GardenerSkillCoefficients.growthDamageMultiplier(growth))),
						16, Skillsinv);
				// `overgrowthDamage()` takes no arguments, so the displayed multiplier is the same
				// for every player and level. The lore gives the hit count.
				itemset("과성장", Material.FLOWERING_AZALEA, 0, 1,
						Arrays.asList("전투 모드에서만 발동", ChatColor.UNDERLINE + "❈ [대지]",
								"🖮🖰 웅크 + 전투 숫자키 4(핫바 4번)",
								"범위 내 설치 스킬을 성장시키고 장판 다단 피해를 줍니다", "숙련 2에서 재사용 대기시간 35초", "",
								ChatColor.BOLD + " X "
										+ formatDecimal(GardenerSkillCoefficients.overgrowthDamage())
										+ "×공격력 (8타)"),
						17, Skillsinv);
				// With the first tier open, only the eight second-tier slots (18 to 23, 25 and 26)
				// stay locked.
				lockedCombo(Skillsinv, "덩굴 교살(잠김)", gExp, PRO_TIER_2, 18, ko);
				lockedCombo(Skillsinv, "씨앗 숙련 II(잠김)", gExp, PRO_TIER_2, 19, ko);
				lockedCombo(Skillsinv, "대지의 우리(잠김)", gExp, PRO_TIER_2, 20, ko);
				lockedCombo(Skillsinv, "가시 난무(잠김)", gExp, PRO_TIER_2, 21, ko);
				lockedCombo(Skillsinv, "역병 안개(잠김)", gExp, PRO_TIER_2, 22, ko);
				lockedCombo(Skillsinv, "만천개화(잠김)", gExp, PRO_TIER_2, 23, ko);
				lockedCombo(Skillsinv, "세계수(잠김)", gExp, PRO_TIER_2, 26, ko);
				lockedCombo(Skillsinv, "자연교리(잠김)", gExp, PRO_TIER_2, 25, ko);
			} else {
				itemset("식충 줄기", Material.PITCHER_PLANT, 0, 1,
						Arrays.asList(ChatColor.UNDERLINE + "❈ [대지]",
								"🖮🖰 덩굴채찍 직후 재우클릭", "세로 포식 줄기 소환 후 바깥 채찍 다단",
								"(피해량은 덩굴채찍 레벨에 비례)", "",
								ChatColor.BOLD + " X " + formatDecimal(
										GardenerSkillCoefficients.vineLashDamage(vine)) + "D"),
						9, Skillsinv);
				// Even at tier 2 or higher, the first-tier seed entry still passes a fixed 1. The
				// tier-2 figures appear separately in slot 19.
				itemset("씨앗 숙련 I", Material.PUMPKIN_SEEDS, 0, 1,
						Arrays.asList(ChatColor.UNDERLINE + "❈ [대지]",
								"씨앗폭탄 자동 강화", "최대 성장 " + GardenerSkillCoefficients.seedMaxGrowth(1) + "단",
								"지속·폭발 범위·피해 상승", "",
								ChatColor.BOLD + " X " + formatDecimal(
										GardenerSkillCoefficients.seedBombDisplayDamage(seed,1)) + "D"),
						10, Skillsinv);
				itemset("뿌리 올가미", Material.HANGING_ROOTS, 0, 1,
						Arrays.asList(
								ChatColor.UNDERLINE + "❈ [대지]", "🖮🖰 뿌리감옥 직후 재우클릭",
								"(피해량은 뿌리감옥 레벨에 비례)",
								"", ChatColor.BOLD + " X "
										+ formatDecimal(GardenerSkillCoefficients.rootSnareDamage(root)) + "D"),
						11, Skillsinv);
				itemset("가시 솟구침", Material.CACTUS, 0, 1,
						Arrays.asList(ChatColor.UNDERLINE + "❈ [대지]",
								"🖮🖰 가시밭 직후 웅크 + 좌클릭", "(피해량은 가시밭 레벨에 비례)",
								"", ChatColor.BOLD + " X "
										+ formatDecimal(GardenerSkillCoefficients.thornBurstDamage(thorn)) + "D"),
						12, Skillsinv);
				itemset("포자 만화", Material.SPORE_BLOSSOM, 0, 1,
						Arrays.asList(
								ChatColor.UNDERLINE + "❈ [대지]", "🖮🖰 포자구름 직후 손바꾸기",
								"(피해량은 포자구름 레벨에 비례)",
								"", ChatColor.BOLD + " X "
										+ formatDecimal(GardenerSkillCoefficients.sporeBloomDamage(spore)) + "×공격력"),
						13, Skillsinv);
				itemset("꽃가루 폭풍", Material.POPPY, 0, 1,
						Arrays.asList(ChatColor.UNDERLINE + "❈ [대지]",
								"🖮🖰 꽃소환 직후 좌클릭", "(피해량은 꽃소환 레벨에 비례)",
								"", ChatColor.BOLD + " X "
										+ formatDecimal(GardenerSkillCoefficients.pollenGaleDamage(plant)) + "D"),
						14, Skillsinv);
				itemset("정원숙련", Material.ENCHANTED_BOOK, 0, 1,
						Arrays.asList("공격력이 증가합니다 (성장 레벨 비례)",
								"숙련 1 연계 기술 해제", "",
								ChatColor.BOLD + " X "
										+ formatDecimal(GardenerSkillCoefficients.growthDamageMultiplier(growth))),
						16, Skillsinv);
				itemset("과성장", Material.FLOWERING_AZALEA, 0, 1,
						Arrays.asList("전투 모드에서만 발동", ChatColor.UNDERLINE + "❈ [대지]",
								"🖮🖰 웅크 + 전투 숫자키 4(핫바 4번)",
								"범위 내 설치 스킬을 성장시키고 장판 다단 피해를 줍니다", "숙련 2에서 재사용 대기시간 35초", "",
								ChatColor.BOLD + " X "
										+ formatDecimal(GardenerSkillCoefficients.overgrowthDamage())
										+ "×공격력 (8타)"),
						17, Skillsinv);
				// Most second-tier entries pass the matching first-tier combo damage through
				// `limit2Combo`, so this figure follows `vineLashDamage(vine)`, which in turn
				// follows the Vine Whip level.
				itemset("덩굴 교살", Material.MANGROVE_ROOTS, 0, 1,
						Arrays.asList(ChatColor.UNDERLINE + "❈ [대지]",
								"🖮🖰 덩굴채찍 연계(숙련2)", "나선 뿌리 교살 감옥 + 중앙 짓누르기",
								"", ChatColor.BOLD + " X "
										+ formatDecimal(GardenerSkillCoefficients.limit2Combo(
												GardenerSkillCoefficients.vineLashDamage(vine))) + "D"),
						18, Skillsinv);
				// In this branch slot 19 calls `seedBombDisplayDamage` directly at tier 2 rather
				// than going through `limit2Combo`. Its maximum growth line is also computed at
				// tier 2.
				itemset("씨앗 숙련 II", Material.MELON_SEEDS, 0, 1,
						Arrays.asList(ChatColor.UNDERLINE + "❈ [대지]",
								"씨앗폭탄 추가 강화", "최대 성장 " + GardenerSkillCoefficients.seedMaxGrowth(2) + "단",
								"지속·폭발 범위·피해 추가 상승", "",
								ChatColor.BOLD + " X " + formatDecimal(
										GardenerSkillCoefficients.seedBombDisplayDamage(seed,2)) + "D"),
						19, Skillsinv);
				// Slots 20 to 22 wrap the root, thorn and spore follow-up damage in `limit2Combo`.
				// The spore entry keeps the times-attack label of its source.
				itemset("대지의 우리", Material.MUD, 0, 1,
						Arrays.asList(
								ChatColor.UNDERLINE + "❈ [대지]", "🖮🖰 뿌리감옥 연계(숙련2)",
								"",
								ChatColor.BOLD + " X "
										+ formatDecimal(GardenerSkillCoefficients.limit2Combo(
												GardenerSkillCoefficients.rootSnareDamage(root))) + "D"),
						20, Skillsinv);
				itemset("가시 난무", Material.NETHER_WART, 0, 1,
						Arrays.asList(
								ChatColor.UNDERLINE + "❈ [대지]", "🖮🖰 가시밭 연계(숙련2)",
								"",
								ChatColor.BOLD + " X "
										+ formatDecimal(GardenerSkillCoefficients.limit2Combo(
												GardenerSkillCoefficients.thornBurstDamage(thorn))) + "D"),
						21, Skillsinv);
				itemset("역병 안개", Material.WITHER_ROSE, 0, 1,
						Arrays.asList(
								ChatColor.UNDERLINE + "❈ [대지]", "🖮🖰 포자구름 연계(숙련2)",
								"",
								ChatColor.BOLD + " X "
										+ formatDecimal(GardenerSkillCoefficients.limit2Combo(
												GardenerSkillCoefficients.sporeBloomDamage(spore))) + "×공격력"),
						22, Skillsinv);
				// This entry uses its own `thousandBlossomsDamage(plant)` instead of passing the
				// first-tier pollen figure through `limit2Combo`.
				itemset("만천개화", Material.PEONY, 0, 1,
						Arrays.asList(
								ChatColor.UNDERLINE + "❈ [대지]", "🖮🖰 꽃소환 연계(숙련2)",
								"",
								ChatColor.BOLD + " X "
										+ formatDecimal(GardenerSkillCoefficients.thousandBlossomsDamage(plant)) + "D"),
						23, Skillsinv);
				// The combo window bonus is the tier-2 window minus the tier-1 window, converted
				// from milliseconds to seconds. For example, windows of 1500 and 1000 ms give 500
				// / 1000.0 = 0.5 before formatting. Dividing by 1000.0 keeps the fraction even if
				// the method returns an integer type.
				itemset("자연교리", Material.ENCHANTED_BOOK, 0, 1,
						Arrays.asList("연계 입력 시간 +"
										+ formatDecimal((GardenerSkillCoefficients.gardenerComboWindowMs(2)
												- GardenerSkillCoefficients.gardenerComboWindowMs(1)) / 1000.0) + "초",
								"1차 돌파 궁극기의 대기시간이 절반으로 감소합니다.", "",
								ChatColor.BOLD + " X "
										+ formatDecimal(GardenerSkillCoefficients.growthDamageMultiplier(growth))),
						25, Skillsinv);
				// `worldTreeDamage()` takes no arguments, so like Overgrowth the displayed
				// multiplier does not depend on any stored level.
				itemset("세계수", Material.OAK_SAPLING, 0, 1,
						Arrays.asList("전투 모드에서만 발동",
								"🖮🖰 웅크 + 전투 숫자키 5(핫바 5번)", "거대 나무를 소환하고 거대 씨앗 낙하·폭발로 다단 피해", "",
								ChatColor.BOLD + " X "
										+ formatDecimal(GardenerSkillCoefficients.worldTreeDamage())
										+ "×공격력 (8폭발)"),
						26, Skillsinv);
			}
		} else {
			// The English branch uses the same slots, materials and coefficient calls for the base
			// skills as the Korean branch.
			itemset("VineWhip", Material.WOODEN_SHOVEL, 0, 1, Arrays.asList(
					ChatColor.AQUA + "LV." + vine, "",
					ChatColor.UNDERLINE + "❈ [Earth]","Shovel + not sneaking + right click", "Binds enemies with vines", "",
					ChatColor.BOLD + " X " + formatDecimal(GardenerSkillCoefficients.vineWhipDisplayDamage(vine)) + "D",
					"Master LV.50"), 0, Skillsinv);
			// As in Korean, the Seed Bomb figure here depends on both the skill level and the
			// current tier.
			itemset("SeedBomb", Material.WHEAT_SEEDS, 0, 1, Arrays.asList(
					ChatColor.AQUA + "LV." + seed, "",
					ChatColor.UNDERLINE + "❈ [Earth]","Shovel + not sneaking + swap hands", "Explodes thrown seeds", "",
					ChatColor.BOLD + " X " + formatDecimal(GardenerSkillCoefficients.seedBombDisplayDamage(seed, pro)) + "D",
					"Master LV.50"), 1, Skillsinv);
			itemset("RootPrison", Material.ROOTED_DIRT, 0, 1, Arrays.asList(
					ChatColor.AQUA + "LV." + root, "",
					ChatColor.UNDERLINE + "❈ [Earth]","Shovel + sneak + right click", "Area root suppression", "",
					ChatColor.BOLD + " X " + formatDecimal(GardenerSkillCoefficients.rootPrisonDisplayDamage(root)) + "D",
					"Master LV.50"), 2, Skillsinv);
			itemset("ThornField", Material.SWEET_BERRIES, 0, 1, Arrays.asList(
					ChatColor.AQUA + "LV." + thorn, "",
					ChatColor.UNDERLINE + "❈ [Earth]","Shovel + sneak + left click", "Spreads damaging thorns", "",
					ChatColor.BOLD + " X " + formatDecimal(GardenerSkillCoefficients.thornFieldDisplayDamage(thorn)) + "D",
					"Master LV.50"), 3, Skillsinv);
			itemset("SporeCloud", Material.BROWN_MUSHROOM, 0, 1, Arrays.asList(
					ChatColor.AQUA + "LV." + spore, "",
					ChatColor.UNDERLINE + "❈ [Earth]","Shovel + sneak + swap hands", "Blinds enemies with spores", "",
					ChatColor.BOLD + " X " + formatDecimal(GardenerSkillCoefficients.sporeCloudDamage(spore)) + "×ATK",
					"Master LV.50"), 4, Skillsinv);
			itemset("FlowerGarden", Material.FLOWERING_AZALEA, 0, 1, Arrays.asList(
					ChatColor.AQUA + "LV." + plant, "",
					ChatColor.UNDERLINE + "❈ [Earth]","Shovel + not sneaking + left click", "Summons a flower garden that roots nearby foes", "",
					ChatColor.BOLD + " X " + formatDecimal(GardenerSkillCoefficients.plantGuardDamage(plant)) + "D",
					"Master LV.50"), 5, Skillsinv);
			// Slot 7 again shows the Growth multiplier, so the layout matches the Korean screen.
			itemset("Growth", Material.BOOK, 0, 1,
					Arrays.asList((ChatColor.AQUA + "LV." + growth), "", "Increases damage", "",
							ChatColor.BOLD + " X " + formatDecimal(GardenerSkillCoefficients.growthDamageMultiplier(growth))),
					7, Skillsinv);
			// Same three-way split on `pro` as the Korean branch, so both languages unlock entries
			// at the same tiers.
			if (pro < 1) {
				lockedCombo(Skillsinv, "CarnivorousStalk(Locked)", gExp, PRO_TIER_1, "Right-click again after Vine Whip", 9, ko);
				lockedCombo(Skillsinv, "SeedMasteryI(Locked)", gExp, PRO_TIER_1, "Swap hands again after Seed Bomb", 10, ko);
				lockedCombo(Skillsinv, "RootLasso(Locked)", gExp, PRO_TIER_1, "Right-click again after Root Prison", 11, ko);
				lockedCombo(Skillsinv, "ThornEruption(Locked)", gExp, PRO_TIER_1, "Sneak + left-click after Thorn Field", 12, ko);
				lockedCombo(Skillsinv, "SporeFlourish(Locked)", gExp, PRO_TIER_1, "Swap hands again after Spore Cloud", 13, ko);
				lockedCombo(Skillsinv, "PollenGale(Locked)", gExp, PRO_TIER_1, "Left-click after Flower Garden", 14, ko);
				lockedCombo(Skillsinv, "GardenTraining(Locked)", gExp, PRO_TIER_1, 16, ko);
				lockedCombo(Skillsinv, "Overgrowth(Locked)", gExp, PRO_TIER_1, 17, ko);
				lockedCombo(Skillsinv, "VineStrangle(Locked)", gExp, PRO_TIER_2, 18, ko);
				lockedCombo(Skillsinv, "SeedMasteryII(Locked)", gExp, PRO_TIER_2, 19, ko);
				lockedCombo(Skillsinv, "EarthPen(Locked)", gExp, PRO_TIER_2, 20, ko);
				lockedCombo(Skillsinv, "ThornFlurry(Locked)", gExp, PRO_TIER_2, 21, ko);
				lockedCombo(Skillsinv, "BlightMist(Locked)", gExp, PRO_TIER_2, 22, ko);
				lockedCombo(Skillsinv, "ThousandBlossoms(Locked)", gExp, PRO_TIER_2, 23, ko);
				// The locked entries are listed in a different order than in Korean, but each
				// targets the same slot, so the screens look identical.
				lockedCombo(Skillsinv, "NatureDoctrine(Locked)", gExp, PRO_TIER_2, 25, ko);
				lockedCombo(Skillsinv, "WorldTree(Locked)", gExp, PRO_TIER_2, 26, ko);
			} else if (pro < 2) {
				itemset("CarnivorousStalk", Material.PITCHER_PLANT, 0, 1,
						Arrays.asList(ChatColor.UNDERLINE + "❈ [Earth]",
								"🖮🖰 Right-click again after Vine Whip", "Tall carnivorous stalks, outward whip multi-hits",
								"(Damage scales with Vine Whip level)", "",
								ChatColor.BOLD + " X " + formatDecimal(GardenerSkillCoefficients.vineLashDamage(vine)) + "D"),
						9, Skillsinv);
				// `Math.max(pro, 1)` passes at least 1 to the seed coefficient, and in this branch
				// `pro` is already 1.
				itemset("SeedMasteryI", Material.PUMPKIN_SEEDS, 0, 1,
						Arrays.asList(ChatColor.UNDERLINE + "❈ [Earth]",
								"🖮🖰 Swap hands again after Seed Bomb", "(Damage scales with Seed Bomb level)",
								"", ChatColor.BOLD + " X " + formatDecimal(GardenerSkillCoefficients.seedBombDisplayDamage(seed, Math.max(pro, 1))) + "D"),
						10, Skillsinv);
				itemset("RootLasso", Material.HANGING_ROOTS, 0, 1,
						Arrays.asList(ChatColor.UNDERLINE + "❈ [Earth]",
								"🖮🖰 Right-click again after Root Prison", "(Damage scales with Root Prison level)",
								"", ChatColor.BOLD + " X " + formatDecimal(GardenerSkillCoefficients.rootSnareDamage(root)) + "D"),
						11, Skillsinv);
				itemset("ThornEruption", Material.CACTUS, 0, 1,
						Arrays.asList(ChatColor.UNDERLINE + "❈ [Earth]",
								"🖮🖰 Sneak + left-click after Thorn Field", "(Damage scales with Thorn Field level)",
								"", ChatColor.BOLD + " X " + formatDecimal(GardenerSkillCoefficients.thornBurstDamage(thorn)) + "D"),
						12, Skillsinv);
				itemset("SporeFlourish", Material.SPORE_BLOSSOM, 0, 1,
						Arrays.asList(ChatColor.UNDERLINE + "❈ [Earth]",
								"🖮🖰 Swap hands again after Spore Cloud", "(Damage scales with Spore Cloud level)",
								"", ChatColor.BOLD + " X " + formatDecimal(GardenerSkillCoefficients.sporeBloomDamage(spore)) + "×ATK"),
						13, Skillsinv);
				itemset("PollenGale", Material.POPPY, 0, 1,
						Arrays.asList(ChatColor.UNDERLINE + "❈ [Earth]",
								"🖮🖰 Left-click after Flower Garden", "(Damage scales with Flower Garden level)",
								"", ChatColor.BOLD + " X " + formatDecimal(GardenerSkillCoefficients.pollenGaleDamage(plant)) + "D"),
						14, Skillsinv);
				// The English passive text at slot 16 shows the same Growth multiplier as slot 7.
				itemset("GardenTraining", Material.ENCHANTED_BOOK, 0, 1,
						Arrays.asList("Increases damage (scales with Growth level)",
								"Unlocks limit-1 combo follow-ups", "",
								ChatColor.BOLD + " X " + formatDecimal(GardenerSkillCoefficients.growthDamageMultiplier(growth))),
						16, Skillsinv);
				// The Overgrowth multiplier is the same constant as on the Korean screen. Only the
				// label text differs.
				itemset("Overgrowth", Material.FLOWERING_AZALEA, 0, 1,
						Arrays.asList("Combat mode only", ChatColor.UNDERLINE + "❈ [Earth]",
								"Sneak + combat hotbar slot 4",
								"Buffs deployed skills in range and deals multi-hit aura damage",
								"35s cooldown at proficiency 2", "",
								ChatColor.BOLD + " X " + formatDecimal(GardenerSkillCoefficients.overgrowthDamage()) + "×ATK (8 hits)"),
						17, Skillsinv);
				// The eight second-tier slots stay locked until `pro` reaches 2.
				lockedCombo(Skillsinv, "VineStrangle(Locked)", gExp, PRO_TIER_2, 18, ko);
				lockedCombo(Skillsinv, "SeedMasteryII(Locked)", gExp, PRO_TIER_2, 19, ko);
				lockedCombo(Skillsinv, "EarthPen(Locked)", gExp, PRO_TIER_2, 20, ko);
				lockedCombo(Skillsinv, "ThornFlurry(Locked)", gExp, PRO_TIER_2, 21, ko);
				lockedCombo(Skillsinv, "BlightMist(Locked)", gExp, PRO_TIER_2, 22, ko);
				lockedCombo(Skillsinv, "ThousandBlossoms(Locked)", gExp, PRO_TIER_2, 23, ko);
				lockedCombo(Skillsinv, "NatureDoctrine(Locked)", gExp, PRO_TIER_2, 25, ko);
				lockedCombo(Skillsinv, "WorldTree(Locked)", gExp, PRO_TIER_2, 26, ko);
			} else {
				itemset("CarnivorousStalk", Material.PITCHER_PLANT, 0, 1,
						Arrays.asList(ChatColor.UNDERLINE + "❈ [Earth]",
								"🖮🖰 Right-click again after Vine Whip", "Tall carnivorous stalks, outward whip multi-hits",
								"(Damage scales with Vine Whip level)", "",
								ChatColor.BOLD + " X " + formatDecimal(GardenerSkillCoefficients.vineLashDamage(vine)) + "D"),
						9, Skillsinv);
				// At tier 2 or higher, `Math.max(pro, 1)` equals `pro`, so at tier 2 this entry
				// shows the seed damage computed for tier 2, not tier 1.
				itemset("SeedMasteryI", Material.PUMPKIN_SEEDS, 0, 1,
						Arrays.asList(ChatColor.UNDERLINE + "❈ [Earth]",
								"🖮🖰 Swap hands again after Seed Bomb", "(Damage scales with Seed Bomb level)",
								"", ChatColor.BOLD + " X " + formatDecimal(GardenerSkillCoefficients.seedBombDisplayDamage(seed, Math.max(pro, 1))) + "D"),
						10, Skillsinv);
				itemset("RootLasso", Material.HANGING_ROOTS, 0, 1,
						Arrays.asList(ChatColor.UNDERLINE + "❈ [Earth]",
								"🖮🖰 Right-click again after Root Prison", "(Damage scales with Root Prison level)",
								"", ChatColor.BOLD + " X " + formatDecimal(GardenerSkillCoefficients.rootSnareDamage(root)) + "D"),
						11, Skillsinv);
				itemset("ThornEruption", Material.CACTUS, 0, 1,
						Arrays.asList(ChatColor.UNDERLINE + "❈ [Earth]",
								"🖮🖰 Sneak + left-click after Thorn Field", "(Damage scales with Thorn Field level)",
								"", ChatColor.BOLD + " X " + formatDecimal(GardenerSkillCoefficients.thornBurstDamage(thorn)) + "D"),
						12, Skillsinv);
				itemset("SporeFlourish", Material.SPORE_BLOSSOM, 0, 1,
						Arrays.asList(ChatColor.UNDERLINE + "❈ [Earth]",
								"🖮🖰 Swap hands again after Spore Cloud", "(Damage scales with Spore Cloud level)",
								"", ChatColor.BOLD + " X " + formatDecimal(GardenerSkillCoefficients.sporeBloomDamage(spore)) + "×ATK"),
						13, Skillsinv);
				itemset("PollenGale", Material.POPPY, 0, 1,
						Arrays.asList(ChatColor.UNDERLINE + "❈ [Earth]",
								"🖮🖰 Left-click after Flower Garden", "(Damage scales with Flower Garden level)",
								"", ChatColor.BOLD + " X " + formatDecimal(GardenerSkillCoefficients.pollenGaleDamage(plant)) + "D"),
						14, Skillsinv);
				itemset("GardenTraining", Material.ENCHANTED_BOOK, 0, 1,
						Arrays.asList("Increases damage (scales with Growth level)",
								"Unlocks limit-1 combo follow-ups", "",
								ChatColor.BOLD + " X " + formatDecimal(GardenerSkillCoefficients.growthDamageMultiplier(growth))),
						16, Skillsinv);
				// Overgrowth's multiplier comes from the same argument-free `overgrowthDamage()`,
				// with different lore text than in the tier-1 layout.
				itemset("Overgrowth", Material.FLOWERING_AZALEA, 0, 1,
						Arrays.asList("Combat mode only", ChatColor.UNDERLINE + "❈ [Earth]",
								"Sneak + combat hotbar slot 4", "Large root burst with a long hold",
								"35s cooldown at proficiency 2", "",
								ChatColor.BOLD + " X " + formatDecimal(GardenerSkillCoefficients.overgrowthDamage()) + "×ATK"),
						17, Skillsinv);
				// The second-tier English entries wrap the first-tier combo damage in
				// `limit2Combo`, like most of their Korean counterparts.
				itemset("VineStrangle", Material.MANGROVE_ROOTS, 0, 1,
						Arrays.asList(ChatColor.UNDERLINE + "❈ [Earth]",
								"Limit 2 Vine Whip follow-up", "Helix root cage crush + superholding",
								"", ChatColor.BOLD + " X " + formatDecimal(GardenerSkillCoefficients.limit2Combo(GardenerSkillCoefficients.vineLashDamage(vine))) + "D"),
						18, Skillsinv);
				// In English, slot 19 passes the tier-scaled seed damage (`pro`, at least 1)
				// through `limit2Combo`.
				itemset("SeedMasteryII", Material.MELON_SEEDS, 0, 1,
						Arrays.asList(ChatColor.UNDERLINE + "❈ [Earth]",
								"Limit 2 Seed Bomb follow-up", "",
								ChatColor.BOLD + " X " + formatDecimal(GardenerSkillCoefficients.limit2Combo(GardenerSkillCoefficients.seedBombDisplayDamage(seed, Math.max(pro, 1)))) + "D"),
						19, Skillsinv);
				itemset("EarthPen", Material.MUD, 0, 1,
						Arrays.asList(
								ChatColor.UNDERLINE + "❈ [Earth]", "Limit 2 Root Prison follow-up",
								"", ChatColor.BOLD + " X " + formatDecimal(GardenerSkillCoefficients.limit2Combo(GardenerSkillCoefficients.rootSnareDamage(root))) + "D"),
						20, Skillsinv);
				itemset("ThornFlurry", Material.NETHER_WART, 0, 1,
						Arrays.asList(
								ChatColor.UNDERLINE + "❈ [Earth]", "Limit 2 Thorn Field follow-up",
								"", ChatColor.BOLD + " X " + formatDecimal(GardenerSkillCoefficients.limit2Combo(GardenerSkillCoefficients.thornBurstDamage(thorn))) + "D"),
						21, Skillsinv);
				itemset("BlightMist", Material.WITHER_ROSE, 0, 1,
						Arrays.asList(
								ChatColor.UNDERLINE + "❈ [Earth]", "Limit 2 Spore Cloud follow-up",
								"", ChatColor.BOLD + " X " + formatDecimal(GardenerSkillCoefficients.limit2Combo(GardenerSkillCoefficients.sporeBloomDamage(spore))) + "×ATK"),
						22, Skillsinv);
				itemset("ThousandBlossoms", Material.PEONY, 0, 1,
						Arrays.asList(
								ChatColor.UNDERLINE + "❈ [Earth]", "Limit 2 Flower Garden follow-up",
								"", ChatColor.BOLD + " X " + formatDecimal(GardenerSkillCoefficients.thousandBlossomsDamage(plant)) + "D"),
						23, Skillsinv);
				// The same millisecond difference between the tier-2 and tier-1 combo windows is
				// divided by 1000.0 and shown in seconds.
				itemset("NatureDoctrine", Material.ENCHANTED_BOOK, 0, 1,
						Arrays.asList("Combo window +" + formatDecimal((GardenerSkillCoefficients.gardenerComboWindowMs(2)
								- GardenerSkillCoefficients.gardenerComboWindowMs(1)) / 1000.0) + "s",
								"First limit-break ultimate cooldown is halved.", "",
								ChatColor.BOLD + " X " + formatDecimal(GardenerSkillCoefficients.growthDamageMultiplier(growth))),
						25, Skillsinv);
				// The World Tree multiplier is the same constant used in the Korean branch.
				itemset("WorldTree", Material.OAK_SAPLING, 0, 1,
						Arrays.asList("Combat mode only",
								"Sneak + combat hotbar slot 5", "Summons a world tree; giant seeds fall and explode", "",
								ChatColor.BOLD + " X " + formatDecimal(GardenerSkillCoefficients.worldTreeDamage()) + "×ATK (8 blasts)"),
						26, Skillsinv);
			}
		}

		// The footer is drawn after every skill slot, using the same `gExp` as the locked entries,
		// skill points defaulting to 0 when absent, and `ko` so its text matches the chosen
		// language.
		proficiencyFooter(Skillsinv, gExp, data.SkillPoints.getOrDefault(p.getUniqueId(), 0), ko);
		// Called on the fully built inventory, just before it is opened, so it receives every
		// skill slot already filled.
		Obtained.itemset(p, Skillsinv);
		// Opening comes last, so the player sees the screen only once every slot and the footer
		// are in place.
		p.openInventory(Skillsinv);
	}
}
