/*
 * Inflates one audio list row and holds its views: cast, cover and play images, a LinearLayout
 * named progressContainer, a seek bar, position and author texts, and a marquee title. inflate
 * always builds the row against the given parent but attaches it only on request. It then looks up
 * each child by ID and passes them to the constructor in declaration order.
 */
package com.talvalia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.talvalia.android.R;

import com.talvalia.android.ui.view.MarqueeTextView;
import com.common.lib.view.CircleImageView;

public final class ItemRvAudioBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCast;

  @NonNull
  public final CircleImageView ivCover;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final LinearLayout progressContainer;

  @NonNull
  public final AppCompatSeekBar sbAudioProgress;

  @NonNull
  public final TextView tvPosition;

  @NonNull
  public final TextView tvAuthor;

  @NonNull
  public final MarqueeTextView tvTitle;

  /**
   * Arguments are positional. Three ImageView types share a base (cast, cover, play), and three
   * are TextViews (position, author, title), so misordering them may still compile.
   */
  public ItemRvAudioBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivCast,
      @NonNull CircleImageView ivCover, @NonNull ImageView ivPlay,
      @NonNull LinearLayout progressContainer, @NonNull AppCompatSeekBar sbAudioProgress,
      @NonNull TextView tvPosition, @NonNull TextView tvAuthor,
      @NonNull MarqueeTextView tvTitle) {
    this.rootView = rootView;
    this.ivCast = ivCast;
    this.ivCover = ivCover;
    this.ivPlay = ivPlay;
    this.progressContainer = progressContainer;
    this.sbAudioProgress = sbAudioProgress;
    this.tvPosition = tvPosition;
    this.tvAuthor = tvAuthor;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRvAudioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with the parent but with attachToRoot false still creates layout params for the
    // root from that parent, without adding the root to it. A RecyclerView needs its rows
    // unattached, because it adds them itself.
    View root = inflater.inflate(R.layout.item_rv_audio, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly; a null parent here throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return new ItemRvAudioBinding((ConstraintLayout) root, root.findViewById(R.id.audio_cast),
        root.findViewById(R.id.audio_cover), root.findViewById(R.id.audio_play),
        root.findViewById(R.id.audio_progress_box), root.findViewById(R.id.audio_progress),
        root.findViewById(R.id.audio_position), root.findViewById(R.id.audio_author),
        root.findViewById(R.id.audio_title));
  }
}
