/*
 * Shrinks and fades a removed list item frame by frame, then restores the view and reports the
 * removal to the item animator.
 */
package com.talvalia

import android.animation.ValueAnimator
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.yalantis.filter.animator.FiltersListItemAnimator

class ItemRemoveAnimationListener(
    private val animator: FiltersListItemAnimator,
    private val view: View,
    private val holder: RecyclerView.ViewHolder
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        // Scales the animated value to a fraction, so 150 gives 0.5 and scale and alpha both
        // become 0.5.
        val progress =
            valueAnimator.animatedValue as Float / 300

        view.scaleX = 1 - progress
        view.scaleY = 1 - progress
        view.alpha = 1 - progress

        if (progress == 1f) {
            // Resetting scale and alpha keeps a recycled view from reappearing shrunk or hidden.
            view.scaleX = 1f
            view.scaleY = 1f
            view.alpha = 1f
            animator.dispatchRemoveFinished(holder)
            // The holder leaves the pending removals before the animator checks whether all
            // animations are done.
            animator.removeAnimations.remove(holder)
            FiltersListItemAnimator.dispatchFinishedWhenDone(animator)
        }
    }
}
