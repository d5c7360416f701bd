/*
 * Inflates activity_cast_to with no parent and looks up each child view once by id, keeping them
 * in final fields. getRoot returns the inflated LinearLayout. If a view is missing from the
 * layout, its field is null, because findViewById returns null instead of throwing. The cast to
 * LinearLayout requires that to be the layout's root type.
 */
package com.talvalia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.talvalia.android.R;
import com.talvalia.android.ui.view.BigNativeADView;
import com.talvalia.android.ui.view.WifiLoadingAnim;

/** The cast screen (layout activity_cast_to). */
public final class ActivityCastToBinding implements ViewBinding {
  public final LinearLayout rootView;
  public final Button btnTroubleshoot;
  public final ImageView ivAddDevice;
  public final ImageView ivBack;
  public final ImageView ivRefresh;
  public final LinearLayout llTips;
  public final BigNativeADView nativeAdView;
  public final RecyclerView rvDevice;
  public final TextView tvWifiName;
  public final WifiLoadingAnim wifiLoadingAnim;

  /**
   * Private, so inflate is the only way to get an instance.
   */
  private ActivityCastToBinding(LinearLayout rootView) {
    this.rootView = rootView;
    this.btnTroubleshoot = rootView.findViewById(R.id.btn_troubleshoot);
    this.ivAddDevice = rootView.findViewById(R.id.iv_add_device);
    this.ivBack = rootView.findViewById(R.id.iv_back);
    this.ivRefresh = rootView.findViewById(R.id.iv_refresh);
    this.llTips = rootView.findViewById(R.id.ll_tips);
    this.nativeAdView = rootView.findViewById(R.id.native_ad_view);
    this.rvDevice = rootView.findViewById(R.id.rv_device);
    this.tvWifiName = rootView.findViewById(R.id.tv_wifi_name);
    this.wifiLoadingAnim = rootView.findViewById(R.id.wifi_loading_anim);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  public static ActivityCastToBinding inflate(LayoutInflater inflater) {
    // attachToRoot is false with no parent, so the caller must attach the root itself, for example
    // through setContentView.
    return new ActivityCastToBinding((LinearLayout) inflater.inflate(R.layout.activity_cast_to, null, false));
  }
}
