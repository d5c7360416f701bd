/*
 * Replacement for the filter widget Filter (com.yalantis.filter, not served): a row that shows the
 * chosen chips (or the "nothing chosen" text) and, when tapped, a panel of every chip. Tapping a
 * chip chooses or drops it and tells the listener: applyFilters with the chosen items, or
 * refreshList when none is left. The screen reads the adapter, the panel's chip views with their
 * items (expandedChips) and the margin between chips.
 */
package com.yalantis.filter.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvalia.CollapseAnimatorUpdateListener;
import com.talvalia.ConfigHolder;
import com.talvalia.FilterCallback;
import com.talvalia.FilterItem;
import com.talvalia.ViewIds;
import com.yalantis.filter.adapter.FilterAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Filter<T extends FilterItem> extends LinearLayout {
    public FilterAdapter<T> adapter;
    public final LinkedHashMap<FilterItem, T> expandedChips = new LinkedHashMap<>();
    public int margin;
    private FilterCallback<T> listener;
    private final ArrayList<T> chosen = new ArrayList<>();
    private final Map<T, FilterItem> collapsedChips = new HashMap<>();
    private final TextView noSelectedText;
    private final CollapsedFilterView collapsed;
    private final ExpandedFilterView expanded;

    public Filter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        margin = (int) (8 * getResources().getDisplayMetrics().density);
        FrameLayout header = new FrameLayout(context);
        noSelectedText = new TextView(context);
        noSelectedText.setGravity(Gravity.CENTER_VERTICAL);
        noSelectedText.setPadding(margin * 2, margin, margin * 2, margin);
        collapsed = new CollapsedFilterView(context);
        collapsed.setId(ViewIds.collapsedFilter);
        header.addView(noSelectedText, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        header.addView(collapsed, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        expanded = new ExpandedFilterView(context);
        expanded.setId(ViewIds.expandedFilter);
        expanded.setVisibility(GONE);
        header.setOnClickListener(v -> expanded.setVisibility(expanded.getVisibility() == VISIBLE ? GONE : VISIBLE));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(expanded, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(FilterAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public void setListener(FilterCallback<T> listener) {
        this.listener = listener;
    }

    public void setNoSelectedItemText(String text) {
        noSelectedText.setText(text);
    }

    /** Puts a chip for each of the adapter's items into the panel (FilterRunnable runs it). */
    public void fillExpandedFilter() {
        expanded.removeAllViews();
        expandedChips.clear();
        for (int i = 0; i < adapter.items.size(); i++) {
            T item = adapter.items.get(i);
            FilterItem chip = adapter.createView(i, item);
            chip.setChosen(chosen.contains(item));
            chip.setOnClickListener(v -> toggle(item));
            expandedChips.put(chip, item);
            expanded.addView(chip);
        }
    }

    private void toggle(T item) {
        boolean choose = !chosen.contains(item);
        for (Map.Entry<FilterItem, T> entry : expandedChips.entrySet()) {
            if (entry.getValue() == item) entry.getKey().setChosen(choose);
        }
        if (choose) {
            chosen.add(item);
            FilterItem chip = adapter.createView(adapter.items.indexOf(item), item);
            chip.setChosen(true);
            chip.setOnClickListener(v -> toggle(item));
            collapsedChips.put(item, chip);
            collapsed.addView(chip);
            if (listener != null) listener.onItemSelected(item);
        } else {
            chosen.remove(item);
            collapse(collapsedChips.remove(item));
            if (listener != null) listener.onItemUnselected(item);
        }
        noSelectedText.setVisibility(chosen.isEmpty() ? VISIBLE : INVISIBLE);
        if (listener == null) return;
        if (chosen.isEmpty()) listener.refreshList();
        else listener.applyFilters(new ArrayList<>(chosen));
    }

    /** Fades the chip out while the ones after it slide over its place, then removes it. */
    private void collapse(FilterItem chip) {
        chip.setOnClickListener(null);
        chip.setCollapsedSize(chip.getWidth());
        collapsed.setBusy(true);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, ConfigHolder.filterAnimationMillis / 2f);
        animator.setDuration(ConfigHolder.filterAnimationMillis / 2);
        animator.addUpdateListener(new CollapseAnimatorUpdateListener(collapsed, collapsed.indexOfChild(chip), chip));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                collapsed.setBusy(false);
                collapsed.removeView(chip);
            }
        });
        animator.start();
    }
}
