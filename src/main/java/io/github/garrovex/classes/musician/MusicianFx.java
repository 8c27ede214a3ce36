/*
 * Draws the musician class's particle shapes and plays its sounds, all as stateless static calls
 * that act on the world of the given location. The public effects place points with plane geometry
 * and hand each point to the primitives spell, dust and note. The facing-based effects share
 * billboardAxes to build a forward/right/up frame from a look vector. The pitch helpers turn
 * semitone offsets into sound pitch multipliers. Most entry points return early when the location
 * or its world is null, so the private drawers assume a valid world.
 */
package io.github.garrovex.classes.musician;

import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Firework;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.util.Vector;

public final class MusicianFx {

    private MusicianFx() {
    }

    /**
     * Each call emits count tinted instant-effect particles, spread within 0.05 blocks on each
     * axis with zero speed; the colour travels in the Particle.Spell data with power 1.0.
     */
    public static void spell(Location loc, Color color, int count) {
        if (loc == null || loc.getWorld() == null) return;
        loc.getWorld().spawnParticle(
                Particle.INSTANT_EFFECT,
                loc,
                count,
                0.05,
                0.05,
                0.05,
                0.0,
                new Particle.Spell(color, 1.0f)
        );
    }

    /**
     * Emits exactly one coloured dust particle with no spread, so shapes built from it stay sharp;
     * size scales the particle.
     */
    public static void dust(Location loc, Color color, float size) {
        if (loc == null || loc.getWorld() == null) return;
        loc.getWorld().spawnParticle(
                Particle.DUST,
                loc,
                1,
                0.0,
                0.0,
                0.0,
                0.0,
                new Particle.DustOptions(color, size)
        );
    }

    public static void note(Location loc) {
        if (loc == null || loc.getWorld() == null) return;
        loc.getWorld().spawnParticle(Particle.NOTE, loc, 1, 0, 0, 0, 0);
    }

    public static void heart(Location loc) {
        if (loc == null || loc.getWorld() == null) return;
        loc.getWorld().spawnParticle(Particle.HEART, loc, 1, 0, 0, 0, 0);
    }

    /**
     * Traces the parametric heart curve, where x spans -16..16 and z runs from 5 at t=0 down to
     * -17 at t=π. Dividing by 16 makes scale roughly the half-width in blocks, and negating z
     * flips the curve in world space. A step of 0.12 gives 53 samples over one turn.
     */
    public static void hollowHeart(Location center, double scale, boolean useHeartParticle) {
        if (center == null || center.getWorld() == null) return;
        for (double t = 0; t < Math.PI * 2; t += 0.12) {
            double x = 16 * Math.pow(Math.sin(t), 3);
            double z = 13 * Math.cos(t) - 5 * Math.cos(2 * t) - 2 * Math.cos(3 * t) - Math.cos(4 * t);
            Location pt = center.clone().add(x * scale / 16.0, 0.15, -z * scale / 16.0);
            note(pt);
            // The remainder test thins heart particles to samples whose t lands just past a
            // multiple of 0.36, while note and dust mark every sample.
            if (useHeartParticle && t % 0.36 < 0.13) heart(pt);
            dust(pt, Color.fromRGB(255, 105, 180), 1.05f);
        }
    }

    /**
     * Places six hearts on a circle 60° apart, starting on +X at radius blocks. Each heart's
     * colour comes from the palette entry with the same index.
     */
    public static void sixColoredHearts(Location center, double radius, double scale) {
        if (center == null || center.getWorld() == null) return;
        Color[] palette = {
                Color.fromRGB(255, 80, 120),
                Color.fromRGB(255, 160, 60),
                Color.fromRGB(255, 230, 80),
                Color.fromRGB(80, 220, 140),
                Color.fromRGB(80, 160, 255),
                Color.fromRGB(180, 100, 255)
        };
        for (int i = 0; i < 6; i++) {
            double ang = Math.PI * i / 3.0;
            Location heartCenter = center.clone().add(Math.cos(ang) * radius, 0.2, Math.sin(ang) * radius);
            // The yaw points from the heart back to the circle's centre, so every heart's tip aims
            // inward after rotation.
            double tipYaw = Math.atan2(center.getZ() - heartCenter.getZ(), center.getX() - heartCenter.getX());
            drawSmallHeart(heartCenter, scale, tipYaw, palette[i]);
        }
    }

