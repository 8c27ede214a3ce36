/*
 * Builds and opens a 36-slot skill menu for the dagger class. Each item's lore shows a skill's
 * level, controls, effects and damage figure. DaggerlistSkillsinv reads the player's seven skill
 * levels, proficiency tier and proficiency experience, and picks Korean or English text once. It
 * then calls a base-row renderer, followed by a progression renderer for that language. Every
 * damage number comes from DaggerlistSkillCoefficients at render time, so the lore follows
 * coefficient changes without edits here. Follow-up tiers appear as full items once unlocked and
 * as locked placeholders otherwise; the footer, the Obtained hook and openInventory run last.
 */
package io.github.garrovex.classes.daggerlist;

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
 * Extends SkillsGui, which supplies the helpers itemset, lockedCombo, formatDecimal, ko and
 * proficiencyFooter and the constants PRO_TIER_1 and PRO_TIER_2; none of them is declared or
 * imported here. The Korean and English paths are parallel pairs of methods that pass identical
 * position arguments. Any layout change in one language must be repeated in the other to keep the
 * two menus aligned.
 */
public class DaggerlistSkillsGui extends SkillsGui {

    /**
     * Builds the bleed damage-over-time lore line for the Wound item at the given level.
     * bleedDotRate returns a fraction, which is scaled to a percentage before formatting, so a
     * rate of 0.015 is shown as 1.5. The level is printed unchanged after it.
     */
    private String bleedDotLine(int woundLv, boolean korean) {
        double ratePct = DaggerlistSkillCoefficients.bleedDotRate(woundLv) * 100D;
        if (korean)
            return "출혈 DoT: 초당 현재체력 " + formatDecimal(ratePct) + "% × 스택 (상처 LV " + woundLv + ")";
        return "Bleed DoT: " + formatDecimal(ratePct) + "% current HP/sec × stacks (Wound LV " + woundLv + ")";
    }

    /**
     * In this line the 4 seconds plus 1.5 seconds per proficiency is fixed wording, and only the
     * stack cap is read live from bleedMaxStacks. If the duration formula in the coefficients
     * changes, both strings here need a matching edit.
     */
    private String bleedDurationLine(boolean korean) {
        if (korean)
            return "출혈 지속: 스택별 4초 + 숙련×1.5초 (중첩 상한 " + DaggerlistSkillCoefficients.bleedMaxStacks() + ")";
        return "Bleed duration: 4s + proficiency×1.5s per stack (cap "
                + DaggerlistSkillCoefficients.bleedMaxStacks() + ")";
    }

    /**
     * Entry point that assembles and opens the menu for one player. Order matters: the base row is
     * written first, then the progression rows, then the footer. Only after the Obtained hook has
     * run is the inventory opened, so everything placed in it is present when the player sees it.
     * A fresh inventory is created on each call, so no menu state carries over between calls.
     */
    public void DaggerlistSkillsinv(Player p) {
        // Skill levels live in a shared data object keyed by player UUID, with one map per skill
        // plus a skill point map.
        DaggerlistSkillsData data = DaggerlistSkillsData.getDaggerlistdata();
        // No holder is given, and the title is the same in both languages.
        Inventory skillsInv = Bukkit.createInventory(null, 36, "Daggerlistskills");
        // The language is decided once here and the flag is passed down, so every line in one menu
        // uses the same language.
        boolean korean = ko(p);
        // pro is the proficiency tier that gates the follow-up rows. proExp is only forwarded to
        // the locked placeholders and the footer.
        int pro = Proficiency.getpro(p);
        int proExp = Proficiency.getproexp(p);

        // Each lookup falls back to 0 for a player with no entry. A new player therefore sees LV.0
        // on every skill, and the coefficient methods are called with level 0.
        int sl = data.Slash.getOrDefault(p.getUniqueId(), 0);
        int sd = data.ShadowDash.getOrDefault(p.getUniqueId(), 0);
        int fo = data.FanOfBlades.getOrDefault(p.getUniqueId(), 0);
        int sc = data.ShadowClone.getOrDefault(p.getUniqueId(), 0);
        int ex = data.Execution.getOrDefault(p.getUniqueId(), 0);
        int ac = data.ArteryCut.getOrDefault(p.getUniqueId(), 0);
        // The Assassin map feeds the item shown as Wound. Its level drives both the damage
        // multiplier and the bleed rate line.
        int as = data.Assassin.getOrDefault(p.getUniqueId(), 0);

        // sc goes only to the base renderers, because the summon follow-ups show no damage number
        // and need no level.
        if (korean) {
            renderKoreanBase(skillsInv, sl, sd, fo, sc, ex, ac, as);
            renderKoreanProgression(skillsInv, pro, proExp, sl, sd, fo, ex, ac);
        } else {
            renderEnglishBase(skillsInv, sl, sd, fo, sc, ex, ac, as);
            renderEnglishProgression(skillsInv, pro, proExp, sl, sd, fo, ex, ac);
        }

        // Skill points default to 0 just as the levels do. The footer is added after both rows in
        // either language.
        proficiencyFooter(skillsInv, proExp, data.SkillPoints.getOrDefault(p.getUniqueId(), 0), korean);
        // Runs with the fully filled inventory, just before it is opened.
        Obtained.itemset(p, skillsInv);
        p.openInventory(skillsInv);
    }

