package com.talvalia

import android.graphics.Bitmap
import android.webkit.WebView
import com.just.agentweb.MiddlewareWebClientBase
import com.talvalia.android.db.data.HistoryDB
import com.talvalia.android.ui.view.CustomWebView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.net.URL

/**
 * The browser's web client: every resource a page loads is offered to video detection, the bar
 * follows the page address, and each finished web page updates the buttons and leaves a history row.
 */
class WebMiddlewareClient(private val customWebView: CustomWebView) : MiddlewareWebClientBase() {

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        customWebView.setSearchBar(url)
    }

    override fun onLoadResource(view: WebView, url: String) {
        CustomWebView.loadIfNonEmpty(customWebView, view.context, view.url ?: "", url, view.title ?: url)
    }

    override fun onPageFinished(view: WebView, url: String) {
        customWebView.updateNavigation()
        if (!url.startsWith("http://") && !url.startsWith("https://")) return
        val title = view.title ?: url
        GlobalScope.launch(Dispatchers.IO) {
            val history = HistoryDB()
            history.url = url
            history.title = title
            history.favicon = "https://${URL(url).host}/favicon.ico"
            history.time = System.currentTimeMillis()
            history.isBookMark = false
            history.save()
        }
    }
}
