/*
 * Keeps final references to eighteen views of a web screen so callers reach them without repeated
 * lookups. The class has no inflate or bind method, so a caller must locate every view itself,
 * pass each to the constructor, then place the tree through getRoot. None of the fields change
 * after construction.
 */
package com.talvalia.android.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.talvalia.android.ui.view.StatusView;
import com.talvalia.android.ui.view.WebSearchBar;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Holds the web screen's root layout, its app bar, coordinator, content and bottom layouts, its
 * toolbar container, its seven icons, the paste bar with the copied address, status view and
 * search bar.
 */
public final class LayoutWebViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final LinearLayout pastBtn;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final ImageView castBtn;

  @NonNull
  public final ImageView favoriteBtn;

  @NonNull
  public final ImageView iconMenu;

  @NonNull
  public final ImageView iconRefresh;

  @NonNull
  public final ImageView iconSearch;

  @NonNull
  public final ImageView forwardBtn;

  @NonNull
  public final StatusView statusView;

  @NonNull
  public final LinearLayout toolbarContainer;

  @NonNull
  public final TextView clipBoardUrl;

  @NonNull
  public final WebSearchBar webSearchBar;

  /**
   * Argument order differs from field order, and same-typed views are interleaved: seven
   * ImageViews, three ConstraintLayouts and two LinearLayouts. A swapped pair compiles but binds
   * the wrong view. For instance, the third and fourth arguments are backBtn then castBtn, and
   * bottomLayout, toolbarContainer, contentLayout come just before webSearchBar.
   */
  public LayoutWebViewBinding(@NonNull ConstraintLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull ImageView backBtn, @NonNull ImageView castBtn,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull TextView clipBoardUrl,
      @NonNull ImageView favoriteBtn, @NonNull ImageView iconMenu, @NonNull ImageView iconRefresh,
      @NonNull FrameLayout frameContainer, @NonNull ImageView iconSearch,
      @NonNull LinearLayout pastBtn, @NonNull ImageView forwardBtn,
      @NonNull StatusView statusView, @NonNull ConstraintLayout bottomLayout,
      @NonNull LinearLayout toolbarContainer, @NonNull ConstraintLayout contentLayout,
      @NonNull WebSearchBar webSearchBar) {
    // Each argument is stored as given with no null check, so every @NonNull field holds only if
    // callers pass non-null views.
    this.rootView = rootView;
    this.appBar = appBar;
    this.pastBtn = pastBtn;
    this.bottomLayout = bottomLayout;
    this.contentLayout = contentLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.frameContainer = frameContainer;
    this.backBtn = backBtn;
    this.castBtn = castBtn;
    this.favoriteBtn = favoriteBtn;
    this.iconMenu = iconMenu;
    this.iconRefresh = iconRefresh;
    this.iconSearch = iconSearch;
    this.forwardBtn = forwardBtn;
    this.statusView = statusView;
    this.toolbarContainer = toolbarContainer;
    this.clipBoardUrl = clipBoardUrl;
    this.webSearchBar = webSearchBar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
