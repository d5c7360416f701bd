package com.talvalia;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Text watcher of the web search bar; the bar reads its text only when it is submitted.
 */
public final class WebSearchBarTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
