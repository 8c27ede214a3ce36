/*
 * Supplies the Gardener's tuning numbers as static functions of skill level or proficiency tier.
 * Most of them are fetched from SkillCoefficients under the class name "Gardener" and a per-skill
 * key. Base-plus-bonus skills combine their two lookups through atk0DisplayDamage. Several
 * follow-up skills (VineLash, RootSnare, ThornBurst, SporeBloom) anchor their scaled lookup on
 * another skill's level-1 result, so retuning the first skill also moves the second. Tiered values
 * test pro >= 2, then pro >= 1: anything above 2 gets the top tier, and zero or negative gets the
 * bottom tier.
 */
package io.github.garrovex.classes.gardener;

import io.github.garrovex.classes.skills.SkillCoefficients;

/** Gardener tuning values. */
public final class GardenerSkillCoefficients {

    /**
     * Applied by limit2Combo, whose only caller here is thousandBlossomsDamage, so that skill
     * comes to plantGuardDamage * 2.2 * 1.35, that is 2.97 times PlantGuard.
     */
    private static final double LIMIT2_COMBO_MULT = 1.35;

    private GardenerSkillCoefficients() {
    }

    public static double limit2Combo(double base) {
        return base * LIMIT2_COMBO_MULT;
    }

    public static long gardenerComboWindowMs(int pro) {
        // There are only two tiers: pro 2 and above gets 4000 ms, while pro 1, 0 or negative all
        // get 3500 ms.
        return pro >= 2 ? 4000L : 3500L;
    }

    /** baseDamage * (1 + 0.1 * bonusDamage) */
    public static double atk0DisplayDamage(double baseDamage, double bonusDamage) {
        // Each bonus point adds a tenth of base: base 0.75 with bonus 0.70 gives 0.75 * 1.07 =
        // 0.8025.
        return baseDamage * (1.0 + bonusDamage * 0.1);
    }

    public static double vineWhipBase() {
        return SkillCoefficients.value("Gardener", "VineWhip.baseDamage", 0.75);
    }

    public static double vineWhipBonus(int level) {
        return SkillCoefficients.linear("Gardener", "VineWhip.bonusDamage", level, 0.0, 0.70);
    }

    public static double vineWhipDisplayDamage(int level) {
        return atk0DisplayDamage(vineWhipBase(), vineWhipBonus(level));
    }

    public static double vineLashDamage(int level) {
        // The anchor is the level-1 VineWhip display damage, not the current one, so level reaches
        // VineLash only through scaled itself.
        return SkillCoefficients.scaled("Gardener", "VineLash.damage", level,
                vineWhipDisplayDamage(1), 0.040);
    }

    public static double seedBombBase() {
        return SkillCoefficients.value("Gardener", "SeedBomb.baseDamage", 0.70);
    }

    public static double seedBombBonus(int level) {
        return SkillCoefficients.linear("Gardener", "SeedBomb.bonusDamage", level, 0.0, 0.70);
    }

    public static double seedBombDisplayDamage(int level) {
        return atk0DisplayDamage(seedBombBase(), seedBombBonus(level));
    }

    public static int seedMaxGrowth(int pro) {
        return pro >= 2 ? 9 : (pro >= 1 ? 8 : 7);
    }

    public static long seedIdleTimeoutTicks(int pro) {
        return pro >= 2 ? 6000L : (pro >= 1 ? 4800L : 3600L);
    }

    public static double seedBlastRadius(int pro) {
        return pro >= 2 ? 4.8 : (pro >= 1 ? 4.2 : 3.8);
    }

    public static double seedDamageProficiencyMult(int pro) {
        return pro >= 2 ? 1.45 : (pro >= 1 ? 1.25 : 1.10);
    }

    /**
     * Overload of the level-only version that multiplies by the proficiency tier: pro 1 gives 1.25
     * times the level-based damage.
     */
    public static double seedBombDisplayDamage(int level, int pro) {
        return seedBombDisplayDamage(level) * seedDamageProficiencyMult(pro);
    }

