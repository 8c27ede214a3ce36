// Stand-in for the Bukkit API (no registry serves it): written from the plug-in's calls, no physics, AI or rendering.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;

/** Runs tasks on the main thread when the harness advances ticks. */
public class BukkitScheduler {
    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private int nextId = 1;
    private final List<Thread> asyncThreads = new ArrayList<>();
    private long currentTick;

    final class Task implements BukkitTask {
        final int id;
        final Runnable runnable;
        final long period;
        long nextRun;
        boolean cancelled;

        Task(int id, Runnable runnable, long delay, long period) {
            this.id = id;
            this.runnable = runnable;
            this.period = period;
            this.nextRun = currentTick + Math.max(1, delay);
        }

        @Override
        public int getTaskId() {
            return id;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void cancel() {
            cancelTask(id);
        }
    }

    Task schedule(Runnable r, long delay, long period) {
        Task t = new Task(nextId++, r, delay, period);
        tasks.put(t.id, t);
        return t;
    }

    public void cancelTask(int id) {
        Task t = tasks.remove(id);
        if (t != null) t.cancelled = true;
    }

    public void cancelTasks(Plugin plugin) {
        // The plugin argument is ignored, so every queued task of every plug-in is cancelled,
        // whereas Bukkit cancels only the tasks owned by that plug-in.
        for (Integer id : new ArrayList<>(tasks.keySet())) cancelTask(id);
    }

    public boolean isQueued(int id) {
        return tasks.containsKey(id);
    }

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        return schedule(task, delay, -1).id;
    }

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task) {
        return scheduleSyncDelayedTask(plugin, task, 0);
    }

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(task, delay, Math.max(1, period)).id;
    }

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(task, 0, -1);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(task, delay, -1);
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(task, delay, Math.max(1, period));
    }

    /** Another thread, as the server's async pool would. */
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        // Bukkit runs async tasks on a pooled worker, but here each gets a fresh daemon thread
        // that starts at once, and its task never enters the map that isQueued and cancelTask
        // read.
        Task t = new Task(nextId++, task, 0, -1);
        Thread th = new Thread(task, "stub-async-" + t.id);
        th.setDaemon(true);
        asyncThreads.add(th);
        th.start();
        return t;
    }

    /** Waits for every task started off the main thread. */
    public void awaitAsync() throws InterruptedException {
        for (Thread th : new ArrayList<>(asyncThreads)) th.join(10000);
    }

    public long getCurrentTick() {
        return currentTick;
    }

    /** Advances one tick: runs every task due by now, in order of due time and then of scheduling. */
    public void tick() {
        currentTick++;
        List<Task> due = new ArrayList<>();
        for (Task t : tasks.values()) if (t.nextRun <= currentTick) due.add(t);
        due.sort(Comparator.comparingLong((Task t) -> t.nextRun).thenComparingInt(t -> t.id));
        for (Task t : due) {
            if (t.cancelled) continue;
            if (t.period > 0) t.nextRun = currentTick + t.period;
            else tasks.remove(t.id);
            t.runnable.run();
        }
    }
}
