/*
 * Builds and opens the Cavalry class skill window for one player. CavalrySkillsinv reads that
 * player's proficiency, experience, language flag and per-skill levels, then fills a 36-slot
 * inventory through helper methods inherited from SkillsGui. The six base skills fill slots 0 to 5
 * and the LancerDiscipline passive fills slot 7, whatever the proficiency. Follow-up combos go in
 * slots 9 to 26, and each second-step combo sits nine slots after its first step; one of three
 * placement methods, picked by proficiency tier, decides which of them are live and which are
 * locked. Every label and hint has a Korean and an English form, chosen by the same ko flag.
 */
package io.github.garrovex.classes.cavalryman;

import io.github.garrovex.classes.Proficiency;
import io.github.garrovex.classes.SkillsGui;
import io.github.garrovex.obtains.Obtained;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * Declares no fields of its own. Every value is read fresh from CavalrySkillsData, Proficiency and
 * the player on each call, so the window shows current levels each time it is opened.
 */
public class CavalrySkillsGui extends SkillsGui {

    /**
     * Builds a new lore list on each call, so mount lines from one passive never carry into
     * another. Both the slot 16 and slot 25 passives go through here, so they show identical mount
     * numbers for the same pro and lancer level.
     */
    private void cavalryProficiencyPassive(Inventory inv, String displayName, int pro, int lancerLevel, boolean ko, String statLine, int slot) {
        List<String> extra = new ArrayList<>();
        mountPassiveExtras(extra, pro, lancerLevel, ko);
        proficiencyPassive(inv, displayName, ko, statLine, extra, slot);
    }

    /**
     * Appends to lores and never replaces it, so the two mount lines follow anything the caller
     * already added. Both percentages come from the same pair of proficiency and LancerDiscipline
     * level, so slots 7, 16 and 25 agree within one call of CavalrySkillsinv.
     */
    private void mountPassiveExtras(List<String> lores, int pro, int lancerLevel, boolean ko) {
        // Both language branches call the same two coefficient methods and differ only in wording,
        // so a change to the numbers belongs in CavalrySkillCoefficients.
        if (ko) {
            lores.add("탑승 시 이속 +" + CavalrySkillCoefficients.mountSpeedPercentDisplay(pro, lancerLevel) + "%");
            lores.add("하마 직후 피해 감소 " + CavalrySkillCoefficients.dismountWardPercentDisplay(pro, lancerLevel) + "%");
        } else {
            lores.add("Mount speed +" + CavalrySkillCoefficients.mountSpeedPercentDisplay(pro, lancerLevel) + "%");
            lores.add("After dismount damage taken -" + CavalrySkillCoefficients.dismountWardPercentDisplay(pro, lancerLevel) + "%");
        }
    }

