/*
 * Holds one channel entry with all fields nullable; country and language appear both as lists and
 * as single fields.
 */
package com.talvalia.android.bean.iptv

data class IPTVJsonItem(
    val category: String?,
    val countries: List<Country>?,
    val languages: List<Language>?,

    val country: Country?,
    val language: List<Language>?,
    val logo: String?,
    val name: String?,
    val tvg: Tvg?,
    val url: String?
)
