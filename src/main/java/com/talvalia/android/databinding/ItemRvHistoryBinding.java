package com.talvalia.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.common.lib.view.AvatarImageView;

/**
 * Holds one history row's avatar, delete button, title and URL views.
 */
public final class ItemRvHistoryBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AvatarImageView cvFavicon;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUrl;

  /**
   * Title and URL are both TextViews, so swapping them still compiles and binds the wrong text.
   */
  public ItemRvHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull AvatarImageView cvFavicon, @NonNull ImageView ivDelete,
      @NonNull TextView tvTitle, @NonNull TextView tvUrl) {
    this.rootView = rootView;
    this.cvFavicon = cvFavicon;
    this.ivDelete = ivDelete;
    this.tvTitle = tvTitle;
    this.tvUrl = tvUrl;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
