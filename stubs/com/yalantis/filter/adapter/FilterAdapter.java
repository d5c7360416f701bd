/*
 * Replacement for the filter widget's adapter base (com.yalantis.filter, not served): the items
 * and a chip view for each.
 */
package com.yalantis.filter.adapter;

import com.talvalia.FilterItem;

import java.util.List;

public abstract class FilterAdapter<T extends FilterItem> {
    public final List<T> items;

    public FilterAdapter(List<T> items) {
        this.items = items;
    }

    public abstract FilterItem createView(int position, T item);
}
