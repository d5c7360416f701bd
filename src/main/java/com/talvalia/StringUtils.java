package com.talvalia;

/** String building helpers. */
public final class StringUtils {
    private StringUtils() {
    }

    /** Joins two strings in a builder sized for the given length. */
    public static String concat(int capacity, String first, String second) {
        return new StringBuilder(capacity).append(first).append(second).toString();
    }

    /** A builder that starts with the given text. */
    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }
}
