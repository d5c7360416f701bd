package com.talvalia.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.talvalia.android.ui.widget.AGVideo;

/**
 * Holds the video screen's root and its AGVideo view, both final.
 */
public final class ActivityVideoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AGVideo videoView;

  public ActivityVideoBinding(@NonNull ConstraintLayout rootView, @NonNull AGVideo videoView) {
    this.rootView = rootView;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
