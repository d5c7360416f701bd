package com.talvalia

import com.talvalia.android.ui.activity.IPTVChannelActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads the stored (or freshly downloaded) channels into the screen, with the loading dialog meanwhile. */
suspend fun loadChannels(activity: IPTVChannelActivity) {
    withContext(Dispatchers.Main) { IPTVChannelActivity.showLoadingDialog(activity) }
    val channels = IPTVManager.instance.getAllChannel(activity)
    withContext(Dispatchers.Main) {
        activity.channels = channels
        activity.refreshList()
        IPTVChannelActivity.dismissLoadingDialog(activity)
    }
}
