/*
 * Runs the app's LitePal tables under Robolectric. One test covers the shortcut rows seeded by
 * initShortcutData, and the other covers the bookmark and history rows of HistoryDB as they are
 * saved, queried and deleted. Both go through LitePal's static finders on the database set up for
 * each test.
 */
package com.talvalia

import android.app.Application
import com.talvalia.android.db.data.HistoryDB
import com.talvalia.android.db.data.ShortcutDB
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataTablesTest {
    @Before
    fun setUp() {
        // LitePal needs a Context before any find, save or delete, so each test initializes it
        // first.
        LitePal.initialize(RuntimeEnvironment.getApplication())
    }

    @Test
    fun shortcutsAreSeededOnceThenQueriedAndDeleted() = runBlocking<Unit> {
        initShortcutData()
        val stored = LitePal.findAll(ShortcutDB::class.java)
        // Seeding stores ten rows, and the first one found carries the url checked below.
        assertEquals(10, stored.size)
        assertEquals("https://m.youtube.com/", stored[0].url)
        assertEquals(1, stored[0].delete())
        // With nine rows left, a second seeding call adds nothing back, so the count stays at
        // nine.
        initShortcutData()
        assertEquals(9, LitePal.findAll(ShortcutDB::class.java).size)
        // With the first seeded row gone, limit(2) returns the next two rows in stored order.
        assertEquals(listOf("vimeo", "Facebook"), LitePal.limit(2).find(ShortcutDB::class.java).map { it.title })
    }

    @Test
    fun bookmarkAndHistoryRowsSaveQueryAndDelete() {
        for ((url, bookmark) in listOf("https://a.test/" to false, "https://b.test/" to true, "https://c.test/" to true)) {
            HistoryDB().apply { this.url = url; title = "T $url"; time = 42L; isBookMark = bookmark }.save()
        }
        // Only the two bookmarked rows come back, the one saved last first; all three rows share
        // time 42, so this order does not come from time.
        assertEquals(listOf("https://c.test/", "https://b.test/"), BookmarkHistoryQuery().query().map { it.url })

        // isBookMark is matched as 0 or 1 in SQL, so "0" selects the single row that is not a
        // bookmark.
        val history = LitePal.where("isBookMark = ?", "0").find(HistoryDB::class.java).single()
        assertEquals("T https://a.test/" to 42L, history.title to history.time)
        assertEquals(1, history.delete())

        // deleteAll takes the where clause followed by its arguments; here it removes only the
        // bookmarked b row, leaving c.
        LitePal.deleteAll(HistoryDB::class.java, "url = ? and isBookMark = ?", "https://b.test/", "1")
        assertEquals(listOf("https://c.test/"), LitePal.findAll(HistoryDB::class.java).map { it.url })
    }
}
