package com.talvalia

/** What the filter widget tells its screen: a chip chosen or dropped, the chosen items, or none left. */
interface FilterCallback<T> {
    fun onItemSelected(item: T)

    fun onItemUnselected(item: T)

    fun applyFilters(filters: ArrayList<T>)

    fun refreshList()
}
