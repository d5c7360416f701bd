/*
 * Inflates the video screen's layout and holds its ConstraintLayout root plus the AGVideo player
 * found by ID.
 */
package com.talvalia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.talvalia.android.R;
import com.talvalia.android.ui.widget.AGVideo;

public final class ActivityVideoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AGVideo videoPlayer;

  public ActivityVideoBinding(@NonNull ConstraintLayout rootView, @NonNull AGVideo videoPlayer) {
    this.rootView = rootView;
    this.videoPlayer = videoPlayer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false leave the root detached and without parent layout params, ready for
    // the caller to attach as content.
    View root = inflater.inflate(R.layout.activity_video, null, false);
    return new ActivityVideoBinding((ConstraintLayout) root, root.findViewById(R.id.video_player));
  }
}
