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
 * Holds the media toolbar's root layout, its four control icons, status view and current and total
 * time texts.
 */
public final class LayoutMediaToolBarBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView currentTimeText;

  @NonNull
  public final ImageView iconClose;

  @NonNull
  public final ImageView iconNext;

  @NonNull
  public final ImageView iconPlay;

  @NonNull
  public final ImageView iconPrevious;

  @NonNull
  public final StatusView statusView;

  @NonNull
  public final TextView totalTimeText;

  /**
   * The four ImageView arguments run previous, play, next, close, and the two TextViews run
   * current, total. Swapping same-typed arguments compiles but binds the wrong control.
   */
  public LayoutMediaToolBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView iconPrevious, @NonNull ImageView iconPlay, @NonNull ImageView iconNext,
      @NonNull ImageView iconClose, @NonNull StatusView statusView,
      @NonNull TextView currentTimeText, @NonNull TextView totalTimeText) {
    this.rootView = rootView;
    this.currentTimeText = currentTimeText;
    this.iconClose = iconClose;
    this.iconNext = iconNext;
    this.iconPlay = iconPlay;
    this.iconPrevious = iconPrevious;
    this.statusView = statusView;
    this.totalTimeText = totalTimeText;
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
      ImageView iconPrevious = (ImageView) rootView.findViewById(id);
      if (iconPrevious == null) {
        break missingId;
      }

      id = R.id.ip;
      ImageView iconPlay = (ImageView) rootView.findViewById(id);
      if (iconPlay == null) {
        break missingId;
      }

      id = R.id.iw;
      ImageView iconNext = (ImageView) rootView.findViewById(id);
      if (iconNext == null) {
        break missingId;
      }

      id = R.id.jq;
      ImageView iconClose = (ImageView) rootView.findViewById(id);
      if (iconClose == null) {
        break missingId;
      }

      id = R.id.r9;
      StatusView statusView = (StatusView) rootView.findViewById(id);
      if (statusView == null) {
        break missingId;
      }

      id = R.id.ut;
      TextView currentTimeText = (TextView) rootView.findViewById(id);
      if (currentTimeText == null) {
        break missingId;
      }

      id = R.id.v9;
      TextView totalTimeText = (TextView) rootView.findViewById(id);
      if (totalTimeText == null) {
        break missingId;
      }

      // This cast requires rootView to be a ConstraintLayout. Any other type throws
      // ClassCastException after all lookups have succeeded.
      return new LayoutMediaToolBarBinding((ConstraintLayout) rootView, iconPrevious, iconPlay,
          iconNext, iconClose, statusView, currentTimeText, totalTimeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
