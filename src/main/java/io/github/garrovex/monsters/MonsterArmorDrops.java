/*
 * Drops rare leather armor from monsters that carry one of the tier metadata keys and were killed
 * by a player, and softens durability loss on those pieces. When an entity dies, onMonsterDeath
 * maps its metadata to a tier through resolveTier and, with a 5% roll, builds a piece with
 * createPiece. createPiece rolls a quality from 0 to 2 and scales health, armor, toughness,
 * knockback resistance and Unbreaking from the per-tier tables. Every piece it builds gets a byte
 * under PDC_MONSTER_ARMOR, and onArmorDamage looks for that marker to decide which items take
 * reduced wear.
 */
package io.github.garrovex.monsters;

import io.github.garrovex.rmain.RMain;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.inventory.EquipmentSlotGroup;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ArmorMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.trim.ArmorTrim;
import org.bukkit.inventory.meta.trim.TrimMaterial;
import org.bukkit.inventory.meta.trim.TrimPattern;
import org.bukkit.persistence.PersistentDataType;

/**
 * Both handlers run at NORMAL priority and skip events already cancelled; the class must be
 * registered as a listener for either to fire.
 */
public final class MonsterArmorDrops implements Listener {

    /**
     * Created when the class is first loaded, so the plugin instance must already be available at
     * that point.
     */
    public static final NamespacedKey PDC_MONSTER_ARMOR =
            new NamespacedKey(RMain.getInstance(), "monster_armor_drop");

    /**
     * Each call returns a new UUID-based key, so the several modifiers added to one item never
     * share a key.
     */
    private static NamespacedKey randomModifierKey() {
        return new NamespacedKey(RMain.getInstance(), UUID.randomUUID().toString());
    }

    /**
     * Compared against nextInt(100), so 5 of the 100 possible values let a drop through.
     */
    private static final int DROP_CHANCE_PERCENT = 5;

    /** 높은 단계부터 나열된 메타데이터 키: 인덱스 i는 단계 (길이 - 1 - i)에 해당 */
    private static final String[][] METADATA_BY_TIER = {
        {"ender", "void"},
        {"nether", "soul", "crimson", "warped", "volcanic"},
        {"wild"},
        {"poison"},
        {"red"},
        {"hyper"},
        {"dark"},
        {"ocean"},
        {"snowy"},
        {"mountains"},
        {"plain"}
    };

    // 단계별 최대 체력/방어력 범위
    private static final int[] MIN_HP = { 2, 3, 4, 6, 8, 10, 20, 21, 22, 26, 30 };
    /**
     * All four stat arrays are indexed by tier 0 to 10; lerpStat picks min, midpoint or max by
     * quality, e.g. tier 10 health gives 30, 40 or 50.
     */
    private static final int[] MAX_HP = { 4, 6, 8, 11, 14, 18, 30, 32, 36, 42, 50 };
    private static final int[] MIN_ARMOR = { 1, 1, 2, 2, 2, 3, 5, 5, 6, 6, 7 };
    private static final int[] MAX_ARMOR = { 3, 3, 4, 4, 5, 5, 8, 8, 8, 8, 8 };

    /**
     * One dye colour per tier, 11 entries in tier order.
     */
    private static final Color[] TIER_COLORS = {
        Color.fromRGB(93, 140, 90), Color.fromRGB(176, 196, 222), Color.fromRGB(200, 230, 255),
        Color.fromRGB(30, 120, 200), Color.fromRGB(40, 35, 55), Color.fromRGB(255, 240, 120),
        Color.fromRGB(220, 70, 40), Color.fromRGB(60, 180, 70), Color.fromRGB(34, 100, 34),
        Color.fromRGB(110, 25, 25), Color.fromRGB(130, 50, 200)
    };

    /**
     * Trim material is fixed by tier, while the pattern is chosen at random in createPiece.
     */
    private static final TrimMaterial[] TIER_TRIM_MAT = {
        TrimMaterial.QUARTZ, TrimMaterial.COPPER, TrimMaterial.IRON, TrimMaterial.LAPIS,
        TrimMaterial.COPPER, TrimMaterial.GOLD, TrimMaterial.REDSTONE, TrimMaterial.EMERALD,
        TrimMaterial.IRON, TrimMaterial.DIAMOND, TrimMaterial.NETHERITE
    };

