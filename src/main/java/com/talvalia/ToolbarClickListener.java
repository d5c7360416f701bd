package com.talvalia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.talvalia.android.ui.activity.CastToActivity;
import com.talvalia.android.ui.activity.FileManagerActivity;
import com.talvalia.android.ui.activity.PremiumActivity;

/**
 * The media toolbar's icons on the media, photo and file screens: 0 back, 1 the TV list, 2 premium,
 * 3 the file manager's hidden-file toggle.
 */
public final class ToolbarClickListener implements View.OnClickListener {
    public final int action;
    public final Activity activity;

    public ToolbarClickListener(int action, Activity activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                activity.onBackPressed();
                break;
            case 1:
                activity.startActivity(new Intent(activity, CastToActivity.class));
                break;
            case 2:
                activity.startActivity(new Intent(activity, PremiumActivity.class));
                break;
            case 3:
                // the file manager's eye: hidden files shown or not, and the folder listed again
                FileManagerActivity files = (FileManagerActivity) activity;
                files.setShowHidden(!files.getShowHidden());
                view.setSelected(files.getShowHidden());
                FileManagerActivity.Companion.refreshDirectory(files, files.getDirList().get(files.getDirList().size() - 1));
                break;
        }
    }
}
