package com.talvalia

import com.talvalia.android.ui.activity.CastToActivity

/** Redraws the device list once the connection state has settled. */
class DeviceListRefresh(private val activity: CastToActivity) : Runnable {
    override fun run() {
        activity.adapter.notifyDataSetChanged()
    }
}
