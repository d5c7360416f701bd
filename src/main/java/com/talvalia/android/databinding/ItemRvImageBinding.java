/*
 * Wraps an inflated layout whose ConstraintLayout root holds a circular cover image and two text
 * views, each kept as a final field. inflate builds the tree, attaches it if asked, and fills the
 * fields by id lookup. Callers then update the fields and hand getRoot to the host.
 */
package com.talvalia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.talvalia.android.R;

import com.common.lib.view.CircleImageView;

public final class ItemRvImageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CircleImageView ivCover;

  @NonNull
  public final TextView tvNum;

  @NonNull
  public final TextView tvName;

  public ItemRvImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleImageView ivCover, @NonNull TextView tvNum,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.tvNum = tvNum;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRvImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than the parent. The manual
    // addView below does the attaching, and throws NullPointerException if parent is null while
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_rv_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The cast requires the layout root to be a ConstraintLayout, or it throws ClassCastException.
    return new ItemRvImageBinding((ConstraintLayout) root, root.findViewById(R.id.image_set_cover),
        root.findViewById(R.id.image_set_count), root.findViewById(R.id.image_set_name));
  }
}
