/* Part of the AgentWeb replacement (see AgentWeb.java): settings, web view, error view and clients. */
package com.just.agentweb;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class CommonBuilder {
    final Activity activity;
    ViewGroup parent;
    int index;
    ViewGroup.LayoutParams layoutParams;
    int indicatorColor;
    int indicatorHeight;
    AbsAgentWebSettings settings = AbsAgentWebSettings.getInstance();
    boolean interceptUnknownUrl;
    WebView webView;
    int errorLayout;
    int errorClickId;
    WebChromeClient chromeClient;
    MiddlewareWebClientBase middleware;

    CommonBuilder(Activity activity) {
        this.activity = activity;
    }

    public CommonBuilder setAgentWebWebSettings(AbsAgentWebSettings settings) {
        this.settings = settings;
        return this;
    }

    public CommonBuilder interceptUnkownUrl() {
        this.interceptUnknownUrl = true;
        return this;
    }

    public CommonBuilder setWebView(WebView webView) {
        this.webView = webView;
        return this;
    }

    public CommonBuilder setMainFrameErrorView(int layoutRes, int clickViewId) {
        this.errorLayout = layoutRes;
        this.errorClickId = clickViewId;
        return this;
    }

    public CommonBuilder setWebChromeClient(WebChromeClient chromeClient) {
        this.chromeClient = chromeClient;
        return this;
    }

    /**
     * Keeps only the last middleware passed; AgentWeb chains each one.
     */
    public CommonBuilder useMiddlewareWebClient(MiddlewareWebClientBase middleware) {
        this.middleware = middleware;
        return this;
    }

    public PreAgentWeb createAgentWeb() {
        // Builds and attaches the view here; AgentWeb does so only at ready or go.
        return new PreAgentWeb(new AgentWeb(this));
    }
}
