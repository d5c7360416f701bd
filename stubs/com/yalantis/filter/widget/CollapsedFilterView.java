/*
 * Replacement for the filter widget's collapsed row (com.yalantis.filter, not served): the chosen
 * chips side by side, each placed by its translationX so that CollapseAnimatorUpdateListener can
 * slide the ones after a removed chip to the left. margin is the gap between chips.
 */
package com.yalantis.filter.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class CollapsedFilterView extends ViewGroup {
    public float margin;
    private boolean busy;

    public CollapsedFilterView(Context context) {
        super(context);
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public void setMargin(int margin) {
        this.margin = margin;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height + (int) (2 * margin), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (busy) return;
        float x = margin;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, (int) margin, child.getMeasuredWidth(), (int) margin + child.getMeasuredHeight());
            child.setTranslationX(x);
            child.setAlpha(1f);
            x += child.getMeasuredWidth() + margin;
        }
    }
}
