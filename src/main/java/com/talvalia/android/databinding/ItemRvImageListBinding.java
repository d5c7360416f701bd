/*
 * Wraps an inflated layout whose ConstraintLayout root holds a circular cover image and a selector
 * ImageView. inflate builds the tree, optionally adds it to the parent, and fills both fields by
 * id lookup. Callers then change the fields and use getRoot.
 */
package com.talvalia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.talvalia.android.R;

import com.common.lib.view.CircleImageView;

public final class ItemRvImageListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CircleImageView ivCover;

  @NonNull
  public final ImageView ivSelector;

  public ItemRvImageListBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleImageView ivCover, @NonNull ImageView ivSelector) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.ivSelector = ivSelector;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRvImageListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // False keeps inflate returning the layout root itself, and the addView below does the
    // attaching. A null parent with attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.item_rv_image_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The layout root must be a ConstraintLayout for this cast, or ClassCastException follows.
    return new ItemRvImageListBinding((ConstraintLayout) root, root.findViewById(R.id.thumb_cover),
        root.findViewById(R.id.thumb_selector));
  }
}
