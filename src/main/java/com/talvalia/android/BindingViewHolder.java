/*
 * A RecyclerView view holder typed by a view binding; its only constructor passes a null item
 * view.
 */
package com.talvalia.android;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class BindingViewHolder<VB extends ViewBinding> extends RecyclerView.ViewHolder {

    protected BindingViewHolder() {
        super(null);
    }
}
