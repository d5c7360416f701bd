/*
 * Checks that PreferenceLongReader.call returns the long stored under its key, or the reader's
 * default when the key is missing.
 */
package com.talvalia;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PreferenceLongReaderTest {
    @Test
    public void readsStoredLongOrDefault() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("t", Context.MODE_PRIVATE);
        // apply updates the in-memory preferences at once, so the read just after it sees 42
        // without waiting for the disk write.
        prefs.edit().putLong("stored", 42L).apply();
        assertEquals(42L, new PreferenceLongReader(prefs, "stored", 7L).call());
        assertEquals(7L, new PreferenceLongReader(prefs, "absent", 7L).call());
    }
}
