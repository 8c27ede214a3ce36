/*
 * Builds and opens a 36-slot skill overview inventory for one player, filling it with cook-class
 * skill icons that show stored levels and damage formulas. Each call reloads the saved skill
 * levels from disk and reads the player's proficiency tier and proficiency experience. ko(p) picks
 * a Korean or an English branch, and the two branches lay out the same slots with the same
 * coefficient calls. Inside each branch the tier decides which combo and passive entries appear
 * unlocked and which appear as locked placeholders. A proficiency footer is then added, the filled
 * inventory is passed to Obtained.itemset, and it is opened for the player.
 */
package io.github.garrovex.classes.cook;

import io.github.garrovex.classes.Proficiency;
import io.github.garrovex.classes.SkillsGui;
import io.github.garrovex.obtains.Obtained;

import java.io.File;
import java.util.Arrays;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * Helpers called here without qualification, such as itemset, ko, formatDecimal, lockedCombo,
 * proficiencyFooter and the PRO_TIER_1 and PRO_TIER_2 targets, are not defined in this class and
 * come through SkillsGui.
 */
public class CookSkillsGui extends SkillsGui {
    /**
     * All state is local, so every call builds a fresh inventory from data read at that moment.
     * Nothing is cached between opens, and two players opening at once each get their own
     * Inventory object.
     */
    public void CookSkillsinv(Player p) {
        // new File("").getAbsolutePath() resolves to the JVM working directory, so the data path
        // below depends on the directory the server was started from, not on a plugin data-folder
        // object.
        String currentPath = new File("").getAbsolutePath();
        // Whatever loadData returns for this path goes straight into the CookSkillsData
        // constructor. Because the file is reread on every open, levels written to it since the
        // last open show up without a restart.
        CookSkillsData esd = new CookSkillsData(CookSkillsData.loadData(currentPath + "/plugins/RPGskills/CookSkillsData.data"));
        // A null holder plus 36 slots gives four rows of nine, slots 0 to 35. Every slot this
        // method fills is 26 or lower, so all skill icons sit in the first three rows.
        Inventory skillsInv = Bukkit.createInventory(null, 36, "Cookskills");
        // This flag picks the whole text branch below. Whichever branch runs, the same slots and
        // the same coefficient methods are used, so a layout change has to be made in both
        // branches.
        boolean korean = ko(p);
        // The tier drives a three-way split in each language branch: below 1 (including any
        // negative value), exactly 1 (caught by the "< 2" test), and 2 or more. For example, pro =
        // 1 unlocks slots 9 to 17 and leaves slots 18 to 26 as placeholders.
        int pro = Proficiency.getpro(p);
        // The experience value is never used for branching. It is only passed to the locked
        // placeholders and to the footer, together with the tier targets, so they can show
        // progress.
        int proExp = Proficiency.getproexp(p);
        // Every level lookup is keyed by the player's UUID and falls back to 0. A player with no
        // stored entry sees "LV.0", and every Bonus coefficient method is then called with 0.
        int dessert = esd.DessertRain.getOrDefault(p.getUniqueId(), 0);
        // The mush level feeds the base soup entry and also the two combos that follow it,
        // Stockpot and Overflow.
        int mush = esd.MushSpa.getOrDefault(p.getUniqueId(), 0);
        // The value is read from the BerrySalad map and is what appears as the level on slot 2 in
        // both languages.
        int shared = esd.BerrySalad.getOrDefault(p.getUniqueId(), 0);
        // The melon level feeds Melon Wall, Giant Melon and Melon Tornado.
        int melon = esd.MelonWall.getOrDefault(p.getUniqueId(), 0);
        // The grilled level feeds Grilled Dish, Fire Show and Maillard.
        int grilled = esd.GrilledDishes.getOrDefault(p.getUniqueId(), 0);
        // The value is read from the KitchenKit map. It scales the slot 5 skill and both of its
        // follow-ups, the knife entry in slot 14 and the ladle entry in slot 23.
        int pan = esd.KitchenKit.getOrDefault(p.getUniqueId(), 0);
        // The sat level is read only by the slot 7 passive; no combo entry uses it.
        int sat = esd.Saturation.getOrDefault(p.getUniqueId(), 0);

        // The Korean branch comes first. The English else-branch repeats the same slots, materials
        // and coefficient calls with translated text.
        if (korean) {
            // The base row, slots 0 to 5, is placed no matter what the tier is. Each lore list
            // runs in the same order: level line, blank, element tag, input, effect, blank, damage
            // line, master cap. The damage line is " X " + base + "D + " + bonus + "D", and only
            // the bonus depends on the level. With dessert = 0, for example, the lore starts
            // "LV.0" and the bonus is dessertRainBonus(0).
            itemset("디저트비", Material.WOODEN_SHOVEL, 0, 1, Arrays.asList(
                    ChatColor.AQUA + "LV." + dessert,
                    "",
                    ChatColor.UNDERLINE + "❈ [화염]",
                    "🖮🖰 삽 + 손바꾸기",
                    "적에게 피해, 아군·본인 속도·야간투시",
                    "",
                    ChatColor.BOLD + " X " + formatDecimal(CookSkillCoefficients.dessertRainBase()) + "D + " + formatDecimal(CookSkillCoefficients.dessertRainBonus(dessert)) + "D",
                    "Master LV.50"
            ), 0, skillsInv);

            // Same lore shape as slot 0. The bonus is computed from the mush level read above.
            itemset("버섯탕", Material.STONE_SHOVEL, 0, 1, Arrays.asList(
                    ChatColor.AQUA + "LV." + mush,
                    "",
                    ChatColor.UNDERLINE + "❈ [화염]",
                    "🖮🖰 삽 + 웅크리기 + 우클릭",
                    "적에게 피해, 위쪽 아군·본인 회복",
                    "",
                    ChatColor.BOLD + " X " + formatDecimal(CookSkillCoefficients.mushSpaBase()) + "D + " + formatDecimal(CookSkillCoefficients.mushSpaBonus(mush)) + "D",
                    "Master LV.50"
            ), 1, skillsInv);

            // This entry has two effect lines instead of one, and its master cap text reads LV.10
            // where the other base skills read LV.50. The bonus is computed from the shared level.
            itemset("나눔밥상", Material.IRON_SHOVEL, 0, 1, Arrays.asList(
                    ChatColor.AQUA + "LV." + shared,
                    "",
                    ChatColor.UNDERLINE + "❈ [화염]",
                    "🖮🖰 삽 + 우클릭",
                    "밥상 5개를 부채꼴로 던져 나눔",
                    "적 2초 화상, 아군 2초 재생",
                    "",
                    ChatColor.BOLD + " X " + formatDecimal(CookSkillCoefficients.berrySaladBase()) + "D + " + formatDecimal(CookSkillCoefficients.berrySaladBonus(shared)) + "D",
                    "Master LV.10"
            ), 2, skillsInv);

            // Slot 3 uses the melon level for both the LV line and the bonus term.
            itemset("멜론벽", Material.GOLDEN_SHOVEL, 0, 1, Arrays.asList(
                    ChatColor.AQUA + "LV." + melon,
                    "",
                    ChatColor.UNDERLINE + "❈ [화염]",
                    "🖮🖰 삽 + 좌클릭",
                    "아군 회복, 적 피해·기절",
                    "",
                    ChatColor.BOLD + " X " + formatDecimal(CookSkillCoefficients.melonWallBase()) + "D + " + formatDecimal(CookSkillCoefficients.melonWallBonus(melon)) + "D",
                    "Master LV.50"
            ), 3, skillsInv);

            // Slot 4 uses the grilled level for both the LV line and the bonus term.
            itemset("구운요리", Material.DIAMOND_SHOVEL, 0, 1, Arrays.asList(
                    ChatColor.AQUA + "LV." + grilled,
                    "",
                    ChatColor.UNDERLINE + "❈ [화염]",
                    "🖮🖰 삽 + 웅크리기 + 손바꾸기",
                    "목표 주변 다단히트 화염 피해",
                    "",
                    ChatColor.BOLD + " X " + formatDecimal(CookSkillCoefficients.grilledDishesBase()) + "D + " + formatDecimal(CookSkillCoefficients.grilledDishesBonus(grilled)) + "D",
                    "Master LV.50"
            ), 4, skillsInv);

            // The sixth base skill uses an iron pickaxe icon rather than a shovel. Its level comes
            // from the KitchenKit map through pan.
            itemset("프라이팬 휘두르기", Material.IRON_PICKAXE, 0, 1, Arrays.asList(
                    ChatColor.AQUA + "LV." + pan,
                    "",
                    ChatColor.UNDERLINE + "❈ [화염]",
                    "🖮🖰 삽 + 웅크리기 + 좌클릭",
                    "전방 화염 피해. 연계: 식칼·국자",
                    "",
                    ChatColor.BOLD + " X " + formatDecimal(CookSkillCoefficients.panWhirlBase()) + "D + " + formatDecimal(CookSkillCoefficients.panWhirlBonus(pan)) + "D",
                    "Master LV.50"
            ), 5, skillsInv);

            // The passive goes in slot 7, leaving slot 6 empty. It has two damage lines: a
            // multiplier taken with no level argument, and a flat bonus computed from sat.
            itemset("포만감", Material.BOOK, 0, 1, Arrays.asList(
                    ChatColor.AQUA + "LV." + sat,
                    "",
                    "공격력이 증가합니다.",
                    "치료받은 파티원의 피해량도 증가합니다",
                    "",
                    ChatColor.BOLD + " X " + formatDecimal(CookSkillCoefficients.saturationDamageMultiplier()),
                    ChatColor.BOLD + " + " + formatDecimal(CookSkillCoefficients.cookeryBonusDamage(sat)) + "D"
            ), 7, skillsInv);

            // With a tier below 1, no combo or passive from rows two and three is shown; all
            // fifteen entries are locked placeholders. Slots 15 and 20 are left empty in this and
            // every other branch.
            if (pro < 1) {
                // First-tier entries use PRO_TIER_1 as the proficiency experience target and
                // second-tier entries use PRO_TIER_2. The English branch repeats the same pair, so any
                // change must be made in both places. The overload with a text argument also shows
                // the input hint.
                lockedCombo(skillsInv, "초코타워(잠김)", proExp, PRO_TIER_1, "디저트비 직후 삽 + 손바꾸기", 9, korean);
                // Each placeholder keeps the slot its unlocked entry uses in the higher-tier
                // branches, so unlocking swaps the icon in place without moving anything.
                lockedCombo(skillsInv, "스톡팟(잠김)", proExp, PRO_TIER_1, "버섯탕 직후 삽 + 웅크 + 우클릭", 10, korean);
                // The hint text here describes the spread effect, not an input, because the slot
                // 11 entry has no input of its own.
                lockedCombo(skillsInv, "한상차림(잠김)", proExp, PRO_TIER_1, "나눔밥상 적중 시 반경 3블록 확산", 11, korean);
                lockedCombo(skillsInv, "거대멜론(잠김)", proExp, PRO_TIER_1, "멜론벽 직후 삽 + 좌클릭", 12, korean);
                lockedCombo(skillsInv, "불쇼(잠김)", proExp, PRO_TIER_1, "구운요리 직후 삽 + 웅크 + 손바꾸기", 13, korean);
                lockedCombo(skillsInv, "식칼 연속 베기(잠김)", proExp, PRO_TIER_1, "프라이팬 휘두르기 직후 웅크+좌클릭", 14, korean);
                // The passive and special entries in slots 16 and 17 use the overload without a
                // hint text, since they are not chained off a previous skill.
                lockedCombo(skillsInv, "요리솜씨(잠김)", proExp, PRO_TIER_1, 16, korean);
                lockedCombo(skillsInv, "특별메뉴(잠김)", proExp, PRO_TIER_1, 17, korean);
                // From here on the target is PRO_TIER_2. Each hint names the first-tier combo that
                // must come just before it.
                lockedCombo(skillsInv, "치즈분수(잠김)", proExp, PRO_TIER_2, "초코타워 직후 삽 + 손바꾸기", 18, korean);
                lockedCombo(skillsInv, "끓어넘침(잠김)", proExp, PRO_TIER_2, "스톡팟 직후 삽 + 웅크 + 우클릭", 19, korean);
                lockedCombo(skillsInv, "멜론토네이도(잠김)", proExp, PRO_TIER_2, "거대멜론 직후 삽 + 좌클릭", 21, korean);
                lockedCombo(skillsInv, "마이야르(잠김)", proExp, PRO_TIER_2, "불쇼 직후 삽 + 웅크 + 손바꾸기", 22, korean);
                // Slots 23, 25 and 26 use the no-hint overload even in this branch, while slots 18
                // to 22 pass a hint.
                lockedCombo(skillsInv, "국자 휘두르기(잠김)", proExp, PRO_TIER_2, 23, korean);
                lockedCombo(skillsInv, "대식가(잠김)", proExp, PRO_TIER_2, 25, korean);
                lockedCombo(skillsInv, "헬키친(잠김)", proExp, PRO_TIER_2, 26, korean);
            } else if (pro < 2) {
                // This branch runs only when pro is exactly 1, since lower values were caught
                // above. First-tier combos have no stored level of their own: the bonus is
                // computed from the parent base skill's level, here dessert, as the last lore line
                // says.
                itemset("초코타워", Material.COCOA_BEANS, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [화염]",
                        "디저트비 직후 삽 + 손바꾸기",
                        "적 피해, 아군·본인 속도·야간투시",
                        "",
                        ChatColor.BOLD + " X " + formatDecimal(CookSkillCoefficients.chocolateTowerBase()) + "D + " + formatDecimal(CookSkillCoefficients.chocolateTowerBonus(dessert)) + "D",
                        "(피해량은 디저트비 레벨에 비례합니다)"
                ), 9, skillsInv);

                // Stockpot reuses mush for its bonus, so raising the base soup level also raises
                // this figure.
                itemset("스톡팟", Material.MUSHROOM_STEW, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [화염]",
                        "버섯탕 직후 삽 + 웅크 + 우클릭",
                        "적 피해, 위쪽 아군·본인 회복",
                        "",
                        ChatColor.BOLD + " X " + formatDecimal(CookSkillCoefficients.stockpotBase()) + "D + " + formatDecimal(CookSkillCoefficients.stockpotBonus(mush)) + "D",
                        "(피해량은 버섯탕 레벨에 비례합니다)"
                ), 10, skillsInv);

                // This entry has no element tag and no damage line; its lore is only the spread
                // effect text.
                itemset("한상차림", Material.RABBIT_STEW, 0, 1, Arrays.asList(
                        "나눔밥상 투사체 적중 시",
                        "반경 3블록·2초 확산",
                        "아군 1초 무적, 적 1초 기절"
                ), 11, skillsInv);

                // The giant melon bonus is computed from the Melon Wall level.
                itemset("거대멜론", Material.MELON, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [화염]",
                        "멜론벽 직후 삽 + 좌클릭",
                        "거대 멜론 낙하 폭발·기절",
                        "",
                        ChatColor.BOLD + " X " + formatDecimal(CookSkillCoefficients.giantMelonBase()) + "D + " + formatDecimal(CookSkillCoefficients.giantMelonBonus(melon)) + "D",
                        "(피해량은 멜론벽 레벨에 비례합니다)"
                ), 12, skillsInv);

