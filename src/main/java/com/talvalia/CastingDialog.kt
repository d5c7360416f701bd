package com.talvalia

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import com.talvalia.android.R

/**
 * Shown while a launch on the TV is pending; CastManager dismisses it when the launch answers.
 */
class CastingDialog(context: Context) : Dialog(context) {
    companion object {
        fun create(activity: Activity, listener: DialogInterface.OnCancelListener): CastingDialog {
            return CastingDialog(activity).apply {
                setContentView(R.layout.dialog_casting)
                setOnCancelListener(listener)
                show()
            }
        }
    }
}
