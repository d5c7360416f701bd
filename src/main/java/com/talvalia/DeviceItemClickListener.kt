package com.talvalia

import android.view.View
import com.icastsdk.device.ConnectableDevice
import com.talvalia.android.adapter.RvDeviceAdapter

/** A tap on a device row asks to connect that device. */
class DeviceItemClickListener(
    private val adapter: RvDeviceAdapter,
    private val device: ConnectableDevice,
    private val pos: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.listener?.onDeviceAction(pos, false, device)
    }
}
