/*
 * Writes messages to the Android log under a priority and tag fixed at construction.
 */
package app.tasks.scheduler;

import android.util.Log;

public class MonitorLog {
    private final int priority;
    private final String tag;

    MonitorLog(final int priority, final String tag) {
        this.priority = priority;
        this.tag = tag;
    }

    public void log(final String message) {
        Log.println(this.priority, this.tag, message);
    }

    /**
     * The value is joined after a colon and space, so ("late", 3) logs "late: 3".
     */
    public void logWithValue(final String message, final Object value) {
        this.log(message + ": " + value);
    }
}
