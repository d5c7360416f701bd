package com.talvalia;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Shows the full-screen ad kept ready for a placement and runs the callback once it is closed; with
 * none ready the callback runs at once. Either way the placement's next ad starts loading.
 */
public final class AdDialog {
    public static final AdDialog instance = new AdDialog();

    public void showAd(Context context, AdIds ids, AdCallback callback) {
        InterstitialAd ad = (InterstitialAd) AdManager.getInstance().take(context, ids);
        if (ad == null) {
            callback.onCallBack();
            return;
        }
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                callback.onCallBack();
            }
        });
        ad.show();
    }
}
