package com.talvalia;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.talvalia.android.ui.view.BigNativeADView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdLayerTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void nativeAdFillsTheViewAndIsReplacedByTheOneLoadedAhead() {
        BigNativeADView view = new BigNativeADView(activity, null);
        NativeAdHelper.INSTANCE.showNativeAd(activity, view, AdConfig.NATIVE_AD_ID, false, 0, 24);
        shadowOf(getMainLooper()).idle();

        assertTrue(view.adLoaded);
        assertEquals("Placeholder ad", view.headlineView.getText().toString());
        assertTrue(view.bodyView.getText().toString().contains("placeholder"));
        assertEquals(View.VISIBLE, view.callToActionView.getVisibility());
        assertEquals(View.GONE, view.mediaCard.getVisibility());
        // the first request also loaded the placement's next ad, which the next resume gets at once
        assertTrue(AdManager.getInstance().isAvailable(AdConfig.NATIVE_AD_ID.unitId));
        Object first = view.nativeAd;
        NativeAdHelper.INSTANCE.showNativeAd(activity, view, AdConfig.NATIVE_AD_ID, false, 0, 24);
        assertNotSame(first, view.nativeAd);
    }

    @Test
    public void interstitialReturnsToTheFlowWithOrWithoutAnAd() {
        int[] calls = new int[1];
        AdCallback callback = () -> calls[0]++;
        // nothing loaded yet: the flow goes on at once, and the placement's ad starts loading
        AdDialog.instance.showAd(activity, AdConfig.mediaExitInterstitial, callback);
        assertEquals(1, calls[0]);
        assertFalse(AdManager.getInstance().isAvailable(AdConfig.mediaExitInterstitial.unitId));
        shadowOf(getMainLooper()).idle();
        assertTrue(AdManager.getInstance().isAvailable(AdConfig.mediaExitInterstitial.unitId));
        // the ready ad is shown; the flow goes on when it closes, and the next one is loading
        AdDialog.instance.showAd(activity, AdConfig.mediaExitInterstitial, callback);
        assertEquals(2, calls[0]);
        assertFalse(AdManager.getInstance().isAvailable(AdConfig.mediaExitInterstitial.unitId));
    }
}
