package com.talvalia;

import android.content.Intent;

import com.talvalia.android.ui.activity.SplashActivity;

/**
 * After the splash's ad step: opens the home screen and closes the splash.
 */
public final class SplashCallback implements AdCallback {
    public final SplashActivity activity;

    public SplashCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallBack() {
        // by name, so that the splash builds before the home screen does
        activity.startActivity(new Intent().setClassName(activity, "com.talvalia.android.ui.activity.MainActivity"));
        activity.finish();
    }
}
