/*
 * Holds the add-shortcut dialog's views under a CardView root: name and URL inputs plus positive
 * and negative texts.
 */
package com.talvalia.android.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class DialogAddShortcutBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final EditText nameInput;

  @NonNull
  public final EditText urlInput;

  @NonNull
  public final TextView positiveText;

  @NonNull
  public final TextView negativeText;

  /**
   * nameInput and urlInput are both EditText, and positiveText and negativeText are both TextView,
   * so each pair must be passed in the declared order.
   */
  public DialogAddShortcutBinding(@NonNull CardView rootView, @NonNull EditText nameInput,
      @NonNull EditText urlInput, @NonNull TextView positiveText,
      @NonNull TextView negativeText) {
    this.rootView = rootView;
    this.nameInput = nameInput;
    this.urlInput = urlInput;
    this.positiveText = positiveText;
    this.negativeText = negativeText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
