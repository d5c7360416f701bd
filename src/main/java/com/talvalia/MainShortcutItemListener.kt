package com.talvalia

import android.content.Intent
import android.text.TextUtils
import com.talvalia.android.db.data.ShortcutDB
import com.talvalia.android.ui.activity.HistoryActivity
import com.talvalia.android.ui.activity.MainActivity
import com.talvalia.android.ui.activity.WebActivity

/**
 * The home screen's shortcut grid: type 1 opens its URL in the browser, 2 the downloader app, 3
 * history (its result comes back under request code 77). The home grid has no delete mode.
 */
class MainShortcutItemListener(private val activity: MainActivity) : ShortcutItemClickListener {
    override fun onItemClick(position: Int, data: Any) {
        val shortcut = data as ShortcutDB
        when (shortcut.type) {
            1 -> if (!TextUtils.isEmpty(shortcut.url)) {
                activity.startActivity(Intent(activity, WebActivity::class.java).putExtra("WEB_URL", shortcut.url))
            }
            2 -> if (shortcut.url == "FBDownloader") {
                CommonUtils.openApp(activity, "com.insface.facebook.facebook.downloader")
            }
            3 -> activity.startActivityForResult(Intent(activity, HistoryActivity::class.java), 77)
        }
    }

    override fun onItemAction(position: Int, data: Any) {
    }

    override fun onEditModeToggle(position: Int, data: Any) {
    }
}
