/*
 * Holds typed references to the file manager screen's views: a directory list, a file list and a
 * nested binding for the included tool bar. bind builds an instance from a root that is already
 * inflated, so the caller handles inflation. The root must be a ConstraintLayout, or the cast
 * throws ClassCastException.
 */
package com.talvalia.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.talvalia.android.R;

public final class ActivityFileManagerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvDir;

  @NonNull
  public final RecyclerView rvFile;

  @NonNull
  public final LayoutMediaToolBarBinding toolBarBinding;

  public ActivityFileManagerBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvDir, @NonNull RecyclerView rvFile,
      @NonNull LayoutMediaToolBarBinding toolBarBinding) {
    this.rootView = rootView;
    this.rvDir = rvDir;
    this.rvFile = rvFile;
    this.toolBarBinding = toolBarBinding;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Binds an inflated layout a4: the breadcrumb list, the file list and the included tool bar.
   */
  @NonNull
  public static ActivityFileManagerBinding bind(@NonNull View rootView) {
    // The tool bar's own bind runs on the included view found here, so its children are looked up
    // inside that subtree rather than across the whole screen.
    return new ActivityFileManagerBinding((ConstraintLayout) rootView,
        rootView.findViewById(R.id.fm_dirs),
        rootView.findViewById(R.id.fm_files),
        LayoutMediaToolBarBinding.bind(rootView.findViewById(R.id.fm_tool_bar)));
  }
}
