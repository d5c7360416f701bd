/*
 * Replacement for the filter widget's expanded panel (com.yalantis.filter, not served): every chip,
 * in rows that wrap, with the margin between them.
 */
package com.yalantis.filter.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class ExpandedFilterView extends ViewGroup {
    private int margin;

    public ExpandedFilterView(Context context) {
        super(context);
    }

    public void setMargin(int margin) {
        this.margin = margin;
        requestLayout();
    }

    /** Places the chips (when layout is set) and returns the height they take. */
    private int flow(int width, boolean layout) {
        int x = margin, y = margin, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > margin && x + w + margin > width) {
                x = margin;
                y += rowHeight + margin;
                rowHeight = 0;
            }
            if (layout) child.layout(x, y, x + w, y + h);
            x += w + margin;
            rowHeight = Math.max(rowHeight, h);
        }
        return y + rowHeight + margin;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        setMeasuredDimension(width, resolveSize(flow(width, false), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        flow(r - l, true);
    }
}
