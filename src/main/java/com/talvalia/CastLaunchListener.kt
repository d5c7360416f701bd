/*
 * Forwards each launch result to CastManager, which updates its cast state and then calls the
 * wrapped listener; the success object is cast to MediaLaunchObject first.
 */
package com.talvalia

import com.icastsdk.service.capability.MediaPlayer
import com.icastsdk.service.command.ServiceCommandError

class CastLaunchListener(private val listener: MediaPlayer.LaunchListener?) : MediaPlayer.LaunchListener {
    override fun onSuccess(launchObject: Any?) {
        CastManager.onLaunchSuccess(launchObject as MediaPlayer.MediaLaunchObject?, listener)
    }

    override fun onError(error: ServiceCommandError?) {
        CastManager.onLaunchError(error, listener)
    }
}
