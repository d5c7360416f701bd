package com.talvalia;

import android.content.DialogInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvalia.android.R;

/**
 * The privacy-policy dialog's show listener: once the dialog is up, its WebView loads the policy
 * page and keeps the links it follows inside itself.
 */
public final class WebViewController implements DialogInterface.OnShowListener {
    private final WebView webView;

    public WebViewController(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(webView.getContext().getString(R.string.privacy_policy_url));
    }
}
