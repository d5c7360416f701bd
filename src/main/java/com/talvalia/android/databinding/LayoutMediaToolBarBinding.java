package com.talvalia.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.talvalia.android.R;
import com.talvalia.android.ui.view.StatusView;

/**
 * Holds the media toolbar's root layout, its four control icons (the eye icon only the file manager
 * shows), status view, progress text and title.
 */
public final class LayoutMediaToolBarBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final ImageView iconClose;

  @NonNull
  public final ImageView ivEye;

  @NonNull
  public final ImageView iconPlay;

  @NonNull
  public final ImageView iconPrevious;

  @NonNull
  public final StatusView statusView;

  @NonNull
  public final TextView tvTitle;

  /**
   * The four ImageView arguments run previous, play, eye, close, and the two TextViews run
   * progress, title. Swapping same-typed arguments compiles but binds the wrong control.
   */
  public LayoutMediaToolBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView iconPrevious, @NonNull ImageView iconPlay, @NonNull ImageView ivEye,
      @NonNull ImageView iconClose, @NonNull StatusView statusView,
      @NonNull TextView tvProgress, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.tvProgress = tvProgress;
    this.iconClose = iconClose;
    this.ivEye = ivEye;
    this.iconPlay = iconPlay;
    this.iconPrevious = iconPrevious;
    this.statusView = statusView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Binds an already inflated view. It throws NullPointerException naming the first required child
   * whose id is not found under rootView.
   */
  @NonNull
  public static LayoutMediaToolBarBinding bind(@NonNull View rootView) {
    // Look up each required child; the last tried id is reported if one is missing.
    int id;
    // Lookups run in constructor argument order, and each one sets id before searching, so a break
    // reports exactly the id that failed.
    missingId: {
      id = R.id.ij;
      ImageView iconPrevious = rootView.findViewById(id);
      if (iconPrevious == null) {
        break missingId;
      }

      id = R.id.ip;
      ImageView iconPlay = rootView.findViewById(id);
      if (iconPlay == null) {
        break missingId;
      }

      id = R.id.iw;
      ImageView ivEye = rootView.findViewById(id);
      if (ivEye == null) {
        break missingId;
      }

      id = R.id.jq;
      ImageView iconClose = rootView.findViewById(id);
      if (iconClose == null) {
        break missingId;
      }

      id = R.id.r9;
      StatusView statusView = rootView.findViewById(id);
      if (statusView == null) {
        break missingId;
      }

      id = R.id.ut;
      TextView tvProgress = rootView.findViewById(id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.v9;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // This cast requires rootView to be a ConstraintLayout. Any other type throws
      // ClassCastException after all lookups have succeeded.
      return new LayoutMediaToolBarBinding((ConstraintLayout) rootView, iconPrevious, iconPlay,
          ivEye, iconClose, statusView, tvProgress, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
