package com.talvalia;

import android.content.Context;

import com.icastsdk.service.capability.MediaPlayer;
import com.icastsdk.service.command.ServiceCommandError;
import com.talvalia.android.ui.activity.ControllerActivity;

/**
 * A media item cast from the media library or a web video from the browser: once the TV plays it,
 * its controller opens.
 */
public final class LaunchCallback implements MediaPlayer.LaunchListener {
    public final Context activity;

    public LaunchCallback(Context activity) {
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
