package com.talvalia;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.Window;

/** Window work for the video player, which holds a Context that wraps its activity. */
public final class ScreenUtil {

    static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new IllegalArgumentException("no activity behind " + context);
    }

    public static Window getWindow(Context context) {
        return activityOf(context).getWindow();
    }

    /** Hides the status and navigation bars until the user swipes them back. */
    public static void hideSystemUI(Context context) {
        getWindow(context).getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void setRequestedOrientation(Context context, int orientation) {
        activityOf(context).setRequestedOrientation(orientation);
    }
}
