/*
 * Each static call reads the volatile handler once into a local, so a handler swapped in from
 * another thread is either used for the whole call or skipped. Each log level forwards to its
 * namesake on the handler. metric keeps per-scope sums and timers under that scope's own lock, and
 * RECORD flushes the sums to the handler as counters.
 */
package com.talvalia;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Logging and metrics of the device platform, handed to the installed Handler (none: dropped).
 * Metrics gather in a Scope (counters and timers) until RECORD hands them to the handler; without
 * a scope each counter goes to the handler at once.
 */
public final class PlatformLog {
    public interface Handler {
        void verbose(String tag, String message, Throwable thrown);

        void info(String tag, String message, Throwable thrown);

        void warning(String tag, String message, Throwable thrown);

        void debug(String tag, String message, Throwable thrown);

        void recordMetric(Metrics.Scope scope, String name, Metrics.CounterMetric type, double value);

        Metrics.Scope getCategory();
    }

    public static final class Metrics {
        public enum CounterMetric {
            COUNTER, RECORD, START_TIMER, STOP_TIMER, REMOVE_TIMER
        }

        public static class Scope {
            /**
             * Insertion order is kept so that RECORD reports metrics in the order they first
             * appeared.
             */
            final Map<String, Double> values = new LinkedHashMap<>();
            final Map<String, Long> timers = new HashMap<>();
        }
    }

    /**
     * volatile makes a handler installed on one thread visible to logging calls on other threads.
     */
    public static volatile Handler handler;

    private PlatformLog() {
    }

    public static void log(String tag, String message, Throwable thrown) {
        // The local copy keeps the null check and the call on the same handler, even if the field
        // changes in between.
        Handler h = handler;
        if (h != null) {
            h.verbose(tag, message, thrown);
        }
    }

    public static void debug(String tag, String message, Throwable thrown) {
        Handler h = handler;
        if (h != null) {
            h.debug(tag, message, thrown);
        }
    }

    public static void info(String tag, String message, Throwable thrown) {
        Handler h = handler;
        if (h != null) {
            h.info(tag, message, thrown);
        }
    }

    public static void warning(String tag, String message, Throwable thrown) {
        Handler h = handler;
        if (h != null) {
            h.warning(tag, message, thrown);
        }
    }

    /** The handler has no error level: errors go out as warnings. */
    public static void error(String tag, String message, Throwable thrown) {
        warning(tag, message, thrown);
    }

    public static Metrics.Scope newScope() {
        Handler h = handler;
        // The handler may supply the scope. With no handler, or when it returns null, a fresh
        // empty Scope is used.
        Metrics.Scope scope = h == null ? null : h.getCategory();
        return scope != null ? scope : new Metrics.Scope();
    }

    public static void metric(Metrics.Scope scope, String name, Metrics.CounterMetric type, double value) {
        Handler h = handler;
        // Without a scope, only a named COUNTER reaches the handler; timers and RECORD are
        // dropped.
        if (scope == null) {
            if (h != null && name != null && type == Metrics.CounterMetric.COUNTER) {
                h.recordMetric(null, name, type, value);
            }
            return;
        }
        synchronized (scope) {
            switch (type) {
                case COUNTER:
                    // Counters are summed: COUNTER "x" 1 followed by COUNTER "x" 2 leaves 3.
                    scope.values.merge(name, value, Double::sum);
                    break;
                case START_TIMER:
                    // Starting a timer again overwrites its earlier start time.
                    scope.timers.put(name, System.currentTimeMillis());
                    break;
                case STOP_TIMER:
                    // A STOP without a prior START finds no start time and records nothing.
                    Long start = scope.timers.remove(name);
                    if (start != null) {
                        // Stores the elapsed milliseconds, replacing any counter sum that has the
                        // same name.
                        scope.values.put(name, (double) (System.currentTimeMillis() - start));
                    }
                    break;
                case REMOVE_TIMER:
                    scope.timers.remove(name);
                    break;
                case RECORD:
                    // Every value is reported with type COUNTER, whether it came from a counter or
                    // from a stopped timer.
                    if (h != null) {
                        for (Map.Entry<String, Double> e : scope.values.entrySet()) {
                            h.recordMetric(scope, e.getKey(), Metrics.CounterMetric.COUNTER, e.getValue());
                        }
                    }
                    // Values are cleared even when there is no handler, so they are lost; running
                    // timers survive a RECORD.
                    scope.values.clear();
                    break;
            }
        }
    }
}
