/*
 * Checks that the screen-mirror button starts the system cast settings with fixed flags, and that
 * the button toasts instead when no activity can handle that action.
 */
package com.talvalia.android.ui.activity;

import android.content.Intent;

import com.talvalia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreenMirrorActivityTest {
    /**
     * A new activity is built for each test, because JUnit creates a fresh instance of the class
     * for each test method.
     */
    private final ScreenMirrorActivity activity = Robolectric.buildActivity(ScreenMirrorActivity.class).setup().get();

    @Test
    public void theButtonOpensCastSettings() {
        activity.binding.tvOpenCast.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.CAST_SETTINGS", next.getAction());
        // The intent must carry exactly the new-task and clear-top flags, and a successful start
        // must show no toast.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void withNoCastSettingsItToasts() {
        // checkActivities(true) makes starting an intent that no activity resolves fail, so the
        // tap must start nothing and toast the R.string.cl text.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.binding.tvOpenCast.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.cl), ShadowToast.getTextOfLatestToast());
    }
}
