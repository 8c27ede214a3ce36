/*
 * Builds and opens a 36-slot inventory that shows one player's standard-bearer skills, with their
 * levels, controls and damage formulas as item lore. BearerSkillsinv reads the player's skill
 * levels from the shared BearerSkillsData instance and turns them into coefficients through
 * BearerSkillCoefficients. It then chooses a language branch from ko(p) and a tier branch from the
 * player's proficiency, and fills slots through the inherited itemset and lockedCombo helpers. The
 * private lore helpers build the bold damage line in each language. After every branch it adds the
 * proficiency footer, passes the inventory to Obtained.itemset and opens it for the player.
 */
package io.github.garrovex.classes.standardbearer;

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
 * Adds one public entry point, BearerSkillsinv, to the SkillsGui base, plus six private string
 * builders for the bold damage line that ends the lore of most skill items. The helpers come in
 * Korean and English pairs with the same structure, so a change to one should be made to its
 * partner.
 */
public class BearerSkillsGui extends SkillsGui {
    /**
     * Single-hit shortcut that delegates with hits = 1, so the line starts with a bare "× " and no
     * hit count.
     */
    private String loreSupportWindAtksKo(double coefOnAtk, double flatAdd) {
        return loreSupportWindAtksKo(1, coefOnAtk, flatAdd);
    }

    /**
     * Builds "<bold>[n × ]× (coef×ATK-word + flat)D". Only a hit count above 1 adds the "n × "
     * lead, so 0, 1 and negative counts all give the same single-hit form. Both numbers go through
     * formatDecimal and are joined as strings, so their look depends on what formatDecimal
     * returns. For example, with hits = 3 and formatDecimal giving 1.2 and 40, the result reads "3
     * × (1.2×공격력 + 40)D" after the bold code.
     */
    private String loreSupportWindAtksKo(int hits, double coefOnAtk, double flatAdd) {
        String prefix = hits > 1 ? hits + " × " : "× ";
        return ChatColor.BOLD + prefix + "(" + formatDecimal(coefOnAtk) + "×공격력 + " + formatDecimal(flatAdd)
                + ")D";
    }

    /**
     * English single-hit shortcut, matching the Korean overload above by also passing hits = 1.
     */
    private String loreSupportWindAtksEn(double coefOnAtk, double flatAdd) {
        return loreSupportWindAtksEn(1, coefOnAtk, flatAdd);
    }

    /**
     * English twin of the Korean builder: same prefix rule and layout, with "ATK" as the attack
     * word. For hits = 1, coef 0.8 and flat 25 it yields "× (0.8×ATK + 25)D", and for hits = 3 it
     * yields "3 × (0.8×ATK + 25)D".
     */
    private String loreSupportWindAtksEn(int hits, double coefOnAtk, double flatAdd) {
        String prefix = hits > 1 ? hits + " × " : "× ";
        return ChatColor.BOLD + prefix + "(" + formatDecimal(coefOnAtk) + "×ATK + " + formatDecimal(flatAdd) + ")D";
    }

    /**
     * Two-hit damage line. The 1.45 multiplier and the "45%" text are fixed literals, not derived
     * from the arguments, so changing the follow-up ratio means editing both words and number here
     * and in the English version. With coef 2 and flat 100 the formula part reads "1.45 × (2×공격력 +
     * 100)D".
     */
    private String loreHighCommandKo(double coefOnAtk, double flatAdd) {
        return ChatColor.BOLD + "1타 + 45% 추가타: 1.45 × (" + formatDecimal(coefOnAtk) + "×공격력 + " + formatDecimal(flatAdd) + ")D";
    }

    /**
     * English partner of loreHighCommandKo, with the same 1.45 literal. The call is split across
     * two lines, but the output is one string with no line break.
     */
    private String loreHighCommandEn(double coefOnAtk, double flatAdd) {
        return ChatColor.BOLD + "1 hit + 45% follow-up: 1.45 × (" + formatDecimal(coefOnAtk) + "×ATK + "
                + formatDecimal(flatAdd) + ")D";
    }

