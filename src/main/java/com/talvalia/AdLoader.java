package com.talvalia;

import android.content.Context;

/**
 * An ad step that a wait drives: proceed() shows what is ready, then hands on to the callback.
 */
public abstract class AdLoader implements RetryTarget {
    public final Context context;
    public final AdCallback callback;

    protected AdLoader(Context context, AdCallback callback) {
        this.context = context;
        this.callback = callback;
    }
}
