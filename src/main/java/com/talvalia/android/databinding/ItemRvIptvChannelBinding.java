/*
 * Wraps a channel row that is already inflated. bind casts the given root to ConstraintLayout and
 * finds the six child views by id, and getRoot returns that root. The lookups happen once, so a
 * list holder can keep the binding instead of searching on every bind.
 */
package com.talvalia.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.like.LikeButton;
import com.talvalia.android.R;

/**
 * Holds a channel row (R.layout.bt): its logo, cast icon, like button, name, country and language.
 */
public final class ItemRvIptvChannelBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ImageView ivCast;

  @NonNull
  public final LikeButton likeBtn;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvCountry;

  @NonNull
  public final TextView tvLanguage;

  /**
   * The cast throws ClassCastException if root is not a ConstraintLayout. Each lookup returns null
   * for an id the row lacks.
   */
  private ItemRvIptvChannelBinding(@NonNull View root) {
    rootView = (ConstraintLayout) root;
    ivCover = root.findViewById(R.id.iptv_cover);
    ivCast = root.findViewById(R.id.iptv_row_cast);
    // This field expects the third-party like-button type. The assignment throws
    // ClassCastException if the id names a view of any other type.
    likeBtn = root.findViewById(R.id.iptv_row_like);
    tvName = root.findViewById(R.id.iptv_name);
    tvCountry = root.findViewById(R.id.iptv_country);
    tvLanguage = root.findViewById(R.id.iptv_language);
  }

  /**
   * Creates a new binding, and so repeats all six lookups, on every call. Nothing is cached.
   */
  @NonNull
  public static ItemRvIptvChannelBinding bind(@NonNull View root) {
    return new ItemRvIptvChannelBinding(root);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