    /**
     * Fills the base row with seven Korean skill items. Six are active skills whose last lore
     * lines show a damage figure, from the matching coefficient method at the player's level, and
     * a Master LV line. The seventh is the passive at position 7, which leaves position 6 unused
     * by this method. Any change here should be copied into renderEnglishBase, which uses the same
     * positions and coefficient calls.
     */
    private void renderKoreanBase(Inventory skillsInv, int sl, int sd, int fo, int sc, int ex, int ac, int as) {
        // The LV line is colored aqua by prefixing the ChatColor's string form, and each empty
        // string acts as a spacer line in the lore.
        itemset("절개", Material.SHEARS, 0, 1,
                Arrays.asList(String.valueOf(ChatColor.AQUA) + "LV." + sl, "",
                        String.valueOf(ChatColor.UNDERLINE) + "❈ [어둠]",
                        "🖮🖰 단검 + 비웅크 + 우클릭",
                        "전방 원뿔을 베어 출혈 1을 부여합니다",
                        "그림자가 50% 피해로 기술을 따라 사용합니다",
                        "",
                        String.valueOf(ChatColor.BOLD) + " X "
                                + formatDecimal(DaggerlistSkillCoefficients.slashDamage(sl)) + "D",
                        "Master LV.50"),
                0, skillsInv);
        itemset("그림자질주", Material.ENDER_PEARL, 0, 1,
                Arrays.asList(String.valueOf(ChatColor.AQUA) + "LV." + sd, "",
                        String.valueOf(ChatColor.UNDERLINE) + "❈ [어둠]",
                        "🖮🖰 단검 + 웅크 + 우클릭",
                        "전방 질주 중 적중 시 등 뒤로 이동해 시선을 고정하고 타격합니다",
                        "출혈 1을 부여한 뒤 질주를 종료합니다",
                        "",
                        String.valueOf(ChatColor.BOLD) + " X "
                                + formatDecimal(DaggerlistSkillCoefficients.dashDamage(sd)) + "D",
                        "Master LV.50"),
                1, skillsInv);
        // The "2 X" prefix counts the outbound and return hits described above it. The figure
        // after it is the value fanDamage returns for the level.
        itemset("칼날부채", Material.IRON_NUGGET, 0, 1,
                Arrays.asList(String.valueOf(ChatColor.AQUA) + "LV." + fo, "",
                        String.valueOf(ChatColor.UNDERLINE) + "❈ [어둠]",
                        "🖮🖰 단검 + 비웅크 + 좌클릭",
                        "실체 칼날 투사체를 원뿔로 투척한 뒤 되돌아옵니다",
                        "왕복 각 1회 타격하며 타격당 출혈 1을 부여합니다",
                        "",
                        String.valueOf(ChatColor.BOLD) + "2 X "
                                + formatDecimal(DaggerlistSkillCoefficients.fanDamage(fo)) + "D",
                        "Master LV.50"),
                2, skillsInv);
        // The summon item has no element line and no damage figure, and its lore caps mastery at
        // level 1 instead of 50.
        itemset("그림자소환", Material.ARMOR_STAND, 0, 1,
                Arrays.asList(String.valueOf(ChatColor.AQUA) + "LV." + sc, "",
                        "🖮🖰 단검 + 비웅크 + 손바꾸기",
                        "시선 방향 3.5블록 앞에 플레이어를 바라보는 그림자를 소환합니다",
                        "그림자가 기술을 50% 피해로 따라 사용합니다",
                        "Master LV.1"),
                3, skillsInv);
        // The hit count of 8 is written into the prefix, while executionDamage supplies the figure
        // after it. The 5% per bleed stack bonus named in the lore is not applied to the shown
        // number.
        itemset("처형", Material.NETHERITE_SWORD, 0, 1,
                Arrays.asList(String.valueOf(ChatColor.AQUA) + "LV." + ex, "",
                        String.valueOf(ChatColor.UNDERLINE) + "❈ [어둠]",
                        "🖮🖰 단검 + 웅크 + 손바꾸기",
                        "전방 4블록을 돌진해 적을 모으고 Holding합니다",
                        "밝고 어두운 X자 파티클과 함께 8회 타격합니다",
                        "출혈 스택당 배율 +5%, 타격 후 출혈 지속 갱신·시전 위치 복귀",
                        "",
                        String.valueOf(ChatColor.BOLD) + "8 X "
                                + formatDecimal(DaggerlistSkillCoefficients.executionDamage(ex)) + "D",
                        "Master LV.50"),
                4, skillsInv);
        itemset("동맥절단", Material.REDSTONE, 0, 1,
                Arrays.asList(String.valueOf(ChatColor.AQUA) + "LV." + ac, "",
                        String.valueOf(ChatColor.UNDERLINE) + "❈ [어둠]",
                        "🖮🖰 단검 + 웅크 + 좌클릭",
                        "짧게 전진하며 전방 3.5블록을 찌릅니다",
                        "출혈 2와 Holding을 부여합니다",
                        "",
                        String.valueOf(ChatColor.BOLD) + " X "
                                + formatDecimal(DaggerlistSkillCoefficients.arteryCutDamage(ac)) + "D",
                        "Master LV.50"),
                5, skillsInv);
        // The passive's figure is a multiplier from assassinDamageMultiplier with no D suffix and
        // no Master line. Its two bleed lines come from the helpers with true passed for Korean
        // text.
        itemset("상처", Material.BOOK, 0, 1,
                Arrays.asList(String.valueOf(ChatColor.AQUA) + "LV." + as, "",
                        "공격력이 증가합니다",
                        "스킬 타격 시 출혈을 부여합니다",
                        bleedDurationLine(true),
                        bleedDotLine(as, true),
                        "",
                        String.valueOf(ChatColor.BOLD) + " X "
                                + formatDecimal(DaggerlistSkillCoefficients.assassinDamageMultiplier(as))),
                7, skillsInv);
    }

