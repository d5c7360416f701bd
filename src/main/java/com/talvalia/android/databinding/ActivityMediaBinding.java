package com.talvalia.android.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.talvalia.android.ui.view.BigNativeADView;

/**
 * Holds the media screen's list, ad view, image and tool bar binding.
 */
public final class ActivityMediaBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final BigNativeADView adView;

  @NonNull
  public final RecyclerView mediaList;

  @NonNull
  public final LayoutMediaToolBarBinding toolBarBinding;

  /**
   * Each argument is stored unchanged in its field. No two arguments share a type, so an
   * argument-order mistake fails to compile.
   */
  public ActivityMediaBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView,
      @NonNull BigNativeADView adView, @NonNull RecyclerView mediaList,
      @NonNull LayoutMediaToolBarBinding toolBarBinding) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.adView = adView;
    this.mediaList = mediaList;
    this.toolBarBinding = toolBarBinding;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
