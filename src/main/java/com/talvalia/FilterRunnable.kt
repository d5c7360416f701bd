package com.talvalia

import com.yalantis.filter.widget.Filter

/** Fills the filter's panel with its chips, once the adapter is set. */
class FilterRunnable(private val filter: Filter<*>) : Runnable {
    override fun run() {
        filter.fillExpandedFilter()
    }
}
