/*
 * Holds the media screen's views: an image named ivEmpty, a BigNativeADView, the media
 * RecyclerView and a nested tool bar binding, all set once by the constructor. getRoot returns the
 * ConstraintLayout passed in.
 */
package com.talvalia.android.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.talvalia.android.ui.view.BigNativeADView;

public final class ActivityMediaBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivEmpty;

  @NonNull
  public final BigNativeADView nativeAdView;

  @NonNull
  public final RecyclerView rvMedia;

  @NonNull
  public final LayoutMediaToolBarBinding toolBar;

  /**
   * The tool bar arrives as a binding that is already built, so its child views must be bound
   * before this constructor runs.
   */
  public ActivityMediaBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivEmpty,
      @NonNull BigNativeADView nativeAdView, @NonNull RecyclerView rvMedia,
      @NonNull LayoutMediaToolBarBinding toolBar) {
    this.rootView = rootView;
    this.ivEmpty = ivEmpty;
    this.nativeAdView = nativeAdView;
    this.rvMedia = rvMedia;
    this.toolBar = toolBar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
