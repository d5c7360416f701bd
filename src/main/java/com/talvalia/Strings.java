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

    public static void setTextColor(Context context, int colorRes, TextView textView) {
        textView.setTextColor(ContextCompat.getColor(context, colorRes));
    }

    /** A URL read against a base: "/th?id=1" on "https://www.bing.com" gives "https://www.bing.com/th?id=1". */
    public static String resolveUrl(String base, String url) {
        return URI.create(base).resolve(url).toString();
    }
}
