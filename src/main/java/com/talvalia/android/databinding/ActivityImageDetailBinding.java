package com.talvalia.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.talvalia.android.ui.view.ViewPagerFix;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Holds the image detail screen's pager, thumbnail list, floating button and tool bar binding.
 */
public final class ActivityImageDetailBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton floatingButton;

  @NonNull
  public final RecyclerView thumbnailList;

  @NonNull
  public final LayoutMediaToolBarBinding toolBarBinding;

  @NonNull
  public final ViewPagerFix imagePager;

  /**
   * Each argument is stored unchanged in the field of the same name. The types all differ, so a
   * misordered call fails to compile.
   */
  public ActivityImageDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton floatingButton, @NonNull RecyclerView thumbnailList,
      @NonNull LayoutMediaToolBarBinding toolBarBinding, @NonNull ViewPagerFix imagePager) {
    this.rootView = rootView;
    this.floatingButton = floatingButton;
    this.thumbnailList = thumbnailList;
    this.toolBarBinding = toolBarBinding;
    this.imagePager = imagePager;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
