package com.talvalia.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.talvalia.android.ui.view.SearchBarView;
import com.yalantis.filter.widget.Filter;

/**
 * Holds the channel screen's filter, search bar, list, title, image and tool bar binding.
 */
public final class ActivityIptvChannelBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Filter channelFilter;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final RecyclerView channelList;

  @NonNull
  public final SearchBarView searchBar;

  @NonNull
  public final LayoutIptvToolBarBinding toolBarBinding;

  @NonNull
  public final TextView titleText;

  /**
   * Each argument is stored unchanged. Only the root and the tool bar binding are not plain
   * widgets, and no two arguments share a type.
   */
  public ActivityIptvChannelBinding(@NonNull ConstraintLayout rootView,
      @NonNull Filter channelFilter, @NonNull ImageView imageView,
      @NonNull RecyclerView channelList, @NonNull SearchBarView searchBar,
      @NonNull LayoutIptvToolBarBinding toolBarBinding, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.channelFilter = channelFilter;
    this.imageView = imageView;
    this.channelList = channelList;
    this.searchBar = searchBar;
    this.toolBarBinding = toolBarBinding;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
