/*
 * Static guards that throw NullPointerException, IllegalArgumentException, IllegalStateException
 * or IndexOutOfBoundsException when a check fails, and otherwise return their argument so they can
 * sit inside expressions. The class also has a start-up hook that registers ad units and records
 * the splash key.
 */
package com.talvalia;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

/** Argument and state checks. */
public final class Assertions {
    private Assertions() {
    }

    public static <T> T requireNonNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    public static <T> T requireNonNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    public static String checkNotEmpty(String value) {
        // TextUtils.isEmpty fails both null and "".
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return value;
    }

    public static int checkElementIndex(int index, int size) {
        // Element indexes exclude size; for size 3, 0 to 2 pass and 3 throws.
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index (" + index + ") must be in [0, " + size + ")");
        }
        return index;
    }

    public static int checkPositionIndex(int index, int size) {
        // Position indexes also accept size itself, the slot just past the end; for size 3, 3
        // passes and 4 throws.
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException("index (" + index + ") must be in [0, " + size + "]");
        }
        return index;
    }

    public static void checkPositionIndexes(int start, int end, int size) {
        // Checks the half-open range [start, end); start equal to end is an empty range and
        // passes, so (2, 2, 2) passes while (1, 4, 3) throws.
        if (start < 0 || end < start || end > size) {
            throw new IndexOutOfBoundsException("[" + start + ", " + end + ") is not within [0, " + size + "]");
        }
    }

    public static boolean equal(Object a, Object b) {
        // Null equals only null; the identity test comes first, so equals is not called when both
        // refer to the same object.
        return a == b || (a != null && a.equals(b));
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument(boolean expression, Object errorMessage) {
        if (!expression) {
            // String.valueOf turns a null message into the text "null" instead of failing.
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkStateNotNull(T reference) {
        if (reference == null) {
            throw new IllegalStateException();
        }
        return reference;
    }

    /** Key of the first ad unit registered at start: the splash ad, which the splash waits for. */
    public static String splashUnitId;

    /** Registers the app's ad units with AdManager at start; the first one is the splash ad. */
    public static void init(Context context, List<AdUnit> config) {
        AdManager.getInstance().register(config);
        // config must hold at least one unit; with an empty list, get(0) throws after register has
        // already run.
        splashUnitId = config.get(0).ids.unitId;
    }
}
