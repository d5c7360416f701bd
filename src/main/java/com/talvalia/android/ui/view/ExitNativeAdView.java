/*
 * A bottom-sheet exit dialog that holds a native ad. The constructor sets the layout, gives the
 * sheet a peek height of 80 percent of the screen height, looks up the ad's sub-views and starts
 * loading an ad through NativeAdHelper with an ExitAdLoader built from this dialog. show displays
 * the sheet only when adLoaded is true; otherwise it calls onExit at once. The exit button and the
 * back key both dismiss the sheet and then call onExit.
 */
package com.talvalia.android.ui.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvalia.android.R;
import com.talvalia.AdIds;
import com.talvalia.ExitAdLoader;
import com.talvalia.NativeAdHelper;
import com.talvalia.CoroutineUtils;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class ExitNativeAdView extends BottomSheetDialog {
    public boolean adLoaded;
    public UnifiedNativeAd nativeAd;
    public UnifiedNativeAdView nativeAdView;
    public MediaView mediaView;
    public TextView headlineView;
    public ImageView iconView;
    public TextView bodyView;
    public TextView callToActionView;
    public TextView exitButton;
    public Activity activity;
    public ExitListener listener;
    public AdIds adIds;

    public ExitNativeAdView(Activity activity, ExitListener listener, AdIds adIds) {
        super(activity);
        // The content view is set first, because the findViewById lookups below search this
        // layout.
        setContentView(R.layout.b5);

        this.activity = activity;
        this.adIds = adIds;

        if (getWindow() != null) {
            View bottomSheet = getWindow().findViewById(R.id.em);
            if (bottomSheet != null) {
                // Peek height is 80 percent of the screen height (CoroutineUtils.getScreenHeight); for example 2000 gives 1600.
                int peekHeight = (int) (CoroutineUtils.getScreenHeight(this.activity) * 0.8f);
                BottomSheetBehavior.from(bottomSheet).setPeekHeight(peekHeight);
            }
        }

        // These lookups return null for an ID the layout lacks, and nothing checks for that here.
        nativeAdView = findViewById(R.id.bl);
        mediaView = findViewById(R.id.ll);
        iconView = findViewById(R.id.j1);
        headlineView = findViewById(R.id.u9);
        bodyView = findViewById(R.id.ts);
        callToActionView = findViewById(R.id.u4);
        exitButton = findViewById(R.id.u6);
        // adLoaded starts false and nothing else in this class sets it, so show only displays the
        // sheet after outside code marks the ad as loaded.
        adLoaded = false;
        // Video ads are requested muted. The loader receives this dialog, so a loaded ad can be
        // placed into the views found above.
        NativeAdHelper.loadNativeAd(this.activity, this.adIds, new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build()).setAdChoicesPlacement(1).build(), 1, new ExitAdLoader(this));
        this.listener = listener;
        // Dismisses before notifying, so the sheet is already closing when onExit runs. listener
        // must be non-null here and in onBackPressed, because neither checks it.
        exitButton.setOnClickListener(v -> {
            dismiss();
            this.listener.onExit();
        });
    }

    @Override
    public void onBackPressed() {
        dismiss();
        listener.onExit();
    }

    @Override
    public void show() {
        // Without a loaded ad, no empty sheet is shown and the exit goes ahead directly.
        if (adLoaded) {
            super.show();
        } else {
            listener.onExit();
        }
    }

    public interface ExitListener {
        void onExit();
    }
}
