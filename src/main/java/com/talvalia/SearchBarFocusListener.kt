package com.talvalia

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.talvalia.android.ui.view.SearchBarView

class SearchBarFocusListener(private val searchBar: SearchBarView) : View.OnFocusChangeListener {
    /**
     * The view argument is ignored. The keyboard is always tied to searchInput: it is shown on focus
     * gain and hidden on focus loss.
     */
    override fun onFocusChange(view: View, focus: Boolean) {
        val imm = searchBar.viewContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (focus) {
            imm.showSoftInput(searchBar.binding.searchInput, 0)
        } else {
            imm.hideSoftInputFromWindow(searchBar.binding.searchInput.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }
}
