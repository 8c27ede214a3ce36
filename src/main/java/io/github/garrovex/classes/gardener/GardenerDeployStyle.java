/*
 * Describes six fixed looks for stand-based deployables: the materials for the head, body, leg,
 * foot and hand slots, whether the stand is small, the arm poses, and the dust colour, particle
 * and sound used on deployment. Each constant is built once through the constructor, and item
 * turns a slot material into an ItemStack, returning null for an empty slot. extraParts lets a
 * style add offset stands, though every constant here passes an empty array.
 */
package io.github.garrovex.classes.gardener;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.EulerAngle;
import org.bukkit.util.Vector;

public enum GardenerDeployStyle {

	/**
	 * The only style with small set to false, and the only one with a main-hand item (a vine); no
	 * constant sets leggings or boots.
	 */
	PLANT_GUARD(Material.FLOWERING_AZALEA, Material.MOSS_BLOCK, null, null,
			Material.VINE, null,
			false, true,
			new EulerAngle(0, 0, 0), new EulerAngle(0, 0, 0),
			Color.fromRGB(86, 125, 70), Particle.HAPPY_VILLAGER,
			Sound.BLOCK_AZALEA_LEAVES_PLACE, new StandPart[0]),
	VINE_PATCH(Material.AZALEA_LEAVES, Material.MOSS_BLOCK, null, null,
			null, Material.AZALEA_LEAVES,
			true, true,
			new EulerAngle(Math.toRadians(-30), 0, 0), new EulerAngle(Math.toRadians(30), 0, 0),
			Color.fromRGB(70, 160, 55), Particle.BLOCK,
			Sound.BLOCK_GRASS_BREAK, new StandPart[0]),
	THORN_PATCH(Material.SWEET_BERRY_BUSH, Material.CACTUS, null, null,
			null, null,
			true, true,
			new EulerAngle(0, 0, 0), new EulerAngle(0, 0, 0),
			Color.fromRGB(180, 50, 50), Particle.DAMAGE_INDICATOR,
			Sound.ENTITY_PLAYER_HURT_SWEET_BERRY_BUSH, new StandPart[0]),
	ROOT_MESH(Material.VINE, Material.MOSS_BLOCK, null, null,
			null, Material.VINE,
			true, true,
			new EulerAngle(0, 0, 0), new EulerAngle(0, 0, 0),
			Color.fromRGB(60, 150, 55), Particle.BLOCK,
			Sound.BLOCK_ROOTED_DIRT_PLACE, new StandPart[0]),
	SEED_POD(Material.MELON, Material.MOSS_BLOCK, null, null,
			null, Material.WHEAT_SEEDS,
			true, true,
			new EulerAngle(0, 0, 0), new EulerAngle(0, 0, 0),
			Color.fromRGB(120, 180, 60), Particle.HAPPY_VILLAGER,
			Sound.BLOCK_CROP_BREAK, new StandPart[0]),
	SPORE_POD(Material.SPORE_BLOSSOM, Material.MOSS_BLOCK, null, null,
			null, Material.BROWN_MUSHROOM,
			true, true,
			new EulerAngle(0, 0, 0), new EulerAngle(0, 0, 0),
			Color.fromRGB(200, 120, 220), Particle.SPORE_BLOSSOM_AIR,
			Sound.BLOCK_SPORE_BLOSSOM_BREAK, new StandPart[0]);

	/**
	 * A null slot material is allowed; item maps it to null.
	 */
	public final Material helmet;
	public final Material chestplate;
	public final Material leggings;
	public final Material boots;
	public final Material mainHand;
	public final Material offHand;
	public final boolean small;
	public final boolean invisible;
	public final EulerAngle rightArmPose;
	public final EulerAngle leftArmPose;
	public final Color dustColor;
	public final Particle deployParticle;
	public final Sound deploySound;
	public final StandPart[] extraParts;

	/** An extra stand placed at an offset from the primary stand. */
	public static final class StandPart {
		public final Vector offset;
		public final Material helmet;
		public final Material chestplate;
		public final boolean small;
		public final EulerAngle rightArmPose;
		public final EulerAngle leftArmPose;

		public StandPart(Vector offset, Material helmet, Material chestplate, boolean small,
				EulerAngle rightArmPose, EulerAngle leftArmPose) {
			this.offset = offset;
			this.helmet = helmet;
			this.chestplate = chestplate;
			this.small = small;
			this.rightArmPose = rightArmPose;
			this.leftArmPose = leftArmPose;
		}
	}

	GardenerDeployStyle(Material helmet, Material chestplate, Material leggings, Material boots,
			Material mainHand, Material offHand, boolean small, boolean invisible,
			EulerAngle rightArmPose, EulerAngle leftArmPose,
			Color dustColor, Particle deployParticle, Sound deploySound, StandPart[] extraParts) {
		this.helmet = helmet;
		this.chestplate = chestplate;
		this.leggings = leggings;
		this.boots = boots;
		this.mainHand = mainHand;
		this.offHand = offHand;
		this.small = small;
		this.invisible = invisible;
		this.rightArmPose = rightArmPose;
		this.leftArmPose = leftArmPose;
		this.dustColor = dustColor;
		this.deployParticle = deployParticle;
		this.deploySound = deploySound;
		// A null array is stored as an empty one, so callers can iterate extraParts without a null
		// check.
		this.extraParts = extraParts != null ? extraParts : new StandPart[0];
	}

	/**
	 * Returns a new one-item stack on each call, or null when mat is null, so callers must handle
	 * null for unused slots such as leggings and boots.
	 */
	public ItemStack item(Material mat) {
		return mat != null ? new ItemStack(mat) : null;
	}
}
