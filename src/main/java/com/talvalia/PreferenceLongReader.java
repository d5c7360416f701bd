/*
 * Reads one long preference when called rather than when built, and returns it boxed. The default
 * is unboxed on each call, so a null default throws NullPointerException at that point.
 */
package com.talvalia;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

/**
 * 获取偏好值
 */
public final class PreferenceLongReader implements Callable {
    public final SharedPreferences preferences;
    public final String key;
    public final Long defaultValue;

    public PreferenceLongReader(SharedPreferences sharedPreferences, String key, Long defaultValue) {
        this.preferences = sharedPreferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @Override
    public final Object call() {
        return this.preferences.getLong(this.key, this.defaultValue.longValue());
    }
}
