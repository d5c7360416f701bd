package com.talvalia;

import com.icastsdk.service.capability.MediaPlayer;
import com.icastsdk.service.command.ServiceCommandError;
import com.talvalia.android.ui.activity.ControllerActivity;
import com.talvalia.android.ui.activity.MediaActivity;

/** A media item cast from the media library: once the TV plays it, its controller opens. */
public final class LaunchCallback implements MediaPlayer.LaunchListener {
    public final MediaActivity activity;

    public LaunchCallback(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object launchObject) {
        ControllerActivity.start(activity);
    }

    @Override
    public void onError(ServiceCommandError error) {
        // CastManager has already told the user.
    }
}