    /**
     * Draws the same curve as hollowHeart but coarser: a step of 0.18 gives 35 samples. It rotates
     * each point in the XZ plane by tipYaw with a standard 2D rotation. There is no world check,
     * because its only caller has already done one.
     */
    private static void drawSmallHeart(Location center, double scale, double tipYaw, Color color) {
        for (double t = 0; t < Math.PI * 2; t += 0.18) {
            double x = 16 * Math.pow(Math.sin(t), 3) * scale / 16.0;
            double z = -(13 * Math.cos(t) - 5 * Math.cos(2 * t) - 2 * Math.cos(3 * t) - Math.cos(4 * t)) * scale / 16.0;
            double rx = x * Math.cos(tipYaw) - z * Math.sin(tipYaw);
            double rz = x * Math.sin(tipYaw) + z * Math.cos(tipYaw);
            Location pt = center.clone().add(rx, 0.05, rz);
            dust(pt, color, 0.95f);
            if (t % 0.54 < 0.19) note(pt);
        }
    }

    /**
     * Draws a spiral whose radius grows linearly from 0 to maxRadius while it climbs from 0.2 to
     * 0.55 blocks. Passing a changing phase between calls rotates the whole spiral.
     */
    public static void spiralVortex(Location center, double maxRadius, double turns, double phase) {
        if (center == null || center.getWorld() == null) return;
        // The sample count is 28 per turn, truncated; for example, turns 2 gives 56 and so 57
        // points, since the loop includes the end.
        int samples = (int) (turns * 28);
        for (int i = 0; i <= samples; i++) {
            double u = (double) i / samples;
            double ang = u * turns * Math.PI * 2.0 + phase;
            double r = u * maxRadius;
            Location pt = center.clone().add(Math.cos(ang) * r, 0.2 + u * 0.35, Math.sin(ang) * r);
            note(pt);
            if (i % 2 == 0) spell(pt, Color.fromRGB(180, 90, 255), 1);
        }
    }

    /**
     * Fires segments parallel zigzag bolts along the horizontal part of forward. A near-vertical
     * or zero forward falls back to +Z.
     */
    public static void screamBolts(Location origin, Vector forward, double length, int segments) {
        if (origin == null || origin.getWorld() == null || forward == null) return;
        Vector dir = forward.clone().setY(0);
        if (dir.lengthSquared() < 1.0e-4) dir = new Vector(0, 0, 1);
        else dir.normalize();
        // The direction rotated 90° in the XZ plane serves as the sideways axis for both spacing
        // and zigzag.
        Vector side = new Vector(-dir.getZ(), 0, dir.getX());
        for (int f = 0; f < segments; f++) {
            // Centres the bolts on the origin, 0.55 apart: with 3 segments the offsets are -0.55,
            // 0 and 0.55.
            double lateral = (f - (segments - 1) / 2.0) * 0.55;
            Location cur = origin.clone().add(side.clone().multiply(lateral)).add(0, 1.0, 0);
            Vector step = dir.clone().multiply(0.45);
            // Neighbouring bolts start on opposite zig phases, so their zigzags mirror each other.
            boolean zig = f % 2 == 0;
            for (double d = 0; d < length; d += 0.45) {
                cur.add(step);
                cur.add(side.clone().multiply(zig ? 0.28 : -0.28));
                // Each pair of steps nets +0.04 sideways-neutral rise (0.12 up, 0.08 down), so
                // bolts creep slightly upward. Each bolt takes about length/0.45 steps.
                cur.add(0, zig ? 0.12 : -0.08, 0);
                zig = !zig;
                note(cur);
                spell(cur, Color.fromRGB(120, 220, 255), 1);
                dust(cur, Color.fromRGB(255, 255, 120), 0.9f);
            }
        }
    }

    /**
     * Builds an orthonormal frame from a look vector and returns it as {forward, right, up}. A
     * null or near-zero look falls back to +Z. right is world-up × forward, so facing +Z gives
     * right = +X and up = +Y. When forward is vertical, that cross product vanishes and right
     * falls back to +X.
     */
    private static Vector[] billboardAxes(Vector look) {
        Vector forward = look == null ? new Vector(0, 0, 1) : look.clone();
        if (forward.lengthSquared() < 1.0e-4) forward = new Vector(0, 0, 1);
        else forward.normalize();
        Vector right = new Vector(0, 1, 0).crossProduct(forward);
        if (right.lengthSquared() < 1.0e-4) right = new Vector(1, 0, 0);
        else right.normalize();
        Vector up = forward.clone().crossProduct(right);
        if (up.lengthSquared() < 1.0e-4) up = new Vector(0, 1, 0);
        else up.normalize();
        return new Vector[] {forward, right, up};
    }

