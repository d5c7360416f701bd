/*
 * Handles both the soft keyboard's action and a hardware Enter key. Every call returns true, so
 * the editor never falls back to its default action handling.
 */
package com.talvalia;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.talvalia.android.ui.view.WebSearchBar;

/**
 * The keyboard's action key submits the bar's address or engine query and closes the keyboard.
 * An empty bar submits nothing.
 */
public final class WebSearchBarEditorActionListener implements TextView.OnEditorActionListener {
    public final WebSearchBar searchBar;

    public WebSearchBarEditorActionListener(WebSearchBar searchBar) {
        this.searchBar = searchBar;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // event is null for soft-keyboard actions. For a key, the up half is consumed without
        // submitting, so one Enter press submits once.
        if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        // searchUrlOf turns the bar's text into the address or query. If the result is empty or no
        // listener is set, the submission is dropped after the keyboard has already closed.
        String url = WebSearchBar.searchUrlOf(searchBar);
        if (!url.isEmpty() && searchBar.searchListener != null) {
            searchBar.searchListener.onSearchSubmitted(url);
        }
        return true;
    }
}
