/*
 * Stores one video row's views as given by the caller: two action icons, a cover image and three
 * texts. getRoot returns the row's root layout. There are no lookups and no other state.
 */
package com.talvalia.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Holds one row of the video sheet (layout bv): cast and play buttons, cover, quality, type and
 * title.
 */
public final class ItemRvResolutionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCast;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final ImageView ivVideoCover;

  @NonNull
  public final TextView tvResolution;

  @NonNull
  public final TextView tvVideoExt;

  @NonNull
  public final TextView tvVideoTitle;

  /**
   * The parameters are three ImageViews followed by three TextViews. A swap within either group
   * compiles unnoticed, so the order must match the field list.
   */
  public ItemRvResolutionBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivCast,
      @NonNull ImageView ivPlay, @NonNull ImageView ivVideoCover, @NonNull TextView tvResolution,
      @NonNull TextView tvVideoExt, @NonNull TextView tvVideoTitle) {
    this.rootView = rootView;
    this.ivCast = ivCast;
    this.ivPlay = ivPlay;
    this.ivVideoCover = ivVideoCover;
    this.tvResolution = tvResolution;
    this.tvVideoExt = tvVideoExt;
    this.tvVideoTitle = tvVideoTitle;
  }

  /**
   * Returns the root stored by the constructor.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
