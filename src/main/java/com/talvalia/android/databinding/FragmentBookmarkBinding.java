/*
 * Holds the bookmark fragment's ConstraintLayout root and its single RecyclerView, both set once
 * by the constructor; getRoot returns the root for the fragment's view.
 */
package com.talvalia.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class FragmentBookmarkBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvBookmark;

  public FragmentBookmarkBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvBookmark) {
    this.rootView = rootView;
    this.rvBookmark = rvBookmark;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
