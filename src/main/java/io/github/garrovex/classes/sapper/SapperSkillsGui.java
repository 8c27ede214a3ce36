/*
 * Builds a four-row skill menu for one player and opens it. Per-player levels are read from the
 * shared sapper data maps by UUID, and proficiency and its exp come from Proficiency. Each tile's
 * damage text comes from SapperSkillCoefficients. The boolean from ko(p) chooses one of two
 * branches, and both branches place the same tiles in the same slots with their own text.
 * Proficiency splits each branch three ways: below 1, TNT rush and every combo or passive tile are
 * locked; at exactly 1, the first tier is unlocked; at 2 or more, all tiles are drawn. A footer
 * with proExp and skill points is added, then Obtained.itemset runs on the inventory before the
 * player opens it.
 */
package io.github.garrovex.classes.sapper;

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
 * Its only member is the menu builder. The tile helpers and the PRO_TIER_1 and PRO_TIER_2
 * thresholds are called unqualified and are not declared here, so they are reached through
 * SkillsGui.
 */
public class SapperSkillsGui extends SkillsGui {

    /**
     * Each call creates a new inventory and fills it from the player's data as it stands at that
     * moment. Nothing is kept between calls, so reopening the menu after a level or proficiency
     * change shows the new numbers.
     */
    public void SapperSkillsinv(Player p) {
        // Every skill map below is read with getOrDefault and the player's UUID. A player with no
        // saved entry therefore gets level 0, not a null value unboxed into an int.
        SapperSkillsData data = SapperSkillsData.getSapperdata();
        // 4 * 9 gives 36 slots, four rows of nine, and a Bukkit chest inventory needs a size that
        // is a multiple of 9. Row and column follow from the slot number: slot 21 is 21 / 9 = row
        // 2 (the third row) and 21 % 9 = column 3 (the fourth column). The title is the same for
        // both languages.
        Inventory Skillsinv = Bukkit.createInventory(null, 4 * 9, "Sapperskills");

        // pro picks which of the three tile sets is drawn and also feeds Tactical Withdrawal's
        // blast numbers directly. Any value below 1, negatives included, falls into the fully
        // locked branch.
        int pro = Proficiency.getpro(p);
        // Each level is read once and reused by every tile that scales with it, so a base skill
        // and its follow-ups show values for the same level. For example, cat feeds
        // catapultShotDamage, catapultBraceDamage and siegeBarrageDamage.
        int cat = data.Catapult.getOrDefault(p.getUniqueId(), 0);
        int spring = data.Springald.getOrDefault(p.getUniqueId(), 0);
        int greek = data.GreekFire.getOrDefault(p.getUniqueId(), 0);
        int oil = data.BoilingOil.getOrDefault(p.getUniqueId(), 0);
        int tnt = data.TntRush.getOrDefault(p.getUniqueId(), 0);
        int field = data.Fieldworks.getOrDefault(p.getUniqueId(), 0);
        // The flag decides which branch runs. It is also passed as the trailing argument of
        // lockedCombo and proficiencyFooter, and as the flag of proficiencyPassive and elementTag:
        // true in the first branch, false in the second. A slot change made in one branch has to
        // be copied to the other to keep the layouts matched.
        boolean korean = ko(p);
        // proExp is read once and passed to every locked tile alongside its tier threshold, and
        // then to the footer, so all of them work from the same value.
        int proExp = Proficiency.getproexp(p);

        // First branch. Slots 0 to 3 hold the four base skills, which are drawn whatever the
        // proficiency. Each shows a level line, an element line, an input hint, a description and
        // a damage line computed from the matching level.
        if (korean) {
            // The damage line puts the shot count in front of the per-shot value, so a level-0
            // player still sees "7 X" followed by formatDecimal(catapultShotDamage(0)). The
            // argument after the lore list is the slot index, 0 here.
            itemset("투석기", Material.COBBLESTONE_WALL, 0, 1, Arrays.asList(
                    ChatColor.AQUA + "LV." + cat, "",
                    ChatColor.UNDERLINE + "❈ [대지]",
                    "🖮🖰 우클릭",
                    "전방에 투석기를 설치해 돌탄 7발을 발사합니다.",
                    "돌은 1초 후 자동 폭발하며, 적 근처에서도 즉시 터집니다.",
                    "투석기는 가장 가까운 적 방향으로 회전합니다.",
                    "", ChatColor.BOLD + "7 X "
                    + formatDecimal(SapperSkillCoefficients.catapultShotDamage(cat)) + "D",
                    "Master LV.50"), 0, Skillsinv);

            // Slot 1. spring also drives the SpringRip and PiercingSalvo tiles further down, so
            // one Springald level change moves three displayed numbers.
            itemset("스프링갈드", Material.CROSSBOW, 0, 1, Arrays.asList(
                    ChatColor.AQUA + "LV." + spring, "",
                    ChatColor.UNDERLINE + "❈ [대지]",
                    "🖮🖰 웅크리기 + 우클릭",
                    "발리스타를 설치해 8발의 화살을 직선으로 관통 발사합니다.",
                    "설치물이 근처 적을 향해 조준하며 발사합니다.",
                    "", ChatColor.BOLD + "8 X "
                    + formatDecimal(SapperSkillCoefficients.springaldVolleyDamage(spring)) + "D",
                    "Master LV.50"), 1, Skillsinv);

            // Slot 2 shows two values from the same greek level: the direct damage from
            // greekFireDamage and the per-tick zone damage from greekFireOilZoneDamage.
            itemset("그리스불", Material.FIRE_CHARGE, 0, 1, Arrays.asList(
                    ChatColor.AQUA + "LV." + greek, "",
                    ChatColor.UNDERLINE + "❈ [화염]",
                    "🖮🖰 손바꾸기",
                    "전방에 그리스불 방사기를 설치해 지속 분사",
                    "전술철수 시 방사기도 폭파·철거",
                    "", "비등유 웅덩이 근처면 화염 지대 점화",
                    ChatColor.BOLD + " X "
                    + formatDecimal(SapperSkillCoefficients.greekFireDamage(greek)) + "D",
                    "화염 지대 " + ChatColor.BOLD
                    + formatDecimal(SapperSkillCoefficients.greekFireOilZoneDamage(greek)) + "D/틱",
                    "Master LV.50"), 2, Skillsinv);

            // Slot 3. oil is reused for NetTrap and CactusRush on the combo rows, so this level
            // affects three tiles.
            itemset("비등유", Material.CAULDRON, 0, 1, Arrays.asList(
                    ChatColor.AQUA + "LV." + oil, "",
                    ChatColor.UNDERLINE + "❈ [대지]",
                    "🖮🖰 웅크리기 + 손바꾸기",
                    "전방 가마에서 검은 기름을 쏟아 광역 피해·강한 제압",
                    "검은 기름판이 8초간 유지되며, 적을 중심으로 끌어당깁니다.",
                    "그리스불로 점화하면 붉은 불판으로 변합니다.",
                    "", ChatColor.BOLD + " X "
                    + formatDecimal(SapperSkillCoefficients.boilingOilDamage(oil)) + "D",
                    "Master LV.50"), 3, Skillsinv);

            // TNT rush in slot 4 is the only first-row skill gated by proficiency. Below 1 it
            // becomes a locked tile with threshold PRO_TIER_1 and a one-line input hint. Otherwise
            // it is drawn through baseSkill with the tnt level.
            if (pro < 1) {
                lockedCombo(Skillsinv, "TNT돌격(잠김)", proExp, PRO_TIER_1,
                        "🖮🖰 웅크리기 + 좌클릭", 4, true);
            } else {
                // baseSkill takes name, material, level, element label, input, description,
                // computed damage and slot in that order. elementTag receives the language flag
                // (true here, false in the other branch) together with both labels.
                baseSkill(Skillsinv, "TNT돌격", Material.TNT_MINECART, tnt, elementTag(true, "❈ [대지]", "❈ [Earth]"),
                        "🖮🖰 웅크리기 + 좌클릭", "TNT 수레를 적에게 돌진",
                        SapperSkillCoefficients.tntRushDamage(tnt), 4);
            }

            // Slot 5 has no level line. Its damage and radius both take pro as the argument, so
            // they change only with proficiency. With pro 0, for example,
            // tacticalWithdrawalBlastDamage(0) and tacticalWithdrawalBlastRadius(0) are shown.
            itemset("전술철수", Material.FIREWORK_ROCKET, 0, 1, Arrays.asList(
                    ChatColor.UNDERLINE + "❈ [대지]",
                    "🖮🖰 좌클릭",
                    "설치 공성물 폭파·철거 후 전방 도약", "",
                    ChatColor.BOLD + " X "
                    + formatDecimal(SapperSkillCoefficients.tacticalWithdrawalBlastDamage(pro)) + "D",
                    "범위 " + formatDecimal(SapperSkillCoefficients.tacticalWithdrawalBlastRadius(pro)),
                    "Master LV.1"), 5, Skillsinv);

            // Slot 7 prints fieldworksMultiplier(field) with no "D" suffix, unlike the damage
            // tiles. Neither branch places a tile in slot 6 or slot 8.
            itemset("야전공성", Material.BOOK, 0, 1, Arrays.asList(
                    ChatColor.AQUA + "LV." + field, "",
                    "공격력이 증가합니다.",
                    "삽으로 근접 공격 시 피해 증가", "",
                    ChatColor.BOLD + " X "
                    + formatDecimal(SapperSkillCoefficients.fieldworksMultiplier(field))), 7, Skillsinv);

            // The second-tier slots (18–21, 23, 25, 26) carry threshold PRO_TIER_2, and the rest carry
            // PRO_TIER_1. The same tiles switch from locked to drawn at pro 2 and pro 1 respectively.
            if (pro < 1) {
                // This branch runs for pro below 1, and every second- and third-row tile is
                // locked. There are three call forms: a List argument gives a two-line input hint,
                // a String gives one line, and the calls for slots 14, 16, 23 and 25 pass no input
                // at all.
                lockedCombo(Skillsinv, "추침찍기(잠김)", proExp, PRO_TIER_1,
                        Arrays.asList("투석기 설치 종료 직후", "우클릭"), 9, true);
                lockedCombo(Skillsinv, "노선강철(잠김)", proExp, PRO_TIER_1,
                        Arrays.asList("스프링갈드 종료 직후", "웅크리기 + 우클릭"), 10, true);
                lockedCombo(Skillsinv, "잔화씻기(잠김)", proExp, PRO_TIER_1,
                        Arrays.asList("그리스불 직후", "손바꾸기"), 11, true);
                lockedCombo(Skillsinv, "그물함정(잠김)", proExp, PRO_TIER_1,
                        "비등유 직후 웅크+손바꾸기", 12, true);
                lockedCombo(Skillsinv, "포격난류(잠김)", proExp, PRO_TIER_1,
                        "TNT돌격 직후 웅크+좌클릭", 13, true);
                lockedCombo(Skillsinv, "전술철수 강화(잠김)", proExp, PRO_TIER_1, 14, true);
                // Tier-2 calls are interleaved with tier-1 calls here. Every call in this branch
                // targets a different slot (9 to 14, 16 to 21, 23, 25, 26), so reordering them
                // leaves the same layout.
                lockedCombo(Skillsinv, "선인장돌격(잠김)", proExp, PRO_TIER_2,
                        "그물함정 직후 웅크+손바꾸기", 21, true);
                lockedCombo(Skillsinv, "잔화편조(잠김)", proExp, PRO_TIER_2,
                        "잔화씻기 직후 손바꾸기", 20, true);
                lockedCombo(Skillsinv, "전술철수 강화 II(잠김)", proExp, PRO_TIER_2, 23, true);
                // Slot 16 is locked at PRO_TIER_1 here. At pro 1 it becomes a proficiencyPassive
                // tile, and at pro 2 a plain book.
                lockedCombo(Skillsinv, "야전공성강화(잠김)", proExp, PRO_TIER_1, 16, true);
                lockedCombo(Skillsinv, "포성 교리(잠김)", proExp, PRO_TIER_2, 25, true);
                lockedCombo(Skillsinv, "난격(잠김)", proExp, PRO_TIER_1,
                        "🖮🖰 웅크리기 + num4 (전투 모드)", 17, true);
                lockedCombo(Skillsinv, "포대열(잠김)", proExp, PRO_TIER_2,
                        "🖮🖰 웅크리기 + num5 (전투 모드)", 26, true);
                lockedCombo(Skillsinv, "파쇄포격(잠김)", proExp, PRO_TIER_2,
                        "추침찍기 직후 우클릭", 18, true);
                lockedCombo(Skillsinv, "철갑관통(잠김)", proExp, PRO_TIER_2,
                        "노선강철 직후 웅크+우클릭", 19, true);
            } else if (pro < 2) {
                // This branch is reached only when pro is exactly 1, having failed pro < 1 and
                // passed pro < 2. Slots 9 to 14, 16 and 17 are drawn unlocked, while 18 to 21, 23,
                // 25 and 26 stay locked at PRO_TIER_2. Each follow-up's damage uses its parent
                // skill's level; here catapultBraceDamage receives cat.
                itemset("추침찍기", Material.IRON_BLOCK, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [대지]",
                        "🖮🖰 투석기 설치 종료 직후 우클릭",
                        "전방 짧은 직선 파쇄", "",
                        ChatColor.BOLD + " X "
                        + formatDecimal(SapperSkillCoefficients.catapultBraceDamage(cat)) + "D",
                        "(피해량은 투석기 레벨에 비례합니다)"), 9, Skillsinv);

                // SpringRip's value scales with spring, the Springald level read at the top of the
                // method.
                itemset("노선강철", Material.DEEPSLATE_TILES, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [대지]",
                        "🖮🖰 스프링갈드 종료 직후 웅크리기 + 우클릭",
                        "전방에 강철 말뚝 노선(철책 함정)을 깔아 순차 돌출 피해",
                        "노선 위 적을 Holding·둔화로 붙잡습니다",
                        "", ChatColor.BOLD + " X "
                        + formatDecimal(SapperSkillCoefficients.springRipDamage(spring)) + "D",
                        "(피해량은 스프링갈드 레벨에 비례합니다)"), 10, Skillsinv);

                // GreekWash scales with greek, the same level as the slot 2 tile it follows.
                itemset("잔화씻기", Material.GLOWSTONE_DUST, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [화염]",
                        "🖮🖰 그리스불 직후 손바꾸기",
                        "방사기가 좌우로 쓸며 과열 분사", "",
                        ChatColor.BOLD + " X "
                        + formatDecimal(SapperSkillCoefficients.greekWashDamage(greek)) + "D",
                        "(피해량은 그리스불 레벨에 비례합니다)"), 11, Skillsinv);

