package com.talvalia

import android.content.DialogInterface

/**
 * A cancelled casting dialog is gone, so CastManager drops its reference and makes a new one for
 * the next cast.
 */
class CastDialogListener : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        CastManager.dismissDialog()
    }
}