    private static final TrimPattern[] TIER_TRIM_PAT = {
        TrimPattern.COAST, TrimPattern.DUNE, TrimPattern.SENTRY, TrimPattern.TIDE,
        TrimPattern.SHAPER, TrimPattern.BOLT, TrimPattern.FLOW, TrimPattern.SPIRE,
        TrimPattern.WILD, TrimPattern.RIB, TrimPattern.EYE
    };

    /**
     * Rows are scanned from the highest tier down, so an entity with both "ender" and "plain"
     * resolves to 10; "plain" alone gives 11 - 1 - 10 = 0, and no matching key gives -1.
     */
    public static int resolveTier(LivingEntity le) {
        for (int tier = 0; tier < METADATA_BY_TIER.length; tier++) {
            for (String key : METADATA_BY_TIER[tier]) {
                if (le.hasMetadata(key)) {
                    return METADATA_BY_TIER.length - 1 - tier;
                }
            }
        }
        return -1;
    }

    /**
     * Draws 0 to 99: values 0 to 44 give quality 0 (45%), 45 to 84 give 1 (40%), and 85 to 99 give
     * 2 (15%).
     */
    private static int rollQuality(Random rnd) {
        int r = rnd.nextInt(100);
        if (r < 45) return 0;
        if (r < 85) return 1;
        return 2;
    }

    /**
     * Uses integer division, so the midpoint rounds down: min 3, max 6, quality 1 gives 3 + 3*1/2
     * = 4.
     */
    private static int lerpStat(int min, int max, int quality) {
        return min + (max - min) * quality / 2;
    }

    /**
     * Each of the four leather pieces has a 1-in-4 chance.
     */
    private static Material randomArmorPiece(Random rnd) {
        return switch (rnd.nextInt(4)) {
            case 0 -> Material.LEATHER_HELMET;
            case 1 -> Material.LEATHER_CHESTPLATE;
            case 2 -> Material.LEATHER_LEGGINGS;
            default -> Material.LEATHER_BOOTS;
        };
    }

    /**
     * Ties the attribute modifiers to the slot the piece is worn in; the ARMOR fallback is only
     * hit by materials randomArmorPiece never returns.
     */
    private static EquipmentSlotGroup slotGroupFor(Material mat) {
        return switch (mat) {
            case LEATHER_HELMET -> EquipmentSlotGroup.HEAD;
            case LEATHER_CHESTPLATE -> EquipmentSlotGroup.CHEST;
            case LEATHER_LEGGINGS -> EquipmentSlotGroup.LEGS;
            case LEATHER_BOOTS -> EquipmentSlotGroup.FEET;
            default -> EquipmentSlotGroup.ARMOR;
        };
    }

    private static String slotNameKo(Material mat) {
        return switch (mat) {
            case LEATHER_HELMET -> "헬멧";
            case LEATHER_CHESTPLATE -> "흉갑";
            case LEATHER_LEGGINGS -> "각반";
            case LEATHER_BOOTS -> "부츠";
            default -> "방어구";
        };
    }

    private static String slotNameEn(Material mat) {
        return switch (mat) {
            case LEATHER_HELMET -> "Helmet";
            case LEATHER_CHESTPLATE -> "Chestplate";
            case LEATHER_LEGGINGS -> "Leggings";
            case LEATHER_BOOTS -> "Boots";
            default -> "Armor";
        };
    }

    /**
     * Indexed by quality 0 to 2, and a new array is built on each call.
     */
    private static String[] gradePrefixKo() {
        return new String[]{ "낡은 ", "쓸만한 ", "질긴 " };
    }

    private static String[] gradePrefixEn() {
        return new String[]{ "Worn ", "Decent ", "Sturdy " };
    }

    /**
     * Tier 10 falls through to the default case.
     */
    private static String themeKo(int tier) {
        return switch (tier) {
            case 0 -> "초원";
            case 1 -> "산바람";
            case 2 -> "서리";
            case 3 -> "해류";
            case 4 -> "그림자";
            case 5 -> "전류";
            case 6 -> "불꽃";
            case 7 -> "맹독";
            case 8 -> "야생";
            case 9 -> "지옥불";
            default -> "공허";
        };
    }

