package com.talvalia;

import com.talvalia.android.adapter.RvVideoResolutionAdapter;
import com.talvalia.android.ui.dialog.VideoResolutionDialog;

/**
 * A chosen video closes the sheet and goes to the sheet's callback: cast true casts it, false
 * plays it here.
 */
public final class VideoResolutionClickListener implements RvVideoResolutionAdapter.ResolutionItemListener {
    public final VideoResolutionDialog dialog;

    public VideoResolutionClickListener(VideoResolutionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResolutionClick(int position, boolean cast, MediaBean mediaBean) {
        dialog.dismiss();
        dialog.callback.invoke(cast, mediaBean);
    }
}
