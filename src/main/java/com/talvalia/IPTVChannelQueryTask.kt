/*
 * Shows the activity's loading dialog, queries channels whose category matches any selected filter
 * on Dispatchers.Default, then hands the rows to the activity's adapter and dismisses the dialog.
 */
package com.talvalia

import com.talvalia.android.db.data.IPTVChannelDB
import com.talvalia.android.ui.activity.IPTVChannelActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.litepal.LitePal
import org.litepal.extension.find

/**
 * IPTV分类查询
 */
class IPTVChannelQueryTask(
    private val activity: IPTVChannelActivity,
    private val categories: ArrayList<FilterItem>
) {

    suspend operator fun invoke() {
        IPTVChannelActivity.showLoadingDialog(activity)

        val iptvList = withContext(Dispatchers.Default) {
            val sqlLiteList = arrayListOf<String>()
            val sqlString = StringBuilder()
            categories.forEach {
                // Each filter's categoryIndex selects the stored category string that is bound to
                // its placeholder.
                val category = IPTVCategories.categoryValues[it.categoryIndex]
                sqlLiteList.add(category)
                // Joins one placeholder per category with or, so two filters give "iptv_category =
                // ? or iptv_category = ?".
                if (sqlString.isEmpty()) sqlString.append("iptv_category = ?") else sqlString.append(" or iptv_category = ?")
            }
            arrayListOf(sqlString.toString())
                .apply {
                    addAll(sqlLiteList)
                }
                .run {
                    // LitePal takes the clause first, followed by the argument values in
                    // placeholder order.
                    LitePal.where(*this.toTypedArray())
                        .find<IPTVChannelDB>()
                }
        }

        activity.iptvAdapter.updateList(iptvList as ArrayList<IPTVChannelDB>, "")

        IPTVChannelActivity.dismissLoadingDialog(activity)
    }
}
