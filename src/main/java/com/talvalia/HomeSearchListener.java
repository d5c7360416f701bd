package com.talvalia;

import com.talvalia.android.ui.view.CustomHomeWebView;
import com.talvalia.android.ui.view.WebSearchBar;

/**
 * A search submitted on the home page opens like a site shortcut (type 1) through the home's
 * listener.
 */
public final class HomeSearchListener implements WebSearchBar.WebSearchBarListener {
    public final CustomHomeWebView homeWebView;

    public HomeSearchListener(CustomHomeWebView homeWebView) {
        this.homeWebView = homeWebView;
    }

    @Override
    public void onSearchSubmitted(String query) {
        if (homeWebView.mWebViewListener != null) {
            homeWebView.mWebViewListener.onUrlOpen(1, query);
        }
    }
}
