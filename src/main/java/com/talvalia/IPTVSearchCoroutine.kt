package com.talvalia

import android.text.Editable
import com.talvalia.android.ui.activity.IPTVChannelActivity
import com.talvalia.android.db.data.IPTVChannelDB
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

//----------------handling coroutine process here ----------------------------------------------//
internal suspend fun IPTVChannelActivity.searchIPTV(newText: Editable?) {
    // If the search query is empty, display the full list
    if (newText.isNullOrEmpty()) {
        // An empty query shows the whole channel list with no highlight.
        iptvAdapter?.updateList(channels, "")
        return
    }

    // Perform filtering on a background thread
    val filteredList = ArrayList<IPTVChannelDB>()
    // Filtering runs on the default dispatcher, and filteredList is read only after withContext
    // returns, so no two threads touch it at once. Null channels yield an empty list.
    withContext(Dispatchers.Default) {
        channels ?.let {
            val lowerCaseQuery = newText.toString().lowercase(Locale.getDefault()) // Precompute lowercase query once
            for (channel in it) {
                // Case-insensitive comparison
                if (channel.iptv_name.lowercase(Locale.getDefault()).contains(lowerCaseQuery)) {
                    filteredList.add(channel)
                }
            }
        }
    }

    // Back on the caller's context, update the RecyclerView
    iptvAdapter?.updateList(filteredList, newText.toString()) // Update adapter with filtered list
}
