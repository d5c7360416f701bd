/* Stand-in for the cast SDK's media launch capability (com.icastsdk is not served). */
package com.icastsdk.service.capability;

import com.icastsdk.core.MediaInfo;
import com.icastsdk.service.capability.listeners.ResponseListener;

public interface MediaPlayer {
    void displayImage(MediaInfo mediaInfo, LaunchListener listener);

    void playMedia(MediaInfo mediaInfo, boolean shouldLoop, LaunchListener listener);

    /** Answers a MediaLaunchObject on success. */
    interface LaunchListener extends ResponseListener<Object> {
    }

    class MediaLaunchObject {
        public MediaControl mediaControl;

        public MediaLaunchObject(MediaControl mediaControl) {
            this.mediaControl = mediaControl;
        }
    }
}
