package com.talvalia.android.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Slides the child up and fades it out as a RecyclerView sibling moves up toward the child's
 * height.
 */
public class SampleTitleBehavior extends CoordinatorLayout.Behavior<View> {

    public float initialOffset; // The first recorded offset between the dependency and the follower.

    public SampleTitleBehavior() {
    }

    public SampleTitleBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        return dependency instanceof RecyclerView;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        // Record the initial offset between the dependency and the follower once.
        if (initialOffset == 0) {
            // Zero means not yet recorded, so a first value of exactly 0 is taken again on the
            // next call.
            initialOffset = dependency.getY() - child.getHeight();
        }

        // The current offset is the dependency's y position minus the follower's height, clamped at 0.
        float currentOffset = dependency.getY() - child.getHeight();
        // Clamping keeps the factor from going negative, so alpha never exceeds 1.
        if (currentOffset < 0) {
            currentOffset = 0;
        }

        // Express the current offset relative to the initial offset. An initial offset of 0 (the
        // list right below the follower) leaves the factor at 0.
        float offsetFactor = initialOffset == 0 ? 0 : currentOffset / initialOffset;

        // Translate and fade the follower according to the offset factor.
        child.setTranslationY(-child.getHeight() * offsetFactor);
        // Initial 300, current 150: factor 0.5, child moved up half its height, alpha 0.5.
        child.setAlpha(1 - offsetFactor);
        // Returns true because the child's translation and alpha changed.
        return true;
    }
}
