/*
 * Reads every HistoryDB row whose isBookMark column is 1, highest id first, through LitePal.
 */
package com.talvalia

import com.talvalia.android.db.data.HistoryDB
import org.litepal.LitePal

internal class BookmarkHistoryQuery {
    fun query(): List<HistoryDB>{
        return LitePal.where("isBookMark = ?", 1.toString()).order("id desc").find(HistoryDB::class.java)
    }
}
