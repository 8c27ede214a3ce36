package io.github.garrovex.classes.skills;

/**
 * SkillCoefficients 의 classId 인자로 사용되는 키 모음.
 * <p>
 * config.yml 의 {@code SkillCoefficients.<classId>.<skillKey>.*} 트리는 이 키와 1:1 매핑되며, 본 상수를
 * 변경하면 기존 YAML 데이터에 접근할 수 없게 되므로 신중하게 변경할 것.
 */
public final class SkillCoefficientIds {

    /**
     * Holds constants only and cannot be instantiated. Each value is a path segment under
     * SkillCoefficients in config.yml. Renaming a value leaves entries already written for that
     * class unread, and a new default tree is seeded under the new name.
     */
    private SkillCoefficientIds() {}

    // 기초 클래스
    public static final String ANGLER = "Angler",
            ARCHER = "Archer",
            BERSERKER = "Berserker",
            BOXER = "Boxer",
            BROILER = "Broiler",
            CHEMIST = "Chemist",
            COOK = "Cook",
            ENGINEER = "Engineer",
            FIRE_MAGE = "FireMage",
            FORGER = "Forger",
            FROST_MAN = "FrostMan",
            GARDENER = "Gardener",
            HUNTER = "Hunter",
            ILLUSIONIST = "Illusionist",
            LAUNCHER = "Launcher",
            MEDIC = "Medic",
            MUSICIAN = "Musician",
            NOBILITY = "Nobility",
            OCEAN_KNIGHT = "OceanKnight",
            PALADIN = "Paladin",
            DAGGERLIST = "Daggerlist",
            SNIPER = "Sniper",
            SWORDMAN = "Swordman",
            TAMER = "Tamer",
            TAOIST = "Taoist",
            WITCH_DOCTOR = "WitchDoctor",
            WITHERIST = "Witherist",
            WRESTLER = "Wrestler";

    // 결합 클래스
    public static final String VANGUARD = "Vanguard",
            CAVALRYMAN = "Cavalryman",
            SAPPER = "Sapper",
            STANDARD_BEARER = "StandardBearer";
}
