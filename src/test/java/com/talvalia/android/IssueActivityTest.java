/*
 * Robolectric tests of IssueActivity's FAQ page. Each test builds the activity and reaches the
 * WebView by walking its binding's container with findWebView. The first test checks the URL the
 * shadow recorded as last loaded. The second test checks that the error view shows after a
 * main-frame load error and hides again after a reload click.
 */
package com.talvalia.android;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.talvalia.android.ui.activity.IssueActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IssueActivityTest {
    /**
     * Depth-first search that returns the first WebView met in pre-order: the view itself, then
     * earlier children before later ones. It returns null when the subtree holds none, and the
     * assertNotNull in the first test turns that into a failure.
     */
    static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void faqPageLoadsInTheContainer() {
        IssueActivity activity = Robolectric.buildActivity(IssueActivity.class).setup().get();
        WebView webView = findWebView(activity.binding.container);
        assertNotNull(webView);
        assertEquals("https://faq.example/en", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void mainFrameErrorShowsTheErrorView() {
        IssueActivity activity = Robolectric.buildActivity(IssueActivity.class).setup().get();
        WebView webView = findWebView(activity.binding.container);
        // The test treats the parent of the view with id R.id.di as the error view, so it depends
        // on that view sitting directly inside it.
        View reload = activity.binding.container.findViewById(R.id.di);
        View errorView = (View) reload.getParent();
        assertEquals(View.GONE, errorView.getVisibility());
        // A hand-built request for the same page, marked as a main-frame GET with null headers,
        // because the test's name ties the error view to main-frame errors.
        WebResourceRequest request = new WebResourceRequest() {
            public android.net.Uri getUrl() { return android.net.Uri.parse("https://faq.example/en"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return null; }
        };
        // The test raises the error itself by calling the client the activity installed on the
        // WebView, because the shadow WebView only records loads. The error object carries a
        // negative code and a short description.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request, new android.webkit.WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "host lookup"; }
        });
        assertEquals(View.VISIBLE, errorView.getVisibility());
        // The click must hide the error view again within the same call, with no looper idling in
        // between.
        reload.performClick();
        assertEquals(View.GONE, errorView.getVisibility());
    }
}
