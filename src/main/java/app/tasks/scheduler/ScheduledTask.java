/*
 * A future task that also carries a flag telling the thread that runs it whether to use thread
 * priority.
 */
package app.tasks.scheduler;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

final class ScheduledTask<V> extends FutureTask<V> {
    final boolean runsAtThreadPriority;

    ScheduledTask(final Callable<V> callable, final boolean runsAtThreadPriority) {
        super(callable);
        this.runsAtThreadPriority = runsAtThreadPriority;
    }
}