    /**
     * English counterpart of renderKoreanBase, with the same materials, positions and coefficient
     * calls. Only the text differs, and the control lines drop the keyboard-and-mouse symbols used
     * in the Korean lore.
     */
    private void renderEnglishBase(Inventory skillsInv, int sl, int sd, int fo, int sc, int ex, int ac, int as) {
        itemset("Slash", Material.SHEARS, 0, 1,
                Arrays.asList(String.valueOf(ChatColor.AQUA) + "LV." + sl, "",
                        String.valueOf(ChatColor.UNDERLINE) + "❈ [Dark]",
                        "Dagger + not sneaking + right-click",
                        "Slash a forward cone and apply 1 bleed",
                        "Shadows echo skills at 50% damage",
                        "",
                        String.valueOf(ChatColor.BOLD) + " X "
                                + formatDecimal(DaggerlistSkillCoefficients.slashDamage(sl)) + "D",
                        "Master LV.50"),
                0, skillsInv);
        itemset("ShadowDash", Material.ENDER_PEARL, 0, 1,
                Arrays.asList(String.valueOf(ChatColor.AQUA) + "LV." + sd, "",
                        String.valueOf(ChatColor.UNDERLINE) + "❈ [Dark]",
                        "Dagger + sneak + right-click",
                        "Dash forward; on hit, move behind, face, and strike",
                        "Apply 1 bleed and end the dash",
                        "",
                        String.valueOf(ChatColor.BOLD) + " X "
                                + formatDecimal(DaggerlistSkillCoefficients.dashDamage(sd)) + "D",
                        "Master LV.50"),
                1, skillsInv);
        itemset("FanOfBlades", Material.IRON_NUGGET, 0, 1,
                Arrays.asList(String.valueOf(ChatColor.AQUA) + "LV." + fo, "",
                        String.valueOf(ChatColor.UNDERLINE) + "❈ [Dark]",
                        "Dagger + not sneaking + left-click",
                        "Throw real blade projectiles in a cone that return",
                        "Hit once each way and apply 1 bleed per hit",
                        "",
                        String.valueOf(ChatColor.BOLD) + "2 X "
                                + formatDecimal(DaggerlistSkillCoefficients.fanDamage(fo)) + "D",
                        "Master LV.50"),
                2, skillsInv);
        // Like the Korean summon item, it has no element line or damage figure, and its master
        // level is 1.
        itemset("ShadowSummon", Material.ARMOR_STAND, 0, 1,
                Arrays.asList(String.valueOf(ChatColor.AQUA) + "LV." + sc, "",
                        "Dagger + not sneaking + swap hands",
                        "Summon a shadow 3.5 blocks ahead, facing you",
                        "The shadow echoes skills at 50% damage",
                        "Master LV.1"),
                3, skillsInv);
        itemset("Execution", Material.NETHERITE_SWORD, 0, 1,
                Arrays.asList(String.valueOf(ChatColor.AQUA) + "LV." + ex, "",
                        String.valueOf(ChatColor.UNDERLINE) + "❈ [Dark]",
                        "Dagger + sneak + swap hands",
                        "Dash 4 blocks, gather foes, and Holding",
                        "Strike 8 times with bright and dark X particle effects",
                        "+5% multiplier per bleed stack; refresh bleed and return",
                        "",
                        String.valueOf(ChatColor.BOLD) + "8 X "
                                + formatDecimal(DaggerlistSkillCoefficients.executionDamage(ex)) + "D",
                        "Master LV.50"),
                4, skillsInv);
        itemset("ArteryCut", Material.REDSTONE, 0, 1,
                Arrays.asList(String.valueOf(ChatColor.AQUA) + "LV." + ac, "",
                        String.valueOf(ChatColor.UNDERLINE) + "❈ [Dark]",
                        "Dagger + sneak + left-click",
                        "Advance briefly and stab 3.5 blocks ahead",
                        "Apply 2 bleed and Holding",
                        "",
                        String.valueOf(ChatColor.BOLD) + " X "
                                + formatDecimal(DaggerlistSkillCoefficients.arteryCutDamage(ac)) + "D",
                        "Master LV.50"),
                5, skillsInv);
        // Same layout as the Korean Wound item, with the two bleed helper lines built in English
        // by passing false.
        itemset("Wound", Material.BOOK, 0, 1,
                Arrays.asList(String.valueOf(ChatColor.AQUA) + "LV." + as, "",
                        "Increases damage",
                        "Skills apply bleed",
                        bleedDurationLine(false),
                        bleedDotLine(as, false),
                        "",
                        String.valueOf(ChatColor.BOLD) + " X "
                                + formatDecimal(DaggerlistSkillCoefficients.assassinDamageMultiplier(as))),
                7, skillsInv);
    }

