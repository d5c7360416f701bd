/*
 * Shows the bookmark list in a RecyclerView. inflateBinding inflates the layout and stores the
 * binding in mBinding. loadData launches BookmarkDataLoader.load with this fragment on the main
 * dispatcher. setupRecyclerView then builds the adapter from a list and attaches it.
 * setupRecyclerView reads mBinding, so it only works after inflateBinding has run.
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
import com.talvalia.android.databinding.FragmentBookmarkBinding;
import com.talvalia.BookmarkDataLoader;
import com.talvalia.BookmarkItemListener;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import com.talvalia.CoroutineUtils;

import java.util.ArrayList;

public final class BookmarkFragment extends BaseFragment {
    public FragmentBookmarkBinding mBinding;

    public RvHistoryAdapter mAdapter;

    /**
     * A null fragment fails at once through throw null. Each call builds a new adapter and
     * replaces the previous one, so items are never merged across calls. If mBinding is still
     * null, the access to rvBookmark throws.
     */
    public static final void setupRecyclerView(BookmarkFragment fragment, ArrayList dataList) {
        if (fragment == null) {
            throw null;
        }
        RvHistoryAdapter adapter = fragment.mAdapter = new RvHistoryAdapter(dataList);

        // The item listener gets the fragment, so item clicks are handled with the fragment as
        // context.
        BookmarkItemListener itemListener = new BookmarkItemListener(fragment);
        adapter.listener = itemListener;
        LinearLayoutManager layoutManager = new LinearLayoutManager(fragment.requireContext());
        RecyclerView recyclerView = fragment.mBinding.rvBookmark;
        Intrinsics.checkNotNullExpressionValue(recyclerView, "mBinding.rvBookmark");
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView bookmarkList = fragment.mBinding.rvBookmark;
        Intrinsics.checkNotNullExpressionValue(bookmarkList, "mBinding.rvBookmark");
        // The field was assigned just above, so the uninitialized branch cannot be taken on this
        // path.
        RvHistoryAdapter bookmarkAdapter = fragment.mAdapter;
        if (bookmarkAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }

        bookmarkList.setAdapter(bookmarkAdapter);
    }

    @Override
    public void loadData() {
        // The job runs on the main dispatcher and is given GlobalScope, not a scope tied to the
        // fragment's lifecycle.
        CoroutineUtils.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), null, (scope, cont) -> new BookmarkDataLoader().load(this, cont), 2, null);
    }

    @Override
    public ViewBinding inflateBinding(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // The inflater argument is only null-checked. The layout is inflated from the fragment's
        // own inflater with no parent, so container is unused and attaching the view is left to
        // the caller.
        View view = this.getLayoutInflater().inflate(R.layout.bi, null, false);
        int id = R.id.pv;
        RecyclerView recyclerView = view.findViewById(R.id.pv);
        if (recyclerView != null) {
            // The layout root must be a ConstraintLayout. The binding is stored before it is
            // returned, so setupRecyclerView can reach rvBookmark later.
            FragmentBookmarkBinding binding = new FragmentBookmarkBinding((ConstraintLayout) view, recyclerView);
            this.mBinding = binding;
            return binding;
        }

        // Reached only when the RecyclerView is missing from the layout; id names it in the
        // message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
