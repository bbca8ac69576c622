/*
 * Hands out log writers that share one fixed tag, one writing at warning priority and one at error
 * priority.
 */
package app.tasks.scheduler;

import android.util.Log;

public class Monitor {
    private final String tag;

    public Monitor(final String tag) {
        this.tag = tag;
    }

    public MonitorLog getWarningLog() {
        return new MonitorLog(Log.WARN, this.tag);
    }

    public MonitorLog getErrorLog() {
        return new MonitorLog(Log.ERROR, this.tag);
    }
}
