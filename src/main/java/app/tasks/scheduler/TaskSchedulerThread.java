/*
 * Runs queued scheduler tasks on a dedicated thread, and only after taking a permit from the
 * scheduler's semaphore. It drains the shared task queue, running each task at a priority chosen
 * for that task. When the queue is empty, it waits up to 30 seconds on a private lock, which
 * wakeUp can cut short. It exits if the queue is still empty after that wait. On exit it returns
 * the permit, notifies threads waiting on the scheduler's threadLock, and clears whichever worker
 * or network slot refers to it.
 */
package app.tasks.scheduler;

import android.os.Process;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.BlockingQueue;

final class TaskSchedulerThread extends Thread {
    private final TaskScheduler scheduler;

    private final Object lock;
    private final BlockingQueue<ScheduledTask<?>> taskQueue;

    public TaskSchedulerThread(final TaskScheduler scheduler, final String name, final BlockingQueue<ScheduledTask<?>> taskQueue) {
        super();
        this.scheduler = scheduler;
        Preconditions.checkNotNull(name);
        Preconditions.checkNotNull(taskQueue);
        this.lock = new Object();
        this.taskQueue = taskQueue;
        this.setName(name);
    }

    private final void logInterrupted(final InterruptedException ex) {
        this.scheduler.getMonitor().getWarningLog().logWithValue(this.getName() + " was interrupted", ex);
    }

    /**
     * Ends this thread's timed idle wait early.
     */
    public final void wakeUp() {
        synchronized (this.lock) {
            this.lock.notifyAll();
        }
    }

    @Override
    public final void run() {
        // An interrupt while waiting for a permit is only logged and the acquire is retried, so
        // the loop below never runs without a permit.
        boolean acquired = false;
        while (!acquired) {
            try {
                this.scheduler.threadSemaphore.acquire();
                acquired = true;
            }
            catch (InterruptedException ex) {
                this.logInterrupted(ex);
            }
        }
        try {
            // Captured once before any task runs, so a flagged task gets the starting priority
            // back even after a background task lowered it.
            final int threadPriority = Process.getThreadPriority(Process.myTid());
            while (true) {
                final ScheduledTask<?> task = this.taskQueue.poll();
                if (task != null) {
                    // Flagged tasks keep the thread's priority, the rest run at background priority (10).
                    Process.setThreadPriority(task.runsAtThreadPriority ? threadPriority : Process.THREAD_PRIORITY_BACKGROUND);
                    task.run();
                }
                else {
                    synchronized (this.lock) {
                        // Checking again under the lock avoids sleeping when a task arrived or
                        // shutdown began after the poll returned null.
                        if (this.taskQueue.peek() == null && !this.scheduler.shuttingDown) {
                            try {
                                this.lock.wait(30000L);
                            }
                            catch (InterruptedException ex) {
                                this.logInterrupted(ex);
                            }
                        }
                    }
                    // The exit decision is made under threadLock, which the finally block also
                    // holds while releasing the permit and clearing the slot.
                    synchronized (this.scheduler.threadLock) {
                        if (this.taskQueue.peek() == null) {
                            break;
                        }
                    }
                }
            }
        }
        finally {
            // Runs even if a task throws, so the permit is returned and the slot cleared on every
            // exit.
            synchronized (this.scheduler.threadLock) {
                this.scheduler.threadSemaphore.release();
                this.scheduler.threadLock.notifyAll();
                if (this == this.scheduler.workerThread) {
                    this.scheduler.workerThread = null;
                }
                else if (this == this.scheduler.networkThread) {
                    this.scheduler.networkThread = null;
                }
                else {
                    this.scheduler.getMonitor().getErrorLog().log("Current scheduler thread is neither worker nor network");
                }
            }
        }
    }
}
