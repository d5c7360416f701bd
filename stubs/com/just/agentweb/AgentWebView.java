/* Part of the AgentWeb replacement (see AgentWeb.java): the web view it hosts. */
package com.just.agentweb;

import android.content.Context;
import android.webkit.WebView;

public class AgentWebView extends WebView {
    public AgentWebView(Context context) {
        super(context);
    }
}