                // NetTrap's value is per tick and scales with oil. In the pro 2 branch the same
                // tile gains one extra line about the CactusRush follow-up, so slot 12 is not a
                // plain copy between the two branches.
                itemset("그물함정", Material.OAK_TRAPDOOR, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [대지]",
                        "🖮🖰 비등유 직후 웅크리기 + 손바꾸기",
                        "전방 바닥에 5×5 그물 장판 설치, Holding으로 붙잡음", "",
                        ChatColor.BOLD + " X "
                        + formatDecimal(SapperSkillCoefficients.netTrapDamage(oil)) + "D/틱",
                        "(피해량은 비등유 레벨에 비례합니다)",
                        "전술철수 시 함정이 폭발·철거됩니다"), 12, Skillsinv);

                // ShellDrift's per-tick damage reads tnt, the same level baseSkill shows in slot
                // 4. In this branch slot 4 is always unlocked.
                itemset("포격난류", Material.BLAST_FURNACE, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [대지]",
                        "🖮🖰 TNT돌격 직후 웅크리기 + 좌클릭",
                        "전방에 포격 대포 설치, 전방 적을 우선 조준해 지속 포격",
                        "", ChatColor.BOLD + " X "
                        + formatDecimal(SapperSkillCoefficients.shellDriftTickDamage(tnt)) + "D/틱",
                        "(피해량은 TNT돌격 레벨에 비례합니다)",
                        "전술철수 시 대포가 폭발·철거됩니다"), 13, Skillsinv);

                // The slot 14 boost tile carries text only. The numbers it raises are shown on
                // slot 5, because that tile is computed from pro.
                itemset("전술철수 강화", Material.ENCHANTED_BOOK, 0, 1, Arrays.asList(
                        "전술철수 폭발 범위·피해 증가"), 14, Skillsinv);

                lockedCombo(Skillsinv, "선인장돌격(잠김)", proExp, PRO_TIER_2,
                        "그물함정 직후 웅크+손바꾸기", 21, true);
                lockedCombo(Skillsinv, "잔화편조(잠김)", proExp, PRO_TIER_2,
                        "잔화씻기 직후 손바꾸기", 20, true);
                lockedCombo(Skillsinv, "전술철수 강화 II(잠김)", proExp, PRO_TIER_2, 23, true);
                // At pro 1, slot 16 goes through proficiencyPassive with the language flag, an
                // unlock line, a null argument and the slot. At pro 2 the same slot is an itemset
                // book that adds an extra line before the unlock line.
                proficiencyPassive(Skillsinv, "야전공성강화", true, "숙련 1 연계 기술 해제", null, 16);
                lockedCombo(Skillsinv, "포성 교리(잠김)", proExp, PRO_TIER_2, 25, true);
                // bombardmentDamage takes no argument, so once unlocked, slot 17 shows the same
                // number for every player. The tile is identical in this branch and the next.
                itemset("난격", Material.TNT, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [대지]",
                        "🖮🖰 웅크리기 + num4 (전투 모드)",
                        "거대 포탄 착탄 후 포격 거점 설치",
                        "거점은 8초간 주변 적에게 자동 포격",
                        "좁은 통로·거점 방어에 효과적", "",
                        ChatColor.BOLD + " X "
                        + formatDecimal(SapperSkillCoefficients.bombardmentDamage()) + "D",
                        "2차 한계 돌파 시 재사용 대기시간 감소"), 17, Skillsinv);
                lockedCombo(Skillsinv, "포대열(잠김)", proExp, PRO_TIER_2,
                        "🖮🖰 웅크리기 + num5 (전투 모드)", 26, true);
                lockedCombo(Skillsinv, "파쇄포격(잠김)", proExp, PRO_TIER_2,
                        "추침찍기 직후 우클릭", 18, true);
                lockedCombo(Skillsinv, "철갑관통(잠김)", proExp, PRO_TIER_2,
                        "노선강철 직후 웅크+우클릭", 19, true);
            } else {
                // pro 2 or above, so every tile is drawn. Slots 9, 10, 11, 13, 14 and 17 repeat
                // the pro 1 tiles exactly, so lore edits to them must be made in both branches.
                itemset("추침찍기", Material.IRON_BLOCK, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [대지]",
                        "🖮🖰 투석기 설치 종료 직후 우클릭",
                        "전방 짧은 직선 파쇄", "",
                        ChatColor.BOLD + " X "
                        + formatDecimal(SapperSkillCoefficients.catapultBraceDamage(cat)) + "D",
                        "(피해량은 투석기 레벨에 비례합니다)"), 9, Skillsinv);

                itemset("노선강철", Material.DEEPSLATE_TILES, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [대지]",
                        "🖮🖰 스프링갈드 종료 직후 웅크리기 + 우클릭",
                        "전방에 강철 말뚝 노선(철책 함정)을 깔아 순차 돌출 피해",
                        "노선 위 적을 Holding·둔화로 붙잡습니다",
                        "", ChatColor.BOLD + " X "
                        + formatDecimal(SapperSkillCoefficients.springRipDamage(spring)) + "D",
                        "(피해량은 스프링갈드 레벨에 비례합니다)"), 10, Skillsinv);

                itemset("잔화씻기", Material.GLOWSTONE_DUST, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [화염]",
                        "🖮🖰 그리스불 직후 손바꾸기",
                        "방사기가 좌우로 쓸며 과열 분사", "",
                        ChatColor.BOLD + " X "
                        + formatDecimal(SapperSkillCoefficients.greekWashDamage(greek)) + "D",
                        "(피해량은 그리스불 레벨에 비례합니다)"), 11, Skillsinv);

                // Same as the pro 1 NetTrap tile, with one added line naming the CactusRush
                // follow-up.
                itemset("그물함정", Material.OAK_TRAPDOOR, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [대지]",
                        "🖮🖰 비등유 직후 웅크리기 + 손바꾸기",
                        "전방 바닥에 5×5 그물 장판 설치, Holding으로 붙잡음",
                        "숙련 2에서는 그물함정 직후 동일 입력으로 선인장돌격이 이어집니다", "",
                        ChatColor.BOLD + " X "
                        + formatDecimal(SapperSkillCoefficients.netTrapDamage(oil)) + "D/틱",
                        "(피해량은 비등유 레벨에 비례합니다)",
                        "전술철수 시 함정이 폭발·철거됩니다"), 12, Skillsinv);

                itemset("포격난류", Material.BLAST_FURNACE, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [대지]",
                        "🖮🖰 TNT돌격 직후 웅크리기 + 좌클릭",
                        "전방에 포격 대포 설치, 전방 적을 우선 조준해 지속 포격",
                        "", ChatColor.BOLD + " X "
                        + formatDecimal(SapperSkillCoefficients.shellDriftTickDamage(tnt)) + "D/틱",
                        "(피해량은 TNT돌격 레벨에 비례합니다)",
                        "전술철수 시 대포가 폭발·철거됩니다"), 13, Skillsinv);

                itemset("전술철수 강화", Material.ENCHANTED_BOOK, 0, 1, Arrays.asList(
                        "전술철수 폭발 범위·피해 증가"), 14, Skillsinv);

                // CactusRush in slot 21 scales with oil, like NetTrap, which it follows with the
                // same input.
                itemset("선인장돌격", Material.CACTUS, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [대지]",
                        "🖮🖰 그물함정 직후 웅크리기 + 손바꾸기",
                        "선인장 기둥을 적에게 굴림", "",
                        ChatColor.BOLD + " X "
                        + formatDecimal(SapperSkillCoefficients.cactusRushDamage(oil)) + "D",
                        "(피해량은 비등유 레벨에 비례합니다)"), 21, Skillsinv);

                // BlazeWeave in slot 20 scales with greek, the third tile in that chain after
                // GreekFire and GreekWash.
                itemset("잔화편조", Material.BLAZE_POWDER, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [화염]",
                        "🖮🖰 잔화씻기 직후 손바꾸기",
                        "방사기에서 이중 나선 화염이 전방으로 뻗음", "",
                        ChatColor.BOLD + " X "
                        + formatDecimal(SapperSkillCoefficients.blazeWeaveDamage(greek)) + "D",
                        "(피해량은 그리스불 레벨에 비례합니다)"), 20, Skillsinv);

                // Slot 23 is a text-only book, like slot 14. No coefficient is computed for it.
                itemset("전술철수 강화 II", Material.ENCHANTED_BOOK, 0, 1, Arrays.asList(
                        "설치물이 본인 위치로 순간이동한 뒤 폭발합니다. 폭발 범위·피해 추가 증가"), 23, Skillsinv);

                // Slot 16 is now built with itemset instead of proficiencyPassive, so it no longer
                // receives the language flag or the null argument.
                itemset("야전공성강화", Material.ENCHANTED_BOOK, 0, 1, Arrays.asList(
                        "공격력이 증가합니다.",
                        "숙련 1 연계 기술 해제"), 16, Skillsinv);

                // Slot 25 is text only, with no coefficient call.
                itemset("포성 교리", Material.ENCHANTED_BOOK, 0, 1, Arrays.asList(
                        "공격력이 증가합니다.",
                        "1차 돌파 궁극기의 대기시간이 절반으로 감소합니다."), 25, Skillsinv);

                itemset("난격", Material.TNT, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [대지]",
                        "🖮🖰 웅크리기 + num4 (전투 모드)",
                        "거대 포탄 착탄 후 포격 거점 설치",
                        "거점은 8초간 주변 적에게 자동 포격",
                        "좁은 통로·거점 방어에 효과적", "",
                        ChatColor.BOLD + " X "
                        + formatDecimal(SapperSkillCoefficients.bombardmentDamage()) + "D",
                        "2차 한계 돌파 시 재사용 대기시간 감소"), 17, Skillsinv);

                // GrandBattery in slot 26 shows "6 X" with grandBatteryDamage(), which, like
                // bombardmentDamage(), takes no level, so its number is the same for every player.
                itemset("포대열", Material.TNT_MINECART, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [대지]",
                        "🖮🖰 웅크리기 + num5 (전투 모드)",
                        "주변 12블록을 3초간 포격 구역으로 전환",
                        "6방향 포탄 투하 + 구역 내 적 슬로우·약화·발광",
                        "아군의 집중 공격 기회를 만듭니다", "",
                        ChatColor.BOLD + "6 X "
                        + formatDecimal(SapperSkillCoefficients.grandBatteryDamage()) + "D"), 26, Skillsinv);

                // SiegeBarrage shows five hits of siegeBarrageDamage(cat). A player with no saved
                // Catapult level passes 0 here, the same value the slot 0 tile uses.
                itemset("파쇄포격", Material.COBBLESTONE, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [대지]",
                        "🖮🖰 추침찍기 직후 우클릭",
                        "투석기 주변 적에게 추적 돌파편 연출",
                        "투석기 주변 적에게 5회 파쇄 피해", "",
                        ChatColor.BOLD + "5 X "
                        + formatDecimal(SapperSkillCoefficients.siegeBarrageDamage(cat)) + "D",
                        "(피해량은 투석기 레벨에 비례합니다)"), 18, Skillsinv);

                // PiercingSalvo scales with spring and closes the Springald chain: slot 1, then
                // slot 10, then slot 19.
                itemset("철갑관통", Material.ARROW, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [대지]",
                        "🖮🖰 노선강철 직후 웅크+우클릭",
                        "초대형 볼트로 관통 후 Holding·둔화 부여", "",
                        ChatColor.BOLD + " X "
                        + formatDecimal(SapperSkillCoefficients.piercingSalvoDamage(spring)) + "D",
                        "(피해량은 스프링갈드 레벨에 비례합니다)"), 19, Skillsinv);
            }

            // The footer is added after all tiles so it reflects the same proExp value and the
            // player's skill points, which default to 0 when unsaved.
            proficiencyFooter(Skillsinv, proExp, data.SkillPoints.getOrDefault(p.getUniqueId(), 0), true);
        } else {
            // Second branch, matching the first slot for slot. Both lockedCombo and
            // proficiencyFooter receive false here, and elementTag is given false.
            itemset("Catapult", Material.COBBLESTONE_WALL, 0, 1, Arrays.asList(
                    ChatColor.AQUA + "LV." + cat, "",
                    ChatColor.UNDERLINE + "❈ [Earth]",
                    "Right-click",
                    "Deploy a catapult that lobs 7 stone shots.",
                    "Stones auto-detonate after 1 second or near enemies.",
                    "Catapult rotates toward nearest enemy.",
                    "", ChatColor.BOLD + "7 X "
                    + formatDecimal(SapperSkillCoefficients.catapultShotDamage(cat)) + "D",
                    "Master LV.50"), 0, Skillsinv);

            itemset("Springald", Material.CROSSBOW, 0, 1, Arrays.asList(
                    ChatColor.AQUA + "LV." + spring, "",
                    ChatColor.UNDERLINE + "❈ [Earth]",
                    "Sneak + Right-click",
                    "Deploy a ballista that fires 8 piercing bolts.",
                    "The mount aims and fires at nearby enemies.",
                    "", ChatColor.BOLD + "8 X "
                    + formatDecimal(SapperSkillCoefficients.springaldVolleyDamage(spring)) + "D",
                    "Master LV.50"), 1, Skillsinv);

            itemset("GreekFire", Material.FIRE_CHARGE, 0, 1, Arrays.asList(
                    ChatColor.AQUA + "LV." + greek, "",
                    ChatColor.UNDERLINE + "❈ [Flame]",
                    "Swap hand",
                    "Deploy a Greek-fire projector that sprays continuously",
                    "Detonates with Tactical Withdrawal",
                    "", "Ignites nearby boiling-oil pools",
                    ChatColor.BOLD + " X "
                    + formatDecimal(SapperSkillCoefficients.greekFireDamage(greek)) + "D",
                    "Fire zone " + ChatColor.BOLD
                    + formatDecimal(SapperSkillCoefficients.greekFireOilZoneDamage(greek)) + "D/tick",
                    "Master LV.50"), 2, Skillsinv);

            itemset("BoilingOil", Material.CAULDRON, 0, 1, Arrays.asList(
                    ChatColor.AQUA + "LV." + oil, "",
                    ChatColor.UNDERLINE + "❈ [Earth]",
                    "Sneak + Swap hand",
                    "Pour black oil from a forward vat for AoE damage and heavy slow.",
                    "A black oil plate lasts 8 seconds and pulls enemies toward its center.",
                    "Greek fire turns the pool into a red burning plate.",
                    "", ChatColor.BOLD + " X "
                    + formatDecimal(SapperSkillCoefficients.boilingOilDamage(oil)) + "D",
                    "Master LV.50"), 3, Skillsinv);

            // Same gate as the first branch: slot 4 is locked below pro 1 and drawn through
            // baseSkill otherwise.
            if (pro < 1) {
                lockedCombo(Skillsinv, "TntRush(Locked)", proExp, PRO_TIER_1,
                        "Sneak + left-click", 4, false);
            } else {
                // elementTag receives false together with both labels, the mirror of the true
                // passed in the first branch.
                baseSkill(Skillsinv, "TntRush", Material.TNT_MINECART, tnt,
                        elementTag(false, "❈ [대지]", "❈ [Earth]"),
                        "Sneak + left-click", "Rush a TNT minecart at foes",
                        SapperSkillCoefficients.tntRushDamage(tnt), 4);
            }

            // Both numbers come from pro, as in the first branch, so they move only with
            // proficiency, never with a skill level.
            itemset("TacticalWithdrawal", Material.FIREWORK_ROCKET, 0, 1, Arrays.asList(
                    ChatColor.UNDERLINE + "❈ [Earth]",
                    "Left-click",
                    "Detonate deployables and leap forward",
                    "", ChatColor.BOLD + " X "
                    + formatDecimal(SapperSkillCoefficients.tacticalWithdrawalBlastDamage(pro)) + "D",
                    "Radius " + formatDecimal(SapperSkillCoefficients.tacticalWithdrawalBlastRadius(pro)),
                    "Master LV.1"), 5, Skillsinv);

            // The multiplier line is computed the same way as in the first branch. This tile has
            // one description line where the first branch has two.
            itemset("Fieldworks", Material.BOOK, 0, 1, Arrays.asList(
                    ChatColor.AQUA + "LV." + field, "",
                    "Increases melee damage with shovels", "",
                    ChatColor.BOLD + " X "
                    + formatDecimal(SapperSkillCoefficients.fieldworksMultiplier(field))), 7, Skillsinv);

            // Below pro 1, all fifteen follow-up and passive tiles are locked. Their slots and
            // thresholds match the first branch's locked set call for call.
            if (pro < 1) {
                lockedCombo(Skillsinv, "CatapultBrace(Locked)", proExp, PRO_TIER_1,
                        Arrays.asList("After Catapult deploy ends", "Right-click"), 9, false);
                lockedCombo(Skillsinv, "SpringRip(Locked)", proExp, PRO_TIER_1,
                        Arrays.asList("After Springald ends", "Sneak + Right-click"), 10, false);
                lockedCombo(Skillsinv, "GreekWash(Locked)", proExp, PRO_TIER_1,
                        Arrays.asList("After GreekFire", "Swap hand"), 11, false);
                lockedCombo(Skillsinv, "NetTrap(Locked)", proExp, PRO_TIER_1,
                        "After BoilingOil: sneak + swap hand", 12, false);
                lockedCombo(Skillsinv, "ShellDrift(Locked)", proExp, PRO_TIER_1,
                        "After TntRush: sneak + left-click", 13, false);
                lockedCombo(Skillsinv, "TacticalWithdrawal Boost(Locked)", proExp, PRO_TIER_1, 14, false);
                lockedCombo(Skillsinv, "CactusRush(Locked)", proExp, PRO_TIER_2,
                        "After NetTrap: sneak + swap hand", 21, false);
                lockedCombo(Skillsinv, "BlazeWeave(Locked)", proExp, PRO_TIER_2,
                        "After GreekWash: swap hand", 20, false);
                lockedCombo(Skillsinv, "TacticalWithdrawal Boost II(Locked)", proExp, PRO_TIER_2, 23, false);
                lockedCombo(Skillsinv, "Fieldworks Boost(Locked)", proExp, PRO_TIER_1, 16, false);
                lockedCombo(Skillsinv, "Siege Doctrine(Locked)", proExp, PRO_TIER_2, 25, false);
                lockedCombo(Skillsinv, "Bombardment(Locked)", proExp, PRO_TIER_1,
                        "Sneak + num4 (combat mode)", 17, false);
                lockedCombo(Skillsinv, "GrandBattery(Locked)", proExp, PRO_TIER_2,
                        "Sneak + num5 (combat mode)", 26, false);
                lockedCombo(Skillsinv, "SiegeBarrage(Locked)", proExp, PRO_TIER_2,
                        "After Catapult Brace: right-click", 18, false);
                lockedCombo(Skillsinv, "PiercingSalvo(Locked)", proExp, PRO_TIER_2,
                        "After Spring Rip: sneak + right-click", 19, false);
            } else if (pro < 2) {
                // pro exactly 1. First-tier tiles are drawn, and the tier-2 slots remain locked.
                itemset("CatapultBrace", Material.IRON_BLOCK, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [Earth]",
                        "After Catapult deploy ends: right-click",
                        "Short forward smash line", "",
                        ChatColor.BOLD + " X "
                        + formatDecimal(SapperSkillCoefficients.catapultBraceDamage(cat)) + "D",
                        "(Damage scales with Catapult level)"), 9, Skillsinv);

                itemset("SpringRip", Material.DEEPSLATE_TILES, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [Earth]",
                        "After Springald ends: sneak + right-click",
                        "Deploy a steel stake corridor that erupts forward",
                        "Holds and slows foes on the line", "",
                        ChatColor.BOLD + " X "
                        + formatDecimal(SapperSkillCoefficients.springRipDamage(spring)) + "D",
                        "(Damage scales with Springald level)"), 10, Skillsinv);

                itemset("GreekWash", Material.GLOWSTONE_DUST, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [Flame]",
                        "After GreekFire: swap hand",
                        "Projector sweeps left-right in an overcharged wash", "",
                        ChatColor.BOLD + " X "
                        + formatDecimal(SapperSkillCoefficients.greekWashDamage(greek)) + "D",
                        "(Damage scales with GreekFire level)"), 11, Skillsinv);

                // NetTrap here lacks the CactusRush line that the pro 2 version adds.
                itemset("NetTrap", Material.OAK_TRAPDOOR, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [Earth]",
                        "After BoilingOil: sneak + swap hand",
                        "Deploy a 5x5 floor net pad ahead that Holds foes", "",
                        ChatColor.BOLD + " X "
                        + formatDecimal(SapperSkillCoefficients.netTrapDamage(oil)) + "D/tick",
                        "(Damage scales with Boiling Oil level)",
                        "Detonates with Tactical Withdrawal"), 12, Skillsinv);

                itemset("ShellDrift", Material.BLAST_FURNACE, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [Earth]",
                        "After TntRush: sneak + left-click",
                        "Deploy a shell cannon that prioritizes forward foes", "",
                        ChatColor.BOLD + " X "
                        + formatDecimal(SapperSkillCoefficients.shellDriftTickDamage(tnt)) + "D/tick",
                        "(Damage scales with TNT Rush level)",
                        "Detonates with Tactical Withdrawal"), 13, Skillsinv);

                itemset("TacticalWithdrawal Boost", Material.ENCHANTED_BOOK, 0, 1, Arrays.asList(
                        "Increases Tactical Withdrawal blast radius and damage"), 14, Skillsinv);

                // Slots 21, 20, 23, 25, 26, 18 and 19 are still locked at PRO_TIER_2 for a pro 1
                // player.
                lockedCombo(Skillsinv, "CactusRush(Locked)", proExp, PRO_TIER_2,
                        "After NetTrap: sneak + swap hand", 21, false);
                lockedCombo(Skillsinv, "BlazeWeave(Locked)", proExp, PRO_TIER_2,
                        "After GreekWash: swap hand", 20, false);
                lockedCombo(Skillsinv, "TacticalWithdrawal Boost II(Locked)", proExp, PRO_TIER_2, 23, false);
                // Slot 16 goes through proficiencyPassive with false and a null argument, the
                // mirror of the first branch's pro 1 call.
                proficiencyPassive(Skillsinv, "Fieldworks Boost", false, "Limit 1 combo follow-ups unlocked", null, 16);
                lockedCombo(Skillsinv, "Siege Doctrine(Locked)", proExp, PRO_TIER_2, 25, false);
                // The Bombardment number does not depend on any level argument.
                itemset("Bombardment", Material.TNT, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [Earth]",
                        "Sneak + num4 (combat mode)",
                        "Massive shell impact spawns a bombardment battery",
                        "Battery auto-fires at nearby foes for 8 seconds",
                        "Effective for chokepoint defense", "",
                        ChatColor.BOLD + " X "
                        + formatDecimal(SapperSkillCoefficients.bombardmentDamage()) + "D",
                        "Cooldown is shorter at second limit break"), 17, Skillsinv);
                lockedCombo(Skillsinv, "GrandBattery(Locked)", proExp, PRO_TIER_2,
                        "Sneak + num5 (combat mode)", 26, false);
                lockedCombo(Skillsinv, "SiegeBarrage(Locked)", proExp, PRO_TIER_2,
                        "After Catapult Brace: right-click", 18, false);
                lockedCombo(Skillsinv, "PiercingSalvo(Locked)", proExp, PRO_TIER_2,
                        "After Spring Rip: sneak + right-click", 19, false);
            } else {
                // pro 2 or above. Every tile is drawn, and slots 9, 10, 11, 13, 14 and 17
                // duplicate the pro 1 branch.
                itemset("CatapultBrace", Material.IRON_BLOCK, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [Earth]",
                        "After Catapult deploy ends: right-click",
                        "Short forward smash line", "",
                        ChatColor.BOLD + " X "
                        + formatDecimal(SapperSkillCoefficients.catapultBraceDamage(cat)) + "D",
                        "(Damage scales with Catapult level)"), 9, Skillsinv);

                itemset("SpringRip", Material.DEEPSLATE_TILES, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [Earth]",
                        "After Springald ends: sneak + right-click",
                        "Deploy a steel stake corridor that erupts forward",
                        "Holds and slows foes on the line", "",
                        ChatColor.BOLD + " X "
                        + formatDecimal(SapperSkillCoefficients.springRipDamage(spring)) + "D",
                        "(Damage scales with Springald level)"), 10, Skillsinv);

                itemset("GreekWash", Material.GLOWSTONE_DUST, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [Flame]",
                        "After GreekFire: swap hand",
                        "Projector sweeps left-right in an overcharged wash", "",
                        ChatColor.BOLD + " X "
                        + formatDecimal(SapperSkillCoefficients.greekWashDamage(greek)) + "D",
                        "(Damage scales with GreekFire level)"), 11, Skillsinv);

                // Same as the pro 1 NetTrap tile, plus the line about CactusRush following with
                // the same input.
                itemset("NetTrap", Material.OAK_TRAPDOOR, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [Earth]",
                        "After BoilingOil: sneak + swap hand",
                        "Deploy a 5x5 floor net pad ahead that Holds foes",
                        "At proficiency 2, CactusRush follows after NetTrap with the same input", "",
                        ChatColor.BOLD + " X "
                        + formatDecimal(SapperSkillCoefficients.netTrapDamage(oil)) + "D/tick",
                        "(Damage scales with Boiling Oil level)",
                        "Detonates with Tactical Withdrawal"), 12, Skillsinv);

                itemset("ShellDrift", Material.BLAST_FURNACE, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [Earth]",
                        "After TntRush: sneak + left-click",
                        "Deploy a shell cannon that prioritizes forward foes", "",
                        ChatColor.BOLD + " X "
                        + formatDecimal(SapperSkillCoefficients.shellDriftTickDamage(tnt)) + "D/tick",
                        "(Damage scales with TNT Rush level)",
                        "Detonates with Tactical Withdrawal"), 13, Skillsinv);

                itemset("TacticalWithdrawal Boost", Material.ENCHANTED_BOOK, 0, 1, Arrays.asList(
                        "Increases Tactical Withdrawal blast radius and damage"), 14, Skillsinv);

                // CactusRush takes oil, so its number follows the Boiling Oil level, not a level
                // of its own.
                itemset("CactusRush", Material.CACTUS, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [Earth]",
                        "After NetTrap: sneak + swap hand",
                        "Roll a cactus column at foes", "",
                        ChatColor.BOLD + " X "
                        + formatDecimal(SapperSkillCoefficients.cactusRushDamage(oil)) + "D",
                        "(Damage scales with Boiling Oil level)"), 21, Skillsinv);

                itemset("BlazeWeave", Material.BLAZE_POWDER, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [Flame]",
                        "After GreekWash: swap hand",
                        "Dual spiral flames from the projector", "",
                        ChatColor.BOLD + " X "
                        + formatDecimal(SapperSkillCoefficients.blazeWeaveDamage(greek)) + "D",
                        "(Damage scales with GreekFire level)"), 20, Skillsinv);

                itemset("TacticalWithdrawal Boost II", Material.ENCHANTED_BOOK, 0, 1, Arrays.asList(
                        "Structures teleport to you before detonating. Further increases blast radius and damage"), 23, Skillsinv);

                // At pro 2 or above, slot 16 is drawn through itemset rather than
                // proficiencyPassive.
                itemset("Fieldworks Boost", Material.ENCHANTED_BOOK, 0, 1, Arrays.asList(
                        "Increases damage.",
                        "Limit 1 combo follow-ups unlocked"), 16, Skillsinv);

                itemset("Siege Doctrine", Material.ENCHANTED_BOOK, 0, 1, Arrays.asList(
                        "Increases damage.", "First limit-break ultimate cooldown is halved."), 25, Skillsinv);

                itemset("Bombardment", Material.TNT, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [Earth]",
                        "Sneak + num4 (combat mode)",
                        "Massive shell impact spawns a bombardment battery",
                        "Battery auto-fires at nearby foes for 8 seconds",
                        "Effective for chokepoint defense", "",
                        ChatColor.BOLD + " X "
                        + formatDecimal(SapperSkillCoefficients.bombardmentDamage()) + "D",
                        "Cooldown is shorter at second limit break"), 17, Skillsinv);

                // grandBatteryDamage() takes no level, so "6 X" shows the same value for every
                // player.
                itemset("GrandBattery", Material.TNT_MINECART, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [Earth]",
                        "Sneak + num5 (combat mode)",
                        "12-block bombardment zone for 3 seconds",
                        "6-direction shell rain; foes inside are slowed, weakened, and glowing",
                        "Creates an opening for allied assaults", "",
                        ChatColor.BOLD + "6 X "
                        + formatDecimal(SapperSkillCoefficients.grandBatteryDamage()) + "D"), 26, Skillsinv);

                // Five hits of siegeBarrageDamage(cat), scaled by the Catapult level read at the
                // top of the method.
                itemset("SiegeBarrage", Material.COBBLESTONE, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [Earth]",
                        "After Catapult Brace: right-click",
                        "Homes visual shards at foes near the catapult",
                        "5 nearby AoE shrapnel hits (no projectile hit required)", "",
                        ChatColor.BOLD + "5 X "
                        + formatDecimal(SapperSkillCoefficients.siegeBarrageDamage(cat)) + "D",
                        "(Damage scales with Catapult level)"), 18, Skillsinv);

                itemset("PiercingSalvo", Material.ARROW, 0, 1, Arrays.asList(
                        ChatColor.UNDERLINE + "❈ [Earth]",
                        "After Spring Rip: sneak + right-click",
                        "Massive piercing bolt; applies Holding and Slow", "",
                        ChatColor.BOLD + " X "
                        + formatDecimal(SapperSkillCoefficients.piercingSalvoDamage(spring)) + "D",
                        "(Damage scales with Springald level)"), 19, Skillsinv);
            }

            // Added after every tile, using the same proExp and the skill points from
            // getOrDefault, which default to 0. The flag is false to match this branch.
            proficiencyFooter(Skillsinv, proExp, data.SkillPoints.getOrDefault(p.getUniqueId(), 0), false);
        }

        // Runs on the finished inventory once both the tiles and the footer are in place, and
        // before the view is opened.
        Obtained.itemset(p, Skillsinv);
        // Opening comes last so the view is built from the complete layout. The inventory is not
        // kept anywhere, so every call opens a new one.
        p.openInventory(Skillsinv);
    }
}
