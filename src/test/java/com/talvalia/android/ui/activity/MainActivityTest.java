/*
 * Exercises the home screen under Robolectric. A helper builds the activity and then runs the main
 * looper's clock forward, after which the tests check the shortcut grid, each tile's target
 * screen, the first-launch guide and the back-press exit sheet. The guide test relies on state
 * persisting from the first activity it creates to the second. Static state, such as the
 * last-click time, is reset before each tap.
 */
package com.talvalia.android.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.talvalia.ClickThrottle;
import com.talvalia.InitJobKt;
import com.talvalia.android.BillingTestSupport;
import com.talvalia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Advances the main looper's clock by 100 ms fifty times, five seconds in all, running delayed
     * messages as they fall due; work on other threads is not waited for.
     */
    static void idle() {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static MainActivity home() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    @Test
    public void homeListsTheSeededShortcutsAfterTheTwoFixedTiles() throws Exception {
        // Seeds the shortcut data by running the suspending init function to completion on the IO
        // dispatcher before the screen reads it.
        BuildersKt.runBlocking(Dispatchers.getIO(), (scope, cont) -> InitJobKt.initShortcutData(cont));
        MainActivity activity = home();
        // the database is read on the IO threads, which the looper's clock does not wait for
        BillingTestSupport.await("the shortcut grid and the engine icon",
                () -> activity.mAdapter != null && activity.mBinding.ivSearchEngine.getDrawable() != null);
        // More than two items means that seeded shortcuts follow the two fixed tiles, whose types
        // are 3 and then 2.
        assertTrue(activity.mAdapter.getItemCount() > 2);
        assertEquals(3, activity.mAdapter.shortcuts.get(0).getType());
        assertEquals(2, activity.mAdapter.shortcuts.get(1).getType());
    }

    @Test
    public void eachTileStartsItsScreen() {
        // Location and storage permissions are granted before the screen opens, because the loop
        // expects every tile, including the media and file ones, to start an activity directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = home();
        // Each row pairs a tile's view id with the screen it must start. The types array holds the
        // MEDIA_TYPE extra expected at the same index, with null where the intent carries none.
        Object[][] table = {
                {R.id.jq, PremiumActivity.class}, {R.id.jd, SettingsActivity.class},
                {R.id.iq, CastToActivity.class}, {R.id.j2, IPTVChannelActivity.class},
                {R.id.dk, ScreenMirrorActivity.class}, {R.id.vi, WebActivity.class},
                {R.id.u8, MediaActivity.class}, {R.id.ve, MediaActivity.class},
                {R.id.tq, MediaActivity.class}, {R.id.ub, FileManagerActivity.class},
        };
        String[] types = {null, null, null, null, null, null, "image", "video", "audio", null};
        for (int i = 0; i < table.length; i++) {
            // Zeroed before each tap so that the previous tile's click cannot affect this one.
            ClickThrottle.lastClickTime = 0;
            activity.findViewById((Integer) table[i][0]).performClick();
            // Idling lets any work posted by the click run before the started intent is read.
            idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertNotNull("tile " + i, started);
            assertEquals(((Class<?>) table[i][1]).getName(), started.getComponent().getClassName());
            assertEquals(types[i], started.getStringExtra("MEDIA_TYPE"));
        }
    }

    @Test
    public void guideShowsOnTheFirstLaunchOnly() {
        MainActivity first = home();
        View content = first.findViewById(android.R.id.content);
        // Counts the content frame's children on the first launch, guide included; the second
        // activity in the same test must have exactly one fewer.
        int withGuide = ((android.view.ViewGroup) content).getChildCount();
        MainActivity second = home();
        int withoutGuide = ((android.view.ViewGroup) second.findViewById(android.R.id.content)).getChildCount();
        assertEquals(withGuide - 1, withoutGuide);
    }

    @Test
    public void backShowsTheExitSheetOnceItsAdLoaded() {
        MainActivity activity = home();
        // The exit ad must already be loaded after home(), so back shows the sheet rather than
        // finishing the activity.
        assertTrue(activity.mExitNativeAdView.adLoaded);
        activity.onBackPressed();
        idle();
        assertTrue(activity.mExitNativeAdView.isShowing());
        assertTrue(!activity.isFinishing());
    }
}
