/*
 * Queries non-bookmark history off the main thread, newest id first, then resumes in the caller's
 * context to give the rows to HistoryFragment.setupRecyclerView.
 */
package com.talvalia

import com.talvalia.android.db.data.HistoryDB
import com.talvalia.android.ui.fragment.HistoryFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.litepal.LitePal

internal suspend fun loadHistory(fragment: HistoryFragment){
    val historyList: List<HistoryDB> = withContext(Dispatchers.Default) {
        LitePal.where("isBookMark = ?", 0.toString()).order("id desc").find(HistoryDB::class.java)
    }
    HistoryFragment.setupRecyclerView(fragment, historyList as ArrayList<HistoryDB>)
}
