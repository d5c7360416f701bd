/*
 * Holds the controller screen's views as public final fields for the screen's code to use. The
 * constructor stores each view it is given, in parameter order, and does no lookup of its own.
 * getRoot hands back the outer ConstraintLayout. Whoever builds the binding must therefore pass
 * views from the right layout, in the right order.
 */
package com.talvalia.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.talvalia.android.ui.view.BigNativeADView;
import com.talvalia.android.ui.view.MarqueeTextView;
import com.talvalia.android.ui.view.StatusView;

/** The remote-control screen (layout a3); ControllerActivity looks the views up. */
public final class ActivityControllerBinding implements ViewBinding {
  /**
   * The outermost view. getRoot returns this same object on every call, and the other fields are
   * simply whatever views the caller supplied alongside it.
   */
  public final ConstraintLayout rootView;
  public final ConstraintLayout clControl;
  public final ImageView ivBack;
  public final ImageView ivCastTo;
  public final ImageView ivForward;
  public final ImageView ivIssue;
  public final ImageView ivCover;
  public final ImageView ivRewind;
  public final ImageView ivStop;
  public final ImageView ivPremium;
  public final ImageView ivVideoPlay;
  public final ImageView ivVolumeDown;
  public final ImageView ivVolumeUp;
  public final ConstraintLayout clTop;
  public final ConstraintLayout clVolume;
  public final BigNativeADView nativeAdView;
  public final AppCompatSeekBar seekBar;
  public final Space space;
  public final StatusView statusView;
  public final TextView tvDuration;
  public final TextView tvPosition;
  public final MarqueeTextView tvTitle;

  /**
   * The parameters follow the field order exactly. Eleven ImageViews sit next to each other, so
   * swapping two of them still compiles but binds the wrong view. Callers must match this order
   * one for one.
   */
  public ActivityControllerBinding(ConstraintLayout rootView, ConstraintLayout clControl, ImageView ivBack,
      ImageView ivCastTo, ImageView ivForward, ImageView ivIssue, ImageView ivCover, ImageView ivRewind,
      ImageView ivStop, ImageView ivPremium, ImageView ivVideoPlay, ImageView ivVolumeDown,
      ImageView ivVolumeUp, ConstraintLayout clTop, ConstraintLayout clVolume, BigNativeADView nativeAdView,
      AppCompatSeekBar seekBar, Space space, StatusView statusView, TextView tvDuration, TextView tvPosition,
      MarqueeTextView tvTitle) {
    this.rootView = rootView;
    this.clControl = clControl;
    this.ivBack = ivBack;
    this.ivCastTo = ivCastTo;
    this.ivForward = ivForward;
    this.ivIssue = ivIssue;
    this.ivCover = ivCover;
    this.ivRewind = ivRewind;
    this.ivStop = ivStop;
    this.ivPremium = ivPremium;
    this.ivVideoPlay = ivVideoPlay;
    this.ivVolumeDown = ivVolumeDown;
    this.ivVolumeUp = ivVolumeUp;
    this.clTop = clTop;
    this.clVolume = clVolume;
    this.nativeAdView = nativeAdView;
    this.seekBar = seekBar;
    this.space = space;
    this.statusView = statusView;
    this.tvDuration = tvDuration;
    this.tvPosition = tvPosition;
    this.tvTitle = tvTitle;
  }

  /**
   * Returns the stored root rather than searching for it, so each call yields the object passed to
   * the constructor.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
