/*
 * Holds the video resolution dialog's ConstraintLayout root, a RecyclerView of resolutions and a
 * title text, each set once by the constructor and exposed as a final field.
 */
package com.talvalia.android.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class DialogVideoResolutionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView resolutionList;

  @NonNull
  public final TextView titleText;

  /**
   * Arguments are positional but all have different types, so misordering them fails to compile.
   */
  public DialogVideoResolutionBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView resolutionList, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.resolutionList = resolutionList;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
