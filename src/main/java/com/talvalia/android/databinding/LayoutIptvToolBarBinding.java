package com.talvalia.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.talvalia.android.R;
import com.talvalia.android.ui.view.StatusView;
import com.like.LikeButton;

/**
 * Holds the toolbar's outer root and a separate inner clToolBar, along with its icons, like
 * button, status view and title.
 */
public final class LayoutIptvToolBarBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clToolBar;

  @NonNull
  public final ImageView iconBack;

  @NonNull
  public final ImageView iconCast;

  @NonNull
  public final ImageView iconMore;

  @NonNull
  public final LikeButton likeButton;

  @NonNull
  public final StatusView statusView;

  @NonNull
  public final TextView titleText;

  /**
   * rootView and clToolBar share a type, as do the three icons. A swapped argument compiles
   * silently. The like button sits between iconCast and iconMore.
   */
  public LayoutIptvToolBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clToolBar, @NonNull ImageView iconBack,
      @NonNull ImageView iconCast, @NonNull LikeButton likeButton, @NonNull ImageView iconMore,
      @NonNull StatusView statusView, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.clToolBar = clToolBar;
    this.iconBack = iconBack;
    this.iconCast = iconCast;
    this.likeButton = likeButton;
    this.iconMore = iconMore;
    this.statusView = statusView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutIptvToolBarBinding bind(@NonNull View root) {
    return new LayoutIptvToolBarBinding((ConstraintLayout) root, root.findViewById(R.id.iptv_tool_bar_layout),
        root.findViewById(R.id.iptv_back), root.findViewById(R.id.iptv_cast),
        root.findViewById(R.id.iptv_like), root.findViewById(R.id.iptv_more),
        root.findViewById(R.id.iptv_status), root.findViewById(R.id.iptv_tool_bar_title));
  }
}
