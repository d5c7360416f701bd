package com.talvalia;

import android.content.SharedPreferences;

import androidx.annotation.WorkerThread;

/**
 * A SharedPreferences boolean with an in-memory cache.
 */
public final class BooleanPreference {

    public final PreferencesProvider preferences;
    public final String key;
    public final boolean defaultValue;

    public boolean loaded;
    public boolean cachedValue;

    /**
     * Creates a boolean preference.
     *
     * @param preferences  The provider of the shared preferences.
     * @param key          The key.
     * @param defaultValue The default value.
     */
    public BooleanPreference(PreferencesProvider preferences, String key, boolean defaultValue) {
        this.preferences = preferences;
        Assertions.checkNotEmpty(key);
        this.key = key;
        this.defaultValue = defaultValue;
    }

    /**
     * Returns the current value of the preference.
     */
    @WorkerThread
    public boolean getValue() {
        // The store is read only on the first call. Later calls return the cached value, even if
        // the stored value changes elsewhere.
        if (!loaded) {
            loaded = true;
            cachedValue = preferences.getPreferences().getBoolean(key, defaultValue);
        }
        return cachedValue;
    }

    /**
     * Sets the current value of the preference.
     */
    @WorkerThread
    public void setValue(boolean value) {
        SharedPreferences.Editor edit = preferences.getPreferences().edit();
        edit.putBoolean(key, value);
        // apply() writes asynchronously. The cache is updated right away, so later getValue calls
        // see the new value.
        edit.apply();

        cachedValue = value;
    }

}
