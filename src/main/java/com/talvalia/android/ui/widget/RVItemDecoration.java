/*
 * getItemOffsets chooses between two forms on each call: grid gaps when spanCount is above 0,
 * otherwise linear gaps along orientation. The fields are public, and the grid setters return this
 * so calls can be chained. All spacings are floats and are truncated to int only when an offset is
 * set.
 */
package com.talvalia.android.ui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Space between list items: spacing before each item but the first, startPadding before the first
 * and endPadding after the last, along orientation (RecyclerView.VERTICAL or HORIZONTAL).
 */
public class RVItemDecoration extends RecyclerView.ItemDecoration {
    public float startPadding;
    public float endPadding;
    public float spacing;
    public int orientation = RecyclerView.VERTICAL;
    /** Grid form (spanCount > 0): gaps between columns and rows, and around the grid's edges. */
    public float horizontalSpacing;
    public float verticalSpacing;
    public float edgeSpacing;
    public int spanCount;

    public RVItemDecoration setHorizontalSpacing(float spacing) {
        horizontalSpacing = spacing;
        return this;
    }

    public RVItemDecoration setVerticalSpacing(float spacing) {
        verticalSpacing = spacing;
        return this;
    }

    public RVItemDecoration setEdgeSpacing(float spacing) {
        edgeSpacing = spacing;
        return this;
    }

    public RVItemDecoration setSpanCount(int count) {
        spanCount = count;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (spanCount > 0) {
            // For example, with spanCount 3, horizontalSpacing 10 and edgeSpacing 16, position 0
            // gets left 16 and right 5, position 1 gets 5 and 5, and position 2 gets 5 and 16.
            // Positions 0 to 2 also get 16 on top, and every item gets verticalSpacing below.
            int column = position % spanCount;
            outRect.set((int) (column == 0 ? edgeSpacing : horizontalSpacing / 2),
                    (int) (position < spanCount ? edgeSpacing : 0),
                    (int) (column == spanCount - 1 ? edgeSpacing : horizontalSpacing / 2),
                    (int) verticalSpacing);
            return;
        }
        // For example, in a vertical list with startPadding 12, spacing 8, endPadding 20 and five
        // items, item 0 gets 12 above and items 1 to 4 get 8 above. Item 4 also gets 20 below.
        int before = (int) (position == 0 ? startPadding : spacing);
        // The last item is judged by state.getItemCount(), the count for the current layout pass,
        // rather than by the adapter directly.
        int after = position == state.getItemCount() - 1 ? (int) endPadding : 0;
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, before, 0, after);
        } else {
            // Any orientation other than VERTICAL is treated as horizontal: the leading gap goes
            // on the left and the trailing gap on the right.
            outRect.set(before, 0, after, 0);
        }
    }
}
