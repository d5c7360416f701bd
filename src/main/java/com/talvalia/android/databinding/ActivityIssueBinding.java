/*
 * Lets callers reach the issue screen's views through fields instead of repeated ID lookups. Built
 * only through its constructor, which copies each argument into a final field; getRoot returns the
 * ConstraintLayout root.
 */
package com.talvalia.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.talvalia.android.ui.view.StatusView;

/**
 * Holds the issue screen's back button, title, status view and container, all final.
 */
public final class ActivityIssueBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final StatusView statusView;

  @NonNull
  public final TextView titleText;

  /**
   * Arguments follow declaration order. No lookup or null check happens here, so callers must
   * supply views already found in the inflated layout.
   */
  public ActivityIssueBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backImage,
      @NonNull LinearLayout container, @NonNull StatusView statusView,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.backImage = backImage;
    this.container = container;
    this.statusView = statusView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
