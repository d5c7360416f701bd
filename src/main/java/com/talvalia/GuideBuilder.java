package com.talvalia;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class GuideBuilder {
    public Activity activity;
    public boolean alwaysShow;
    public int showCounts;
    public String label;
    public List<GuideStep> steps;

    public GuideBuilder(Activity activity) {
        // Starts with showCounts 1 and an empty steps list; alwaysShow stays false and label null.
        this.steps = new ArrayList();
        this.showCounts = 1;
        this.activity = activity;
    }
}
