/*
 * Holds the premium screen's views in fifteen final fields: a back button, three circular avatars,
 * two icons, a plan list, a status view, gradient and plain texts, and a continue text. The class
 * does no lookup of its own. Its constructor stores each argument as given, and getRoot returns
 * rootView.
 */
package com.talvalia.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.talvalia.android.ui.view.GradientTextView;
import com.talvalia.android.ui.view.StatusView;
import com.common.lib.view.CircleImageView;

public final class ActivityPremiumBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final CircleImageView avatarImage1;

  @NonNull
  public final CircleImageView avatarImage2;

  @NonNull
  public final CircleImageView avatarImage3;

  @NonNull
  public final ImageView iconImage1;

  @NonNull
  public final ImageView iconImage2;

  @NonNull
  public final RecyclerView planList;

  @NonNull
  public final StatusView statusView;

  /**
   * GradientTextView serves the title and two body texts, while plainText1 and plainText2 are
   * ordinary TextViews. Only the field type separates the two kinds, so keep them apart when
   * wiring.
   */
  @NonNull
  public final GradientTextView gradientTitle;

  @NonNull
  public final TextView plainText1;

  @NonNull
  public final GradientTextView gradientText1;

  @NonNull
  public final GradientTextView gradientText2;

  @NonNull
  public final TextView plainText2;

  @NonNull
  public final TextView continueText;

  /**
   * Many arguments share a type: three CircleImageViews, three ImageViews counting the back
   * button, three GradientTextViews and three TextViews. The numbered names only distinguish them
   * by position, so swapping any of them still compiles and binds the wrong view.
   */
  public ActivityPremiumBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backImage, @NonNull CircleImageView avatarImage1,
      @NonNull CircleImageView avatarImage2, @NonNull CircleImageView avatarImage3,
      @NonNull ImageView iconImage1, @NonNull ImageView iconImage2,
      @NonNull RecyclerView planList, @NonNull StatusView statusView,
      @NonNull GradientTextView gradientTitle, @NonNull TextView plainText1,
      @NonNull GradientTextView gradientText1, @NonNull GradientTextView gradientText2,
      @NonNull TextView plainText2, @NonNull TextView continueText) {
    // Assignments mirror the parameter list one to one. Adding a view means a new field, a new
    // parameter and a new line here, all in the same order.
    this.rootView = rootView;
    this.backImage = backImage;
    this.avatarImage1 = avatarImage1;
    this.avatarImage2 = avatarImage2;
    this.avatarImage3 = avatarImage3;
    this.iconImage1 = iconImage1;
    this.iconImage2 = iconImage2;
    this.planList = planList;
    this.statusView = statusView;
    this.gradientTitle = gradientTitle;
    this.plainText1 = plainText1;
    this.gradientText1 = gradientText1;
    this.gradientText2 = gradientText2;
    this.plainText2 = plainText2;
    this.continueText = continueText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
