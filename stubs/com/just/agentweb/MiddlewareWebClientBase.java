/* Part of the AgentWeb replacement (see AgentWeb.java): base of the app's web client, to which
   the page's events are handed on. */
package com.just.agentweb;

import android.webkit.WebViewClient;

public class MiddlewareWebClientBase extends WebViewClient {
}
