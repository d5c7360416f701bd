/*
 * Reads the shortcut list of the handler's WebActivity on the Default dispatcher, then passes it
 * to the home web view's setShortcuts in the calling coroutine's context.
 */
package com.talvalia

import com.talvalia.android.ui.activity.WebActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShortcutListLoader(private val dismissHandler: DismissHandler) {

    suspend fun load() {
        val shortcutList = withContext(Dispatchers.Default) {
            WebActivity.accessShortcutList(dismissHandler.activity)
        }
        WebActivity.accessBinding(dismissHandler.activity).customHomeWebView.setShortcuts(shortcutList)
    }
}
