/*
 * Builds the gardener's decorative scenery out of BlockDisplay entities and particle bursts, using
 * only static methods. Every structure goes through spawnBlock, which centres a scaled block on a
 * point and passes it to GardenerGrowthSupport.tagDeployable with the owner. The builders return
 * the spawned parts so the caller can keep, tint, enlarge or remove them later. Builders that take
 * material and particle arguments do the real work, and the short overloads only fill in a themed
 * palette. The play*Fx methods spawn particles only, and several of them take a tick or wave
 * counter so repeated calls animate.
 */
package io.github.garrovex.classes.gardener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Display;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.util.Transformation;
import org.bukkit.util.Vector;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * 가드너 연출용 BlockDisplay 아트.
 */
public final class GardenerDisplaySupport {

	/**
	 * Shared generator for the random material choice, spike jitter, flower placement and thorn
	 * burst positions; seeding is not controlled, so layouts differ on every call.
	 */
	private static final Random RANDOM = new Random();

	/**
	 * Private so the class cannot be instantiated; every member is static.
	 */
	private GardenerDisplaySupport() {
	}

	/**
	 * Returns null, spawns nothing and tags nothing when the location, its world or the material
	 * is missing, so every caller null-checks the result. Configuring inside the spawn consumer
	 * sets block, brightness and transform before the entity enters the world. Because the block
	 * model spans 0..scale from its local corner, the offset of minus half the scale on X and Z
	 * centres it horizontally on loc, while Y stays 0 so it rests on loc. For example, scale 1.05
	 * gives offset -0.525 and a footprint from -0.525 to +0.525.
	 */
	public static BlockDisplay spawnBlock(Player owner, Location loc, Material material, float scale) {
		if (loc == null || loc.getWorld() == null || material == null) {
			return null;
		}
		BlockDisplay display = loc.getWorld().spawn(loc, BlockDisplay.class, d -> {
			d.setBlock(material.createBlockData());
			d.setGravity(false);
			d.setPersistent(false);
			d.setBillboard(Display.Billboard.FIXED);
			d.setBrightness(new Display.Brightness(15, 15));
			applyScale(d, scale, -scale * 0.5f, 0f, -scale * 0.5f);
		});
		GardenerGrowthSupport.tagDeployable(owner, display);
		return display;
	}

	/**
	 * Uniform scale with no rotation; passing null makes applyTransform use an identity rotation,
	 * which replaces any earlier tilt on the display.
	 */
	public static void applyScale(BlockDisplay display, float scale, float offX, float offY, float offZ) {
		applyTransform(display, scale, scale, scale, offX, offY, offZ, null);
	}

	/**
	 * Overwrites the whole transformation, and the right rotation is reset to identity. In display
	 * transforms the scale is applied first, then the left rotation about the block's local
	 * origin, then the offset, so a rotated block pivots on its corner and not on its centre.
	 */
	public static void applyTransform(BlockDisplay display, float sx, float sy, float sz, float offX, float offY,
			float offZ, Quaternionf leftRotation) {
		if (display == null) {
			return;
		}
		Quaternionf rot = leftRotation != null ? leftRotation : new Quaternionf();
		display.setTransformation(new Transformation(new Vector3f(offX, offY, offZ), rot, new Vector3f(sx, sy, sz),
				new Quaternionf()));
	}

	/**
	 * Only enlarges: a multiplier of 1.0 or less, a null entity or an invalid entity leaves it
	 * unchanged. Other entity types are ignored.
	 */
	public static void amplifyDeployEntity(Entity entity, double mult) {
		if (entity == null || !entity.isValid() || mult <= 1.0) {
			return;
		}
		// The X scale stands for all three axes, and the current translation is kept as it is. For
		// example, scale 0.5 with mult 1.5 becomes 0.75 uniform, but the offset stays at -0.25.
		// The rotation is reset through applyScale.
		if (entity instanceof BlockDisplay display) {
			Transformation t = display.getTransformation();
			Vector3f s = t.getScale();
			float f = (float) mult;
			applyScale(display, s.x() * f, t.getTranslation().x(), t.getTranslation().y(), t.getTranslation().z());
		} else if (entity instanceof ArmorStand stand) {
			// Armor stands are scaled through the SCALE attribute's base value, and only when the
			// stand has that attribute.
			if (stand.getAttribute(Attribute.SCALE) != null) {
				double cur = stand.getAttribute(Attribute.SCALE).getBaseValue();
				stand.getAttribute(Attribute.SCALE).setBaseValue(cur * mult);
			}
		}
	}

	/**
	 * Azalea leaves for both core and ring, with a green glow; see buildLeafCluster for the
	 * layout.
	 */
	public static List<Entity> buildVineRootCluster(Player owner, Location center) {
		return buildLeafCluster(owner, center, Material.AZALEA_LEAVES, Material.AZALEA_LEAVES,
				Color.fromRGB(70, 160, 55), Particle.HAPPY_VILLAGER);
	}

