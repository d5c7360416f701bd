/*
 * Handles taps on bookmark rows. A click opens the premium screen when no VIP status is held, and
 * otherwise returns the chosen entry through HistoryActivity. A delete removes the record from the
 * database and from the adapter's list, then tells the RecyclerView.
 */
package com.talvalia

import android.content.Intent
import com.talvalia.android.adapter.RvHistoryAdapter
import com.talvalia.android.db.data.HistoryDB
import com.talvalia.android.ui.activity.HistoryActivity
import com.talvalia.android.ui.activity.PremiumActivity
import com.talvalia.android.ui.fragment.BookmarkFragment
import com.google.billing.BillingPayManager

class BookmarkItemListener(private val fragment: BookmarkFragment) : RvHistoryAdapter.HistoryItemListener {

    override fun onItemClick(position: Int, history: HistoryDB) {
        // A null vipStatus sends the user to PremiumActivity, and the entry is not returned.
        if(BillingPayManager.getInstance().vipStatus == null){
           fragment.activity?.startActivity(Intent(fragment.activity!!, PremiumActivity::class.java))
            return
        }
        HistoryActivity.returnHistoryResult(fragment.activity as HistoryActivity, history)
    }

    override fun onDeleteClick(position: Int, history: HistoryDB) {
        val adapter = fragment.mAdapter
        history.delete()
        adapter.historyList.removeAt(position)
        adapter.notifyItemRemoved(position)
        // Rebinds every row from position onward so their positions match the shortened list.
        adapter.notifyItemRangeChanged(position, adapter.itemCount)
    }

}
