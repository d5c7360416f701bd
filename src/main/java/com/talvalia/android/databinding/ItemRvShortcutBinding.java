package com.talvalia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.common.lib.view.AvatarImageView;
import com.talvalia.android.R;

/**
 * Holds the shortcut row's frame root plus its avatar, container, delete icon, ad badge and title.
 */
public final class ItemRvShortcutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final AvatarImageView avatar;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView deleteIcon;

  @NonNull
  public final TextView adText;

  @NonNull
  public final TextView titleText;

  /**
   * The delete icon comes before the avatar here, although the fields list the avatar first. Match
   * arguments by parameter name, not field order.
   */
  public ItemRvShortcutBinding(@NonNull FrameLayout rootView, @NonNull ImageView deleteIcon,
      @NonNull AvatarImageView avatar, @NonNull LinearLayout container,
      @NonNull TextView adText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.container = container;
    this.deleteIcon = deleteIcon;
    this.adText = adText;
    this.titleText = titleText;
  }

  @NonNull
  public static ItemRvShortcutBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_rv_shortcut, parent, attachToParent);
    return new ItemRvShortcutBinding((FrameLayout) root, root.findViewById(R.id.shortcut_delete),
        root.findViewById(R.id.shortcut_thumb), root.findViewById(R.id.shortcut_container),
        root.findViewById(R.id.shortcut_ad), root.findViewById(R.id.shortcut_title));
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
