/*
 * Defines the seven artifact kinds, each fixed at construction with a Korean name, an English
 * name, an inventory icon material and a Korean effect label. Callers choose the language through
 * getDisplayName, and the effect numbers for each kind are computed elsewhere.
 */
package io.github.garrovex.obtains.artifacts;

import org.bukkit.Material;

/**
 * 유물의 7종 구분 — 각자 고유 효과와 아이콘.
 *
 * <p>대상별 효과 공식은 {@link ArtifactStats}.
 */
public enum ArtifactType {
    LEFT_RING    ("왼쪽 반지",    "Left Ring",     Material.GOLD_NUGGET,           "치명타율"),
    RIGHT_RING   ("오른쪽 반지",  "Right Ring",    Material.IRON_NUGGET,           "치명타 피해량"),
    NECKLACE     ("목걸이",      "Necklace",      Material.END_CRYSTAL,           "회피율"),
    EARRING      ("귀걸이",      "Earring",       Material.PRISMARINE_CRYSTALS,   "공격력"),
    LEFT_BRACELET("왼쪽 팔찌",   "Left Bracelet", Material.CLOCK,                 "지속 공격 피해 증가"),
    RIGHT_BRACELET("오른쪽 팔찌","Right Bracelet",Material.RECOVERY_COMPASS,      "대기 후 강타"),
    MAGIC_STONE  ("마법석",      "Magic Stone",   Material.AMETHYST_CLUSTER,      "스킬 연속 피해 증가");

    private final String koName;
    private final String enName;
    private final Material icon;
    /**
     * The effect label exists only in Korean, so English display has no matching text here.
     */
    private final String effectKo;

    ArtifactType(String koName, String enName, Material icon, String effectKo) {
        this.koName = koName;
        this.enName = enName;
        this.icon = icon;
        this.effectKo = effectKo;
    }

    public String getKoName() { return koName; }
    public String getEnName() { return enName; }
    public Material getIcon() { return icon; }
    public String getEffectKo() { return effectKo; }

    /** 플레이어 언어 선호에 따라 표시명 반환. */
    public String getDisplayName(boolean korean) {
        // True gives the Korean name; false gives the English one.
        return korean ? koName : enName;
    }
}
