/*
 * Holds the history screen's views as final public fields: back and premium icons, a status view,
 * three title texts, and a TabLayout beside a CanBanScrollViewPager. Instances come only from the
 * constructor, which stores each argument as given, and getRoot returns the ConstraintLayout
 * passed to it.
 */
package com.talvalia.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.talvalia.android.ui.view.CanBanScrollViewPager;
import com.talvalia.android.ui.view.StatusView;
import com.google.android.material.tabs.TabLayout;

public final class ActivityHistoryBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final ImageView premiumImage;

  @NonNull
  public final StatusView statusView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView secondTitleText;

  @NonNull
  public final TextView thirdTitleText;

  @NonNull
  public final CanBanScrollViewPager viewPager;

  /**
   * Arguments are positional, and three of them are TextViews. Passing the title, second and third
   * texts out of order still compiles but binds the wrong view.
   */
  public ActivityHistoryBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backImage,
      @NonNull ImageView premiumImage, @NonNull StatusView statusView, @NonNull TabLayout tabLayout,
      @NonNull TextView titleText, @NonNull TextView secondTitleText,
      @NonNull TextView thirdTitleText, @NonNull CanBanScrollViewPager viewPager) {
    this.rootView = rootView;
    this.backImage = backImage;
    this.premiumImage = premiumImage;
    this.statusView = statusView;
    this.tabLayout = tabLayout;
    this.titleText = titleText;
    this.secondTitleText = secondTitleText;
    this.thirdTitleText = thirdTitleText;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