	// --- 포식 식물 ---
	public static List<Entity> buildCarnivorousCluster(Player owner, Location center) {
		// The empty list returned on bad input lets callers iterate without a null check.
		List<Entity> parts = new ArrayList<>();
		if (owner == null || center == null || center.getWorld() == null) {
			return parts;
		}
		Color glow = Color.fromRGB(120, 220, 40);
		// The structure sits 0.05 above the centre, and every part below is placed relative to
		// this point.
		Location base = center.clone().add(0, 0.05, 0);
		// The mouth and the pitcher bowl above it are centred at the origin; only parts that
		// actually spawned are added.
		BlockDisplay mouth = spawnBlock(owner, base.clone().add(0, 0.1, 0), Material.SLIME_BLOCK, 1.05f);
		if (mouth != null) {
			mouth.setGlowing(true);
			mouth.setGlowColorOverride(glow);
			parts.add(mouth);
		}
		BlockDisplay bowl = spawnBlock(owner, base.clone().add(0, 0.55, 0), Material.PITCHER_PLANT, 0.85f);
		if (bowl != null) {
			bowl.setGlowing(true);
			bowl.setGlowColorOverride(glow);
			parts.add(bowl);
		}
		// 사방에서 솟는 식충 촉수 줄기
		int stalks = 5;
		// Five stalks spaced 72 degrees apart, turned by 0.2 rad, each at 1.55 from the centre. A
		// full spawn yields 2 + 5 × (4 segments + 1 whip) = 27 entities.
		for (int i = 0; i < stalks; i++) {
			double ang = Math.PI * 2 * i / stalks + 0.2;
			double dist = 1.55;
			// Segments stack at heights 0.15, 0.87, 1.59 and 2.31 and alternate moss and slime,
			// but the top one (y = 3) is replaced by a pitcher plant.
			for (int y = 0; y < 4; y++) {
				Material mat = y % 2 == 0 ? Material.MOSS_BLOCK : Material.SLIME_BLOCK;
				if (y == 3) {
					mat = Material.PITCHER_PLANT;
				}
				Location stalkLoc = base.clone().add(Math.cos(ang) * dist, 0.15 + y * 0.72,
						Math.sin(ang) * dist);
				// The uniform scale given here is overwritten at once by applyTransform below,
				// which makes the segment thinner and taller.
				BlockDisplay stalk = spawnBlock(owner, stalkLoc, mat, 0.55f + y * 0.06f);
				if (stalk != null) {
					stalk.setGlowing(true);
					stalk.setGlowColorOverride(glow);
					// The lean grows with height: 0.18, 0.36, 0.54 and then 0.72 rad about Z,
					// after turning about Y by the stalk's angle, so each stalk curls outward in
					// its own direction.
					float lean = 0.18f * (y + 1);
					Quaternionf tilt = new Quaternionf().rotateXYZ(0f, (float) ang, lean);
					// The offset of -0.22 roughly centres a 0.45-wide segment before the tilt, and
					// the height grows 0.7, 0.78, 0.86, 0.94 up the stalk.
					applyTransform(stalk, 0.45f, 0.7f + y * 0.08f, 0.45f, -0.22f, 0f, -0.22f, tilt);
					parts.add(stalk);
				}
			}
			// The whip tip hangs 0.55 further out (radius 2.10) at height 3.05, just above the top
			// segment.
			Location tip = base.clone().add(Math.cos(ang) * (dist + 0.55), 3.05,
					Math.sin(ang) * (dist + 0.55));
			BlockDisplay whip = spawnBlock(owner, tip, Material.VINE, 0.4f);
			if (whip != null) {
				whip.setGlowing(true);
				whip.setGlowColorOverride(glow);
				parts.add(whip);
			}
		}
		// The particle bursts play once at build time; they are not tied to the returned entities.
		base.getWorld().spawnParticle(Particle.ITEM_SLIME, base.clone().add(0, 0.8, 0), 16, 0.45, 0.4, 0.45, 0.04);
		base.getWorld().spawnParticle(Particle.SNEEZE, base.clone().add(0, 1.0, 0), 10, 0.5, 0.5, 0.5, 0.02);
		return parts;
	}

	// --- 우거진 늪 ---
	public static List<Entity> buildStrangleCluster(Player owner, Location center) {
		// A full spawn gives 1 floor + 18 coils + 24 hanging roots + 1 crown = 44 entities.
		List<Entity> parts = new ArrayList<>();
		if (owner == null || center == null || center.getWorld() == null) {
			return parts;
		}
		Color glow = Color.fromRGB(25, 110, 95);
		Location base = center.clone();
		// The floor is placed 0.05 below the centre, unlike the carnivorous cluster, which is
		// raised.
		BlockDisplay floor = spawnBlock(owner, base.clone().add(0, -0.05, 0), Material.MUDDY_MANGROVE_ROOTS, 1.35f);
		if (floor != null) {
			floor.setGlowing(true);
			floor.setGlowColorOverride(glow);
			parts.add(floor);
		}
		// 덩굴 나선 기둥
		int helix = 18;
		double helixRadius = 1.65;
		// t runs over i/18, from 0 to 17/18, and 4π makes two full turns. Height climbs from 0.2
		// to about 3.41, and the radius tightens from 1.65 to about 1.10. For example, i = 9 gives
		// t = 0.5, an angle of 2π, y = 1.9 and r = 1.65 × 0.825 ≈ 1.36.
		for (int i = 0; i < helix; i++) {
			double t = (double) i / helix;
			double ang = t * Math.PI * 4;
			double y = 0.2 + t * 3.4;
			double r = helixRadius * (1.0 - t * 0.35);
			// The materials cycle with i % 3 through roots, muddy roots and weeping vines.
			Material mat = i % 3 == 0 ? Material.MANGROVE_ROOTS
					: (i % 3 == 1 ? Material.MUDDY_MANGROVE_ROOTS : Material.WEEPING_VINES);
			Location coil = base.clone().add(Math.cos(ang) * r, y, Math.sin(ang) * r);
			BlockDisplay root = spawnBlock(owner, coil, mat, 0.55f);
			if (root != null) {
				root.setGlowing(true);
				root.setGlowColorOverride(glow);
				// Each coil faces its helix angle and then tips 0.55 rad about Z, and the scale is
				// made non-uniform (0.5 × 0.85 × 0.5).
				Quaternionf twist = new Quaternionf().rotateY((float) ang).rotateZ(0.55f);
				applyTransform(root, 0.5f, 0.85f, 0.5f, -0.25f, 0f, -0.25f, twist);
				parts.add(root);
			}
		}
		int hang = 8;
		// Eight curtains of three hanging roots at radius 1.15, dropping from 3.5 to 2.95 to 2.4,
		// just under the crown at 3.7.
		for (int i = 0; i < hang; i++) {
			double ang = Math.PI * 2 * i / hang;
			for (int drop = 0; drop < 3; drop++) {
				Location hangLoc = base.clone().add(Math.cos(ang) * 1.15, 3.5 - drop * 0.55, Math.sin(ang) * 1.15);
				BlockDisplay vine = spawnBlock(owner, hangLoc, Material.HANGING_ROOTS, 0.48f);
				if (vine != null) {
					vine.setGlowing(true);
					vine.setGlowColorOverride(glow);
					parts.add(vine);
				}
			}
		}
		BlockDisplay crown = spawnBlock(owner, base.clone().add(0, 3.7, 0), Material.MANGROVE_LEAVES, 1.1f);
		if (crown != null) {
			crown.setGlowing(true);
			crown.setGlowColorOverride(glow);
			parts.add(crown);
		}
		base.getWorld().spawnParticle(Particle.SCULK_SOUL, base.clone().add(0, 1.2, 0), 18, 0.55, 0.7, 0.55, 0.02);
		// The BLOCK particle needs block data; the mangrove roots' data sets which texture the
		// fragments show.
		base.getWorld().spawnParticle(Particle.BLOCK, base.clone().add(0, 0.4, 0), 20, 0.5, 0.35, 0.5, 0,
				Material.MANGROVE_ROOTS.createBlockData());
		return parts;
	}

