package com.talvalia;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Short toasts from any thread, on the application context given at start. */
public final class ToastUtils {
    private static Context appContext;

    /** The flag is accepted as the start passes it and not read. */
    public static void init(Context context, boolean flag) {
        appContext = context.getApplicationContext();
    }

    public static void show(CharSequence text) {
        if (appContext == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show());
    }
}
