package com.talvalia.android.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.common.lib.view.CircleImageView;

/**
 * Holds the row's root layout together with its circular image and its plain image view.
 */
public final class ItemRvImageListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CircleImageView circleImage;

  @NonNull
  public final ImageView imageView;

  /**
   * Stores references unchecked, so callers must pass non-null views.
   */
  public ItemRvImageListBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleImageView circleImage, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.circleImage = circleImage;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
