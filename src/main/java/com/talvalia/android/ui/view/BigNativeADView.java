/*
 * A ConstraintLayout that inflates a native ad layout into itself and keeps references to the ad's
 * sub-views: the ad view, icon, headline, body, call-to-action, media view and media card. Other
 * code fills these views and assigns nativeAd. destroyAd releases that ad. The adLoaded,
 * adEnabled, hasWeb and activity fields are plain state that the screens read and set.
 */
package com.talvalia.android.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvalia.android.R;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class BigNativeADView extends ConstraintLayout {

    public Activity activity;
    public boolean adLoaded;
    /** The screens hide the view when this is false. */
    public boolean adEnabled = true;

    public boolean hasWeb = false;

    public UnifiedNativeAdView nativeAdView;
    public ImageView iconView;
    public TextView headlineView;
    public TextView bodyView;
    public TextView callToActionView;
    public MediaView mediaView;
    public CardView mediaCard;
    /**
     * Null until assigned from outside; destroyAd checks for that.
     */
    public UnifiedNativeAd nativeAd;

    public BigNativeADView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the root attaches the inflated views as children, so the findViewById
        // calls below search them. An ID not found leaves its field null, and nothing checks for
        // that here.
        LayoutInflater.from(context).inflate(R.layout.c7, this);
        nativeAdView = findViewById(R.id.bk);
        iconView = findViewById(R.id.j1);
        headlineView = findViewById(R.id.u9);
        bodyView = findViewById(R.id.ts);
        callToActionView = findViewById(R.id.u4);
        mediaView = findViewById(R.id.ll);
        mediaCard = findViewById(R.id.lm);
    }

    /**
     * Acts only when an ad has been assigned. The field keeps its reference after destroy.
     */
    public void destroyAd() {
        if (nativeAd != null)
            nativeAd.destroy();
    }

    public UnifiedNativeAdView getNativeAdView() {
        return nativeAdView;
    }

    public void setNativeADListener(NativeAdListener listener) {

    }

    public interface NativeAdListener {

    }
}