    /**
     * Chooses which follow-up rows appear, based on the proficiency tier. A tier below 1,
     * including any negative value, locks both rows. Tier 1 renders limit 1 and locks limit 2, and
     * tier 2 or above renders both. For example, pro = 1 fills positions 9 to 17 with real items
     * and 18 to 26 with locked placeholders. Every branch fills the positions of both rows one way
     * or the other.
     */
    private void renderKoreanProgression(Inventory skillsInv, int pro, int proExp, int sl, int sd, int fo, int ex, int ac) {
        // The early return keeps limit 1 from showing real damage values before it is unlocked.
        if (pro < 1) {
            lockKoreanLimit1(skillsInv, proExp);
            lockKoreanLimit2(skillsInv, proExp);
            return;
        }
        renderKoreanLimit1(skillsInv, sl, sd, fo, ex, ac);
        // Limit 2 needs tier 2; reaching this line already means limit 1 was rendered.
        if (pro < 2) {
            lockKoreanLimit2(skillsInv, proExp);
            return;
        }
        // Only tier 2 or higher reaches this call.
        renderKoreanLimit2(skillsInv, sl, sd, fo, ex, ac);
    }

    /**
     * Places locked placeholders at the limit 1 positions, passing each one the player's
     * proficiency experience and the PRO_TIER_1 constant. The positions match renderKoreanLimit1
     * exactly, so a placeholder and its unlocked item occupy the same slot.
     */
    private void lockKoreanLimit1(Inventory skillsInv, int proExp) {
        // Active follow-ups get a hint string describing their trigger input.
        lockedCombo(skillsInv, "그림자절단(잠김)", proExp, PRO_TIER_1, "절개 후 재우클릭", 9, true);
        lockedCombo(skillsInv, "잔상베기(잠김)", proExp, PRO_TIER_1, "그림자질주 후 웅크+재우클릭", 10, true);
        lockedCombo(skillsInv, "칼날폭풍(잠김)", proExp, PRO_TIER_1, "칼날부채 후 좌클릭", 11, true);
        lockedCombo(skillsInv, "그림자밟기(잠김)", proExp, PRO_TIER_1, "그림자소환 후 손바꾸기", 12, true);
        lockedCombo(skillsInv, "그림자폭발(잠김)", proExp, PRO_TIER_1, "처형 후 웅크+손바꾸기", 13, true);
        lockedCombo(skillsInv, "혈흔연타(잠김)", proExp, PRO_TIER_1, "동맥절단 후 웅크+좌클릭", 14, true);
        // The mastery passive at position 16 uses the overload without a hint.
        lockedCombo(skillsInv, "단검술 숙련(잠김)", proExp, PRO_TIER_1, 16, true);
        // The combat-mode skill passes a list of lines instead of a single hint, so its
        // placeholder carries both the mode note and the key binding.
        lockedCombo(skillsInv, "칼날낙인(잠김)", proExp, PRO_TIER_1,
                Arrays.asList("전투 모드", "🖮🖰 단검 + 웅크 + num4 (전투 모드)"), 17, true);
    }

    /**
     * Locked placeholders for limit 2 use PRO_TIER_2 and have no trigger hints, apart from the
     * combat-mode list. They sit at the same positions renderKoreanLimit2 fills.
     */
    private void lockKoreanLimit2(Inventory skillsInv, int proExp) {
        lockedCombo(skillsInv, "암영절단(잠김)", proExp, PRO_TIER_2, 18, true);
        lockedCombo(skillsInv, "암영잔상(잠김)", proExp, PRO_TIER_2, 19, true);
        lockedCombo(skillsInv, "그림자쇄도(잠김)", proExp, PRO_TIER_2, 20, true);
        lockedCombo(skillsInv, "쌍영(잠김)", proExp, PRO_TIER_2, 21, true);
        lockedCombo(skillsInv, "마무리일격(잠김)", proExp, PRO_TIER_2, 22, true);
        lockedCombo(skillsInv, "심장추적자(잠김)", proExp, PRO_TIER_2, 23, true);
        lockedCombo(skillsInv, "암영술(잠김)", proExp, PRO_TIER_2, 25, true);
        lockedCombo(skillsInv, "그림자원무(잠김)", proExp, PRO_TIER_2,
                Arrays.asList("전투 모드", "🖮🖰 단검 + 웅크 + num5 (전투 모드)"), 26, true);
    }

