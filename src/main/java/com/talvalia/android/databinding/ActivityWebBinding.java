/*
 * Stores a background ImageView, a CustomHomeWebView and a CustomWebView beside the
 * ConstraintLayout root. Instances come only from the constructor, so callers look up these views
 * and pass them in.
 */
package com.talvalia.android.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.talvalia.android.ui.view.CustomHomeWebView;
import com.talvalia.android.ui.view.CustomWebView;

/**
 * Holds the web screen's two web views and its background image.
 */
public final class ActivityWebBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final CustomHomeWebView customHomeWebView;

  @NonNull
  public final CustomWebView customWebView;

  /**
   * The two web views have different types, so the compiler rejects swapping them. The background
   * is the only ImageView parameter.
   */
  public ActivityWebBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backgroundImage,
      @NonNull CustomHomeWebView customHomeWebView, @NonNull CustomWebView customWebView) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.customHomeWebView = customHomeWebView;
    this.customWebView = customWebView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
