/*
 * Handles the cancel button of the PIN dialog: it cancels any pending pairing, hides the soft
 * keyboard and dismisses the dialog.
 */
package com.talvalia

import android.content.DialogInterface
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.talvalia.android.ui.activity.CastToActivity

/** The PIN dialog's cancel: pairing is cancelled and the keyboard closes. */
class CancelInputListener(
    private val activity: CastToActivity,
    private val imm: InputMethodManager,
    private val input: EditText
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, button: Int) {
        // The safe call skips cancelling when no device is connected.
        CastManager.connectedDevice?.cancelPairing()
        // The window token is taken from the PIN field.
        imm.hideSoftInputFromWindow(input.windowToken, 0)
        dialog.dismiss()
    }
}
