/*
 * A singleton around a SharedPreferences that is set from outside; until it is set, reads give 0
 * and the write is skipped. The static methods fit an RxJava chain: emitTime emits the stored
 * time, resumeOnError turns a failure into 0, and handleTime stores the current time and calls
 * onReady.
 */
package com.talvalia;

import android.content.SharedPreferences;

import com.google.billing.BillingPayManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;

/**
 * The "billing_time" preferences: when billing was last started.
 */
public final class BillingPrefs {
    private static final BillingPrefs instance = new BillingPrefs();
    public SharedPreferences sharedPreferences;

    public static BillingPrefs getInstance() {
        return instance;
    }

    public long getTime() {
        // A missing preferences object and a missing key both read as 0.
        return sharedPreferences == null ? 0L : sharedPreferences.getLong("time", 0L);
    }

    public static void emitTime(ObservableEmitter<Long> emitter) {
        emitter.onNext(instance.getTime());
        emitter.onComplete();
    }

    /** A failed read counts as never started. */
    public static ObservableSource<Long> resumeOnError(Throwable error) {
        return Observable.just(0L);
    }

    /** Records this start and starts the billing client. */
    public static void handleTime(BillingPayManager.ReadyCallback callback, Long time) {
        // The time argument is not used, and the stored value becomes the current clock time.
        if (instance.sharedPreferences != null) {
            instance.sharedPreferences.edit().putLong("time", System.currentTimeMillis()).apply();
        }
        // Runs even when no preferences are set, so billing still starts.
        callback.onReady();
    }
}
