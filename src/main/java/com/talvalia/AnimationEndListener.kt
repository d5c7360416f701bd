package com.talvalia

import android.animation.AnimatorListenerAdapter

/** Listener of the cast button's shake; the cycle ends where it started, so nothing is left to undo. */
class AnimationEndListener : AnimatorListenerAdapter()
