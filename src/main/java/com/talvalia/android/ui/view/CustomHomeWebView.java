/*
 * Builds the home screen view: a search bar, a native ad view, a shortcut grid and a status view.
 * The constructor inflates the layout into itself, checks each required view, builds the binding
 * and passes search events to a HomeSearchListener built from this view. The first setShortcuts
 * call creates the adapter, a four-column grid, an item decoration and a click listener. Later
 * calls only swap the list and redraw. Shortcut clicks are forwarded to the HomeWebListener set
 * through setHomeWebListener, and are dropped while none is set.
 */
package com.talvalia.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvalia.android.R;
import com.talvalia.android.adapter.RVShortcutAdapter;
import com.talvalia.android.base.MyApp;
import com.talvalia.android.databinding.LayoutHomeWebViewBinding;
import com.talvalia.android.db.data.ShortcutDB;
import com.talvalia.android.ui.widget.RVItemDecoration;
import com.talvalia.HomeSearchListener;
import com.talvalia.ShortcutItemClickListener;
import kotlin.jvm.internal.Intrinsics;
import com.talvalia.CoroutineUtils;

import java.util.ArrayList;

public final class CustomHomeWebView extends ConstraintLayout {
    public LayoutHomeWebViewBinding mBinding;

    public RVShortcutAdapter mAdapter;

    public HomeWebListener mWebViewListener;

    /**
     * shortcuts must be non-null. Setup runs only on the first call, while mAdapter is null, so
     * the item decoration is added once; later calls hand the adapter this same list object and
     * refresh it.
     */
    public final void setShortcuts(ArrayList<ShortcutDB> shortcuts) {
        Intrinsics.checkNotNullParameter(shortcuts, "shortcutList");
        RVShortcutAdapter currentAdapter = mAdapter;
        if (currentAdapter != null) {
            Intrinsics.checkNotNullParameter(shortcuts, "shortcuts");
            currentAdapter.shortcuts = shortcuts;
            currentAdapter.notifyDataSetChanged();
        } else {
            mAdapter = new RVShortcutAdapter(shortcuts, false, 2);
            // The layout manager uses the application context and a span count of 4, so the
            // shortcuts are laid out four to a row.
            GridLayoutManager layoutManager = new GridLayoutManager(MyApp.appContext, 4);
            RecyclerView recyclerView = this.mBinding.rvShortcut;
            Intrinsics.checkNotNullExpressionValue(recyclerView, "mBinding.rvShortcut");
            recyclerView.setLayoutManager(layoutManager);
            RecyclerView decoratedView = this.mBinding.rvShortcut;
            // Item spacing is the result of CoroutineUtils.dpToPx for 8.0 with the application
            // context, stored in the decoration's spacing field.
            float spacing = CoroutineUtils.dpToPx(MyApp.appContext, 8.0F);
            RVItemDecoration decoration = new RVItemDecoration();
            decoration.spacing = spacing;
            decoratedView.addItemDecoration(decoration);
            RVShortcutAdapter shortcutAdapter = mAdapter;
            if (shortcutAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                throw null;
            }
            // The listener reads mWebViewListener at click time, not when it is created, so a
            // HomeWebListener set after setShortcuts still receives the clicks.
            ShortcutItemClickListener itemClickListener = new ShortcutItemClickListener() {
                @Override
                public void onItemClick(int position, Object data) {
                    Intrinsics.checkNotNullParameter(data, "data");
                    HomeWebListener it = mWebViewListener;
                    if (it != null) {
                        // Items passed by the adapter must be ShortcutDB, or this cast throws
                        // ClassCastException.
                        ShortcutDB shortcut = (ShortcutDB) data;
                        it.onUrlOpen(shortcut.getType(), shortcut.getUrl());
                    }
                }

                @Override
                public void onItemAction(int position, Object data) {
                    Intrinsics.checkNotNullParameter(data, "data");

                    HomeWebListener it = mWebViewListener;
                    if (it != null) {
                        // A long or secondary action on an item is forwarded with its position and
                        // its ShortcutDB.
                        it.onShortcutClick(position, (ShortcutDB) data);
                    }

                }

                @Override
                public void onEditModeToggle(int position, Object data) {
                    Intrinsics.checkNotNullParameter(data, "data");
                    RVShortcutAdapter adapter = mAdapter;
                    if (adapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                        throw null;
                    }
                    // Edit mode is a single flag for the whole adapter. Each toggle flips
                    // showDelete for every item and redraws all of them; position and data are
                    // only null-checked.
                    adapter.showDelete = !adapter.showDelete;
                    adapter.notifyDataSetChanged();
                }

            };
            shortcutAdapter.listener = itemClickListener;


            RecyclerView shortcutList = this.mBinding.rvShortcut;
            Intrinsics.checkNotNullExpressionValue(shortcutList, "mBinding.rvShortcut");
            RVShortcutAdapter adapter = mAdapter;
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            }

            shortcutList.setAdapter(adapter);
        }

    }

    /**
     * Returns the ad view bound in the constructor, so a caller can fill or destroy the ad.
     */
    public final BigNativeADView getNativeAdView() {
        BigNativeADView nativeAdView = mBinding.nativeAdView;
        Intrinsics.checkNotNullExpressionValue(nativeAdView, "mBinding.nativeAdView");
        return nativeAdView;
    }

    public final void setHomeWebListener(HomeWebListener homeWebListener) {
        Intrinsics.checkNotNullParameter(homeWebListener, "homeWebListener");
        this.mWebViewListener = homeWebListener;
    }

    public CustomHomeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");

        // With this as root, the layout is attached to this view and inflate returns this view
        // itself, which is why view can be cast to ConstraintLayout below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.cf, this);

        // id is moved forward before each lookup. The lookups go in order: search bar, native ad,
        // recycler view, status view. The exception at the end names the first view that is
        // missing.
        int id = R.id.hy;
        WebSearchBar searchBar = view.findViewById(R.id.hy);
        if (searchBar != null) {
            id = R.id.nz;
            BigNativeADView nativeAd = view.findViewById(R.id.nz);
            if (nativeAd != null) {
                id = R.id.q4;
                FixedRecyclerView recyclerView = view.findViewById(R.id.q4);
                if (recyclerView != null) {
                    id = R.id.rx;
                    StatusView statusView = view.findViewById(R.id.rx);
                    if (statusView != null) {
                        mBinding = new LayoutHomeWebViewBinding((ConstraintLayout) view, searchBar, nativeAd, recyclerView, statusView);


                        mBinding.searchBar.setSearchListener(new HomeSearchListener(this));
                        return;
                    }
                }
            }
        }

        String resName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }

    /**
     * Callbacks for the shortcut grid. onUrlOpen receives the shortcut's type and URL, and
     * onShortcutClick receives the item's position and its ShortcutDB.
     */
    public interface HomeWebListener {

        void onShortcutClick(int position, ShortcutDB shortcut);

        void onUrlOpen(int type, String url);
    }
}