    /**
     * Builds a fresh inventory on each call and shows it to p. The order is fixed: read levels,
     * compute coefficients, fill slots by language and tier, then footer, Obtained.itemset, and
     * finally openInventory, so the window is complete when the player sees it. Nothing is cached
     * between calls, so each open reflects the current levels and proficiency.
     */
    public void BearerSkillsinv(Player p) {
        // The getter returns one shared data object whose per-skill maps, keyed by player UUID,
        // are read below.
        BearerSkillsData data = BearerSkillsData.getBearerdata();
        // A null holder and 36 slots give four rows of nine (indices 0 to 35). This method places
        // its own items no higher than slot 26. The title is what the player sees as the window
        // name.
        Inventory skillsInv = Bukkit.createInventory(null, 36, "Bearerskills");
        // pro is later unboxed with intValue() in both tier checks, so getpro must return non-null
        // here.
        Integer pro = Proficiency.getpro(p);
        // The value from ko(p) chooses between the two large language branches and is also passed
        // to every lockedCombo and to proficiencyFooter, so all parts of one window follow the
        // same choice.
        boolean korean = ko(p);
        // proExp is not used to pick a tier. It is only handed to lockedCombo and
        // proficiencyFooter alongside the tier thresholds.
        int proExp = Proficiency.getproexp(p);

        // Each level uses getOrDefault(..., 0), so a player with no entry in a map is shown as
        // LV.0, and every coefficient method that takes a level must accept 0.
        int wb = data.WarBanner.getOrDefault(p.getUniqueId(), 0);
        int dem = data.Demoralize.getOrDefault(p.getUniqueId(), 0);
        int sig = data.SignalCall.getOrDefault(p.getUniqueId(), 0);
        int proc = data.Proclaim.getOrDefault(p.getUniqueId(), 0);
        int bc = data.BannerCharge.getOrDefault(p.getUniqueId(), 0);
        int horn = data.WarHorn.getOrDefault(p.getUniqueId(), 0);
        int her = data.Heraldry.getOrDefault(p.getUniqueId(), 0);

        // Both Demoralize values come from the same dem level. demA is the attack coefficient and
        // demB is the flat term that loreSupportWindAtks* renders as "(A×ATK + B)".
        double demA = BearerSkillCoefficients.demoralizeAtksPrimary(dem);
        double demB = BearerSkillCoefficients.demoralizeAtksFlat(dem);
        // Proclaim's displayed values are scaled by 0.75 here, at display time. For example, a
        // primary of 2.0 is shown as 1.5 and a flat of 40 as 30. The raw values from
        // BearerSkillCoefficients are never shown for this skill.
        double procA = BearerSkillCoefficients.proclaimAtksPrimary(proc) * 0.75;
        double procB = BearerSkillCoefficients.proclaimAtksFlat(proc) * 0.75;
        // The decree coefficients take no level argument, so the num4 ultimate shows the same
        // numbers for every player whatever their levels.
        double decA = BearerSkillCoefficients.decreeAtksPrimary();
        double decB = BearerSkillCoefficients.decreeAtksFlat();
        // The Heraldry multiplier feeds the "melee final damage ×" lore line on slot 7 in both
        // languages.
        double herMul = BearerSkillCoefficients.heraldryDamageMultiplier(her);
        // These three values are turned into text once, through toPlainString() on the
        // formatDecimal result, and then added into lore in both languages. herMul and the
        // coefficient pairs are instead joined to strings directly.
        String coerceVuln = formatDecimal(BearerSkillCoefficients.coerceDamageTakenMultiplier()).toPlainString();
        String signalBuffMul = formatDecimal(BearerSkillCoefficients.signalBuffMultiplier(sig)).toPlainString();
        String moraleBuffMul = formatDecimal(BearerSkillCoefficients.warMoraleBuffMultiplier(horn)).toPlainString();

        // First-limit combo coefficients each follow the level of the base skill they chain from:
        // FlagFall uses WarBanner (wb), DirgeCut uses Demoralize (dem), RecallPing uses SignalCall
        // (sig), EdictMark uses Proclaim (proc) and StandardSwap uses BannerCharge (bc).
        double ffA = BearerSkillCoefficients.flagFallPrimary(wb);
        double ffB = BearerSkillCoefficients.flagFallFlat(wb);
        double dcA = BearerSkillCoefficients.dirgeCutPrimary(dem);
        double dcB = BearerSkillCoefficients.dirgeCutFlat(dem);
        double rpA = BearerSkillCoefficients.recallPingPrimary(sig);
        double rpB = BearerSkillCoefficients.recallPingFlat(sig);
        // EdictMark shows 90% of its raw coefficients. For example, a raw primary of 1.0 becomes
        // 0.9.
        double emA = BearerSkillCoefficients.edictMarkPrimary(proc) * 0.9;
        double emB = BearerSkillCoefficients.edictMarkFlat(proc) * 0.9;
        // From here most second-limit coefficients (HighCommand, LowCrush, SurgeRecall, LawPurge,
        // FieldBreakthrough) and RallyStandard take no level, so their lore is fixed for every
        // player.
        double hcA = BearerSkillCoefficients.highCommandPrimary();
        double hcB = BearerSkillCoefficients.highCommandFlat();
        double lcA = BearerSkillCoefficients.lowCrushPrimary();
        double lcB = BearerSkillCoefficients.lowCrushFlat();
        // SurgeRecall is shown at 0.85 of its raw values and LawPurge, two lines down, at 0.9.
        // Both scalings happen only for display here.
        double srA = BearerSkillCoefficients.surgeRecallPrimary() * 0.85;
        double srB = BearerSkillCoefficients.surgeRecallFlat() * 0.85;
        double lpA = BearerSkillCoefficients.lawPurgePrimary() * 0.9;
        double lpB = BearerSkillCoefficients.lawPurgeFlat() * 0.9;
        // BannerCharge and StandardSwap both read the bc level, so raising BannerCharge changes
        // the numbers on slot 4 and slot 13 together.
        double bcA = BearerSkillCoefficients.bannerChargePrimary(bc);
        double bcB = BearerSkillCoefficients.bannerChargeFlat(bc);
        // War Horn attack values and the battle-dirge values computed inline in the tier branches
        // both scale with horn.
        double whA = BearerSkillCoefficients.warHornAtksPrimary(horn);
        double whB = BearerSkillCoefficients.warHornAtksFlat(horn);
        double sigA = BearerSkillCoefficients.signalCallAtksPrimary(sig);
        double sigB = BearerSkillCoefficients.signalCallAtksFlat(sig);
        double ssA = BearerSkillCoefficients.standardSwapPrimary(bc);
        double ssB = BearerSkillCoefficients.standardSwapFlat(bc);
        // Every coefficient is computed before branching, even those only a higher tier displays.
        // A coefficient method that fails at level 0 would therefore break the window for every
        // tier, not only the one that shows it.
        double fbA = BearerSkillCoefficients.fieldBreakthroughPrimary();
        double fbB = BearerSkillCoefficients.fieldBreakthroughFlat();
        double rsA = BearerSkillCoefficients.rallyStandardPrimary();
        double rsB = BearerSkillCoefficients.rallyStandardFlat();

        // The Korean branch below and the English else branch use the same slots, materials,
        // coefficients and tier thresholds. Only the text differs, so any layout change has to be
        // made in both.
        if (korean) {
            // Row one holds the six base skills in slots 0 to 5 and Heraldry in slot 7. Their
            // levels are shown in the first lore line, and each is filled the same way in every
            // tier.
            itemset("전장기", Material.WHITE_BANNER, 0, 1,
                    Arrays.asList(ChatColor.AQUA + "LV." + wb, "",
                            ChatColor.UNDERLINE + "❈ [바람]",
                            "🖮🖰 지상에서 비웅크리기 + 우클릭",
                            "지휘 깃발 거점. 구역 내 적 포섭(구속·약화·받피×" + coerceVuln + "), 아군 신속·격려",
                            "Master Lv.50"), 0, skillsInv);
            // From here on, each damaging base skill ends with a blank lore line and then the bold
            // formula line.
            itemset("기세꺾기", Material.IRON_SWORD, 0, 1,
                    Arrays.asList(ChatColor.AQUA + "LV." + dem, "",
                            ChatColor.UNDERLINE + "❈ [바람]",
                            "🖮🖰 웅크리기 + 우클릭",
                            "전방 직선 피해 + 포섭(구속·약화·받피×" + coerceVuln + ") + 감속·약화",
                            "지원 피해: 패널 공격력×계수 + 고정(바람)",
                            "",
                            loreSupportWindAtksKo(demA, demB),
                            "Master Lv.50"), 1, skillsInv);
            // SignalCall's lore also shows signalBuffMul, the party attack multiplier derived from
            // the sig level.
            itemset("신호", Material.GOAT_HORN, 0, 1,
                    Arrays.asList(ChatColor.AQUA + "LV." + sig, "",
                            ChatColor.UNDERLINE + "❈ [바람]",
                            "🖮🖰 손바꾸기",
                            "신호불 소환. 주변 적 피해 + 본인·파티 신속",
                            "파티 공격 배율 ×" + signalBuffMul,
                            "지원 피해: 패널 공격력×계수 + 고정(바람)",
                            "",
                            loreSupportWindAtksKo(sigA, sigB),
                            "Master Lv.50"), 2, skillsInv);
            // The numbers shown for Proclaim are procA and procB, which already carry the 0.75
            // display scaling.
            itemset("포고", Material.NETHERITE_SWORD, 0, 1,
                    Arrays.asList(ChatColor.AQUA + "LV." + proc, "",
                            ChatColor.UNDERLINE + "❈ [바람]",
                            "🖮🖰 웅크리기 + 손바꾸기",
                            "상승 후 망루 소환·등판. 주변 인장 피해 + 포섭(구속·약화·받피)",
                            "시전 후 약 3초간 느린 낙하",
                            "지원 피해: 패널 공격력×계수 + 고정(바람)",
                            "",
                            loreSupportWindAtksKo(procA, procB),
                            "Master Lv.50"), 3, skillsInv);
            itemset("깃기돌진", Material.WHITE_BANNER, 0, 1,
                    Arrays.asList(ChatColor.AQUA + "LV." + bc, "",
                            ChatColor.UNDERLINE + "❈ [바람]",
                            "🖮🖰 공중 + 비웅크리기 + 좌클릭",
                            "대형 깃발·카펫 경로 돌진. 경로 피해·포섭(구속·약화·받피)·격려",
                            "지원 피해: 패널 공격력×계수 + 고정(바람)",
                            "",
                            loreSupportWindAtksKo(bcA, bcB),
                            "Master Lv.50"), 4, skillsInv);
            // War Horn's party multiplier text, moraleBuffMul, comes from the same horn level as
            // its damage coefficients.
            itemset("전투나팔", Material.GOAT_HORN, 0, 1,
                    Arrays.asList(ChatColor.AQUA + "LV." + horn, "",
                            ChatColor.UNDERLINE + "❈ [바람]",
                            "🖮🖰 웅크리기 + 좌클릭",
                            "거대 나팔 소환. 주변 피해 + 파티 힘·성급·격려",
                            "파티 공격 배율 ×" + moraleBuffMul,
                            "지원 피해: 패널 공격력×계수 + 고정(바람)",
                            "",
                            loreSupportWindAtksKo(whA, whB),
                            "Master Lv.50"), 5, skillsInv);
            // Heraldry has no control or damage formula line. Its multiplier is joined through
            // formatDecimal without toPlainString, unlike the three buff multipliers above.
            itemset("기병깃술", Material.BOOK, 0, 1,
                    Arrays.asList(ChatColor.AQUA + "LV." + her, "",
                            "근접 최종 피해 ×" + formatDecimal(herMul),
                            "스킬·근접 적중 시 적에게 발광(Glowing)",
                            "스킬 적중 시 주변 아군 격려 치유"), 7, skillsInv);

            // Tier 0 and below: the base row is shown, and every combo, Heraldry upgrade and
            // ultimate is drawn through lockedCombo. Because the test is "< 1", negative
            // proficiency values also land in this branch.
            if (pro.intValue() < 1) {
                // All first-limit entries pass PRO_TIER_1 next to proExp, and all second-limit entries
                // pass PRO_TIER_2. These numbers repeat across both languages and all tiers, so
                // changing one means changing every copy.
                lockedCombo(skillsInv, "깃봉추적(잠김)", proExp, PRO_TIER_1,
                        Arrays.asList("전장기 시전 직후", "우클릭"), 9, korean);
                lockedCombo(skillsInv, "기세분쇄(잠김)", proExp, PRO_TIER_1,
                        Arrays.asList("기세꺾기 직후", "웅크리기 + 우클릭"), 10, korean);
                lockedCombo(skillsInv, "신호반향(잠김)", proExp, PRO_TIER_1,
                        Arrays.asList("신호 직후", "손 바꾸기"), 11, korean);
                lockedCombo(skillsInv, "포고각인(잠김)", proExp, PRO_TIER_1,
                        Arrays.asList("포고 직후", "웅크리기 + 손 바꾸기"), 12, korean);
                lockedCombo(skillsInv, "깃기질주(잠김)", proExp, PRO_TIER_1,
                        Arrays.asList("깃기돌진 직후", "공중 + 비웅크리기 + 좌클릭"), 13, korean);
                lockedCombo(skillsInv, "전장장송(잠김)", proExp, PRO_TIER_1,
                        Arrays.asList("전투나팔 직후", "웅크리기 + 좌클릭"), 14, korean);
                // From here on are the second-limit entries, placed in the third row with PRO_TIER_2
                // and a "2차 한계" hint line.
                lockedCombo(skillsInv, "기운파달(잠김)", proExp, PRO_TIER_2,
                        Arrays.asList("2차 한계", "깃봉추적 직후 우클릭"), 18, korean);
                lockedCombo(skillsInv, "기세압축(잠김)", proExp, PRO_TIER_2,
                        Arrays.asList("2차 한계", "기세분쇄 직후 웅크+우클릭"), 19, korean);
                lockedCombo(skillsInv, "파열호각(잠김)", proExp, PRO_TIER_2,
                        Arrays.asList("2차 한계", "신호반향 직후 손 바꾸기"), 20, korean);
                lockedCombo(skillsInv, "율격종결(잠김)", proExp, PRO_TIER_2,
                        Arrays.asList("2차 한계", "포고각인 직후 웅크+손 바꾸기"), 21, korean);
                lockedCombo(skillsInv, "결전장송(잠김)", proExp, PRO_TIER_2,
                        Arrays.asList("2차 한계", "전장장송 직후 웅크+좌클릭"), 23, korean);
                lockedCombo(skillsInv, "전장돌파(잠김)", proExp, PRO_TIER_2,
                        Arrays.asList("2차 한계", "깃기질주 직후 공중 + 비웅크리기 + 좌클릭"), 22, korean);
                // This overload takes no lore, so the two locked Heraldry upgrades at slots 16 and
                // 25 show only their titles and thresholds.
                lockedCombo(skillsInv, "기병깃술강화(잠김)", proExp, PRO_TIER_1, 16, korean);
                lockedCombo(skillsInv, "진기병깃술(잠김)", proExp, PRO_TIER_2, 25, korean);
                // The num4 ultimate needs only PRO_TIER_1, even though it sits in slot 17 of the
                // second row. Its locked lore already previews the decree damage line from decA
                // and decB.
                lockedCombo(skillsInv, "패업령(잠김)", proExp, PRO_TIER_1,
                        Arrays.asList("🖮🖰 웅크리기 + num4 (전투 모드)",
                                "긴 직선 지원 피해 + 포섭(구속·약화·받피)",
                                "지원 피해: 패널 공격력×계수 + 고정(바람)",
                                "",
                                loreSupportWindAtksKo(decA, decB)), 17, korean);
                // The num5 ultimate needs PRO_TIER_2 and previews the RallyStandard formula from
                // rsA and rsB, which do not depend on any level.
                lockedCombo(skillsInv, "연대기(잠김)", proExp, PRO_TIER_2,
                        Arrays.asList("🖮🖰 웅크리기 + num5 (전투 모드)",
                                "본인·가까운 파티원 흡수·저항",
                                "주변 적 지원 피해 + 포섭",
                                "",
                                loreSupportWindAtksKo(rsA, rsB)), 26, korean);
            } else if (pro.intValue() < 2) {
                // Tier 1 (pro is exactly 1 in this branch): the six first-limit combos in slots 9
                // to 14 become real items with their formulas, while the second-limit ones remain
                // locked.
                itemset("깃봉추적", Material.IRON_BLOCK, 0, 1,
                        Arrays.asList(ChatColor.UNDERLINE + "❈ [바람]",
                                "🖮🖰 전장기 시전 직후 우클릭",
                                "전방 횡베기 호 지원 피해",
                                "",
                                loreSupportWindAtksKo(ffA, ffB),
                                "(계수는 전장기 레벨에 비례합니다)"), 9, skillsInv);
                itemset("기세분쇄", Material.DEEPSLATE_TILES, 0, 1,
                        Arrays.asList(ChatColor.UNDERLINE + "❈ [바람]",
                                "🖮🖰 기세꺾기 직후 웅크리기 + 우클릭",
                                "양옆 부하와 전방 가르기 호 지원 피해",
                                "",
                                loreSupportWindAtksKo(dcA, dcB),
                                "(계수는 기세꺾기 레벨에 비례합니다)"), 10, skillsInv);
                itemset("신호반향", Material.COPPER_BLOCK, 0, 1,
                        Arrays.asList(ChatColor.UNDERLINE + "❈ [바람]",
                                "🖮🖰 신호 직후 손 바꾸기",
                                "불화살 연출 + 범위 피해·홀딩·화상 / 아군 화상면역",
                                "",
                                loreSupportWindAtksKo(rpA, rpB),
                                "(계수는 신호 레벨에 비례합니다)"), 11, skillsInv);
                itemset("포고각인", Material.HONEYCOMB_BLOCK, 0, 1,
                        Arrays.asList(ChatColor.UNDERLINE + "❈ [바람]",
                                "🖮🖰 포고 직후 웅크리기 + 손 바꾸기",
                                "거대 문장 각인 범위 지원 피해",
                                "",
                                loreSupportWindAtksKo(emA, emB),
                                "(계수는 포고 레벨에 비례합니다)"), 12, skillsInv);
                itemset("깃기질주", Material.ENDER_PEARL, 0, 1,
                        Arrays.asList(ChatColor.UNDERLINE + "❈ [바람]",
                                "🖮🖰 깃기돌진 직후 공중 + 비웅크리기 + 좌클릭",
                                "속도 기반 돌진 이동 + 궤적 피해",
                                "",
                                loreSupportWindAtksKo(ssA, ssB),
                                "(계수는 깃기돌진 레벨에 비례합니다)"), 13, skillsInv);
                // The battle-dirge formula is built inline from the horn level at 60% of its raw
                // coefficients. For example, a raw flat of 50 is shown as 30. The same expression
                // appears in both tier-1 and tier-2 branches of each language.
                itemset("전장장송", Material.BELL, 0, 1,
                        Arrays.asList(ChatColor.UNDERLINE + "❈ [바람]",
                                "🖮🖰 전투나팔 직후 웅크리기 + 좌클릭",
                                "종 거치대(종 5개) 소환·타종. 사기 재적용 + 격려",
                                "",
                                loreSupportWindAtksKo(BearerSkillCoefficients.battleDirgePrimary(horn) * 0.6,
                                        BearerSkillCoefficients.battleDirgeFlat(horn) * 0.6),
                                "(계수는 전투나팔 레벨에 비례합니다)"), 14, skillsInv);
                // Tier-1 locks use the single-String overload, with one hint line and no "second
                // limit" heading, unlike the two-line lists used in tier 0.
                lockedCombo(skillsInv, "기운파달(잠김)", proExp, PRO_TIER_2, "깃봉추적 직후 우클릭", 18, korean);
                lockedCombo(skillsInv, "기세압축(잠김)", proExp, PRO_TIER_2, "기세분쇄 직후 웅크+우클릭", 19, korean);
                lockedCombo(skillsInv, "파열호각(잠김)", proExp, PRO_TIER_2, "신호반향 직후 손 바꾸기", 20, korean);
                lockedCombo(skillsInv, "율격종결(잠김)", proExp, PRO_TIER_2, "포고각인 직후 웅크+손 바꾸기", 21, korean);
                lockedCombo(skillsInv, "결전장송(잠김)", proExp, PRO_TIER_2, "전장장송 직후 웅크+좌클릭", 23, korean);
                lockedCombo(skillsInv, "전장돌파(잠김)", proExp, PRO_TIER_2, "깃기질주 직후 공중 + 비웅크리기 + 좌클릭", 22, korean);
                // Heraldry Ascendant is unlocked from tier 1 on, so slot 16 changes from a locked
                // entry to a plain enchanted-book item.
                itemset("기병깃술강화", Material.ENCHANTED_BOOK, 0, 1,
                        Arrays.asList("공격력이 증가합니다.",
                                "숙련 1 연계 기술 해제"), 16, skillsInv);
                lockedCombo(skillsInv, "진기병깃술(잠김)", proExp, PRO_TIER_2, 25, korean);
                // DecreeOfRuin is unlocked at tier 1, matching its PRO_TIER_1 threshold in tier 0,
                // and its lore gains the road, invulnerability and cooldown lines.
                itemset("패업령", Material.MACE, 0, 1,
                        Arrays.asList(ChatColor.UNDERLINE + "❈ [바람]",
                                "🖮🖰 웅크리기 + num4 (전투 모드)",
                                "카펫 5줄 행진로 소환(길이 확장) + 양옆 소형 깃발",
                                "길 위 파티: 무적·신속 / 적: 둔화 (판정 넉넉, Y±10)",
                                "긴 직선 지원 피해 + 포섭(구속·약화·받피)",
                                "지원 피해: 패널 공격력×계수 + 고정(바람)",
                                "",
                                loreSupportWindAtksKo(decA, decB),
                                "2차 한계 돌파 시 재사용 대기시간 감소"), 17, skillsInv);
                // RallyStandard stays locked through tier 1 and keeps the same lore list as in
                // tier 0.
                lockedCombo(skillsInv, "연대기(잠김)", proExp, PRO_TIER_2,
                        Arrays.asList("🖮🖰 웅크리기 + num5 (전투 모드)",
                                "본인·가까운 파티원 흡수·저항",
                                "주변 적 지원 피해 + 포섭",
                                "",
                                loreSupportWindAtksKo(rsA, rsB)), 26, korean);
            } else {
                // Tier 2 and above: every entry is shown unlocked. The six first-limit items
                // repeat the tier-1 definitions unchanged, so edits to them must be made in both
                // branches.
                itemset("깃봉추적", Material.IRON_BLOCK, 0, 1,
                        Arrays.asList(ChatColor.UNDERLINE + "❈ [바람]",
                                "🖮🖰 전장기 시전 직후 우클릭",
                                "전방 횡베기 호 지원 피해",
                                "",
                                loreSupportWindAtksKo(ffA, ffB),
                                "(계수는 전장기 레벨에 비례합니다)"), 9, skillsInv);
                itemset("기세분쇄", Material.DEEPSLATE_TILES, 0, 1,
                        Arrays.asList(ChatColor.UNDERLINE + "❈ [바람]",
                                "🖮🖰 기세꺾기 직후 웅크리기 + 우클릭",
                                "양옆 부하와 전방 가르기 호 지원 피해",
                                "",
                                loreSupportWindAtksKo(dcA, dcB),
                                "(계수는 기세꺾기 레벨에 비례합니다)"), 10, skillsInv);
                itemset("신호반향", Material.COPPER_BLOCK, 0, 1,
                        Arrays.asList(ChatColor.UNDERLINE + "❈ [바람]",
                                "🖮🖰 신호 직후 손 바꾸기",
                                "불화살 연출 + 범위 피해·홀딩·화상 / 아군 화상면역",
                                "",
                                loreSupportWindAtksKo(rpA, rpB),
                                "(계수는 신호 레벨에 비례합니다)"), 11, skillsInv);
                itemset("포고각인", Material.HONEYCOMB_BLOCK, 0, 1,
                        Arrays.asList(ChatColor.UNDERLINE + "❈ [바람]",
                                "🖮🖰 포고 직후 웅크리기 + 손 바꾸기",
                                "거대 문장 각인 범위 지원 피해",
                                "",
                                loreSupportWindAtksKo(emA, emB),
                                "(계수는 포고 레벨에 비례합니다)"), 12, skillsInv);
                itemset("깃기질주", Material.ENDER_PEARL, 0, 1,
                        Arrays.asList(ChatColor.UNDERLINE + "❈ [바람]",
                                "🖮🖰 깃기돌진 직후 공중 + 비웅크리기 + 좌클릭",
                                "속도 기반 돌진 이동 + 궤적 피해",
                                "",
                                loreSupportWindAtksKo(ssA, ssB),
                                "(계수는 깃기돌진 레벨에 비례합니다)"), 13, skillsInv);
                itemset("전장장송", Material.BELL, 0, 1,
                        Arrays.asList(ChatColor.UNDERLINE + "❈ [바람]",
                                "🖮🖰 전투나팔 직후 웅크리기 + 좌클릭",
                                "종 거치대(종 5개) 소환·타종. 사기 재적용 + 격려",
                                "",
                                loreSupportWindAtksKo(BearerSkillCoefficients.battleDirgePrimary(horn) * 0.6,
                                        BearerSkillCoefficients.battleDirgeFlat(horn) * 0.6),
                                "(계수는 전투나팔 레벨에 비례합니다)"), 14, skillsInv);
                // HighCommand alone uses the two-hit builder, so its formula reads "1.45 × (...)"
                // instead of using the hits prefix.
                itemset("기운파달", Material.BLAZE_POWDER, 0, 1,
                        Arrays.asList(ChatColor.UNDERLINE + "❈ [바람]",
                                "🖮🖰 깃봉추적 직후 우클릭",
                                "확대 광역 파동 + 추가타 지원 피해",
                                "",
                                loreHighCommandKo(hcA, hcB)), 18, skillsInv);
                // LowCrush passes hits = 3 to the three-argument builder. For example, with lcA
                // 0.5 and lcB 20 its line reads "3 × (0.5×공격력 + 20)D".
                itemset("기세압축", Material.OBSIDIAN, 0, 1,
                        Arrays.asList(ChatColor.UNDERLINE + "❈ [바람]",
                                "🖮🖰 기세분쇄 직후 웅크리기 + 우클릭",
                                "3회 반구 충격파 + 중앙 흡인",
                                "",
                                loreSupportWindAtksKo(3, lcA, lcB)), 19, skillsInv);
                itemset("파열호각", Material.ECHO_SHARD, 0, 1,
                        Arrays.asList(ChatColor.UNDERLINE + "❈ [바람]",
                                "🖮🖰 신호반향 직후 손 바꾸기",
                                "거대 호각 + 홀딩·멀미 / 아군 화상면역",
                                "",
                                loreSupportWindAtksKo(srA, srB)), 20, skillsInv);
                itemset("율격종결", Material.MUD, 0, 1,
                        Arrays.asList(ChatColor.UNDERLINE + "❈ [바람]",
                                "🖮🖰 포고각인 직후 웅크리기 + 손 바꾸기",
                                "광역 종결 충격파",
                                "",
                                loreSupportWindAtksKo(lpA, lpB)), 21, skillsInv);
                // The ruin-dirge values take no level and are shown at 55% of raw. For example, a
                // raw primary of 4.0 would read 2.2.
                itemset("결전장송", Material.BELL, 0, 1,
                        Arrays.asList(ChatColor.UNDERLINE + "❈ [바람]",
                                "🖮🖰 전장장송 직후 웅크리기 + 좌클릭",
                                "거대 종 소환·타종. 광역 파동 + 강화 사기",
                                "",
                                loreSupportWindAtksKo(BearerSkillCoefficients.ruinDirgePrimary() * 0.55,
                                        BearerSkillCoefficients.ruinDirgeFlat() * 0.55)), 23, skillsInv);
                // Slot 22 receives the breakthrough item and slot 23 the ruin dirge. Placement
                // follows the slot argument, not call order, which is why these calls are written
                // out of slot order here and in the locked lists.
                itemset("전장돌파", Material.FEATHER, 0, 1,
                        Arrays.asList(ChatColor.UNDERLINE + "❈ [바람]",
                                "🖮🖰 깃기질주 직후 공중 + 비웅크리기 + 좌클릭",
                                "주변 흡인 오라 + 다단 히트",
                                "",
                                loreSupportWindAtksKo(fbA, fbB)), 22, skillsInv);
                itemset("기병깃술강화", Material.ENCHANTED_BOOK, 0, 1,
                        Arrays.asList("공격력이 증가합니다.",
                                "숙련 1 연계 기술 해제"), 16, skillsInv);
                // Grand Heraldry (slot 25) is the last item to unlock. It appears as an item only
                // in this tier, in both languages.
                itemset("진기병깃술", Material.ENCHANTED_BOOK, 0, 1,
                        Arrays.asList("공격력·방어력이 증가합니다.",
                                "1차 돌파 궁극기의 대기시간이 절반으로 감소합니다."), 25, skillsInv);
                itemset("패업령", Material.MACE, 0, 1,
                        Arrays.asList(ChatColor.UNDERLINE + "❈ [바람]",
                                "🖮🖰 웅크리기 + num4 (전투 모드)",
                                "카펫 5줄 행진로 소환(길이 확장) + 양옆 소형 깃발",
                                "길 위 파티: 무적·신속 / 적: 둔화 (판정 넉넉, Y±10)",
                                "긴 직선 지원 피해 + 포섭(구속·약화·받피)",
                                "지원 피해: 패널 공격력×계수 + 고정(바람)",
                                "",
                                loreSupportWindAtksKo(decA, decB),
                                "2차 한계 돌파 시 재사용 대기시간 감소"), 17, skillsInv);
                // RallyStandard becomes a shield item with the same rsA and rsB formula it
                // previewed while locked.
                itemset("연대기", Material.SHIELD, 0, 1,
                        Arrays.asList(ChatColor.UNDERLINE + "❈ [바람]",
                                "🖮🖰 웅크리기 + num5 (전투 모드)",
                                "짧은 흡수·저항 + 격려 대파동 + 깃발 숲",
                                "주변 적 피해·포섭",
                                "",
                                loreSupportWindAtksKo(rsA, rsB)), 26, skillsInv);
            }
        } else {
            // English WarBanner item. Unlike its Korean counterpart, its lore does not include the
            // coerceVuln multiplier.
            itemset("WarBanner", Material.WHITE_BANNER, 0, 1,
                    Arrays.asList(ChatColor.AQUA + "LV." + wb, "",
                            ChatColor.UNDERLINE + "❈ [Wind]",
                            "On ground + not sneaking + right-click",
                            "Command banner zone: coerce (hold + Weakness), Speed/inspire allies",
                            "Master Lv.50"), 0, skillsInv);
            // As in the Korean branch, the English base skills use loreSupportWindAtksEn with the
            // same coefficient pairs, so the shown numbers match between languages.
            itemset("Demoralize", Material.IRON_SWORD, 0, 1,
                    Arrays.asList(ChatColor.AQUA + "LV." + dem, "",
                            ChatColor.UNDERLINE + "❈ [Wind]",
                            "Sneak + Right-click",
                            "Forward line + coerce (hold + Weakness) + Slowness/Weakness",
                            "Support: panel ATK × coef + flat (wind)",
                            "",
                            loreSupportWindAtksEn(demA, demB),
                            "Master Lv.50"), 1, skillsInv);
            itemset("SignalCall", Material.GOAT_HORN, 0, 1,
                    Arrays.asList(ChatColor.AQUA + "LV." + sig, "",
                            ChatColor.UNDERLINE + "❈ [Wind]",
                            "Swap hand",
                            "Signal brazier: nearby damage + Speed for you and party",
                            "Party attack ×" + signalBuffMul,
                            "Support: panel ATK × coef + flat (wind)",
                            "",
                            loreSupportWindAtksEn(sigA, sigB),
                            "Master Lv.50"), 2, skillsInv);
            itemset("Proclaim", Material.NETHERITE_SWORD, 0, 1,
                    Arrays.asList(ChatColor.AQUA + "LV." + proc, "",
                            ChatColor.UNDERLINE + "❈ [Wind]",
                            "Sneak + Swap hand",
                            "Rise onto a watchtower seal burst + coerce (hold + Weakness)",
                            "Slow Falling for about 3 seconds after cast",
                            "Support: panel ATK × coef + flat (wind)",
                            "",
                            loreSupportWindAtksEn(procA, procB),
                            "Master Lv.50"), 3, skillsInv);
            itemset("BannerCharge", Material.WHITE_BANNER, 0, 1,
                    Arrays.asList(ChatColor.AQUA + "LV." + bc, "",
                            ChatColor.UNDERLINE + "❈ [Wind]",
                            "While airborne + not sneaking + left-click",
                            "Larger banner dash with carpet trail, coerce (hold + Weakness), inspire",
                            "Support: panel ATK × coef + flat (wind)",
                            "",
                            loreSupportWindAtksEn(bcA, bcB),
                            "Master Lv.50"), 4, skillsInv);
            itemset("WarHorn", Material.GOAT_HORN, 0, 1,
                    Arrays.asList(ChatColor.AQUA + "LV." + horn, "",
                            ChatColor.UNDERLINE + "❈ [Wind]",
                            "Sneak + Left-click",
                            "Giant horn: nearby damage + party Strength/Haste/inspire",
                            "Party attack ×" + moraleBuffMul,
                            "Support: panel ATK × coef + flat (wind)",
                            "",
                            loreSupportWindAtksEn(whA, whB),
                            "Master Lv.50"), 5, skillsInv);
            // English Heraldry in slot 7, showing the same herMul as the Korean entry.
            itemset("Heraldry", Material.BOOK, 0, 1,
                    Arrays.asList(ChatColor.AQUA + "LV." + her, "",
                            "Melee final damage ×" + formatDecimal(herMul),
                            "Skill/melee hits apply Glowing to foes",
                            "Skill hits inspire-heal nearby allies"), 7, skillsInv);

            // The English tiers mirror the Korean ones slot for slot and value for value. For
            // example, FlagFall is at 9 and HighCommand at 18, with the same PRO_TIER_1 and PRO_TIER_2
            // split.
            if (pro.intValue() < 1) {
                // English tier 0 still passes korean to lockedCombo. The variable is false in this
                // branch, so the helper receives the English choice.
                lockedCombo(skillsInv, "FlagFall(Locked)", proExp, PRO_TIER_1,
                        Arrays.asList("Shortly after WarBanner cast", "Right-click"), 9, korean);
                lockedCombo(skillsInv, "DirgeCut(Locked)", proExp, PRO_TIER_1,
                        Arrays.asList("After Demoralize", "Sneak + Right-click"), 10, korean);
                lockedCombo(skillsInv, "RecallPing(Locked)", proExp, PRO_TIER_1,
                        Arrays.asList("After SignalCall", "Swap hands"), 11, korean);
                lockedCombo(skillsInv, "EdictMark(Locked)", proExp, PRO_TIER_1,
                        Arrays.asList("After Proclaim", "Sneak + Swap hands"), 12, korean);
                lockedCombo(skillsInv, "StandardSwap(Locked)", proExp, PRO_TIER_1,
                        Arrays.asList("After BannerCharge", "Airborne + not sneaking + left-click"), 13, korean);
                lockedCombo(skillsInv, "BattleDirge(Locked)", proExp, PRO_TIER_1,
                        Arrays.asList("After WarHorn", "Sneak + Left-click"), 14, korean);
                // English second-limit locks in tier 0 open with a "Second limit" line followed by
                // the trigger hint, the same two-line shape as the Korean list.
                lockedCombo(skillsInv, "HighCommand(Locked)", proExp, PRO_TIER_2,
                        Arrays.asList("Second limit", "After FlagFall: Right-click"), 18, korean);
                lockedCombo(skillsInv, "LowCrush(Locked)", proExp, PRO_TIER_2,
                        Arrays.asList("Second limit", "After DirgeCut: Sneak + Right-click"), 19, korean);
                lockedCombo(skillsInv, "SurgeRecall(Locked)", proExp, PRO_TIER_2,
                        Arrays.asList("Second limit", "After RecallPing: Swap hands"), 20, korean);
                lockedCombo(skillsInv, "LawPurge(Locked)", proExp, PRO_TIER_2,
                        Arrays.asList("Second limit", "After EdictMark: Sneak + Swap hands"), 21, korean);
                lockedCombo(skillsInv, "RuinDirge(Locked)", proExp, PRO_TIER_2,
                        Arrays.asList("Second limit", "After BattleDirge: Sneak + Left-click"), 23, korean);
                lockedCombo(skillsInv, "FieldBreakthrough(Locked)", proExp, PRO_TIER_2,
                        Arrays.asList("Second limit", "After StandardSwap: airborne + not sneaking + left-click"), 22,
                        korean);
                // These two English lock calls use the no-lore overload, like the Korean calls at
                // the same slots, 16 and 25.
                lockedCombo(skillsInv, "Heraldry Ascendant(Locked)", proExp, PRO_TIER_1, 16, korean);
                lockedCombo(skillsInv, "Grand Heraldry(Locked)", proExp, PRO_TIER_2, 25, korean);
                // The English num4 ultimate locks at PRO_TIER_1 and shows the same decree formula
                // preview as the Korean one.
                lockedCombo(skillsInv, "DecreeOfRuin(Locked)", proExp, PRO_TIER_1,
                        Arrays.asList("Sneak + num4 (combat mode)",
                                "Long line support damage + coerce (hold + Weakness)",
                                "Support: panel ATK × coef + flat (wind)",
                                "",
                                loreSupportWindAtksEn(decA, decB)), 17, korean);
                lockedCombo(skillsInv, "RallyStandard(Locked)", proExp, PRO_TIER_2,
                        Arrays.asList("Sneak + num5 (combat mode)",
                                "Absorption and Resistance for you and nearby party",
                                "Nearby support damage + coerce",
                                "",
                                loreSupportWindAtksEn(rsA, rsB)), 26, korean);
            } else if (pro.intValue() < 2) {
                // English tier 1 unlocks FlagFall through BattleDirge in slots 9 to 14, each
                // ending with a note naming the base skill whose level drives its coefficients.
                itemset("FlagFall", Material.IRON_BLOCK, 0, 1,
                        Arrays.asList(ChatColor.UNDERLINE + "❈ [Wind]",
                                "Shortly after WarBanner cast: Right-click",
                                "Forward support arc",
                                "",
                                loreSupportWindAtksEn(ffA, ffB),
                                "(Coefficients scale with WarBanner level)"), 9, skillsInv);
                itemset("DirgeCut", Material.DEEPSLATE_TILES, 0, 1,
                        Arrays.asList(ChatColor.UNDERLINE + "❈ [Wind]",
                                "After Demoralize: Sneak + Right-click",
                                "Retainers + forward support arc",
                                "",
                                loreSupportWindAtksEn(dcA, dcB),
                                "(Coefficients scale with Demoralize level)"), 10, skillsInv);
                itemset("RecallPing", Material.COPPER_BLOCK, 0, 1,
                        Arrays.asList(ChatColor.UNDERLINE + "❈ [Wind]",
                                "After SignalCall: Swap hands",
                                "Fire-arrow turret + hold/burn / ally fire resist",
                                "",
                                loreSupportWindAtksEn(rpA, rpB),
                                "(Coefficients scale with SignalCall level)"), 11, skillsInv);
                itemset("EdictMark", Material.HONEYCOMB_BLOCK, 0, 1,
                        Arrays.asList(ChatColor.UNDERLINE + "❈ [Wind]",
                                "After Proclaim: Sneak + Swap hands",
                                "Giant seal imprint AoE",
                                "",
                                loreSupportWindAtksEn(emA, emB),
                                "(Coefficients scale with Proclaim level)"), 12, skillsInv);
                itemset("StandardSwap", Material.ENDER_PEARL, 0, 1,
                        Arrays.asList(ChatColor.UNDERLINE + "❈ [Wind]",
                                "After BannerCharge: airborne + not sneaking + left-click",
                                "Velocity-based dash with trail damage",
                                "",
                                loreSupportWindAtksEn(ssA, ssB),
                                "(Coefficients scale with BannerCharge level)"), 13, skillsInv);
                // Same inline 0.6 battle-dirge scaling as in the Korean tiers, so the English and
                // Korean lore show identical numbers.
                itemset("BattleDirge", Material.BELL, 0, 1,
                        Arrays.asList(ChatColor.UNDERLINE + "❈ [Wind]",
                                "After WarHorn: Sneak + Left-click",
                                "Summon a 5-bell rack and ring for morale",
                                "",
                                loreSupportWindAtksEn(BearerSkillCoefficients.battleDirgePrimary(horn) * 0.6,
                                        BearerSkillCoefficients.battleDirgeFlat(horn) * 0.6),
                                "(Coefficients scale with WarHorn level)"), 14, skillsInv);
                // English tier-1 second-limit locks use the String overload, split over two lines,
                // with thresholds at PRO_TIER_2.
                lockedCombo(skillsInv, "HighCommand(Locked)", proExp, PRO_TIER_2,
                        "After FlagFall: Right-click", 18, korean);
                lockedCombo(skillsInv, "LowCrush(Locked)", proExp, PRO_TIER_2,
                        "After DirgeCut: Sneak + Right-click", 19, korean);
                lockedCombo(skillsInv, "SurgeRecall(Locked)", proExp, PRO_TIER_2,
                        "After RecallPing: Swap hands", 20, korean);
                lockedCombo(skillsInv, "LawPurge(Locked)", proExp, PRO_TIER_2,
                        "After EdictMark: Sneak + Swap hands", 21, korean);
                lockedCombo(skillsInv, "RuinDirge(Locked)", proExp, PRO_TIER_2,
                        "After BattleDirge: Sneak + Left-click", 23, korean);
                lockedCombo(skillsInv, "FieldBreakthrough(Locked)", proExp, PRO_TIER_2,
                        "After StandardSwap: airborne + not sneaking + left-click", 22, korean);
                // English Heraldry Ascendant unlocks at tier 1 with a two-line description and no
                // formula.
                itemset("Heraldry Ascendant", Material.ENCHANTED_BOOK, 0, 1,
                        Arrays.asList("Increases damage.",
                                "Limit 1 combo follow-ups unlocked"), 16, skillsInv);
                lockedCombo(skillsInv, "Grand Heraldry(Locked)", proExp, PRO_TIER_2, 25, korean);
                // English DecreeOfRuin unlocks at tier 1 with the road description, the decree
                // formula from decA and decB, and a closing cooldown note.
                itemset("DecreeOfRuin", Material.MACE, 0, 1,
                        Arrays.asList(ChatColor.UNDERLINE + "❈ [Wind]",
                                "Sneak + num4 (combat mode)",
                                "5-lane carpet road (longer) + side mini flags",
                                "On road: allies invuln+Speed / foes Slowness (wide hitbox, Y±10)",
                                "Long line support damage + coerce (hold + Weakness)",
                                "Support: panel ATK × coef + flat (wind)",
                                "",
                                loreSupportWindAtksEn(decA, decB),
                                "Cooldown is shorter at second limit break"), 17, skillsInv);
                // English RallyStandard remains locked through tier 1, using the same lore list as
                // in English tier 0.
                lockedCombo(skillsInv, "RallyStandard(Locked)", proExp, PRO_TIER_2,
                        Arrays.asList("Sneak + num5 (combat mode)",
                                "Absorption and Resistance for you and nearby party",
                                "Nearby support damage + coerce",
                                "",
                                loreSupportWindAtksEn(rsA, rsB)), 26, korean);
            } else {
                // English tier 2 repeats the tier-1 first-limit items verbatim before adding the
                // second-limit row.
                itemset("FlagFall", Material.IRON_BLOCK, 0, 1,
                        Arrays.asList(ChatColor.UNDERLINE + "❈ [Wind]",
                                "Shortly after WarBanner cast: Right-click",
                                "Forward support arc",
                                "",
                                loreSupportWindAtksEn(ffA, ffB),
                                "(Coefficients scale with WarBanner level)"), 9, skillsInv);
                itemset("DirgeCut", Material.DEEPSLATE_TILES, 0, 1,
                        Arrays.asList(ChatColor.UNDERLINE + "❈ [Wind]",
                                "After Demoralize: Sneak + Right-click",
                                "Retainers + forward support arc",
                                "",
                                loreSupportWindAtksEn(dcA, dcB),
                                "(Coefficients scale with Demoralize level)"), 10, skillsInv);
                itemset("RecallPing", Material.COPPER_BLOCK, 0, 1,
                        Arrays.asList(ChatColor.UNDERLINE + "❈ [Wind]",
                                "After SignalCall: Swap hands",
                                "Fire-arrow turret + hold/burn / ally fire resist",
                                "",
                                loreSupportWindAtksEn(rpA, rpB),
                                "(Coefficients scale with SignalCall level)"), 11, skillsInv);
                itemset("EdictMark", Material.HONEYCOMB_BLOCK, 0, 1,
                        Arrays.asList(ChatColor.UNDERLINE + "❈ [Wind]",
                                "After Proclaim: Sneak + Swap hands",
                                "Giant seal imprint AoE",
                                "",
                                loreSupportWindAtksEn(emA, emB),
                                "(Coefficients scale with Proclaim level)"), 12, skillsInv);
                itemset("StandardSwap", Material.ENDER_PEARL, 0, 1,
                        Arrays.asList(ChatColor.UNDERLINE + "❈ [Wind]",
                                "After BannerCharge: airborne + not sneaking + left-click",
                                "Velocity-based dash with trail damage",
                                "",
                                loreSupportWindAtksEn(ssA, ssB),
                                "(Coefficients scale with BannerCharge level)"), 13, skillsInv);
                itemset("BattleDirge", Material.BELL, 0, 1,
                        Arrays.asList(ChatColor.UNDERLINE + "❈ [Wind]",
                                "After WarHorn: Sneak + Left-click",
                                "Summon a 5-bell rack and ring for morale",
                                "",
                                loreSupportWindAtksEn(BearerSkillCoefficients.battleDirgePrimary(horn) * 0.6,
                                        BearerSkillCoefficients.battleDirgeFlat(horn) * 0.6),
                                "(Coefficients scale with WarHorn level)"), 14, skillsInv);
                // English HighCommand uses loreHighCommandEn, so its formula line reads "1 hit +
                // 45% follow-up: 1.45 × (...)D".
                itemset("HighCommand", Material.BLAZE_POWDER, 0, 1,
                        Arrays.asList(ChatColor.UNDERLINE + "❈ [Wind]",
                                "After FlagFall: Right-click",
                                "Wider AoE wave + follow-up",
                                "",
                                loreHighCommandEn(hcA, hcB)), 18, skillsInv);
                // English LowCrush also passes hits = 3, giving the "3 × (...)" prefix.
                itemset("LowCrush", Material.OBSIDIAN, 0, 1,
                        Arrays.asList(ChatColor.UNDERLINE + "❈ [Wind]",
                                "After DirgeCut: Sneak + Right-click",
                                "3-hit hemisphere pull burst",
                                "",
                                loreSupportWindAtksEn(3, lcA, lcB)), 19, skillsInv);
                // SurgeRecall and, two items later, LawPurge show their pre-scaled srA/srB (0.85)
                // and lpA/lpB (0.9) values.
                itemset("SurgeRecall", Material.ECHO_SHARD, 0, 1,
                        Arrays.asList(ChatColor.UNDERLINE + "❈ [Wind]",
                                "After RecallPing: Swap hands",
                                "Giant whistle + hold/nausea / ally fire resist",
                                "",
                                loreSupportWindAtksEn(srA, srB)), 20, skillsInv);
                itemset("LawPurge", Material.MUD, 0, 1,
                        Arrays.asList(ChatColor.UNDERLINE + "❈ [Wind]",
                                "After EdictMark: Sneak + Swap hands",
                                "Nearby support burst",
                                "",
                                loreSupportWindAtksEn(lpA, lpB)), 21, skillsInv);
                // Ruin dirge is computed inline at 0.55 here as well, matching the Korean tier-2
                // entry.
                itemset("RuinDirge", Material.BELL, 0, 1,
                        Arrays.asList(ChatColor.UNDERLINE + "❈ [Wind]",
                                "After BattleDirge: Sneak + Left-click",
                                "Summon a giant bell and ring — burst + stronger morale",
                                "",
                                loreSupportWindAtksEn(BearerSkillCoefficients.ruinDirgePrimary() * 0.55,
                                        BearerSkillCoefficients.ruinDirgeFlat() * 0.55)), 23, skillsInv);
                // FieldBreakthrough goes to slot 22, the same slot used by its locked entries in
                // lower tiers.
                itemset("FieldBreakthrough", Material.FEATHER, 0, 1,
                        Arrays.asList(ChatColor.UNDERLINE + "❈ [Wind]",
                                "After StandardSwap: airborne + not sneaking + left-click",
                                "Pull aura + multi-hit",
                                "",
                                loreSupportWindAtksEn(fbA, fbB)), 22, skillsInv);
                itemset("Heraldry Ascendant", Material.ENCHANTED_BOOK, 0, 1,
                        Arrays.asList("Increases damage.",
                                "Limit 1 combo follow-ups unlocked"), 16, skillsInv);
                // English Grand Heraldry unlocks only in this tier, filling slot 25.
                itemset("Grand Heraldry", Material.ENCHANTED_BOOK, 0, 1,
                        Arrays.asList("Increases damage and defense.",
                                "First limit-break ultimate cooldown is halved"), 25, skillsInv);
                itemset("DecreeOfRuin", Material.MACE, 0, 1,
                        Arrays.asList(ChatColor.UNDERLINE + "❈ [Wind]",
                                "Sneak + num4 (combat mode)",
                                "5-lane carpet road (longer) + side mini flags",
                                "On road: allies invuln+Speed / foes Slowness (wide hitbox, Y±10)",
                                "Long line support damage + coerce (hold + Weakness)",
                                "Support: panel ATK × coef + flat (wind)",
                                "",
                                loreSupportWindAtksEn(decA, decB),
                                "Cooldown is shorter at second limit break"), 17, skillsInv);
                // English RallyStandard, unlocked with the same level-independent rsA and rsB
                // formula.
                itemset("RallyStandard", Material.SHIELD, 0, 1,
                        Arrays.asList(ChatColor.UNDERLINE + "❈ [Wind]",
                                "Sneak + num5 (combat mode)",
                                "Absorption and Resistance for you and nearby party",
                                "Nearby support damage + coerce",
                                "",
                                loreSupportWindAtksEn(rsA, rsB)), 26, skillsInv);
            }
        }

        // Runs after every language and tier branch. Skill points default to 0 for a player with
        // no entry, and proExp and korean are passed alongside them.
        proficiencyFooter(skillsInv, proExp, data.SkillPoints.getOrDefault(p.getUniqueId(), 0), korean);
        // Called after the footer and before opening, so the inventory it receives already holds
        // every item this method places.
        Obtained.itemset(p, skillsInv);
        // Opening comes last, so the player sees the fully populated inventory built above.
        p.openInventory(skillsInv);
    }
}
