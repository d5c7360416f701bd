package com.talvalia;

import com.icastsdk.service.capability.MediaPlayer;
import com.icastsdk.service.command.ServiceCommandError;
import com.talvalia.android.ui.activity.ControllerActivity;
import com.talvalia.android.ui.activity.WebActivity;

/**
 * A web video the TV started opens the controller screen; on error the browser stays as it is
 * (CastManager closes its casting dialog).
 */
public final class CastMediaCallback implements MediaPlayer.LaunchListener {
    public final WebActivity activity;

    public CastMediaCallback(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object launchObject) {
        ControllerActivity.start(activity);
    }

    @Override
    public void onError(ServiceCommandError error) {
    }
}