                // The "8 X" prefix is part of the display text; the coefficient methods are called
                // exactly as for single-hit entries, with grilled as the level.
                itemset("불쇼", Material.BLAZE_POWDER, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [화염]",
                        "구운요리 직후 삽 + 웅크 + 손바꾸기",
                        "8회 화염 타격",
                        "",
                        ChatColor.BOLD + "8 X " + formatDecimal(CookSkillCoefficients.fireShowBase()) + "D + " + formatDecimal(CookSkillCoefficients.fireShowBonus(grilled)) + "D",
                        "(피해량은 구운요리 레벨에 비례합니다)"
                ), 13, skillsInv);

                // This follow-up has no "scales with" note, although its bonus is computed from
                // pan, the slot 5 level.
                itemset("식칼 연속 베기", Material.IRON_SWORD, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [화염]",
                        "프라이팬 휘두르기 직후",
                        "🖮🖰 삽 + 웅크리기 + 좌클릭",
                        "전방 연속 화염 베기",
                        "",
                        ChatColor.BOLD + "4 X " + formatDecimal(CookSkillCoefficients.knifeFlurryBase()) + "D + " + formatDecimal(CookSkillCoefficients.knifeFlurryBonus(pan)) + "D"
                ), 14, skillsInv);

                // The second lore line in this tier branch differs from the one on the same slot
                // in the tier-2 branch, so a text change here does not carry over there.
                itemset("요리솜씨", Material.ENCHANTED_BOOK, 0, 1, Arrays.asList(
                        "공격력이 증가합니다.",
                        "숙련 1 연계 기술이 해제됩니다."
                ), 16, skillsInv);

                // The bonus takes p.getLevel(), the player's vanilla experience level at the
                // moment the inventory is built, not a stored skill level. The figure is a
                // snapshot and is only refreshed when the inventory is reopened.
                itemset("특별메뉴", Material.WRITTEN_BOOK, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [화염]",
                        "전투 모드에서만 발동",
                        "🖮🖰 삽 + 웅크 + 전투 숫자키 4(핫바 4번)",
                        "피해량은 경험치 레벨에 비례",
                        "",
                        ChatColor.BOLD + "10 X " + formatDecimal(CookSkillCoefficients.specialMenuBase()) + "D + " + formatDecimal(CookSkillCoefficients.specialMenuBonus(p.getLevel())) + "D"
                ), 17, skillsInv);

                // The remaining second-tier placeholders all use the no-hint overload in this
                // branch, unlike the tier-0 branch, which passed hints for slots 18 to 22.
                lockedCombo(skillsInv, "치즈분수(잠김)", proExp, PRO_TIER_2, 18, korean);
                lockedCombo(skillsInv, "끓어넘침(잠김)", proExp, PRO_TIER_2, 19, korean);
                lockedCombo(skillsInv, "멜론토네이도(잠김)", proExp, PRO_TIER_2, 21, korean);
                lockedCombo(skillsInv, "마이야르(잠김)", proExp, PRO_TIER_2, 22, korean);
                lockedCombo(skillsInv, "국자 휘두르기(잠김)", proExp, PRO_TIER_2, 23, korean);
                lockedCombo(skillsInv, "대식가(잠김)", proExp, PRO_TIER_2, 25, korean);
                lockedCombo(skillsInv, "헬키친(잠김)", proExp, PRO_TIER_2, 26, korean);
            } else {
                // With tier 2 or higher, slots 9 to 17 repeat the tier-1 entries. Those entries
                // are identical except for the second lore line of the slot 16 passive, and the
                // second-tier entries are then filled in as well.
                itemset("초코타워", Material.COCOA_BEANS, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [화염]",
                        "디저트비 직후 삽 + 손바꾸기",
                        "적 피해, 아군·본인 속도·야간투시",
                        "",
                        ChatColor.BOLD + " X " + formatDecimal(CookSkillCoefficients.chocolateTowerBase()) + "D + " + formatDecimal(CookSkillCoefficients.chocolateTowerBonus(dessert)) + "D",
                        "(피해량은 디저트비 레벨에 비례합니다)"
                ), 9, skillsInv);

                // Same content as the tier-1 Stockpot entry; both copies must be edited together.
                itemset("스톡팟", Material.MUSHROOM_STEW, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [화염]",
                        "버섯탕 직후 삽 + 웅크 + 우클릭",
                        "적 피해, 위쪽 아군·본인 회복",
                        "",
                        ChatColor.BOLD + " X " + formatDecimal(CookSkillCoefficients.stockpotBase()) + "D + " + formatDecimal(CookSkillCoefficients.stockpotBonus(mush)) + "D",
                        "(피해량은 버섯탕 레벨에 비례합니다)"
                ), 10, skillsInv);

                // Same effect-only lore as the tier-1 copy, with no damage line.
                itemset("한상차림", Material.RABBIT_STEW, 0, 1, Arrays.asList(
                        "나눔밥상 투사체 적중 시",
                        "반경 3블록·2초 확산",
                        "아군 1초 무적, 적 1초 기절"
                ), 11, skillsInv);

                // Same as the tier-1 copy, scaled by the melon level.
                itemset("거대멜론", Material.MELON, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [화염]",
                        "멜론벽 직후 삽 + 좌클릭",
                        "거대 멜론 낙하 폭발·기절",
                        "",
                        ChatColor.BOLD + " X " + formatDecimal(CookSkillCoefficients.giantMelonBase()) + "D + " + formatDecimal(CookSkillCoefficients.giantMelonBonus(melon)) + "D",
                        "(피해량은 멜론벽 레벨에 비례합니다)"
                ), 12, skillsInv);

                // Identical to the tier-1 Fire Show entry, including the "8 X" display prefix.
                itemset("불쇼", Material.BLAZE_POWDER, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [화염]",
                        "구운요리 직후 삽 + 웅크 + 손바꾸기",
                        "8회 화염 타격",
                        "",
                        ChatColor.BOLD + "8 X " + formatDecimal(CookSkillCoefficients.fireShowBase()) + "D + " + formatDecimal(CookSkillCoefficients.fireShowBonus(grilled)) + "D",
                        "(피해량은 구운요리 레벨에 비례합니다)"
                ), 13, skillsInv);

                // The bonus is still computed from pan, as in the tier-1 copy.
                itemset("식칼 연속 베기", Material.IRON_SWORD, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [화염]",
                        "프라이팬 휘두르기 직후",
                        "🖮🖰 삽 + 웅크리기 + 좌클릭",
                        "전방 연속 화염 베기",
                        "",
                        ChatColor.BOLD + "4 X " + formatDecimal(CookSkillCoefficients.knifeFlurryBase()) + "D + " + formatDecimal(CookSkillCoefficients.knifeFlurryBonus(pan)) + "D"
                ), 14, skillsInv);

                // This version of the passive lore replaces the unlock message shown in the tier-1
                // branch.
                itemset("요리솜씨", Material.ENCHANTED_BOOK, 0, 1, Arrays.asList(
                        "공격력이 증가합니다.",
                        "치료받은 파티원의 피해량도 증가합니다."
                ), 16, skillsInv);

                // The bonus is again read from the experience level via p.getLevel() at build
                // time.
                itemset("특별메뉴", Material.WRITTEN_BOOK, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [화염]",
                        "전투 모드에서만 발동",
                        "🖮🖰 삽 + 웅크 + 전투 숫자키 4(핫바 4번)",
                        "피해량은 경험치 레벨에 비례",
                        "",
                        ChatColor.BOLD + "10 X " + formatDecimal(CookSkillCoefficients.specialMenuBase()) + "D + " + formatDecimal(CookSkillCoefficients.specialMenuBonus(p.getLevel())) + "D"
                ), 17, skillsInv);

                // Second-tier combos also borrow the base skill level. Cheese Fountain's bonus
                // uses dessert, the same level as Dessert Rain and Chocolate Tower.
                itemset("치즈분수", Material.HONEYCOMB, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [화염]",
                        "초코타워 직후 삽 + 손바꾸기",
                        "적 피해, 아군·본인 속도·야간투시",
                        "",
                        ChatColor.BOLD + " X " + formatDecimal(CookSkillCoefficients.cheeseFountainBase()) + "D + " + formatDecimal(CookSkillCoefficients.cheeseFountainBonus(dessert)) + "D",
                        "(피해량은 디저트비 레벨에 비례합니다)"
                ), 18, skillsInv);

                // Overflow's bonus takes mush, shared with the base soup and Stockpot.
                itemset("끓어넘침", Material.LAVA_BUCKET, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [화염]",
                        "스톡팟 직후 삽 + 웅크 + 우클릭",
                        "적 피해, 위쪽 아군·본인 회복",
                        "",
                        ChatColor.BOLD + " X " + formatDecimal(CookSkillCoefficients.overflowBase()) + "D + " + formatDecimal(CookSkillCoefficients.overflowBonus(mush)) + "D",
                        "(피해량은 버섯탕 레벨에 비례합니다)"
                ), 19, skillsInv);

                // Melon Tornado's bonus is computed from melon, the slot 3 level.
                itemset("멜론토네이도", Material.MELON_SLICE, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [화염]",
                        "거대멜론 직후 삽 + 좌클릭",
                        "멜론 토네이도 지속 피해",
                        "",
                        ChatColor.BOLD + " X " + formatDecimal(CookSkillCoefficients.melonTornadoBase()) + "D + " + formatDecimal(CookSkillCoefficients.melonTornadoBonus(melon)) + "D",
                        "(피해량은 멜론벽 레벨에 비례합니다)"
                ), 21, skillsInv);

                // The "10 X" prefix is display text only; the bonus uses grilled like the other
                // two entries in this chain.
                itemset("마이야르", Material.COOKED_BEEF, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [화염]",
                        "불쇼 직후 삽 + 웅크 + 손바꾸기",
                        "10회 화염 타격",
                        "",
                        ChatColor.BOLD + "10 X " + formatDecimal(CookSkillCoefficients.maillardSkillBase()) + "D + " + formatDecimal(CookSkillCoefficients.maillardSkillBonus(grilled)) + "D",
                        "(피해량은 구운요리 레벨에 비례합니다)"
                ), 22, skillsInv);

                // The ladle entry closes the chain that starts at slot 5 and continues at slot 14;
                // all three compute their bonus from pan.
                itemset("국자 휘두르기", Material.BUCKET, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [화염]",
                        "식칼 연속 베기 직후",
                        "🖮🖰 삽 + 웅크리기 + 좌클릭",
                        "넓은 범위 강화 화염 타격",
                        "",
                        ChatColor.BOLD + "5 X " + formatDecimal(CookSkillCoefficients.ladleSwingBase()) + "D + " + formatDecimal(CookSkillCoefficients.ladleSwingBonus(pan)) + "D"
                ), 23, skillsInv);

                // This passive has no damage line, only effect text. Slot 24 before it stays
                // empty.
                itemset("대식가", Material.ENCHANTED_BOOK, 0, 1, Arrays.asList(
                        "공격력이 증가합니다.",
                        "특별메뉴 대기시간이 절반으로 감소합니다."
                ), 25, skillsInv);

                // The last icon fills slot 26, the end of the third row. Its bonus, like the slot
                // 17 entry, takes p.getLevel() rather than a stored skill level.
                itemset("헬키친", Material.NETHER_STAR, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [화염]",
                        "전투 모드에서만 발동",
                        "🖮🖰 삽 + 웅크 + 전투 숫자키 5(핫바 5번)",
                        "",
                        ChatColor.BOLD + "10 X " + formatDecimal(CookSkillCoefficients.hellKitchenBase()) + "D + " + formatDecimal(CookSkillCoefficients.hellKitchenBonus(p.getLevel())) + "D"
                ), 26, skillsInv);
            }
        } else {
            // The English branch mirrors the Korean one slot for slot. Only the names, lore text
            // and the "[Flame]" tag differ; the materials, slots and coefficient calls are the
            // same.
            itemset("Dessert Rain", Material.WOODEN_SHOVEL, 0, 1, Arrays.asList(
                    ChatColor.AQUA + "LV." + dessert,
                    "",
                    ChatColor.UNDERLINE + "❈ [Flame]",
                    "Shovel + swap hands",
                    "Damages foes; Speed and Night Vision for allies and you",
                    "",
                    ChatColor.BOLD + " X " + formatDecimal(CookSkillCoefficients.dessertRainBase()) + "D + " + formatDecimal(CookSkillCoefficients.dessertRainBonus(dessert)) + "D",
                    "Master LV.50"
            ), 0, skillsInv);

            // Slot 1, scaled by mush like the Korean entry.
            itemset("Mushroom Soup", Material.STONE_SHOVEL, 0, 1, Arrays.asList(
                    ChatColor.AQUA + "LV." + mush,
                    "",
                    ChatColor.UNDERLINE + "❈ [Flame]",
                    "Shovel + sneak + right-click",
                    "Damages foes; heals allies above you and yourself",
                    "",
                    ChatColor.BOLD + " X " + formatDecimal(CookSkillCoefficients.mushSpaBase()) + "D + " + formatDecimal(CookSkillCoefficients.mushSpaBonus(mush)) + "D",
                    "Master LV.50"
            ), 1, skillsInv);

            // Slot 2 reads the shared level and, as in Korean, shows a LV.10 master cap.
            itemset("Shared Table", Material.IRON_SHOVEL, 0, 1, Arrays.asList(
                    ChatColor.AQUA + "LV." + shared,
                    "",
                    ChatColor.UNDERLINE + "❈ [Flame]",
                    "Shovel + right-click",
                    "Throws 5 tables in a fan arc",
                    "2s burn on foes, 2s regen on allies",
                    "",
                    ChatColor.BOLD + " X " + formatDecimal(CookSkillCoefficients.berrySaladBase()) + "D + " + formatDecimal(CookSkillCoefficients.berrySaladBonus(shared)) + "D",
                    "Master LV.10"
            ), 2, skillsInv);

            // Slot 3, scaled by the melon level.
            itemset("Melon Wall", Material.GOLDEN_SHOVEL, 0, 1, Arrays.asList(
                    ChatColor.AQUA + "LV." + melon,
                    "",
                    ChatColor.UNDERLINE + "❈ [Flame]",
                    "Shovel + left-click",
                    "Heals allies; damages and stuns enemies",
                    "",
                    ChatColor.BOLD + " X " + formatDecimal(CookSkillCoefficients.melonWallBase()) + "D + " + formatDecimal(CookSkillCoefficients.melonWallBonus(melon)) + "D",
                    "Master LV.50"
            ), 3, skillsInv);

            // Slot 4, scaled by the grilled level.
            itemset("Grilled Dish", Material.DIAMOND_SHOVEL, 0, 1, Arrays.asList(
                    ChatColor.AQUA + "LV." + grilled,
                    "",
                    ChatColor.UNDERLINE + "❈ [Flame]",
                    "Shovel + sneak + swap hands",
                    "Multi-hit flame damage around the target",
                    "",
                    ChatColor.BOLD + " X " + formatDecimal(CookSkillCoefficients.grilledDishesBase()) + "D + " + formatDecimal(CookSkillCoefficients.grilledDishesBonus(grilled)) + "D",
                    "Master LV.50"
            ), 4, skillsInv);

            // Slot 5 with the iron pickaxe icon, scaled by pan.
            itemset("Pan Whirl", Material.IRON_PICKAXE, 0, 1, Arrays.asList(
                    ChatColor.AQUA + "LV." + pan,
                    "",
                    ChatColor.UNDERLINE + "❈ [Flame]",
                    "Shovel + sneak + left-click",
                    "Forward flame damage. Chains into knife and ladle",
                    "",
                    ChatColor.BOLD + " X " + formatDecimal(CookSkillCoefficients.panWhirlBase()) + "D + " + formatDecimal(CookSkillCoefficients.panWhirlBonus(pan)) + "D",
                    "Master LV.50"
            ), 5, skillsInv);

            // The slot 7 passive with the same two damage lines: a fixed multiplier, plus a bonus
            // from sat.
            itemset("Saturation", Material.BOOK, 0, 1, Arrays.asList(
                    ChatColor.AQUA + "LV." + sat,
                    "",
                    "Increases your damage",
                    "Healed allies also deal more damage",
                    "",
                    ChatColor.BOLD + " X " + formatDecimal(CookSkillCoefficients.saturationDamageMultiplier()),
                    ChatColor.BOLD + " + " + formatDecimal(CookSkillCoefficients.cookeryBonusDamage(sat)) + "D"
            ), 7, skillsInv);

            // This uses the same tier gating and the same PRO_TIER_1 and PRO_TIER_2 targets as the Korean
            // branch.
            if (pro < 1) {
                // The English placeholders repeat the Korean slots, targets and overload choices
                // in the same order.
                lockedCombo(skillsInv, "Chocolate Tower(Locked)", proExp, PRO_TIER_1, "After Dessert Rain: shovel + swap hands", 9, korean);
                lockedCombo(skillsInv, "Stockpot(Locked)", proExp, PRO_TIER_1, "After Mushroom Soup: shovel + sneak + right-click", 10, korean);
                // Like its Korean counterpart, this hint describes the spread effect, not an input
                // combination.
                lockedCombo(skillsInv, "Feast Spread(Locked)", proExp, PRO_TIER_1, "Shared Table hit spreads in 3 blocks", 11, korean);
                lockedCombo(skillsInv, "Giant Melon(Locked)", proExp, PRO_TIER_1, "After Melon Wall: shovel + left-click", 12, korean);
                lockedCombo(skillsInv, "Fire Show(Locked)", proExp, PRO_TIER_1, "After Grilled Dish: shovel + sneak + swap hands", 13, korean);
                lockedCombo(skillsInv, "Knife Flurry(Locked)", proExp, PRO_TIER_1, "After Pan Whirl: shovel + sneak + left-click", 14, korean);
                // Slots 16 and 17 use the no-hint overload here too.
                lockedCombo(skillsInv, "Culinary Knack(Locked)", proExp, PRO_TIER_1, 16, korean);
                lockedCombo(skillsInv, "Special Menu(Locked)", proExp, PRO_TIER_1, 17, korean);
                // All seven second-tier placeholders in this English tier-0 branch use the no-hint
                // overload, whereas the Korean tier-0 branch passes hints for slots 18 to 22.
                lockedCombo(skillsInv, "Cheese Fountain(Locked)", proExp, PRO_TIER_2, 18, korean);
                lockedCombo(skillsInv, "Overflow(Locked)", proExp, PRO_TIER_2, 19, korean);
                lockedCombo(skillsInv, "Melon Tornado(Locked)", proExp, PRO_TIER_2, 21, korean);
                lockedCombo(skillsInv, "Maillard(Locked)", proExp, PRO_TIER_2, 22, korean);
                lockedCombo(skillsInv, "Ladle Swing(Locked)", proExp, PRO_TIER_2, 23, korean);
                lockedCombo(skillsInv, "Big Eater(Locked)", proExp, PRO_TIER_2, 25, korean);
                lockedCombo(skillsInv, "Hell Kitchen(Locked)", proExp, PRO_TIER_2, 26, korean);
            } else if (pro < 2) {
                // Reached only at tier exactly 1. The bonus is computed from dessert, as the last
                // lore line states.
                itemset("Chocolate Tower", Material.COCOA_BEANS, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [Flame]",
                        "After Dessert Rain: shovel + swap hands",
                        "Damages foes; Speed and Night Vision for allies and you",
                        "",
                        ChatColor.BOLD + " X " + formatDecimal(CookSkillCoefficients.chocolateTowerBase()) + "D + " + formatDecimal(CookSkillCoefficients.chocolateTowerBonus(dessert)) + "D",
                        "(Damage scales with Dessert Rain level)"
                ), 9, skillsInv);

                // Stockpot bonus from mush.
                itemset("Stockpot", Material.MUSHROOM_STEW, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [Flame]",
                        "After Mushroom Soup: shovel + sneak + right-click",
                        "Damages foes; heals allies above you and yourself",
                        "",
                        ChatColor.BOLD + " X " + formatDecimal(CookSkillCoefficients.stockpotBase()) + "D + " + formatDecimal(CookSkillCoefficients.stockpotBonus(mush)) + "D",
                        "(Damage scales with Mushroom Soup level)"
                ), 10, skillsInv);

                // Effect-only lore, no damage line.
                itemset("Feast Spread", Material.RABBIT_STEW, 0, 1, Arrays.asList(
                        "On Shared Table hit",
                        "3-block radius for 2s",
                        "Allies: 1s invulnerability; foes: 1s stun"
                ), 11, skillsInv);

                // Bonus from melon.
                itemset("Giant Melon", Material.MELON, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [Flame]",
                        "After Melon Wall: shovel + left-click",
                        "Falling giant melon: blast and stun",
                        "",
                        ChatColor.BOLD + " X " + formatDecimal(CookSkillCoefficients.giantMelonBase()) + "D + " + formatDecimal(CookSkillCoefficients.giantMelonBonus(melon)) + "D",
                        "(Damage scales with Melon Wall level)"
                ), 12, skillsInv);

                // Eight-hit display prefix; bonus from grilled.
                itemset("Fire Show", Material.BLAZE_POWDER, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [Flame]",
                        "After Grilled Dish: shovel + sneak + swap hands",
                        "8 flame hits",
                        "",
                        ChatColor.BOLD + "8 X " + formatDecimal(CookSkillCoefficients.fireShowBase()) + "D + " + formatDecimal(CookSkillCoefficients.fireShowBonus(grilled)) + "D",
                        "(Damage scales with Grilled Dish level)"
                ), 13, skillsInv);

                // Bonus from pan; no "scales with" note, matching the Korean entry.
                itemset("Knife Flurry", Material.IRON_SWORD, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [Flame]",
                        "After Pan Whirl",
                        "Shovel + sneak + left-click",
                        "Rapid flame slashes in front",
                        "",
                        ChatColor.BOLD + "4 X " + formatDecimal(CookSkillCoefficients.knifeFlurryBase()) + "D + " + formatDecimal(CookSkillCoefficients.knifeFlurryBonus(pan)) + "D"
                ), 14, skillsInv);

                // This tier-1 passive text differs from the slot 16 text in the tier-2 branch.
                itemset("Culinary Knack", Material.ENCHANTED_BOOK, 0, 1, Arrays.asList(
                        "Increases damage.",
                        "Limit 1 combo skills unlocked."
                ), 16, skillsInv);

                // The bonus uses the player's current experience level, read when the inventory is
                // built.
                itemset("Special Menu", Material.WRITTEN_BOOK, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [Flame]",
                        "Combat mode only",
                        "Shovel + sneak + combat hotbar slot 4",
                        "Damage scales with your exp levels",
                        "",
                        ChatColor.BOLD + "10 X " + formatDecimal(CookSkillCoefficients.specialMenuBase()) + "D + " + formatDecimal(CookSkillCoefficients.specialMenuBonus(p.getLevel())) + "D"
                ), 17, skillsInv);

                // The second-tier entries stay locked at tier 1, and all use the overload without
                // hints.
                lockedCombo(skillsInv, "Cheese Fountain(Locked)", proExp, PRO_TIER_2, 18, korean);
                lockedCombo(skillsInv, "Overflow(Locked)", proExp, PRO_TIER_2, 19, korean);
                lockedCombo(skillsInv, "Melon Tornado(Locked)", proExp, PRO_TIER_2, 21, korean);
                lockedCombo(skillsInv, "Maillard(Locked)", proExp, PRO_TIER_2, 22, korean);
                lockedCombo(skillsInv, "Ladle Swing(Locked)", proExp, PRO_TIER_2, 23, korean);
                lockedCombo(skillsInv, "Big Eater(Locked)", proExp, PRO_TIER_2, 25, korean);
                lockedCombo(skillsInv, "Hell Kitchen(Locked)", proExp, PRO_TIER_2, 26, korean);
            } else {
                // Tier 2 or higher: slots 9 to 17 match the tier-1 English entries except the slot
                // 16 passive text.
                itemset("Chocolate Tower", Material.COCOA_BEANS, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [Flame]",
                        "After Dessert Rain: shovel + swap hands",
                        "Damages foes; Speed and Night Vision for allies and you",
                        "",
                        ChatColor.BOLD + " X " + formatDecimal(CookSkillCoefficients.chocolateTowerBase()) + "D + " + formatDecimal(CookSkillCoefficients.chocolateTowerBonus(dessert)) + "D",
                        "(Damage scales with Dessert Rain level)"
                ), 9, skillsInv);

                itemset("Stockpot", Material.MUSHROOM_STEW, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [Flame]",
                        "After Mushroom Soup: shovel + sneak + right-click",
                        "Damages foes; heals allies above you and yourself",
                        "",
                        ChatColor.BOLD + " X " + formatDecimal(CookSkillCoefficients.stockpotBase()) + "D + " + formatDecimal(CookSkillCoefficients.stockpotBonus(mush)) + "D",
                        "(Damage scales with Mushroom Soup level)"
                ), 10, skillsInv);

                itemset("Feast Spread", Material.RABBIT_STEW, 0, 1, Arrays.asList(
                        "On Shared Table hit",
                        "3-block radius for 2s",
                        "Allies: 1s invulnerability; foes: 1s stun"
                ), 11, skillsInv);

                itemset("Giant Melon", Material.MELON, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [Flame]",
                        "After Melon Wall: shovel + left-click",
                        "Falling giant melon: blast and stun",
                        "",
                        ChatColor.BOLD + " X " + formatDecimal(CookSkillCoefficients.giantMelonBase()) + "D + " + formatDecimal(CookSkillCoefficients.giantMelonBonus(melon)) + "D",
                        "(Damage scales with Melon Wall level)"
                ), 12, skillsInv);

                itemset("Fire Show", Material.BLAZE_POWDER, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [Flame]",
                        "After Grilled Dish: shovel + sneak + swap hands",
                        "8 flame hits",
                        "",
                        ChatColor.BOLD + "8 X " + formatDecimal(CookSkillCoefficients.fireShowBase()) + "D + " + formatDecimal(CookSkillCoefficients.fireShowBonus(grilled)) + "D",
                        "(Damage scales with Grilled Dish level)"
                ), 13, skillsInv);

                itemset("Knife Flurry", Material.IRON_SWORD, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [Flame]",
                        "After Pan Whirl",
                        "Shovel + sneak + left-click",
                        "Rapid flame slashes in front",
                        "",
                        ChatColor.BOLD + "4 X " + formatDecimal(CookSkillCoefficients.knifeFlurryBase()) + "D + " + formatDecimal(CookSkillCoefficients.knifeFlurryBonus(pan)) + "D"
                ), 14, skillsInv);

                // Tier-2 wording for the slot 16 passive.
                itemset("Culinary Knack", Material.ENCHANTED_BOOK, 0, 1, Arrays.asList(
                        "Increases damage.",
                        "Healed allies also deal more damage."
                ), 16, skillsInv);

                // Same experience-level bonus as the tier-1 copy.
                itemset("Special Menu", Material.WRITTEN_BOOK, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [Flame]",
                        "Combat mode only",
                        "Shovel + sneak + combat hotbar slot 4",
                        "Damage scales with your exp levels",
                        "",
                        ChatColor.BOLD + "10 X " + formatDecimal(CookSkillCoefficients.specialMenuBase()) + "D + " + formatDecimal(CookSkillCoefficients.specialMenuBonus(p.getLevel())) + "D"
                ), 17, skillsInv);

                // Cheese Fountain's bonus is computed from dessert, so all three entries in that
                // chain scale with the Dessert Rain level.
                itemset("Cheese Fountain", Material.HONEYCOMB, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [Flame]",
                        "After Chocolate Tower: shovel + swap hands",
                        "Damages foes; Speed and Night Vision for allies and you",
                        "",
                        ChatColor.BOLD + " X " + formatDecimal(CookSkillCoefficients.cheeseFountainBase()) + "D + " + formatDecimal(CookSkillCoefficients.cheeseFountainBonus(dessert)) + "D",
                        "(Damage scales with Dessert Rain level)"
                ), 18, skillsInv);

                // Overflow's bonus is computed from mush.
                itemset("Overflow", Material.LAVA_BUCKET, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [Flame]",
                        "After Stockpot: shovel + sneak + right-click",
                        "Damages foes; heals allies above you and yourself",
                        "",
                        ChatColor.BOLD + " X " + formatDecimal(CookSkillCoefficients.overflowBase()) + "D + " + formatDecimal(CookSkillCoefficients.overflowBonus(mush)) + "D",
                        "(Damage scales with Mushroom Soup level)"
                ), 19, skillsInv);

                // Melon Tornado's bonus is computed from melon.
                itemset("Melon Tornado", Material.MELON_SLICE, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [Flame]",
                        "After Giant Melon: shovel + left-click",
                        "Moving melon tornado deals sustained damage",
                        "",
                        ChatColor.BOLD + " X " + formatDecimal(CookSkillCoefficients.melonTornadoBase()) + "D + " + formatDecimal(CookSkillCoefficients.melonTornadoBonus(melon)) + "D",
                        "(Damage scales with Melon Wall level)"
                ), 21, skillsInv);

                // Maillard's bonus is computed from grilled.
                itemset("Maillard", Material.COOKED_BEEF, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [Flame]",
                        "After Fire Show: shovel + sneak + swap hands",
                        "10 flame hits",
                        "",
                        ChatColor.BOLD + "10 X " + formatDecimal(CookSkillCoefficients.maillardSkillBase()) + "D + " + formatDecimal(CookSkillCoefficients.maillardSkillBonus(grilled)) + "D",
                        "(Damage scales with Grilled Dish level)"
                ), 22, skillsInv);

                // Ladle Swing's bonus is computed from pan.
                itemset("Ladle Swing", Material.BUCKET, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [Flame]",
                        "After Knife Flurry",
                        "Shovel + sneak + left-click",
                        "Wide empowered flame strikes",
                        "",
                        ChatColor.BOLD + "5 X " + formatDecimal(CookSkillCoefficients.ladleSwingBase()) + "D + " + formatDecimal(CookSkillCoefficients.ladleSwingBonus(pan)) + "D"
                ), 23, skillsInv);

                // Effect-only passive in slot 25.
                itemset("Big Eater", Material.ENCHANTED_BOOK, 0, 1, Arrays.asList(
                        "Increases damage.",
                        "Special Menu cooldown is halved."
                ), 25, skillsInv);

                // Slot 26 entry with its bonus from p.getLevel().
                itemset("Hell Kitchen", Material.NETHER_STAR, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [Flame]",
                        "Combat mode only",
                        "Shovel + sneak + combat hotbar slot 5",
                        "",
                        ChatColor.BOLD + "10 X " + formatDecimal(CookSkillCoefficients.hellKitchenBase()) + "D + " + formatDecimal(CookSkillCoefficients.hellKitchenBonus(p.getLevel())) + "D"
                ), 26, skillsInv);
            }
        }

        // The footer runs after the language and tier branches, whichever were taken. It gets the
        // proficiency experience, the player's skill points (0 when the SkillPoints map has no
        // entry for the UUID), and the language flag.
        proficiencyFooter(skillsInv, proExp, esd.SkillPoints.getOrDefault(p.getUniqueId(), 0), korean);
        // Obtained.itemset is called with the player and the inventory after every slot above has
        // been filled and before the inventory is shown.
        Obtained.itemset(p, skillsInv);
        // Opening comes last, so the player is shown the inventory only after every icon and the
        // footer are in place.
        p.openInventory(skillsInv);
    }
}
