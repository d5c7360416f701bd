package com.talvalia;

import android.content.Intent;

import com.talvalia.android.ui.activity.MainActivity;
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
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
