/*
 * Shows the history list in a RecyclerView, following the same steps as the bookmark screen.
 * inflateBinding binds the layout into the binding field. loadData runs
 * LoadHistoryCoroutineKt.loadHistory with this fragment on the main dispatcher. setupRecyclerView
 * builds a RvHistoryAdapter from the given list, gives it a HistoryItemListener and attaches it.
 * setupRecyclerView reads binding, so inflateBinding must have run first.
 */
package com.talvalia.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.talvalia.android.R;
import com.talvalia.android.adapter.RvHistoryAdapter;
import com.talvalia.android.base.BaseFragment;
import com.talvalia.android.databinding.FragmentHistoryBinding;
import com.talvalia.HistoryItemListener;
import com.talvalia.LoadHistoryCoroutineKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import com.talvalia.CoroutineUtils;

import java.util.ArrayList;

public final class HistoryFragment extends BaseFragment {
    public FragmentHistoryBinding binding;

    public RvHistoryAdapter adapter;

    /**
     * A null fragment throws at once. Every call replaces adapter with a new one over dataList, so
     * a reload shows only the newest list. A null binding makes the rvHistory access throw.
     */
    public static final void setupRecyclerView(HistoryFragment fragment, ArrayList dataList) {
        if (fragment == null) {
            throw null;
        }
        RvHistoryAdapter historyAdapter = fragment.adapter = new RvHistoryAdapter(dataList);

        // Item clicks go to a HistoryItemListener built from this fragment.
        HistoryItemListener onClickItemListener = new HistoryItemListener(fragment);
        historyAdapter.listener = onClickItemListener;

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(fragment.requireContext());

        RecyclerView recyclerView = fragment.binding.rvHistory;
        Intrinsics.checkNotNullExpressionValue(recyclerView, "mBinding.rvHistory");
        recyclerView.setLayoutManager(layoutManager);

        RecyclerView recyclerView1 = fragment.binding.rvHistory;
        Intrinsics.checkNotNullExpressionValue(recyclerView1, "mBinding.rvHistory");

        // adapter was assigned above on this path, so the uninitialized-property branch does not
        // run here.
        RvHistoryAdapter recyclerViewAdapter = fragment.adapter;
        if (recyclerViewAdapter == null)
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");

        recyclerView1.setAdapter(recyclerViewAdapter);
    }

    @Override
    public void loadData() {
        // The job is launched in GlobalScope on the main dispatcher, so it is not scoped to this
        // fragment's lifecycle.
        CoroutineUtils.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), null, (scope, cont) -> LoadHistoryCoroutineKt.loadHistory(this, cont), 2, null);
    }

    @Override
    public ViewBinding inflateBinding(LayoutInflater inflater,
                                      ViewGroup container,
                                      Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        // The view is inflated without a parent, and the inflater and container arguments are not
        // used for it.
        View view = getLayoutInflater().inflate(R.layout.bj, null, false);
        int id = R.id.q0;
        RecyclerView recyclerView = view.findViewById(R.id.q0);
        if (recyclerView != null) {
            // The root must be a ConstraintLayout. Storing the binding here is what
            // setupRecyclerView relies on.
            FragmentHistoryBinding binding = new FragmentHistoryBinding((ConstraintLayout) view, recyclerView);
            this.binding = binding;
            return binding;
        }
        // Thrown only when the RecyclerView with ID q0 is absent; the message gives its resource
        // name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
