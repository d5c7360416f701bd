package com.talvalia;

import android.os.Handler;

/**
 * 循环重试
 */
public final class DelayedRetryRunnable implements Runnable {
    public final RetryTarget target;
    public final long startTime;
    public final int timeoutMs;
    public final Handler handler;

    @Override
    public final void run() {
        boolean adsReady;
        RetryTarget adLoader;
        if (this.target == null) {
            throw null;
        }
        // The home screen's native unit is checked only when the splash unit is available.
        if (AdManager.getInstance().isAvailable(Assertions.splashUnitId)) {
            adsReady = AdManager.getInstance().isAvailable(AdConfig.mainNativeUnitId);
        } else {
            adsReady = false;
        }
        // Re-posts itself every 500 ms until both units are available or timeoutMs has passed since
        // startTime; it then proceeds either way.
        if (adsReady) {
            adLoader = this.target;
            if (adLoader == null) {
                throw null;
            }
        } else if (System.currentTimeMillis() - this.startTime < this.timeoutMs) {
            // With timeoutMs 3000 this re-checks about six times before proceeding anyway.
            this.handler.postDelayed(this, 500);
            return;
        } else {
            adLoader = this.target;
            if (adLoader == null) {
                throw null;
            }
        }
        adLoader.proceed();
    }

    public DelayedRetryRunnable(RetryTarget retryTarget, long startTime, int timeoutMs, Handler handler) {
        this.target = retryTarget;
        this.startTime = startTime;
        this.timeoutMs = timeoutMs;
        this.handler = handler;
    }
}