	// --- 암흑 포자 ---
	public static List<Entity> buildBlightCluster(Player owner, Location center) {
		// Warped wart for the core, with a warped nylium accent and a purple glow.
		return buildLeafCluster(owner, center, Material.WARPED_WART_BLOCK, Material.WARPED_NYLIUM,
				Color.fromRGB(130, 40, 190), Particle.WITCH);
	}

	/**
	 * Layout: a core at the base, a 0.8 accent block at +0.55, a 0.7 primary block at +0.25, and a
	 * ring of eight 0.5 blocks at radius 1.35 that alternate primary and accent. A full spawn
	 * gives 11 entities. A null accent falls back to the primary material. Glowing is turned on
	 * even when glow is null; only the colour override is skipped then.
	 */
	public static List<Entity> buildLeafCluster(Player owner, Location center, Material primary, Material accent,
			Color glow, Particle burstParticle) {
		List<Entity> parts = new ArrayList<>();
		if (owner == null || center == null || center.getWorld() == null || primary == null) {
			return parts;
		}
		Material ringMat = accent != null ? accent : primary;
		Location base = center.clone().add(0, 0.05, 0);
		BlockDisplay core = spawnBlock(owner, base, primary, 0.95f);
		if (core != null) {
			core.setGlowing(true);
			if (glow != null) {
				core.setGlowColorOverride(glow);
			}
			parts.add(core);
		}
		BlockDisplay vineTop = spawnBlock(owner, base.clone().add(0, 0.55, 0), ringMat, 0.8f);
		if (vineTop != null) {
			vineTop.setGlowing(true);
			if (glow != null) {
				vineTop.setGlowColorOverride(glow);
			}
			parts.add(vineTop);
		}
		BlockDisplay mid = spawnBlock(owner, base.clone().add(0, 0.25, 0), primary, 0.7f);
		if (mid != null) {
			mid.setGlowing(true);
			if (glow != null) {
				mid.setGlowColorOverride(glow);
			}
			parts.add(mid);
		}
		int ring = 8;
		double ringRadius = 1.35;
		for (int i = 0; i < ring; i++) {
			double ang = Math.PI * 2 * i / ring;
			Location ringLoc = base.clone().add(Math.cos(ang) * ringRadius, 0.15, Math.sin(ang) * ringRadius);
			// Even ring slots take the primary material and odd slots the accent, so with eight
			// slots there are four of each.
			Material mat = i % 2 == 0 ? primary : ringMat;
			BlockDisplay ringLeaf = spawnBlock(owner, ringLoc, mat, 0.5f);
			if (ringLeaf != null) {
				ringLeaf.setGlowing(true);
				if (glow != null) {
					ringLeaf.setGlowColorOverride(glow);
				}
				parts.add(ringLeaf);
			}
		}
		// Debris from the primary block is always emitted, and burstParticle is added only when it
		// is non-null.
		BlockData leafData = primary.createBlockData();
		base.getWorld().spawnParticle(Particle.BLOCK, base.clone().add(0, 0.4, 0), 14, 0.4, 0.25, 0.4, 0, leafData);
		if (burstParticle != null) {
			base.getWorld().spawnParticle(burstParticle, base.clone().add(0, 0.5, 0), 8, 0.4, 0.25, 0.4, 0);
		}
		return parts;
	}

	// --- 식물 뿌리 감옥 ---
	public static List<Entity> buildRootPrisonCage(Player owner, Location center, double radius, int height) {
		// Vines for both pillars and floor, a green glow and HAPPY_VILLAGER particles.
		return buildRootPrisonCage(owner, center, radius, height, Material.VINE, Material.VINE,
				Color.fromRGB(55, 170, 50), Particle.HAPPY_VILLAGER);
	}

	// --- 식물 밧줄 감옥 ---
	public static List<Entity> buildRootLassoCage(Player owner, Location center, double radius, int height) {
		// Hanging roots for the pillars, rooted dirt for the floor and bottom segments, an amber
		// glow and CRIT particles.
		return buildRootPrisonCage(owner, center, radius, height, Material.HANGING_ROOTS, Material.ROOTED_DIRT,
				Color.fromRGB(210, 150, 40), Particle.CRIT);
	}

	// --- 흙 감옥 ---
	public static List<Entity> buildEarthPenCage(Player owner, Location center, double radius, int height) {
		// Passing Particle.BLOCK selects the branch in the full builder that feeds the floor
		// material's block data to the burst.
		return buildRootPrisonCage(owner, center, radius, height, Material.PACKED_MUD, Material.MUD,
				Color.fromRGB(90, 75, 35), Particle.BLOCK);
	}

