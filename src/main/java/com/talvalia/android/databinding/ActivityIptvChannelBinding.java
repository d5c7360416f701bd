/*
 * Inflates and holds the IPTV channel screen: a Filter typed to FilterItem, an image, a channel
 * list, a search bar, a title and an included tool bar bound through its own binding class.
 * inflate creates the layout without a parent and looks up each child by ID. It then passes them
 * to the constructor in declaration order.
 */
package com.talvalia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.talvalia.FilterItem;
import com.talvalia.android.R;
import com.talvalia.android.ui.view.SearchBarView;
import com.yalantis.filter.widget.Filter;

public final class ActivityIptvChannelBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The FilterItem type argument is erased at runtime, so the view found by ID is checked only as
   * a Filter.
   */
  @NonNull
  public final Filter<FilterItem> filter;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final RecyclerView rvIptv;

  @NonNull
  public final SearchBarView searchBar;

  @NonNull
  public final LayoutIptvToolBarBinding toolBar;

  @NonNull
  public final TextView titleText;

  public ActivityIptvChannelBinding(@NonNull ConstraintLayout rootView,
      @NonNull Filter<FilterItem> filter, @NonNull ImageView imageView,
      @NonNull RecyclerView rvIptv, @NonNull SearchBarView searchBar,
      @NonNull LayoutIptvToolBarBinding toolBar, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.filter = filter;
    this.imageView = imageView;
    this.rvIptv = rvIptv;
    this.searchBar = searchBar;
    this.toolBar = toolBar;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIptvChannelBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attachment, the returned root is free for the caller to hand to
    // setContentView or add elsewhere.
    View root = inflater.inflate(R.layout.activity_iptv_channel, null, false);
    return new ActivityIptvChannelBinding((ConstraintLayout) root, root.findViewById(R.id.iptv_filter),
        root.findViewById(R.id.iptv_image), root.findViewById(R.id.iptv_list),
        root.findViewById(R.id.iptv_search_bar),
        LayoutIptvToolBarBinding.bind(root.findViewById(R.id.iptv_tool_bar)),
        root.findViewById(R.id.iptv_title));
  }
}
