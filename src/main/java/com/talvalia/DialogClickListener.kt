package com.talvalia

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import com.talvalia.android.ui.activity.CastToActivity

/**
 * Buttons of the cast screen's dialogs: 0 closes the connect-failed dialog, 1 (location tip)
 * opens the location settings.
 */
class DialogClickListener(private val which: Int, private val activity: CastToActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, button: Int) {
        dialog.dismiss()
        if (which == 1) {
            activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        }
    }
}
