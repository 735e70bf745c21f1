package org.bukkit.scheduler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for the Bukkit API: runs tasks on the server's ticks, 20 a second.
 */
public class BukkitScheduler {

    private static final class Task {
        private final Runnable work;
        private final long period;
        private final boolean async;
        private long due;

        private Task(Runnable work, long due, long period, boolean async) {
            this.work = work;
            this.due = due;
            this.period = period;
            this.async = async;
        }
    }

    // Chat handlers schedule from their own thread, so the list and the tick count are shared.
    private final List<Task> tasks = new CopyOnWriteArrayList<>();
    private volatile long currentTick;

    public void runTask(Plugin plugin, Runnable task) {
        tasks.add(new Task(task, currentTick + 1, 0, false));
    }

    public void runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        tasks.add(new Task(task, currentTick + Math.max(1, delay), period, false));
    }

    public void runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        tasks.add(new Task(task, currentTick + Math.max(1, delay), period, true));
    }

    /**
     * One tick, on the main thread. An async task runs on a thread of its own, and the tick waits
     * for it so that the console's output keeps its order.
     */
    public void tick() throws InterruptedException {
        currentTick++;
        for (Task task : tasks) {
            if (task.due > currentTick) continue;
            if (task.async) {
                Thread worker = new Thread(task.work);
                worker.start();
                worker.join();
            } else {
                task.work.run();
            }
            if (task.period > 0) task.due += task.period;
            else tasks.remove(task);
        }
    }
}
