package com.talvalia

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.talvalia.android.ui.view.SearchBarView

/** The search bar's icons: type 0 the search icon submits the text, type 1 the clear icon. */
class SearchBarClickListener(private val type: Int, private val searchBar: SearchBarView) : View.OnClickListener {
    override fun onClick(view: View) {
        val listener = searchBar.searchListener ?: return
        if (type == 0) listener.onSearchSubmitted(searchBar.binding.searchInput.text.toString()) else listener.onClearClicked()
    }
}

/** The keyboard's search key submits the text. */
class SearchBarEditorActionListener(private val searchBar: SearchBarView) : TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId != EditorInfo.IME_ACTION_SEARCH) return false
        searchBar.searchListener?.onSearchSubmitted(view.text.toString())
        return true
    }
}

/** Every change of the text goes to the search listener. */
class SearchBarTextWatcher(private val searchBar: SearchBarView) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        searchBar.searchListener?.afterTextChanged(s)
    }
}
