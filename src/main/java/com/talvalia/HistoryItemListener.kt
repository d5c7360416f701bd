/*
 * Handles taps on history rows. A click opens the premium screen when there is no VIP status, and
 * otherwise returns the entry through HistoryActivity. A delete removes the database record and
 * the list entry, then updates the RecyclerView.
 */
package com.talvalia

import android.content.Intent
import com.talvalia.android.adapter.RvHistoryAdapter
import com.talvalia.android.db.data.HistoryDB
import com.talvalia.android.ui.activity.HistoryActivity
import com.talvalia.android.ui.activity.PremiumActivity
import com.talvalia.android.ui.fragment.HistoryFragment
import com.google.billing.BillingPayManager

class HistoryItemListener(private val fragment: HistoryFragment) : RvHistoryAdapter.HistoryItemListener {

    override fun onItemClick(position: Int, history: HistoryDB) {
        if(BillingPayManager.getInstance().vipStatus == null){
           fragment.activity?.startActivity(Intent(fragment.activity!!, PremiumActivity::class.java))
            return
        }
        HistoryActivity.returnHistoryResult(fragment.activity as HistoryActivity, history)
    }

    /**
     * Uses the position the adapter passes in; the list removal must come before the notify calls,
     * or RecyclerView sees a stale count.
     */
    override fun onDeleteClick(position: Int, history: HistoryDB) {
        val adapter = fragment.adapter
        history.delete()
        adapter.historyList.removeAt(position)
        adapter.notifyItemRemoved(position)
        adapter.notifyItemRangeChanged(position, adapter.itemCount)
    }

}
