/*
 * Full-screen, transparent-bar screen that lists history in tabs over a view pager, with a back
 * button and a button that opens the premium screen. getBinding inflates the layout and stores the
 * binding in a field that setUpViews and requireBinding read, so it must run before either of
 * them. HistoryInitTask sets up the pager's content, and returnHistoryResult hands a chosen entry
 * back to the caller.
 */
package com.talvalia.android.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.talvalia.HistoryInitTask;
import kotlin.jvm.internal.Intrinsics;
import com.talvalia.android.R;
import com.talvalia.android.adapter.VpHistoryAdapter;
import com.talvalia.android.base.BaseActivity;
import com.talvalia.android.databinding.ActivityHistoryBinding;
import com.talvalia.android.db.data.HistoryDB;
import com.talvalia.android.ui.view.CanBanScrollViewPager;
import com.talvalia.android.ui.view.StatusView;
import com.google.android.material.tabs.TabLayout;

public final class HistoryActivity extends BaseActivity {

    public ActivityHistoryBinding binding;
    public VpHistoryAdapter adapter;

    @Override
    public boolean hasFullscreenMode() {
        return true;
    }

    @Override
    public boolean isTransparentBar() {
        return true;
    }

    @Override
    public void setUpViews() {

        // Posting queues HistoryInitTask on the pager's message queue, so it runs after this
        // method has returned rather than immediately.
        binding.viewPager.post(new HistoryInitTask(this));

        // Type 0 makes the listener call onBackPressed, and type 1 opens PremiumActivity.
        binding.backImage.setOnClickListener(new HistoryClickListener(0, this));

        binding.premiumImage.setOnClickListener(new HistoryClickListener(1, this));
    }

    // Inflates the layout and binds its views; fails when a required view is missing.
    @Override
    public ViewBinding getBinding() {
        View view = getLayoutInflater().inflate(R.layout.a5, null, false);
        // missingId is moved to each view's ID just before that view is looked up, so when a
        // lookup returns null it names the first missing view. For example, if the back image is
        // found but the premium image is not, the message reports R.id.jq.
        int missingId = R.id.ij;
        ImageView backImage = view.findViewById(R.id.ij);
        if (backImage != null) {
            missingId = R.id.jq;
            ImageView premiumImage = view.findViewById(R.id.jq);
            if (premiumImage != null) {
                missingId = R.id.rv;
                StatusView statusView = view.findViewById(R.id.rv);
                if (statusView != null) {
                    missingId = R.id.s5;
                    TabLayout tabLayout = view.findViewById(R.id.s5);
                    if (tabLayout != null) {
                        missingId = R.id.v_;
                        TextView titleText = view.findViewById(R.id.v_);
                        if (titleText != null) {
                            missingId = R.id.va;
                            TextView secondText = view.findViewById(R.id.va);
                            if (secondText != null) {
                                missingId = R.id.vb;
                                TextView thirdText = view.findViewById(R.id.vb);
                                if (thirdText != null) {
                                    missingId = R.id.w9;
                                    CanBanScrollViewPager viewPager = view.findViewById(R.id.w9);
                                    if (viewPager != null) {
                                        // The inflated root must be a ConstraintLayout, or this
                                        // cast throws ClassCastException.
                                        binding = new ActivityHistoryBinding((ConstraintLayout) view,
                                                backImage, premiumImage, statusView, tabLayout, titleText, secondText,
                                                thirdText, viewPager);
                                        return binding;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Returns the field as is, so it is null if getBinding has not yet run.
     */
    public static final ActivityHistoryBinding requireBinding(HistoryActivity activity) {
        return activity.binding;
    }

    public static final void returnHistoryResult(HistoryActivity activity, HistoryDB data) {
        Intrinsics.checkNotNullParameter(data, "historyDB");
        Intent intent = new Intent();
        // HistoryDB is Serializable, so the whole record travels in the extra under the key
        // HISTORY_DATA.
        intent.putExtra("HISTORY_DATA", data);
        // The caller receives result code 88 with this intent once the activity has finished.
        activity.setResult(88, intent);
        activity.finish();
    }
}
