/*
 * Keeps the settings screen's root, back button, status view and eight text views, all passed in
 * by the caller. getRoot returns the root. The binding only stores references and holds no other
 * state.
 */
package com.talvalia.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.talvalia.android.ui.view.StatusView;

/**
 * Holds the settings screen's views (layout ad), in the order SettingsActivity passes them.
 */
public final class ActivitySettingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final StatusView statusView;

  @NonNull
  public final TextView tvFeedback;

  @NonNull
  public final TextView tvIssue;

  @NonNull
  public final TextView tvMoreApps;

  @NonNull
  public final TextView tvPrivacyPolicy;

  @NonNull
  public final TextView tvRate;

  @NonNull
  public final TextView tvShare;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final TextView tvTitle;

  /**
   * The eight TextView parameters after statusView run in the same order as the fields. A mix-up
   * among them compiles but puts, for example, the version text where the share row should be.
   */
  public ActivitySettingBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack,
      @NonNull StatusView statusView, @NonNull TextView tvFeedback, @NonNull TextView tvIssue,
      @NonNull TextView tvMoreApps, @NonNull TextView tvPrivacyPolicy, @NonNull TextView tvRate,
      @NonNull TextView tvShare, @NonNull TextView tvVersion, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.statusView = statusView;
    this.tvFeedback = tvFeedback;
    this.tvIssue = tvIssue;
    this.tvMoreApps = tvMoreApps;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
    this.tvRate = tvRate;
    this.tvShare = tvShare;
    this.tvVersion = tvVersion;
    this.tvTitle = tvTitle;
  }

  /**
   * Returns the stored root on every call.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
