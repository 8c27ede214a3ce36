package io.github.garrovex.classes.skills;

import io.github.garrovex.commons.ConfigManager;
import io.github.garrovex.rmain.RMain;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 클래스 스킬 능력치 계수 조회 헬퍼.
 * <p>
 * config.yml 트리는 {@code SkillCoefficients.<classId>.<skillKey>.*} 구조이며 classId 는
 * {@link SkillCoefficientIds} 의 상수를 사용한다. 스킬 최초 접근 시 기본값을
 * {@link ConfigManager#applyMissingDefaults(Map)} 로 시드하며, 사용자가 직접 조정 가능하다.
 * config 파일이 한 번 생성되면 사용자가 변경한 값이 우선 적용된다.
 */
public final class SkillCoefficients {

    /**
     * Prefixes already passed to applyMissingDefaults in this process. This map is never cleared,
     * so each prefix is seeded at most once per run, even if later calls pass other defaults.
     */
    private static final ConcurrentHashMap<String, Boolean> seededPrefixes =
        new ConcurrentHashMap<String, Boolean>();

    private SkillCoefficients() {}

    /**
     * 공식: base * (1 + level * levelScale).
     *
     * @param classId       SkillCoefficientIds 상수
     * @param skillKey      조회할 스킬 키 (config 트리의 식별자)
     * @param level         현재 스킬 레벨 (>=0); 0이면 base 그대로 반환
     * @param defaultBase   base 미설정 시 (그리고 첫 시드 시) 사용할 값
     * @param defaultLevel  levelScale 미설정 시 (그리고 첫 시드 시) 사용할 값
     * @return 계산된 계수 값
     */
    public static double scaled(final String classId, final String skillKey, final int level,
                                final double defaultBase, final double defaultLevel) {
        // A dot inside classId or skillKey adds extra nesting levels to the config path.
        final String prefix = "SkillCoefficients." + classId + "." + skillKey;
        // Seeding runs before the reads, so the keys exist in config on first use. Afterwards the
        // defaults act only as fallbacks for absent keys.
        seed(prefix, defaultBase, "levelScale", defaultLevel);
        final ConfigManager cm = ConfigManager.getInstance(RMain.getInstance());
        final double base  = cm.getOrDefaultDouble(prefix + ".base", defaultBase);
        final double scale = cm.getOrDefaultDouble(prefix + ".levelScale", defaultLevel);
        // Example: base 1.0, levelScale 0.2, level 3 gives 1.0 * (1 + 0.6) = 1.6. Level 0 returns
        // base unchanged.
        return base * (1.0 + level * scale);
    }

    /**
     * 공식: base + level * levelBonus (가산형).
     *
     * @param classId       SkillCoefficientIds 상수
     * @param skillKey      조회할 스킬 키
     * @param level         현재 스킬 레벨
     * @param defaultBase   base 미설정 시 (그리고 첫 시드 시) 사용할 값
     * @param defaultBonus  levelBonus 미설정 시 (그리고 첫 시드 시) 사용할 값
     * @return 계산된 계수 값
     */
    public static double linear(final String classId, final String skillKey, final int level,
                                final double defaultBase, final double defaultBonus) {
        final String prefix = "SkillCoefficients." + classId + "." + skillKey;
        seed(prefix, defaultBase, "levelBonus", defaultBonus);
        final ConfigManager cm = ConfigManager.getInstance(RMain.getInstance());
        final double base  = cm.getOrDefaultDouble(prefix + ".base", defaultBase);
        final double bonus = cm.getOrDefaultDouble(prefix + ".levelBonus", defaultBonus);
        // Example: base 0.01, levelBonus 0.001, level 5 gives 0.015.
        return base + level * bonus;
    }

    /**
     * 레벨과 무관한 고정 값을 그대로 반환한다.
     *
     * @param classId       SkillCoefficientIds 상수
     * @param skillKey      조회할 스킬 키
     * @param defaultValue  값 미설정 시 (그리고 첫 시드 시) 사용할 값
     * @return 그대로 반환된 계수 값
     */
    public static double value(final String classId, final String skillKey, final double defaultValue) {
        final String prefix = "SkillCoefficients." + classId + "." + skillKey;
        seedValue(prefix, defaultValue);
        // Only the .base key is read, so a prefix seeded here has no level key.
        return ConfigManager.getInstance(RMain.getInstance()).getOrDefaultDouble(prefix + ".base", defaultValue);
    }

    private static void seed(final String prefix, final double defaultBase,
                             final String secondKey, final double defaultSecond) {
        // putIfAbsent returns null only for the first caller, so one thread seeds each prefix.
        // seed and seedValue share this map, so whichever runs first for a prefix decides which
        // keys get written.
        if (seededPrefixes.putIfAbsent(prefix, Boolean.TRUE) != null) return;
        // Insertion order keeps base ahead of the second key when the defaults are applied.
        final Map<String, Object> m = new LinkedHashMap<String, Object>(2);
        m.put(prefix + ".base", defaultBase);
        m.put(prefix + "." + secondKey, defaultSecond);
        ConfigManager.getInstance(RMain.getInstance()).applyMissingDefaults(m);
    }

    private static void seedValue(final String prefix, final double defaultValue) {
        if (seededPrefixes.putIfAbsent(prefix, Boolean.TRUE) != null) return;
        final Map<String, Object> m = new LinkedHashMap<String, Object>(1);
        m.put(prefix + ".base", defaultValue);
        ConfigManager.getInstance(RMain.getInstance()).applyMissingDefaults(m);
    }
}
