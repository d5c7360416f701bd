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
 * Holds the issue screen's image, text, status view and container, all final.
 */
public final class ActivityIssueBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final StatusView statusView;

  @NonNull
  public final TextView textView;

  /**
   * Every argument type differs, so a misordered call fails to compile rather than binding the
   * wrong view.
   */
  public ActivityIssueBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView,
      @NonNull LinearLayout container, @NonNull StatusView statusView,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.container = container;
    this.statusView = statusView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
