/*
 * Persistent record of one visited page, saved through LitePal and Serializable so that a whole
 * entry can be put into an Intent extra. Each record keeps a title, URL, favicon string, a long
 * timestamp and a bookmark flag. The string fields start as empty strings, and their setters throw
 * at once on null.
 */
package com.talvalia.android.db.data;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public final class HistoryDB extends LitePalSupport implements Serializable {

    /**
     * Defaults to false, so a new record is plain history until setBookMark(true) is called.
     */
    public boolean isBookMark;

    public long time;

    public String favicon = "";
    public String url = "";
    public String title = "";

    public final boolean isBookMark() {
        return this.isBookMark;
    }

    public final void setBookMark(boolean isBookMark) {
        this.isBookMark = isBookMark;
    }

    public final long getTime() {
        return this.time;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        Intrinsics.checkNotNullParameter(title, "<set-?>");
        this.title = title;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(String url) {
        Intrinsics.checkNotNullParameter(url, "<set-?>");
        this.url = url;
    }

    public final String getFavicon() {
        return this.favicon;
    }

    public final void setFavicon(String favicon) {
        Intrinsics.checkNotNullParameter(favicon, "<set-?>");
        this.favicon = favicon;
    }
}
