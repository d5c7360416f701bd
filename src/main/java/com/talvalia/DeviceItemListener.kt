package com.talvalia

import com.icastsdk.device.ConnectableDevice
import com.talvalia.android.adapter.RvDeviceAdapter
import com.talvalia.android.ui.activity.CastToActivity

/**
 * A tap on a TV in the list connects it; a tap on the connected TV's label disconnects it.
 */
class DeviceItemListener(private val activity: CastToActivity) : RvDeviceAdapter.OnDeviceActionListener {
    override fun onDeviceAction(pos: Int, isConnected: Boolean, device: ConnectableDevice?) {
        if (isConnected) {
            CastManager.disconnect()
        } else {
            CastManager.connect(device, activity.deviceListener)
        }
    }
}
