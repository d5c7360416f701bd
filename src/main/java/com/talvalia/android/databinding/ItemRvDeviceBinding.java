/*
 * Inflates one device row and finds its icon and three text views by id. Because the constructor
 * is private, the static inflate method is the only way to build the binding. getRoot returns the
 * inflated LinearLayout.
 */
package com.talvalia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.talvalia.android.R;

/** One row of the device list (layout item_rv_device). */
public final class ItemRvDeviceBinding implements ViewBinding {
  public final LinearLayout rootView;
  public final ImageView ivIcon;
  public final TextView tvConnect;
  public final TextView tvDeviceName;
  public final TextView tvDeviceType;

  /**
   * Each child is looked up once under the root. An id missing from the layout leaves that field
   * null. A view of another type makes the assignment throw ClassCastException.
   */
  private ItemRvDeviceBinding(LinearLayout rootView) {
    this.rootView = rootView;
    this.ivIcon = rootView.findViewById(R.id.iv_icon);
    this.tvConnect = rootView.findViewById(R.id.tv_connect);
    this.tvDeviceName = rootView.findViewById(R.id.tv_device_name);
    this.tvDeviceType = rootView.findViewById(R.id.tv_device_type);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * With attachToParent true, LayoutInflater adds the row to parent and returns the parent rather
   * than the row. The cast then applies to the parent instead. A RecyclerView adapter passes
   * false, since the list adds rows itself.
   */
  public static ItemRvDeviceBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The cast requires the inflated layout's top element to be a LinearLayout.
    return new ItemRvDeviceBinding((LinearLayout) inflater.inflate(R.layout.item_rv_device, parent, attachToParent));
  }
}
