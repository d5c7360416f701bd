package com.talvalia;

import com.talvalia.android.ui.activity.WebActivity;
import com.talvalia.android.ui.view.CustomWebView;

/**
 * The web view's way back to the screen: back with no page history and the search icon return to
 * the home view; the menu icon closes the browser.
 */
public final class WebViewListener implements CustomWebView.NavigationListener {
    public final WebActivity activity;

    public WebViewListener(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackFallback() {
        WebActivity.accessSetWebVisible(activity, false);
    }

    @Override
    public void onCloseRequested() {
        WebActivity.accessSetWebVisible(activity, false);
    }

    @Override
    public void onFinish() {
        activity.finish();
    }
}