    private static String themeEn(int tier) {
        return switch (tier) {
            case 0 -> "Plains";
            case 1 -> "Gale";
            case 2 -> "Frost";
            case 3 -> "Tide";
            case 4 -> "Shadow";
            case 5 -> "Surge";
            case 6 -> "Ember";
            case 7 -> "Venom";
            case 8 -> "Wild";
            case 9 -> "Infernal";
            default -> "Void";
        };
    }

    /**
     * Becomes the first lore line of the piece.
     */
    private static String biomeLineKo(int tier) {
        return switch (tier) {
            case 0 -> "[대지] 몬스터 드롭";
            case 1 -> "[바람] 몬스터 드롭";
            case 2 -> "[서리] 몬스터 드롭";
            case 3 -> "[물] 몬스터 드롭";
            case 4 -> "[어둠] 몬스터 드롭";
            case 5 -> "[번개] 몬스터 드롭";
            case 6 -> "[불] 몬스터 드롭";
            case 7 -> "[맹독] 몬스터 드롭";
            case 8 -> "[야생] 몬스터 드롭";
            case 9 -> "[네더] 몬스터 드롭";
            default -> "[엔더] 몬스터 드롭";
        };
    }

    private static String biomeLineEn(int tier) {
        return switch (tier) {
            case 0 -> "[Earth] Monster drop";
            case 1 -> "[Wind] Monster drop";
            case 2 -> "[Frost] Monster drop";
            case 3 -> "[Water] Monster drop";
            case 4 -> "[Dark] Monster drop";
            case 5 -> "[Storm] Monster drop";
            case 6 -> "[Fire] Monster drop";
            case 7 -> "[Poison] Monster drop";
            case 8 -> "[Wild] Monster drop";
            case 9 -> "[Nether] Monster drop";
            default -> "[End] Monster drop";
        };
    }