	/**
	 * Ten pillars of height segments, 0.85 apart, stand on a circle of the given radius; a cap
	 * sits at the top of each, and a floor block sits in the centre. For height h > 0 that is 10h
	 * + 11 entities, so height 3 gives 41. When height is zero or less, no segments spawn, but the
	 * caps and the floor still appear at ground level.
	 */
	public static List<Entity> buildRootPrisonCage(Player owner, Location center, double radius, int height,
			Material pillarMat, Material floorMat, Color glow, Particle burstParticle) {
		List<Entity> parts = new ArrayList<>();
		if (owner == null || center == null || center.getWorld() == null || pillarMat == null) {
			return parts;
		}
		// A null floor material falls back to the pillar material, both for the bottom segments
		// and for the centre floor.
		Material floor = floorMat != null ? floorMat : pillarMat;
		Location base = center.clone();
		int pillars = 10;
		for (int i = 0; i < pillars; i++) {
			double ang = Math.PI * 2 * i / pillars;
			for (int y = 0; y < height; y++) {
				Location col = base.clone().add(Math.cos(ang) * radius, y * 0.85, Math.sin(ang) * radius);
				// Only the bottom segment of each pillar uses the floor material, which blends the
				// cage into the ground.
				Material mat = y == 0 ? floor : pillarMat;
				BlockDisplay pillar = spawnBlock(owner, col, mat, 0.82f);
				if (pillar != null) {
					pillar.setGlowing(true);
					if (glow != null) {
						pillar.setGlowColorOverride(glow);
					}
					parts.add(pillar);
				}
			}
		}
		for (int i = 0; i < pillars; i++) {
			double ang = Math.PI * 2 * i / pillars;
			// The caps sit at 92% of the radius and at height × 0.85, directly above the last
			// segment (height 3 puts them at 2.55), so they lean slightly inward.
			Location top = base.clone().add(Math.cos(ang) * radius * 0.92, height * 0.85,
					Math.sin(ang) * radius * 0.92);
			BlockDisplay cap = spawnBlock(owner, top, pillarMat, 0.78f);
			if (cap != null) {
				cap.setGlowing(true);
				if (glow != null) {
					cap.setGlowColorOverride(glow);
				}
				parts.add(cap);
			}
		}
		// The floor scale is half the radius, so radius 3 gives a 1.5 block centred by spawnBlock.
		// It covers only part of the cage's footprint.
		BlockDisplay floorDisp = spawnBlock(owner, base.clone().add(0, -0.05, 0), floor, (float) (radius * 0.5));
		if (floorDisp != null) {
			floorDisp.setGlowing(true);
			if (glow != null) {
				floorDisp.setGlowColorOverride(glow);
			}
			parts.add(floorDisp);
		}
		// BLOCK is the one burst type that needs block data, so it gets the floor material; any
		// other non-null type is spawned with no data and a wider spread.
		if (burstParticle == Particle.BLOCK) {
			base.getWorld().spawnParticle(Particle.BLOCK, base.clone().add(0, 0.4, 0), 20, radius * 0.35, 0.3,
					radius * 0.35, 0, floor.createBlockData());
		} else if (burstParticle != null) {
			base.getWorld().spawnParticle(burstParticle, base.clone().add(0, 0.6, 0), 14, radius * 0.4, 0.4,
					radius * 0.4, 0);
		}
		// Pillar-material debris is spawned after the optional burst, whatever burstParticle is.
		base.getWorld().spawnParticle(Particle.BLOCK, base.clone().add(0, 0.4, 0), 16, radius * 0.35, 0.3,
				radius * 0.35, 0, pillarMat.createBlockData());
		return parts;
	}

	/**
	 * Dust spreads over 45% of the radius; a null colour or location makes this a no-op.
	 */
	public static void playComboTint(Location center, Color color, double radius) {
		if (center == null || center.getWorld() == null || color == null) {
			return;
		}
		center.getWorld().spawnParticle(Particle.DUST, center.clone().add(0, 0.55, 0), 48, radius * 0.45, 0.45,
				radius * 0.45, 0, new Particle.DustOptions(color, 1.35f));
	}

	/**
	 * Recolours the glow of the parts that are still-valid BlockDisplays; armor stands and removed
	 * entities in the list are skipped, and the list itself is not changed.
	 */
	public static void tintEntities(List<Entity> parts, Color color) {
		if (parts == null || color == null) {
			return;
		}
		for (Entity entity : parts) {
			if (entity instanceof BlockDisplay display && display.isValid()) {
				display.setGlowing(true);
				display.setGlowColorOverride(color);
			}
		}
	}

	/**
	 * Picks sweet berry bush or cactus with equal odds.
	 */
	public static BlockDisplay spawnThornSpike(Player owner, Location ground, float heightScale) {
		Material mat = RANDOM.nextBoolean() ? Material.SWEET_BERRY_BUSH : Material.CACTUS;
		return spawnThornSpike(owner, ground, heightScale, mat);
	}

	/**
	 * The spike is jittered up to ±0.8 on X and Z from the ground point. The spawn scale is
	 * replaced right away by applyScale with a fixed -0.22 offset. For example, heightScale 0
	 * spawns at 0.55 and ends at 0.45; heightScale 1 gives 0.8 both times.
	 */
	public static BlockDisplay spawnThornSpike(Player owner, Location ground, float heightScale, Material material) {
		if (owner == null || ground == null || material == null) {
			return null;
		}
		Location loc = ground.clone().add((RANDOM.nextDouble() - 0.5) * 1.6, 0.05, (RANDOM.nextDouble() - 0.5) * 1.6);
		BlockDisplay spike = spawnBlock(owner, loc, material, 0.55f + heightScale * 0.25f);
		if (spike != null) {
			applyScale(spike, 0.45f + heightScale * 0.35f, -0.22f, 0f, -0.22f);
		}
		return spike;
	}

	// --- 야생 화초 ---
	private static final Material[] FLOWERS = new Material[] { Material.POPPY, Material.DANDELION,
			Material.BLUE_ORCHID, Material.ALLIUM, Material.AZURE_BLUET, Material.RED_TULIP, Material.ORANGE_TULIP,
			Material.WHITE_TULIP, Material.PINK_TULIP, Material.OXEYE_DAISY, Material.CORNFLOWER,
			Material.LILY_OF_THE_VALLEY, Material.SUNFLOWER, Material.LILAC, Material.ROSE_BUSH, Material.PEONY,
			Material.PITCHER_PLANT, Material.TORCHFLOWER, Material.PINK_PETALS, Material.FLOWERING_AZALEA };

