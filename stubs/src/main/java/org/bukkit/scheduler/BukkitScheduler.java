// Stand-in for the Bukkit API; see README.md.
package org.bukkit.scheduler;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.bukkit.plugin.Plugin;

/** Runs plugins' tasks off the main thread. */
public class BukkitScheduler {

    /** Daemon threads that run the tasks */
    private final ExecutorService executor = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        return thread;
    });

    /** Tasks not yet waited for */
    private final Queue<Future<?>> tasks = new ConcurrentLinkedQueue<>();

    /** Runs a task on another thread. */
    public void runTaskAsynchronously(Plugin plugin, Runnable task) {
        this.tasks.add(this.executor.submit(task));
    }

    /** Waits until every task run so far is done; a task's failure is thrown here. */
    public void awaitTasks() throws Exception {
        for (Future<?> task; (task = this.tasks.poll()) != null; )
            task.get();
    }

}
