/*
 * Shows a full-screen splash layout while starting the ad SDK and loading data in the background.
 * setUpViews initializes AdManager twice, first with the SDK options and then with the SDK key. It
 * builds a SplashAdLoader that reports to a SplashCallback bound to this activity, and posts a
 * DelayedRetryRunnable that gets the loader, the start time and the 2500 ms splashDelay. It then
 * launches three GlobalScope coroutines for IPTV data, the Bing image and shortcut data; they are
 * not tied to the activity's lifecycle.
 */
package com.talvalia.android.ui.activity;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.talvalia.AdConfig;
import com.talvalia.AdManager;
import com.talvalia.AdSdkOptions;
import kotlinx.coroutines.GlobalScope;
import com.talvalia.BingImageCoroutineKt;
import com.talvalia.CoroutineUtils;
import com.talvalia.DelayedRetryRunnable;
import com.talvalia.InitJobKt;
import com.talvalia.IptvCoroutineKt;
import com.talvalia.SplashAdLoader;
import com.talvalia.SplashCallback;
import com.talvalia.android.R;
import com.talvalia.android.base.BaseActivity;
import com.talvalia.android.base.MyApp;
import com.talvalia.android.databinding.ActivitySplashBinding;

public final class SplashActivity extends BaseActivity {

    public final int splashDelay;

    @Override
    public ViewBinding getBinding() {
        View view = getLayoutInflater().inflate(R.layout.ae, null, false);
        // The layout is inflated with no parent and its root must be a ConstraintLayout; a null
        // root throws here, before the cast.
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        return new ActivitySplashBinding((ConstraintLayout) view);
    }

    public SplashActivity() {
        splashDelay = 2500;
    }

    @Override
    public boolean hasFullscreenMode() {
        return true;
    }

    /**
     * Left empty so back presses are ignored while the splash runs; leaving goes through the
     * splash flow instead.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void setUpViews() {
        Context context = MyApp.appContext;
        int delay = splashDelay;
        SplashCallback callback = new SplashCallback(this);
        AdManager.getInstance().init(context.getApplicationContext(), AdSdkOptions.DEFAULT);
        AdManager adManager = AdManager.getInstance();
        adManager.init(context, AdConfig.SDK_KEY);
        SplashAdLoader adLoader = new SplashAdLoader(context, callback);
        Handler handler = new Handler();
        long startTime = System.currentTimeMillis();
        // First check after one second; the runnable tracks the elapsed time against the splash delay
        handler.postDelayed(new DelayedRetryRunnable(adLoader, startTime, delay, handler), 1000L);
        // Each job is started and not awaited, so a slow IPTV, image or shortcut load never holds
        // up the splash timing above.
        CoroutineUtils.launch(GlobalScope.INSTANCE, null, null, (scope, cont) -> IptvCoroutineKt.getIPTV(cont), 3, null);
        CoroutineUtils.launch(GlobalScope.INSTANCE, null, null, (scope, cont) -> BingImageCoroutineKt.getBingImage(cont), 3, null);
        CoroutineUtils.launch(GlobalScope.INSTANCE, null, null, (scope, cont) -> InitJobKt.initShortcutData(cont), 3, null);
    }
}
