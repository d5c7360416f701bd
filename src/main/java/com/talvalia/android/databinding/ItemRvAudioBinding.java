package com.talvalia.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.talvalia.android.ui.view.MarqueeTextView;
import com.common.lib.view.CircleImageView;

/**
 * Holds final references to one audio list row's views.
 */
public final class ItemRvAudioBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final CircleImageView avatarImage;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final LinearLayout progressContainer;

  @NonNull
  public final AppCompatSeekBar seekBar;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView artistText;

  @NonNull
  public final MarqueeTextView marqueeText;

  /**
   * Arguments are positional. Three ImageView types share a base (cover, avatar, play), and three
   * are TextViews (title, artist, marquee), so misordering them may still compile.
   */
  public ItemRvAudioBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView coverImage,
      @NonNull CircleImageView avatarImage, @NonNull ImageView playButton,
      @NonNull LinearLayout progressContainer, @NonNull AppCompatSeekBar seekBar,
      @NonNull TextView titleText, @NonNull TextView artistText,
      @NonNull MarqueeTextView marqueeText) {
    this.rootView = rootView;
    this.coverImage = coverImage;
    this.avatarImage = avatarImage;
    this.playButton = playButton;
    this.progressContainer = progressContainer;
    this.seekBar = seekBar;
    this.titleText = titleText;
    this.artistText = artistText;
    this.marqueeText = marqueeText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
