/*
 * Builds and opens a 36-slot skills inventory for one player, showing each earth skill's current
 * level and damage line, then the follow-up combos that unlock with proficiency. Skill levels come
 * from per-player maps in BroSkillsData, proficiency and its experience come from Proficiency, and
 * every figure is computed by BroilerSkillCoefficients and rendered through formatDecimal. The
 * inherited helpers from SkillsGui do the item placement: itemset for a visible entry, lockedCombo
 * for a locked placeholder, and proficiencyFooter for the bottom summary. A Korean and an English
 * branch lay out the same slots, and each branch splits three ways on proficiency: below 1,
 * exactly 1, or 2 and above. The inventory is filled completely, passed to Obtained.itemset, and
 * only then opened, so the player never sees a half-built screen.
 */
package io.github.garrovex.classes.broiler;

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
 * Declares no fields, so every call works only from the player passed in and the shared data
 * fetched inside the method. All the drawing helpers and the PRO_TIER_1 and PRO_TIER_2 constants
 * are inherited from SkillsGui.
 */
public class BroSkillsGui extends SkillsGui {

	/**
	 * Creates a new inventory on every call rather than reusing one, so reopening the screen
	 * always reflects the current levels, proficiency and XP level. The build order is fixed: base
	 * skills first, then the combo grid chosen by proficiency, then the footer, then
	 * Obtained.itemset, and the open comes last.
	 */
	public void BroSkillsinv(Player player) {
		// Every skill map is keyed by the player's UUID and read with getOrDefault(..., 0), so a
		// player who has never put a point into a skill shows as LV.0 and its bonus is computed
		// from level 0 instead of failing on a missing entry.
		BroSkillsData wsd = BroSkillsData.getBromandata();
		// 4 * 9 gives slots 0 to 35. Row one (0 to 8) holds the base skills in slots 0 to 5 and 7.
		// Row two (9 to 17) holds the proficiency-1 combos and row three (18 to 26) holds the
		// proficiency-2 combos. Slots 6, 15 and 24 are never filled in this method. The null
		// holder means the inventory is tied to no block or entity.
		Inventory skillsInv = Bukkit.createInventory(null, 4 * 9, "Broskills");

		// Chooses one of two parallel branches that use the same materials and the same slot for
		// each skill. Adding or moving an entry means editing both branches, or the two languages
		// will show different layouts.
		boolean korean = ko(player);
		// pro picks one of the three combo layouts. proExp does not affect the layout; it is only
		// passed through to lockedCombo and proficiencyFooter so they can show progress toward the
		// next tier.
		int pro = Proficiency.getpro(player);
		int proExp = Proficiency.getproexp(player);

		// These four levels are read once into locals because several cards and their combos share
		// them. For example, slam feeds the SeismicSlam card, the Afterpulse (여진) bonus and the
		// ChasmDrive (단층주행) bonus, so all three always show the same level.
		int slam = wsd.SeismicSlam.getOrDefault(player.getUniqueId(), 0);
		int spike = wsd.EarthSpike.getOrDefault(player.getUniqueId(), 0);
		int crack = wsd.Fissure.getOrDefault(player.getUniqueId(), 0);
		// sw drives the Rock Throw and Giant Rock Throw bonuses. The Shockwave card itself reads
		// the same map again inline, which gives the same value for the same player.
		int sw = wsd.Shockwave.getOrDefault(player.getUniqueId(), 0);

		// Korean layout. The English branch below mirrors it slot for slot.
		if (korean) {
			// Slot 0. The damage line is a fixed base plus a level-dependent bonus, each formatted
			// separately and joined with "D + ", so a player at level 0 still sees both terms.
			itemset(
					"지진강타",
					Material.MACE,
					0,
					1,
					Arrays.asList(
							ChatColor.AQUA + "LV." + slam,
							"",
							ChatColor.UNDERLINE + "❈ [대지]",
							"🖮🖰 웅크리기 + 손바꾸기",
							"광역 지진으로 적을 제압합니다",
							"",
							ChatColor.BOLD + " X "
									+ formatDecimal(BroilerSkillCoefficients.seismicSlamBase()) + "D + "
									+ formatDecimal(BroilerSkillCoefficients.seismicSlamBonus(slam)) + "D",
							"Master LV.50"),
					0,
					skillsInv);
			// Slot 1. Unlike the other base skills, this card shows a single damage figure from
			// shockwaveDamage() with no level argument, so the number never changes as the level
			// rises. The card's mastery line is LV.1 instead of LV.50.
			itemset(
					"충격파",
					Material.IRON_CHAIN,
					0,
					1,
					Arrays.asList(
							ChatColor.AQUA + "LV." + wsd.Shockwave.getOrDefault(player.getUniqueId(), 0),
							"",
							ChatColor.UNDERLINE + "❈ [대지]",
							"🖮🖰 손바꾸기",
							"주변 충격파로 적을 제압하고 높이 도약합니다",
							"",
							ChatColor.BOLD + " X "
									+ formatDecimal(BroilerSkillCoefficients.shockwaveDamage()) + "D",
							"Master LV.1"),
					1,
					skillsInv);
			// Slot 2. The ArmorCrack level is read from the map inline three times here rather
			// than cached. It produces two damage lines, one for the normal hit and one for the
			// wall-collision bonus, each built as base plus bonus(level). The same level also
			// drives the Seismic Breaker (쇄진파) and Bedrock Uprising (암반융기) combos.
			itemset("방어분쇄", Material.STONE, 0, 1, Arrays.asList(
					ChatColor.AQUA + "LV." + wsd.ArmorCrack.getOrDefault(player.getUniqueId(), 0),
					"",
					ChatColor.UNDERLINE + "❈ [대지]",
					"🖮🖰 웅크리기 + 좌클릭",
					"전방의 적을 공격하고 최대 3블록 밀칩니다",
					"대지쐐기 돌벽에 충돌하면 추가 피해와 2.25초 기절을 부여합니다",
					"",
					ChatColor.BOLD + " X "
							+ formatDecimal(BroilerSkillCoefficients.armorCrackBase()) + "D + "
							+ formatDecimal(BroilerSkillCoefficients.armorCrackBonus(wsd.ArmorCrack.getOrDefault(player.getUniqueId(), 0))) + "D",
					"돌벽 충돌: " + formatDecimal(BroilerSkillCoefficients.armorCrackWallBase()) + "D + "
							+ formatDecimal(BroilerSkillCoefficients.armorCrackWallBonus(wsd.ArmorCrack.getOrDefault(player.getUniqueId(), 0))) + "D",
					"재사용 대기시간 5초", "Master LV.50"), 2, skillsInv);
			// Slot 3. Its second lore line describes the same collision interaction as the
			// ArmorCrack card from the other side. If the stun duration or the interaction
			// changes, both cards need the same edit.
			itemset("대지쐐기", Material.POINTED_DRIPSTONE, 0, 1,
					Arrays.asList(
							ChatColor.AQUA + "LV." + spike,
							"",
							ChatColor.UNDERLINE + "❈ [대지]",
							"🖮🖰 웅크리기 + 우클릭",
							"지면에서 5초 동안 유지되는 돌벽을 솟구치게 합니다",
							"방어분쇄로 밀린 적이 충돌하면 추가 피해와 2.25초 기절을 받습니다",
							"",
							ChatColor.BOLD + " X "
									+ formatDecimal(BroilerSkillCoefficients.earthSpikeBase()) + "D + "
									+ formatDecimal(BroilerSkillCoefficients.earthSpikeBonus(spike)) + "D",
							"Master LV.50"),
					3, skillsInv);
			// Slot 4. The damage line starts with the literal text "7 X" instead of " X". It is
			// fixed text, not computed, so it does not follow the level. crack is reused by
			// FissureSpread (균열확산) and StratumBloom (판층개화).
			itemset("균열", Material.DEEPSLATE, 0, 1,
					Arrays.asList(
							ChatColor.AQUA + "LV." + crack,
							"",
							ChatColor.UNDERLINE + "❈ [대지]",
							"🖮🖰 공중 철퇴 스매시 + 근접 적중",
							"실제 스매시 적중 시 균열을 일으킵니다",
							"기존 피해와 폭풍 도약 효과를 유지합니다",
							"",
							ChatColor.BOLD + "7 X "
									+ formatDecimal(BroilerSkillCoefficients.fissureBase()) + "D + "
									+ formatDecimal(BroilerSkillCoefficients.fissureBonus(crack)) + "D",
							"Master LV.50"),
					4, skillsInv);
			// Slot 5. The DustBurst level is read inline here and again in the DustWave and
			// DustStorm combo cards, so those three always agree.
			itemset("먼지폭발", Material.SAND, 0, 1,
					Arrays.asList(
							ChatColor.AQUA + "LV." + wsd.DustBurst.getOrDefault(player.getUniqueId(), 0),
							"",
							ChatColor.UNDERLINE + "❈ [대지]",
							"🖮🖰 우클릭",
							"전방에 모래 블록을 소환해 폭발시킵니다",
							"피격 적에게 실명을 부여합니다",
							"",
							ChatColor.BOLD + " X "
									+ formatDecimal(BroilerSkillCoefficients.dustBurstBase()) + "D + "
									+ formatDecimal(BroilerSkillCoefficients.dustBurstBonus(wsd.DustBurst.getOrDefault(player.getUniqueId(), 0))) + "D",
							"Master LV.50"),
					5, skillsInv);
			// Slot 7. This is the only base card whose number is a multiplier with no base term
			// and no "D" suffix. It shows enduranceDamageMultiplier(level) alone. Slot 6 stays
			// empty.
			itemset("전투본능", Material.BOOK, 0, 1,
					Arrays.asList(
							ChatColor.AQUA + "LV." + wsd.Endurance.getOrDefault(player.getUniqueId(), 0),
							"",
							"공격력이 증가합니다",
							"",
							ChatColor.BOLD + " X "
									+ formatDecimal(BroilerSkillCoefficients.enduranceDamageMultiplier(wsd.Endurance.getOrDefault(player.getUniqueId(), 0)))),
					7, skillsInv);

			// Any value below 1, including a negative one, lands here. Every combo slot in rows
			// two and three gets a locked placeholder, so the grid keeps the same shape at every
			// proficiency and only the contents change.
			if (pro < 1) {
				// The fourth argument to lockedCombo is PRO_TIER_1 for every combo that opens at
				// proficiency 1 and PRO_TIER_2 for every combo that opens at 2. A new locked entry
				// should use the value of the tier that opens it.
				lockedCombo(skillsInv, "여진(잠김)", proExp, PRO_TIER_1,
						Arrays.asList(
								"지진강타 직후 짧은 시간 안에",
								"웅크리기 + 손바꾸기로 연계"),
						9, korean);
				// A placeholder's row matches its tier: PRO_TIER_1 entries sit in slots 9 to 17
				// and PRO_TIER_2 entries in slots 18 to 26. Keep that pairing when adding one, or
				// a tier-2 placeholder would appear among the tier-1 skills.
				lockedCombo(skillsInv, "단층주행(잠김)", proExp, PRO_TIER_2,
						Arrays.asList(
								"여진 성공 후 짧은 시간 안에",
								"웅크리기 + 좌클릭으로 연계"),
						18, korean);
				// lockedCombo is called in three forms: with a single hint string, with a list of
				// hint lines, or with no hint at all. The form only changes the lore text. The
				// slot and tier arguments work the same way in every form.
				lockedCombo(skillsInv, "암석낙하(잠김)", proExp, PRO_TIER_1,
						"🖮🖰 웅크리기 + num4 (전투 모드)",
						17, korean);
				lockedCombo(skillsInv, "단층완파(잠김)", proExp, PRO_TIER_2,
						"🖮🖰 웅크리기 + num5 (전투 모드)",
						26, korean);
				// Slot 19 sits in the tier-2 row. Its hint names both the second limit and
				// Shockwave as requirements.
				lockedCombo(skillsInv, "거대암석투척(잠김)", proExp, PRO_TIER_2,
						Arrays.asList(
								"2차 한계 및 충격파 필요",
								"바위투척 직후 손바꾸기"),
						19, korean);
				// Slot 10, the tier-1 counterpart that Giant Rock Throw in slot 19 follows.
				lockedCombo(skillsInv, "바위투척(잠김)", proExp, PRO_TIER_1,
						"충격파 직후 손바꾸기",
						10, korean);
				lockedCombo(skillsInv, "쇄진파(잠김)", proExp, PRO_TIER_1,
						"방어분쇄 직후 웅크리기 + 좌클릭",
						11, korean);
				// Slot 22, a tier-2 combo that follows FissureSpread in slot 13 directly above it.
				lockedCombo(skillsInv, "판층개화(잠김)", proExp, PRO_TIER_2,
						"균열확산 직후 좌클릭",
						22, korean);
				lockedCombo(skillsInv, "응결지반(잠김)", proExp, PRO_TIER_2,
						Arrays.asList(
								"대지고정 직후",
								"웅크리기 + 우클릭"),
						21, korean);
				// Slot 12, the tier-1 combo under EarthSpike. It is the prerequisite named in the
				// slot-21 hint just above.
				lockedCombo(skillsInv, "대지고정(잠김)", proExp, PRO_TIER_1,
						Arrays.asList(
								"대지쐐기 직후",
								"웅크리기 + 우클릭"),
						12, korean);
				lockedCombo(skillsInv, "균열확산(잠김)", proExp, PRO_TIER_1,
						"균열 직후 좌클릭",
						13, korean);
				lockedCombo(skillsInv, "먼지파동(잠김)", proExp, PRO_TIER_1,
						"먼지폭발 직후 우클릭",
						14, korean);
				// Placeholder with no hint lines. Only the name, tier and proficiency progress are
				// shown.
				lockedCombo(skillsInv, "먼지폭풍(잠김)", proExp, PRO_TIER_2,
						23, korean);
				// The passive in slot 16 is locked here even though Combat Instinct in slot 7 is
				// always visible. They occupy separate slots.
				lockedCombo(skillsInv, "감내(잠김)", proExp, PRO_TIER_1,
						16, korean);
				lockedCombo(skillsInv, "역전(잠김)", proExp, PRO_TIER_2,
						25, korean);
				// Slot 20, placed under Seismic Breaker in slot 11, which it follows.
				lockedCombo(skillsInv, "암반융기(잠김)", proExp, PRO_TIER_2,
						"쇄진파 직후 웅크리기 + 좌클릭",
						20, korean);
			} else if (pro < 2) {
				// Combo damage scales with the level of the skill it follows, not with a level of
				// its own. Here the bonus uses the SeismicSlam level.
				itemset(
						"여진",
						Material.IRON_BLOCK,
						0,
						1,
						Arrays.asList(
								ChatColor.UNDERLINE + "❈ [대지]",
								"🖮🖰 지진강타 직후 손바꾸기(웅크)",
								"짧은 시간 안에만 사용 가능",
								"",
								ChatColor.BOLD + " X "
										+ formatDecimal(BroilerSkillCoefficients.seismicAftershockBase()) + "D + "
										+ formatDecimal(BroilerSkillCoefficients.seismicAftershockBonus(slam)) + "D",
								"(피해량은 지진강타 레벨에 비례합니다)"),
						9,
						skillsInv);
				// In this branch all eight tier-1 slots (9 to 14, 16, 17) become real cards and
				// all eight tier-2 slots (18 to 23, 25, 26) stay locked. For example, pro = 1
				// lands here.
				lockedCombo(skillsInv, "단층주행(잠김)", proExp, PRO_TIER_2,
						Arrays.asList(
								"여진 성공 후",
								"웅크리기 + 좌클릭으로 연계"),
						18, korean);
				// BedrockBarrage opens at proficiency 1 and scales with the EarthSpike level,
				// not with a level of its own.
				itemset(
						"암석낙하",
						Material.WRITTEN_BOOK,
						0,
						1,
						Arrays.asList(
								ChatColor.UNDERLINE + "❈ [대지]",
								"🖮🖰 웅크리기 + num4 (전투 모드)",
								"거대 암석이 떨어져 넓은 충격파를 일으킵니다",
								"단계별 충격파로 대지를 분쇄합니다",
								"",
								ChatColor.BOLD + " X "
										+ formatDecimal(BroilerSkillCoefficients.bedrockBarrageBase()) + "D + "
										+ formatDecimal(BroilerSkillCoefficients.bedrockBarrageBonus(spike)) + "D",
								"(피해량은 대지쐐기 레벨에 비례합니다)",
								"2차 한계 돌파 시 재사용 대기시간 감소"),
						17,
						skillsInv);
				// This tier-2 placeholder carries no hint here, while the pro < 1 branch gave it a
				// key-binding hint. The form chosen only affects the lore.
				lockedCombo(skillsInv, "단층완파(잠김)", proExp, PRO_TIER_2,
						26, korean);
				lockedCombo(skillsInv, "거대암석투척(잠김)", proExp, PRO_TIER_2,
						Arrays.asList(
								"2차 한계 돌파 필요",
								"바위투척 직후 손바꾸기"),
						19, korean);
				// Uses the cached sw for the bonus. Its text lists six rocks, which is lore only;
				// nothing here computes that count.
				itemset(
						"바위투척",
						Material.COBBLESTONE,
						0,
						1,
						Arrays.asList(
								ChatColor.UNDERLINE + "❈ [대지]",
								"🖮🖰 충격파 직후 손바꾸기",
								"시야 방향으로 바위 6개를 연발로 던지고 추가 상승합니다",
								"각 바위는 살짝 흔들리며 충돌 지점 주변의 적을 기절시킵니다",
								"",
								ChatColor.BOLD + " X "
										+ formatDecimal(BroilerSkillCoefficients.shockEchoBase()) + "D + "
										+ formatDecimal(BroilerSkillCoefficients.shockEchoBonus(sw)) + "D",
								"(피해량은 충격파 레벨에 비례합니다)"),
						10,
						skillsInv);
				// The bonus uses the ArmorCrack level read inline, the same source as the
				// ArmorCrack card in slot 2.
				itemset(
						"쇄진파",
						Material.TUFF,
						0,
						1,
						Arrays.asList(
								ChatColor.UNDERLINE + "❈ [대지]",
								"🖮🖰 방어분쇄 직후 웅크리기 + 좌클릭",
								"전방으로 넓어지는 지진파를 단계적으로 전개합니다",
								"적에게 한 번 피해를 주고 기절시킵니다",
								"",
								ChatColor.BOLD + " X "
										+ formatDecimal(BroilerSkillCoefficients.seismicBreakerBase()) + "D + "
										+ formatDecimal(BroilerSkillCoefficients.seismicBreakerBonus(wsd.ArmorCrack.getOrDefault(player.getUniqueId(), 0))) + "D",
								"(피해량은 방어분쇄 레벨에 비례합니다)"),
						11,
						skillsInv);
				// Still locked at pro 1 because it follows FissureSpread, which only unlocked at
				// this tier.
				lockedCombo(skillsInv, "판층개화(잠김)", proExp, PRO_TIER_2,
						"균열확산 직후 좌클릭",
						22, korean);
				// Here the hint is a single abbreviated string, while the pro < 1 branch used a
				// two-line list. Either form fills slot 21 the same way.
				lockedCombo(skillsInv, "응결지반(잠김)", proExp, PRO_TIER_2,
						"대지고정 직후 웅크+우클",
						21, korean);
				// EarthLock, EarthBond and BedrockBarrage all scale with the EarthSpike level.
				itemset(
						"대지고정",
						Material.POINTED_DRIPSTONE,
						0,
						1,
						Arrays.asList(
								ChatColor.UNDERLINE + "❈ [대지]",
								"🖮🖰 대지쐐기 직후 웅크리기 + 우클릭",
								"짧은 시간 안에만 사용 가능",
								"",
								ChatColor.BOLD + " X "
										+ formatDecimal(BroilerSkillCoefficients.earthLockBase()) + "D + "
										+ formatDecimal(BroilerSkillCoefficients.earthLockBonus(spike)) + "D",
								"(피해량은 대지쐐기 레벨에 비례합니다)"),
						12,
						skillsInv);
				// Shares the DEEPSLATE material with the base Fissure card and with Giant Rock
				// Throw, so only the name and slot tell them apart visually.
				itemset(
						"균열확산",
						Material.DEEPSLATE,
						0,
						1,
						Arrays.asList(
								ChatColor.UNDERLINE + "❈ [대지]",
								"🖮🖰 균열 직후 좌클릭",
								"공중에서는 급강하하여 착지 충격파를 일으킵니다",
								"낙하 거리에 따라 위력이 증가하며 낙하 피해를 받지 않습니다",
								"",
								ChatColor.BOLD + " X "
										+ formatDecimal(BroilerSkillCoefficients.fissureSpreadBase()) + "D + "
										+ formatDecimal(BroilerSkillCoefficients.fissureSpreadBonus(crack)) + "D",
								"(피해량은 균열 레벨에 비례합니다)"),
						13,
						skillsInv);
				// The bonus uses the DustBurst level, matching slot 5.
				itemset(
						"먼지파동",
						Material.SAND,
						0,
						1,
						Arrays.asList(
								ChatColor.UNDERLINE + "❈ [대지]",
								"🖮🖰 먼지폭발 직후 우클릭",
								"폭발 지점에서 모래 파동이 3회 확장됩니다",
								"피격 적에게 실명을 부여합니다",
								"",
								ChatColor.BOLD + " X "
										+ formatDecimal(BroilerSkillCoefficients.dustWaveBase()) + "D + "
										+ formatDecimal(BroilerSkillCoefficients.dustWaveBonus(wsd.DustBurst.getOrDefault(player.getUniqueId(), 0))) + "D",
								"(피해량은 먼지폭발 레벨에 비례합니다)"),
						14,
						skillsInv);
				// Slot 23 stays locked until proficiency 2, since it follows DustWave in slot 14.
				lockedCombo(skillsInv, "먼지폭풍(잠김)", proExp, PRO_TIER_2,
						23, korean);
				// No level line and no formatDecimal call, so this card shows fixed text only and
				// has no number that could change.
				itemset(
						"감내",
						Material.ENCHANTED_BOOK,
						0,
						1,
						Arrays.asList(
								"공격력이 증가합니다.",
								"숙련 1 연계 기술 해제"),
						16,
						skillsInv);
				// Slot 25, the tier-2 counterpart to the slot-16 passive.
				lockedCombo(skillsInv, "역전(잠김)", proExp, PRO_TIER_2,
						25, korean);
				// Still locked because its prerequisite, Seismic Breaker, only became visible at
				// this tier.
				lockedCombo(skillsInv, "암반융기(잠김)", proExp, PRO_TIER_2,
						"쇄진파 직후 웅크리기 + 좌클릭",
						20, korean);
			} else {
				// Any proficiency of 2 or more lands here, for example pro = 2 or pro = 7. No
				// lockedCombo call is made in this branch: all sixteen combo slots receive real
				// cards, and the tier-1 cards repeat the text of the pro < 2 branch.
				itemset(
						"여진",
						Material.IRON_BLOCK,
						0,
						1,
						Arrays.asList(
								ChatColor.UNDERLINE + "❈ [대지]",
								"🖮🖰 지진강타 직후 웅크리기 + 손바꾸기",
								"짧은 시간 안에만 사용 가능",
								"",
								ChatColor.BOLD + " X "
										+ formatDecimal(BroilerSkillCoefficients.seismicAftershockBase()) + "D + "
										+ formatDecimal(BroilerSkillCoefficients.seismicAftershockBonus(slam)) + "D",
								"(피해량은 지진강타 레벨에 비례합니다)"),
						9,
						skillsInv);
				// Placed out of slot order. Itemset calls can come in any order because each one
				// targets an explicit slot.
				itemset(
						"감내",
						Material.ENCHANTED_BOOK,
						0,
						1,
						Arrays.asList(
								"공격력이 증가합니다.",
								"숙련 1 연계 기술 해제"),
						16,
						skillsInv);
				// Repeats the tier-1 card, so a text change here must also be made in the pro < 2
				// branch.
				itemset(
						"암석낙하",
						Material.WRITTEN_BOOK,
						0,
						1,
						Arrays.asList(
								ChatColor.UNDERLINE + "❈ [대지]",
								"🖮🖰 웅크리기 + num4 (전투 모드)",
								"거대 암석이 떨어져 넓은 충격파를 일으킵니다",
								"단계별 충격파로 대지를 분쇄합니다",
								"",
								ChatColor.BOLD + " X "
										+ formatDecimal(BroilerSkillCoefficients.bedrockBarrageBase()) + "D + "
										+ formatDecimal(BroilerSkillCoefficients.bedrockBarrageBonus(spike)) + "D",
								"(피해량은 대지쐐기 레벨에 비례합니다)",
								"2차 한계 돌파 시 재사용 대기시간 감소"),
						17,
						skillsInv);
				// The bonus uses slam, the same level as Afterpulse, whose success this combo
				// follows.
				itemset(
						"단층주행",
						Material.DEEPSLATE_TILES,
						0,
						1,
						Arrays.asList(
								ChatColor.UNDERLINE + "❈ [대지]",
								"🖮🖰 여진 성공 직후 웅크리기 + 좌클릭",
								"전방으로 지진을 긋습니다",
								"",
								ChatColor.BOLD + " X "
										+ formatDecimal(BroilerSkillCoefficients.chasmDriveBase()) + "D + "
										+ formatDecimal(BroilerSkillCoefficients.chasmDriveBonus(slam)) + "D",
								"(피해량은 지진강타 레벨에 비례합니다)"),
						18,
						skillsInv);
				// The bonus comes from rippleReturnBonus(sw), the Shockwave level, which ties this
				// card to the Rock Throw card below it in slot 10.
				itemset(
						"거대암석투척",
						Material.DEEPSLATE,
						0,
						1,
						Arrays.asList(
								ChatColor.UNDERLINE + "❈ [대지]",
								"🖮🖰 바위투척 직후 손바꾸기",
								"거대한 암석을 던지고 추가 상승합니다",
								"충돌 지점 주변의 적에게 피해를 주고 기절시킵니다",
								"",
								ChatColor.BOLD + " X "
										+ formatDecimal(BroilerSkillCoefficients.rippleReturnBase()) + "D + "
										+ formatDecimal(BroilerSkillCoefficients.rippleReturnBonus(sw)) + "D",
								"(피해량은 충격파 레벨에 비례합니다)"),
						19,
						skillsInv);
				itemset(
						"바위투척",
						Material.COBBLESTONE,
						0,
						1,
						Arrays.asList(
								ChatColor.UNDERLINE + "❈ [대지]",
								"🖮🖰 충격파 직후 손바꾸기",
								"시야 방향으로 바위 6개를 연발로 던지고 추가 상승합니다",
								"각 바위는 살짝 흔들리며 충돌 지점 주변의 적을 기절시킵니다",
								"",
								ChatColor.BOLD + " X "
										+ formatDecimal(BroilerSkillCoefficients.shockEchoBase()) + "D + "
										+ formatDecimal(BroilerSkillCoefficients.shockEchoBonus(sw)) + "D",
								"(피해량은 충격파 레벨에 비례합니다)"),
						10,
						skillsInv);
				itemset(
						"쇄진파",
						Material.TUFF,
						0,
						1,
						Arrays.asList(
								ChatColor.UNDERLINE + "❈ [대지]",
								"🖮🖰 방어분쇄 직후 웅크리기 + 좌클릭",
								"전방으로 넓어지는 지진파를 단계적으로 전개합니다",
								"적에게 한 번 피해를 주고 기절시킵니다",
								"",
								ChatColor.BOLD + " X "
										+ formatDecimal(BroilerSkillCoefficients.seismicBreakerBase()) + "D + "
										+ formatDecimal(BroilerSkillCoefficients.seismicBreakerBonus(wsd.ArmorCrack.getOrDefault(player.getUniqueId(), 0))) + "D",
								"(피해량은 방어분쇄 레벨에 비례합니다)"),
						11,
						skillsInv);
				// The bonus uses the ArmorCrack level, making this the third card, after
				// ArmorCrack and Seismic Breaker, to share that value.
				itemset(
						"암반융기",
						Material.DEEPSLATE_BRICKS,
						0,
						1,
						Arrays.asList(
								ChatColor.UNDERLINE + "❈ [대지]",
								"🖮🖰 쇄진파 직후 웅크리기 + 좌클릭",
								"전방 지점에서 암석 기둥을 순차적으로 솟구칩니다",
								"넓은 범위의 적에게 피해를 주고 기절시킵니다",
								"",
								ChatColor.BOLD + " X "
										+ formatDecimal(BroilerSkillCoefficients.bedrockUprisingBase()) + "D + "
										+ formatDecimal(BroilerSkillCoefficients.bedrockUprisingBonus(wsd.ArmorCrack.getOrDefault(player.getUniqueId(), 0))) + "D",
								"(피해량은 방어분쇄 레벨에 비례합니다)"),
						20,
						skillsInv);
				// The bonus uses the cached spike, like EarthLock in slot 12, which this combo
				// follows.
				itemset(
						"응결지반",
						Material.ROOTED_DIRT,
						0,
						1,
						Arrays.asList(
								ChatColor.UNDERLINE + "❈ [대지]",
								"🖮🖰 대지고정 직후 웅크리기 + 우클릭",
								"시야 끝 지점 주위 링 지진",
								"",
								ChatColor.BOLD + " X "
										+ formatDecimal(BroilerSkillCoefficients.earthBondBase()) + "D + "
										+ formatDecimal(BroilerSkillCoefficients.earthBondBonus(spike)) + "D",
								"(피해량은 대지쐐기 레벨에 비례합니다)"),
						21,
						skillsInv);
				// Same card as in the pro < 2 branch, kept identical.
				itemset(
						"대지고정",
						Material.POINTED_DRIPSTONE,
						0,
						1,
						Arrays.asList(
								ChatColor.UNDERLINE + "❈ [대지]",
								"🖮🖰 대지쐐기 직후 웅크리기 + 우클릭",
								"짧은 시간 안에만 사용 가능",
								"",
								ChatColor.BOLD + " X "
										+ formatDecimal(BroilerSkillCoefficients.earthLockBase()) + "D + "
										+ formatDecimal(BroilerSkillCoefficients.earthLockBonus(spike)) + "D",
								"(피해량은 대지쐐기 레벨에 비례합니다)"),
						12,
						skillsInv);
				// Same card as in the pro < 2 branch.
				itemset(
						"균열확산",
						Material.DEEPSLATE,
						0,
						1,
						Arrays.asList(
								ChatColor.UNDERLINE + "❈ [대지]",
								"🖮🖰 균열 직후 좌클릭",
								"공중에서는 급강하하여 착지 충격파를 일으킵니다",
								"낙하 거리에 따라 위력이 증가하며 낙하 피해를 받지 않습니다",
								"",
								ChatColor.BOLD + " X "
										+ formatDecimal(BroilerSkillCoefficients.fissureSpreadBase()) + "D + "
										+ formatDecimal(BroilerSkillCoefficients.fissureSpreadBonus(crack)) + "D",
								"(피해량은 균열 레벨에 비례합니다)"),
						13,
						skillsInv);
				// Same card as in the pro < 2 branch.
				itemset(
						"먼지파동",
						Material.SAND,
						0,
						1,
						Arrays.asList(
								ChatColor.UNDERLINE + "❈ [대지]",
								"🖮🖰 먼지폭발 직후 우클릭",
								"폭발 지점에서 모래 파동이 3회 확장됩니다",
								"피격 적에게 실명을 부여합니다",
								"",
								ChatColor.BOLD + " X "
										+ formatDecimal(BroilerSkillCoefficients.dustWaveBase()) + "D + "
										+ formatDecimal(BroilerSkillCoefficients.dustWaveBonus(wsd.DustBurst.getOrDefault(player.getUniqueId(), 0))) + "D",
								"(피해량은 먼지폭발 레벨에 비례합니다)"),
						14,
						skillsInv);
				// The bonus uses the DustBurst level, like DustWave, which it follows.
				itemset(
						"먼지폭풍",
						Material.GRAVEL,
						0,
						1,
						Arrays.asList(
								ChatColor.UNDERLINE + "❈ [대지]",
								"🖮🖰 먼지파동 직후 우클릭",
								"전방에 모래 회오리를 만들어 적을 중심부로 끌어당깁니다",
								"",
								ChatColor.BOLD + " X "
										+ formatDecimal(BroilerSkillCoefficients.dustStormBase()) + "D + "
										+ formatDecimal(BroilerSkillCoefficients.dustStormBonus(wsd.DustBurst.getOrDefault(player.getUniqueId(), 0))) + "D",
								"(피해량은 먼지폭발 레벨에 비례합니다)"),
						23,
						skillsInv);
				// The bonus uses crack, like FissureSpread, which it follows.
				itemset(
						"판층개화",
						Material.MUD,
						0,
						1,
						Arrays.asList(
								ChatColor.UNDERLINE + "❈ [대지]",
								"🖮🖰 균열확산 직후 좌클릭",
								"주변 링 형태로 지반 폭발",
								"",
								ChatColor.BOLD + " X "
										+ formatDecimal(BroilerSkillCoefficients.stratumBloomBase()) + "D + "
										+ formatDecimal(BroilerSkillCoefficients.stratumBloomBonus(crack)) + "D",
								"(피해량은 균열 레벨에 비례합니다)"),
						22,
						skillsInv);
				// A text-only passive, the tier-2 counterpart to the slot-16 card.
				itemset(
						"역전",
						Material.ENCHANTED_BOOK,
						0,
						1,
						Arrays.asList(
								"공격력이 증가합니다.",
								"1차 돌파 궁극기의 대기시간이 절반으로 감소합니다."),
						25,
						skillsInv);
				// The only bonus driven by player.getLevel(), the vanilla XP level, rather than a
				// skill map. A player at XP level 30 sees faultlineFinisherBonus(30), and the
				// value is read when the screen opens, so it only refreshes on the next open.
				itemset(
						"단층완파",
						Material.WRITTEN_BOOK,
						0,
						1,
						Arrays.asList(
								ChatColor.UNDERLINE + "❈ [대지]",
								"🖮🖰 웅크리기 + num5 (전투 모드)",
								"주위 적을 제압하고 암석 언덕과 함께 상승합니다",
								"정점에서 급강하해 지면을 철퇴로 초토화합니다",
								"",
								ChatColor.BOLD + " X "
										+ formatDecimal(BroilerSkillCoefficients.faultlineFinisherBase()) + "D + "
										+ formatDecimal(BroilerSkillCoefficients.faultlineFinisherBonus(player.getLevel())) + "D",
								"(피해량은 경험치 레벨에 비례합니다)"),
						26,
						skillsInv);
			}
		} else {
			// English branch: the same slots, materials and coefficient calls as the Korean
			// branch, with translated names and lore.
			itemset("SeismicSlam", Material.MACE, 0, 1, Arrays.asList(
					ChatColor.AQUA + "LV." + slam,
					"",
					ChatColor.UNDERLINE + "❈ [Earth]",
					"Sneaking + SwapHand",
					"Area quake to control enemies",
					"",
					ChatColor.BOLD + " X "
							+ formatDecimal(BroilerSkillCoefficients.seismicSlamBase()) + "D + "
							+ formatDecimal(BroilerSkillCoefficients.seismicSlamBonus(slam)) + "D",
					"Master LV.50"), 0, skillsInv);
			// Single damage figure with no level argument, matching the Korean card.
			itemset("Shockwave", Material.IRON_CHAIN, 0, 1, Arrays.asList(
					ChatColor.AQUA + "LV." + wsd.Shockwave.getOrDefault(player.getUniqueId(), 0),
					"",
					ChatColor.UNDERLINE + "❈ [Earth]",
					"SwapHand",
					"Suppress nearby enemies with a shockwave and leap high",
					"",
					ChatColor.BOLD + " X "
							+ formatDecimal(BroilerSkillCoefficients.shockwaveDamage()) + "D",
					"Master LV.1"), 1, skillsInv);
			// Two damage lines, the normal hit and the wall collision, both computed from the
			// ArmorCrack level read inline.
			itemset("ArmorCrack", Material.STONE, 0, 1, Arrays.asList(
					ChatColor.AQUA + "LV." + wsd.ArmorCrack.getOrDefault(player.getUniqueId(), 0),
					"",
					ChatColor.UNDERLINE + "❈ [Earth]",
					"Sneak + Left-click",
					"Strike and push enemies up to 3 blocks",
					"Earth Spike wall collision deals extra damage and stuns for 2.25 seconds",
					"",
					ChatColor.BOLD + " X "
							+ formatDecimal(BroilerSkillCoefficients.armorCrackBase()) + "D + "
							+ formatDecimal(BroilerSkillCoefficients.armorCrackBonus(wsd.ArmorCrack.getOrDefault(player.getUniqueId(), 0))) + "D",
					"Wall collision: " + formatDecimal(BroilerSkillCoefficients.armorCrackWallBase()) + "D + "
							+ formatDecimal(BroilerSkillCoefficients.armorCrackWallBonus(wsd.ArmorCrack.getOrDefault(player.getUniqueId(), 0))) + "D",
					"Cooldown 5 seconds", "Master LV.50"), 2, skillsInv);
			// Slot 3, with lore that mirrors the ArmorCrack collision text.
			itemset("EarthSpike", Material.POINTED_DRIPSTONE, 0, 1, Arrays.asList(
					ChatColor.AQUA + "LV." + spike,
					"",
					ChatColor.UNDERLINE + "❈ [Earth]",
					"Sneak + Right-click",
					"Raises a stone wall for 5 seconds",
					"Armor Crack collisions deal extra damage and stun for 2.25 seconds",
					"",
					ChatColor.BOLD + " X "
							+ formatDecimal(BroilerSkillCoefficients.earthSpikeBase()) + "D + "
							+ formatDecimal(BroilerSkillCoefficients.earthSpikeBonus(spike)) + "D",
					"Master LV.50"), 3, skillsInv);
			// Keeps the literal "7 X" prefix, the same as the Korean card.
			itemset("Fissure", Material.DEEPSLATE, 0, 1, Arrays.asList(
					ChatColor.AQUA + "LV." + crack,
					"",
					ChatColor.UNDERLINE + "❈ [Earth]",
					"Airborne mace smash + melee hit",
					"Creates fissures after a true smash hit",
					"Keeps normal damage and wind-powered rebound",
					"",
					ChatColor.BOLD + "7 X "
							+ formatDecimal(BroilerSkillCoefficients.fissureBase()) + "D + "
							+ formatDecimal(BroilerSkillCoefficients.fissureBonus(crack)) + "D",
					"Master LV.50"), 4, skillsInv);
			// Slot 5. Its level is reused by DustWave and DustStorm.
			itemset("DustBurst", Material.SAND, 0, 1, Arrays.asList(
					ChatColor.AQUA + "LV." + wsd.DustBurst.getOrDefault(player.getUniqueId(), 0),
					"",
					ChatColor.UNDERLINE + "❈ [Earth]",
					"Right-click",
					"Spawns a sand block ahead and detonates it",
					"Applies Blindness to hit foes",
					"",
					ChatColor.BOLD + " X "
							+ formatDecimal(BroilerSkillCoefficients.dustBurstBase()) + "D + "
							+ formatDecimal(BroilerSkillCoefficients.dustBurstBonus(wsd.DustBurst.getOrDefault(player.getUniqueId(), 0))) + "D",
					"Master LV.50"), 5, skillsInv);
			// A multiplier only, with no "D" suffix. Slot 6 stays empty.
			itemset("Combat Instinct", Material.BOOK, 0, 1, Arrays.asList(
					ChatColor.AQUA + "LV." + wsd.Endurance.getOrDefault(player.getUniqueId(), 0),
					"",
					"More damage",
					"",
					ChatColor.BOLD + " X "
							+ formatDecimal(BroilerSkillCoefficients.enduranceDamageMultiplier(wsd.Endurance.getOrDefault(player.getUniqueId(), 0)))), 7, skillsInv);

			// Same tier split as the Korean branch. Negative proficiency also lands here.
			if (pro < 1) {
				// Tier-1 placeholders go in row two (slots 9 to 17) and tier-2 placeholders in row
				// three (slots 18 to 26).
				lockedCombo(skillsInv, "Afterpulse(Locked)", proExp, PRO_TIER_1,
						"After Seismic Slam: Sneak + SwapHand within a short window",
						9, korean);
				lockedCombo(skillsInv, "ChasmDrive(Locked)", proExp, PRO_TIER_2,
						"After Afterpulse: Sneak + Left-click",
						18, korean);
				lockedCombo(skillsInv, "BedrockBarrage(Locked)", proExp, PRO_TIER_1,
						"Sneak + num4 (combat mode)",
						17, korean);
				lockedCombo(skillsInv, "FaultlineFinisher(Locked)", proExp, PRO_TIER_2,
						"Sneak + num5 (combat mode)",
						26, korean);
				// The list form of lockedCombo carries two hint lines for slot 19.
				lockedCombo(skillsInv, "Giant Rock Throw(Locked)", proExp, PRO_TIER_2,
						Arrays.asList("Second limit break + Shockwave", "After Rock Throw: swap hand"),
						19, korean);
				lockedCombo(skillsInv, "Rock Throw(Locked)", proExp, PRO_TIER_1,
						"After Shockwave: swap hand",
						10, korean);
				lockedCombo(skillsInv, "Seismic Breaker(Locked)", proExp, PRO_TIER_1,
						"After Armor Crack: sneak + left-click",
						11, korean);
				lockedCombo(skillsInv, "EarthLock(Locked)", proExp, PRO_TIER_1,
						"After EarthSpike: sneak + right-click",
						12, korean);
				lockedCombo(skillsInv, "FissureSpread(Locked)", proExp, PRO_TIER_1,
						"After Fissure: left-click",
						13, korean);
				lockedCombo(skillsInv, "DustWave(Locked)", proExp, PRO_TIER_1,
						"After DustBurst: right-click",
						14, korean);
				// Placeholder with no hint lines.
				lockedCombo(skillsInv, "DustStorm(Locked)", proExp, PRO_TIER_2,
						23, korean);
				// The slot-16 passive is locked while Combat Instinct in slot 7 stays visible.
				lockedCombo(skillsInv, "Endurance(Locked)", proExp, PRO_TIER_1,
						16, korean);
				lockedCombo(skillsInv, "Reversal(Locked)", proExp, PRO_TIER_2,
						25, korean);
				lockedCombo(skillsInv, "StratumBloom(Locked)", proExp, PRO_TIER_2,
						"After Fissure Spread: left-click",
						22, korean);
				lockedCombo(skillsInv, "EarthBond(Locked)", proExp, PRO_TIER_2,
						Arrays.asList("After EarthLock", "Sneak + right-click"),
						21, korean);
				// Slot 20, below Seismic Breaker in slot 11.
				lockedCombo(skillsInv, "Bedrock Uprising(Locked)", proExp, PRO_TIER_2,
						"After Seismic Breaker: sneak + left-click",
						20, korean);
			} else if (pro < 2) {
				// In this branch, slots 9 to 14, 16 and 17 become real cards and the tier-2 row
				// stays locked.
				itemset("Afterpulse", Material.IRON_BLOCK, 0, 1, Arrays.asList(
						ChatColor.UNDERLINE + "❈ [Earth]",
						"Sneak + SwapHand right after Seismic Slam",
						"",
						ChatColor.BOLD + " X "
								+ formatDecimal(BroilerSkillCoefficients.seismicAftershockBase()) + "D + "
								+ formatDecimal(BroilerSkillCoefficients.seismicAftershockBonus(slam)) + "D",
						"(Damage scales with Seismic Slam level)"),
						9, skillsInv);
				// The bonus uses the cached sw.
				itemset("Rock Throw", Material.COBBLESTONE, 0, 1, Arrays.asList(
						ChatColor.UNDERLINE + "❈ [Earth]",
						"After Shockwave: swap hand",
						"Throws six rocks in rapid succession ahead and rises again",
						"Each rock drifts slightly and stuns enemies at its impact",
						"",
						ChatColor.BOLD + " X "
								+ formatDecimal(BroilerSkillCoefficients.shockEchoBase()) + "D + "
								+ formatDecimal(BroilerSkillCoefficients.shockEchoBonus(sw)) + "D",
						"(Damage scales with Shockwave level)"),
						10, skillsInv);
				// The bonus uses the ArmorCrack level read inline.
				itemset("Seismic Breaker", Material.TUFF, 0, 1, Arrays.asList(
						ChatColor.UNDERLINE + "❈ [Earth]",
						"After Armor Crack: sneak + left-click",
						"Unleashes a widening quake in stages",
						"Damages and stuns each enemy once",
						"",
						ChatColor.BOLD + " X "
								+ formatDecimal(BroilerSkillCoefficients.seismicBreakerBase()) + "D + "
								+ formatDecimal(BroilerSkillCoefficients.seismicBreakerBonus(wsd.ArmorCrack.getOrDefault(player.getUniqueId(), 0))) + "D",
						"(Damage scales with Armor Crack level)"),
						11, skillsInv);
				// The bonus uses spike.
				itemset("EarthLock", Material.POINTED_DRIPSTONE, 0, 1, Arrays.asList(
						ChatColor.UNDERLINE + "❈ [Earth]",
						"After EarthSpike: sneak + right-click",
						"Only within a short window",
						"",
						ChatColor.BOLD + " X "
								+ formatDecimal(BroilerSkillCoefficients.earthLockBase()) + "D + "
								+ formatDecimal(BroilerSkillCoefficients.earthLockBonus(spike)) + "D",
						"(Damage scales with Earth Spike level)"),
						12, skillsInv);
				// The bonus uses crack.
				itemset("FissureSpread", Material.DEEPSLATE, 0, 1, Arrays.asList(
						ChatColor.UNDERLINE + "❈ [Earth]",
						"After Fissure: left-click",
						"Dives when airborne and creates a landing shockwave",
						"Power scales with fall distance and prevents fall damage",
						"",
						ChatColor.BOLD + " X "
								+ formatDecimal(BroilerSkillCoefficients.fissureSpreadBase()) + "D + "
								+ formatDecimal(BroilerSkillCoefficients.fissureSpreadBonus(crack)) + "D",
						"(Damage scales with Fissure level)"),
						13, skillsInv);
				// The bonus uses the DustBurst level.
				itemset("DustWave", Material.SAND, 0, 1, Arrays.asList(
						ChatColor.UNDERLINE + "❈ [Earth]",
						"After DustBurst: right-click",
						"Three expanding sand spheres from the burst point",
						"Applies Blindness to hit foes",
						"",
						ChatColor.BOLD + " X "
								+ formatDecimal(BroilerSkillCoefficients.dustWaveBase()) + "D + "
								+ formatDecimal(BroilerSkillCoefficients.dustWaveBonus(wsd.DustBurst.getOrDefault(player.getUniqueId(), 0))) + "D",
						"(Damage scales with Dust Burst level)"),
						14, skillsInv);
				// Text only, with no computed numbers.
				itemset("Endurance", Material.ENCHANTED_BOOK, 0, 1, Arrays.asList(
						"Increases damage",
						"Limit 1 combo follow-ups unlocked"),
						16, skillsInv);
				// Locked with no hint here, while the Korean pro < 2 branch gives a two-line hint
				// for the same slot.
				lockedCombo(skillsInv, "ChasmDrive(Locked)", proExp, PRO_TIER_2,
						18, korean);
				// Uses spike, like the Korean card, so the two languages show the same figure.
				itemset("BedrockBarrage", Material.WRITTEN_BOOK, 0, 1, Arrays.asList(
						ChatColor.UNDERLINE + "❈ [Earth]",
						"Sneak + num4 (combat mode)",
						"Giant rocks slam down with wide shockwaves",
						"Staged shockwaves shatter the ground",
						"",
						ChatColor.BOLD + " X "
								+ formatDecimal(BroilerSkillCoefficients.bedrockBarrageBase()) + "D + "
								+ formatDecimal(BroilerSkillCoefficients.bedrockBarrageBonus(spike)) + "D",
						"(Damage scales with Earth Spike level)",
						"Second limit break reduces cooldown"),
						17, skillsInv);
				lockedCombo(skillsInv, "FaultlineFinisher(Locked)", proExp, PRO_TIER_2,
						26, korean);
				lockedCombo(skillsInv, "DustStorm(Locked)", proExp, PRO_TIER_2,
						23, korean);
				lockedCombo(skillsInv, "Reversal(Locked)", proExp, PRO_TIER_2,
						25, korean);
				// Two-line hint naming the second limit-break requirement.
				lockedCombo(skillsInv, "Giant Rock Throw(Locked)", proExp, PRO_TIER_2,
						Arrays.asList("Requires second limit break", "After Rock Throw: swap hand"),
						19, korean);
				lockedCombo(skillsInv, "StratumBloom(Locked)", proExp, PRO_TIER_2,
						"After Fissure Spread: left-click",
						22, korean);
				lockedCombo(skillsInv, "EarthBond(Locked)", proExp, PRO_TIER_2,
						Arrays.asList("After EarthLock", "Sneak + right-click"),
						21, korean);
				// Stays locked until proficiency 2.
				lockedCombo(skillsInv, "Bedrock Uprising(Locked)", proExp, PRO_TIER_2,
						"After Seismic Breaker: sneak + left-click",
						20, korean);
			} else {
				// Proficiency 2 or more: every combo slot gets a real card and nothing is locked.
				itemset("Afterpulse", Material.IRON_BLOCK, 0, 1, Arrays.asList(
						ChatColor.UNDERLINE + "❈ [Earth]",
						"Sneak + SwapHand right after Seismic Slam",
						"",
						ChatColor.BOLD + " X "
								+ formatDecimal(BroilerSkillCoefficients.seismicAftershockBase()) + "D + "
								+ formatDecimal(BroilerSkillCoefficients.seismicAftershockBonus(slam)) + "D",
						"(Damage scales with Seismic Slam level)"),
						9, skillsInv);
				// The same Rock Throw card as in the pro < 2 branch.
				itemset("Rock Throw", Material.COBBLESTONE, 0, 1, Arrays.asList(
						ChatColor.UNDERLINE + "❈ [Earth]",
						"After Shockwave: swap hand",
						"Throws six rocks in rapid succession ahead and rises again",
						"Each rock drifts slightly and stuns enemies at its impact",
						"",
						ChatColor.BOLD + " X "
								+ formatDecimal(BroilerSkillCoefficients.shockEchoBase()) + "D + "
								+ formatDecimal(BroilerSkillCoefficients.shockEchoBonus(sw)) + "D",
						"(Damage scales with Shockwave level)"),
						10, skillsInv);
				itemset("Seismic Breaker", Material.TUFF, 0, 1, Arrays.asList(
						ChatColor.UNDERLINE + "❈ [Earth]",
						"After Armor Crack: sneak + left-click",
						"Unleashes a widening quake in stages",
						"Damages and stuns each enemy once",
						"",
						ChatColor.BOLD + " X "
								+ formatDecimal(BroilerSkillCoefficients.seismicBreakerBase()) + "D + "
								+ formatDecimal(BroilerSkillCoefficients.seismicBreakerBonus(wsd.ArmorCrack.getOrDefault(player.getUniqueId(), 0))) + "D",
						"(Damage scales with Armor Crack level)"),
						11, skillsInv);
				// The third user of the ArmorCrack level, after slot 2 and slot 11.
				itemset("Bedrock Uprising", Material.DEEPSLATE_BRICKS, 0, 1, Arrays.asList(
						ChatColor.UNDERLINE + "❈ [Earth]",
						"After Seismic Breaker: sneak + left-click",
						"Raises stone pillars in sequence ahead",
						"Damages and stuns enemies across a wide area",
						"",
						ChatColor.BOLD + " X "
								+ formatDecimal(BroilerSkillCoefficients.bedrockUprisingBase()) + "D + "
								+ formatDecimal(BroilerSkillCoefficients.bedrockUprisingBonus(wsd.ArmorCrack.getOrDefault(player.getUniqueId(), 0))) + "D",
						"(Damage scales with Armor Crack level)"),
						20, skillsInv);
				itemset("EarthLock", Material.POINTED_DRIPSTONE, 0, 1, Arrays.asList(
						ChatColor.UNDERLINE + "❈ [Earth]",
						"After EarthSpike: sneak + right-click",
						"Only within a short window",
						"",
						ChatColor.BOLD + " X "
								+ formatDecimal(BroilerSkillCoefficients.earthLockBase()) + "D + "
								+ formatDecimal(BroilerSkillCoefficients.earthLockBonus(spike)) + "D",
						"(Damage scales with Earth Spike level)"),
						12, skillsInv);
				itemset("FissureSpread", Material.DEEPSLATE, 0, 1, Arrays.asList(
						ChatColor.UNDERLINE + "❈ [Earth]",
						"After Fissure: left-click",
						"Dives when airborne and creates a landing shockwave",
						"Power scales with fall distance and prevents fall damage",
						"",
						ChatColor.BOLD + " X "
								+ formatDecimal(BroilerSkillCoefficients.fissureSpreadBase()) + "D + "
								+ formatDecimal(BroilerSkillCoefficients.fissureSpreadBonus(crack)) + "D",
						"(Damage scales with Fissure level)"),
						13, skillsInv);
				itemset("DustWave", Material.SAND, 0, 1, Arrays.asList(
						ChatColor.UNDERLINE + "❈ [Earth]",
						"After DustBurst: right-click",
						"Three expanding sand spheres from the burst point",
						"Applies Blindness to hit foes",
						"",
						ChatColor.BOLD + " X "
								+ formatDecimal(BroilerSkillCoefficients.dustWaveBase()) + "D + "
								+ formatDecimal(BroilerSkillCoefficients.dustWaveBonus(wsd.DustBurst.getOrDefault(player.getUniqueId(), 0))) + "D",
						"(Damage scales with Dust Burst level)"),
						14, skillsInv);
				// The same text-only passive as in the pro < 2 branch.
				itemset("Endurance", Material.ENCHANTED_BOOK, 0, 1, Arrays.asList(
						"Increases damage",
						"Limit 1 combo follow-ups unlocked"),
						16, skillsInv);
				// The bonus uses slam, shared with Afterpulse in slot 9.
				itemset("ChasmDrive", Material.DEEPSLATE_TILES, 0, 1, Arrays.asList(
						ChatColor.UNDERLINE + "❈ [Earth]",
						"Sneak + Left-click after Afterpulse",
						"Forward chasm quakes",
						"",
						ChatColor.BOLD + " X "
								+ formatDecimal(BroilerSkillCoefficients.chasmDriveBase()) + "D + "
								+ formatDecimal(BroilerSkillCoefficients.chasmDriveBonus(slam)) + "D",
						"(Damage scales with Seismic Slam level)"),
						18, skillsInv);
				// The same card as in the pro < 2 branch.
				itemset("BedrockBarrage", Material.WRITTEN_BOOK, 0, 1, Arrays.asList(
						ChatColor.UNDERLINE + "❈ [Earth]",
						"Sneak + num4 (combat mode)",
						"Giant rocks slam down with wide shockwaves",
						"Staged shockwaves shatter the ground",
						"",
						ChatColor.BOLD + " X "
								+ formatDecimal(BroilerSkillCoefficients.bedrockBarrageBase()) + "D + "
								+ formatDecimal(BroilerSkillCoefficients.bedrockBarrageBonus(spike)) + "D",
						"(Damage scales with Earth Spike level)",
						"Second limit break reduces cooldown"),
						17, skillsInv);
				// The bonus follows player.getLevel(), the XP level at the time the screen opens,
				// not any skill map.
				itemset("FaultlineFinisher", Material.WRITTEN_BOOK, 0, 1, Arrays.asList(
						ChatColor.UNDERLINE + "❈ [Earth]",
						"Sneak + num5 (combat mode)",
						"Hold foes and rise on a rock hill",
						"Crash-dive to smash the ground with your mace",
						"",
						ChatColor.BOLD + " X "
								+ formatDecimal(BroilerSkillCoefficients.faultlineFinisherBase()) + "D + "
								+ formatDecimal(BroilerSkillCoefficients.faultlineFinisherBonus(player.getLevel())) + "D",
						"(Damage scales with player XP level)"),
						26, skillsInv);
				// rippleReturnBonus(sw) ties this card to the Shockwave level.
				itemset("Giant Rock Throw", Material.DEEPSLATE, 0, 1, Arrays.asList(
						ChatColor.UNDERLINE + "❈ [Earth]",
						"After Rock Throw: swap hand",
						"Throws a giant rock and rises again",
						"Its impact damages and stuns nearby enemies",
						"",
						ChatColor.BOLD + " X "
								+ formatDecimal(BroilerSkillCoefficients.rippleReturnBase()) + "D + "
								+ formatDecimal(BroilerSkillCoefficients.rippleReturnBonus(sw)) + "D",
						"(Damage scales with Shockwave level)"),
						19, skillsInv);
				// The bonus uses crack.
				itemset("StratumBloom", Material.MUD, 0, 1, Arrays.asList(
						ChatColor.UNDERLINE + "❈ [Earth]",
						"After Fissure Spread: left-click",
						"Ring of ground bursts",
						"",
						ChatColor.BOLD + " X "
								+ formatDecimal(BroilerSkillCoefficients.stratumBloomBase()) + "D + "
								+ formatDecimal(BroilerSkillCoefficients.stratumBloomBonus(crack)) + "D",
						"(Damage scales with Fissure level)"),
						22, skillsInv);
				// The bonus uses spike.
				itemset("EarthBond", Material.ROOTED_DIRT, 0, 1, Arrays.asList(
						ChatColor.UNDERLINE + "❈ [Earth]",
						"After EarthLock: sneak + right-click",
						"Quakes in a ring at targeted ground",
						"",
						ChatColor.BOLD + " X "
								+ formatDecimal(BroilerSkillCoefficients.earthBondBase()) + "D + "
								+ formatDecimal(BroilerSkillCoefficients.earthBondBonus(spike)) + "D",
						"(Damage scales with Earth Spike level)"),
						21, skillsInv);
				// The bonus uses the DustBurst level.
				itemset("DustStorm", Material.GRAVEL, 0, 1, Arrays.asList(
						ChatColor.UNDERLINE + "❈ [Earth]",
						"After DustWave: right-click",
						"Sand whirlwind that pulls foes into its center",
						"",
						ChatColor.BOLD + " X "
								+ formatDecimal(BroilerSkillCoefficients.dustStormBase()) + "D + "
								+ formatDecimal(BroilerSkillCoefficients.dustStormBonus(wsd.DustBurst.getOrDefault(player.getUniqueId(), 0))) + "D",
						"(Damage scales with Dust Burst level)"),
						23, skillsInv);
				// Text only, filling the last tier-2 slot.
				itemset("Reversal", Material.ENCHANTED_BOOK, 0, 1, Arrays.asList(
						"Increases damage",
						"First limit-break ultimate cooldown is halved"),
						25, skillsInv);
			}
		}

		// Runs after every branch so the footer appears whatever the language and proficiency.
		// SkillPoints defaults to 0 for a player with no entry.
		proficiencyFooter(skillsInv, proExp, wsd.SkillPoints.getOrDefault(player.getUniqueId(), 0), korean);

		// Called after all entries are placed and before the inventory is shown, so whatever it
		// adds or changes is already in place when the player sees the screen.
		Obtained.itemset(player, skillsInv);
		// Opening comes last. Placing items into an inventory that is already open would show the
		// player an incomplete screen while it fills.
		player.openInventory(skillsInv);
	}
}