	/**
	 * A subset of FLOWERS used for the three forced large blooms and the 22% random ones.
	 */
	private static final Material[] LARGE_FLOWERS = new Material[] { Material.SUNFLOWER, Material.LILAC,
			Material.ROSE_BUSH, Material.PEONY, Material.PITCHER_PLANT };

	// --- 포자 꽃밭 ---
	private static final Material[] POLLEN_FLOWERS = new Material[] { Material.PINK_PETALS, Material.CHERRY_LEAVES,
			Material.PINK_TULIP, Material.ALLIUM, Material.LILAC, Material.PEONY, Material.AZALEA,
			Material.FLOWERING_AZALEA };

	// --- 황금빛 개화 ---
	private static final Material[] GOLDEN_FLOWERS = new Material[] { Material.SUNFLOWER, Material.TORCHFLOWER,
			Material.ORANGE_TULIP, Material.DANDELION, Material.HONEYCOMB_BLOCK, Material.OCHRE_FROGLIGHT,
			Material.HORN_CORAL_BLOCK };

	/**
	 * Wildflowers on a 1.4 moss base with HAPPY_VILLAGER particles.
	 */
	public static List<Entity> buildFlowerGarden(Player owner, Location center, int count) {
		return buildFlowerGarden(owner, center, count, FLOWERS, LARGE_FLOWERS, Material.MOSS_BLOCK,
				Particle.HAPPY_VILLAGER);
	}

	public static List<Entity> buildPollenGarden(Player owner, Location center, int count) {
		return buildFlowerGarden(owner, center, count, POLLEN_FLOWERS, POLLEN_FLOWERS, Material.CHERRY_LEAVES,
				Particle.CHERRY_LEAVES);
	}

	public static List<Entity> buildGoldenBloomGarden(Player owner, Location center, int count) {
		return buildFlowerGarden(owner, center, count, GOLDEN_FLOWERS, GOLDEN_FLOWERS, Material.HONEYCOMB_BLOCK,
				Particle.TOTEM_OF_UNDYING);
	}

	/**
	 * Returns an empty list when the flower array is null or empty, since nextInt would fail on a
	 * zero length. A count of zero or less still spawns the ground block and the particles. The
	 * ground block is not made to glow, unlike the other builders.
	 */
	public static List<Entity> buildFlowerGarden(Player owner, Location center, int count, Material[] flowers,
			Material[] largeFlowers, Material ground, Particle burstParticle) {
		List<Entity> parts = new ArrayList<>();
		if (owner == null || center == null || center.getWorld() == null || flowers == null || flowers.length == 0) {
			return parts;
		}
		// An empty or missing large palette falls back to the normal one.
		Material[] large = largeFlowers != null && largeFlowers.length > 0 ? largeFlowers : flowers;
		Location base = center.clone();
		if (ground != null) {
			BlockDisplay moss = spawnBlock(owner, base.clone().add(0, -0.02, 0), ground, 1.4f);
			if (moss != null) {
				parts.add(moss);
			}
		}
		for (int i = 0; i < count; i++) {
			// The distance is uniform between 0.5 and 2.5 and the angle uniform, so the blooms
			// crowd toward the inner ring.
			double dist = 0.5 + RANDOM.nextDouble() * 2.0;
			double ang = RANDOM.nextDouble() * Math.PI * 2;
			Location fl = base.clone().add(Math.cos(ang) * dist, 0.1, Math.sin(ang) * dist);
			// The first three blooms are always large, so even a small count shows some height;
			// after that, about 22% are large.
			boolean useLarge = i < 3 || RANDOM.nextDouble() < 0.22;
			Material flower = useLarge ? large[RANDOM.nextInt(large.length)]
					: flowers[RANDOM.nextInt(flowers.length)];
			// Large blooms get a scale from 1.1 to 1.6, and normal ones from 0.65 to 1.0.
			float scale = useLarge ? 1.1f + RANDOM.nextFloat() * 0.5f : 0.65f + RANDOM.nextFloat() * 0.35f;
			BlockDisplay bloom = spawnBlock(owner, fl, flower, scale);
			if (bloom != null) {
				parts.add(bloom);
			}
		}
		if (burstParticle != null) {
			base.getWorld().spawnParticle(burstParticle, base.clone().add(0, 0.8, 0), 18, 1.4, 0.4, 1.4, 0);
		}
		return parts;
	}

	/**
	 * Azalea leaf fragments with HAPPY_VILLAGER accents.
	 */
	public static void playVineConvergeFx(Location center, double radius, int tick) {
		playVineConvergeFx(center, radius, tick, Material.AZALEA_LEAVES, Particle.HAPPY_VILLAGER);
	}

	/**
	 * Meant to be called once per tick: the ring of 10 samples turns 0.18 rad per tick, and each
	 * sample's radius moves between 0.55 and 0.95 of the radius with its own phase i. At tick 0
	 * the samples sit 36 degrees apart, starting at angle 0.
	 */
	public static void playVineConvergeFx(Location center, double radius, int tick, Material blockMat,
			Particle accent) {
		if (center == null || center.getWorld() == null) {
			return;
		}
		Material mat = blockMat != null ? blockMat : Material.AZALEA_LEAVES;
		double spin = tick * 0.18;
		int samples = 10;
		BlockData vine = mat.createBlockData();
		for (int i = 0; i < samples; i++) {
			double ang = spin + Math.PI * 2 * i / samples;
			double r = radius * (0.75 + 0.2 * Math.sin(tick * 0.12 + i));
			Location edge = center.clone().add(Math.cos(ang) * r, 0.35 + 0.15 * Math.sin(tick * 0.2 + i),
					Math.sin(ang) * r);
			// The mid point is 45% of the way out from the centre at a fixed height of 0.55, where
			// the leaf debris shows; the edge point carries the sweep.
			Location mid = center.clone().add(Math.cos(ang) * r * 0.45, 0.55, Math.sin(ang) * r * 0.45);
			edge.getWorld().spawnParticle(Particle.SWEEP_ATTACK, edge, 1, 0.02, 0.05, 0.02, 0);
			mid.getWorld().spawnParticle(Particle.BLOCK, mid, 3, 0.08, 0.12, 0.08, 0, vine);
			// Accents go only on samples 0, 3, 6 and 9.
			if (accent != null && i % 3 == 0) {
				mid.getWorld().spawnParticle(accent, mid, 1, 0.02, 0.05, 0.02, 0);
			}
		}
		center.getWorld().spawnParticle(Particle.SWEEP_ATTACK, center.clone().add(0, 0.45, 0), 2, 0.12, 0.08, 0.12, 0);
	}

