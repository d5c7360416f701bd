/*
 * Shows a bottom-sheet dialog that lists video resolutions in a RecyclerView. The constructor
 * binds the layout, sizes the sheet container to 43 percent of the screen height and attaches a
 * RvVideoResolutionAdapter whose listener is a VideoResolutionClickListener built from this
 * dialog. setResolutions later replaces the adapter's map contents and redraws the list. The
 * callback given to the constructor is kept in the public callback field, where the listener or
 * the owner can reach it.
 */
package com.talvalia.android.ui.dialog;

import android.content.Context;
import android.util.ArrayMap;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvalia.android.R;
import com.talvalia.android.adapter.RvVideoResolutionAdapter;
import com.talvalia.android.databinding.DialogVideoResolutionBinding;
import com.talvalia.MediaBean;
import com.talvalia.VideoResolutionClickListener;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import com.talvalia.CoroutineUtils;
import kotlin.jvm.functions.Function2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Map;

public final class VideoResolutionDialog extends BottomSheetDialog {
    /**
     * Both arguments must be non-null; checkNotNullParameter throws before any view is inflated.
     */
    public VideoResolutionDialog(Context context, Function2<? super Boolean, ? super MediaBean, Unit> callback) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(callback, "callback");

        // Views are bound by hand: missingId always holds the ID being checked, so the exception
        // at the end names the first view the layout lacks.
        View view = getLayoutInflater().inflate(R.layout.b7, null, false);
        int missingId = R.id.q6;
        RecyclerView resolutionList = view.findViewById(R.id.q6);
        if (resolutionList != null) {
            missingId = R.id.v1;
            TextView titleText = view.findViewById(R.id.v1);
            if (titleText != null) {
                // The layout's root must be a ConstraintLayout, or this cast throws
                // ClassCastException.
                ConstraintLayout rootView = (ConstraintLayout) view;
                DialogVideoResolutionBinding binding = new DialogVideoResolutionBinding(rootView, resolutionList, titleText);
                this.binding = binding;
                this.callback = callback;
                setContentView(this.binding.rootView);
                if (getWindow() != null) {
                    Window win = getWindow();
                    if (win == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    // R.id.em is looked up through the window, and the peek height is set only
                    // when that view exists, so a layout without it keeps the default behaviour.
                    View sheet = win.findViewById(R.id.em);
                    if (sheet != null) {
                        // Peek height is 43 percent of the screen height (CoroutineUtils.getScreenHeight); for example 2000
                        // gives 860.
                        int height = (int) (CoroutineUtils.getScreenHeight(getContext()) * 0.43f);
                        BottomSheetBehavior behavior = BottomSheetBehavior.from(sheet);
                        Intrinsics.checkNotNullExpressionValue(behavior, "BottomSheetBehavior.from(view)");
                        behavior.setPeekHeight(height);
                    }
                }
                // Clearing this container's background lets the dialog layout's own background
                // show instead of the sheet's default one.
                FrameLayout frameLayout = super.findViewById(R.id.em);
                if (frameLayout != null) {
                    frameLayout.setBackgroundResource(android.R.color.transparent);
                }
                // The container gets the same height as the peek height, so the sheet cannot open
                // taller than it peeks; a screen height of 2000 gives 860 for both.
                View container = findViewById(R.id.em);
                if (container != null) {
                    container.getLayoutParams().height = (int) (CoroutineUtils.getScreenHeight(getContext()) * 0.43f);
                }

                // The RecyclerView is given its adapter once, here; every later data change goes
                // through setResolutions, which edits only this adapter's map.
                adapter = new RvVideoResolutionAdapter(null, 1);
                LinearLayoutManager lm = new LinearLayoutManager(getContext());
                RecyclerView recyclerView1 = binding.resolutionList;
                Intrinsics.checkNotNullExpressionValue(recyclerView1, "mBinding.rvVideoResolution");
                recyclerView1.setLayoutManager(lm);
                RecyclerView recyclerView2 = binding.resolutionList;
                Intrinsics.checkNotNullExpressionValue(recyclerView2, "mBinding.rvVideoResolution");
                recyclerView2.setAdapter(adapter);

                if (adapter != null) {
                    // The listener is built from this dialog, so click handling has the dialog and
                    // its callback field to work with.
                    adapter.listener = new VideoResolutionClickListener(this);
                }
                return;
            }
        }
        // Reached only when a required view is missing; missingId holds that view's ID.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    /**
     * Clears before copying, so a null map empties the list. The entries are copied into the
     * adapter's own map, so later changes to the caller's ArrayMap are not seen until this is
     * called again. It does nothing when adapter is null.
     */
    public final void setResolutions(ArrayMap<String, MediaBean> resolutionsMap) {
        RvVideoResolutionAdapter rvVideoResolutionAdapter = adapter;
        if (rvVideoResolutionAdapter != null) {
            rvVideoResolutionAdapter.resolutionMap.clear();
            if (resolutionsMap != null) {
                for (Map.Entry<String, MediaBean> entry : resolutionsMap.entrySet()) {
                    rvVideoResolutionAdapter.resolutionMap.put(entry.getKey(), entry.getValue());
                }
            }

            // The whole list is redrawn, because the set of keys may have changed completely.
            rvVideoResolutionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Set once in the constructor, which throws before assigning it if a required view is missing.
     */
    public final DialogVideoResolutionBinding binding;
    public Function2<? super Boolean, ? super MediaBean, Unit> callback;
    public RvVideoResolutionAdapter adapter;
}
