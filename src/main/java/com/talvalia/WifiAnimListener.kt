package com.talvalia

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.talvalia.android.ui.view.WifiLoadingAnim

/** Shows the resting Wi-Fi sign again when the loading animation ends. */
class WifiAnimListener(private val view: WifiLoadingAnim) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        view.animatedFraction = 0.9f
        view.postInvalidate()
    }
}
