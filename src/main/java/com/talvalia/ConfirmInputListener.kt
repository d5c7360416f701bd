package com.talvalia

import android.content.DialogInterface
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/** The PIN dialog's confirm: the PIN goes to the TV being connected and the keyboard closes. */
class ConfirmInputListener(private val input: EditText, private val imm: InputMethodManager) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, button: Int) {
        CastManager.connectedDevice?.sendPairingKey(input.text.toString())
        imm.hideSoftInputFromWindow(input.windowToken, 0)
    }
}
