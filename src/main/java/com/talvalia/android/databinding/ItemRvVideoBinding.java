/*
 * Wraps an inflated layout whose ConstraintLayout root holds a circular cover, a cast ImageView
 * and three text views. inflate builds the tree and attaches it if asked. It then checks that
 * every required child exists before constructing the binding, and fails at once with the missing
 * view's resource name.
 */
package com.talvalia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.talvalia.android.R;
import com.common.lib.view.CircleImageView;

public final class ItemRvVideoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CircleImageView ivCover;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final ImageView ivCast;

  @NonNull
  public final TextView tvResolution;

  @NonNull
  public final TextView tvName;

  /**
   * Arguments run ivCast, ivCover, tvName, tvResolution, tvTime, which differs from field order.
   * The three TextViews share a type, so misplacing one compiles but binds the wrong view.
   */
  public ItemRvVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivCast, @NonNull CircleImageView ivCover,
      @NonNull TextView tvName, @NonNull TextView tvResolution, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.tvTime = tvTime;
    this.ivCast = ivCast;
    this.tvResolution = tvResolution;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRvVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the returned view as the layout root. The addView below attaches it, and throws
    // NullPointerException if parent is null while attachToParent is true.
    View root = inflater.inflate(R.layout.bx, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Look up each required child; the last tried id is reported if one is missing.
    int id;
    // Any failed lookup breaks out with id still set to the id that failed, and the return inside
    // runs only once all five are found. For example, if R.id.ir yields null, id stays R.id.ir and
    // the exception names that resource.
    missingId: {
      id = R.id.il;
      ImageView ivCast = root.findViewById(id);
      if (ivCast == null) {
        break missingId;
      }

      id = R.id.ir;
      CircleImageView ivCover = root.findViewById(id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.um;
      TextView tvName = root.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.uw;
      TextView tvResolution = root.findViewById(id);
      if (tvResolution == null) {
        break missingId;
      }

      id = R.id.v8;
      TextView tvTime = root.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      return new ItemRvVideoBinding((ConstraintLayout) root, ivCast, ivCover,
          tvName, tvResolution, tvTime);
    }
    // getResourceName turns the numeric id into its full resource name for the message. It throws
    // Resources.NotFoundException if the id is unknown.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
