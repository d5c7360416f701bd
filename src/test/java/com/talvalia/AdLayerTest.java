/*
 * Robolectric tests of the ad flows against a bare Activity: the splash wait, a native ad filling
 * a view and being replaced, the exit sheet, and an interstitial handing control back to the
 * caller. Each flow advances by idling the main looper. The tests share the ad manager singleton,
 * so before each test every unit from loadAdUnits has its status set to -1. Callbacks are counted
 * in one-element int arrays, which the lambdas can increment.
 */
package com.talvalia;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.view.View;

import com.talvalia.android.ui.view.BigNativeADView;
import com.talvalia.android.ui.view.ExitNativeAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdLayerTest {
    /**
     * JUnit creates a new test instance per method, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void loadAgainWhatOtherTestsLeftLoading() {
        // their looper was reset, so their loads never come back
        for (AdUnit unit : AdManager.getInstance().loadAdUnits(activity)) {
            unit.status = -1;
        }
    }

    /** The splash's wait as SplashActivity starts it: first check after 1 s, limit 2.5 s. */
    private int[] splashWait() {
        // A one-element array lets the callback lambda increment a count that the test reads
        // afterward.
        int[] calls = new int[1];
        Handler handler = new Handler(getMainLooper());
        SplashAdLoader loader = new SplashAdLoader(activity, () -> calls[0]++);
        // The first check runs 1000 ms after posting. It is given the wall-clock start time and a
        // limit of 2500 ms.
        handler.postDelayed(new DelayedRetryRunnable(loader, System.currentTimeMillis(), 2500, handler), 1000);
        return calls;
    }

    @Test
    public void splashGoesOnAtTheFirstCheckWhenItsAdsAreReady() {
        // The full ad config is set and every unit is preloaded, so the ads are ready when the
        // first check runs.
        Assertions.init(activity, AdConfig.instance.getConfig());
        AdManager manager = AdManager.getInstance();
        manager.preload(activity, manager.loadAdUnits(activity));
        int[] calls = splashWait();
        // Advancing the looper 1000 ms runs the first check, and exactly one continuation is
        // expected.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, calls[0]);
    }

    @Test
    public void splashGoesOnAfterTheLimitWhenItsAdIsNotReady() throws InterruptedException {
        // Only a single unit is configured, and it is not expected to load, so only the time limit
        // can move the splash on.
        Assertions.init(activity, Collections.singletonList(new AdUnit(new AdIds("never-loaded", true))));
        int[] calls = splashWait();
        // the wait measures wall-clock time, which the test's looper clock does not move
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(0, calls[0]);
        // A real sleep makes wall-clock time pass the 2.5 s limit. The next looper step then lets
        // a pending check see that the limit has passed.
        Thread.sleep(2500);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, calls[0]);
    }

    @Test
    public void nativeAdFillsTheViewAndIsReplacedByTheOneLoadedAhead() {
        BigNativeADView view = new BigNativeADView(activity, null);
        // The view is filled only after the looper idles, which the assertions below depend on.
        NativeAdHelper.INSTANCE.showNativeAd(activity, view, AdConfig.WEB_NATIVE_AD_IDS, false, 0, 24);
        shadowOf(getMainLooper()).idle();

        assertTrue(view.adLoaded);
        assertEquals("Placeholder ad", view.headlineView.getText().toString());
        assertTrue(view.bodyView.getText().toString().contains("placeholder"));
        assertEquals(View.VISIBLE, view.callToActionView.getVisibility());
        assertEquals(View.GONE, view.mediaCard.getVisibility());
        // the first request also loaded the placement's next ad, which the next resume gets at once
        assertTrue(AdManager.getInstance().isAvailable(AdConfig.WEB_NATIVE_AD_IDS.unitId));
        Object first = view.nativeAd;
        NativeAdHelper.INSTANCE.showNativeAd(activity, view, AdConfig.WEB_NATIVE_AD_IDS, false, 0, 24);
        // The second call does not idle the looper, yet the view holds a different ad object. That
        // ad therefore came from the one loaded ahead.
        assertNotSame(first, view.nativeAd);
    }

    @Test
    public void exitSheetShowsOnlyOnceItsAdIsInAndEveryWayOutExits() {
        int[] exits = new int[1];
        ExitNativeAdView sheet = new ExitNativeAdView(activity, () -> exits[0]++, AdConfig.EXIT_NATIVE_AD_IDS);
        // Before its ad has loaded, show runs the exit callback at once instead of displaying the
        // sheet.
        sheet.show();
        assertEquals(1, exits[0]);
        assertFalse(sheet.isShowing());
        shadowOf(getMainLooper()).idle();
        assertTrue(sheet.adLoaded);
        assertEquals("Placeholder ad", sheet.headlineView.getText().toString());
        // With the ad loaded, show displays the sheet and does not exit. Back then both closes the
        // sheet and exits, bringing the count to 2.
        sheet.show();
        assertTrue(sheet.isShowing());
        assertEquals(1, exits[0]);
        sheet.onBackPressed();
        assertFalse(sheet.isShowing());
        assertEquals(2, exits[0]);
    }

    @Test
    public void interstitialReturnsToTheFlowWithOrWithoutAnAd() {
        int[] calls = new int[1];
        AdCallback callback = () -> calls[0]++;
        // nothing loaded yet: the flow goes on at once, and the placement's ad starts loading
        AdDialog.instance.showAd(activity, AdConfig.MEDIA_EXIT_AD_IDS, callback);
        assertEquals(1, calls[0]);
        assertFalse(AdManager.getInstance().isAvailable(AdConfig.MEDIA_EXIT_AD_IDS.unitId));
        shadowOf(getMainLooper()).idle();
        assertTrue(AdManager.getInstance().isAvailable(AdConfig.MEDIA_EXIT_AD_IDS.unitId));
        // the ready ad is shown; the flow goes on when it closes, and the next one is loading
        AdDialog.instance.showAd(activity, AdConfig.MEDIA_EXIT_AD_IDS, callback);
        // The count reaches 2 without idling the looper, so in this test the ad closes and the
        // callback runs within the showAd call.
        assertEquals(2, calls[0]);
        // Showing the ready ad consumes it, so the unit stays unavailable until the next load
        // completes.
        assertFalse(AdManager.getInstance().isAvailable(AdConfig.MEDIA_EXIT_AD_IDS.unitId));
    }
}
