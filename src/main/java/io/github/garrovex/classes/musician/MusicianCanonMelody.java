/*
 * Builds two fixed note sequences as timed NoteEvent lists and schedules each note as a delayed
 * Bukkit task that plays it at a location. concertMain and maestroLayers turn note-index arrays
 * into events through pitchOf, and the matching duration methods give each sequence's length.
 * schedule takes either list, adds task ids to the caller's list so they can be cancelled, and
 * skips a note whose owner is offline when it is due.
 */
package io.github.garrovex.classes.musician;

import io.github.garrovex.rmain.RMain;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public final class MusicianCanonMelody {

    /**
     * One sound to play; delayTicks is its offset from the moment schedule is called.
     */
    public static final class NoteEvent {
        public final Sound instrument;
        public final float pitch;
        public final float volume;
        public final long delayTicks;

        public NoteEvent(Sound instrument, float pitch, float volume, long delayTicks) {
            this.instrument = instrument;
            this.pitch = pitch;
            this.volume = volume;
            this.delayTicks = delayTicks;
        }
    }

    private MusicianCanonMelody() {
    }

    /**
     * Maps index n to 2^((n-12)/12) after clamping n to 0..24: 0 gives 0.5, 12 gives 1.0, 24 gives
     * 2.0, and 18 gives about 1.414.
     */
    public static float pitchOf(int noteIndex) {
        int clamped = Math.max(0, Math.min(24, noteIndex));
        return (float) Math.pow(2.0, (clamped - 12) / 12.0);
    }

    /**
     * 32 note indices for pitchOf, used by both sequences; BASS_NOTES has the same length so
     * maestroLayers can index both with i.
     */
    private static final int[] MAIN_NOTES = {
            18, 16, 14, 13, 11, 9, 11, 13,
            14, 9, 11, 6, 8, 2, 8, 9,
            18, 16, 14, 13, 11, 9, 11, 13,
            14, 9, 11, 6, 8, 2, 8, 9
    };

    private static final int[] BASS_NOTES = {
            14, 9, 11, 6, 8, 2, 8, 9,
            14, 9, 11, 6, 8, 2, 8, 9,
            14, 9, 11, 6, 8, 2, 8, 9,
            14, 9, 11, 6, 8, 2, 8, 9
    };

    /** concert: 메인 멜로디 단일 트랙 (4음마다 벨, 나머지는 하프). */
    public static List<NoteEvent> concertMain() {
        List<NoteEvent> events = new ArrayList<>();
        long t = 0;
        for (int i = 0; i < MAIN_NOTES.length; i++) {
            // Steps 0, 4, 8 and so on use the bell; the 32 notes are 5 ticks apart, so the last
            // falls at tick 155.
            Sound inst = (i % 4 == 0) ? Sound.BLOCK_NOTE_BLOCK_BELL : Sound.BLOCK_NOTE_BLOCK_HARP;
            events.add(new NoteEvent(inst, pitchOf(MAIN_NOTES[i]), 0.85f, t));
            t += 5L;
        }
        return events;
    }

    /**
     * maestro: 멜로디(하프) + 베이스 + 보조 차임·플링 다층.
     * 끝에 벨·차임·하프 마무리 음을 더한다.
     */
    public static List<NoteEvent> maestroLayers() {
        List<NoteEvent> events = new ArrayList<>();
        long t = 0;
        for (int i = 0; i < MAIN_NOTES.length; i++) {
            events.add(new NoteEvent(Sound.BLOCK_NOTE_BLOCK_HARP, pitchOf(MAIN_NOTES[i]), 0.9f, t));
            events.add(new NoteEvent(Sound.BLOCK_NOTE_BLOCK_BASS, pitchOf(BASS_NOTES[i]), 0.7f, t));
            if (i % 2 == 0) {
                // The chime sits 7 steps above the melody and is clamped by pitchOf, so index 18
                // becomes 25 and plays at 2.0.
                events.add(new NoteEvent(Sound.BLOCK_NOTE_BLOCK_CHIME, pitchOf(MAIN_NOTES[i] + 7), 0.45f, t));
            }
            if (i % 4 == 0) {
                events.add(new NoteEvent(Sound.BLOCK_NOTE_BLOCK_PLING, pitchOf(MAIN_NOTES[i]), 0.35f, t));
            }
            // After the loop t is 224, so the closing notes fall at ticks 224, 228 and 232, for 91
            // events in all.
            t += 7L;
        }
        // 마무리 음
        events.add(new NoteEvent(Sound.BLOCK_NOTE_BLOCK_BELL, pitchOf(14), 1.0f, t));
        events.add(new NoteEvent(Sound.BLOCK_NOTE_BLOCK_CHIME, pitchOf(18), 0.8f, t + 4));
        events.add(new NoteEvent(Sound.BLOCK_NOTE_BLOCK_HARP, pitchOf(21), 0.9f, t + 8));
        return events;
    }

    /**
     * 모든 음을 at 위치에서 지연 재생하도록 스케줄하고, 스케줄된 음 수를 반환합니다.
     * 재생 시점에 owner가 오프라인이면 재생하지 않습니다.
     */
    public static int schedule(Player owner, Location at, List<NoteEvent> events, List<Integer> taskIds) {
        // Returns 0 without touching the scheduler when the owner, location, world or events are
        // missing, or when the list is empty.
        if (owner == null || at == null || at.getWorld() == null || events == null || events.isEmpty()) {
            return 0;
        }
        int count = 0;
        // Cloned once so that later changes to the caller's Location do not move notes still
        // pending.
        Location loc = at.clone();
        for (NoteEvent note : events) {
            int id = scheduleTracked(owner, new Runnable() {
                @Override
                public void run() {
                    if (!owner.isOnline() || loc.getWorld() == null) return;
                    loc.getWorld().playSound(loc, note.instrument, note.volume, note.pitch);
                }
            }, note.delayTicks, taskIds);
            // Bukkit returns -1 when scheduling fails, so only positive ids are counted and
            // recorded.
            if (id > 0) {
                count++;
            }
        }
        return count;
    }

    private static int scheduleTracked(Player owner, Runnable action, long delay, List<Integer> taskIds) {
        int taskId = Bukkit.getScheduler().scheduleSyncDelayedTask(
                RMain.getInstance(), action, delay);
        if (taskIds != null && taskId > 0) {
            taskIds.add(Integer.valueOf(taskId));
        }
        return taskId;
    }

    public static long concertDurationTicks() {
        // 32 × 5 + 10 = 170 ticks, which is 15 ticks past the last concert note.
        return (MAIN_NOTES.length * 5L) + 10L;
    }

    public static long maestroDurationTicks() {
        // 32 × 7 + 20 = 244 ticks, which is 12 ticks past the final harp note at 232.
        return (MAIN_NOTES.length * 7L) + 20L;
    }
}