	// --- 포식 식물 촉수 궤적 ---
	public static void playCarnivorousWhipFx(Location center, Location tip, int wave) {
		if (center == null || tip == null || center.getWorld() == null) {
			return;
		}
		// When the tip is within 0.1 of the centre, the direction falls back to +X so normalize
		// never divides by zero; the points then all collapse near the centre anyway.
		Vector dir = tip.toVector().subtract(center.toVector());
		if (dir.lengthSquared() < 0.01) {
			dir = new Vector(1, 0, 0);
		}
		dir.normalize();
		// Samples the path in 0.14 steps from t = 0. The added height sin(tπ) × 0.7 makes an arch
		// that peaks at mid-span. Each wave raises the whole arch by 0.05.
		for (double t = 0; t <= 1.0; t += 0.14) {
			Location line = center.clone().add(dir.clone().multiply(t * tip.distance(center)));
			line.add(0, 0.25 + Math.sin(t * Math.PI) * 0.7 + wave * 0.05, 0);
			line.getWorld().spawnParticle(Particle.ITEM_SLIME, line, 2, 0.04, 0.08, 0.04, 0.03);
			line.getWorld().spawnParticle(Particle.SNEEZE, line, 1, 0.03, 0.06, 0.03, 0.01);
			line.getWorld().spawnParticle(Particle.BLOCK, line, 2, 0.05, 0.1, 0.05, 0,
					Material.MOSS_BLOCK.createBlockData());
			// Crit sparks only on the last stretch, beyond 70% of the way to the tip.
			if (t > 0.7) {
				line.getWorld().spawnParticle(Particle.CRIT, line, 2, 0.05, 0.08, 0.05, 0.12);
			}
		}
		tip.getWorld().spawnParticle(Particle.SWEEP_ATTACK, tip.clone().add(0, 0.6, 0), 3, 0.15, 0.1, 0.15, 0);
		tip.getWorld().spawnParticle(Particle.ITEM_SLIME, tip.clone().add(0, 0.5, 0), 8, 0.25, 0.2, 0.25, 0.05);
	}

	// --- 우거진 늪 나선 압착 ---
	public static void playStrangleSpiralFx(Location center, double radius, int tick) {
		if (center == null || center.getWorld() == null) {
			return;
		}
		// Six arms turn 0.28 rad per tick, and the inward climb restarts every 20 ticks.
		double phase = tick * 0.28;
		int arms = 6;
		for (int i = 0; i < arms; i++) {
			double ang = phase + Math.PI * 2 * i / arms;
			// rise goes from 0 to 0.95 within each 20-tick cycle. The radius shrinks from 1.05 ×
			// radius to about 0.34 × radius while the height goes from 0.2 to about 2.86, so the
			// arms tighten as they rise.
			double rise = (tick % 20) / 20.0;
			double r = radius * (1.05 - rise * 0.75);
			double y = 0.2 + rise * 2.8;
			Location spiral = center.clone().add(Math.cos(ang) * r, y, Math.sin(ang) * r);
			spiral.getWorld().spawnParticle(Particle.SCULK_SOUL, spiral, 1, 0.02, 0.04, 0.02, 0.01);
			spiral.getWorld().spawnParticle(Particle.BLOCK, spiral, 2, 0.05, 0.08, 0.05, 0,
					Material.MANGROVE_ROOTS.createBlockData());
			if (i % 2 == 0) {
				spiral.getWorld().spawnParticle(Particle.SMOKE, spiral, 1, 0.02, 0.05, 0.02, 0);
			}
		}
		// Every fourth tick a crush point drops down the axis: tick % 16 of 0, 4, 8 and 12 gives
		// heights 2.6, 2.12, 1.64 and 1.16.
		if (tick % 4 == 0) {
			Location crush = center.clone().add(0, 2.6 - (tick % 16) * 0.12, 0);
			crush.getWorld().spawnParticle(Particle.SCULK_SOUL, crush, 6, 0.2, 0.15, 0.2, 0.02);
			crush.getWorld().spawnParticle(Particle.REVERSE_PORTAL, crush, 4, 0.15, 0.2, 0.15, 0.01);
		}
	}

	// --- 덩굴 가시 ---
	public static void playThornEruptFx(Location center, double radius, int wave) {
		// Berry bush fragments with DAMAGE_INDICATOR accents.
		playThornEruptFx(center, radius, wave, Material.SWEET_BERRY_BUSH, Particle.DAMAGE_INDICATOR);
	}

	public static void playThornEruptFx(Location center, double radius, int wave, Material blockMat,
			Particle accent) {
		if (center == null || center.getWorld() == null) {
			return;
		}
		Material mat = blockMat != null ? blockMat : Material.SWEET_BERRY_BUSH;
		BlockData bush = mat.createBlockData();
		// Each wave adds one burst and lifts the bursts 0.35 higher; the distance is uniform up to
		// the radius, so the points cluster near the centre.
		int bursts = 6 + wave;
		for (int i = 0; i < bursts; i++) {
			double ang = RANDOM.nextDouble() * Math.PI * 2;
			double dist = RANDOM.nextDouble() * radius;
			Location pt = center.clone().add(Math.cos(ang) * dist, 0.1 + wave * 0.35, Math.sin(ang) * dist);
			pt.getWorld().spawnParticle(Particle.BLOCK, pt, 8, 0.12, 0.35, 0.12, 0.05, bush);
			if (accent != null) {
				pt.getWorld().spawnParticle(accent, pt.clone().add(0, 0.5, 0), 2, 0.1, 0.2, 0.1, 0);
			}
		}
		// The pitch rises 0.08 per wave from 0.35, so wave 5 plays at 0.75.
		center.getWorld().playSound(center, Sound.ENTITY_PLAYER_HURT_SWEET_BERRY_BUSH, 0.55f, 0.35f + wave * 0.08f);
	}

