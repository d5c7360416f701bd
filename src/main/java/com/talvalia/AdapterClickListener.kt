package com.talvalia

import android.view.View
import com.talvalia.android.adapter.RVIPTVAdapter
import com.talvalia.android.db.data.IPTVChannelDB

/** A channel row's clicks: type 0 the row (onItemClick), type 1 its icon (onItemLongClick). */
class AdapterClickListener(
    private val type: Int,
    private val position: Int,
    private val adapter: RVIPTVAdapter,
    private val item: IPTVChannelDB
) : View.OnClickListener {
    override fun onClick(view: View) {
        val listener = adapter.listener ?: return
        if (type == 0) listener.onItemClick(position, item) else listener.onItemLongClick(position, item)
    }
}
