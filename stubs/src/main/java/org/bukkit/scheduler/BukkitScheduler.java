/* Stand-in for Bukkit's BukkitScheduler: a task runs on the next tick, after the current console line. */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private final List<Runnable> tasks = new ArrayList<>();

    public void runTask(Plugin plugin, Runnable task) {
        tasks.add(task);
    }

    /** Runs the tasks that are due, as the server's main thread does each tick. */
    public void tick() {
        while (!tasks.isEmpty()) {
            tasks.remove(0).run();
        }
    }
}
