/*
 * Robolectric tests of HistoryActivity's two tabs, which show saved HistoryDB rows as history and
 * as bookmarks. Before each test, rows saves four rows through LitePal, two of them flagged as
 * bookmarks, and builds the activity. Each check reaches a tab's RecyclerView through list, which
 * waits until the fragment has an adapter and then lays the list out by hand so child views can be
 * read by index. The click tests cover deleting a row, the premium gate set through
 * BillingPayManager's vipStatus, and the result an opened row returns.
 */
package com.talvalia.android.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.billing.BillingPayManager;
import com.talvalia.VipStatus;
import com.talvalia.android.BillingTestSupport;
import com.talvalia.android.R;
import com.talvalia.android.db.data.HistoryDB;
import com.talvalia.android.ui.fragment.BookmarkFragment;
import com.talvalia.android.ui.fragment.HistoryFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    private HistoryActivity activity;

    @Before
    public void rows() {
        // Each row is a URL and a bookmark flag of 1 or 0, so a and c are history and b and d are
        // bookmarks, saved in that order. charAt(8) is the first letter after the scheme, giving
        // titles Page a to Page d.
        String[][] rows = {{"https://a.test/", "0"}, {"https://b.test/", "1"}, {"https://c.test/", "0"}, {"https://d.test/", "1"}};
        for (String[] row : rows) {
            HistoryDB db = new HistoryDB();
            db.setUrl(row[0]);
            db.setTitle("Page " + row[0].charAt(8));
            db.setBookMark(row[1].equals("1"));
            db.save();
        }
        activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
    }

    @After
    public void unpaid() {
        // vipStatus is a field on a shared singleton, so it is reset after each test to keep
        // premium from carrying into the next one.
        BillingPayManager.getInstance().vipStatus = null;
    }

    private RecyclerView list(Class<? extends Fragment> page) throws InterruptedException {
        // Polls for the fragment's adapter before any views are read, instead of assuming it
        // exists right after activity setup.
        BillingTestSupport.await("rows of " + page.getSimpleName(), () -> adapterOf(page) != null);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = page == HistoryFragment.class
                ? ((HistoryFragment) fragment(page)).binding.rvHistory : ((BookmarkFragment) fragment(page)).mBinding.rvBookmark;
        // Without an item animator, removed rows leave the list at once instead of lingering while
        // they animate out.
        rv.setItemAnimator(null);
        relayout(rv);
        return rv;
    }

    /**
     * Runs posted work, measures with unspecified specs, then lays the list out at 1080 by 1000 so
     * RecyclerView creates child views for the rows that fit.
     */
    private static void relayout(RecyclerView rv) {
        shadowOf(Looper.getMainLooper()).idle();
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1000);
    }

    /**
     * Returns the first fragment of the given class among those the activity's fragment manager
     * holds, or null.
     */
    private Fragment fragment(Class<? extends Fragment> page) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) return f;
        }
        return null;
    }

    private Object adapterOf(Class<? extends Fragment> page) {
        Fragment f = fragment(page);
        return f instanceof HistoryFragment ? ((HistoryFragment) f).adapter : f instanceof BookmarkFragment ? ((BookmarkFragment) f).mAdapter : null;
    }

    /**
     * Reads the R.id.vd text of each child in layout order, so only rows laid out by relayout
     * appear.
     */
    private static List<String> urls(RecyclerView rv) {
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            urls.add(((TextView) rv.getChildAt(i).findViewById(R.id.vd)).getText().toString());
        }
        return urls;
    }

    @Test
    public void bothTabsListTheirRowsNewestFirst() throws Exception {
        assertEquals(2, activity.binding.tabLayout.getTabCount());
        assertEquals("Bookmarks", activity.binding.tabLayout.getTabAt(1).getText().toString());
        RecyclerView history = list(HistoryFragment.class);
        // Only unbookmarked rows, newest first: c was saved after a.
        assertEquals(List.of("https://c.test/", "https://a.test/"), urls(history));
        // The first row's R.id.v9 text is its title, built from the URL letter in rows.
        assertEquals("Page c", ((TextView) history.getChildAt(0).findViewById(R.id.v9)).getText().toString());

        activity.binding.viewPager.setCurrentItem(1);
        // Bookmarked rows, with d before b because d was saved later.
        assertEquals(List.of("https://d.test/", "https://b.test/"), urls(list(BookmarkFragment.class)));
    }

    @Test
    public void aBookmarkedFilePageIsListedToo() throws Exception {
        // Saved after the rows from the @Before method, so it is the newest bookmark and leads the
        // list. The activity is rebuilt so that its tab loads this row.
        HistoryDB db = new HistoryDB();
        db.setUrl("file:///sdcard/page.html");
        db.setTitle("Saved page");
        db.setBookMark(true);
        db.save();
        activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        activity.binding.viewPager.setCurrentItem(1);
        assertEquals(List.of("file:///sdcard/page.html", "https://d.test/", "https://b.test/"), urls(list(BookmarkFragment.class)));
    }

    @Test
    public void deleteRemovesTheRowFromListAndTable() throws Exception {
        RecyclerView history = list(HistoryFragment.class);
        // Deleting the first history row, c, removes it from the table too; the table keeps a, b
        // and d in save order.
        history.getChildAt(0).findViewById(R.id.is).performClick();
        relayout(history);
        assertEquals(List.of("https://a.test/"), urls(history));
        List<String> left = new ArrayList<>();
        for (HistoryDB db : LitePal.findAll(HistoryDB.class)) left.add(db.getUrl());
        assertEquals(List.of("https://a.test/", "https://b.test/", "https://d.test/"), left);
    }

    @Test
    public void openingARowNeedsPremium() throws Exception {
        RecyclerView history = list(HistoryFragment.class);
        // With no premium status, clicking row 1, which is a, starts PremiumActivity and leaves
        // this activity open.
        BillingPayManager.getInstance().vipStatus = null;
        history.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withPremiumARowReturnsItsUrl() throws Exception {
        RecyclerView history = list(HistoryFragment.class);
        // A fresh VipStatus gives premium, so the click starts nothing. The activity finishes with
        // result code 88 and the row's HistoryDB under HISTORY_DATA.
        BillingPayManager.getInstance().vipStatus = new VipStatus();
        history.getChildAt(1).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(88, shadow.getResultCode());
        assertEquals("https://a.test/", ((HistoryDB) shadow.getResultIntent().getSerializableExtra("HISTORY_DATA")).getUrl());
        assertEquals(true, activity.isFinishing());
    }
}
