/*
 * Persistent description of one IPTV channel, saved through LitePal and Serializable so it can be
 * passed between components. Besides the stream name, logo and URL, it keeps the tvg name, id and
 * URL, plus category, language and country values. The category, language and country fields start
 * as "Other" rather than empty, so a channel with no such data still falls into a named group.
 * Every string setter throws at once on null, and toString prints all fields in one line.
 */
package com.talvalia.android.db.data;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public final class IPTVChannelDB extends LitePalSupport implements Serializable {

    public String iptv_name = "";

    public String iptv_logo = "";

    public String iptv_url = "";

    /**
     * Starts as "Other", so grouping channels by this field puts uncategorized channels together
     * instead of under an empty key.
     */
    public String iptv_category = "Other";

    /**
     * The three tvg fields default to empty strings, and toString shows them together inside one
     * pair of braces.
     */
    public String tvg_name = "";

    public String tvg_id = "";

    public String tvg_url = "";

    /**
     * Name and code both start as "Other", so until the setters run the two values are equal and
     * carry no real language.
     */
    public String language_name = "Other";
    public String language_code = "Other";

    public String country_name = "Other";

    public String country_code = "Other";

    /**
     * False by default; only setFavorite changes it.
     */
    public boolean favorite;

    public final String getIptv_name() {
        return this.iptv_name;
    }

    public final void setIptv_name(String iptv_name) {
        // Rejects null before assigning. The same check guards every string setter in this class,
        // so the fields keep their non-null defaults unless they are replaced by a real string.
        Intrinsics.checkNotNullParameter(iptv_name, "<set-?>");
        this.iptv_name = iptv_name;
    }

    public final String getIptv_logo() {
        return this.iptv_logo;
    }

    public final void setIptv_logo(String iptv_logo) {
        Intrinsics.checkNotNullParameter(iptv_logo, "<set-?>");
        this.iptv_logo = iptv_logo;
    }

    public final String getIptv_url() {
        return this.iptv_url;
    }

    public final void setIptv_url(String iptv_url) {
        Intrinsics.checkNotNullParameter(iptv_url, "<set-?>");
        this.iptv_url = iptv_url;
    }

    public final String getIptv_category() {
        return this.iptv_category;
    }

    public final void setIptv_category(String iptv_category) {
        Intrinsics.checkNotNullParameter(iptv_category, "<set-?>");
        this.iptv_category = iptv_category;
    }

    public final String getTvg_name() {
        return this.tvg_name;
    }

    public final void setTvg_name(String tvg_name) {
        Intrinsics.checkNotNullParameter(tvg_name, "<set-?>");
        this.tvg_name = tvg_name;
    }

    public final String getTvg_id() {
        return this.tvg_id;
    }

    public final void setTvg_id(String tvg_id) {
        Intrinsics.checkNotNullParameter(tvg_id, "<set-?>");
        this.tvg_id = tvg_id;
    }

    public final String getTvg_url() {
        return this.tvg_url;
    }

    public final void setTvg_url(String tvg_url) {
        Intrinsics.checkNotNullParameter(tvg_url, "<set-?>");
        this.tvg_url = tvg_url;
    }

    public final String getLanguage_name() {
        return this.language_name;
    }

    public final void setLanguage_name(String language_name) {
        Intrinsics.checkNotNullParameter(language_name, "<set-?>");
        this.language_name = language_name;
    }

    public final String getLanguage_code() {
        return this.language_code;
    }

    public final void setLanguage_code(String language_code) {
        Intrinsics.checkNotNullParameter(language_code, "<set-?>");
        this.language_code = language_code;
    }

    public final String getCountry_name() {
        return this.country_name;
    }

    public final void setCountry_name(String country_name) {
        Intrinsics.checkNotNullParameter(country_name, "<set-?>");
        this.country_name = country_name;
    }

    public final String getCountry_code() {
        return this.country_code;
    }

    public final void setCountry_code(String country_code) {
        Intrinsics.checkNotNullParameter(country_code, "<set-?>");
        this.country_code = country_code;
    }

    public final boolean getFavorite() {
        return this.favorite;
    }

    public final void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    @Override
    public String toString() {
        // Values appear as stored, so an unset channel prints empty names and URLs next to "Other"
        // for category, language and country.
        return "IPTVChannelDB{iptvName=" + this.iptv_name + ", iptvLogo=" + this.iptv_logo + ", iptvUrl=" + this.iptv_url + ", iptvCategory=" + this.iptv_category + ", " + "{" + "tvgName=" + this.tvg_name + ", tvgId=" + this.tvg_id + ", tvgUrl=" + this.tvg_url + "}, " + "languageName=" + this.language_name + ", languageCode=" + this.language_code + "{" + "countryName=" + this.country_name + ", countryCode=" + this.country_code + "}, " + "favorite=" + this.favorite + '}';
    }
}
