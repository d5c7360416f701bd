/*
 * Holds one plan row's views, all found and passed in by the caller: the root, a checkbox, a
 * larger plain view beside it, an inner layout, a constraint Group and four text views. getRoot
 * returns the root. The binding only stores these references.
 */
package com.talvalia.android.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

/**
 * The views of one plan row (R.layout.bu).
 */
public final class ItemRvPremiumBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  /**
   * This field is typed as a plain View, so any view can fill it, and only View methods are
   * available on it without a cast.
   */
  @NonNull
  public final View checkBoxBig;

  @NonNull
  public final ConstraintLayout itemLayout;

  /**
   * Setting a ConstraintLayout Group's visibility or elevation applies to every view the Group
   * references. One call therefore changes all of them together.
   */
  @NonNull
  public final Group selectedView;

  @NonNull
  public final TextView timeTv;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvThenPrice;

  @NonNull
  public final TextView tvTag;

  /**
   * The order must match the fields. The four TextViews at the end are adjacent, so swapping two
   * of them compiles but shows, for example, the price in the tag.
   */
  public ItemRvPremiumBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox checkBox,
      @NonNull View checkBoxBig, @NonNull ConstraintLayout itemLayout, @NonNull Group selectedView,
      @NonNull TextView timeTv, @NonNull TextView tvPrice, @NonNull TextView tvThenPrice,
      @NonNull TextView tvTag) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.checkBoxBig = checkBoxBig;
    this.itemLayout = itemLayout;
    this.selectedView = selectedView;
    this.timeTv = timeTv;
    this.tvPrice = tvPrice;
    this.tvThenPrice = tvThenPrice;
    this.tvTag = tvTag;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
