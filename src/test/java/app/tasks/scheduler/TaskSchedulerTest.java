/*
 * Robolectric tests that run callables through the scheduler and check which thread ran them and
 * at what priority. They also check that shutdown ends an idle thread, and what gets logged on an
 * interrupt or for a thread that belongs to neither field.
 */
package app.tasks.scheduler;

import static org.junit.Assert.*;

import android.os.Process;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TaskSchedulerTest {
    private final TaskScheduler scheduler = new TaskScheduler();
    /**
     * Gives the thread name with its priority appended, such as "Worker10" for background priority
     * 10 or "Worker0" for default priority 0.
     */
    private final Callable<String> where = () -> Thread.currentThread().getName() + Process.getThreadPriority(Process.myTid());

    private Thread worker() throws Exception {
        assertEquals("Worker10", this.scheduler.runOnWorker(this.where, false).get());
        return this.scheduler.workerThread;
    }

    private String ends(final Thread thread) throws Exception {
        thread.join(5000);
        assertFalse(thread.isAlive());
        // Each log entry becomes its type followed by its message, so a warning starts with 5 and
        // an error with 6.
        return ShadowLog.getLogsForTag("TaskScheduler").stream().map(item -> item.type + item.msg).toList().toString();
    }

    @Test
    public void runsOnEachThread() throws Exception {
        this.worker();
        assertEquals("Worker0", this.scheduler.runOnWorker(this.where, true).get());
        assertEquals("Network10", this.scheduler.runOnNetwork(this.where, false).get());
    }

    @Test
    public void shutdownEndsIdle() throws Exception {
        final Thread worker = this.worker();
        this.scheduler.shutdown();
        assertEquals("[]", this.ends(worker));
        assertNull(this.scheduler.workerThread);
        // A submission after the shutdown still starts a new worker thread.
        this.worker();
    }

    @Test
    public void interruptLogsWarning() throws Exception {
        final Thread worker = this.worker();
        // Spins until the worker is in a timed wait, so the interrupt lands while it waits.
        while (worker.getState() != Thread.State.TIMED_WAITING) {
            Thread.yield();
        }
        worker.interrupt();
        assertEquals("[5Worker was interrupted: java.lang.InterruptedException]", this.ends(worker));
    }

    @Test
    public void noSlotLogsError() throws Exception {
        // This thread is built on the scheduler's queue type but is never stored as the worker or
        // network thread.
        final Thread thread = new TaskSchedulerThread(this.scheduler, "Other", new LinkedBlockingQueue<>());
        this.scheduler.shutdown();
        thread.start();
        assertEquals("[6Current scheduler thread is neither worker nor network]", this.ends(thread));
    }
}
