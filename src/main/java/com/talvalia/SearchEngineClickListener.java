/*
 * One click listener class shared by four menu entries: kind selects a fixed search URL prefix,
 * which is passed to the search bar's updateEngineIcon before the popup is dismissed.
 */
package com.talvalia;

import android.view.View;
import android.widget.PopupWindow;

import com.talvalia.android.ui.view.WebSearchBar;

public final class SearchEngineClickListener implements View.OnClickListener {
    public final WebSearchBar searchBar;
    public final PopupWindow popup;
    public final int kind;

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                this.searchBar.updateEngineIcon("https://www.google.com/search?q=");
                this.popup.dismiss();
                return;
            case 1:
                this.searchBar.updateEngineIcon("https://www.baidu.com/s?wd=");
                this.popup.dismiss();
                return;
            case 2:
                this.searchBar.updateEngineIcon("https://www.bing.com/search?q=");
                this.popup.dismiss();
                return;
            case 3:
                this.searchBar.updateEngineIcon("https://ro.search.yahoo.com/search?p=");
                this.popup.dismiss();
                return;
            // Any kind outside 0 to 3 throws a NullPointerException and leaves the popup open.
            default:
                throw null;
        }

    }

    /**
     * kind is fixed at construction, so each entry needs its own instance.
     */
    public SearchEngineClickListener(int kind, WebSearchBar searchBar, PopupWindow popup) {
        this.kind = kind;
        this.searchBar = searchBar;
        this.popup = popup;
    }
}
