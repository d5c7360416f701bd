package com.talvalia;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityHolder {
    public Activity activity;
    public boolean enabled;
    public int count;
    public String name;
    public List<GuideStep> steps;

    public ActivityHolder(Activity activity) {
        // Starts with count 1 and an empty steps list; enabled stays false and name null.
        this.steps = new ArrayList();
        this.count = 1;
        this.activity = activity;
    }
}