    /**
     * Builds the window from scratch on every call and opens it for p. The steps run in a fixed
     * order: read state, place base skills, place the lancer passive, place follow-ups by tier,
     * add the footer, then pass the inventory to Obtained.itemset before opening it.
     */
    public void CavalrySkillsinv(Player p) {
        CavalrySkillsData Cavalrydata = CavalrySkillsData.getCavalrydata();
        // The window has no holder. Its 36 slots make four rows of nine, which is enough for the
        // follow-up rows that end at slot 26.
        Inventory Skillsinv = Bukkit.createInventory(null, 36, "Cavalryskills");

        int pro = Proficiency.getpro(p);
        boolean ko = ko(p);
        // Experience is passed only to the locked placeholders and the footer; the tier choice
        // below depends on pro, not on this value.
        final int cavalryproexp = Proficiency.getproexp(p);
        // Each level lookup is keyed by the player's UUID and falls back to 0 when there is no
        // entry. A player who has never levelled a skill therefore sends 0 into the coefficient
        // methods instead of causing a failed lookup.
        int tiltLv = Cavalrydata.TiltPass.getOrDefault(p.getUniqueId(), 0);
        int bridleLv = Cavalrydata.BridleSlam.getOrDefault(p.getUniqueId(), 0);
        int gallopLv = Cavalrydata.GallopSpur.getOrDefault(p.getUniqueId(), 0);
        int rideLv = Cavalrydata.RideHerald.getOrDefault(p.getUniqueId(), 0);
        int heartLv = Cavalrydata.HeartLunge.getOrDefault(p.getUniqueId(), 0);
        int driveLv = Cavalrydata.BridleDrive.getOrDefault(p.getUniqueId(), 0);
        int lancerLv = Cavalrydata.LancerDiscipline.getOrDefault(p.getUniqueId(), 0);

        // Every skill in this class carries the same wind tag. Both follow-up methods recompute it
        // with the same arguments.
        String windElement = elementTag(ko, "❈ [바람]", "❈ [Wind]");

        // The last argument of each baseSkill call is the slot. The Korean and English branches
        // must keep identical slot, material and damage triples; for example, slot 0 holds
        // WOODEN_SPEAR with tiltPassDamage(tiltLv) in both.
        if (ko) {
            baseSkill(Skillsinv, "기마찌르기", Material.WOODEN_SPEAR, tiltLv, windElement,
                    "\ud83d\uddae\ud83d\uddb0 우클릭", "미탑승 시 말 소환·탑승 후 전방 찌르기",
                    CavalrySkillCoefficients.tiltPassDamage(tiltLv), 0);
            baseSkill(Skillsinv, "고삐내려", Material.DIAMOND_SPEAR, bridleLv, windElement,
                    "\ud83d\uddae\ud83d\uddb0 좌클릭", "전방 적을 시선 방향으로 모아 돌격 경로에 정렬", CavalrySkillCoefficients.bridleSlamDamage(bridleLv), 1);
            baseSkill(Skillsinv, "질주", Material.IRON_SPEAR, gallopLv, windElement,
                    "\ud83d\uddae\ud83d\uddb0 손바꾸기", "질주 돌진 후 관통 피해, 파티 신속", CavalrySkillCoefficients.gallopSpurDamage(gallopLv), 2);
            baseSkill(Skillsinv, "마상돌격", Material.GOLDEN_SPEAR, rideLv, windElement,
                    "\ud83d\uddae\ud83d\uddb0 웅크리기 + 좌클릭", "하마 후 전방 돌진·찌르기", CavalrySkillCoefficients.rideHeraldChargeDamage(rideLv), 3);
            baseSkill(Skillsinv, "심장관통", Material.NETHERITE_SPEAR, heartLv, windElement,
                    "\ud83d\uddae\ud83d\uddb0 웅크리기 + 손바꾸기", "하마 후 연속 찌르기·제압", CavalrySkillCoefficients.heartLungeHitDamage(heartLv), 4);
            baseSkill(Skillsinv, "낙마찍기", Material.COPPER_SPEAR, driveLv, windElement,
                    "\ud83d\uddae\ud83d\uddb0 웅크리기 + 우클릭", "하마 후 전방 내려찍기", CavalrySkillCoefficients.bridleDriveDamage(driveLv), 5);
        } else {
            baseSkill(Skillsinv, "TiltPass", Material.WOODEN_SPEAR, tiltLv, windElement,
                    "Right-click", "Summons and mounts if needed, then thrusts forward", CavalrySkillCoefficients.tiltPassDamage(tiltLv), 0);
            baseSkill(Skillsinv, "BridleSlam", Material.DIAMOND_SPEAR, bridleLv, windElement,
                    "Left-click", "Gathers foes ahead along your look for charge follow-ups", CavalrySkillCoefficients.bridleSlamDamage(bridleLv), 1);
            baseSkill(Skillsinv, "GallopSpur", Material.IRON_SPEAR, gallopLv, windElement,
                    "Swap hand", "Gallop charge with pierce damage; grants party Speed", CavalrySkillCoefficients.gallopSpurDamage(gallopLv), 2);
            baseSkill(Skillsinv, "RideHerald", Material.GOLDEN_SPEAR, rideLv, windElement,
                    "Sneak + left-click", "Dismount, charge forward, thrust", CavalrySkillCoefficients.rideHeraldChargeDamage(rideLv), 3);
            baseSkill(Skillsinv, "HeartLunge", Material.NETHERITE_SPEAR, heartLv, windElement,
                    "Sneak + swap hand", "Dismount, multi-thrust, hold", CavalrySkillCoefficients.heartLungeHitDamage(heartLv), 4);
            baseSkill(Skillsinv, "BridleDrive", Material.COPPER_SPEAR, driveLv, windElement,
                    "Sneak + right-click", "Dismount, slam down ahead", CavalrySkillCoefficients.bridleDriveDamage(driveLv), 5);
        }

        // The lancer lore starts with one damage line and then receives the same two mount lines
        // that the proficiency passives use. This entry therefore changes with pro as well as with
        // lancerLv.
        List<String> lancerLores = new ArrayList<>();
        lancerLores.add(ko ? "공격력이 증가합니다." : "Increases damage.");
        mountPassiveExtras(lancerLores, pro, lancerLv, ko);
        // The multiplier shown depends on lancerLv alone. Slot 7 sits between the base skills in 0
        // to 5 and the follow-up rows that start at 9.
        passiveMultiplier(ko ? "기마창술" : "LancerDiscipline", Material.BOOK, 0, 1, lancerLores, lancerLv,
                CavalrySkillCoefficients.lancerDisciplineMultiplier(lancerLv), 7, Skillsinv);

        // Tier choice: any pro below 1, negatives included, shows every follow-up locked; pro
        // exactly 1 unlocks the first steps; pro 2 or higher unlocks everything. For example, pro
        // = 1 fails pro < 1, passes pro < 2, and so reaches placeTier1FollowUps.
        if (pro < 1) {
            placeLockedFollowUps(Skillsinv, cavalryproexp, ko);
        } else if (pro < 2) {
            placeTier1FollowUps(Skillsinv, tiltLv, bridleLv, gallopLv, rideLv, heartLv, driveLv, pro, lancerLv,
                    cavalryproexp, ko);
        } else {
            placeTier2FollowUps(Skillsinv, tiltLv, bridleLv, gallopLv, rideLv, heartLv, driveLv, pro, lancerLv, ko);
        }

        // Skill points fall back to 0 in the same way as the levels, so the footer always receives
        // a number.
        proficiencyFooter(Skillsinv, cavalryproexp, Cavalrydata.SkillPoints.getOrDefault(p.getUniqueId(), 0), ko);

        // Obtained.itemset runs on the filled inventory before it is shown, so whatever it sets is
        // already in place when the window opens.
        Obtained.itemset(p, Skillsinv);
        p.openInventory(Skillsinv);
    }

