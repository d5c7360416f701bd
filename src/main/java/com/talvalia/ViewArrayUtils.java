/*
 * Installs a touch listener on each non-null view that animates scale over 100 ms. Press shrinks
 * the view to 95%, and release or cancel restores full size.
 */
package com.talvalia;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/** Gives views a press animation: they shrink a little while pressed; clicks still go to their listeners. */
public final class ViewArrayUtils {

    @SuppressLint("ClickableViewAccessibility")
    public static void addClickAnim(View... views) {
        for (View view : views) {
            if (view == null) {
                continue;
            }
            // This replaces any touch listener the view already had.
            view.setOnTouchListener((v, event) -> {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    v.animate().scaleX(0.95f).scaleY(0.95f).setDuration(100L).start();
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    v.animate().scaleX(1f).scaleY(1f).setDuration(100L).start();
                }
                return false;
            });
        }
    }
}
