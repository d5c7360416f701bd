package com.talvalia;

import android.content.Context;

/**
 * The splash screen's ad step: the splash ad is shown if it is ready, and the callback runs after it
 * (or at once without it).
 */
public final class SplashAdLoader extends AdLoader {
    public SplashAdLoader(Context context, AdCallback callback) {
        super(context, callback);
    }

    @Override
    public void proceed() {
        AdDialog.instance.showAd(context, AdConfig.SPLASH_AD_IDS, callback);
    }
}
