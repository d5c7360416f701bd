package com.talvalia;

import android.view.View;
import android.widget.PopupWindow;

import com.talvalia.android.ui.view.WebSearchBar;

/**
 * kind selects one of four search URL prefixes, 0 to 3. Every branch closes the popup after
 * updating the bar.
 */
public final class SearchEngineClickListener implements View.OnClickListener {
    public final Object searchBar;
    public final Object popup;
    public final int kind;

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                WebSearchBar bar = (WebSearchBar) this.searchBar;
                WebSearchBar.getEngineGoogle();
                bar.updateEngineIcon("https://www.google.com/search?q=");
                ((PopupWindow) this.popup).dismiss();
                return;
            case 1:
                ((WebSearchBar) this.searchBar).updateEngineIcon("https://www.baidu.com/s?wd=");
                ((PopupWindow) this.popup).dismiss();
                return;
            case 2:
                ((WebSearchBar) this.searchBar).updateEngineIcon("https://www.bing.com/search?q=");
                ((PopupWindow) this.popup).dismiss();
                return;
            case 3:
                ((WebSearchBar) this.searchBar).updateEngineIcon("https://ro.search.yahoo.com/search?p=");
                ((PopupWindow) this.popup).dismiss();
                return;
            default:
                // throw null raises a NullPointerException for any kind outside 0 to 3.
                throw null;
        }

    }

    /**
     * searchBar must be a WebSearchBar and popup a PopupWindow, or onClick fails with a
     * ClassCastException.
     */
    public SearchEngineClickListener(int kind, Object searchBar, Object popup) {
        this.kind = kind;
        this.searchBar = searchBar;
        this.popup = popup;
    }
}
