package com.talvalia;

import android.util.Log;

/** The measurement log, one level per field; lines go to the platform log under the tag "FA". */
public final class MeasurementLog {
    public static final String TAG = "FA";

    public final Level error = new Level(Log.ERROR);
    public final Level verbose = new Level(Log.VERBOSE);

    public static final class Level {
        public final int priority;

        public Level(int priority) {
            this.priority = priority;
        }

        public void log(String message) {
            Log.println(priority, TAG, message);
        }

        public void log(String message, Object value) {
            Log.println(priority, TAG, message + ": " + value);
        }

        public void logWithValues(String message, Object first, Object second) {
            Log.println(priority, TAG, message + ", " + first + ", " + second);
        }
    }
}
