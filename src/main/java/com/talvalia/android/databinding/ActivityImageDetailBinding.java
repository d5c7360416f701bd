/*
 * Inflates and holds the image detail screen: a cast button, a thumbnail list, an included tool
 * bar with its own nested binding, and a ViewPagerFix for the full images. inflate builds the
 * layout detached and resolves each child by ID. getRoot then returns the inflated
 * ConstraintLayout.
 */
package com.talvalia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.talvalia.android.R;
import com.talvalia.android.ui.view.ViewPagerFix;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ActivityImageDetailBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton fabCast;

  @NonNull
  public final RecyclerView rvImageList;

  @NonNull
  public final LayoutMediaToolBarBinding toolBar;

  @NonNull
  public final ViewPagerFix vpImageDetail;

  public ActivityImageDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton fabCast, @NonNull RecyclerView rvImageList,
      @NonNull LayoutMediaToolBarBinding toolBar, @NonNull ViewPagerFix vpImageDetail) {
    this.rootView = rootView;
    this.fabCast = fabCast;
    this.rvImageList = rvImageList;
    this.toolBar = toolBar;
    this.vpImageDetail = vpImageDetail;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the root no layout params taken from a parent, and false keeps it
    // unattached so the caller can set it as content.
    View root = inflater.inflate(R.layout.activity_image_detail, null, false);
    return new ActivityImageDetailBinding((ConstraintLayout) root,
        root.findViewById(R.id.image_detail_cast),
        root.findViewById(R.id.image_detail_thumbnails),
        LayoutMediaToolBarBinding.bind(root.findViewById(R.id.t4)),
        root.findViewById(R.id.image_detail_pager));
  }
}
