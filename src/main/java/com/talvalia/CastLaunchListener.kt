package com.talvalia

import com.icastsdk.service.capability.MediaPlayer
import com.icastsdk.service.command.ServiceCommandError

/**
 * Sends results through CastManager, which resets launching and the dialog around the wrapped
 * listener.
 */
class CastLaunchListener(private val listener: MediaPlayer.LaunchListener?) : MediaPlayer.LaunchListener {
    override fun onSuccess(p0: Any?) {
        CastManager.onLaunchSuccess(p0 as MediaPlayer.MediaLaunchObject?, listener)
    }

    override fun onError(p0: ServiceCommandError?) {
        CastManager.onLaunchError(p0, listener)
    }
}
