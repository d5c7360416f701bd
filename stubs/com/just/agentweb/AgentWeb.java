/*
 * Working replacement for the AgentWeb library (com.just.agentweb), which no registry serves:
 * only the members this app calls, over android.webkit.WebView. It puts the web view into the
 * given parent, applies the settings, shows a thin progress indicator while a page loads, swaps in
 * the error layout when the main frame fails, and forwards the web clients it is given.
 */
package com.just.agentweb;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class AgentWeb {
    public final WebView webView;
    public final View indicator;
    public final FrameLayout frame;
    public View errorView;

    AgentWeb(CommonBuilder b) {
        Activity activity = b.activity;
        webView = b.webView != null ? b.webView : new AgentWebView(activity);
        b.settings.apply(webView);
        frame = new FrameLayout(activity);
        frame.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        indicator = new View(activity);
        indicator.setBackgroundColor(b.indicatorColor);
        indicator.setVisibility(View.GONE);
        // The height is used as pixels, though AgentWeb reads it in dp, and the bar is shown only
        // between page start and finish instead of tracking load progress.
        frame.addView(indicator, new FrameLayout.LayoutParams(-1, b.indicatorHeight));
        if (b.errorLayout != 0) {
            errorView = LayoutInflater.from(activity).inflate(b.errorLayout, frame, false);
            errorView.setVisibility(View.GONE);
            View retry = b.errorClickId != 0 ? errorView.findViewById(b.errorClickId) : null;
            (retry != null ? retry : errorView).setOnClickListener(v -> {
                errorView.setVisibility(View.GONE);
                webView.reload();
            });
            frame.addView(errorView, new FrameLayout.LayoutParams(-1, -1));
        }
        if (b.index >= 0) {
            b.parent.addView(frame, b.index, b.layoutParams);
        } else {
            b.parent.addView(frame, b.layoutParams);
        }
        webView.setWebViewClient(new ForwardingClient(b.middleware, b.interceptUnknownUrl));
        if (b.chromeClient != null) {
            webView.setWebChromeClient(b.chromeClient);
        }
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public UrlLoader getUrlLoader() {
        return url -> webView.loadUrl(url);
    }

    public WebCreator getWebCreator() {
        return () -> webView;
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle() {
            @Override
            public void onPause() {
                webView.onPause();
            }

            @Override
            public void onResume() {
                webView.onResume();
            }

            @Override
            public void onDestroy() {
                webView.stopLoading();
                webView.destroy();
            }
        };
    }

    public interface UrlLoader {
        void loadUrl(String url);
    }

    public interface WebCreator {
        WebView getWebView();
    }

    public interface WebLifeCycle {
        void onPause();

        void onResume();

        void onDestroy();
    }

    /** Shows the indicator and the error view, then hands each event to the app's client. */
    final class ForwardingClient extends WebViewClient {
        final WebViewClient next;
        final boolean interceptUnknownUrl;

        /**
         * Only the five callbacks overridden below reach the app's client; other events get
         * WebViewClient defaults, while AgentWeb's middleware passes every event on.
         */
        ForwardingClient(WebViewClient next, boolean interceptUnknownUrl) {
            this.next = next != null ? next : new WebViewClient();
            this.interceptUnknownUrl = interceptUnknownUrl;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String scheme = request.getUrl().getScheme();
            if (interceptUnknownUrl && !"http".equals(scheme) && !"https".equals(scheme)) {
                return true;
            }
            return next.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            indicator.setVisibility(View.VISIBLE);
            next.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            indicator.setVisibility(View.GONE);
            next.onPageFinished(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            next.onLoadResource(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (request.isForMainFrame() && errorView != null) {
                errorView.setVisibility(View.VISIBLE);
            }
            next.onReceivedError(view, request, error);
        }
    }
}
