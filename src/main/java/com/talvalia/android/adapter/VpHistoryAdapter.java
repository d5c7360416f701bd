/*
 * Supplies a two-page fragment pager, with the history list at position 0 and bookmarks at
 * position 1.
 */
package com.talvalia.android.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.talvalia.android.ui.fragment.BookmarkFragment;
import com.talvalia.android.ui.fragment.HistoryFragment;

public final class VpHistoryAdapter extends FragmentPagerAdapter {

    public VpHistoryAdapter(FragmentManager fm) {
        // Only the visible page's fragment is resumed.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 yields BookmarkFragment, and each call builds a new fragment.
        return position != 0 ? new BookmarkFragment() : new HistoryFragment();
    }
}
