package com.talvalia;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** One page of the first-run guide: the views it points at and the layout shown over them. */
public class GuideStep {
    public final List<View> highLights = new ArrayList<>();
    public int layoutResId;
    public int[] clickToDismissIds;

    public GuideStep addHighLight(View view) {
        highLights.add(view);
        return this;
    }
}