    public static double rootPrisonBase() {
        return SkillCoefficients.value("Gardener", "RootPrison.baseDamage", 0.35);
    }

    public static double rootPrisonBonus(int level) {
        return SkillCoefficients.linear("Gardener", "RootPrison.bonusDamage", level, 0.0, 0.32);
    }

    public static double thornFieldBase() {
        return SkillCoefficients.value("Gardener", "ThornField.baseDamage", 0.42);
    }

    public static double thornFieldBonus(int level) {
        return SkillCoefficients.linear("Gardener", "ThornField.bonusDamage", level, 0.0, 0.40);
    }

    public static double thornFieldDisplayDamage(int level) {
        return atk0DisplayDamage(thornFieldBase(), thornFieldBonus(level));
    }

    public static double rootPrisonDisplayDamage(int level) {
        return atk0DisplayDamage(rootPrisonBase(), rootPrisonBonus(level));
    }

    public static double rootSnareDamage(int level) {
        // The anchor is 1.12 times RootPrison's level-1 display damage, so changing the RootPrison
        // keys shifts RootSnare as well.
        return SkillCoefficients.scaled("Gardener", "RootSnare.damage", level,
                rootPrisonDisplayDamage(1) * 1.12, 0.030);
    }

    public static double thornBurstDamage(int level) {
        return SkillCoefficients.scaled("Gardener", "ThornBurst.damage", level,
                thornFieldDisplayDamage(1) * 1.18, 0.035);
    }

    public static double sporeCloudDamage(int level) {
        return SkillCoefficients.linear("Gardener", "SporeCloud.damage", level, 0.6, 0.08);
    }

    public static double sporeBloomDamage(int level) {
        // Anchored on 1.2 times SporeCloud at level 1, so SporeCloud's key also moves this value.
        return SkillCoefficients.scaled("Gardener", "SporeBloom.damage", level,
                sporeCloudDamage(1) * 1.2, 0.05);
    }

    public static double growthDamageMultiplier(int level) {
        return SkillCoefficients.scaled("Gardener", "Growth.damageMultiplier", level, 1.2, 0.03);
    }

    public static double plantGuardDamage(int level) {
        return SkillCoefficients.scaled("Gardener", "PlantGuard.damage", level, 0.28, 0.020);
    }

    public static double pollenGaleDamage(int level) {
        // Has no key of its own and is always 1.6 times plantGuardDamage at the same level.
        return plantGuardDamage(level) * 1.6;
    }

    public static double thousandBlossomsDamage(int level) {
        return limit2Combo(plantGuardDamage(level) * 2.2);
    }

    public static int plantGuardDurationTicks(int level) {
        // Grows by 2 ticks per level from 60: level 10 gives 80 ticks.
        return 60 + level * 2;
    }

    public static double overgrowthDamage() {
        return SkillCoefficients.value("Gardener", "Overgrowth.damage", 18.0);
    }

    public static int overgrowthHitCount() {
        return 8;
    }

    public static int overgrowthAuraTicks() {
        return 80;
    }

    public static double overgrowthBuffMultiplier(int pro) {
        return pro >= 2 ? 1.45 : 1.35;
    }

    public static double overgrowthScanRadius() {
        return 6.0;
    }

    public static double overgrowthHitDamageMult() {
        // Splits the whole Overgrowth damage evenly over the 8 hits: a total of 18.0 gives 2.25
        // per hit.
        return overgrowthDamage() / overgrowthHitCount();
    }

    public static double worldTreeDamage() {
        return SkillCoefficients.value("Gardener", "WorldTree.damage", 30.0);
    }

    public static int worldTreeSeedCount() {
        return 8;
    }

    public static double worldTreeSeedDamageMult() {
        // Uses the same even split across the 8 seeds: a total of 30.0 gives 3.75 per seed.
        return worldTreeDamage() / worldTreeSeedCount();
    }

    public static long worldTreeExplosionHoldTicks() {
        return 45L;
    }

    public static double worldTreeSeedBlastRadius() {
        return 2.8;
    }
}