    /**
     * Shows a locked placeholder for every follow-up. Every slot in the 9 to 17 row uses the PRO_TIER_1
     * threshold, and every slot in the 18 to 26 row uses PRO_TIER_2. placeTier1FollowUps repeats the
     * PRO_TIER_2 entries with the same labels and hints, so the two methods must stay in step.
     */
    private void placeLockedFollowUps(Inventory Skillsinv, int cavalryproexp, boolean ko) {
        // Each first step in the 9 to 17 row pairs with its second step nine slots later. For
        // example, 찌르기파고 at 9 pairs with 찌르기마무리 at 18, and 고삐질타 at 10 pairs with 천지내려 at 19.
        if (ko) {
            lockedCombo(Skillsinv, "찌르기파고(잠김)", cavalryproexp, PRO_TIER_1, "기마찌르기 직후 재우클릭", 9, true);
            lockedCombo(Skillsinv, "고삐질타(잠김)", cavalryproexp, PRO_TIER_1, "고삐내려 직후 좌클릭", 10, true);
            lockedCombo(Skillsinv, "천지내려(잠김)", cavalryproexp, PRO_TIER_2, "고삐질타 직후 좌클릭", 19, true);
            lockedCombo(Skillsinv, "돌격관통(잠김)", cavalryproexp, PRO_TIER_1, "마상돌격 직후 웅크+좌클릭", 12, true);
            lockedCombo(Skillsinv, "질풍돌파(잠김)", cavalryproexp, PRO_TIER_2, "돌격관통 직후 웅크+좌클릭", 21, true);
            lockedCombo(Skillsinv, "심장파열(잠김)", cavalryproexp, PRO_TIER_1, "심장관통 직후 웅크+손바꾸기", 13, true);
            lockedCombo(Skillsinv, "심장쇄도(잠김)", cavalryproexp, PRO_TIER_2, "심장파열 직후 웅크+손바꾸기", 22, true);
            lockedCombo(Skillsinv, "찍기이음(잠김)", cavalryproexp, PRO_TIER_1, "낙마찍기 직후 웅크+우클릭", 14, true);
            lockedCombo(Skillsinv, "지면파쇄(잠김)", cavalryproexp, PRO_TIER_2, "찍기이음 직후 웅크+우클릭", 23, true);
            lockedCombo(Skillsinv, "쏜살추격(잠김)", cavalryproexp, PRO_TIER_1, "질주 적중 직후 손바꾸기", 11, true);
            lockedCombo(Skillsinv, "쏜살마무리(잠김)", cavalryproexp, PRO_TIER_2, "쏜살추격 직후 손바꾸기", 20, true);
            // The passive placeholders at 16 and 25 use the lockedCombo overload that takes no
            // hint string; the combo placeholders pass a trigger hint as well.
            lockedCombo(Skillsinv, "기마조율(잠김)", cavalryproexp, PRO_TIER_1, 16, true);
            lockedCombo(Skillsinv, "천마의가호(잠김)", cavalryproexp, PRO_TIER_2, 25, true);
            lockedCombo(Skillsinv, "찌르기마무리(잠김)", cavalryproexp, PRO_TIER_2, "찌르기파고 직후 재우클릭", 18, true);
            // The hints for the two ultimates at 17 and 26 must match the hint text that
            // placeTier1FollowUps and placeTier2FollowUps give the live and locked versions.
            lockedCombo(Skillsinv, "돌풍창(잠김)", cavalryproexp, PRO_TIER_1, "\ud83d\uddae\ud83d\uddb0 웅크리기 + num4 (전투 모드)", 17, true);
            lockedCombo(Skillsinv, "천마통과(잠김)", cavalryproexp, PRO_TIER_2, "\ud83d\uddae\ud83d\uddb0 웅크리기 + num5 (전투 모드)", 26, true);
        } else {
            // The English labels carry a (Locked) suffix that the live versions drop. The hints
            // name skills with spaces, such as Tilt Pass, while the base skill items use names
            // like TiltPass.
            lockedCombo(Skillsinv, "TiltRend(Locked)", cavalryproexp, PRO_TIER_1, "Right-click again after Tilt Pass", 9, false);
            lockedCombo(Skillsinv, "BridleLash(Locked)", cavalryproexp, PRO_TIER_1, "Left-click after Bridle Slam", 10, false);
            lockedCombo(Skillsinv, "BridleHeavenDrop(Locked)", cavalryproexp, PRO_TIER_2, "Left-click after Bridle Lash", 19, false);
            lockedCombo(Skillsinv, "HeraldPierce(Locked)", cavalryproexp, PRO_TIER_1, "Sneak + left-click after Ride Herald", 12, false);
            lockedCombo(Skillsinv, "HeraldGaleBreak(Locked)", cavalryproexp, PRO_TIER_2, "Sneak + left-click after Herald Pierce", 21, false);
            lockedCombo(Skillsinv, "HeartBurst(Locked)", cavalryproexp, PRO_TIER_1, "Sneak + swap hand after Heart Lunge", 13, false);
            lockedCombo(Skillsinv, "HeartFlurry(Locked)", cavalryproexp, PRO_TIER_2, "Sneak + swap hand after Heart Burst", 22, false);
            lockedCombo(Skillsinv, "DriveEcho(Locked)", cavalryproexp, PRO_TIER_1, "Sneak + right-click after Bridle Drive", 14, false);
            lockedCombo(Skillsinv, "GroundBreak(Locked)", cavalryproexp, PRO_TIER_2, "Sneak + right-click after Drive Echo", 23, false);
            lockedCombo(Skillsinv, "StampedeFeint(Locked)", cavalryproexp, PRO_TIER_1, "Swap hand after Gallop hits", 11, false);
            lockedCombo(Skillsinv, "StampedeFinish(Locked)", cavalryproexp, PRO_TIER_2, "Swap hand after Stampede Feint", 20, false);
            lockedCombo(Skillsinv, "Steed Training(Locked)", cavalryproexp, PRO_TIER_1, 16, false);
            lockedCombo(Skillsinv, "Heavenly Steed(Locked)", cavalryproexp, PRO_TIER_2, 25, false);
            lockedCombo(Skillsinv, "TiltFinish(Locked)", cavalryproexp, PRO_TIER_2, "Right-click after Tilt Rend", 18, false);
            lockedCombo(Skillsinv, "WindLance(Locked)", cavalryproexp, PRO_TIER_1, "Sneak + num4 (combat mode)", 17, false);
            lockedCombo(Skillsinv, "SkyPass(Locked)", cavalryproexp, PRO_TIER_2, "Sneak + num5 (combat mode)", 26, false);
        }
    }

