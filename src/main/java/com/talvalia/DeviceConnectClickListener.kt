package com.talvalia

import android.view.View
import com.talvalia.android.adapter.RvDeviceAdapter

/** A tap on the connected row's label asks to disconnect that device. */
class DeviceConnectClickListener(private val adapter: RvDeviceAdapter, private val pos: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.listener?.onDeviceAction(pos, true, adapter.deviceList[pos])
    }
}
