/*
 * Casts the activity's mediaBean through CastManager. When the launch succeeds, it opens the
 * controller screen and closes CastToActivity.
 */
package com.talvalia

import com.talvalia.android.ui.activity.CastToActivity
import com.talvalia.android.ui.activity.ControllerActivity
import com.icastsdk.service.capability.MediaPlayer
import com.icastsdk.service.command.ServiceCommandError
import java.util.Locale

class MediaLaunchRunnable(@JvmField val activity: CastToActivity) : Runnable {

    override fun run() {
        // The non-null assertion throws if mediaBean is null when the runnable runs.
        CastManager.instance.castMedia(activity, activity.mediaBean!!, true, object : MediaPlayer.LaunchListener {
            override fun onSuccess(mediaLaunchObject: Any?) {
                // Open the controller for video or audio, then close this screen
                val mediaBean = activity.mediaBean
                // This is read again in the callback because the launch completes later.
                if (mediaBean != null) {
                    // The match is a case-insensitive substring test. A type with neither "video"
                    // nor "audio" skips the controller but still finishes the activity.
                    if (mediaBean.mimeType!!.lowercase(Locale.getDefault()).contains("video")) {
                        ControllerActivity.start(activity)
                    } else if (mediaBean.mimeType!!.lowercase(Locale.getDefault()).contains("audio")) {
                        ControllerActivity.start(activity)
                    }
                    activity.finish()
                }
            }

            // A failed launch leaves the activity open with no feedback.
            override fun onError(serviceCommandError: ServiceCommandError) {}
        })
    }
}
