/*
 * Each click inflates a fresh popup and a new set of row listeners. A row's kind is its index in
 * ENGINE_ROWS, so the array order fixes which number each engine gets.
 */
package com.talvalia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.talvalia.android.R;
import com.talvalia.android.ui.view.WebSearchBar;

/**
 * Opens the engine popup under the engine icon; each of its four rows picks one engine.
 */
public final class WebSearchBarClickListener implements View.OnClickListener {
    private static final int[] ENGINE_ROWS = {R.id.engine_google, R.id.engine_baidu, R.id.engine_bing, R.id.engine_yahoo};

    public final WebSearchBar searchBar;

    public WebSearchBarClickListener(WebSearchBar searchBar) {
        this.searchBar = searchBar;
    }

    @Override
    public void onClick(View v) {
        View content = LayoutInflater.from(v.getContext()).inflate(R.layout.popup_search_engine, null, false);
        // Focusable, so the popup takes key input such as back while it is shown.
        PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (int kind = 0; kind < ENGINE_ROWS.length; kind++) {
            // Each row listener gets the popup so it can close it. All four ids must exist in
            // popup_search_engine, or findViewById returns null and this line throws.
            content.findViewById(ENGINE_ROWS[kind]).setOnClickListener(new SearchEngineClickListener(kind, searchBar, popup));
        }
        popup.showAsDropDown(v);
    }
}
