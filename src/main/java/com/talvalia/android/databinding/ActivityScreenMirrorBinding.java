/*
 * Stores the mirror page's thirteen views, all handed in by the caller: the root, the steps
 * container, five images, the status view and five texts. getRoot returns the root layout. No view
 * is looked up here.
 */
package com.talvalia.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.common.lib.view.CircleImageView;
import com.talvalia.android.ui.view.StatusView;

/**
 * Holds the screen-mirror page's views (layout ac), in the order ScreenMirrorActivity passes them.
 */
public final class ActivityScreenMirrorBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clSteps;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivPhone;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivTv;

  /**
   * This is a circular image view from the shared common library rather than a plain ImageView, so
   * the caller must pass that exact type.
   */
  @NonNull
  public final CircleImageView ivWifi;

  @NonNull
  public final StatusView statusView;

  @NonNull
  public final TextView tvHeader;

  /**
   * The three step texts are separate fields. Nothing here links them, so their content and order
   * on screen come from the layout and the caller.
   */
  @NonNull
  public final TextView tvStep1;

  @NonNull
  public final TextView tvStep2;

  @NonNull
  public final TextView tvStep3;

  @NonNull
  public final TextView tvOpenCast;

  public ActivityScreenMirrorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clSteps, @NonNull ImageView ivBack, @NonNull ImageView ivPhone,
      @NonNull ImageView ivArrow, @NonNull ImageView ivTv, @NonNull CircleImageView ivWifi,
      @NonNull StatusView statusView, @NonNull TextView tvHeader, @NonNull TextView tvStep1,
      @NonNull TextView tvStep2, @NonNull TextView tvStep3, @NonNull TextView tvOpenCast) {
    this.rootView = rootView;
    this.clSteps = clSteps;
    this.ivBack = ivBack;
    this.ivPhone = ivPhone;
    this.ivArrow = ivArrow;
    this.ivTv = ivTv;
    this.ivWifi = ivWifi;
    this.statusView = statusView;
    this.tvHeader = tvHeader;
    this.tvStep1 = tvStep1;
    this.tvStep2 = tvStep2;
    this.tvStep3 = tvStep3;
    this.tvOpenCast = tvOpenCast;
  }

  /**
   * Returns the root given to the constructor, with no lookup.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