    /**
     * Layout for proficiency exactly 1. The first-step combos, the slot 16 passive and WindLance
     * are live. The second-step combos, slot 25 and SkyPass stay locked at PRO_TIER_2.
     */
    private void placeTier1FollowUps(Inventory Skillsinv, int tiltLv, int bridleLv, int gallopLv, int rideLv,
            int heartLv, int driveLv, int pro, int lancerLevel, int cavalryproexp, boolean ko) {
        // These chain names are passed to comboSkill as the skill each follow-up continues;
        // placeTier2FollowUps builds the same set for its second steps.
        String windElement = elementTag(ko, "❈ [바람]", "❈ [Wind]");
        String tiltName = ko ? "기마찌르기" : "Tilt Pass";
        String bridleName = ko ? "고삐내려" : "Bridle Slam";
        String heraldName = ko ? "마상돌격" : "Ride Herald";
        String heartName = ko ? "심장관통" : "Heart Lunge";
        String driveName = ko ? "낙마찍기" : "Bridle Drive";
        String gallopName = ko ? "질주" : "Gallop";

        // At pro 1, each live first step keeps its locked second step nine slots later, so the
        // second row still shows its PRO_TIER_2 threshold against cavalryproexp.
        if (ko) {
            // Each follow-up's damage is computed from its chain's base skill level; for example,
            // 찌르기파고 uses tiltLv. Raising a base skill level therefore raises the value shown for
            // its follow-ups too.
            comboSkill(Skillsinv, "찌르기파고", Material.IRON_SPEAR, windElement, "\ud83d\uddae\ud83d\uddb0 기마찌르기 직후 재우클릭",
                    "측면 가르기·약한 넉백", CavalrySkillCoefficients.tiltRendDamage(tiltLv), tiltName, 9, true);
            comboSkill(Skillsinv, "고삐질타", Material.IRON_SPEAR, windElement, "\ud83d\uddae\ud83d\uddb0 고삐내려 직후 좌클릭",
                    "채찍형 직선·전방 집결", CavalrySkillCoefficients.bridleLashDamage(bridleLv), bridleName, 10, true);
            lockedCombo(Skillsinv, "천지내려(잠김)", cavalryproexp, PRO_TIER_2, "고삐질타 직후 좌클릭", 19, true);
            comboSkill(Skillsinv, "돌격관통", Material.GOLDEN_SPEAR, windElement, "\ud83d\uddae\ud83d\uddb0 마상돌격 직후 웅크리기 + 좌클릭",
                    "좁은 관통 다단·짧은 홀드", CavalrySkillCoefficients.heraldPierceDamage(rideLv), heraldName, 12, true);
            lockedCombo(Skillsinv, "질풍돌파(잠김)", cavalryproexp, PRO_TIER_2, "돌격관통 직후 웅크+좌클릭", 21, true);
            comboSkill(Skillsinv, "심장파열", Material.NETHERITE_SPEAR, windElement, "\ud83d\uddae\ud83d\uddb0 심장관통 직후 웅크리기 + 손바꾸기",
                    "중심 폭발·홀드", CavalrySkillCoefficients.heartBurstDamage(heartLv), heartName, 13, true);
            lockedCombo(Skillsinv, "심장쇄도(잠김)", cavalryproexp, PRO_TIER_2, "심장파열 직후 웅크+손바꾸기", 22, true);
            comboSkill(Skillsinv, "찍기이음", Material.COPPER_SPEAR, windElement, "\ud83d\uddae\ud83d\uddb0 낙마찍기 직후 웅크리기 + 우클릭",
                    "전방 끌어모은 잔향파", CavalrySkillCoefficients.driveEchoDamage(driveLv), driveName, 14, true);
            lockedCombo(Skillsinv, "지면파쇄(잠김)", cavalryproexp, PRO_TIER_2, "찍기이음 직후 웅크+우클릭", 23, true);
            // The stampede follow-ups use ECHO_SHARD as their icon instead of a spear and take
            // gallopLv.
            comboSkill(Skillsinv, "쏜살추격", Material.ECHO_SHARD, windElement, "\ud83d\uddae\ud83d\uddb0 질주 적중 직후 손바꾸기",
                    "측면 스와이프·짧은 재가속", CavalrySkillCoefficients.stampedeFeintDamage(gallopLv), gallopName, 11, true);
            lockedCombo(Skillsinv, "쏜살마무리(잠김)", cavalryproexp, PRO_TIER_2, "쏜살추격 직후 손바꾸기", 20, true);
            lockedCombo(Skillsinv, "찌르기마무리(잠김)", cavalryproexp, PRO_TIER_2, "찌르기파고 직후 재우클릭", 18, true);
        } else {
            comboSkill(Skillsinv, "TiltRend", Material.IRON_SPEAR, windElement, "Right-click again after Tilt Pass",
                    "Side slash with light knockback", CavalrySkillCoefficients.tiltRendDamage(tiltLv), tiltName, 9, false);
            comboSkill(Skillsinv, "BridleLash", Material.IRON_SPEAR, windElement, "Left-click after Bridle Slam",
                    "Whip-line thrust and gather", CavalrySkillCoefficients.bridleLashDamage(bridleLv), bridleName, 10, false);
            lockedCombo(Skillsinv, "BridleHeavenDrop(Locked)", cavalryproexp, PRO_TIER_2, "Left-click after Bridle Lash", 19, false);
            comboSkill(Skillsinv, "HeraldPierce", Material.GOLDEN_SPEAR, windElement, "Sneak + left-click after Ride Herald",
                    "Narrow multi pierce with brief hold", CavalrySkillCoefficients.heraldPierceDamage(rideLv), heraldName, 12, false);
            lockedCombo(Skillsinv, "HeraldGaleBreak(Locked)", cavalryproexp, PRO_TIER_2, "Sneak + left-click after Herald Pierce", 21, false);
            comboSkill(Skillsinv, "HeartBurst", Material.NETHERITE_SPEAR, windElement, "Sneak + swap hand after Heart Lunge",
                    "Center burst with hold", CavalrySkillCoefficients.heartBurstDamage(heartLv), heartName, 13, false);
            lockedCombo(Skillsinv, "HeartFlurry(Locked)", cavalryproexp, PRO_TIER_2, "Sneak + swap hand after Heart Burst", 22, false);
            comboSkill(Skillsinv, "DriveEcho", Material.COPPER_SPEAR, windElement, "Sneak + right-click after Bridle Drive",
                    "Gathering echo wave ahead", CavalrySkillCoefficients.driveEchoDamage(driveLv), driveName, 14, false);
            lockedCombo(Skillsinv, "GroundBreak(Locked)", cavalryproexp, PRO_TIER_2, "Sneak + right-click after Drive Echo", 23, false);
            comboSkill(Skillsinv, "StampedeFeint", Material.ECHO_SHARD, windElement, "Swap hand after Gallop hits",
                    "Side swipe with short reaccelerate", CavalrySkillCoefficients.stampedeFeintDamage(gallopLv), gallopName, 11, false);
            lockedCombo(Skillsinv, "StampedeFinish(Locked)", cavalryproexp, PRO_TIER_2, "Swap hand after Stampede Feint", 20, false);
            lockedCombo(Skillsinv, "TiltFinish(Locked)", cavalryproexp, PRO_TIER_2, "Right-click after Tilt Rend", 18, false);
        }

        // The slot 16 passive is live from pro 1 and gets the two mount lines through
        // cavalryProficiencyPassive.
        cavalryProficiencyPassive(Skillsinv, ko ? "기마조율" : "Steed Training", pro, lancerLevel, ko,
                ko ? "숙련 1 연계 기술 해제" : "Limit 1 combo follow-ups unlocked", 16);
        lockedCombo(Skillsinv, ko ? "천마의가호(잠김)" : "Heavenly Steed(Locked)", cavalryproexp, PRO_TIER_2, 25, ko);
        // WindLance takes a damage value with no level argument and passes null as its chain name,
        // because its hint is a key input and not a follow-up. It is live from pro 1, while
        // SkyPass at 26 stays locked.
        comboSkill(Skillsinv, ko ? "돌풍창" : "WindLance", Material.NETHERITE_SPEAR, windElement,
                ko ? "\ud83d\uddae\ud83d\uddb0 웅크리기 + num4 (전투 모드)" : "Sneak + num4 (combat mode)",
                ko ? "말에 올라 무적 차징 후 전방 드릴 돌진, 도약하며 원위치 복귀"
                        : "Mount, invuln charge, drill rush, leap back to start",
                CavalrySkillCoefficients.windLanceDamage(), null, 17, ko);
        lockedCombo(Skillsinv, ko ? "천마통과(잠김)" : "SkyPass(Locked)", cavalryproexp, PRO_TIER_2,
                ko ? "\ud83d\uddae\ud83d\uddb0 웅크리기 + num5 (전투 모드)" : "Sneak + num5 (combat mode)", 26, ko);
    }

