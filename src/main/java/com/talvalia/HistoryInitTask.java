package com.talvalia;

import com.google.android.material.tabs.TabLayout;
import com.talvalia.android.R;
import com.talvalia.android.adapter.VpHistoryAdapter;
import com.talvalia.android.ui.activity.HistoryActivity;

/**
 * Posted by HistoryActivity.setUpViews: installs the History/Bookmarks pager and ties the tabs to it.
 */
public final class HistoryInitTask implements Runnable {
    private final HistoryActivity activity;

    public HistoryInitTask(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.adapter = new VpHistoryAdapter(activity.getSupportFragmentManager());
        activity.binding.viewPager.setAdapter(activity.adapter);
        TabLayout tabs = activity.binding.tabLayout;
        tabs.setupWithViewPager(activity.binding.viewPager);
        // The adapter gives no page titles; the tabs take them in page order.
        tabs.getTabAt(0).setText(R.string.history_tab);
        tabs.getTabAt(1).setText(R.string.bookmark_tab);
    }
}
