package com.talvalia

/** The stored iptv_category of each entry of R.array.categories, by index. */
object IPTVCategories {
    @JvmField
    val categoryValues = arrayOf("News", "Sports", "Movies", "Kids", "Music", "Entertainment", "Documentary", "Other")
}
