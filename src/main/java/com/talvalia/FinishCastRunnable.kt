package com.talvalia

import com.talvalia.android.ui.activity.CastToActivity

/** Closes the cast screen after its TV has disconnected. */
class FinishCastRunnable(private val activity: CastToActivity) : Runnable {
    override fun run() {
        if (!activity.isFinishing) {
            activity.finish()
        }
    }
}