	// --- 중앙 포자 폭발 ---
	public static void playSporePulseFx(Location center, double radius) {
		// The plain spore variant; neither the flourish nor the blight palette.
		playSporePulseFx(center, radius, false, false);
	}

	public static void playSporePulseFx(Location center, double radius, boolean flourish, boolean blight) {
		if (center == null || center.getWorld() == null) {
			return;
		}
		// Blight is checked first and returns early, so when both flags are true only the blight
		// palette plays.
		if (blight) {
			center.getWorld().spawnParticle(Particle.WITCH, center, 28, radius * 0.4, 0.65, radius * 0.4, 0.02);
			center.getWorld().spawnParticle(Particle.SQUID_INK, center.clone().add(0, 0.55, 0), 16,
					radius * 0.28, 0.35, radius * 0.28, 0.01);
			center.getWorld().spawnParticle(Particle.SOUL, center.clone().add(0, 0.4, 0), 10, radius * 0.25, 0.3,
					radius * 0.25, 0.01);
			center.getWorld().spawnParticle(Particle.BLOCK, center.clone().add(0, 0.25, 0), 16, radius * 0.25,
					0.2, radius * 0.25, 0, Material.WARPED_WART_BLOCK.createBlockData());
			return;
		}
		// The flourish branch also returns, so the default spore particles below play only when
		// both flags are false.
		if (flourish) {
			center.getWorld().spawnParticle(Particle.SNEEZE, center, 28, radius * 0.4, 0.55, radius * 0.4, 0.02);
			center.getWorld().spawnParticle(Particle.BLOCK, center.clone().add(0, 0.5, 0), 18, radius * 0.3, 0.35,
					radius * 0.3, 0, Material.RED_MUSHROOM_BLOCK.createBlockData());
			center.getWorld().spawnParticle(Particle.CLOUD, center.clone().add(0, 0.35, 0), 12, radius * 0.28,
					0.2, radius * 0.28, 0.01);
			center.getWorld().spawnParticle(Particle.DUST, center.clone().add(0, 0.5, 0), 16, radius * 0.3,
					0.35, radius * 0.3, 0,
					new Particle.DustOptions(Color.fromRGB(230, 100, 200), 1.2f));
			return;
		}
		center.getWorld().spawnParticle(Particle.SPORE_BLOSSOM_AIR, center, 36, radius * 0.4, 0.65, radius * 0.4,
				0.02);
		center.getWorld().spawnParticle(Particle.FALLING_SPORE_BLOSSOM, center.clone().add(0, 0.7, 0), 18,
				radius * 0.3, 0.4, radius * 0.3, 0);
		center.getWorld().spawnParticle(Particle.CLOUD, center.clone().add(0, 0.35, 0), 10, radius * 0.28, 0.2,
				radius * 0.28, 0.01);
		center.getWorld().spawnParticle(Particle.DUST, center.clone().add(0, 0.5, 0), 14, radius * 0.3, 0.35,
				radius * 0.3, 0, new Particle.DustOptions(Color.fromRGB(190, 110, 210), 1.15f));
		BlockData moss = Material.MOSS_BLOCK.createBlockData();
		center.getWorld().spawnParticle(Particle.BLOCK, center.clone().add(0, 0.25, 0), 12, radius * 0.25, 0.2,
				radius * 0.25, 0, moss);
	}

	/** 포자 상승 궤적 이펙트 — 구름·포자꽃·낙하 포자. */
	public static void playSporeLiftTrail(Location loc) {
		if (loc == null || loc.getWorld() == null) {
			return;
		}
		loc.getWorld().spawnParticle(Particle.CLOUD, loc, 8, 0.25, 0.15, 0.25, 0.02);
		loc.getWorld().spawnParticle(Particle.SPORE_BLOSSOM_AIR, loc, 12, 0.3, 0.25, 0.3, 0.02);
		loc.getWorld().spawnParticle(Particle.FALLING_SPORE_BLOSSOM, loc.clone().add(0, 0.4, 0), 6, 0.2, 0.2,
				0.2,
				0);
	}

	// --- 꽃잎 수렴 ---
	public static void playFlowerPetalConvergeFx(Location center, double radius, int wave) {
		playFlowerPetalConvergeFx(center, radius, wave, false);
	}

	/**
	 * With wave w there are 8 + 2w petals, the ring is turned 0.4w rad and lifted 0.1w, and the
	 * radius falls by 0.08 per wave. For example, wave 2 gives 12 petals at 0.69 of the radius and
	 * height 0.7. From wave 11 on the factor goes negative and the ring reappears mirrored through
	 * the centre.
	 */
	public static void playFlowerPetalConvergeFx(Location center, double radius, int wave, boolean golden) {
		if (center == null || center.getWorld() == null) {
			return;
		}
		int petals = 8 + wave * 2;
		for (int i = 0; i < petals; i++) {
			double ang = Math.PI * 2 * i / petals + wave * 0.4;
			double r = radius * (0.85 - wave * 0.08);
			Location edge = center.clone().add(Math.cos(ang) * r, 0.5 + wave * 0.1, Math.sin(ang) * r);
			if (golden) {
				edge.getWorld().spawnParticle(Particle.END_ROD, edge, 1, 0.05, 0.12, 0.05, 0.01);
				// In golden mode, totem sparks go on every third petal; in the other mode,
				// fireworks go on every fourth.
				if (i % 3 == 0) {
					edge.getWorld().spawnParticle(Particle.TOTEM_OF_UNDYING, edge, 1, 0.02, 0.08, 0.02, 0);
				}
			} else {
				edge.getWorld().spawnParticle(Particle.CHERRY_LEAVES, edge, 2, 0.05, 0.15, 0.05, 0.02);
				if (i % 4 == 0) {
					edge.getWorld().spawnParticle(Particle.FIREWORK, edge, 1, 0.02, 0.05, 0.02, 0);
				}
			}
		}
		if (golden) {
			center.getWorld().spawnParticle(Particle.TOTEM_OF_UNDYING, center.clone().add(0, 0.6, 0), 8, 0.25,
					0.25, 0.25, 0);
		} else {
			center.getWorld().spawnParticle(Particle.HAPPY_VILLAGER, center.clone().add(0, 0.6, 0), 6, 0.2,
					0.2,
					0.2, 0);
		}
	}