    /**
     * tier must be 0 to 10 or the table lookups throw; rnd is drawn in a fixed order: piece,
     * quality, then trim pattern.
     */
    public static ItemStack createPiece(Player killer, int tier, Random rnd) {
        Material mat = randomArmorPiece(rnd);
        int quality = rollQuality(rnd);
        int hp = lerpStat(MIN_HP[tier], MAX_HP[tier], quality);
        int armor = lerpStat(MIN_ARMOR[tier], MAX_ARMOR[tier], quality);
        EquipmentSlotGroup slot = slotGroupFor(mat);

        ItemStack stack = new ItemStack(mat);
        // The cast holds because randomArmorPiece only returns leather materials.
        LeatherArmorMeta leather = (LeatherArmorMeta) stack.getItemMeta();
        leather.setColor(TIER_COLORS[tier]);

        // Any locale other than ko_kr, including null, gets English text.
        boolean ko = killer.getLocale() != null && killer.getLocale().equalsIgnoreCase("ko_kr");
        String display = ko
                ? gradePrefixKo()[quality] + themeKo(tier) + " " + slotNameKo(mat)
                : gradePrefixEn()[quality] + themeEn(tier) + " " + slotNameEn(mat);
        // The gold-coloured display name is shown, while the item name is set to the same text
        // without colour.
        leather.setDisplayName(ChatColor.GOLD + display);
        leather.setItemName(display);

        leather.addAttributeModifier(Attribute.MAX_HEALTH, new AttributeModifier(
                randomModifierKey(), hp, AttributeModifier.Operation.ADD_NUMBER, slot));
        leather.addAttributeModifier(Attribute.ARMOR, new AttributeModifier(
                randomModifierKey(), armor, AttributeModifier.Operation.ADD_NUMBER, slot));

        // Tier 1 adds knockback resistance of 0.04, 0.07 or 0.10 by quality.
        if (tier == 1) {
            double kb = 0.04 + quality * 0.03;
            leather.addAttributeModifier(Attribute.KNOCKBACK_RESISTANCE, new AttributeModifier(
                    randomModifierKey(), kb, AttributeModifier.Operation.ADD_NUMBER, slot));
        }
        if (tier >= 4) {
            // Tier 4 with quality 0 gives 1; tier 10 with quality 2 gives 1 + 3 + 1 = 5.
            int tough = 1 + (tier - 4) / 2 + quality / 2;
            leather.addAttributeModifier(Attribute.ARMOR_TOUGHNESS, new AttributeModifier(
                    randomModifierKey(), tough, AttributeModifier.Operation.ADD_NUMBER, slot));
        }
        if (tier >= 7) {
            // Tier 7 with quality 0 gives 0.03; tier 10 with quality 2 gives 0.12 + 0.04 = 0.16.
            double kb = 0.03 * (tier - 6) + quality * 0.02;
            leather.addAttributeModifier(Attribute.KNOCKBACK_RESISTANCE, new AttributeModifier(
                    randomModifierKey(), Math.min(kb, 0.2), AttributeModifier.Operation.ADD_NUMBER, slot));
        }

        // Tier 0 with quality 0 gives level 4; tier 10 with quality 2 would give 16 and is capped
        // at 10; passing true allows levels above the normal maximum.
        int unbreaking = Math.min(10, 4 + tier + quality);
        leather.addEnchant(Enchantment.UNBREAKING, unbreaking, true);

        List<String> lore = new ArrayList<>();
        lore.add(ko ? biomeLineKo(tier) : biomeLineEn(tier));
        lore.add((ko ? ChatColor.GRAY + "최대 체력 +" : ChatColor.GRAY + "Max health +") + hp);
        lore.add((ko ? ChatColor.GRAY + "방어력 +" : ChatColor.GRAY + "Armor +") + armor);
        leather.setLore(lore);
        // This marker is the only thing onArmorDamage checks.
        leather.getPersistentDataContainer().set(PDC_MONSTER_ARMOR, PersistentDataType.BYTE, (byte) 1);
        // The meta is written back before being re-read as ArmorMeta, so the trim is added on top
        // of every change made above.
        stack.setItemMeta(leather);

        ArmorMeta armorMeta = (ArmorMeta) stack.getItemMeta();
        // The random offset spreads the pick over all 11 patterns, e.g. tier 3 with a roll of 9
        // gives 12 % 11 = 1, which is DUNE.
        int patPick = (tier + rnd.nextInt(TIER_TRIM_PAT.length)) % TIER_TRIM_PAT.length;
        armorMeta.setTrim(new ArmorTrim(TIER_TRIM_MAT[tier], TIER_TRIM_PAT[patPick]));
        stack.setItemMeta(armorMeta);
        return stack;
    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onMonsterDeath(EntityDeathEvent event) {
        LivingEntity le = event.getEntity();
        // Entities tagged as raid or summoned never drop this armor.
        if (le.hasMetadata("raid") || le.hasMetadata("summoned")) return;
        Player killer = le.getKiller();
        // Only kills credited to a player count, and the killer's locale sets the language of the
        // item.
        if (killer == null) return;
        int tier = resolveTier(le);
        if (tier < 0) return;
        // The drop chance is rolled only after the tier check passes.
        if (ThreadLocalRandom.current().nextInt(100) >= DROP_CHANCE_PERCENT) return;
        ItemStack drop = createPiece(killer, tier, ThreadLocalRandom.current());
        // The piece is dropped at the death location on top of the normal loot.
        le.getWorld().dropItemNaturally(le.getLocation(), drop);
    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onArmorDamage(PlayerItemDamageEvent event) {
        ItemStack item = event.getItem();
        // Items without meta cannot carry the marker, so they are left alone.
        if (item == null || !item.hasItemMeta()) return;
        ItemMeta meta = item.getItemMeta();
        if (!meta.getPersistentDataContainer().has(PDC_MONSTER_ARMOR, PersistentDataType.BYTE)) return;
        // 몬스터 드롭 갑옷은 40% 확률로 내구도 손상을 1 줄인다
        if (ThreadLocalRandom.current().nextInt(100) < 40) {
            // On a 40% roll, 1 point of damage is removed: 3 becomes 2, and 1 or less cancels the
            // damage entirely.
            int dmg = event.getDamage();
            if (dmg <= 1) event.setCancelled(true);
            else event.setDamage(dmg - 1);
        }
    }
}
