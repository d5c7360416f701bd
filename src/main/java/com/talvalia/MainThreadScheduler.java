package com.talvalia;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs Rx work on the main thread.
 */
public final class MainThreadScheduler {
    public static final Scheduler scheduler = Schedulers.from(new Handler(Looper.getMainLooper())::post);
}
