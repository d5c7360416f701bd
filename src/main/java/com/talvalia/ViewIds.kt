package com.talvalia

import com.talvalia.android.R

/** Ids of the filter widget's two parts. */
object ViewIds {
    @JvmField
    val expandedFilter = R.id.iptv_expanded_filter

    @JvmField
    val collapsedFilter = R.id.iptv_collapsed_filter
}
