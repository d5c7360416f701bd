/*
 * Moves a bottom-anchored view in step with a sibling AppBarLayout inside a CoordinatorLayout.
 * Because layoutDependsOn matches the app bar, the coordinator calls onDependentViewChanged
 * whenever the bar moves. That method translates the child by the bar's offset, scaled to the
 * child's height. Before that, onLayoutChild places the child at the bottom of the parent.
 */
package com.talvalia.android.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class BottomNavigationViewBehavior extends CoordinatorLayout.Behavior<View> {

    public BottomNavigationViewBehavior() {}

    public BottomNavigationViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        // Slide the child in proportion to how far the app bar has been offset.
        int topAndBottomOffset = ((AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) dependency.getLayoutParams()).getBehavior()).getTopAndBottomOffset();
        // The product and division are done in int before conversion to float, so the result is
        // truncated. For example, offset -60, child 56 and app bar 120 give -(-3360)/120 = 28, so
        // the child drops 28 px when half the bar has scrolled away.
        float yTranslation = -(topAndBottomOffset * child.getMeasuredHeight())/ dependency.getMeasuredHeight();
        child.setTranslationY(yTranslation);

        return false;
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull View child, int layoutDirection) {
        // Pin the child to the bottom of the parent.
        ((CoordinatorLayout.LayoutParams) child.getLayoutParams()).topMargin = parent.getMeasuredHeight() - child.getMeasuredHeight();
        // The top margin must be set before this call, because the default layout then uses it to
        // place the child at the parent's bottom.
        return super.onLayoutChild(parent, child, layoutDirection);
    }
}
