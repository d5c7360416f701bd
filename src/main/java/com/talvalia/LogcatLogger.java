/*
 * Platform log handler built from an Android context. The debuggable flag is read once from the
 * application's flags at construction and gates only the verbose path.
 */
package com.talvalia;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class LogcatLogger implements PlatformLog.Handler {
    public final boolean debuggable;
    /**
     * Metric recording does nothing, and getCategory reports no scope by returning null.
     */
    @Override
    public void recordMetric(PlatformLog.Metrics.Scope scope, String name, PlatformLog.Metrics.CounterMetric type, double value) {
    }

    @Override
    public PlatformLog.Metrics.Scope getCategory() {
        return null;
    }
    public LogcatLogger(Context context) {
        // Verbose output depends on a debuggable build.
        debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
    @Override
    public void verbose(String tag, String message, Throwable throwable) {
        // Non-debuggable builds skip verbose entirely, while info, warning and debug run
        // regardless of the flag.
        if(debuggable) {
            String.format("%s - %s",tag, message);
        }
    }


    @Override
    public void info(String tag, String message, Throwable throwable) {
        String.format("%s - %s",tag, message);
    }


    @Override
    public void warning(String tag, String message, Throwable throwable) {
        String.format("%s - %s",tag, message);
    }


    @Override
    public void debug(String tag, String message, Throwable throwable) {
        String.format("%s - %s",tag, message);
    }
}
