/*
 * Persistent shortcut entry saved through LitePal, made of an integer type, a title and a URL.
 */
package com.talvalia.android.db.data;

import kotlin.jvm.internal.Intrinsics;

import org.litepal.crud.LitePalSupport;

public final class ShortcutDB extends LitePalSupport {

    public String title;// 标题

    public int type;

    public String url;

    /**
     * Starts both strings empty so a record built with no arguments never holds null text.
     */
    public ShortcutDB() {
        title = "";
        url = "";
    }

    /**
     * Calls this() first so the empty defaults are set, then throws if title or url is null before
     * any field is overwritten.
     */
    public ShortcutDB(int type, String title, String url) {
        this();
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(url, "url");
        this.title = title;
        this.type = type;
        this.url = url;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        Intrinsics.checkNotNullParameter(title, "<set-?>");
        this.title = title;
    }

    public final int getType() {
        return this.type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(String url) {
        Intrinsics.checkNotNullParameter(url, "<set-?>");
        this.url = url;
    }
}
