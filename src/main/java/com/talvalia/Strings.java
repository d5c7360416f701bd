/*
 * Static helpers that build strings from parts, resolve a URL against a base, color a TextView
 * from a color resource and log a prefixed value.
 */
package com.talvalia;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.net.URI;

public final class Strings {
    private Strings() {
    }

    public static StringBuilder builderOf(String start) {
        return new StringBuilder(start);
    }

    /** A builder of {@code capacity} holding the parts in order. */
    public static StringBuilder builderWith(int capacity, String... parts) {
        // The capacity is only the starting size, and the builder grows if the parts are longer.
        StringBuilder builder = new StringBuilder(capacity);
        for (String part : parts) {
            builder.append(part);
        }
        return builder;
    }

    public static int lengthPlus(String text, int count) {
        return text.length() + count;
    }

    public static void setTextColor(Context context, int colorRes, TextView textView) {
        textView.setTextColor(ContextCompat.getColor(context, colorRes));
    }

    /** A URL read against a base: "/th?id=1" on "https://www.bing.com" gives "https://www.bing.com/th?id=1". */
    public static String resolveUrl(String base, String url) {
        // URI.create throws IllegalArgumentException on a malformed base, and an absolute url
        // comes back unchanged.
        return URI.create(base).resolve(url).toString();
    }

    public static String appendParts(StringBuilder builder, String... parts) {
        // The parts are appended to the caller's builder, so the returned string also holds
        // whatever the builder held before.
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static void logValue(String prefix, String value, String tag, Throwable thrown) {
        PlatformLog.debug(tag, prefix + value, thrown);
    }
}
