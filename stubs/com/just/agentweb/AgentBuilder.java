/* Part of the AgentWeb replacement (see AgentWeb.java): chooses the parent of the web view. */
package com.just.agentweb;

import android.app.Activity;
import android.view.ViewGroup;

public class AgentBuilder {
    final Activity activity;

    AgentBuilder(Activity activity) {
        this.activity = activity;
    }

    public IndicatorBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
        return setAgentWebParent(parent, -1, layoutParams);
    }

    public IndicatorBuilder setAgentWebParent(ViewGroup parent, int index, ViewGroup.LayoutParams layoutParams) {
        CommonBuilder builder = new CommonBuilder(activity);
        builder.parent = parent;
        builder.index = index;
        builder.layoutParams = layoutParams;
        return new IndicatorBuilder(builder);
    }
}
