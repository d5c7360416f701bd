/*
 * Inflates one directory row and binds its single name text, throwing at once if that view is
 * absent.
 */
package com.talvalia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.talvalia.android.R;

public final class ItemRvDirBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView nameText;

  public ItemRvDirBinding(@NonNull ConstraintLayout rootView, @NonNull TextView nameText) {
    this.rootView = rootView;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRvDirBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bn, parent, false);
    // When attachToParent is true, parent must be non-null. The row is added before the name
    // lookup, so a failed lookup throws while the row stays attached.
    if (attachToParent) {
      parent.addView(root);
    }
    // This lookup is checked. A null result throws NullPointerException naming the missing ID's
    // resource name, rather than storing a null field.
    TextView nameText = root.findViewById(R.id.et);
    if (nameText == null) {
      String missingId = root.getResources().getResourceName(R.id.et);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new ItemRvDirBinding((ConstraintLayout) root, nameText);
  }
}
