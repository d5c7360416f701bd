/*
 * Robolectric tests of ControllerActivity's ads. The first test preloads the controller
 * interstitial, opens a controller and confirms its stop dialog three times, recording each time
 * whether the preloaded ad was used up. The second builds a controller without premium status and
 * one with it, checking the native ad view's visibility.
 */
package com.talvalia.cast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.google.billing.BillingPayManager;

import com.talvalia.AdConfig;
import com.talvalia.AdManager;
import com.talvalia.AdUnit;
import com.talvalia.ConfirmDialog;
import com.talvalia.VipStatus;
import com.talvalia.android.R;
import com.talvalia.android.ui.activity.ControllerActivity;
import com.talvalia.android.ui.view.BigNativeADView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** The remote control's ads: the interstitial on every other end of a cast, and the native ad for users without premium. */
@RunWith(RobolectricTestRunner.class)
public class ControllerAdsTest {
    @Test
    public void everyOtherEndOfACastShowsTheInterstitial() {
        AdManager manager = AdManager.getInstance();
        // ads other tests left loading (their looper was reset) are loaded again, as after a failure
        for (AdUnit known : manager.loadAdUnits(RuntimeEnvironment.getApplication())) {
            known.status = -1;
        }
        // One unit is made and preloaded again each round, so a round's result depends only on
        // whether its stop showed the ad.
        AdUnit unit = new AdUnit(AdConfig.CONTROLLER_INTERSTITIAL_AD_IDS);
        boolean[] shown = new boolean[3];
        for (int i = 0; i < shown.length; i++) {
            manager.preload(RuntimeEnvironment.getApplication(), Collections.singletonList(unit));
            // Loads finish through a post to the main looper, so it is idled before availability
            // is checked.
            shadowOf(getMainLooper()).idle();
            assertTrue(manager.isAvailable(AdConfig.CONTROLLER_INTERSTITIAL_AD_IDS.unitId));

            ControllerActivity controller = Robolectric.buildActivity(ControllerActivity.class).setup().get();
            controller.mBinding.ivStop.performClick();
            Dialog confirm = ShadowDialog.getLatestDialog();
            assertTrue(confirm instanceof ConfirmDialog);
            confirm.findViewById(R.id.dialog_confirm).performClick();
            // a shown ad is handed out, and the flow went on to the end of the cast either way
            shown[i] = !manager.isAvailable(AdConfig.CONTROLLER_INTERSTITIAL_AD_IDS.unitId);
            assertTrue(controller.isFinishing() || ShadowDialog.getLatestDialog() != confirm);
        }
        // The ad is available before every round, so skipping the second one comes from the
        // every-other rule, and that count outlives each controller.
        assertArrayEquals(new boolean[] {true, false, true}, shown);
    }

    @Test
    public void theNativeAdShowsOnlyWhileTheUserIsNotPremium() {
        BigNativeADView free = Robolectric.buildActivity(ControllerActivity.class).setup().get().mBinding.nativeAdView;
        // The native ad arrives through the main looper, so it is idled before adLoaded is read.
        shadowOf(getMainLooper()).idle();
        assertTrue(free.adLoaded);
        assertEquals(View.VISIBLE, free.getVisibility());

        // Any non-null VipStatus counts as premium here; the finally restores null so later tests
        // see a free user.
        BillingPayManager.getInstance().vipStatus = new VipStatus();
        try {
            BigNativeADView premium = Robolectric.buildActivity(ControllerActivity.class).setup().get().mBinding.nativeAdView;
            assertEquals(View.GONE, premium.getVisibility());
        } finally {
            BillingPayManager.getInstance().vipStatus = null;
        }
    }
}
