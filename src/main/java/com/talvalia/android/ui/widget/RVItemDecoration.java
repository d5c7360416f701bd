package com.talvalia.android.ui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Space between list items: spacing before each item but the first, startPadding before the first
 * and endPadding after the last, along orientation (1 vertical, 0 horizontal).
 */
public class RVItemDecoration extends RecyclerView.ItemDecoration {
    public float startPadding;
    public float endPadding;
    public float spacing;
    public int orientation = 1;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int before = (int) (position == 0 ? startPadding : spacing);
        int after = position == state.getItemCount() - 1 ? (int) endPadding : 0;
        if (orientation == 1) {
            outRect.set(0, before, 0, after);
        } else {
            outRect.set(before, 0, after, 0);
        }
    }
}
