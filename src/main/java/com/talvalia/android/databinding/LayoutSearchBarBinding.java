/*
 * Holds final references to a search bar's ConstraintLayout root, its text input and two
 * ImageViews. Callers pass these views in because no factory exists, and getRoot returns the root.
 */
package com.talvalia.android.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class LayoutSearchBarBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView clearIcon;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final EditText searchInput;

  /**
   * clearIcon comes before searchIcon and both are ImageViews, so swapping them compiles but wires
   * the wrong icon.
   */
  public LayoutSearchBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText searchInput, @NonNull ImageView clearIcon,
      @NonNull ImageView searchIcon) {
    this.rootView = rootView;
    this.clearIcon = clearIcon;
    this.searchIcon = searchIcon;
    this.searchInput = searchInput;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
