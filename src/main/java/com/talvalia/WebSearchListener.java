package com.talvalia;

import com.talvalia.android.ui.activity.WebActivity;
import com.talvalia.android.ui.view.CustomWebView;
import com.talvalia.android.ui.view.WebSearchBar;

/**
 * An address or query submitted in the web view's own bar opens in that web view.
 */
public final class WebSearchListener implements WebSearchBar.WebSearchBarListener {
    public final CustomWebView webView;

    public WebSearchListener(CustomWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onSearchSubmitted(String query) {
        WebActivity activity = webView.getActivityRef() == null ? null : webView.getActivityRef().get();
        if (activity != null) {
            webView.attachAgentWeb(activity, query);
        }
    }
}
