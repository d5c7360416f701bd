package com.talvalia;

import android.content.SharedPreferences;

/** Supplies the shared preferences that preference values are read from. */
public interface PreferencesProvider {
    SharedPreferences getPreferences();
}