	// --- 과성장 지속 오라 ---
	public static void playOvergrowthAuraFx(Location center, double radius, int tick) {
		if (center == null || center.getWorld() == null) {
			return;
		}
		// The radius breathes between 0.92 and 1.08 of the base value as the tick advances, and
		// the ring turns 0.07 rad per tick.
		double pulse = 1.0 + 0.08 * Math.sin(tick * 0.15);
		int ring = 14;
		BlockData leaf = Material.AZALEA_LEAVES.createBlockData();
		for (int i = 0; i < ring; i++) {
			double ang = Math.PI * 2 * i / ring + tick * 0.07;
			double r = radius * pulse;
			Location pt = center.clone().add(Math.cos(ang) * r, 0.25 + 0.12 * Math.sin(tick * 0.2 + i),
					Math.sin(ang) * r);
			// Even points carry leaf debris and points 0, 4, 8 and 12 carry green sparkles, so a
			// few points stay empty each tick.
			if (i % 2 == 0) {
				pt.getWorld().spawnParticle(Particle.BLOCK, pt, 2, 0.05, 0.15, 0.05, 0, leaf);
			}
			if (i % 4 == 0) {
				pt.getWorld().spawnParticle(Particle.HAPPY_VILLAGER, pt, 1, 0.04, 0.1, 0.04, 0);
			}
		}
		center.getWorld().spawnParticle(Particle.SPORE_BLOSSOM_AIR, center.clone().add(0, 0.5, 0), 6, radius * 0.2,
				0.25, radius * 0.2, 0.01);
	}

	// =========================================================================
	// --- 세계수 ---
	// =========================================================================

	/** 세계수 — 뿌리 + 직선 트렁크 + 3층 잎 고리 + 꼭대기 잎. 생성된 엔티티 목록 반환. */
	public static List<Entity> buildWorldTree(Player owner, Location base) {
		// A full spawn gives 1 + 6 + (6 + 8 + 10) + 1 = 32 entities.
		List<Entity> parts = new ArrayList<>();
		if (owner == null || base == null || base.getWorld() == null) {
			return parts;
		}
		// Everything is measured from this point, 0.05 above base, and not from base itself.
		Location root = base.clone().add(0, 0.05, 0);
		BlockDisplay roots = GardenerDisplaySupport.spawnBlock(owner, root, Material.MANGROVE_ROOTS, 2.2f);
		if (roots != null) {
			parts.add(roots);
		}
		// Six logs of scale 1.35 are spaced 1.35 apart, so they stack without gaps from 0.9 up to
		// 7.65 plus their own height.
		for (int y = 0; y < 6; y++) {
			BlockDisplay trunk = GardenerDisplaySupport.spawnBlock(owner, root.clone().add(0, 0.9 + y * 1.35, 0),
					Material.OAK_LOG, 1.35f);
			if (trunk != null) {
				parts.add(trunk);
			}
		}
		// The three layers sit at +8.8, +9.9 and +11.0 above root, on radii 2.4, 3.25 and 4.1,
		// with 6, 8 and 10 blobs. Each layer is turned 0.3 rad from the last so the blobs don't
		// line up.
		double canopyY = root.getY() + 8.8;
		for (int layer = 0; layer < 3; layer++) {
			int blobs = 6 + layer * 2;
			double layerR = 2.4 + layer * 0.85;
			double yOff = layer * 1.1;
			for (int i = 0; i < blobs; i++) {
				double ang = Math.PI * 2 * i / blobs + layer * 0.3;
				// New Locations take only the world and coordinates, so yaw and pitch from base
				// are not carried over to the canopy blobs.
				Location leaf = new Location(root.getWorld(), root.getX() + Math.cos(ang) * layerR,
						canopyY + yOff, root.getZ() + Math.sin(ang) * layerR);
				Material mat = layer == 2 ? Material.FLOWERING_AZALEA_LEAVES : Material.OAK_LEAVES;
				BlockDisplay canopy = GardenerDisplaySupport.spawnBlock(owner, leaf, mat, 1.1f + layer * 0.15f);
				if (canopy != null) {
					parts.add(canopy);
				}
			}
		}
		// The crown sits at canopyY + 2.8, which is 11.6 above root, above the top leaf ring.
		BlockDisplay crown = GardenerDisplaySupport.spawnBlock(owner,
				new Location(root.getWorld(), root.getX(), canopyY + 2.8, root.getZ()), Material.OAK_LEAVES, 1.8f);
		if (crown != null) {
			parts.add(crown);
		}
		root.getWorld().spawnParticle(Particle.HAPPY_VILLAGER, new Location(root.getWorld(), root.getX(), canopyY, root.getZ()), 24, 2.5, 1.2,
				2.5, 0);
		return parts;
	}

	/** 세계수 캐노피 중심 위치. */
	public static Location worldTreeCanopyCenter(Location base) {
		if (base == null) {
			return null;
		}
		// Measured from base without the 0.05 raise: 9.5 lies between the first canopy layer (8.85
		// above base) and the second (9.95).
		return base.clone().add(0, 9.5, 0);
	}
}
