/*
 * Manages the YAML configuration at Config/config.yml in the plugin data folder, keeping one
 * FileConfiguration in memory and a static instance for shared access. On construction it either
 * creates the file or loads it, fills the Language, Worlds and AutoUpdate defaults, and saves it.
 * A newly created file is then rewritten as plain text by saveConfigWithComments, which prepends a
 * skill-coefficient guide and appends comment blocks plus a skeleton read from the plugin JAR; the
 * file is reloaded afterwards. Callers read values through getCustomConfig, getOrDefaultDouble and
 * applyMissingDefaults, and the last two write missing keys straight back to disk.
 */
package io.github.garrovex.commons;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class ConfigManager {
    /**
     * Set only by the plugin constructor; the File constructor leaves it null, so resource loading
     * depends on which constructor was used.
     */
    private JavaPlugin plugin;
    /**
     * Shared instance; every plugin-based constructor call replaces it, not only the one made by
     * getInstance.
     */
    private static ConfigManager instance;

    /** 설정 파일 안의 설명 블록을 찾기 위한 고유 텍스트 */
    public static final String SKILL_COEFFICIENTS_HELP_MARKER_KO = "스킬 계수 (SkillCoefficients) — 밸런스 조정 가이드";
    public static final String SKILL_COEFFICIENTS_HELP_MARKER_EN = "SkillCoefficients (optional balance overrides)";
    /**
     * saveConfigWithComments looks for this text to decide whether to append the skeleton. The
     * header it writes before the skeleton does not contain this text, so detection relies on the
     * text appearing inside the skeleton resource itself.
     */
    public static final String SKILL_COEFFICIENTS_SKELETON_MARKER =
            "SkillCoefficients skeleton - reference only";

    /**
     * Written as the second line of the AutoUpdate comment block and searched for on later saves,
     * so changing it makes existing files look as if they have no such block.
     */
    public static final String AUTO_UPDATE_HELP_MARKER =
            "UpdateCheck — version reminder only (no JAR download)";

    /**
     * Target of every load and save; the plugin constructor points it at
     * <dataFolder>/Config/config.yml.
     */
    private File customConfigFile;
    /**
     * In-memory model; it is replaced on each load, so references obtained from getCustomConfig
     * before a reload point to the old object.
     */
    private FileConfiguration customConfig;

    public ConfigManager(JavaPlugin plugin) {
        this.plugin = plugin;
        instance = this;
        createCustomConfig();
    }

    /**
     * Lazily creates the instance on the first call; later calls ignore the plugin argument and
     * return the existing object.
     */
    public static ConfigManager getInstance(JavaPlugin plugin) {
        if (instance == null) {
            instance = new ConfigManager(plugin);
        }
        return instance;
    }

    /**
     * 스킬 계수(SkillCoefficients) 안내 — 한국어.
     */
    public static String skillCoefficientsHelpCommentsKo() {
        // saveConfigWithComments finds this block again by the marker on its second line. If
        // SKILL_COEFFICIENTS_HELP_MARKER_KO changes, existing files no longer match, and the guide
        // is prepended to them again.
        StringBuilder sb = new StringBuilder();
        sb.append("# =============================================================================\n");
        sb.append("# ").append(SKILL_COEFFICIENTS_HELP_MARKER_KO).append("\n");
        sb.append("# =============================================================================\n");
        sb.append("# 파일 위치: plugins/RPGskills/Config/config.yml\n");
        sb.append("#\n");
        sb.append("# [정상 동작] 저장소(Git)에 이 yaml이 없어도 됩니다. 서버가 처음 만들고,\n");
        sb.append("#             각 스킬을 한 번이라도 쓰면 SkillCoefficients 아래에 항목이 생깁니다.\n");
        sb.append("#\n");
        sb.append("# [플러그인 업데이트 후 config를 지우면?]\n");
        sb.append("#   - 서버 기동 전 plugins/RPGskills/Config/ 폴더(또는 config.yml) 삭제 가능.\n");
        sb.append("#   - 기동 시 Language / Worlds 와 이 가이드·스켈레톤 주석이 JAR 최신본으로 다시 붙습니다.\n");
        sb.append("#   - 스킬 수치 키는 비어 있다가, 스킬 사용 시 코드에 있는 [새 기본값]으로 seed 됩니다.\n");
        sb.append("#   - 예전에 수동으로 넣어 둔 숫자는 삭제 시 사라집니다(백업 권장).\n");
        sb.append("#   - 이미 있는 키는 플러그인이 덮어쓰지 않습니다(applyMissingDefaults).\n");
        sb.append("#     → 밸런스만 새 버전 기본값으로 맞추려면 해당 키를 지우거나 config 전체 삭제.\n");
        sb.append("#\n");
        sb.append("# [조정 순서 — 추천]\n");
        sb.append("#   1) 테스트 서버에서 직업별로 스킬을 한 번씩 사용 (또는 전투 테스트)\n");
        sb.append("#   2) config.yml 에서 SkillCoefficients: 블록이 생긴 것 확인\n");
        sb.append("#   3) 아래 공식에 맞게 base / levelScale / levelBonus 수정\n");
        sb.append("#   4) 서버 재시작 (/reload 비권장)\n");
        sb.append("#   5) 맨 아래 [스켈레톤] 주석에서 키 이름·기본값 예시 참고 (주석은 게임에 영향 없음)\n");
        sb.append("#\n");
        sb.append("# [경로 규칙]\n");
        sb.append("#   SkillCoefficients.<직업영문ID>.<스킬키>.base\n");
        sb.append("#   직업 ID 는 Java SkillCoefficientIds 와 동일 (대소문자 구분):\n");
        sb.append("#     Swordman, Archer, Hunter, Paladin, Daggerlist, Illusionist, Musician,\n");
        sb.append("#     Vanguard, Cavalryman, Sapper, Gardener, Cook, Nobility, Angler, Berserker,\n");
        sb.append("#     Boxer, Broiler, Chemist, Engineer, FireMage, Forger, FrostMan, Launcher,\n");
        sb.append("#     Medic, OceanKnight, Sniper, StandardBearer, Tamer, Taoist, WitchDoctor,\n");
        sb.append("#     Witherist, Wrestler\n");
        sb.append("#   스킬키에 점(.) 가능 — 예: Trick.0_66_0_0535, GuardianSupport.Attack\n");
        sb.append("#\n");
        sb.append("# --- 공식 1: scaled (대부분 전투 스킬 피해/배율) ---\n");
        sb.append("#   결과 = base * (1 + 스킬레벨 * levelScale)\n");
        sb.append("#   키:  .base , .levelScale\n");
        sb.append("#\n");
        sb.append("#   예) 선봉 창 찌르기 — PhalanxJab.0_55_0_038\n");
        sb.append("#     SkillCoefficients:\n");
        sb.append("#       Vanguard:\n");
        sb.append("#         PhalanxJab.0_55_0_038:\n");
        sb.append("#           base: 0.55\n");
        sb.append("#           levelScale: 0.038\n");
        sb.append("#\n");
        sb.append("#   예) 환술사 Trick\n");
        sb.append("#       Illusionist:\n");
        sb.append("#         Trick.0_66_0_0535:\n");
        sb.append("#           base: 0.66\n");
        sb.append("#           levelScale: 0.0535\n");
        sb.append("#\n");
        sb.append("# --- 공식 2: linear (가산형, 지속시간·보너스 피해 등) ---\n");
        sb.append("#   결과 = base + 스킬레벨 * levelBonus\n");
        sb.append("#   키:  .base , .levelBonus  (levelBonus 는 음수 가능 — 예: 궁수 Indure)\n");
        sb.append("#\n");
        sb.append("#   예) 단검사 베기 보너스\n");
        sb.append("#       Daggerlist:\n");
        sb.append("#         Slash.bonusDamage:\n");
        sb.append("#           base: 0.0\n");
        sb.append("#           levelBonus: 0.45\n");
        sb.append("#\n");
        sb.append("#   예) 선봉 전열함성 버프 틱\n");
        sb.append("#       Vanguard:\n");
        sb.append("#         RallyingCall.speedTicks:\n");
        sb.append("#           base: 60\n");
        sb.append("#           levelBonus: 2.4\n");
        sb.append("#\n");
        sb.append("# --- 공식 3: value (레벨 무관 고정값) ---\n");
        sb.append("#   결과 = base\n");
        sb.append("#   키:  .base 만\n");
        sb.append("#\n");
        sb.append("#   예) 단검사 기본 베기 배율\n");
        sb.append("#       Daggerlist:\n");
        sb.append("#         Slash.baseDamage:\n");
        sb.append("#           base: 0.55\n");
        sb.append("#\n");
        sb.append("#   예) 선봉 궁극기\n");
        sb.append("#       Vanguard:\n");
        sb.append("#         IronPhalanx.damage:\n");
        sb.append("#           base: 18.5\n");
        sb.append("#\n");
        sb.append("# [직업별 키 목록]\n");
        sb.append("#   이 파일 맨 아래 \"SkillCoefficients skeleton\" 블록에 32직업·전 스킬 키가\n");
        sb.append("#   주석(#)으로만 적혀 있습니다. 복사해서 SkillCoefficients: 아래에 붙여 넣지 마세요.\n");
        sb.append("#   스켈레톤은 참고용이고, 실제 적용되는 값은 SkillCoefficients: (주석 없는 YAML) 입니다.\n");
        // The trailing blank line keeps the guide apart from the existing file content it is
        // prepended to.
        sb.append("# =============================================================================\n");
        sb.append("\n");
        return sb.toString();
    }

    public void createCustomConfig() {
        customConfigFile = new File(plugin.getDataFolder(), "Config/config.yml");

        // A missing file takes the path that also writes the comment blocks, while an existing
        // file only gets missing keys added through a normal YAML save.
        if (!customConfigFile.exists()) {
            // Creates both the data folder and the Config subfolder so the later save has a
            // directory to write into.
            customConfigFile.getParentFile().mkdirs();
            writeNewConfigFile();
        } else {
            customConfig = YamlConfiguration.loadConfiguration(customConfigFile);
            if (!customConfig.contains("Language")) {
                customConfig.set("Language", "ko_kr");
            }
            if (!customConfig.contains("Worlds")) {
                customConfig.set("Worlds", Arrays.asList());
            }
            ensureAutoUpdateDefaults();
            saveCustomConfig();
        }
    }

    private void writeNewConfigFile() {
        // Loading a file that does not exist yet gives an empty configuration that the defaults
        // below are set on.
        customConfig = YamlConfiguration.loadConfiguration(customConfigFile);
        customConfig.set("Language", "ko_kr");
        customConfig.set("Worlds", Arrays.asList());
        ensureAutoUpdateDefaults();
        // The plain YAML save has to come first: saveConfigWithComments reads this file back and
        // sees Language:, Worlds: and AutoUpdate: already present. As a result it adds the guide,
        // the AutoUpdate help text and the skeleton, but it does not add the key lines a second
        // time.
        saveCustomConfig();
        saveConfigWithComments();
        // Reloads so the in-memory model matches the text that was just written to the file.
        customConfig = YamlConfiguration.loadConfiguration(customConfigFile);
    }

    /**
     * Only fills keys that are absent, so values the user has edited survive. The null guard
     * covers an instance whose configuration was never loaded.
     */
    private void ensureAutoUpdateDefaults() {
        if (customConfig == null) {
            return;
        }
        if (!customConfig.contains("AutoUpdate.Enabled")) {
            customConfig.set("AutoUpdate.Enabled", true);
        }
        if (!customConfig.contains("AutoUpdate.CheckOnEnable")) {
            customConfig.set("AutoUpdate.CheckOnEnable", true);
        }
        if (!customConfig.contains("AutoUpdate.NotifyOpsOnJoin")) {
            customConfig.set("AutoUpdate.NotifyOpsOnJoin", true);
        }
        if (!customConfig.contains("AutoUpdate.ReleaseUrl")) {
            customConfig.set("AutoUpdate.ReleaseUrl", "https://plugin-site.example/releases/latest");
        }
        // DownloadToUpdateFolder is never added. If it is present and true it is forced back to
        // false; if it is absent or already false it is left alone.
        if (customConfig.contains("AutoUpdate.DownloadToUpdateFolder")
                && customConfig.getBoolean("AutoUpdate.DownloadToUpdateFolder")) {
            customConfig.set("AutoUpdate.DownloadToUpdateFolder", false);
        }
    }

    public FileConfiguration getCustomConfig() {
        return customConfig;
    }

    public void saveCustomConfig() {
        try {
            // Writes the whole in-memory model to disk, replacing the file's contents.
            customConfig.save(customConfigFile);
        } catch (IOException e) {
        }
    }

    /**
     * Seeds a key on first use. For example,
     * getOrDefaultDouble("SkillCoefficients.Vanguard.IronPhalanx.damage.base", 18.5) writes 18.5
     * to disk and returns it. After a user edits the value to 20, later calls return 20. A value
     * that is present but not numeric makes getDouble fall back to the default, and nothing is
     * written in that case.
     */
    public double getOrDefaultDouble(String path, double defaultValue) {
        if (!customConfig.contains(path)) {
            customConfig.set(path, defaultValue);
            // Each missing key causes its own full file save.
            saveCustomConfig();
            return defaultValue;
        }
        return customConfig.getDouble(path, defaultValue);
    }

    /** 설정에 없는 키만 기본값으로 채움. */
    public void applyMissingDefaults(Map<String, Object> defaults) {
        // Keys are full dotted paths. The file is saved once, and only if at least one key was
        // added, so an empty map or a map whose keys all exist causes no write.
        boolean changed = false;
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            // contains is also true when a section exists at that path, so such a default is
            // skipped rather than replacing the section.
            if (!customConfig.contains(entry.getKey())) {
                customConfig.set(entry.getKey(), entry.getValue());
                changed = true;
            }
        }
        if (changed) {
            saveCustomConfig();
        }
    }

    /**
     * Only the target file is set. The plugin and customConfig stay null, and the shared instance
     * is not changed.
     */
    public ConfigManager(File customConfigFile) {
        this.customConfigFile = customConfigFile;
    }

    /**
     * Rebuilds the file as text in this order: the guide (if its marker is absent), the existing
     * lines unchanged, Language and Worlds lines if those keys are absent, the AutoUpdate comment
     * block, and the skeleton. It then overwrites the file. Because each part is gated on what the
     * read-back found, running it again does not duplicate blocks that carry their marker.
     */
    public void saveConfigWithComments() {
        try {
            StringBuilder existing = new StringBuilder();
            boolean hasSkillHelpKoMarker = false;
            boolean hasSkillSkeleton = false;
            boolean hasAutoUpdateHelp = false;
            boolean languageWritten = false;
            boolean worldsWritten = false;
            boolean autoUpdateWritten = false;

            // When the file does not exist, every flag stays false and every block is appended.
            if (customConfigFile.exists()) {
                try (BufferedReader reader = new BufferedReader(new FileReader(customConfigFile))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        existing.append(line).append("\n");
                        if (line.contains(SKILL_COEFFICIENTS_HELP_MARKER_KO)) {
                            hasSkillHelpKoMarker = true;
                        }
                        if (line.contains(SKILL_COEFFICIENTS_SKELETON_MARKER)) {
                            hasSkillSkeleton = true;
                        }
                        if (line.contains(AUTO_UPDATE_HELP_MARKER)) {
                            hasAutoUpdateHelp = true;
                        }
                        // Lines are trimmed first, so an indented Language: key inside another
                        // section also counts. Commented lines start with # and are never counted.
                        if (line.trim().startsWith("Language:")) {
                            languageWritten = true;
                        }
                        if (line.trim().startsWith("Worlds:")) {
                            worldsWritten = true;
                        }
                        // The AutoUpdate. prefix also catches dotted keys written on a single
                        // line.
                        if (line.trim().startsWith("AutoUpdate:") || line.trim().startsWith("AutoUpdate.")) {
                            autoUpdateWritten = true;
                        }
                    }
                }
            }

            StringBuilder out = new StringBuilder();
            if (!hasSkillHelpKoMarker) {
                out.append(skillCoefficientsHelpCommentsKo());
            }
            out.append(existing);

            if (!languageWritten) {
                out.append("\n# Language: en_us | ko_kr (클라이언트/메시지 언어)\n");
                out.append("Language: ").append(getCustomConfig().getString("Language", "ko_kr")).append("\n");
            }
            if (!worldsWritten) {
                out.append("\n# Worlds: RPGSkills 몹/NPC 스폰을 끌 월드 이름 목록\n");
                // getStringList gives a list whose text form is a YAML flow list. For example, a
                // list holding world_nether becomes Worlds: [world_nether], and an empty list
                // becomes Worlds: [].
                out.append("Worlds: ").append(getCustomConfig().getStringList("Worlds")).append("\n");
            }
            // The help block is added when either its marker or the AutoUpdate key section is
            // missing. Key lines follow only when the section itself is missing, using the
            // configured values or true.
            if (!hasAutoUpdateHelp || !autoUpdateWritten) {
                out.append("\n# =============================================================================\n");
                out.append("# ").append(AUTO_UPDATE_HELP_MARKER).append("\n");
                out.append("# =============================================================================\n");
                out.append("# Enabled: master switch (default true)\n");
                out.append("# CheckOnEnable: compare plugin.yml version with GitHub Releases latest tag\n");
                out.append("# NotifyOpsOnJoin: English notice to operators when a newer version exists\n");
                out.append("# ReleaseUrl: where the latest release (JSON with tag_name) is read\n");
                out.append("# Does NOT download or replace JAR files. Download page:\n");
                out.append("#   https://plugin-site.example/#/download\n");
                out.append("# Messages are always English.\n");
                out.append("# =============================================================================\n");
                if (!autoUpdateWritten) {
                    out.append("AutoUpdate:\n");
                    out.append("  Enabled: ").append(getCustomConfig().getBoolean("AutoUpdate.Enabled", true)).append("\n");
                    out.append("  CheckOnEnable: ").append(getCustomConfig().getBoolean("AutoUpdate.CheckOnEnable", true))
                            .append("\n");
                    out.append("  NotifyOpsOnJoin: ").append(getCustomConfig().getBoolean("AutoUpdate.NotifyOpsOnJoin", true))
                            .append("\n");
                }
            }

            if (!hasSkillSkeleton) {
                String skeleton = loadSkillCoefficientsSkeleton();
                // A missing resource (null) and an empty one are treated the same, and no skeleton
                // header is written for either.
                if (skeleton != null && skeleton.length() > 0) {
                    out.append("\n");
                    out.append("# =============================================================================\n");
                    out.append("# 아래부터 [스켈레톤] — 전 직업·전 스킬 키 참고 (주석만, 게임 미적용)\n");
                    out.append("# 실제 수정은 위쪽 SkillCoefficients: (Bukkit이 읽는 YAML) 에서 하세요.\n");
                    out.append("# =============================================================================\n");
                    out.append(skeleton);
                    // Ensures the file ends with a newline even when the resource does not.
                    if (!skeleton.endsWith("\n")) {
                        out.append("\n");
                    }
                }
            }

            // FileWriter truncates the file, so the assembled text fully replaces what was there.
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(customConfigFile))) {
                writer.write(out.toString());
            }
        } catch (IOException e) {
        }
    }

    private String loadSkillCoefficientsSkeleton() {
        // Reads the resource from the plugin JAR, not from the data folder.
        InputStream in = plugin.getResource("Config/skill-coefficients-skeleton.yml");
        if (in == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // The resource is decoded as UTF-8 and rebuilt line by line with \n endings. Any read
        // error returns null, so the caller simply skips the skeleton.
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } catch (IOException e) {
            return null;
        }
        return sb.toString();
    }

}