    /**
     * Renders the unlocked limit 1 row in Korean. Each follow-up reuses its base skill's level:
     * ShadowCut from Slash, Afterimage from ShadowDash, BladeStorm from FanOfBlades, ShadowBurst
     * from Execution and BloodTrail from ArteryCut. Raising a base skill therefore also raises its
     * follow-up figure.
     */
    private void renderKoreanLimit1(Inventory skillsInv, int sl, int sd, int fo, int ex, int ac) {
        // ShadowCut shows shadowCutDamage at the Slash level, not Slash's own slashDamage value.
        itemset("그림자절단", Material.IRON_BLOCK, 0, 1,
                Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [어둠]",
                        "🖮🖰 절개 후 재우클릭",
                        "본인을 중심으로 원을 그리며 베고 출혈 2를 부여합니다",
                        "",
                        String.valueOf(ChatColor.BOLD) + " X "
                                + formatDecimal(DaggerlistSkillCoefficients.shadowCutDamage(sl)) + "D"),
                9, skillsInv);
        // Four hits go in the prefix, and the figure after it is afterimageDamage at the
        // ShadowDash level.
        itemset("잔상베기", Material.DEEPSLATE_TILES, 0, 1,
                Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [어둠]",
                        "🖮🖰 그림자질주 후 웅크+재우클릭",
                        "대상 뒤에서 내려찍어 4회 타격하고 하강 보텍스를 만듭니다",
                        "대상이 없으면 제자리에서 공격합니다",
                        "타격당 출혈 1",
                        "",
                        String.valueOf(ChatColor.BOLD) + "4 X "
                                + formatDecimal(DaggerlistSkillCoefficients.afterimageDamage(sd)) + "D"),
                10, skillsInv);
        itemset("칼날폭풍", Material.COPPER_BLOCK, 0, 1,
                Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [어둠]",
                        "🖮🖰 칼날부채 후 좌클릭",
                        "전방으로 칼날을 투척해 끝점에서 3초간 소용돌이를 만듭니다",
                        "회전하는 칼날이 적을 끌어당기며 타격마다 출혈 1",
                        "",
                        String.valueOf(ChatColor.BOLD) + " X "
                                + formatDecimal(DaggerlistSkillCoefficients.bladeStormDamage(fo)) + "D"),
                11, skillsInv);
        // The swap follow-up shows only a description, so it needs no level and no coefficient
        // call.
        itemset("그림자밟기", Material.WAXED_COPPER_BLOCK, 0, 1,
                Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [어둠]",
                        "🖮🖰 그림자소환 후 손바꾸기",
                        "그림자와 위치를 바꾸고 그림자의 기술 피해를 50%에서 60%로 강화합니다"),
                12, skillsInv);
        itemset("그림자폭발", Material.TUFF, 0, 1,
                Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [어둠]",
                        "🖮🖰 처형 후 웅크+손바꾸기",
                        "처형으로 모은 중심에서 폭발해 5회 타격합니다",
                        "출혈 지속을 갱신합니다",
                        "",
                        String.valueOf(ChatColor.BOLD) + "5 X "
                                + formatDecimal(DaggerlistSkillCoefficients.shadowBurstDamage(ex)) + "D"),
                13, skillsInv);
        // BloodTrail shows the same arteryCutDamage value as the base ArteryCut item, with 3 hits
        // in the prefix.
        itemset("혈흔연타", Material.REDSTONE_BLOCK, 0, 1,
                Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [어둠]",
                        "🖮🖰 동맥절단 후 웅크+좌클릭",
                        "동맥절단에 맞은 각 대상에게 베기와 혈흔 파티클을 일으킵니다",
                        "3회 연속 타격",
                        "",
                        String.valueOf(ChatColor.BOLD) + "3 X "
                                + formatDecimal(DaggerlistSkillCoefficients.arteryCutDamage(ac)) + "D"),
                14, skillsInv);
        // The mastery passive holds only fixed text, with no element line or figure.
        itemset("단검술 숙련", Material.ENCHANTED_BOOK, 0, 1,
                Arrays.asList("출혈 지속 +1.5초",
                        "숙련 1 연계 기술 해제"),
                16, skillsInv);
        // This combat-mode skill calls deathMarkDamage without a level, and its figure is labeled
        // as a multiple of attack power rather than with the D suffix used elsewhere.
        itemset("칼날낙인", Material.TARGET, 0, 1,
                Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [어둠]",
                        "전투 모드",
                        "🖮🖰 단검 + 웅크 + num4 (전투 모드)",
                        "공중 도약 후 전방 적에게 칼날을 박아 출혈을 쌓습니다",
                        "회귀 폭발은 출혈 스택당 +3%",
                        "",
                        String.valueOf(ChatColor.BOLD) + " X "
                                + formatDecimal(DaggerlistSkillCoefficients.deathMarkDamage()) + "×공격력"),
                17, skillsInv);
    }

    /**
     * Renders the unlocked limit 2 row in Korean. Each damage figure is a per-skill value computed
     * at the base skill's level and then passed through limit2Combo. These values therefore follow
     * both the base level and the limit 2 transform; Heartseeker, for instance, is limit2Combo
     * applied to arteryCutDamage at the ArteryCut level.
     */
    private void renderKoreanLimit2(Inventory skillsInv, int sl, int sd, int fo, int ex, int ac) {
        // The inner call computes the ShadowCut figure at the Slash level, and limit2Combo is
        // applied to that result.
        itemset("암영절단", Material.NETHERITE_INGOT, 0, 1,
                Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [어둠]",
                        "🖮🖰 그림자절단 후 재우클릭",
                        "십자 원뿔로 베어 Holding하고 흑요석 파티클을 일으킵니다",
                        "",
                        String.valueOf(ChatColor.BOLD) + " X "
                                + formatDecimal(DaggerlistSkillCoefficients.limit2Combo(
                                DaggerlistSkillCoefficients.shadowCutDamage(sl))) + "D"),
                18, skillsInv);
        itemset("암영잔상", Material.NETHERITE_SCRAP, 0, 1,
                Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [어둠]",
                        "🖮🖰 잔상베기 후 웅크+재우클릭",
                        "질주로 맞힌 단일 대상 뒤에 그림자 2기를 세웁니다",
                        "포탈과 별 모양 베기 궤적으로 3회 타격합니다",
                        "대상이 없으면 제자리에서 공격합니다",
                        "",
                        String.valueOf(ChatColor.BOLD) + "3 X "
                                + formatDecimal(DaggerlistSkillCoefficients.limit2Combo(
                                DaggerlistSkillCoefficients.afterimageDamage(sd))) + "D"),
                19, skillsInv);
        itemset("그림자쇄도", Material.ECHO_SHARD, 0, 1,
                Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [어둠]",
                        "🖮🖰 칼날폭풍 후 좌클릭",
                        "그림자 ArmorStand가 전방으로 5회 연속 돌진하며 경로의 적을 타격합니다",
                        "끝점에 도달하면 사라지고 다시 돌진합니다",
                        "타격마다 출혈 1",
                        "",
                        String.valueOf(ChatColor.BOLD) + "5 X "
                                + formatDecimal(DaggerlistSkillCoefficients.limit2Combo(
                                DaggerlistSkillCoefficients.bladeStormDamage(fo))) + "D"),
                20, skillsInv);
        // TwinShadow is description only, like ShadowStep.
        itemset("쌍영", Material.SPECTRAL_ARROW, 0, 1,
                Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [어둠]",
                        "🖮🖰 그림자밟기 후 손바꾸기",
                        "그림자를 다시 소환해 2기의 그림자가 존재하게 합니다"),
                21, skillsInv);
        // Unlike the other limit 2 figures, this one does not wrap a limit 1 figure: it wraps
        // finisherDamage at the Execution level.
        itemset("마무리일격", Material.COBBLESTONE, 0, 1,
                Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [어둠]",
                        "🖮🖰 그림자폭발 후 웅크+손바꾸기",
                        "화면을 어둡게 하고 선을 베며 끝까지 질주한 뒤 돌아옵니다",
                        "경로의 적을 타격하고 출혈 지속을 갱신합니다",
                        "",
                        String.valueOf(ChatColor.BOLD) + " X "
                                + formatDecimal(DaggerlistSkillCoefficients.limit2Combo(
                                DaggerlistSkillCoefficients.finisherDamage(ex))) + "D"),
                22, skillsInv);
        itemset("심장추적자", Material.NETHER_STAR, 0, 1,
                Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [어둠]",
                        "🖮🖰 혈흔연타 후 웅크+좌클릭",
                        "각 대상에게 superHolding을 부여하고 심장에 X를 새깁니다",
                        "폭발하며 1회 타격하고 출혈 지속을 갱신합니다",
                        "",
                        String.valueOf(ChatColor.BOLD) + " X "
                                + formatDecimal(DaggerlistSkillCoefficients.limit2Combo(
                                DaggerlistSkillCoefficients.arteryCutDamage(ac))) + "D"),
                23, skillsInv);
        // Fixed text only, like the limit 1 mastery item.
        itemset("암영술", Material.ENCHANTED_BOOK, 0, 1,
                Arrays.asList("출혈 지속 +1.5초",
                        "1차 돌파 궁극기의 대기시간이 절반으로 감소합니다."),
                25, skillsInv);
        // Shares ECHO_SHARD with the item at position 20. Its figure comes from finalCutDamage
        // without a level and is printed as a multiple of attack power, with 20 hits in the
        // prefix.
        itemset("그림자원무", Material.ECHO_SHARD, 0, 1,
                Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [어둠]",
                        "전투 모드",
                        "🖮🖰 단검 + 웅크 + num5 (전투 모드)",
                        "원형 그림자 6기와 함께 중앙에서 20회 난타합니다",
                        "마무리 폭발은 출혈 스택당 +5%",
                        "",
                        String.valueOf(ChatColor.BOLD) + "20 X "
                                + formatDecimal(DaggerlistSkillCoefficients.finalCutDamage()) + "×공격력"),
                26, skillsInv);
    }

    /**
     * English counterpart of renderKoreanProgression, with the same tier gates: below 1 both rows
     * are locked, at 1 only limit 2 is locked, and from 2 both rows render. The two methods run on
     * separate branches, so any change to the gating must be made in both.
     */
    private void renderEnglishProgression(Inventory skillsInv, int pro, int proExp, int sl, int sd, int fo, int ex, int ac) {
        if (pro < 1) {
            lockEnglishLimit1(skillsInv, proExp);
            lockEnglishLimit2(skillsInv, proExp);
            return;
        }
        // Reached only when pro is at least 1.
        renderEnglishLimit1(skillsInv, sl, sd, fo, ex, ac);
        if (pro < 2) {
            lockEnglishLimit2(skillsInv, proExp);
            return;
        }
        renderEnglishLimit2(skillsInv, sl, sd, fo, ex, ac);
    }

    /**
     * English locked placeholders for limit 1, at the same positions and with the same PRO_TIER_1
     * constant as the Korean version. The last argument follows the language flag: true in the
     * Korean methods, false here.
     */
    private void lockEnglishLimit1(Inventory skillsInv, int proExp) {
        lockedCombo(skillsInv, "ShadowCut(Locked)", proExp, PRO_TIER_1, "Right-click again after Slash", 9, false);
        lockedCombo(skillsInv, "Afterimage(Locked)", proExp, PRO_TIER_1, "Sneak + right-click after ShadowDash", 10, false);
        lockedCombo(skillsInv, "BladeStorm(Locked)", proExp, PRO_TIER_1, "Left-click after FanOfBlades", 11, false);
        lockedCombo(skillsInv, "ShadowStep(Locked)", proExp, PRO_TIER_1, "Swap hands after ShadowSummon", 12, false);
        lockedCombo(skillsInv, "ShadowBurst(Locked)", proExp, PRO_TIER_1, "Sneak + swap after Execution", 13, false);
        lockedCombo(skillsInv, "BloodTrail(Locked)", proExp, PRO_TIER_1, "Sneak + left-click after ArteryCut", 14, false);
        // As in Korean, the mastery placeholder uses the overload without a hint.
        lockedCombo(skillsInv, "Dagger Mastery(Locked)", proExp, PRO_TIER_1, 16, false);
        // The combat-mode placeholder names the hotbar slot in words, where the Korean list uses
        // num4.
        lockedCombo(skillsInv, "BladeBrand(Locked)", proExp, PRO_TIER_1,
                Arrays.asList("Combat mode", "Dagger + sneak + combat hotbar slot 4"), 17, false);
    }

    /**
     * English locked placeholders for limit 2, using PRO_TIER_2 at the same positions as
     * renderEnglishLimit2.
     */
    private void lockEnglishLimit2(Inventory skillsInv, int proExp) {
        lockedCombo(skillsInv, "ShadowCutII(Locked)", proExp, PRO_TIER_2, 18, false);
        lockedCombo(skillsInv, "AfterimageII(Locked)", proExp, PRO_TIER_2, 19, false);
        lockedCombo(skillsInv, "ShadowRush(Locked)", proExp, PRO_TIER_2, 20, false);
        lockedCombo(skillsInv, "TwinShadow(Locked)", proExp, PRO_TIER_2, 21, false);
        lockedCombo(skillsInv, "Finisher(Locked)", proExp, PRO_TIER_2, 22, false);
        lockedCombo(skillsInv, "Heartseeker(Locked)", proExp, PRO_TIER_2, 23, false);
        lockedCombo(skillsInv, "Shade Arts(Locked)", proExp, PRO_TIER_2, 25, false);
        lockedCombo(skillsInv, "ShadowWaltz(Locked)", proExp, PRO_TIER_2,
                Arrays.asList("Combat mode", "Dagger + sneak + combat hotbar slot 5"), 26, false);
    }

    /**
     * English limit 1 row. Positions, materials and coefficient calls match renderKoreanLimit1
     * item for item, so a figure changed in one should be changed in the other.
     */
    private void renderEnglishLimit1(Inventory skillsInv, int sl, int sd, int fo, int ex, int ac) {
        itemset("ShadowCut", Material.IRON_BLOCK, 0, 1,
                Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Dark]",
                        "Right-click again after Slash",
                        "Slash in a circle around yourself and apply 2 bleed",
                        "",
                        String.valueOf(ChatColor.BOLD) + " X "
                                + formatDecimal(DaggerlistSkillCoefficients.shadowCutDamage(sl)) + "D"),
                9, skillsInv);
        itemset("Afterimage", Material.DEEPSLATE_TILES, 0, 1,
                Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Dark]",
                        "Sneak + right-click after ShadowDash",
                        "Aerial stomp with 4 hits and a downward vortex",
                        "Attacks in place if no target",
                        "Apply 1 bleed per hit",
                        "",
                        String.valueOf(ChatColor.BOLD) + "4 X "
                                + formatDecimal(DaggerlistSkillCoefficients.afterimageDamage(sd)) + "D"),
                10, skillsInv);
        itemset("BladeStorm", Material.COPPER_BLOCK, 0, 1,
                Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Dark]",
                        "Left-click after FanOfBlades",
                        "Throw a blade forward, then spin a 3-second vortex at the tip",
                        "Spinning blades pull enemies and apply 1 bleed per hit",
                        "",
                        String.valueOf(ChatColor.BOLD) + " X "
                                + formatDecimal(DaggerlistSkillCoefficients.bladeStormDamage(fo)) + "D"),
                11, skillsInv);
        itemset("ShadowStep", Material.WAXED_COPPER_BLOCK, 0, 1,
                Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Dark]",
                        "Swap hands after ShadowSummon",
                        "Swap places with the shadow and raise its echo damage from 50% to 60%"),
                12, skillsInv);
        itemset("ShadowBurst", Material.TUFF, 0, 1,
                Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Dark]",
                        "Sneak + swap after Execution",
                        "Explode at Execution's gather center for 5 hits",
                        "Refresh bleed duration",
                        "",
                        String.valueOf(ChatColor.BOLD) + "5 X "
                                + formatDecimal(DaggerlistSkillCoefficients.shadowBurstDamage(ex)) + "D"),
                13, skillsInv);
        itemset("BloodTrail", Material.REDSTONE_BLOCK, 0, 1,
                Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Dark]",
                        "Sneak + left-click after ArteryCut",
                        "Create sweep and blood particles at every ArteryCut target",
                        "Strike 3 times",
                        "",
                        String.valueOf(ChatColor.BOLD) + "3 X "
                                + formatDecimal(DaggerlistSkillCoefficients.arteryCutDamage(ac)) + "D"),
                14, skillsInv);
        // Fixed text, matching the Korean mastery item at position 16.
        itemset("Dagger Mastery", Material.ENCHANTED_BOOK, 0, 1,
                Arrays.asList("Bleed duration +1.5s",
                        "Unlock Limit 1 follow-ups"),
                16, skillsInv);
        // The damage figure ignores skill levels, because deathMarkDamage takes no argument.
        itemset("BladeBrand", Material.TARGET, 0, 1,
                Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Dark]",
                        "Combat mode only",
                        "Dagger + sneak + combat hotbar slot 4",
                        "Leap and pin blades into forward foes to stack bleed",
                        "Returning explosion gains +3% per bleed stack",
                        "",
                        String.valueOf(ChatColor.BOLD) + " X "
                                + formatDecimal(DaggerlistSkillCoefficients.deathMarkDamage()) + "×ATK"),
                17, skillsInv);
    }

    /**
     * English limit 2 row, mirroring renderKoreanLimit2, with the same limit2Combo wrapping on
     * every damage figure.
     */
    private void renderEnglishLimit2(Inventory skillsInv, int sl, int sd, int fo, int ex, int ac) {
        itemset("ShadowCutII", Material.NETHERITE_INGOT, 0, 1,
                Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Dark]",
                        "Right-click again after ShadowCut",
                        "Cross cones with Holding and obsidian particles",
                        "",
                        String.valueOf(ChatColor.BOLD) + " X "
                                + formatDecimal(DaggerlistSkillCoefficients.limit2Combo(
                                DaggerlistSkillCoefficients.shadowCutDamage(sl))) + "D"),
                18, skillsInv);
        // Three hits go in the prefix, and the figure is limit2Combo of afterimageDamage at the
        // ShadowDash level.
        itemset("AfterimageII", Material.NETHERITE_SCRAP, 0, 1,
                Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Dark]",
                        "Sneak + right-click after Afterimage",
                        "Place 2 shadow stands behind the single dash-hit target",
                        "Portal and star-shaped swing trails; 3 hits",
                        "Attacks in place if no target",
                        "",
                        String.valueOf(ChatColor.BOLD) + "3 X "
                                + formatDecimal(DaggerlistSkillCoefficients.limit2Combo(
                                DaggerlistSkillCoefficients.afterimageDamage(sd))) + "D"),
                19, skillsInv);
        // The figure is limit2Combo of the same bladeStormDamage value that BladeStorm shows, with
        // 5 hits in the prefix.
        itemset("ShadowRush", Material.ECHO_SHARD, 0, 1,
                Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Dark]",
                        "Left-click after BladeStorm",
                        "Shadow ArmorStands rush forward 5 times, vanishing at each end",
                        "Apply 1 bleed per hit",
                        "",
                        String.valueOf(ChatColor.BOLD) + "5 X "
                                + formatDecimal(DaggerlistSkillCoefficients.limit2Combo(
                                DaggerlistSkillCoefficients.bladeStormDamage(fo))) + "D"),
                20, skillsInv);
        // Description only, so no level or coefficient is needed.
        itemset("TwinShadow", Material.SPECTRAL_ARROW, 0, 1,
                Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Dark]",
                        "Swap hands after ShadowStep",
                        "Resummon so 2 shadows exist at once"),
                21, skillsInv);
        itemset("Finisher", Material.COBBLESTONE, 0, 1,
                Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Dark]",
                        "Sneak + swap after ShadowBurst",
                        "Darken the screen, line-strike, dash to the end, and return",
                        "Hit path foes and refresh bleed",
                        "",
                        String.valueOf(ChatColor.BOLD) + " X "
                                + formatDecimal(DaggerlistSkillCoefficients.limit2Combo(
                                DaggerlistSkillCoefficients.finisherDamage(ex))) + "D"),
                22, skillsInv);
        // Uses limit2Combo of arteryCutDamage, the same inner value shown by ArteryCut and
        // BloodTrail, with a single hit.
        itemset("Heartseeker", Material.NETHER_STAR, 0, 1,
                Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Dark]",
                        "Sneak + left-click after BloodTrail",
                        "Apply superHolding and mark an X at each target's heart",
                        "Explode for 1 hit and refresh bleed",
                        "",
                        String.valueOf(ChatColor.BOLD) + " X "
                                + formatDecimal(DaggerlistSkillCoefficients.limit2Combo(
                                DaggerlistSkillCoefficients.arteryCutDamage(ac))) + "D"),
                23, skillsInv);
        // Fixed text only. It is rendered only when pro is 2 or more, because
        // renderEnglishProgression returns earlier otherwise.
        itemset("Shade Arts", Material.ENCHANTED_BOOK, 0, 1,
                Arrays.asList("Bleed duration +1.5s",
                        "First limit-break ultimate cooldown is halved"),
                25, skillsInv);
        // The last item written here, at position 26. Like its Korean twin, it uses finalCutDamage
        // without a level and labels the figure as a multiple of attack.
        itemset("ShadowWaltz", Material.ECHO_SHARD, 0, 1,
                Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Dark]",
                        "Combat mode only",
                        "Dagger + sneak + combat hotbar slot 5",
                        "Six ring shadows and a 20-hit center flurry",
                        "Finale explosion gains +5% per bleed stack",
                        "",
                        String.valueOf(ChatColor.BOLD) + "20 X "
                                + formatDecimal(DaggerlistSkillCoefficients.finalCutDamage()) + "×ATK"),
                26, skillsInv);
    }
}