    /**
     * Layout for proficiency 2 and above. Every slot from 9 to 26 that the lower tiers fill
     * becomes live here, and no lockedCombo call remains, so cavalryproexp is not a parameter.
     */
    private void placeTier2FollowUps(Inventory Skillsinv, int tiltLv, int bridleLv, int gallopLv, int rideLv,
            int heartLv, int driveLv, int pro, int lancerLevel, boolean ko) {
        String windElement = elementTag(ko, "❈ [바람]", "❈ [Wind]");
        String tiltName = ko ? "기마찌르기" : "Tilt Pass";
        String bridleName = ko ? "고삐내려" : "Bridle Slam";
        String heraldName = ko ? "마상돌격" : "Ride Herald";
        String heartName = ko ? "심장관통" : "Heart Lunge";
        String driveName = ko ? "낙마찍기" : "Bridle Drive";
        String gallopName = ko ? "질주" : "Gallop";

        // Each second step takes the same base level as the first step it follows. For example,
        // 천지내려 at 19 uses bridleLv like 고삐질타 at 10, and 지면파쇄 at 23 uses driveLv like 찍기이음 at 14.
        if (ko) {
            comboSkill(Skillsinv, "찌르기파고", Material.IRON_SPEAR, windElement, "\ud83d\uddae\ud83d\uddb0 기마찌르기 직후 재우클릭",
                    "측면 가르기·약한 넉백", CavalrySkillCoefficients.tiltRendDamage(tiltLv), tiltName, 9, true);
            comboSkill(Skillsinv, "고삐질타", Material.IRON_SPEAR, windElement, "\ud83d\uddae\ud83d\uddb0 고삐내려 직후 좌클릭",
                    "채찍형 직선·전방 집결", CavalrySkillCoefficients.bridleLashDamage(bridleLv), bridleName, 10, true);
            comboSkill(Skillsinv, "천지내려", Material.DIAMOND_SPEAR, windElement, "\ud83d\uddae\ud83d\uddb0 고삐질타 직후 좌클릭",
                    "넓은 집결·충격파·홀드", CavalrySkillCoefficients.bridleHeavenDropDamage(bridleLv), bridleName, 19, true);
            comboSkill(Skillsinv, "돌격관통", Material.GOLDEN_SPEAR, windElement, "\ud83d\uddae\ud83d\uddb0 마상돌격 직후 웅크리기 + 좌클릭",
                    "좁은 관통 다단·짧은 홀드", CavalrySkillCoefficients.heraldPierceDamage(rideLv), heraldName, 12, true);
            comboSkill(Skillsinv, "질풍돌파", Material.GOLDEN_SPEAR, windElement, "\ud83d\uddae\ud83d\uddb0 돌격관통 직후 웅크리기 + 좌클릭",
                    "돌진 관통·광역 넉백", CavalrySkillCoefficients.heraldGaleBreakDamage(rideLv), heraldName, 21, true);
            comboSkill(Skillsinv, "심장파열", Material.NETHERITE_SPEAR, windElement, "\ud83d\uddae\ud83d\uddb0 심장관통 직후 웅크리기 + 손바꾸기",
                    "중심 폭발·홀드", CavalrySkillCoefficients.heartBurstDamage(heartLv), heartName, 13, true);
            // 심장쇄도 goes through comboSkillPerHit with heartFlurryHitDamage, the only follow-up
            // here placed by that helper. Its English form, HeartFlurry at slot 22, does the same.
            comboSkillPerHit(Skillsinv, "심장쇄도", Material.NETHERITE_SPEAR, windElement, "\ud83d\uddae\ud83d\uddb0 심장파열 직후 웅크리기 + 손바꾸기",
                    "연타 마감·마지막 홀드", CavalrySkillCoefficients.heartFlurryHitDamage(heartLv), heartName, 22, true);
            comboSkill(Skillsinv, "찍기이음", Material.COPPER_SPEAR, windElement, "\ud83d\uddae\ud83d\uddb0 낙마찍기 직후 웅크리기 + 우클릭",
                    "전방 끌어모은 잔향파", CavalrySkillCoefficients.driveEchoDamage(driveLv), driveName, 14, true);
            comboSkill(Skillsinv, "지면파쇄", Material.COPPER_SPEAR, windElement, "\ud83d\uddae\ud83d\uddb0 찍기이음 직후 웅크리기 + 우클릭",
                    "발밑 충격파·홀드", CavalrySkillCoefficients.groundBreakDamage(driveLv), driveName, 23, true);
            comboSkill(Skillsinv, "쏜살추격", Material.ECHO_SHARD, windElement, "\ud83d\uddae\ud83d\uddb0 질주 적중 직후 손바꾸기",
                    "측면 스와이프·짧은 재가속", CavalrySkillCoefficients.stampedeFeintDamage(gallopLv), gallopName, 11, true);
            comboSkill(Skillsinv, "쏜살마무리", Material.ECHO_SHARD, windElement, "\ud83d\uddae\ud83d\uddb0 쏜살추격 직후 손바꾸기",
                    "재돌진 충돌·넉백", CavalrySkillCoefficients.stampedeFinishDamage(gallopLv), gallopName, 20, true);
            comboSkill(Skillsinv, "찌르기마무리", Material.IRON_SPEAR, windElement, "\ud83d\uddae\ud83d\uddb0 찌르기파고 직후 재우클릭",
                    "창끝 고정 홀드 찌르기", CavalrySkillCoefficients.tiltFinishDamage(tiltLv), tiltName, 18, true);
        } else {
            // The English branch repeats the Korean slots, materials and coefficient calls one for
            // one, so a slot or formula change must be made in both branches.
            comboSkill(Skillsinv, "TiltRend", Material.IRON_SPEAR, windElement, "Right-click again after Tilt Pass",
                    "Side slash with light knockback", CavalrySkillCoefficients.tiltRendDamage(tiltLv), tiltName, 9, false);
            comboSkill(Skillsinv, "BridleLash", Material.IRON_SPEAR, windElement, "Left-click after Bridle Slam",
                    "Whip-line thrust and gather", CavalrySkillCoefficients.bridleLashDamage(bridleLv), bridleName, 10, false);
            comboSkill(Skillsinv, "BridleHeavenDrop", Material.DIAMOND_SPEAR, windElement, "Left-click after Bridle Lash",
                    "Wide gather slam with hold", CavalrySkillCoefficients.bridleHeavenDropDamage(bridleLv), bridleName, 19, false);
            comboSkill(Skillsinv, "HeraldPierce", Material.GOLDEN_SPEAR, windElement, "Sneak + left-click after Ride Herald",
                    "Narrow multi pierce with brief hold", CavalrySkillCoefficients.heraldPierceDamage(rideLv), heraldName, 12, false);
            comboSkill(Skillsinv, "HeraldGaleBreak", Material.GOLDEN_SPEAR, windElement, "Sneak + left-click after Herald Pierce",
                    "Charge pierce with radial knockback", CavalrySkillCoefficients.heraldGaleBreakDamage(rideLv), heraldName, 21, false);
            comboSkill(Skillsinv, "HeartBurst", Material.NETHERITE_SPEAR, windElement, "Sneak + swap hand after Heart Lunge",
                    "Center burst with hold", CavalrySkillCoefficients.heartBurstDamage(heartLv), heartName, 13, false);
            comboSkillPerHit(Skillsinv, "HeartFlurry", Material.NETHERITE_SPEAR, windElement, "Sneak + swap hand after Heart Burst",
                    "Flurry finish with final hold", CavalrySkillCoefficients.heartFlurryHitDamage(heartLv), heartName, 22, false);
            comboSkill(Skillsinv, "DriveEcho", Material.COPPER_SPEAR, windElement, "Sneak + right-click after Bridle Drive",
                    "Gathering echo wave ahead", CavalrySkillCoefficients.driveEchoDamage(driveLv), driveName, 14, false);
            comboSkill(Skillsinv, "GroundBreak", Material.COPPER_SPEAR, windElement, "Sneak + right-click after Drive Echo",
                    "Foot slam shockwave with hold", CavalrySkillCoefficients.groundBreakDamage(driveLv), driveName, 23, false);
            comboSkill(Skillsinv, "StampedeFeint", Material.ECHO_SHARD, windElement, "Swap hand after Gallop hits",
                    "Side swipe with short reaccelerate", CavalrySkillCoefficients.stampedeFeintDamage(gallopLv), gallopName, 11, false);
            comboSkill(Skillsinv, "StampedeFinish", Material.ECHO_SHARD, windElement, "Swap hand after Stampede Feint",
                    "Re-charge impact knockback", CavalrySkillCoefficients.stampedeFinishDamage(gallopLv), gallopName, 20, false);
            comboSkill(Skillsinv, "TiltFinish", Material.IRON_SPEAR, windElement, "Right-click after Tilt Rend",
                    "Tip hold thrust finisher", CavalrySkillCoefficients.tiltFinishDamage(tiltLv), tiltName, 18, false);
        }

        // Slot 16 gets the same passive and stat line as at pro 1, so its text does not change
        // between tiers, although its mount numbers still follow pro.
        cavalryProficiencyPassive(Skillsinv, ko ? "기마조율" : "Steed Training", pro, lancerLevel, ko,
                ko ? "숙련 1 연계 기술 해제" : "Limit 1 combo follow-ups unlocked", 16);
        comboSkill(Skillsinv, ko ? "돌풍창" : "WindLance", Material.NETHERITE_SPEAR, windElement,
                ko ? "\ud83d\uddae\ud83d\uddb0 웅크리기 + num4 (전투 모드)" : "Sneak + num4 (combat mode)",
                ko ? "말에 올라 무적 차징 후 전방 드릴 돌진, 도약하며 원위치 복귀"
                        : "Mount, invuln charge, drill rush, leap back to start",
                CavalrySkillCoefficients.windLanceDamage(), null, 17, ko);
        // Slot 25 becomes a live proficiency passive only at this tier. It has its own stat line
        // but the same mount lines as slot 16, since both come from mountPassiveExtras with the
        // same pro and lancerLevel.
        cavalryProficiencyPassive(Skillsinv, ko ? "천마의가호" : "Heavenly Steed", pro, lancerLevel, ko,
                ko ? "1차 돌파 궁극기의 대기시간이 절반으로 감소합니다." : "First limit-break ultimate cooldown is halved.", 25);
        // Like WindLance, SkyPass takes a damage value with no level argument and a null chain
        // name. Slot 26 ends the second row, nine slots after WindLance at 17.
        comboSkill(Skillsinv, ko ? "천마통과" : "SkyPass", Material.NETHERITE_SPEAR, windElement,
                ko ? "\ud83d\uddae\ud83d\uddb0 웅크리기 + num5 (전투 모드)" : "Sneak + num5 (combat mode)",
                ko ? "기마 돌진으로 적을 모은 뒤 소용돌이 수렴, 도약 내려찍기"
                        : "Mounted rush pulls foes, spiral inward, leap slam",
                CavalrySkillCoefficients.skyPassDamage(), null, 26, ko);
    }
}
