package com.talvalia

import com.talvalia.android.ui.activity.ControllerActivity

/**
 * Answer of the rate prompt shown after a cast ends: the prompt is marked as shown, so it comes
 * once, and the controller closes.
 */
class RateDialogListener(private val activity: ControllerActivity) : (Boolean) -> Unit {
    override fun invoke(rated: Boolean) {
        CoroutineUtils.putBoolean(activity, "DISPLAY_RATE_AFTER_CAST", true)
        activity.finish()
    }
}
