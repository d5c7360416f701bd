/*
 * Groups final references to a ConstraintLayout root and four custom children: a search bar, a
 * native ad view, a recycler view and a status view. With no factory, callers build the binding
 * from views they have already located and take the tree from getRoot.
 */
package com.talvalia.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.talvalia.android.ui.view.BigNativeADView;
import com.talvalia.android.ui.view.FixedRecyclerView;
import com.talvalia.android.ui.view.StatusView;
import com.talvalia.android.ui.view.WebSearchBar;

public final class LayoutHomeWebViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final BigNativeADView nativeAdView;

  @NonNull
  public final FixedRecyclerView rvShortcut;

  @NonNull
  public final WebSearchBar searchBar;

  @NonNull
  public final StatusView statusView;

  /**
   * Arguments run searchBar, nativeAdView, rvShortcut, statusView, not in field order. Each has a
   * distinct type, so a misordered call fails to compile.
   */
  public LayoutHomeWebViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull WebSearchBar searchBar, @NonNull BigNativeADView nativeAdView,
      @NonNull FixedRecyclerView rvShortcut, @NonNull StatusView statusView) {
    this.rootView = rootView;
    this.nativeAdView = nativeAdView;
    this.rvShortcut = rvShortcut;
    this.searchBar = searchBar;
    this.statusView = statusView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
