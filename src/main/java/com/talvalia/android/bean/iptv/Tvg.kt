/*
 * Holds nullable id, name and url strings; data class equality compares all three.
 */
package com.talvalia.android.bean.iptv

data class Tvg(
    val id: String?,
    val name: String?,
    val url: String?
)
