package com.talvalia

import com.icastsdk.core.MediaInfo
import com.icastsdk.device.ConnectableDevice

/**
 * The cast session in use: the device and the media it was given. It is reset before a new
 * launch and when the home screen goes away.
 */
class ConnectionState {
    var device: ConnectableDevice? = null
        private set
    var media: MediaInfo? = null
        private set

    fun update(device: ConnectableDevice?, media: MediaInfo?) {
        this.device = device
        this.media = media
    }

    companion object {
        @JvmField
        val current = ConnectionState()
    }
}
