package com.talvalia

import android.content.Context

/** The category chips of the IPTV screen, each in its category's colour. */
class FilterAdapter(
    private val context: Context,
    items: ArrayList<FilterItem>,
    private val colors: IntArray
) : com.yalantis.filter.adapter.FilterAdapter<FilterItem>(items) {

    override fun createView(position: Int, item: FilterItem): FilterItem =
        FilterItem(item.name, item.categoryIndex, colors[item.categoryIndex], context)
}
