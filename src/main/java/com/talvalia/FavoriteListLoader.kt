/*
 * Fills the IPTV channel list of the activity while a loading dialog is shown. It reads either the
 * stored channels whose favorite column is "1" or all of the activity's channels on the Default
 * dispatcher, then updates the adapter.
 */
package com.talvalia

import com.talvalia.android.db.data.IPTVChannelDB
import com.talvalia.android.ui.activity.IPTVChannelActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.litepal.LitePal
import org.litepal.extension.find

class FavoriteListLoader(private val activity: IPTVChannelActivity, private val favoritesOnly: Boolean) {

    suspend fun load() {
        IPTVChannelActivity.showLoadingDialog(activity)

        val res = withContext(Dispatchers.Default) {
            if (favoritesOnly) {
                LitePal.where("favorite = ?", "1").find<IPTVChannelDB>()
            } else {
                activity.channels
            }
        }
        // A null result leaves the adapter unchanged, but the dialog is dismissed in either case.
        if (res != null) {
            activity.iptvAdapter.updateList(res as ArrayList<IPTVChannelDB>, "")
        }
        IPTVChannelActivity.dismissLoadingDialog(activity)
    }
}
