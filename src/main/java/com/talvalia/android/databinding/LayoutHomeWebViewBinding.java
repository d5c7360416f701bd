package com.talvalia.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.talvalia.android.ui.view.BigNativeADView;
import com.talvalia.android.ui.view.FixedRecyclerView;
import com.talvalia.android.ui.view.StatusView;
import com.talvalia.android.ui.view.WebSearchBar;

/**
 * Holds the home web view's root layout, search bar, native ad view, recycler view and status
 * view.
 */
public final class LayoutHomeWebViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final BigNativeADView bigNativeAd;

  @NonNull
  public final FixedRecyclerView recyclerView;

  @NonNull
  public final WebSearchBar searchBar;

  @NonNull
  public final StatusView statusView;

  /**
   * Argument order (search bar, ad, recycler, status) differs from field order. References are
   * stored unchecked.
   */
  public LayoutHomeWebViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull WebSearchBar searchBar, @NonNull BigNativeADView bigNativeAd,
      @NonNull FixedRecyclerView recyclerView, @NonNull StatusView statusView) {
    this.rootView = rootView;
    this.bigNativeAd = bigNativeAd;
    this.recyclerView = recyclerView;
    this.searchBar = searchBar;
    this.statusView = statusView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
