/*
 * Gesture listener for the image detail pager that drives the activity's toolbar. A tap toggles
 * the toolbar, and a zoom-in step records the zoomed view and shows the toolbar.
 */
package com.talvalia;

import com.talvalia.android.adapter.VPImageDetailAdapter;
import com.talvalia.android.ui.activity.ImageDetailsActivity;
import com.github.chrisbanes.photoview.PhotoView;
import kotlin.jvm.internal.Intrinsics;

public final class ImageDetailPhotoListener implements
        VPImageDetailAdapter.ImageDetailListener {

    /**
     * Activity whose toolbar and current photo view this listener updates.
     */
    public final ImageDetailsActivity activity;

    public ImageDetailPhotoListener(ImageDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPhotoClick(PhotoView photoView) {
        Intrinsics.checkParameterIsNotNull(photoView, "photoView");
        // Toggles by inverting the shared visibility flag in ViewVisibilityUtil rather than a
        // state held here.
        ImageDetailsActivity.setToolbarVisible(activity, !ViewVisibilityUtil.isVisible);
    }

    @Override
    public void onScaleChanged(PhotoView photoView, float scaleFactor, float focusX, float focusY) {
        Intrinsics.checkParameterIsNotNull(photoView, "photoView");
        // Only a step that zooms in records the view and forces the toolbar shown; a step of 1 or
        // less changes nothing.
        if (scaleFactor > 1.0f) {
            activity.currentPhotoView = photoView;
            ImageDetailsActivity.setToolbarVisible(activity, true);
        }
    }

}
