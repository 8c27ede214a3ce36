/*
 * Builds the musician skill window for one player and opens it. The single method reads the
 * player's six active skill levels and the Harmony level from the shared MusSkillsData maps, and a
 * tier and tier experience from Proficiency. It then fills slots through the inherited itemset and
 * lockedCombo helpers. The boolean from ko(p) picks between a Korean-labelled and an
 * English-labelled item set, and each set uses the same slots. Inside each set, the tier decides
 * which combo slots show real skills and which show locked placeholders. The footer, the
 * Obtained.itemset call and openInventory run last, in that order, once every skill slot is
 * filled.
 */
package io.github.garrovex.classes.musician;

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
 * Adds no fields of its own. ko, itemset, lockedCombo, formatDecimal, proficiencyFooter,
 * PRO_TIER_1 and PRO_TIER_2 are not declared here or statically imported, so they resolve through
 * SkillsGui or its ancestors, and any change to their signatures affects every call below.
 */
public class MusSkillsGui extends SkillsGui {
	
	
	/**
	 * Every per-player value is keyed by p.getUniqueId() and read with getOrDefault, so a player
	 * with no entry in a map sees level 0 instead of causing an error. The result is a side
	 * effect, the window opened for p. Each call builds a new inventory, so reopening the window
	 * always shows the levels and tier stored at that moment.
	 */
	public void MusSkillsinv(final Player p) {
        // All maps below are read from this one instance, so every slot reflects the same data
        // snapshot taken when the method runs.
        final MusSkillsData data = MusSkillsData.getMusiciandata();
        // The inventory has no holder and 36 slots, which is four rows of nine. Row one holds the
        // base skills (0-5) and Harmony (7). Row two holds the first-tier combos (9-14, 16, 17),
        // and row three holds the second-tier combos (18-23, 25, 26). No itemset or lockedCombo
        // call in this method targets the fourth row. The title is the same for both label sets.
        final Inventory skillsInv = Bukkit.createInventory(null, 36, "Musskills");
        // Computed once and reused for the branch choice below and passed on to every lockedCombo
        // call and to proficiencyFooter, so the helpers render in the same label set as the items
        // placed here.
        final boolean ko = ko(p);
        // Only the comparisons with 1 and 2 below use this value. Any value under 1, including a
        // negative one, gives the fully locked layout. Exactly 1 unlocks the first tier, and 2 or
        // more unlocks both. For example, pro = 3 falls through to the final else of each set.
        final int pro = Proficiency.getpro(p);
        // Never compared in this method. It is only handed to lockedCombo and proficiencyFooter
        // for display.
        final int proExp = Proficiency.getproexp(p);
        // A player with no stored SonicWave level gets wave = 0. The lore then reads "LV.0" and
        // sonicWaveBonus(0) feeds the damage line. The same wave value also drives the WaveEcho
        // and ResonantCascade combo damage further down.
        final int wave = data.SonicWave.getOrDefault(p.getUniqueId(), 0);
        // Feeds healingSongAmount for the base skill, chorusHeal for the first-tier combo and
        // grandChorusHeal for the second-tier combo.
        final int heal = data.HealingSong.getOrDefault(p.getUniqueId(), 0);
        // Feeds ampDamageBonus for the base skill, ampRippleDamage for the first tier and
        // thunderRippleDamagePerHit for the second tier.
        final int amp = data.Amp.getOrDefault(p.getUniqueId(), 0);
        // Feeds confusionDamage, dissonanceDamage and chaosChordDamage for the three tiers of the
        // Confusion line.
        final int conf = data.Confusion.getOrDefault(p.getUniqueId(), 0);
        // Feeds crescendoBonus, fortissimoDamage and colossalPressDamage for the three tiers of
        // the Crescendo line.
        final int cresc = data.Crescendo.getOrDefault(p.getUniqueId(), 0);
        // Feeds noteBurstDamage and noteBurstBuffDuration for the base skill, staccatoDamagePerHit
        // for the first tier, and grandNoteDamagePerHit and grandNoteBuffDuration for the second
        // tier.
        final int note = data.NoteBurst.getOrDefault(p.getUniqueId(), 0);

        // Both branches place the base skills at slots 0-5 and Harmony at 7 with the same
        // materials and coefficient calls; only the text differs. A change to a slot, material or
        // formula here must be repeated at the matching slot in the else branch.
        if (ko) {
            // Damage is shown as atksDisplayDamage(base, levelBonus): the fixed sonicWaveBase()
            // and the level-dependent sonicWaveBonus(wave) are combined by that helper, formatted
            // by formatDecimal, and suffixed with "D". The slot is the second-to-last argument of
            // itemset, here 0.
            itemset("음파", Material.WOODEN_HOE, 0, 1, Arrays.asList(String.valueOf(ChatColor.AQUA) + "LV." + wave, "",
                    String.valueOf(ChatColor.UNDERLINE) + "❈ [전격]", "\ud83d\uddae\ud83d\uddb0 우클릭", "전방에 음파를 발사합니다", "",
                    String.valueOf(ChatColor.BOLD) + " X "
                            + formatDecimal(MusicianSkillCoefficients.atksDisplayDamage(MusicianSkillCoefficients.sonicWaveBase(),
                                    MusicianSkillCoefficients.sonicWaveBonus(wave)))
                            + "D",
                    "Master LV.50"), 0, skillsInv);
            // Shows a heal amount instead of damage, so healingSongAmount(heal) is formatted
            // directly, with no atksDisplayDamage step and no "D" suffix. The "Master LV." lines
            // are plain text; nothing here compares or caps the level against them.
            itemset("치유의노래", Material.GOAT_HORN, 0, 1,
                    Arrays.asList(String.valueOf(ChatColor.AQUA) + "LV." + heal, "",
                            "\ud83d\uddae\ud83d\uddb0 웅크리기 + 우클릭", "하트 외곽 파티클로 전방 아군을 회복·정화하고 재생을 부여합니다", "",
                            String.valueOf(ChatColor.BOLD) + "Heal " + formatDecimal(MusicianSkillCoefficients.healingSongAmount(heal)),
                            "Master LV.10"),
                    1, skillsInv);
            // Uses the same base-plus-bonus pattern as slot 0, with ampDamageBase() and
            // ampDamageBonus(amp). The two extra description lines make this lore longer than the
            // other base skills.
            itemset("앰프설치", Material.JUKEBOX, 0, 1,
                    Arrays.asList(String.valueOf(ChatColor.AQUA) + "LV." + amp, "",
                            String.valueOf(ChatColor.UNDERLINE) + "❈ [전격]", "\ud83d\uddae\ud83d\uddb0 손바꾸기", "전방에 주크박스 앰프를 설치합니다",
                            "이후 연주 스킬이 앰프에서도 미러됩니다", "근처면 다른 연주 사거리가 늘어납니다", "",
                            String.valueOf(ChatColor.BOLD) + " X "
                                    + formatDecimal(MusicianSkillCoefficients.atksDisplayDamage(MusicianSkillCoefficients.ampDamageBase(),
                                            MusicianSkillCoefficients.ampDamageBonus(amp)))
                                    + "D",
                            "Master LV.1"),
                    2, skillsInv);
            // Unlike slots 0, 2 and 4, the damage figure comes straight from confusionDamage(conf)
            // without going through atksDisplayDamage.
            itemset("혼란연주", Material.NOTE_BLOCK, 0, 1,
                    Arrays.asList(String.valueOf(ChatColor.AQUA) + "LV." + conf, "",
                            String.valueOf(ChatColor.UNDERLINE) + "❈ [전격]", "\ud83d\uddae\ud83d\uddb0 좌클릭", "소용돌이 연주로 적을 중앙으로 끌어당기고 실명·멀미·구속을 부여합니다", "",
                            String.valueOf(ChatColor.BOLD) + "2 X " + formatDecimal(MusicianSkillCoefficients.confusionDamage(conf)) + "D",
                            "Master LV.50"),
                    3, skillsInv);
            // Same base-plus-bonus display as slots 0 and 2, built from crescendoBase() and
            // crescendoBonus(cresc).
            itemset("크레센도", Material.GOLDEN_HOE, 0, 1,
                    Arrays.asList(String.valueOf(ChatColor.AQUA) + "LV." + cresc, "",
                            String.valueOf(ChatColor.UNDERLINE) + "❈ [전격]", "\ud83d\uddae\ud83d\uddb0 웅크리기 + 손바꾸기", "전방 원뿔 파동으로 적을 타격하고 구속합니다", "",
                            String.valueOf(ChatColor.BOLD) + " X "
                                    + formatDecimal(MusicianSkillCoefficients.atksDisplayDamage(MusicianSkillCoefficients.crescendoBase(),
                                            MusicianSkillCoefficients.crescendoBonus(cresc)))
                                    + "D",
                            "Master LV.50"),
                    4, skillsInv);
            // Shows two derived values. The damage is formatted with formatDecimal, while the buff
            // duration from noteBurstBuffDuration(note) is concatenated as is, followed by
            // "ticks".
            itemset("퍼포먼스", Material.MUSIC_DISC_CAT, 0, 1,
                    Arrays.asList(String.valueOf(ChatColor.AQUA) + "LV." + note, "",
                            String.valueOf(ChatColor.UNDERLINE) + "❈ [전격]", "\ud83d\uddae\ud83d\uddb0 웅크리기 + 좌클릭", "전방 3칸 순간이동 후 원형으로 적을 공격하고 아군을 강화합니다", "",
                            String.valueOf(ChatColor.BOLD) + " X "
                                    + formatDecimal(MusicianSkillCoefficients.noteBurstDamage(note)) + "D",
                            "Buff " + MusicianSkillCoefficients.noteBurstBuffDuration(note) + " ticks", "Master LV.50"),
                    5, skillsInv);
            // Slot 7 is the passive; slots 6 and 8 are left empty in this row. The Harmony level
            // is read from the map twice, once for the LV line and once for
            // harmonyDamageMultiplier. performancePartyDamageMultiplier() takes no argument, so
            // that figure is the same for every player. The final line has no "D" suffix because
            // it is a multiplier.
            itemset("화음", Material.BOOK, 0, 1,
                    Arrays.asList(String.valueOf(ChatColor.AQUA) + "LV."
                            + String.valueOf(data.Harmony.getOrDefault(p.getUniqueId(), 0)),
                            "",
                            "본인의 공격력이 증가합니다",
                            "강화 연주는 아군에게 힘·신속과 공격 배율 ×"
                                    + formatDecimal(MusicianSkillCoefficients.performancePartyDamageMultiplier()) + "를 부여합니다",
                            "",
                            String.valueOf(ChatColor.BOLD) + " X "
                                    + formatDecimal(MusicianSkillCoefficients.harmonyDamageMultiplier(data.Harmony.getOrDefault(p.getUniqueId(), 0)))),
                    7, skillsInv);

            // Fully locked view: every combo slot shows its locked variant. The first tier (slots
            // 9-17) passes PRO_TIER_1 with proExp and the second tier (18-26) passes PRO_TIER_2. Those
            // numbers must match the ones in the pro < 2 branch and in the other branch.
            if (pro < 1) {
                // lockedCombo takes the inventory, the placeholder label, the tier experience, the
                // threshold for that tier, an input hint, the slot and ko. Each placeholder sits
                // in the same slot its unlocked skill uses in the other branches.
                lockedCombo(skillsInv, "음파잔향(잠김)", proExp, PRO_TIER_1, "음파 직후 재우클릭", 9, ko);
                lockedCombo(skillsInv, "치유의합창(잠김)", proExp, PRO_TIER_1, "치유의노래 직후 재입력", 10, ko);
                lockedCombo(skillsInv, "앰프파문(잠김)", proExp, PRO_TIER_1, "앰프설치 직후 재손바꾸기", 11, ko);
                lockedCombo(skillsInv, "불협화음(잠김)", proExp, PRO_TIER_1, "혼란연주 직후 재좌클릭", 12, ko);
                lockedCombo(skillsInv, "포르티시모(잠김)", proExp, PRO_TIER_1, "크레센도 직후 재입력", 13, ko);
                lockedCombo(skillsInv, "스타카토(잠김)", proExp, PRO_TIER_1, "퍼포먼스 직후 웅크+좌클릭", 14, ko);
                // The passive slots 16 and 25 use the lockedCombo overload without an input hint,
                // because these entries have no key combination.
                lockedCombo(skillsInv, "화음강화(잠김)", proExp, PRO_TIER_1, 16, ko);
                // Slot 17 closes the first tier. Slot 15 is left empty in every branch.
                lockedCombo(skillsInv, "콘서트(잠김)", proExp, PRO_TIER_1, "웅크리기 + 숫자키 4", 17, ko);
                // From here on, the second-tier entries pass the larger number, PRO_TIER_2.
                lockedCombo(skillsInv, "공명연쇄(잠김)", proExp, PRO_TIER_2, "음파잔향 직후 동일 입력", 18, ko);
                lockedCombo(skillsInv, "행진곡(잠김)", proExp, PRO_TIER_2, "치유의합창 직후 동일 입력", 19, ko);
                lockedCombo(skillsInv, "낙뢰파문(잠김)", proExp, PRO_TIER_2, "앰프파문 직후 동일 입력", 20, ko);
                lockedCombo(skillsInv, "악센트(잠김)", proExp, PRO_TIER_2, "불협화음 직후 동일 입력", 21, ko);
                lockedCombo(skillsInv, "속주(잠김)", proExp, PRO_TIER_2, "포르티시모 직후 동일 입력", 22, ko);
                lockedCombo(skillsInv, "거대음표(잠김)", proExp, PRO_TIER_2, "스타카토 직후 동일 입력", 23, ko);
                // Slot 25 is the second-tier passive and again uses the hint-less overload. Slot
                // 24 stays empty.
                lockedCombo(skillsInv, "거장화음(잠김)", proExp, PRO_TIER_2, 25, ko);
                lockedCombo(skillsInv, "마에스트로(잠김)", proExp, PRO_TIER_2, "웅크리기 + 숫자키 5", 26, ko);
            } else if (pro < 2) {
            	// Reached only when pro is exactly 1. The first-tier items carry the same names as
            	// the locked labels, minus the "(잠김)" suffix, and replace them at the same slots.
            	itemset("음파잔향", Material.IRON_BLOCK, 0, 1,
                        Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [전격]", "\ud83d\uddae\ud83d\uddb0 음파 직후 재우클릭",
                                "전진 후 돌아오는 2단 잔향", "",
                                String.valueOf(ChatColor.BOLD) + "2 X "
                                        + formatDecimal(MusicianSkillCoefficients.waveEchoDamagePerHit(wave)) + "D"),
                        9, skillsInv);
                // Heal comes from chorusHeal(heal). The "Absorption 60 ticks" line is a fixed
                // string, not derived from any coefficient, so it has to be edited by hand if the
                // effect changes.
                itemset("치유의합창", Material.DEEPSLATE_TILES, 0, 1,
                        Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [전격]", "\ud83d\uddae\ud83d\uddb0 치유의노래 직후 재입력",
                                "아군 회복·정화 + 짧은 흡수", "",
                                "Heal " + formatDecimal(MusicianSkillCoefficients.chorusHeal(heal)),
                                "Absorption 60 ticks"),
                        10, skillsInv);
                // Per-hit damage comes from ampRippleDamage(amp), so it scales with the Amp level
                // read above.
                itemset("앰프파문", Material.JUKEBOX, 0, 1,
                        Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [전격]", "\ud83d\uddae\ud83d\uddb0 앰프설치 직후 재손바꾸기",
                                "앰프 중심 폭발·흡인·둔화", "",
                                String.valueOf(ChatColor.BOLD) + " X " + formatDecimal(MusicianSkillCoefficients.ampRippleDamage(amp)) + "D"),
                        11, skillsInv);
                itemset("불협화음", Material.NOTE_BLOCK, 0, 1,
                        Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [전격]", "\ud83d\uddae\ud83d\uddb0 혼란연주 직후 재좌클릭",
                                "피해·약화·둔화·짧은 구속", "",
                                String.valueOf(ChatColor.BOLD) + " X " + formatDecimal(MusicianSkillCoefficients.dissonanceDamage(conf)) + "D"),
                        12, skillsInv);
                // fortissimoDamage(cresc) ties this combo's number to the Crescendo level, not to
                // a level of its own.
                itemset("포르티시모", Material.GOLDEN_HOE, 0, 1,
                        Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [전격]", "\ud83d\uddae\ud83d\uddb0 크레센도 직후 재입력",
                                "fff 기호 연출로 주위 적을 구속합니다", "",
                                String.valueOf(ChatColor.BOLD) + " X "
                                        + formatDecimal(MusicianSkillCoefficients.fortissimoDamage(cresc)) + "D"),
                        13, skillsInv);
                // The "3 X" prefix is fixed text. staccatoDamagePerHit(note) gives one hit, so at
                // a per-hit value of 2.0 the lore reads "3 X 2.0D" for six in total.
                itemset("스타카토", Material.MUSIC_DISC_CAT, 0, 1,
                        Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [전격]", "\ud83d\uddae\ud83d\uddb0 퍼포먼스 직후 웅크+좌클릭",
                                "전방으로 빠른 음표를 3회 사격", "",
                                String.valueOf(ChatColor.BOLD) + "3 X "
                                        + formatDecimal(MusicianSkillCoefficients.staccatoDamagePerHit(note)) + "D"),
                        14, skillsInv);
                // Passive with description lines only: no level and no computed figure.
                itemset("화음강화", Material.ENCHANTED_BOOK, 0, 1,
                        Arrays.asList("공격력이 증가합니다.", "숙련 1 연계 기술 해제"), 16, skillsInv);
                // concertDamagePerPulse() takes no level, so every player sees the same value. The
                // heal and buff lines are literals that this code does not tie to any coefficient.
                itemset("콘서트", Material.BELL, 0, 1,
                        Arrays.asList("\ud83d\uddae\ud83d\uddb0 웅크리기 + 숫자키 4",
                                "단상을 소환하고 캐논 메인 멜로디를 연주합니다",
                                "연주 중 아군 회복·강화와 적 제압을 반복합니다",
                                String.valueOf(ChatColor.BOLD) + "4 X "
                                        + formatDecimal(MusicianSkillCoefficients.concertDamagePerPulse()) + "D",
                                "Heal 1.5 × 4", "Buff 50 ticks"),
                        17, skillsInv);

                // At pro 1 the second tier stays locked, with the same PRO_TIER_2 as in the fully
                // locked branch.
                lockedCombo(skillsInv, "공명연쇄(잠김)", proExp, PRO_TIER_2, "음파잔향 직후 동일 입력", 18, ko);
                lockedCombo(skillsInv, "행진곡(잠김)", proExp, PRO_TIER_2, "치유의합창 직후 동일 입력", 19, ko);
                lockedCombo(skillsInv, "낙뢰파문(잠김)", proExp, PRO_TIER_2, "앰프파문 직후 동일 입력", 20, ko);
                lockedCombo(skillsInv, "악센트(잠김)", proExp, PRO_TIER_2, "불협화음 직후 동일 입력", 21, ko);
                lockedCombo(skillsInv, "속주(잠김)", proExp, PRO_TIER_2, "포르티시모 직후 동일 입력", 22, ko);
                lockedCombo(skillsInv, "거대음표(잠김)", proExp, PRO_TIER_2, "스타카토 직후 동일 입력", 23, ko);
                // Hint-less overload again, for the passive at slot 25, with the second-tier
                // threshold.
                lockedCombo(skillsInv, "거장화음(잠김)", proExp, PRO_TIER_2, 25, ko);
                lockedCombo(skillsInv, "마에스트로(잠김)", proExp, PRO_TIER_2, "웅크리기 + 숫자키 5", 26, ko);
            } else {
            	// Reached for pro of 2 or more. Slots 9-17 repeat the pro 1 branch item for item,
            	// so first-tier lore lives in four copies across both label sets, and all four
            	// must change together.
            	itemset("음파잔향", Material.IRON_BLOCK, 0, 1,
                        Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [전격]", "\ud83d\uddae\ud83d\uddb0 음파 직후 재우클릭",
                                "전진 후 돌아오는 2단 잔향", "",
                                String.valueOf(ChatColor.BOLD) + "2 X "
                                        + formatDecimal(MusicianSkillCoefficients.waveEchoDamagePerHit(wave)) + "D"),
                        9, skillsInv);
                itemset("치유의합창", Material.DEEPSLATE_TILES, 0, 1,
                        Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [전격]", "\ud83d\uddae\ud83d\uddb0 치유의노래 직후 재입력",
                                "아군 회복·정화 + 짧은 흡수", "",
                                "Heal " + formatDecimal(MusicianSkillCoefficients.chorusHeal(heal)),
                                "Absorption 60 ticks"),
                        10, skillsInv);
                itemset("앰프파문", Material.JUKEBOX, 0, 1,
                        Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [전격]", "\ud83d\uddae\ud83d\uddb0 앰프설치 직후 재손바꾸기",
                                "앰프 중심 폭발·흡인·둔화", "",
                                String.valueOf(ChatColor.BOLD) + " X " + formatDecimal(MusicianSkillCoefficients.ampRippleDamage(amp)) + "D"),
                        11, skillsInv);
                itemset("불협화음", Material.NOTE_BLOCK, 0, 1,
                        Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [전격]", "\ud83d\uddae\ud83d\uddb0 혼란연주 직후 재좌클릭",
                                "피해·약화·둔화·짧은 구속", "",
                                String.valueOf(ChatColor.BOLD) + " X " + formatDecimal(MusicianSkillCoefficients.dissonanceDamage(conf)) + "D"),
                        12, skillsInv);
                itemset("포르티시모", Material.GOLDEN_HOE, 0, 1,
                        Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [전격]", "\ud83d\uddae\ud83d\uddb0 크레센도 직후 재입력",
                                "fff 기호 연출로 주위 적을 구속합니다", "",
                                String.valueOf(ChatColor.BOLD) + " X "
                                        + formatDecimal(MusicianSkillCoefficients.fortissimoDamage(cresc)) + "D"),
                        13, skillsInv);
                itemset("스타카토", Material.MUSIC_DISC_CAT, 0, 1,
                        Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [전격]", "\ud83d\uddae\ud83d\uddb0 퍼포먼스 직후 웅크+좌클릭",
                                "전방으로 빠른 음표를 3회 사격", "",
                                String.valueOf(ChatColor.BOLD) + "3 X "
                                        + formatDecimal(MusicianSkillCoefficients.staccatoDamagePerHit(note)) + "D"),
                        14, skillsInv);
                itemset("화음강화", Material.ENCHANTED_BOOK, 0, 1,
                        Arrays.asList("공격력이 증가합니다.", "숙련 1 연계 기술 해제"), 16, skillsInv);
                itemset("콘서트", Material.BELL, 0, 1,
                        Arrays.asList("\ud83d\uddae\ud83d\uddb0 웅크리기 + 숫자키 4",
                                "단상을 소환하고 캐논 메인 멜로디를 연주합니다",
                                "연주 중 아군 회복·강화와 적 제압을 반복합니다",
                                String.valueOf(ChatColor.BOLD) + "4 X "
                                        + formatDecimal(MusicianSkillCoefficients.concertDamagePerPulse()) + "D",
                                "Heal 1.5 × 4", "Buff 50 ticks"),
                        17, skillsInv);
                // Uses wave, the SonicWave level, so the whole SonicWave line (slots 0, 9 and 18)
                // scales from one stored value.
                itemset("공명연쇄", Material.ECHO_SHARD, 0, 1,
                        Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [전격]", "\ud83d\uddae\ud83d\uddb0 음파잔향 직후 동일 입력",
                                "더 멀리 진행하는 음파를 3회 발사합니다", "",
                                String.valueOf(ChatColor.BOLD) + "3 X "
                                        + formatDecimal(MusicianSkillCoefficients.resonantCascadeDamagePerHit(wave)) + "D"),
                        18, skillsInv);
                // Heal scales through grandChorusHeal(heal). The absorption figure of 120 ticks is
                // a literal, double the first-tier 60, and is not computed.
                itemset("행진곡", Material.MUD, 0, 1,
                        Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [전격]", "\ud83d\uddae\ud83d\uddb0 치유의합창 직후 동일 입력",
                                "거대 북을 소환해 행진곡을 연주하고 아군을 회복·보호하며 이속을 부여합니다", "",
                                "Heal " + formatDecimal(MusicianSkillCoefficients.grandChorusHeal(heal)),
                                "Absorption 120 ticks"),
                        19, skillsInv);
                // thunderRippleDamagePerHit(amp) gives one strike's damage; the "3 X" prefix is
                // fixed text.
                itemset("낙뢰파문", Material.ROOTED_DIRT, 0, 1,
                        Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [전격]", "\ud83d\uddae\ud83d\uddb0 앰프파문 직후 동일 입력",
                                "설치된 앰프 위치를 우선해 낙뢰를 3회 내립니다", "",
                                String.valueOf(ChatColor.BOLD) + "3 X "
                                        + formatDecimal(MusicianSkillCoefficients.thunderRippleDamagePerHit(amp)) + "D"),
                        20, skillsInv);
                // chaosChordDamage(conf) is shown per hit beside a fixed "10 X" count, so the
                // shown number is one tenth of the total.
                itemset("악센트", Material.COPPER_BLOCK, 0, 1,
                        Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [전격]", "\ud83d\uddae\ud83d\uddb0 불협화음 직후 동일 입력",
                                "악센트(>) 기호와 크리퍼 얼굴 음표로 적을 공격하고 제압합니다", "",
                                String.valueOf(ChatColor.BOLD) + "10 X "
                                        + formatDecimal(MusicianSkillCoefficients.chaosChordDamage(conf)) + "D"),
                        21, skillsInv);
                // colossalPressDamage(cresc) is shown per hit with a fixed "10 X"; it follows the
                // Crescendo level like slots 4 and 13.
                itemset("속주", Material.PRISMARINE_SHARD, 0, 1,
                        Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [전격]", "\ud83d\uddae\ud83d\uddb0 포르티시모 직후 동일 입력",
                                "전방으로 음표를 10회 난사하고 오선지 연출과 함께 구속합니다", "",
                                String.valueOf(ChatColor.BOLD) + "10 X "
                                        + formatDecimal(MusicianSkillCoefficients.colossalPressDamage(cresc)) + "D"),
                        22, skillsInv);
                // Shows per-hit damage and a buff duration, both computed from the Performance
                // level note. The duration is printed unformatted, as at slot 5.
                itemset("거대음표", Material.MUSIC_DISC_5, 0, 1,
                        Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [전격]", "\ud83d\uddae\ud83d\uddb0 스타카토 직후 동일 입력",
                                "거대 온음표를 소환해 폭발시키고 아군 전투 강화를 갱신합니다", "",
                                String.valueOf(ChatColor.BOLD) + "2 X "
                                        + formatDecimal(MusicianSkillCoefficients.grandNoteDamagePerHit(note)) + "D",
                                "Buff " + MusicianSkillCoefficients.grandNoteBuffDuration(note) + " ticks"),
                        23, skillsInv);
                // Second-tier passive, text only, at slot 25 as in the locked layouts.
                itemset("거장화음", Material.ENCHANTED_BOOK, 0, 1,
                        Arrays.asList("공격력이 증가합니다.", "1차 돌파 궁극기의 대기시간이 절반으로 감소합니다."), 25, skillsInv);
                // maestroDamage() takes no level, and "~220 ticks" is a literal, so neither line
                // changes with the player's data.
                itemset("마에스트로", Material.MUSIC_DISC_5, 0, 1,
                        Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [전격]", "\ud83d\uddae\ud83d\uddb0 웅크리기 + 숫자키 5 (전투 모드)",
                                "무대·조명·단원을 소환하고 캐논을 풍성하게 연주합니다",
                                "연주 중 아군 보호와 적 피해를 반복합니다",
                                String.valueOf(ChatColor.BOLD) + " X " + formatDecimal(MusicianSkillCoefficients.maestroDamage()) + "D",
                                "Buff ~220 ticks"),
                        26, skillsInv);
            }
        } else {
            // English set, with the same slots, materials and coefficient calls as the Korean set
            // above. Only the labels and lore text differ.
            itemset("SonicWave", Material.WOODEN_HOE, 0, 1, Arrays.asList(String.valueOf(ChatColor.AQUA) + "LV." + wave, "",
                    String.valueOf(ChatColor.UNDERLINE) + "❈ [Lightning]", "RightClick", "Fires a forward sound wave", "",
                    String.valueOf(ChatColor.BOLD) + " X "
                            + formatDecimal(MusicianSkillCoefficients.atksDisplayDamage(MusicianSkillCoefficients.sonicWaveBase(),
                                    MusicianSkillCoefficients.sonicWaveBonus(wave)))
                            + "D",
                    "Master LV.50"), 0, skillsInv);
            // Same heal figure as the Korean slot 1: healingSongAmount(heal) with no "D" suffix.
            itemset("HealingSong", Material.GOAT_HORN, 0, 1,
                    Arrays.asList(String.valueOf(ChatColor.AQUA) + "LV." + heal, "",
                            "Sneaking + RightClick", "Heals, cleanses, and regenerates allies in front", "",
                            String.valueOf(ChatColor.BOLD) + "Heal " + formatDecimal(MusicianSkillCoefficients.healingSongAmount(heal)),
                            "Master LV.10"),
                    1, skillsInv);
            // Same base-plus-bonus display as the Korean Amp item, via
            // atksDisplayDamage(ampDamageBase(), ampDamageBonus(amp)).
            itemset("Amp", Material.JUKEBOX, 0, 1,
                    Arrays.asList(String.valueOf(ChatColor.AQUA) + "LV." + amp, "",
                            String.valueOf(ChatColor.UNDERLINE) + "❈ [Lightning]", "SwapHand",
                            "Places a jukebox amp that mirrors later skills",
                            "Nearby amp also extends other skill range", "",
                            String.valueOf(ChatColor.BOLD) + " X "
                                    + formatDecimal(MusicianSkillCoefficients.atksDisplayDamage(MusicianSkillCoefficients.ampDamageBase(),
                                            MusicianSkillCoefficients.ampDamageBonus(amp)))
                                    + "D",
                            "Master LV.1"),
                    2, skillsInv);
            itemset("Confusion", Material.NOTE_BLOCK, 0, 1,
                    Arrays.asList(String.valueOf(ChatColor.AQUA) + "LV." + conf, "",
                            String.valueOf(ChatColor.UNDERLINE) + "❈ [Lightning]", "LeftClick",
                            "Pulls foes into a vortex and applies Blindness, Nausea, and binding", "",
                            String.valueOf(ChatColor.BOLD) + " X " + formatDecimal(MusicianSkillCoefficients.confusionDamage(conf)) + "D",
                            "Master LV.50"),
                    3, skillsInv);
            // Crescendo again combines crescendoBase() and crescendoBonus(cresc) through
            // atksDisplayDamage.
            itemset("Crescendo", Material.GOLDEN_HOE, 0, 1,
                    Arrays.asList(String.valueOf(ChatColor.AQUA) + "LV." + cresc, "",
                            String.valueOf(ChatColor.UNDERLINE) + "❈ [Lightning]", "Sneaking + SwapHand",
                            "Fires a forward cone wave that binds struck foes", "",
                            String.valueOf(ChatColor.BOLD) + " X "
                                    + formatDecimal(MusicianSkillCoefficients.atksDisplayDamage(MusicianSkillCoefficients.crescendoBase(),
                                            MusicianSkillCoefficients.crescendoBonus(cresc)))
                                    + "D",
                            "Master LV.50"),
                    4, skillsInv);
            // As in the Korean slot 5, the damage is formatted and the buff tick count is printed
            // raw.
            itemset("Performance", Material.MUSIC_DISC_CAT, 0, 1,
                    Arrays.asList(String.valueOf(ChatColor.AQUA) + "LV." + note, "",
                            String.valueOf(ChatColor.UNDERLINE) + "❈ [Lightning]", "Sneak + LeftClick",
                            "Flash-dashes 3 blocks, then damages in a ring and buffs allies", "",
                            String.valueOf(ChatColor.BOLD) + " X " + formatDecimal(MusicianSkillCoefficients.noteBurstDamage(note)) + "D",
                            "Buff " + MusicianSkillCoefficients.noteBurstBuffDuration(note) + " ticks",
                            "Master LV.50"),
                    5, skillsInv);
            // Harmony is again read twice from the map with a default of 0, and
            // performancePartyDamageMultiplier() needs no level.
            itemset("Harmony", Material.BOOK, 0, 1,
                    Arrays.asList(String.valueOf(ChatColor.AQUA) + "LV." + String.valueOf(data.Harmony.getOrDefault(p.getUniqueId(), 0)), "",
                            "Increases your damage",
                            "Empowering performances grant allies Strength, Speed, and attack ×"
                                    + formatDecimal(MusicianSkillCoefficients.performancePartyDamageMultiplier()),
                            "",
                            String.valueOf(ChatColor.BOLD) + " X "
                                    + formatDecimal(MusicianSkillCoefficients.harmonyDamageMultiplier(data.Harmony.getOrDefault(p.getUniqueId(), 0)))),
                    7, skillsInv);

            // Same slots and the same PRO_TIER_1 and PRO_TIER_2 values as the first branch's locked set.
            // Keep all four locked groups in step.
            if (pro < 1) {
                // English locked layout. The argument order matches the Korean calls, so only
                // label and hint text differ between the two.
                lockedCombo(skillsInv, "WaveEcho(Locked)", proExp, PRO_TIER_1, "After SonicWave: right-click again", 9, ko);
                lockedCombo(skillsInv, "HealingChorus(Locked)", proExp, PRO_TIER_1, "After HealingSong: re-input", 10, ko);
                lockedCombo(skillsInv, "AmpRipple(Locked)", proExp, PRO_TIER_1, "After Amp: swap again", 11, ko);
                lockedCombo(skillsInv, "Dissonance(Locked)", proExp, PRO_TIER_1, "After Confusion: left-click again", 12, ko);
                lockedCombo(skillsInv, "Fortissimo(Locked)", proExp, PRO_TIER_1, "After Crescendo: re-input", 13, ko);
                lockedCombo(skillsInv, "StaccatoVolley(Locked)", proExp, PRO_TIER_1, "After Performance: sneak + left-click", 14, ko);
                // Hint-less overload for the first-tier passive, matching Korean slot 16.
                lockedCombo(skillsInv, "HarmonyAscendant(Locked)", proExp, PRO_TIER_1, 16, ko);
                lockedCombo(skillsInv, "Concert(Locked)", proExp, PRO_TIER_1, "Sneak + hotkey 4 (combat mode)", 17, ko);
                lockedCombo(skillsInv, "ResonantCascade(Locked)", proExp, PRO_TIER_2, "After WaveEcho: same input", 18, ko);
                lockedCombo(skillsInv, "March(Locked)", proExp, PRO_TIER_2, "After HealingChorus: same input", 19, ko);
                lockedCombo(skillsInv, "ThunderRipple(Locked)", proExp, PRO_TIER_2, "After AmpRipple: same input", 20, ko);
                lockedCombo(skillsInv, "Accent(Locked)", proExp, PRO_TIER_2, "After Dissonance: same input", 21, ko);
                lockedCombo(skillsInv, "VirtuosoRun(Locked)", proExp, PRO_TIER_2, "After Fortissimo: same input", 22, ko);
                lockedCombo(skillsInv, "GiantNote(Locked)", proExp, PRO_TIER_2, "After StaccatoVolley: same input", 23, ko);
                // Hint-less overload for the second-tier passive at slot 25.
                lockedCombo(skillsInv, "GrandHarmony(Locked)", proExp, PRO_TIER_2, 25, ko);
                lockedCombo(skillsInv, "Maestro(Locked)", proExp, PRO_TIER_2, "Sneak + hotkey 5 (combat mode)", 26, ko);
            } else if (pro < 2) {
                // English counterpart of the pro 1 branch. The slots 9-17 items mirror the Korean
                // ones and must stay in step with the copy in the final else.
                itemset("WaveEcho", Material.IRON_BLOCK, 0, 1,
                        Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Lightning]", "After SonicWave: right-click again",
                                "Two-stage echo travels forward and returns", "",
                                String.valueOf(ChatColor.BOLD) + "2 X "
                                        + formatDecimal(MusicianSkillCoefficients.waveEchoDamagePerHit(wave)) + "D"),
                        9, skillsInv);
                // The heal is computed by chorusHeal(heal); the absorption line is a literal.
                itemset("HealingChorus", Material.DEEPSLATE_TILES, 0, 1,
                        Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Lightning]", "After HealingSong: re-input",
                                "Heals and cleanses allies with brief Absorption", "",
                                "Heal " + formatDecimal(MusicianSkillCoefficients.chorusHeal(heal)),
                                "Absorption 60 ticks"),
                        10, skillsInv);
                itemset("AmpRipple", Material.JUKEBOX, 0, 1,
                        Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Lightning]", "After Amp: swap again",
                                "Amp-centered burst that pulls and slows", "",
                                String.valueOf(ChatColor.BOLD) + " X " + formatDecimal(MusicianSkillCoefficients.ampRippleDamage(amp)) + "D"),
                        11, skillsInv);
                itemset("Dissonance", Material.NOTE_BLOCK, 0, 1,
                        Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Lightning]", "After Confusion: left-click again",
                                "Damage, Weakness, Slowness, and a brief bind", "",
                                String.valueOf(ChatColor.BOLD) + " X " + formatDecimal(MusicianSkillCoefficients.dissonanceDamage(conf)) + "D"),
                        12, skillsInv);
                itemset("Fortissimo", Material.GOLDEN_HOE, 0, 1,
                        Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Lightning]", "After Crescendo: re-input",
                                "fff marks bind nearby foes", "",
                                String.valueOf(ChatColor.BOLD) + " X "
                                        + formatDecimal(MusicianSkillCoefficients.fortissimoDamage(cresc)) + "D"),
                        13, skillsInv);
                itemset("StaccatoVolley", Material.MUSIC_DISC_CAT, 0, 1,
                        Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Lightning]", "After Performance: sneak + left-click",
                                "Fires three rapid notes forward", "",
                                String.valueOf(ChatColor.BOLD) + "3 X "
                                        + formatDecimal(MusicianSkillCoefficients.staccatoDamagePerHit(note)) + "D"),
                        14, skillsInv);
                itemset("HarmonyAscendant", Material.ENCHANTED_BOOK, 0, 1,
                        Arrays.asList("Increases damage.", "Limit 1 combo follow-ups unlocked"), 16, skillsInv);
                // concertDamagePerPulse() is level-independent, and the heal and buff lines are
                // fixed strings.
                itemset("Concert", Material.BELL, 0, 1,
                        Arrays.asList("Sneak + hotkey 4 (combat mode)",
                                "Summons a platform and plays Canon main melody",
                                "Pulses heal, cleanse, and buff allies while suppressing foes",
                                String.valueOf(ChatColor.BOLD) + "4 X "
                                        + formatDecimal(MusicianSkillCoefficients.concertDamagePerPulse()) + "D",
                                "Heal 1.5 × 4", "Buff 50 ticks"),
                        17, skillsInv);
                // The second tier stays locked at pro 1, with the same PRO_TIER_2 as everywhere else
                // for slots 18-26.
                lockedCombo(skillsInv, "ResonantCascade(Locked)", proExp, PRO_TIER_2, "After WaveEcho: same input", 18, ko);
                lockedCombo(skillsInv, "March(Locked)", proExp, PRO_TIER_2, "After HealingChorus: same input", 19, ko);
                lockedCombo(skillsInv, "ThunderRipple(Locked)", proExp, PRO_TIER_2, "After AmpRipple: same input", 20, ko);
                lockedCombo(skillsInv, "Accent(Locked)", proExp, PRO_TIER_2, "After Dissonance: same input", 21, ko);
                lockedCombo(skillsInv, "VirtuosoRun(Locked)", proExp, PRO_TIER_2, "After Fortissimo: same input", 22, ko);
                lockedCombo(skillsInv, "GiantNote(Locked)", proExp, PRO_TIER_2, "After StaccatoVolley: same input", 23, ko);
                // Hint-less overload, second-tier threshold, slot 25.
                lockedCombo(skillsInv, "GrandHarmony(Locked)", proExp, PRO_TIER_2, 25, ko);
                lockedCombo(skillsInv, "Maestro(Locked)", proExp, PRO_TIER_2, "Sneak + hotkey 5 (combat mode)", 26, ko);
            } else {
                // pro of 2 or more in the English set. Slots 9-17 duplicate the pro 1 branch above
                // before the second tier is added.
                itemset("WaveEcho", Material.IRON_BLOCK, 0, 1,
                        Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Lightning]", "After SonicWave: right-click again",
                                "Two-stage echo travels forward and returns", "",
                                String.valueOf(ChatColor.BOLD) + "2 X "
                                        + formatDecimal(MusicianSkillCoefficients.waveEchoDamagePerHit(wave)) + "D"),
                        9, skillsInv);
                itemset("HealingChorus", Material.DEEPSLATE_TILES, 0, 1,
                        Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Lightning]", "After HealingSong: re-input",
                                "Heals and cleanses allies with brief Absorption", "",
                                "Heal " + formatDecimal(MusicianSkillCoefficients.chorusHeal(heal)),
                                "Absorption 60 ticks"),
                        10, skillsInv);
                itemset("AmpRipple", Material.JUKEBOX, 0, 1,
                        Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Lightning]", "After Amp: swap again",
                                "Amp-centered burst that pulls and slows", "",
                                String.valueOf(ChatColor.BOLD) + " X " + formatDecimal(MusicianSkillCoefficients.ampRippleDamage(amp)) + "D"),
                        11, skillsInv);
                itemset("Dissonance", Material.NOTE_BLOCK, 0, 1,
                        Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Lightning]", "After Confusion: left-click again",
                                "Damage, Weakness, Slowness, and a brief bind", "",
                                String.valueOf(ChatColor.BOLD) + " X " + formatDecimal(MusicianSkillCoefficients.dissonanceDamage(conf)) + "D"),
                        12, skillsInv);
                itemset("Fortissimo", Material.GOLDEN_HOE, 0, 1,
                        Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Lightning]", "After Crescendo: re-input",
                                "fff marks bind nearby foes", "",
                                String.valueOf(ChatColor.BOLD) + " X "
                                        + formatDecimal(MusicianSkillCoefficients.fortissimoDamage(cresc)) + "D"),
                        13, skillsInv);
                itemset("StaccatoVolley", Material.MUSIC_DISC_CAT, 0, 1,
                        Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Lightning]", "After Performance: sneak + left-click",
                                "Fires three rapid notes forward", "",
                                String.valueOf(ChatColor.BOLD) + "3 X "
                                        + formatDecimal(MusicianSkillCoefficients.staccatoDamagePerHit(note)) + "D"),
                        14, skillsInv);
                itemset("HarmonyAscendant", Material.ENCHANTED_BOOK, 0, 1,
                        Arrays.asList("Increases damage.", "Limit 1 combo follow-ups unlocked"), 16, skillsInv);
                itemset("Concert", Material.BELL, 0, 1,
                        Arrays.asList("Sneak + hotkey 4 (combat mode)",
                                "Summons a platform and plays Canon main melody",
                                "Pulses heal, cleanse, and buff allies while suppressing foes",
                                String.valueOf(ChatColor.BOLD) + "4 X "
                                        + formatDecimal(MusicianSkillCoefficients.concertDamagePerPulse()) + "D",
                                "Heal 1.5 × 4", "Buff 50 ticks"),
                        17, skillsInv);
                // The SonicWave level again drives the per-hit figure, through
                // resonantCascadeDamagePerHit(wave).
                itemset("ResonantCascade", Material.ECHO_SHARD, 0, 1,
                        Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Lightning]", "After WaveEcho: use the same input",
                                "Launches three delayed sound waves that travel farther", "",
                                String.valueOf(ChatColor.BOLD) + "3 X "
                                        + formatDecimal(MusicianSkillCoefficients.resonantCascadeDamagePerHit(wave)) + "D"),
                        18, skillsInv);
                // Heal via grandChorusHeal(heal) plus a literal 120-tick absorption, matching
                // Korean slot 19.
                itemset("March", Material.MUD, 0, 1,
                        Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Lightning]", "After HealingChorus: use the same input",
                                "Summons a giant snare, plays a march, heals allies, and grants Speed", "",
                                "Heal " + formatDecimal(MusicianSkillCoefficients.grandChorusHeal(heal)),
                                "Absorption 120 ticks"),
                        19, skillsInv);
                // thunderRippleDamagePerHit(amp) shows one of the fixed three strikes.
                itemset("ThunderRipple", Material.ROOTED_DIRT, 0, 1,
                        Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Lightning]", "After AmpRipple: use the same input",
                                "Prioritizes the placed amp and calls three lightning strikes", "",
                                String.valueOf(ChatColor.BOLD) + "3 X "
                                        + formatDecimal(MusicianSkillCoefficients.thunderRippleDamagePerHit(amp)) + "D"),
                        20, skillsInv);
                // chaosChordDamage(conf) is a per-hit value paired with the fixed "10 X" count.
                itemset("Accent", Material.COPPER_BLOCK, 0, 1,
                        Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Lightning]", "After Dissonance: use the same input",
                                "Draws accent (>) marks and a creeper face to scare and suppress foes", "",
                                String.valueOf(ChatColor.BOLD) + "10 X "
                                        + formatDecimal(MusicianSkillCoefficients.chaosChordDamage(conf)) + "D"),
                        21, skillsInv);
                // colossalPressDamage(cresc) is a per-hit value paired with the fixed "10 X"
                // count.
                itemset("VirtuosoRun", Material.PRISMARINE_SHARD, 0, 1,
                        Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Lightning]", "After Fortissimo: use the same input",
                                "Fires 10 note barrages along a staff and binds struck foes", "",
                                String.valueOf(ChatColor.BOLD) + "10 X "
                                        + formatDecimal(MusicianSkillCoefficients.colossalPressDamage(cresc)) + "D"),
                        22, skillsInv);
                // Damage and buff duration both derive from the Performance level note; the
                // duration is not formatted.
                itemset("GiantNote", Material.MUSIC_DISC_5, 0, 1,
                        Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Lightning]", "After StaccatoVolley: use the same input",
                                "Spawns a giant whole note that explodes and refreshes ally buffs", "",
                                String.valueOf(ChatColor.BOLD) + " X "
                                        + formatDecimal(MusicianSkillCoefficients.grandNoteDamagePerHit(note)) + "D",
                                "Buff " + MusicianSkillCoefficients.grandNoteBuffDuration(note) + " ticks"),
                        23, skillsInv);
                // Text-only passive at slot 25.
                itemset("GrandHarmony", Material.ENCHANTED_BOOK, 0, 1,
                        Arrays.asList("Increases damage.", "First limit-break ultimate cooldown is halved"), 25, skillsInv);
                // The figure from maestroDamage() has no level input, and the buff line is the
                // literal "~220 ticks".
                itemset("Maestro", Material.MUSIC_DISC_5, 0, 1,
                        Arrays.asList(String.valueOf(ChatColor.UNDERLINE) + "❈ [Lightning]", "Sneak + hotkey 5 (combat mode)",
                                "Summons a stage, lights, and ensemble and plays a rich Canon",
                                "Pulses protect allies and damage foes during the performance",
                                String.valueOf(ChatColor.BOLD) + " X " + formatDecimal(MusicianSkillCoefficients.maestroDamage()) + "D",
                                "Buff ~220 ticks"),
                        26, skillsInv);
            }
        }

        // Runs after every skill slot is filled. SkillPoints is read here with a default of 0, so
        // a player with no entry shows 0 points. ko is passed so the footer uses the same label
        // set.
        proficiencyFooter(skillsInv, proExp, data.SkillPoints.getOrDefault(p.getUniqueId(), 0), ko);
        // Runs on the finished inventory before it is shown, so anything it places or changes is
        // visible as soon as the window opens.
        Obtained.itemset(p, skillsInv);
        // Opening comes last, so the player is shown the window only after every slot above has
        // been set.
        p.openInventory(skillsInv);
    }
	
}
