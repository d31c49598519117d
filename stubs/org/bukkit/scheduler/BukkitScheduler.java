// Stand-in for the Bukkit API (not served here).
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/** Repeating tasks on a tick clock that the server advances on demand. */
public class BukkitScheduler {

    private static class Task {
        final JavaPlugin plugin;
        final Runnable runnable;
        final long period;
        long next;

        Task(JavaPlugin plugin, Runnable runnable, long next, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }
    }

    private final List<Task> tasks = new ArrayList<Task>();
    private long now;

    /**
     * Bukkit returns a BukkitTask here.
     */
    public void runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        // Delay 0 never runs here, since tick checks after advancing; Bukkit runs it next tick.
        tasks.add(new Task(plugin, task, now + delay, period));
    }

    public void cancelTasks(JavaPlugin plugin) {
        tasks.removeIf(t -> t.plugin == plugin);
    }

    public void tick(long ticks) {
        for (long end = now + ticks; now < end;) {
            now++;
            for (Task t : new ArrayList<Task>(tasks)) {
                if (t.next == now) {
                    t.next += t.period;
                    t.runnable.run();
                }
            }
        }
    }
}
