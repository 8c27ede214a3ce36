/*
 * Fixes how each sapper deploy looks: which blocks or items go in an armor stand's slots, its
 * size, its visibility and its arm poses. It also sets the dust colour, particle and sound played
 * on deploy, and any extra stands placed around the main one. Every constant passes its fourteen
 * values in the constructor's order. The only behaviour is turning a material into an item for a
 * slot.
 */
package io.github.garrovex.classes.sapper;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.EulerAngle;
import org.bukkit.util.Vector;

/**
 * Looks for a sapper deploy stand. Each field is an equipment slot, pose or effect, and null
 * materials leave their slot empty.
 */
public enum SapperDeployStyle {

	/**
	 * Arm poses are Euler angles in radians, so -120 degrees is converted before use. The single
	 * cobblestone extra stand sits at offset (0, 0.4, 1.2).
	 */
	CATAPULT(Material.OAK_LOG, null, null, null,
			Material.COBBLESTONE, null,
			false, true,
			new EulerAngle(Math.toRadians(-120), 0, 0), new EulerAngle(0, 0, 0),
			Color.fromRGB(120, 110, 95), Particle.CLOUD,
			Sound.BLOCK_WOOD_PLACE, new StandPart[] {
					new StandPart(new Vector(0, 0.4, 1.2), Material.COBBLESTONE, null, true,
							new EulerAngle(0, 0, 0), new EulerAngle(0, 0, 0)) }),
	/**
	 * An empty extraParts array means the primary stand is the only one.
	 */
	SPRINGALD(Material.SPRUCE_LOG, null, null, null,
			Material.CROSSBOW, null,
			false, true,
			new EulerAngle(Math.toRadians(-90), 0, 0), new EulerAngle(0, 0, 0),
			Color.fromRGB(140, 100, 60), Particle.CRIT,
			Sound.BLOCK_WOOD_PLACE, new StandPart[0]),
	/**
	 * The blaze rod is held in the main hand, which the -90 degree right-arm pose raises, as with
	 * SPRINGALD's crossbow.
	 */
	GREEK_PROJECTOR(Material.BLAST_FURNACE, null, null, null,
			Material.BLAZE_ROD, null,
			false, true,
			new EulerAngle(Math.toRadians(-90), 0, 0), new EulerAngle(0, 0, 0),
			Color.fromRGB(255, 110, 20), Particle.FLAME,
			Sound.ITEM_FIRECHARGE_USE, new StandPart[0]),
	/**
	 * Null mainHand and offHand leave both hands empty, and the zero poses keep every arm angle at
	 * 0.
	 */
	SHELL_CANNON(Material.BLAST_FURNACE, null, null, null,
			null, null,
			false, true,
			new EulerAngle(0, 0, 0), new EulerAngle(0, 0, 0),
			Color.fromRGB(90, 90, 90), Particle.SMOKE,
			Sound.BLOCK_ANVIL_PLACE, new StandPart[] {
					new StandPart(new Vector(0, 0.4, 0.8), Material.MAGMA_BLOCK, null, true,
							new EulerAngle(0, 0, 0), new EulerAngle(0, 0, 0)) }),
	FIELD_CANNON(Material.IRON_BLOCK, null, null, null,
			null, null,
			false, true,
			new EulerAngle(0, 0, 0), new EulerAngle(0, 0, 0),
			Color.fromRGB(255, 140, 0), Particle.LARGE_SMOKE,
			Sound.BLOCK_ANVIL_PLACE, new StandPart[] {
					new StandPart(new Vector(0, 0.4, 1.0), Material.COAL_BLOCK, null, true,
							new EulerAngle(0, 0, 0), new EulerAngle(0, 0, 0)) }),
	/**
	 * Two extra stands, both full size because small is false, at heights 0.6 and 1.0 with z
	 * offsets 1.6 and 3.2.
	 */
	BOMBARD_BATTERY(Material.OBSIDIAN, null, null, null,
			null, null,
			false, true,
			new EulerAngle(0, 0, 0), new EulerAngle(0, 0, 0),
			Color.fromRGB(180, 160, 80), Particle.LARGE_SMOKE,
			Sound.BLOCK_ANVIL_LAND, new StandPart[] {
					new StandPart(new Vector(0, 0.6, 1.6), Material.IRON_BLOCK, null, false,
							new EulerAngle(0, 0, 0), new EulerAngle(0, 0, 0)),
					new StandPart(new Vector(0, 1.0, 3.2), Material.COAL_BLOCK, null, false,
							new EulerAngle(0, 0, 0), new EulerAngle(0, 0, 0)) }),
	/**
	 * This constant and the two after it set small to true; every constant sets invisible to true.
	 */
	CACTUS_RAM(Material.CACTUS, null, null, null,
			null, null,
			true, true,
			new EulerAngle(0, 0, 0), new EulerAngle(0, 0, 0),
			Color.fromRGB(80, 160, 60), Particle.HAPPY_VILLAGER,
			Sound.BLOCK_BAMBOO_BREAK, new StandPart[0]),
	BOILING_VAT(Material.CAULDRON, null, null, null,
			null, null,
			true, true,
			new EulerAngle(0, 0, 0), new EulerAngle(0, 0, 0),
			Color.fromRGB(45, 28, 12), Particle.DUST,
			Sound.BLOCK_LAVA_POP, new StandPart[0]),
	STEEL_ROUTE(Material.IRON_BARS, null, null, null,
			null, null,
			true, true,
			new EulerAngle(0, 0, 0), new EulerAngle(0, 0, 0),
			Color.fromRGB(160, 160, 170), Particle.CRIT,
			Sound.BLOCK_CHAIN_PLACE, new StandPart[0]);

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
	/**
	 * Colour for dust particles; BOILING_VAT is the only style whose deployParticle is DUST.
	 */
	public final Color dustColor;
	public final Particle deployParticle;
	public final Sound deploySound;
	/**
	 * Never null, because the constructor replaces a null array with an empty one, so callers can
	 * loop without a check.
	 */
	public final StandPart[] extraParts;

	/** An extra stand placed at an offset from the primary stand. */
	public static final class StandPart {
		public final Vector offset;
		/**
		 * A part carries only helmet and chestplate slots, a size and two arm poses; every part
		 * shown leaves the chestplate null.
		 */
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

	/**
	 * The extraParts array is stored as given, not copied, so every user of a constant shares that
	 * one array.
	 */
	SapperDeployStyle(Material helmet, Material chestplate, Material leggings, Material boots,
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
		this.extraParts = extraParts != null ? extraParts : new StandPart[0];
	}

	/**
	 * Returns null for a null material, which leaves that equipment slot empty.
	 */
	public ItemStack item(Material mat) {
		return mat != null ? new ItemStack(mat) : null;
	}
}
