/*
 * Builds and opens a 36-slot skill menu that shows one player's spear-class skills, with their
 * levels and computed damage figures. The menu is rebuilt from scratch on every call from three
 * sources: per-player level maps in the VanguardSkillsData singleton, Proficiency's tier and
 * experience values, and the VanguardSkillCoefficients formulas. The ko(p) result picks one of two
 * parallel sets of lore, Korean or English, that place items in the same slots. Inside each set,
 * the proficiency tier decides whether the follow-up rows hold real entries or locked
 * placeholders. Item placement goes through helpers inherited from SkillsGui, and the finished
 * inventory passes through Obtained.itemset before it is opened.
 */
package io.github.garrovex.classes.vanguard;

import io.github.garrovex.classes.Proficiency;
import io.github.garrovex.classes.SkillsGui;
import io.github.garrovex.obtains.Obtained;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * Subclass of SkillsGui. The unqualified itemset, lockedCombo, proficiencyFooter, formatDecimal,
 * ko and PRO_TIER_1/PRO_TIER_2 used below come from it, because there are no static imports here.
 * The class keeps no fields, so every value shown comes from the calls made inside the method.
 */
public class VanguardSkillsGui extends SkillsGui {

	/**
	 * Takes a Player and builds a fresh inventory each time, so reopening the menu after a level
	 * change shows the new values with no cache to clear. Slot writes happen before the final
	 * openInventory, so the player never sees a half-filled grid.
	 */
	public void VanguardSkillsinv(Player p) {
		// Shared store of per-skill maps keyed by player UUID. The skill levels and SkillPoints
		// are read from it.
		VanguardSkillsData data = VanguardSkillsData.getVanguarddata();

		// A null holder with 36 slots gives four rows of nine. The title string is the only thing
		// attached to the inventory here, so any listener that must recognise this menu has only
		// that title to go on.
		Inventory Vanguardskillsinv = Bukkit.createInventory(null, 36, "Vanguardskills");

		// The tier value drives the three-way branch in both language halves: below 1 shows
		// everything locked, exactly 1 unlocks the first follow-up rows, and 2 or more unlocks
		// all. Because it is an Integer, each comparison unboxes it.
		Integer pro = Proficiency.getpro(p);
		// Read once and reused for the whole build, including every lockedCombo call and the
		// footer, so all parts of the menu use the same language choice.
		boolean ko = ko(p);

		// Passed unchanged to every lockedCombo placeholder and to the footer; it is not used in
		// any damage figure.
		int pe = Proficiency.getproexp(p);
		// getOrDefault with 0 means a player with no stored entry sees "LV.0", and each
		// coefficient method is evaluated at level 0 rather than failing on a missing key.
		int phalanxJab = data.PhalanxJab.getOrDefault(p.getUniqueId(), 0);
		int shieldBash = data.ShieldBash.getOrDefault(p.getUniqueId(), 0);
		// The follow-up entries have no level of their own: ChargeFollow and its tier-2 form are
		// computed from this skeweringCharge value, and the same holds for each other base skill
		// and its follow-ups.
		int skeweringCharge = data.SkeweringCharge.getOrDefault(p.getUniqueId(), 0);
		int rallyingCall = data.RallyingCall.getOrDefault(p.getUniqueId(), 0);
		int spearSweep = data.SpearSweep.getOrDefault(p.getUniqueId(), 0);
		int risingSpear = data.RisingSpear.getOrDefault(p.getUniqueId(), 0);
		// spearDiscipline feeds only the passive multipliers (slots 7, 16 and 25), not any skill's
		// damage line.
		int spearDiscipline = data.SpearDiscipline.getOrDefault(p.getUniqueId(), 0);

        // The two halves must keep identical slot numbers and tier conditions, because a slot
        // filled in only one language would leave a gap or a stray item for the other.
        if (ko) {
			// Base skills take slots 0–5 in both languages. Lore order is level line, blank,
			// element tag, input, effect lines, blank, then the damage line. In "6 X …D", 6 is a
			// fixed hit count written in the string, and formatDecimal renders the per-hit
			// coefficient for the current level.
			itemset("포진찌르기", Material.WOODEN_SPEAR, 0, 1, Arrays.asList(String.valueOf(ChatColor.AQUA) + "LV." + phalanxJab, "",
					String.valueOf(ChatColor.UNDERLINE) + "❈ [대지]",
					"\uD83D\uDDAE\uD83D\uDDB0 우클릭",
					"전방 원뿔을 창으로 연타합니다",
					"원뿔 안 적을 슈퍼홀딩하고 시전 중 무적",
					"창 휘두르기 1타 직후: 피해량 7% 증가, 원뿔 범위 확대",
					"",
					String.valueOf(ChatColor.BOLD) + "6 X " + formatDecimal(VanguardSkillCoefficients.phalanxJabDamage(phalanxJab)) + "D", "Master LV.50"), 0,
					Vanguardskillsinv);
			// The shieldBash level is read again by spearDriveDamage for the slot-10 follow-up and
			// by limit2Combo for slot 19, so changing this skill's level changes three displayed
			// figures.
			itemset("창격돌", Material.DIAMOND_SPEAR, 0, 1,
					Arrays.asList(String.valueOf(ChatColor.AQUA) + "LV." + shieldBash, "",
							String.valueOf(ChatColor.UNDERLINE) + "❈ [대지]", "\uD83D\uDDAE\uD83D\uDDB0 웅크리기 + 좌클릭",
							"지면을 내려찍어 전방 지진장 다단 피해",
							"창 휘두르기 3타 직후: 피해량 7% 증가, 지진 범위 확대",
							"",
							String.valueOf(ChatColor.BOLD) + "4 X " + formatDecimal(VanguardSkillCoefficients.shieldBashDamage(shieldBash)) + "D", "Master LV.50"),
					1, Vanguardskillsinv);
			itemset("창고착", Material.IRON_SPEAR, 0, 1,
					Arrays.asList(String.valueOf(ChatColor.AQUA) + "LV." + skeweringCharge, "",
							String.valueOf(ChatColor.UNDERLINE) + "❈ [대지]", "\uD83D\uDDAE\uD83D\uDDB0 손바꾸기",
							"거대 창을 회전시켜 전방 호 다단 피해",
							"창 휘두르기 1타 직후: 피해량 7% 증가, 호→원형 휘두르기",
							"",
							String.valueOf(ChatColor.BOLD) + "3 X " + formatDecimal(VanguardSkillCoefficients.skeweringChargeDamage(skeweringCharge)) + "D", "Master LV.50"),
					2, Vanguardskillsinv);
			// The buff duration is shown in whole seconds through integer division by 20 ticks per
			// second, so a result of 130 ticks shows as 6 and the leftover 10 ticks are dropped.
			// This entry has no element tag line, unlike the other damage skills.
			itemset("전열함성", Material.GOLDEN_SPEAR, 0, 1,
					Arrays.asList(String.valueOf(ChatColor.AQUA) + "LV." + rallyingCall, "",
							"\uD83D\uDDAE\uD83D\uDDB0 웅크리기 + 손바꾸기",
							"주변 적에게 피해, 아군(파티)에게 신속·흡수 (솔로는 본인만 버프)",
							"창 휘두르기 3타 직후: 피해량 7% 증가, 범위·아군 버프 강화",
							"적 " + String.valueOf(ChatColor.BOLD) + " X "
									+ formatDecimal(VanguardSkillCoefficients.rallyingCallEnemyDamage(rallyingCall)) + "D",
							"버프 지속: " + (VanguardSkillCoefficients.rallyingSpeedDurationTicks(rallyingCall) / 20) + "초",
							"Master LV.50"),
					3, Vanguardskillsinv);
			// Slot 4, the combo starter. Its lore describes the 1→2→3 cycle that the other skills'
			// "after hit N" bonuses refer to.
			itemset("창 휘두르기", Material.COPPER_SPEAR, 0, 1, Arrays.asList(String.valueOf(ChatColor.AQUA) + "LV." + spearSweep,
					"", String.valueOf(ChatColor.UNDERLINE) + "❈ [대지]",
					"\uD83D\uDDAE\uD83D\uDDB0 좌클릭",
					"짧은 최소 대기 후 1→2→3타 순환 (현재 타수 표시)",
					"1타: 전진하며 전방 호 베기",
					"2타: 어퍼컷으로 적을 띄우며 잠시 붙잡기",
					"3타: 내려찍기와 충격파",
					"피해는 창 휘두르기 레벨에 비례합니다",
					"마지막 타수에 맞춰 다른 스킬이 강화됩니다 (강화 시 피해량 7% 증가)",
					"아직 치지 않았다면 3타로 취급합니다",
					"로그아웃·서버 재시작 시 초기화됩니다",
					"",
					String.valueOf(ChatColor.BOLD) + " X "
							+ formatDecimal(VanguardSkillCoefficients.spearSweepDamage(spearSweep)) + "D", "Master LV.50"),
					4, Vanguardskillsinv);
			itemset("상승창격", Material.STONE_SPEAR, 0, 1, Arrays.asList(String.valueOf(ChatColor.AQUA) + "LV." + risingSpear, "",
					String.valueOf(ChatColor.UNDERLINE) + "❈ [대지]", "\uD83D\uDDAE\uD83D\uDDB0 웅크리기 + 우클릭",
					"상승 창격으로 적을 띄움",
					"창 휘두르기 2타 직후: 피해량 7% 증가, 범위·띄우기 증가",
					"적을 중앙으로 끌어모으고 재사용 대기시간 15% 감소",
					"",
					String.valueOf(ChatColor.BOLD) + " X "
							+ formatDecimal(VanguardSkillCoefficients.risingSpearDamage(risingSpear)) + "D", "Master LV.50"),
					5, Vanguardskillsinv);
			// The passive sits at slot 7, leaving slot 6 empty. Unlike slots 0–5 it has no
			// "Master" line and shows a multiplier without the "D" suffix.
			itemset("창술", Material.BOOK, 0, 1,
					Arrays.asList(String.valueOf(ChatColor.AQUA) + "LV." + spearDiscipline, "",
							"창 근접 공격 피해 증가",
							"창 휘두르기로 강화된 스킬을 쓸 때마다",
							"피해감소 중첩을 얻습니다 (최대 3, 6초)",
							"중첩당 받는 피해 16% 감소",
							"보조: 방패·삼지창 불가",
							"",
							String.valueOf(ChatColor.BOLD) + " 근접 X "
									+ formatDecimal(VanguardSkillCoefficients.spearDisciplineMeleeMultiplier(spearDiscipline))),
					7, Vanguardskillsinv);

			// Locked placeholders keep every follow-up slot filled, so the grid has the same shape
			// at every tier. Entries opened by the first tier pass PRO_TIER_1 and those opened by the
			// second tier pass PRO_TIER_2, each alongside the player's pe. When moving an item between
			// tiers, its number must move with it.
			if (pro < 1) {
				// This overload takes a hint string before the slot. The calls at slots 16, 25 and
				// 18–21/23 use an overload without one.
				lockedCombo(Vanguardskillsinv, "돌진찌르기(잠김)", pe, PRO_TIER_1, "포진찌르기 직후 재우클릭", 9, ko);
				lockedCombo(Vanguardskillsinv, "맹렬창격(잠김)", pe, PRO_TIER_1, "창격돌 직후 웅크+재좌클릭", 10, ko);
				lockedCombo(Vanguardskillsinv, "연속창고(잠김)", pe, PRO_TIER_1, "창고착 직후 손바꾸기", 11, ko);
				lockedCombo(Vanguardskillsinv, "함성잔향(잠김)", pe, PRO_TIER_1, "전열함성 직후 웅크+손바꾸기", 12, ko);
				lockedCombo(Vanguardskillsinv, "창 휘두르기 돌파(잠김)", pe, PRO_TIER_1, "숙련 1 — 창 휘두르기 콤보 강화", 13, ko);
				lockedCombo(Vanguardskillsinv, "공중창격(잠김)", pe, PRO_TIER_1, "상승창격 직후 웅크+재우클릭", 14, ko);
				// Slot 16 uses the overload without a hint.
				lockedCombo(Vanguardskillsinv, "진형숙련(잠김)", pe, PRO_TIER_1, 16, ko);
				// Slot 25 is written between the tier-1 calls but is gated by PRO_TIER_2. Each
				// slot is written exactly once in this branch, so call order does not change the
				// result.
				lockedCombo(Vanguardskillsinv, "선봉교리(잠김)", pe, PRO_TIER_2, 25, ko);
				// Slot 17 holds the tier-1 ultimate. Its hint carries the same mouse-glyph prefix
				// that the unlocked item's lore uses.
				lockedCombo(Vanguardskillsinv, "철벽진영(잠김)", pe, PRO_TIER_1, "\uD83D\uDDAE\uD83D\uDDB0 웅크리기 + num4 (전투 모드)", 17, ko);
				// Slots 18–23 and 26 make up the tier-2 row. Each is locked here to match the
				// unlocked set in the final branch.
				lockedCombo(Vanguardskillsinv, "맹렬돌진찌르기(잠김)", pe, PRO_TIER_2, 18, ko);
				lockedCombo(Vanguardskillsinv, "극렬창격(잠김)", pe, PRO_TIER_2, 19, ko);
				lockedCombo(Vanguardskillsinv, "관통연착(잠김)", pe, PRO_TIER_2, 20, ko);
				lockedCombo(Vanguardskillsinv, "전열폭음(잠김)", pe, PRO_TIER_2, 21, ko);
				lockedCombo(Vanguardskillsinv, "창 휘두르기 돌파 II(잠김)", pe, PRO_TIER_2, "숙련 2 — 창 휘두르기 콤보 강화", 22, ko);
				lockedCombo(Vanguardskillsinv, "천공창격(잠김)", pe, PRO_TIER_2, 23, ko);
				lockedCombo(Vanguardskillsinv, "관통진(잠김)", pe, PRO_TIER_2, "\uD83D\uDDAE\uD83D\uDDB0 웅크리기 + num5 (전투 모드)", 26, ko);
			} else if (pro < 2) {
				// Reached only when the tier is exactly 1. Slots 9–17 here carry the same texts as
				// in the tier-2 branch below, so an edit to one of them has to be repeated there.
				itemset("돌진찌르기", Material.IRON_BLOCK, 0, 1,
						Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [대지]",
								"\uD83D\uDDAE\uD83D\uDDB0 포진찌르기 직후 재우클릭",
								"횡베기 호 연타로 전방을 가름",
								"창 휘두르기 1타 직후: 피해량 7% 증가, 돌진 거리 증가",
								"",
								String.valueOf(ChatColor.BOLD) + "3 X " + formatDecimal(VanguardSkillCoefficients.phalanxRendDamage(phalanxJab)) + "D"),
						9, Vanguardskillsinv);
				// The displayed figure comes from spearDriveDamage fed with the shieldBash level,
				// not from a separate level for this follow-up.
				itemset("맹렬창격", Material.DEEPSLATE_TILES, 0, 1,
						Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [대지]",
								"\uD83D\uDDAE\uD83D\uDDB0 창격돌 직후 웅크리기 + 재좌클릭",
								"전방 직선 관통 연타",
								"창 휘두르기 3타 직후: 피해량 7% 증가, 관통 사거리 증가",
								"",
								String.valueOf(ChatColor.BOLD) + "5 X " + formatDecimal(VanguardSkillCoefficients.spearDriveDamage(shieldBash)) + "D"),
						10, Vanguardskillsinv);
				itemset("연속창고", Material.COPPER_BLOCK, 0, 1,
						Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [대지]",
								"\uD83D\uDDAE\uD83D\uDDB0 창고착 직후 손바꾸기",
								"전방 직선 다단 찌르기",
								"창 휘두르기 1타 직후: 피해량 7% 증가, 사거리 증가, 짧은 홀드",
								"",
								String.valueOf(ChatColor.BOLD) + "4 X "
										+ formatDecimal(VanguardSkillCoefficients.chargeFollowDamage(skeweringCharge)) + "D"),
						11, Vanguardskillsinv);
				itemset("함성잔향", Material.GOAT_HORN, 0, 1,
						Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [대지]",
								"\uD83D\uDDAE\uD83D\uDDB0 전열함성 직후 웅크리기 + 손바꾸기",
								"적을 끌어당기는 파동 다단 피해",
								"창 휘두르기 3타 직후: 피해량 7% 증가, 범위 증가, 타격 +3회",
								"",
								String.valueOf(ChatColor.BOLD) + "4 X " + formatDecimal(VanguardSkillCoefficients.rallyEchoDamage(rallyingCall)) + "D"),
						12, Vanguardskillsinv);
				// The breakthrough entries (slots 13 and 22) have no damage line: they describe
				// changes to Spear Sweep's hits rather than a skill with its own coefficient.
				itemset("창 휘두르기 돌파", Material.WAXED_COPPER_BLOCK, 0, 1,
						Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [대지]",
								"숙련 1 — 창 휘두르기 콤보 강화",
								"별도의 좌클릭 연계 스킬이 아닙니다",
								"1타: 범위 확대, 맞은 적을 중앙으로 끌어모음",
								"2타: 범위와 피해 증가",
								"3타: 충격파 2회 (두 번째가 더 넓음)"),
						13, Vanguardskillsinv);
				itemset("공중창격", Material.TUFF, 0, 1,
						Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [대지]",
								"\uD83D\uDDAE\uD83D\uDDB0 상승창격 직후 웅크리기 + 재우클릭",
								"공중 횡베기 호 피해",
								"창 휘두르기 2타 직후: 피해량 7% 증가, 도약·범위 확대",
								"",
								String.valueOf(ChatColor.BOLD) + " X "
										+ formatDecimal(VanguardSkillCoefficients.aerialSpearDamage(risingSpear)) + "D"),
						14, Vanguardskillsinv);
				// The tier-1 passive shows phalanxTrainingSkillMultiplier at the current
				// spearDiscipline level. It reads the same level as the slot-7 melee multiplier,
				// but through a different formula.
				itemset("진형숙련", Material.ENCHANTED_BOOK, 0, 1,
						Arrays.asList("창 스킬 피해 증가 (창술 레벨 비례)",
								"강화 스킬 피해감소 중첩당 19%로 강화",
								"숙련 1 연계·창 휘두르기 돌파 해제",
								"",
								String.valueOf(ChatColor.BOLD) + " 스킬 X "
										+ formatDecimal(VanguardSkillCoefficients.phalanxTrainingSkillMultiplier(spearDiscipline))),
						16, Vanguardskillsinv);
				// In this branch slot 25 remains a locked placeholder, while slot 16 beside it is
				// unlocked.
				lockedCombo(Vanguardskillsinv, "선봉교리(잠김)", pe, PRO_TIER_2, 25, ko);
				// ironPhalanxDamage takes no argument, so this figure is the same for every player
				// regardless of any skill level. This entry also has no blank line before its
				// damage line.
				itemset("철벽진영", Material.NETHERITE_BLOCK, 0, 1,
						Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [대지]",
								"\uD83D\uDDAE\uD83D\uDDB0 웅크리기 + num4 (전투 모드)",
								"철벽 파동 다단 타격, 가까운 파티원에게 흡수",
								"창 휘두르기 타수 강화 대상이 아닙니다",
								String.valueOf(ChatColor.BOLD) + "18 X "
										+ formatDecimal(VanguardSkillCoefficients.ironPhalanxDamage()) + "D"),
						17, Vanguardskillsinv);
				// With the tier at exactly 1, all seven tier-2 slots (18–23 and 26) stay locked,
				// using the same names and hints as in the tier-0 branch.
				lockedCombo(Vanguardskillsinv, "맹렬돌진찌르기(잠김)", pe, PRO_TIER_2, 18, ko);
				lockedCombo(Vanguardskillsinv, "극렬창격(잠김)", pe, PRO_TIER_2, 19, ko);
				lockedCombo(Vanguardskillsinv, "관통연착(잠김)", pe, PRO_TIER_2, 20, ko);
				lockedCombo(Vanguardskillsinv, "전열폭음(잠김)", pe, PRO_TIER_2, 21, ko);
				lockedCombo(Vanguardskillsinv, "창 휘두르기 돌파 II(잠김)", pe, PRO_TIER_2, "숙련 2 — 창 휘두르기 콤보 강화", 22, ko);
				lockedCombo(Vanguardskillsinv, "천공창격(잠김)", pe, PRO_TIER_2, 23, ko);
				lockedCombo(Vanguardskillsinv, "관통진(잠김)", pe, PRO_TIER_2, "\uD83D\uDDAE\uD83D\uDDB0 웅크리기 + num5 (전투 모드)", 26, ko);
			} else {
				// Covers every tier of 2 and above. Nothing higher than 2 adds further items.
				itemset("돌진찌르기", Material.IRON_BLOCK, 0, 1,
						Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [대지]",
								"\uD83D\uDDAE\uD83D\uDDB0 포진찌르기 직후 재우클릭",
								"횡베기 호 연타로 전방을 가름",
								"창 휘두르기 1타 직후: 피해량 7% 증가, 돌진 거리 증가",
								"",
								String.valueOf(ChatColor.BOLD) + "3 X " + formatDecimal(VanguardSkillCoefficients.phalanxRendDamage(phalanxJab)) + "D"),
						9, Vanguardskillsinv);
				itemset("맹렬창격", Material.DEEPSLATE_TILES, 0, 1,
						Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [대지]",
								"\uD83D\uDDAE\uD83D\uDDB0 창격돌 직후 웅크리기 + 재좌클릭",
								"전방 직선 관통 연타",
								"창 휘두르기 3타 직후: 피해량 7% 증가, 관통 사거리 증가",
								"",
								String.valueOf(ChatColor.BOLD) + "5 X " + formatDecimal(VanguardSkillCoefficients.spearDriveDamage(shieldBash)) + "D"),
						10, Vanguardskillsinv);
				itemset("연속창고", Material.COPPER_BLOCK, 0, 1,
						Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [대지]",
								"\uD83D\uDDAE\uD83D\uDDB0 창고착 직후 손바꾸기",
								"전방 직선 다단 찌르기",
								"창 휘두르기 1타 직후: 피해량 7% 증가, 사거리 증가, 짧은 홀드",
								"",
								String.valueOf(ChatColor.BOLD) + "4 X "
										+ formatDecimal(VanguardSkillCoefficients.chargeFollowDamage(skeweringCharge)) + "D"),
						11, Vanguardskillsinv);
				itemset("함성잔향", Material.GOAT_HORN, 0, 1,
						Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [대지]",
								"\uD83D\uDDAE\uD83D\uDDB0 전열함성 직후 웅크리기 + 손바꾸기",
								"적을 끌어당기는 파동 다단 피해",
								"창 휘두르기 3타 직후: 피해량 7% 증가, 범위 증가, 타격 +3회",
								"",
								String.valueOf(ChatColor.BOLD) + "4 X " + formatDecimal(VanguardSkillCoefficients.rallyEchoDamage(rallyingCall)) + "D"),
						12, Vanguardskillsinv);
				itemset("창 휘두르기 돌파", Material.WAXED_COPPER_BLOCK, 0, 1,
						Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [대지]",
								"숙련 1 — 창 휘두르기 콤보 강화",
								"별도의 좌클릭 연계 스킬이 아닙니다",
								"1타: 범위 확대, 맞은 적을 중앙으로 끌어모음",
								"2타: 범위와 피해 증가",
								"3타: 충격파 2회 (두 번째가 더 넓음)"),
						13, Vanguardskillsinv);
				itemset("공중창격", Material.TUFF, 0, 1,
						Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [대지]",
								"\uD83D\uDDAE\uD83D\uDDB0 상승창격 직후 웅크리기 + 재우클릭",
								"공중 횡베기 호 피해",
								"창 휘두르기 2타 직후: 피해량 7% 증가, 도약·범위 확대",
								"",
								String.valueOf(ChatColor.BOLD) + " X "
										+ formatDecimal(VanguardSkillCoefficients.aerialSpearDamage(risingSpear)) + "D"),
						14, Vanguardskillsinv);
				itemset("진형숙련", Material.ENCHANTED_BOOK, 0, 1,
						Arrays.asList("창 스킬 피해 증가 (창술 레벨 비례)",
								"강화 스킬 피해감소 중첩당 19%로 강화",
								"숙련 1 연계·창 휘두르기 돌파 해제",
								"",
								String.valueOf(ChatColor.BOLD) + " 스킬 X "
										+ formatDecimal(VanguardSkillCoefficients.phalanxTrainingSkillMultiplier(spearDiscipline))),
						16, Vanguardskillsinv);
				// The combo-window bonus is the difference of the two tiers' windows, converted
				// from milliseconds to seconds. For example, windows of 1500 and 1000 give (1500 −
				// 1000) / 1000.0 = 0.5, shown through formatDecimal. The multiplier call passes
				// the literal 2 alongside spearDiscipline.
				itemset("선봉교리", Material.ENCHANTED_BOOK, 0, 1,
						Arrays.asList("스킬·근접 피해 추가 증가",
								"강화 스킬 피해감소 중첩당 22%로 강화",
								"연계 입력 시간 +" + formatDecimal(
										(VanguardSkillCoefficients.vanguardComboWindowMs(2) - VanguardSkillCoefficients.vanguardComboWindowMs(1))
												/ 1000.0) + "초",
								"1차 돌파 궁극기 대기시간 절반",
								"",
								String.valueOf(ChatColor.BOLD) + " 스킬 X "
										+ formatDecimal(VanguardSkillCoefficients.vanguardSkillDamageMultiplier(spearDiscipline, 2))),
						25, Vanguardskillsinv);
				// Slot 17 is re-placed here with the same lore as in the tier-1 branch. It sits
				// between slot 25 and slot 18 in call order, which does not affect placement.
				itemset("철벽진영", Material.NETHERITE_BLOCK, 0, 1,
						Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [대지]",
								"\uD83D\uDDAE\uD83D\uDDB0 웅크리기 + num4 (전투 모드)",
								"철벽 파동 다단 타격, 가까운 파티원에게 흡수",
								"창 휘두르기 타수 강화 대상이 아닙니다",
								String.valueOf(ChatColor.BOLD) + "18 X "
										+ formatDecimal(VanguardSkillCoefficients.ironPhalanxDamage()) + "D"),
						17, Vanguardskillsinv);
				// Each tier-2 follow-up shows its tier-1 formula passed through limit2Combo, so
				// the figure rises with the same base-skill level (here phalanxJab) that drives
				// slot 9.
				itemset("맹렬돌진찌르기", Material.NETHERITE_INGOT, 0, 1,
						Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [대지]",
								"\uD83D\uDDAE\uD83D\uDDB0 포진찌르기 연계(2차)",
								"재우클릭 — 광역 원뿔 연타",
								"끝점 충격파·강화 슈퍼홀딩·채널 무적",
								"창 휘두르기 1타 직후: 피해량 7% 증가, 창끝 집결·홀드",
								"",
								String.valueOf(ChatColor.BOLD) + "12 X "
										+ formatDecimal(VanguardSkillCoefficients.limit2Combo(
												VanguardSkillCoefficients.phalanxRendDamage(phalanxJab))) + "D"),
						18, Vanguardskillsinv);
				itemset("극렬창격", Material.NETHERITE_SCRAP, 0, 1,
						Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [대지]",
								"\uD83D\uDDAE\uD83D\uDDB0 창격돌 연계(2차)",
								"웅크+재좌클릭 — 전방 강타·홀드",
								"창 휘두르기 3타 직후: 피해량 7% 증가, 범위 증가, 홀드 연장",
								"",
								String.valueOf(ChatColor.BOLD) + " X "
										+ formatDecimal(VanguardSkillCoefficients.limit2Combo(
												VanguardSkillCoefficients.spearDriveDamage(shieldBash))) + "D"),
						19, Vanguardskillsinv);
				// The hit count 2 is written directly into the string, independent of what
				// limit2Combo returns.
				itemset("관통연착", Material.ECHO_SHARD, 0, 1,
						Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [대지]",
								"\uD83D\uDDAE\uD83D\uDDB0 창고착 연계(2차)",
								"손바꾸기 — 넓은 호 휩쓸기·집결·홀드",
								"창 휘두르기 1타 직후: 피해량 7% 증가, 횟수 증가, 마무리 타격",
								"",
								String.valueOf(ChatColor.BOLD) + "2 X "
										+ formatDecimal(VanguardSkillCoefficients.limit2Combo(
												VanguardSkillCoefficients.chargeFollowDamage(skeweringCharge))) + "D"),
						20, Vanguardskillsinv);
				itemset("전열폭음", Material.SPECTRAL_ARROW, 0, 1,
						Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [대지]",
								"\uD83D\uDDAE\uD83D\uDDB0 전열함성 연계(2차)",
								"웅크+손바꾸기 — 홀드 충격·버프 재적용",
								"창 휘두르기 3타 직후: 피해량 7% 증가, 범위·버프·홀드 강화",
								"",
								String.valueOf(ChatColor.BOLD) + " X "
										+ formatDecimal(VanguardSkillCoefficients.limit2Combo(
												VanguardSkillCoefficients.rallyEchoDamage(rallyingCall))) + "D"),
						21, Vanguardskillsinv);
				// Slot 22 pairs with slot 13 directly above it. Like slot 13, it has no damage
				// figure.
				itemset("창 휘두르기 돌파 II", Material.BRUSH, 0, 1,
						Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [대지]",
								"숙련 2 — 창 휘두르기 콤보 강화",
								"별도의 좌클릭 연계 스킬이 아닙니다",
								"1타: 여러 번 타격",
								"2타: 자신 주변 원형 베기 후 어퍼컷",
								"3타: 충격파 3회 (갈수록 더 넓음)"),
						22, Vanguardskillsinv);
				itemset("천공창격", Material.COBBLESTONE, 0, 1,
						Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [대지]",
								"\uD83D\uDDAE\uD83D\uDDB0 상승창격 연계(2차)",
								"웅크+재우클릭 — 낙하 찍기·홀드",
								"창 휘두르기 2타 직후: 피해량 7% 증가, 충격파 범위 확대",
								"",
								String.valueOf(ChatColor.BOLD) + " X "
										+ formatDecimal(VanguardSkillCoefficients.limit2Combo(
												VanguardSkillCoefficients.aerialSpearDamage(risingSpear))) + "D"),
						23, Vanguardskillsinv);
				// The tier-2 ultimate at slot 26 mirrors slot 17: its figure comes from a method
				// with no level argument, and its hit count of 16 is fixed in the string.
				itemset("관통진", Material.NETHERITE_SPEAR, 0, 1,
						Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [대지]",
								"\uD83D\uDDAE\uD83D\uDDB0 웅크리기 + num5 (전투 모드)",
								"거대 창 나선 다단 관통",
								"창 휘두르기 타수 강화 대상이 아닙니다",
								String.valueOf(ChatColor.BOLD) + "16 X "
										+ formatDecimal(VanguardSkillCoefficients.piercingArrayDamage()) + "D"),
						26, Vanguardskillsinv);
			}
        } else {
			// The English lore for slot 0 is built into a separate ArrayList before the itemset
			// call, while every other entry passes an Arrays.asList result inline. The lines and
			// damage call match the Korean slot-0 entry.
			List<String> phalanxLoreEn = new ArrayList<>(Arrays.asList(
					String.valueOf(ChatColor.AQUA) + "LV." + phalanxJab, "",
					String.valueOf(ChatColor.UNDERLINE) + "❈ [Earth]", "Right-click",
					"Cone multi-hits like a spear barrage",
					"Super-holds foes in the cone; invulnerable while channeling",
					"After Spear Sweep hit 1: more damage, wider cone", "",
					String.valueOf(ChatColor.BOLD) + "6 X " + formatDecimal(VanguardSkillCoefficients.phalanxJabDamage(phalanxJab)) + "D",
					"Master LV.50"));
			// The English half uses English display names but places items in the same slots (0–5,
			// then 7) as the Korean half.
			itemset("PhalanxJab", Material.WOODEN_SPEAR, 0, 1, phalanxLoreEn, 0,
					Vanguardskillsinv);
			// The display name here is "SpearBrace", while the level comes from the ShieldBash map
			// and the damage from shieldBashDamage. Go by the map and method when tracing values.
			itemset("SpearBrace", Material.DIAMOND_SPEAR, 0, 1,
					Arrays.asList(String.valueOf(ChatColor.AQUA) + "LV." + shieldBash, "",
							String.valueOf(ChatColor.UNDERLINE) + "❈ [Earth]", "Sneak + Left-click",
							"Ground slam frontal quake multi-hits",
							"After Spear Sweep hit 3: more damage, wider quake", "",
							String.valueOf(ChatColor.BOLD) + "4 X " + formatDecimal(VanguardSkillCoefficients.shieldBashDamage(shieldBash)) + "D",
							"Master LV.50"),
					1, Vanguardskillsinv);
			itemset("SkeweringCharge", Material.IRON_SPEAR, 0, 1,
					Arrays.asList(String.valueOf(ChatColor.AQUA) + "LV." + skeweringCharge, "",
							String.valueOf(ChatColor.UNDERLINE) + "❈ [Earth]", "Swap hand",
							"Giant spear spins in a forward arc",
							"After Spear Sweep hit 1: more damage, circle instead of arc", "",
							String.valueOf(ChatColor.BOLD) + "3 X "
									+ formatDecimal(VanguardSkillCoefficients.skeweringChargeDamage(skeweringCharge)) + "D", "Master LV.50"),
					2, Vanguardskillsinv);
			// Same seconds conversion as the Korean entry. Integer division by 20 drops partial
			// seconds, so the shown duration can be up to 19 ticks shorter than the real one.
			itemset("RallyingCall", Material.GOLDEN_SPEAR, 0, 1,
					Arrays.asList(String.valueOf(ChatColor.AQUA) + "LV." + rallyingCall, "",
							"Sneak + Swap hand",
							"Damages nearby foes; grants Speed and Absorption to party (solo: self only)",
							"After Spear Sweep hit 3: more damage, wider area, stronger buffs",
							"Enemy " + String.valueOf(ChatColor.BOLD) + " X "
									+ formatDecimal(VanguardSkillCoefficients.rallyingCallEnemyDamage(rallyingCall)) + "D",
							"Buff duration: " + (VanguardSkillCoefficients.rallyingSpeedDurationTicks(rallyingCall) / 20) + "s",
							"Master LV.50"),
					3, Vanguardskillsinv);
			// Two lines of the Korean Spear Sweep lore have shorter English equivalents, for
			// example the 7% figure is not repeated here. The level and coefficient lines are
			// computed the same way.
			itemset("Spear Sweep", Material.COPPER_SPEAR, 0, 1,
					Arrays.asList(String.valueOf(ChatColor.AQUA) + "LV." + spearSweep, "",
							String.valueOf(ChatColor.UNDERLINE) + "❈ [Earth]", "Left-click",
							"Short minimum delay · 1→2→3 cycle (shows current hit)",
							"Hit 1: step in and slash a forward arc",
							"Hit 2: uppercut that lifts and briefly holds",
							"Hit 3: slam with a shockwave",
							"Damage scales with Spear Sweep skill level",
							"Your last hit strengthens matching skills",
							"If unused, it counts as hit 3", "Resets on logout or server restart",
							"", String.valueOf(ChatColor.BOLD) + " X "
									+ formatDecimal(VanguardSkillCoefficients.spearSweepDamage(spearSweep)) + "D", "Master LV.50"),
					4, Vanguardskillsinv);
			itemset("RisingSpear", Material.STONE_SPEAR, 0, 1,
					Arrays.asList(String.valueOf(ChatColor.AQUA) + "LV." + risingSpear, "",
							String.valueOf(ChatColor.UNDERLINE) + "❈ [Earth]", "Sneak + Right-click",
							"Rising spear slash that launches foes",
							"After Spear Sweep hit 2: more damage, range, and launch",
							"Pulls foes inward; cooldown 15% shorter", "",
							String.valueOf(ChatColor.BOLD) + " X "
									+ formatDecimal(VanguardSkillCoefficients.risingSpearDamage(risingSpear)) + "D", "Master LV.50"),
					5, Vanguardskillsinv);
			// The English passive adds the off-hand restriction as a plain lore line. The
			// multiplier is computed exactly as in the Korean slot-7 entry.
			itemset("SpearDiscipline", Material.BOOK, 0, 1,
					Arrays.asList(String.valueOf(ChatColor.AQUA) + "LV." + spearDiscipline, "",
							"Increases spear melee damage",
							"Using a skill strengthened by Spear Sweep",
							"grants a damage-reduction stack (max 3, 6s)",
							"16% less damage taken per stack",
							"No skills with shield or trident in off-hand", "",
							String.valueOf(ChatColor.BOLD) + " Melee X "
									+ formatDecimal(VanguardSkillCoefficients.spearDisciplineMeleeMultiplier(spearDiscipline))),
					7, Vanguardskillsinv);

			// Same tier gate as the Korean half. If the PRO_TIER constant passed for a slot
			// changes, it has to change in both halves.
			if (pro < 1) {
				lockedCombo(Vanguardskillsinv, "PhalanxRend(Locked)", pe, PRO_TIER_1, "After Phalanx Jab: right-click again", 9, ko);
				lockedCombo(Vanguardskillsinv, "SpearDrive(Locked)", pe, PRO_TIER_1, "After Spear Brace: sneak + left-click again", 10, ko);
				lockedCombo(Vanguardskillsinv, "ChargeFollow(Locked)", pe, PRO_TIER_1, "After Skewering Charge: swap hands again", 11, ko);
				lockedCombo(Vanguardskillsinv, "RallyEcho(Locked)", pe, PRO_TIER_1, "After Rallying Call: sneak + swap again", 12, ko);
				lockedCombo(Vanguardskillsinv, "Spear Sweep Breakthrough(Locked)", pe, PRO_TIER_1, "Proficiency 1 — Spear Sweep combo upgrade", 13, ko);
				lockedCombo(Vanguardskillsinv, "AerialSpear(Locked)", pe, PRO_TIER_1, "After Rising Spear: sneak + right-click again", 14, ko);
				// Slot 16 uses the overload without a hint, as in the Korean half.
				lockedCombo(Vanguardskillsinv, "PhalanxTraining(Locked)", pe, PRO_TIER_1, 16, ko);
				// Slot 25 is locked at PRO_TIER_2 even in the all-locked branch, so it shows the
				// tier-2 requirement, unlike its tier-1 neighbours.
				lockedCombo(Vanguardskillsinv, "VanguardDoctrine(Locked)", pe, PRO_TIER_2, 25, ko);
				lockedCombo(Vanguardskillsinv, "IronPhalanx(Locked)", pe, PRO_TIER_1, "Sneak + num4 (combat mode)", 17, ko);
				lockedCombo(Vanguardskillsinv, "PhalanxRendII(Locked)", pe, PRO_TIER_2, 18, ko);
				lockedCombo(Vanguardskillsinv, "SpearDriveII(Locked)", pe, PRO_TIER_2, 19, ko);
				lockedCombo(Vanguardskillsinv, "ChargeFollowII(Locked)", pe, PRO_TIER_2, 20, ko);
				lockedCombo(Vanguardskillsinv, "RallyEchoII(Locked)", pe, PRO_TIER_2, 21, ko);
				lockedCombo(Vanguardskillsinv, "Spear Sweep Breakthrough II(Locked)", pe, PRO_TIER_2, "Proficiency 2 — Spear Sweep combo upgrade", 22, ko);
				lockedCombo(Vanguardskillsinv, "SkyboundSpear(Locked)", pe, PRO_TIER_2, 23, ko);
				lockedCombo(Vanguardskillsinv, "PiercingArray(Locked)", pe, PRO_TIER_2, "Sneak + num5 (combat mode)", 26, ko);
			} else if (pro < 2) {
				// English tier-1 branch (tier exactly 1). Slots 9–17 here are duplicated in the
				// final English branch and must be kept in step with it.
				itemset("PhalanxRend", Material.IRON_BLOCK, 0, 1,
						Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Earth]",
								"Right-click again after Phalanx Jab",
								"Horizontal arc slash barrage",
								"After Spear Sweep hit 1: more damage, longer dash", "",
								String.valueOf(ChatColor.BOLD) + "3 X "
										+ formatDecimal(VanguardSkillCoefficients.phalanxRendDamage(phalanxJab)) + "D"),
						9, Vanguardskillsinv);
				// Fed by the shieldBash level, like the Korean slot 10.
				itemset("SpearDrive", Material.DEEPSLATE_TILES, 0, 1,
						Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Earth]",
								"Sneak + left-click again after Spear Brace",
								"Forward line pierce multi-hit",
								"After Spear Sweep hit 3: more damage, farther pierce", "",
								String.valueOf(ChatColor.BOLD) + "5 X "
										+ formatDecimal(VanguardSkillCoefficients.spearDriveDamage(shieldBash)) + "D"),
						10, Vanguardskillsinv);
				itemset("ChargeFollow", Material.COPPER_BLOCK, 0, 1,
						Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Earth]",
								"Swap again after Skewering Charge",
								"Line multi-thrust",
								"After Spear Sweep hit 1: more damage and reach, brief hold", "",
								String.valueOf(ChatColor.BOLD) + "4 X "
										+ formatDecimal(VanguardSkillCoefficients.chargeFollowDamage(skeweringCharge)) + "D"),
						11, Vanguardskillsinv);
				itemset("RallyEcho", Material.GOAT_HORN, 0, 1,
						Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Earth]",
								"Sneak + swap again after Rallying Call",
								"Pulling multi-hit shockwave",
								"After Spear Sweep hit 3: more damage and range, +3 hits", "",
								String.valueOf(ChatColor.BOLD) + "4 X "
										+ formatDecimal(VanguardSkillCoefficients.rallyEchoDamage(rallyingCall)) + "D"),
						12, Vanguardskillsinv);
				itemset("Spear Sweep Breakthrough", Material.WAXED_COPPER_BLOCK, 0, 1,
						Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Earth]",
								"Proficiency 1 — Spear Sweep combo upgrade",
								"Not a separate left-click follow-up skill",
								"Hit 1: wider range, pulls struck foes inward",
								"Hit 2: more range and damage",
								"Hit 3: two shockwaves (second is wider)"),
						13, Vanguardskillsinv);
				itemset("AerialSpear", Material.TUFF, 0, 1,
						Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Earth]",
								"Sneak + right-click again after Rising Spear",
								"Aerial horizontal arc slash",
								"After Spear Sweep hit 2: more damage, leap, and range", "",
								String.valueOf(ChatColor.BOLD) + " X "
										+ formatDecimal(VanguardSkillCoefficients.aerialSpearDamage(risingSpear)) + "D"),
						14, Vanguardskillsinv);
				// The English tier-1 passive. Its multiplier comes from the same
				// phalanxTrainingSkillMultiplier call as the Korean slot 16.
				itemset("PhalanxTraining", Material.ENCHANTED_BOOK, 0, 1,
						Arrays.asList("Increases spear skill damage (scales with Spear Discipline)",
								"Enhanced-skill DR stacks rise to 19% each",
								"Unlocks combo follow-ups and Spear Sweep Breakthrough", "",
								String.valueOf(ChatColor.BOLD) + " Skill X "
										+ formatDecimal(VanguardSkillCoefficients.phalanxTrainingSkillMultiplier(spearDiscipline))),
						16, Vanguardskillsinv);
				// Slot 25 stays a placeholder until the tier reaches 2.
				lockedCombo(Vanguardskillsinv, "VanguardDoctrine(Locked)", pe, PRO_TIER_2, 25, ko);
				// Fixed, level-independent figure, as in the Korean slot 17.
				itemset("IronPhalanx", Material.NETHERITE_BLOCK, 0, 1,
						Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Earth]",
								"Sneak + num4 (combat mode)",
								"Iron wall multi-hit barrage; Absorption for nearby party",
								"Not strengthened by Spear Sweep hits",
								String.valueOf(ChatColor.BOLD) + "18 X "
										+ formatDecimal(VanguardSkillCoefficients.ironPhalanxDamage()) + "D"),
						17, Vanguardskillsinv);
				// The tier-2 row is locked here with the no-hint overload, except for slots 22 and
				// 26, which carry hints.
				lockedCombo(Vanguardskillsinv, "PhalanxRendII(Locked)", pe, PRO_TIER_2, 18, ko);
				lockedCombo(Vanguardskillsinv, "SpearDriveII(Locked)", pe, PRO_TIER_2, 19, ko);
				lockedCombo(Vanguardskillsinv, "ChargeFollowII(Locked)", pe, PRO_TIER_2, 20, ko);
				lockedCombo(Vanguardskillsinv, "RallyEchoII(Locked)", pe, PRO_TIER_2, 21, ko);
				lockedCombo(Vanguardskillsinv, "Spear Sweep Breakthrough II(Locked)", pe, PRO_TIER_2, "Proficiency 2 — Spear Sweep combo upgrade", 22, ko);
				lockedCombo(Vanguardskillsinv, "SkyboundSpear(Locked)", pe, PRO_TIER_2, 23, ko);
				lockedCombo(Vanguardskillsinv, "PiercingArray(Locked)", pe, PRO_TIER_2, "Sneak + num5 (combat mode)", 26, ko);
			} else {
				// English final branch for tiers of 2 and above: slots 9–17 and 25 are filled,
				// plus the tier-2 row 18–23 and 26.
				itemset("PhalanxRend", Material.IRON_BLOCK, 0, 1,
						Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Earth]",
								"Right-click again after Phalanx Jab",
								"Horizontal arc slash barrage",
								"After Spear Sweep hit 1: more damage, longer dash", "",
								String.valueOf(ChatColor.BOLD) + "3 X "
										+ formatDecimal(VanguardSkillCoefficients.phalanxRendDamage(phalanxJab)) + "D"),
						9, Vanguardskillsinv);
				itemset("SpearDrive", Material.DEEPSLATE_TILES, 0, 1,
						Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Earth]",
								"Sneak + left-click again after Spear Brace",
								"Forward line pierce multi-hit",
								"After Spear Sweep hit 3: more damage, farther pierce", "",
								String.valueOf(ChatColor.BOLD) + "5 X "
										+ formatDecimal(VanguardSkillCoefficients.spearDriveDamage(shieldBash)) + "D"),
						10, Vanguardskillsinv);
				itemset("ChargeFollow", Material.COPPER_BLOCK, 0, 1,
						Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Earth]",
								"Swap again after Skewering Charge",
								"Line multi-thrust",
								"After Spear Sweep hit 1: more damage and reach, brief hold", "",
								String.valueOf(ChatColor.BOLD) + "4 X "
										+ formatDecimal(VanguardSkillCoefficients.chargeFollowDamage(skeweringCharge)) + "D"),
						11, Vanguardskillsinv);
				itemset("RallyEcho", Material.GOAT_HORN, 0, 1,
						Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Earth]",
								"Sneak + swap again after Rallying Call",
								"Pulling multi-hit shockwave",
								"After Spear Sweep hit 3: more damage and range, +3 hits", "",
								String.valueOf(ChatColor.BOLD) + "4 X "
										+ formatDecimal(VanguardSkillCoefficients.rallyEchoDamage(rallyingCall)) + "D"),
						12, Vanguardskillsinv);
				itemset("Spear Sweep Breakthrough", Material.WAXED_COPPER_BLOCK, 0, 1,
						Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Earth]",
								"Proficiency 1 — Spear Sweep combo upgrade",
								"Not a separate left-click follow-up skill",
								"Hit 1: wider range, pulls struck foes inward",
								"Hit 2: more range and damage",
								"Hit 3: two shockwaves (second is wider)"),
						13, Vanguardskillsinv);
				itemset("AerialSpear", Material.TUFF, 0, 1,
						Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Earth]",
								"Sneak + right-click again after Rising Spear",
								"Aerial horizontal arc slash",
								"After Spear Sweep hit 2: more damage, leap, and range", "",
								String.valueOf(ChatColor.BOLD) + " X "
										+ formatDecimal(VanguardSkillCoefficients.aerialSpearDamage(risingSpear)) + "D"),
						14, Vanguardskillsinv);
				itemset("PhalanxTraining", Material.ENCHANTED_BOOK, 0, 1,
						Arrays.asList("Increases spear skill damage (scales with Spear Discipline)",
								"Enhanced-skill DR stacks rise to 19% each",
								"Unlocks combo follow-ups and Spear Sweep Breakthrough", "",
								String.valueOf(ChatColor.BOLD) + " Skill X "
										+ formatDecimal(VanguardSkillCoefficients.phalanxTrainingSkillMultiplier(spearDiscipline))),
						16, Vanguardskillsinv);
				// Same millisecond-difference computation as the Korean slot 25, so both languages
				// always show the same bonus seconds.
				itemset("VanguardDoctrine", Material.ENCHANTED_BOOK, 0, 1,
						Arrays.asList("Further skill and melee damage",
								"Enhanced-skill DR stacks rise to 22% each",
								"Combo window +" + formatDecimal(
										(VanguardSkillCoefficients.vanguardComboWindowMs(2) - VanguardSkillCoefficients.vanguardComboWindowMs(1))
												/ 1000.0) + "s",
								"First limit-break ultimate cooldown halved", "",
								String.valueOf(ChatColor.BOLD) + " Skill X "
										+ formatDecimal(VanguardSkillCoefficients.vanguardSkillDamageMultiplier(spearDiscipline, 2))),
						25, Vanguardskillsinv);
				itemset("IronPhalanx", Material.NETHERITE_BLOCK, 0, 1,
						Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Earth]",
								"Sneak + num4 (combat mode)",
								"Iron wall multi-hit barrage; Absorption for nearby party",
								"Not strengthened by Spear Sweep hits",
								String.valueOf(ChatColor.BOLD) + "18 X "
										+ formatDecimal(VanguardSkillCoefficients.ironPhalanxDamage()) + "D"),
						17, Vanguardskillsinv);
				// The tier-2 figure comes from limit2Combo applied to phalanxRendDamage at the
				// phalanxJab level, matching the Korean slot 18.
				itemset("PhalanxRendII", Material.NETHERITE_INGOT, 0, 1,
						Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Earth]",
								"Limit 2 Phalanx Jab combo: right-click again",
								"Wide cone barrage with tip shockwaves",
								"After Spear Sweep hit 1: more damage, tip gather and hold", "",
								String.valueOf(ChatColor.BOLD) + "12 X "
										+ formatDecimal(VanguardSkillCoefficients.limit2Combo(
												VanguardSkillCoefficients.phalanxRendDamage(phalanxJab))) + "D"),
						18, Vanguardskillsinv);
				// Built on spearDriveDamage at the shieldBash level, wrapped by limit2Combo.
				itemset("SpearDriveII", Material.NETHERITE_SCRAP, 0, 1,
						Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Earth]",
								"Limit 2 Spear Brace combo: sneak + left-click",
								"Frontal split smash with hold",
								"After Spear Sweep hit 3: more damage and range, longer hold", "",
								String.valueOf(ChatColor.BOLD) + " X "
										+ formatDecimal(VanguardSkillCoefficients.limit2Combo(
												VanguardSkillCoefficients.spearDriveDamage(shieldBash))) + "D"),
						19, Vanguardskillsinv);
				// The fixed "2 X" count matches the Korean slot 20.
				itemset("ChargeFollowII", Material.ECHO_SHARD, 0, 1,
						Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Earth]",
								"Limit 2 Skewering Charge combo: swap again",
								"Wide arc sweep, gather, and hold",
								"After Spear Sweep hit 1: more damage and swings, finishing strike", "",
								String.valueOf(ChatColor.BOLD) + "2 X "
										+ formatDecimal(VanguardSkillCoefficients.limit2Combo(
												VanguardSkillCoefficients.chargeFollowDamage(skeweringCharge))) + "D"),
						20, Vanguardskillsinv);
				itemset("RallyEchoII", Material.SPECTRAL_ARROW, 0, 1,
						Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Earth]",
								"Limit 2 Rallying Call combo: sneak + swap",
								"Holding blast and short buff reapply",
								"After Spear Sweep hit 3: stronger damage, range, buffs, and hold", "",
								String.valueOf(ChatColor.BOLD) + " X "
										+ formatDecimal(VanguardSkillCoefficients.limit2Combo(
												VanguardSkillCoefficients.rallyEchoDamage(rallyingCall))) + "D"),
						21, Vanguardskillsinv);
				// No damage figure: this entry describes Spear Sweep's hit changes at tier 2.
				itemset("Spear Sweep Breakthrough II", Material.BRUSH, 0, 1,
						Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Earth]",
								"Proficiency 2 — Spear Sweep combo upgrade",
								"Not a separate left-click follow-up skill",
								"Hit 1: multi-hit strikes",
								"Hit 2: circular slash around you, then uppercut",
								"Hit 3: three shockwaves that grow wider"),
						22, Vanguardskillsinv);
				// Built on aerialSpearDamage at the risingSpear level, wrapped by limit2Combo,
				// matching the Korean slot 23.
				itemset("SkyboundSpear", Material.COBBLESTONE, 0, 1,
						Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Earth]",
								"Limit 2 Rising Spear combo: sneak + right-click",
								"Diving slam with hold",
								"After Spear Sweep hit 2: more damage, wider shockwave", "",
								String.valueOf(ChatColor.BOLD) + " X "
										+ formatDecimal(VanguardSkillCoefficients.limit2Combo(
												VanguardSkillCoefficients.aerialSpearDamage(risingSpear))) + "D"),
						23, Vanguardskillsinv);
				// Last item placed. Its figure comes from the no-argument piercingArrayDamage, the
				// same as in the Korean slot 26.
				itemset("PiercingArray", Material.NETHERITE_SPEAR, 0, 1,
						Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Earth]",
								"Sneak + num5 (combat mode)",
								"Giant helix spear multi-pierce along your gaze",
								"Not strengthened by Spear Sweep hits",
								String.valueOf(ChatColor.BOLD) + "16 X "
										+ formatDecimal(VanguardSkillCoefficients.piercingArrayDamage()) + "D"),
						26, Vanguardskillsinv);
			}
        }
		// Runs after the branch in every case, so the footer appears at every tier and in both
		// languages. Skill points default to 0 when the player has no stored entry.
		proficiencyFooter(Vanguardskillsinv, pe, data.SkillPoints.getOrDefault(p.getUniqueId(), 0), ko);
		// Called after every skill slot is filled and before the menu opens, so any change it
		// makes to the inventory is already in place when the player sees it.
		Obtained.itemset(p, Vanguardskillsinv);
		// Opening comes last, so the player receives the inventory only once all placement calls
		// have finished.
		p.openInventory(Vanguardskillsinv);
	}
}
