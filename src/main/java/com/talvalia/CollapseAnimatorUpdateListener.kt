/*
 * Animates the collapse of one filter item in a CollapsedFilterView. On each frame, every child
 * after index slides left by the item's collapsed width plus the view margin, scaled by the
 * animation's progress, while the item fades out. On the frame where fraction reaches 1, the item
 * itself moves and the view stops being busy.
 */
package com.talvalia

import android.animation.ValueAnimator
import com.yalantis.filter.widget.CollapsedFilterView

class CollapseAnimatorUpdateListener(
    private val collapsedView: CollapsedFilterView,
    private val index: Int,
    private val item: FilterItem
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val progress: Float = animation.animatedValue as Float
        // Maps progress onto 0..1; with filterAnimationMillis 400, a progress of 100 gives 0.5.
        val fraction: Float =
            progress / (ConfigHolder.filterAnimationMillis / 2)

        // The do-while visits index+1 through the last child; with index 1 and four children it
        // handles children 2 and 3.
        var i: Int = index + 1
        val size: Int = collapsedView.childCount - 1
        if (i <= size) {
            do {
                val filterItem: FilterItem = collapsedView.getChildAt(i) as FilterItem
                // Start positions are captured only on the frame where fraction is exactly 0, so
                // every later frame offsets from the same base.
                if (fraction == 0f) {
                    filterItem.startX = filterItem.x
                }
                val startX: Float = filterItem.startX
                // Later items slide left by collapsedSize plus the margin, scaled by fraction.
                val dx: Float =
                    (-item.collapsedSize - collapsedView.margin) * fraction
                filterItem.translationX = dx + startX
                item.alpha = 1 - fraction
            } while (i++ != size)
        }
        if (fraction == 1f) {
            val startX: Float = item.startX
            val dx: Float =
                (-item.collapsedSize - collapsedView.margin) * fraction
            item.translationX = dx + startX
            collapsedView.isBusy = false
        }
    }
}
