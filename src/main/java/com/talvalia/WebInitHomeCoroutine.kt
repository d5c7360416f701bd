/*
 * Sets up the activity's home view: it reads the shortcut list off the main thread, hands it to
 * the custom home web view, and registers a listener that routes the view's events. A shortcut
 * click deletes that shortcut on the IO dispatcher and shows the list that comes back on the main
 * thread. URL events are dispatched by an integer type code.
 */
package com.talvalia

import android.content.Intent
import android.text.TextUtils
import com.talvalia.android.db.data.ShortcutDB
import com.talvalia.android.ui.activity.HistoryActivity
import com.talvalia.android.ui.activity.WebActivity
import com.talvalia.android.ui.view.CustomHomeWebView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun WebActivity.initWebHome() {
    val shortcuts = withContext(Dispatchers.IO) {
        // The shortcutList getter runs inside the IO context, so it stays off the main thread.
        shortcutList
    }
    mBinding.customHomeWebView.setShortcuts(shortcuts)
    mBinding.customHomeWebView.setHomeWebListener(
        object : CustomHomeWebView.HomeWebListener {
            override fun onShortcutClick(position: Int, shortcutDB: ShortcutDB) {
                GlobalScope.launch(Dispatchers.Main) {
                    val reloaded = withContext(Dispatchers.IO) {
                        WebActivity.deleteShortcut(this@initWebHome, shortcutDB)
                    }
                    mBinding.customHomeWebView.setShortcuts(reloaded)
                }
            }

            override fun onUrlOpen(type: Int, url: String) {
                // Type 0 opens the shortcut dialog and 1 loads a non-empty url. Type 2 opens an
                // app only for the exact string FBDownloader, and 3 opens history. Any other value
                // is ignored.
                when (type) {
                    0 -> {
                        WebActivity.showShortcutDialog(this@initWebHome)
                    }
                    1 -> {
                        if (!TextUtils.isEmpty(url)) {
                            // The web view is made visible before the agent loads the url into it.
                            setWebVisible(true)
                            mBinding.customWebView.attachAgentWeb(this@initWebHome, url)
                        }
                    }
                    2 -> {
                        if (url == "FBDownloader") {
                            CommonUtils.openApp(this@initWebHome, "com.insface.facebook.facebook.downloader")
                        }
                    }
                    3 -> {
                        // onActivityResult must match request code 77 to receive the history
                        // screen's result.
                        startActivityForResult(Intent(this@initWebHome, HistoryActivity::class.java), 77)
                    }
                }
            }
        })
}
