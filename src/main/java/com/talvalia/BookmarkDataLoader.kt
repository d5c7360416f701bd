/*
 * Runs the bookmark query on the Default dispatcher, then, back in the caller's context, passes
 * its rows to BookmarkFragment.setupRecyclerView for the given fragment.
 */
package com.talvalia

import com.talvalia.android.db.data.HistoryDB
import com.talvalia.android.ui.fragment.BookmarkFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class BookmarkDataLoader {
    suspend fun load(fragment: BookmarkFragment) {
        val result = withContext(Dispatchers.Default) { BookmarkHistoryQuery().query() }
        BookmarkFragment.setupRecyclerView(fragment, result as ArrayList<HistoryDB>)
    }
}
