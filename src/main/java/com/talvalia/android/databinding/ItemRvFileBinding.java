/*
 * Builds a file list row from its layout and exposes its views as final fields. inflate finds the
 * icon, name, next and time views by ID and passes them to the constructor, whose parameter order
 * matches the field order.
 */
package com.talvalia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.talvalia.android.R;

/**
 * Holds one file row's icon, name, next-arrow and modified-time views.
 */
public final class ItemRvFileBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ImageView nextImage;

  @NonNull
  public final TextView timeText;

  /**
   * ImageView and TextView parameters alternate, so swapping icon with next, or name with time,
   * still compiles.
   */
  public ItemRvFileBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconImage,
      @NonNull TextView nameText, @NonNull ImageView nextImage, @NonNull TextView timeText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.nameText = nameText;
    this.nextImage = nextImage;
    this.timeText = timeText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates a file row without attaching it, so the list's layout params apply.
   */
  @NonNull
  public static ItemRvFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_rv_file, parent, false);
    // The row is attached only when asked; in that case parent must be non-null, because addView
    // is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // These lookups are not null-checked, so a layout without one of these IDs produces a binding
    // with a null field.
    return new ItemRvFileBinding((ConstraintLayout) root, root.findViewById(R.id.file_icon),
        root.findViewById(R.id.file_name), root.findViewById(R.id.file_next),
        root.findViewById(R.id.file_time));
  }
}