    /**
     * Lays out marks accent glyphs side by side, 2.8 blocks ahead in the look frame. Their spacing
     * is scale × 1.15, centred on the middle mark.
     */
    public static void accentMarks(Location origin, Vector forward, double scale, int marks) {
        if (origin == null || origin.getWorld() == null || marks < 1) return;
        Vector[] axes = billboardAxes(forward);
        Vector dir = axes[0];
        Vector right = axes[1];
        Vector up = axes[2];
        Location base = origin.clone().add(dir.clone().multiply(2.8));
        for (int i = 0; i < marks; i++) {
            double lat = (i - (marks - 1) * 0.5) * (scale * 1.15);
            // Alternating lift staggers the marks vertically, and the (i % 3) factor cycles their
            // sizes through 0.9, 0.98 and 1.06 of scale.
            double lift = (i % 2 == 0 ? 0.25 : -0.15);
            Location markOrigin = base.clone()
                    .add(right.clone().multiply(lat))
                    .add(up.clone().multiply(lift));
            drawAccentMark(markOrigin, right, up, scale * (0.9 + (i % 3) * 0.08));
        }
    }

    /**
     * Draws two strokes that converge on origin, forming a '>' pointing along right. At t=0 they
     * start scale behind origin and ±0.55·scale apart. With 16 steps, each stroke gets 17 points.
     */
    private static void drawAccentMark(Location origin, Vector right, Vector up, double scale) {
        int steps = 16;
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            double x = (t - 1.0) * scale;
            double yTop = (1.0 - t) * scale * 0.55;
            double yBot = -(1.0 - t) * scale * 0.55;

            Location top = origin.clone()
                    .add(right.clone().multiply(x))
                    .add(up.clone().multiply(yTop));
            Location bot = origin.clone()
                    .add(right.clone().multiply(x))
                    .add(up.clone().multiply(yBot));

            note(top);
            note(bot);
            dust(top, Color.fromRGB(255, 70, 70), 1.7f);
            dust(bot, Color.fromRGB(255, 120, 60), 1.6f);
            spell(top, Color.fromRGB(255, 200, 90), 1);
            spell(bot, Color.fromRGB(255, 160, 60), 1);

            // Only the final sample, the tip, gets the extra spell burst and crit sparks.
            if (i == steps) {
                spell(top, Color.fromRGB(255, 220, 80), 4);
                top.getWorld().spawnParticle(Particle.CRIT, top, 6, 0.08, 0.08, 0.08, 0.02);
            }
        }
    }

    /**
     * Spawns a firework already set up with a creeper-shaped effect and detonates it at once, so
     * only the burst shows. The spawn consumer applies the meta and silence before the entity
     * joins the world.
     */
    public static void creeperFaceFirework(Location loc) {
        if (loc == null || loc.getWorld() == null) return;
        Firework fw = loc.getWorld().spawn(loc, Firework.class, f -> {
            FireworkMeta meta = f.getFireworkMeta();
            meta.clearEffects();
            meta.addEffect(FireworkEffect.builder()
                    .with(FireworkEffect.Type.CREEPER)
                    .withColor(Color.LIME, Color.fromRGB(40, 180, 40), Color.GREEN)
                    .withFade(Color.BLACK, Color.fromRGB(20, 60, 20))
                    .flicker(true)
                    .trail(false)
                    .build());
            // Power 0 is the lowest flight power. The immediate detonate below means the rocket
            // never rises.
            meta.setPower(0);
            f.setFireworkMeta(meta);
            f.setSilent(true);
        });
        fw.detonate();
    }

    /**
     * Places the creeper burst 2.5 blocks ahead along the look direction and 0.2 up in the
     * billboard frame.
     */
    public static void creeperFace(Location origin, Vector forward, double scale) {
        if (origin == null || origin.getWorld() == null) return;
        Vector[] axes = billboardAxes(forward);
        Vector dir = axes[0];
        Vector up = axes[2];
        Location boom = origin.clone().add(dir.clone().multiply(2.5)).add(up.clone().multiply(0.2));
        creeperFaceFirework(boom);
    }

    /**
     * Draws one frame of a cone that widens and travels as progress goes from 0 to 1. Both the
     * distance and the half-angle scale with progress. The rays lie in the plane of forward and
     * side, so a tilted forward tilts the fan.
     */
    public static void expandingConeWave(Location origin, Vector forward, double length, double angleDeg, double progress) {
        if (origin == null || origin.getWorld() == null || forward == null) return;
        Vector dir = forward.clone();
        if (dir.lengthSquared() < 1.0e-4) dir = new Vector(0, 0, 1);
        else dir.normalize();
        Vector side = dir.clone().crossProduct(new Vector(0, 1, 0));
        if (side.lengthSquared() < 1.0e-4) side = new Vector(1, 0, 0);
        else side.normalize();

        // The 0.6 floor keeps the first frames from collapsing onto the caster; for example,
        // length 6 at progress 0.05 gives 0.6, not 0.3.
        double dist = Math.max(0.6, length * progress);
        double half = Math.toRadians(angleDeg * progress);

        // 외곽 원뿔선 링(여러 레이)
        for (double ang = -half; ang <= half; ang += (half / 8.0 + 0.01)) {
            Vector ray = dir.clone().multiply(Math.cos(ang)).add(side.clone().multiply(Math.sin(ang)));
            Location pt = origin.clone().add(0, 1.0, 0).add(ray.normalize().multiply(dist));
            note(pt);
            spell(pt, Color.fromRGB(255, 200, 80), 1);
            dust(pt, Color.fromRGB(255, 140, 40), 1.0f);
            pt.getWorld().spawnParticle(Particle.CRIT, pt, 1, 0.02, 0.02, 0.02, 0.0);
        }

        // 촘촘한 가장자리 호
        for (double ang = -half; ang <= half; ang += 0.08) {
            Vector ray = dir.clone().multiply(Math.cos(ang)).add(side.clone().multiply(Math.sin(ang)));
            Location rim = origin.clone().add(0, 1.0, 0).add(ray.normalize().multiply(dist));
            dust(rim, Color.fromRGB(255, 255, 180), 1.2f);
        }
    }

    /**
     * Draws three letter shapes 2.6 blocks ahead. Their offsets along right are -0.9, 0 and +0.9
     * times scale, so the middle one sits on the look line.
     */
    public static void fortissimoMarks(Location origin, Vector forward, double scale) {
        if (origin == null || origin.getWorld() == null) return;
        Vector[] axes = billboardAxes(forward);
        Vector dir = axes[0];
        Vector right = axes[1];
        Vector up = axes[2];
        Location base = origin.clone().add(dir.clone().multiply(2.6)).add(up.clone().multiply(0.15));
        for (int n = 0; n < 3; n++) {
            drawLetterF(base.clone().add(right.clone().multiply((n - 1) * scale * 0.9)), right, up, scale * 0.95);
        }
    }

    /**
     * Draws one glyph centred vertically on origin. A vertical stroke runs from -size/2 to
     * +size/2, a top bar 0.55·size long sits at +size/2, and a shorter 0.4·size bar sits at
     * 0.1·size. All strokes are sampled every 0.07 blocks.
     */
    private static void drawLetterF(Location origin, Vector right, Vector up, double size) {
        for (double y = 0; y <= size; y += 0.07) {
            Location pt = origin.clone().add(up.clone().multiply(y - size * 0.5));
            note(pt);
            dust(pt, Color.fromRGB(255, 90, 90), 1.85f);
            spell(pt, Color.fromRGB(255, 120, 80), 2);
            pt.getWorld().spawnParticle(Particle.END_ROD, pt, 1, 0.01, 0.01, 0.01, 0);
        }
        for (double x = 0; x <= size * 0.55; x += 0.07) {
            Location pt = origin.clone().add(up.clone().multiply(size * 0.5)).add(right.clone().multiply(x));
            note(pt);
            dust(pt, Color.fromRGB(255, 140, 90), 1.55f);
        }
        for (double x = 0; x <= size * 0.4; x += 0.07) {
            Location pt = origin.clone().add(up.clone().multiply(size * 0.1)).add(right.clone().multiply(x));
            note(pt);
            dust(pt, Color.fromRGB(255, 160, 80), 1.55f);
        }
    }

    /**
     * Draws a note glyph 1.5 blocks ahead on the horizontal facing and 1.1 up. The head is an
     * ellipse 0.35·scale wide and 0.22·scale tall in the vertical plane across the view. The stem
     * rises from its right edge, and a dot sits 0.45·scale below.
     */
    public static void staccatoNote(Location center, Vector forward, double scale) {
        if (center == null || center.getWorld() == null) return;
        Vector dir = forward.clone().setY(0);
        if (dir.lengthSquared() < 1.0e-4) dir = new Vector(0, 0, 1);
        else dir.normalize();
        Vector right = new Vector(-dir.getZ(), 0, dir.getX());
        Location head = center.clone().add(0, 1.1, 0).add(dir.clone().multiply(1.5));

        // 길쭉한 음표머리(옆면 타원)
        for (double a = 0; a < Math.PI * 2; a += 0.35) {
            Location pt = head.clone()
                    .add(right.clone().multiply(Math.cos(a) * 0.35 * scale))
                    .add(0, Math.sin(a) * 0.22 * scale, 0);
            note(pt);
            dust(pt, Color.fromRGB(40, 40, 40), 1.0f);
        }
        // 기둥
        for (double y = 0; y <= 1.1 * scale; y += 0.12) {
            Location stem = head.clone().add(right.clone().multiply(0.32 * scale)).add(0, y, 0);
            note(stem);
        }
        // staccato 점
        Location dot = head.clone().add(0, -0.45 * scale, 0);
        note(dot);
        dust(dot, Color.BLACK, 1.35f);
        spell(dot, Color.fromRGB(255, 255, 255), 2);
    }

    /**
     * Draws five horizontal lines, 0.28 apart, from height 0.7 to 1.82. Each line runs along the
     * horizontal facing from 0.4 blocks out to width, sampled every 0.35.
     */
    public static void staffLines(Location origin, Vector dir, double width) {
        if (origin == null || origin.getWorld() == null || dir == null) return;
        Vector forward = dir.clone().setY(0);
        if (forward.lengthSquared() < 1.0e-4) forward = new Vector(0, 0, 1);
        else forward.normalize();
        for (int line = 0; line < 5; line++) {
            double y = 0.7 + line * 0.28;
            for (double d = 0.4; d <= width; d += 0.35) {
                Location pt = origin.clone().add(forward.clone().multiply(d)).add(0, y, 0);
                dust(pt, Color.fromRGB(30, 30, 30), 0.7f);
                // Notes appear only where d×10 truncates to a multiple of 7; for example, 0.75
                // gives 7.
                if ((int) (d * 10) % 7 == 0) note(pt);
            }
        }
    }

    /**
     * Converts a semitone offset to a pitch multiplier, with offset 12 as 1.0. Each 12 steps
     * doubles or halves it: 0 gives 0.5 and 24 gives 2.0.
     */
    public static float notePitch(int semitoneFromFs) {
        return (float) Math.pow(2.0, (semitoneFromFs - 12) / 12.0);
    }

    /**
     * Returns six pitches climbing across two octaves, in the order given by the inline labels.
     */
    public static float[] aChordRising() {
        return new float[] {
                notePitch(3),   // A
                notePitch(7),   // C#
                notePitch(10),  // E
                notePitch(15),  // A
                notePitch(19),  // C#
                notePitch(22)   // E
        };
    }

    public static float[] cMajorScale() {
        return new float[] {
                notePitch(6),   // C
                notePitch(8),   // D
                notePitch(10),  // E
                notePitch(11),  // F
                notePitch(13),  // G
                notePitch(15),  // A
                notePitch(17),  // B
                notePitch(18)   // C
        };
    }

    /**
     * Layers a bass drum at full volume and a snare at 0.55 volume at the same pitch, so one call
     * sounds like a single hit.
     */
    public static void playPercussion(Location loc, float pitch) {
        if (loc == null || loc.getWorld() == null) return;
        loc.getWorld().playSound(loc, Sound.BLOCK_NOTE_BLOCK_BASEDRUM, 1.0f, pitch);
        loc.getWorld().playSound(loc, Sound.BLOCK_NOTE_BLOCK_SNARE, 0.55f, pitch);
    }
}
