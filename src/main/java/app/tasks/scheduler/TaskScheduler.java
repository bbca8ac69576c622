/*
 * Runs callables on two background threads, one for worker tasks and one for network tasks, each
 * fed by its own queue. Submitting wraps the callable in a task, queues it, and then either wakes
 * the existing thread or starts one. Shutdown sets a flag and wakes both threads. threadLock
 * guards the two thread fields.
 */
package app.tasks.scheduler;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

public final class TaskScheduler {
    final Semaphore threadSemaphore = new Semaphore(2);
    final Object threadLock = new Object();
    volatile boolean shuttingDown;
    TaskSchedulerThread workerThread;
    TaskSchedulerThread networkThread;

    private final Monitor monitor = new Monitor("TaskScheduler");
    private final BlockingQueue<ScheduledTask<?>> workerQueue = new LinkedBlockingQueue<>();
    private final BlockingQueue<ScheduledTask<?>> networkQueue = new LinkedBlockingQueue<>();

    public Monitor getMonitor() {
        return this.monitor;
    }

    public <V> Future<V> runOnWorker(final Callable<V> callable, final boolean atThreadPriority) {
        final ScheduledTask<V> task = new ScheduledTask<>(callable, atThreadPriority);
        synchronized (this.threadLock) {
            // Holding the lock keeps two callers from both seeing no thread and starting two
            // threads for one queue.
            this.workerThread = this.schedule(task, this.workerThread, "Worker", this.workerQueue);
        }
        // The caller gets the queued task itself, so get() blocks until the thread has run it.
        return task;
    }

    public <V> Future<V> runOnNetwork(final Callable<V> callable, final boolean atThreadPriority) {
        final ScheduledTask<V> task = new ScheduledTask<>(callable, atThreadPriority);
        synchronized (this.threadLock) {
            this.networkThread = this.schedule(task, this.networkThread, "Network", this.networkQueue);
        }
        return task;
    }

    private TaskSchedulerThread schedule(final ScheduledTask<?> task, final TaskSchedulerThread thread, final String name, final BlockingQueue<ScheduledTask<?>> queue) {
        // The task is queued before the wake-up or start, so the thread can find it in the queue.
        queue.add(task);
        if (thread != null) {
            thread.wakeUp();
            return thread;
        }
        final TaskSchedulerThread started = new TaskSchedulerThread(this, name, queue);
        started.start();
        return started;
    }

    public void shutdown() {
        synchronized (this.threadLock) {
            // The threads are only woken here, not stopped, so they must notice the flag on their
            // own.
            this.shuttingDown = true;
            if (this.workerThread != null) {
                this.workerThread.wakeUp();
            }
            if (this.networkThread != null) {
                this.networkThread.wakeUp();
            }
        }
    }
}
