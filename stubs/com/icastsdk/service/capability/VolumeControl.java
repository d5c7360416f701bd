/* Stand-in for the cast SDK's volume capability (com.icastsdk is not served). */
package com.icastsdk.service.capability;

import com.icastsdk.service.capability.listeners.ResponseListener;

public interface VolumeControl {
    void setVolume(float volume, ResponseListener<Object> listener);

    void getVolume(VolumeListener listener);

    interface VolumeListener extends ResponseListener<Float> {
    }
}
