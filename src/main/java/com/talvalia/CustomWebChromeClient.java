/*
 * Handles a web page's request to show a custom view, such as full-screen video. The view fills
 * the frame container, which is shown while the coordinator layout with the browser is hidden;
 * onHideCustomView reverses this. The stored callback is told once that the view is gone and is
 * then cleared, so a second hide does not call it again.
 */
package com.talvalia;

import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * A page's full-screen video takes the frame container's place over the browser until the page
 * leaves full screen.
 */
public final class CustomWebChromeClient extends WebChromeClient {
    public final CoordinatorLayout coordinatorLayout;
    public final FrameLayout frameContainer;
    private CustomViewCallback customViewCallback;

    public CustomWebChromeClient(CoordinatorLayout coordinatorLayout, FrameLayout frameContainer) {
        this.coordinatorLayout = coordinatorLayout;
        this.frameContainer = frameContainer;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        customViewCallback = callback;
        // Match-parent both ways, so the video covers the whole container.
        frameContainer.addView(view, new FrameLayout.LayoutParams(-1, -1));
        frameContainer.setVisibility(View.VISIBLE);
        coordinatorLayout.setVisibility(View.GONE);
    }

    @Override
    public void onHideCustomView() {
        frameContainer.removeAllViews();
        frameContainer.setVisibility(View.GONE);
        coordinatorLayout.setVisibility(View.VISIBLE);
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
    }
}
