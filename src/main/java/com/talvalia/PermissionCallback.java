/*
 * invoke receives the result of a permission request and starts the screen that matches action,
 * only when the permissions were granted. Both a denial and an action outside 0 to 4 do nothing.
 */
package com.talvalia;

import com.talvalia.android.ui.activity.CastToActivity;
import com.talvalia.android.ui.activity.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Runs the home screen's gated action once its permissions are granted: 0 finds a TV, 1 to 3 open
 * the photo, video and audio library, 4 the file manager.
 */
public final class PermissionCallback implements Function1<Boolean, Unit> {
    public final int action;
    public final MainActivity activity;

    public PermissionCallback(int action, MainActivity activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public Unit invoke(Boolean granted) {
        // A false result skips the whole switch, so the user stays on the home screen.
        if (granted) {
            switch (action) {
                case 0:
                    CastToActivity.start(activity, null);
                    break;
                case 1:
                    // The activity is passed twice, filling both the first and second parameters
                    // of openMediaPage.
                    MainActivity.openMediaPage(activity, activity, "image");
                    break;
                case 2:
                    MainActivity.openMediaPage(activity, activity, "video");
                    break;
                case 3:
                    MainActivity.openMediaPage(activity, activity, "audio");
                    break;
                case 4:
                    MainActivity.openMediaPage(activity, activity, "FILE_MANAGER");
                    break;
                // An unknown action is ignored rather than raising an error.
                default:
                    break;
            }
        }
        // A Function1 must return a value, so Unit.INSTANCE stands in for a Kotlin Unit result on
        // every path.
        return Unit.INSTANCE;
    }
}
