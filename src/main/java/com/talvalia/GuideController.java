package com.talvalia;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * Shows the pages of a guide one after another over the activity's content. A tap on a page (or
 * on one of its dismiss views) goes on to the next; after the last, the shown count is stored.
 */
public class GuideController {
    public final Activity activity;
    public final SharedPreferences preferences;
    public final String label;
    public final boolean alwaysShow;
    public final int showCounts;
    public final ViewGroup parentView;
    public final List<GuideStep> pages;
    public FrameLayout overlay;

    public GuideController(GuideBuilder builder) {
        this.activity = builder.activity;
        this.preferences = activity.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE);
        this.label = builder.label;
        this.alwaysShow = builder.alwaysShow;
        this.showCounts = builder.showCounts;
        this.parentView = activity.findViewById(android.R.id.content);
        this.pages = builder.steps;
    }

    /** Shows the first page; shownCount is how often the guide was shown before. */
    public void show(int shownCount) {
        if (overlay != null || pages.isEmpty()) {
            return;
        }
        overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(Color.argb(0xB0, 0, 0, 0));
        overlay.setClickable(true);
        parentView.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        showPage(0, shownCount);
    }

    public void showPage(int index, int shownCount) {
        overlay.removeAllViews();
        if (index >= pages.size()) {
            parentView.removeView(overlay);
            overlay = null;
            preferences.edit().putInt(label, shownCount + 1).apply();
            return;
        }
        GuideStep page = pages.get(index);
        View content = LayoutInflater.from(activity).inflate(page.layoutResId, overlay, false);
        overlay.addView(content);
        View.OnClickListener next = v -> showPage(index + 1, shownCount);
        overlay.setOnClickListener(next);
        if (page.clickToDismissIds != null) {
            for (int id : page.clickToDismissIds) {
                View dismiss = content.findViewById(id);
                if (dismiss != null) {
                    dismiss.setOnClickListener(next);
                }
            }
        }
    }
}
