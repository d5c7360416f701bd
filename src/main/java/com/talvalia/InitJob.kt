/*
 * Seeds the shortcut table with a fixed set of ten site entries, running the database work on the
 * IO dispatcher.
 */
package com.talvalia

import com.talvalia.android.db.data.ShortcutDB
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.litepal.LitePal

suspend fun initShortcutData() = withContext(Dispatchers.IO) {
    val dbData = LitePal.findAll(ShortcutDB::class.java)
    // Seeding only when findAll returns null or no rows means repeated calls add no duplicates;
    // once any shortcut row exists, nothing is written.
    if (dbData.isNullOrEmpty()){
        ShortcutDB(1, "Youtube", "https://m.youtube.com/").save()
        ShortcutDB(1, "vimeo", "https://vimeo.com").save()
        ShortcutDB(1, "Facebook", "https://www.facebook.com").save()
        ShortcutDB(1, "Instagram", "https://www.instagram.com").save()
        ShortcutDB(1, "Google", "https://www.google.com/").save()
        ShortcutDB(1, "Twitter", "https://twitter.com/").save()
        ShortcutDB(1, "Dailymotion", "https://www.dailymotion.com").save()
        ShortcutDB(1, "Tubidy", "https://tubidy.mobi").save()
        ShortcutDB(1, "LiveLeak", "https://www.liveleak.com").save()
        ShortcutDB(1, "Metacafe", "https://www.metacafe.com/").save()
    }
}
