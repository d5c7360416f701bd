package com.talvalia;

import android.view.View;

/** Slides a top bar up and a bottom bar down out of sight, and back; isVisible tells whether they show. */
public final class ViewVisibilityUtil {
    public static boolean isVisible = true;

    public static void toggleTopView(View view, boolean show) {
        isVisible = show;
        view.animate().translationY(show ? 0f : -view.getHeight()).setDuration(200L).start();
    }

    public static void toggleBottomView(View view, boolean show) {
        isVisible = show;
        view.animate().translationY(show ? 0f : view.getHeight()).setDuration(200L).start();
    }
}
