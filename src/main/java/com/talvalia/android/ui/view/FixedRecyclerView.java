/*
 * A RecyclerView with one helper that sets up a LinearLayoutManager and attaches it. The helper
 * also marks the view as fixed in size and turns off nested scrolling, so the list does not scroll
 * on its own inside a scrolling parent.
 */
package com.talvalia.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class FixedRecyclerView extends RecyclerView {
    public FixedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * lm must be non-null. setHasFixedSize(true) tells RecyclerView that changes to the adapter's
     * contents do not change this view's size.
     */
    public void setLinearLayoutManager(LinearLayoutManager lm) {
        lm.setSmoothScrollbarEnabled(true);
        lm.setAutoMeasureEnabled(true);
        setLayoutManager(lm);
        setHasFixedSize(true);
        setNestedScrollingEnabled(false);
    }
}
