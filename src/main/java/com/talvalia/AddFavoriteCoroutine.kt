/*
 * Toggles a bookmark row for a page in the LitePal HistoryDB table and then updates the favorite
 * button. The database work runs on the IO dispatcher, and the button is set only after
 * withContext returns with the result of a fresh query.
 */
package com.talvalia

import com.talvalia.android.db.data.HistoryDB
import com.talvalia.android.ui.view.CustomWebView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL
import org.litepal.LitePal

suspend fun CustomWebView.addFavorite(url: String, title: String) {
    // Toggles the bookmark for the url and reports whether it is bookmarked afterwards
    val isFavorite = withContext(Dispatchers.IO) {
        // Only rows flagged as bookmarks count, so history rows for the same url do not block
        // adding a bookmark.
        val allSaveDataList = LitePal.where("url = ? and isBookMark = ?", url, "1")
            .order("id desc")
            .find(HistoryDB::class.java)
        if (allSaveDataList.isEmpty()) {
            // URL(url) throws MalformedURLException when the url has no known protocol. The
            // favicon address is assumed to be at the host root over https.
            val host = URL(url).host
            val favicon = "https://$host/favicon.ico"
            val saveData = HistoryDB()
            saveData.url = url
            saveData.title = title
            saveData.favicon = favicon
            saveData.time = System.currentTimeMillis()
            saveData.isBookMark = true
            saveData.save()
        } else {
            // Removes every bookmark row for this url, including duplicates.
            LitePal.deleteAll(HistoryDB::class.java, "url = ? and isBookMark = ?", url, "1")
        }
        // Queries again instead of trusting the branch taken, so the button shows what the table
        // holds.
        val list = LitePal.where("url = ? and isBookMark = ?", url, "1")
            .order("id desc")
            .find(HistoryDB::class.java)
        return@withContext list.isNotEmpty()
    }
    binding.favoriteBtn.isSelected = isFavorite
}
