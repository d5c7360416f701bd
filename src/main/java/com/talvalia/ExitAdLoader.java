/*
 * Binds a loaded native ad into an ExitNativeAdView: the previous ad is destroyed and the new one
 * stored, the media, icon, headline, body and call-to-action views are filled and registered, and
 * adLoaded records the outcome; a failed load only clears that flag.
 */
package com.talvalia;

import android.view.View;

import com.talvalia.android.ui.view.ExitNativeAdView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class ExitAdLoader extends NativeAdCallback {
   public final ExitNativeAdView view;

   @Override
   public void onAdLoaded(UnifiedNativeAd ad) {
      UnifiedNativeAdView adView = this.view.nativeAdView;
         // Everything down to adLoaded = true sits inside this check, so without a nativeAdView
         // nothing is bound and adLoaded stays unchanged.
         if (adView != null) {
            UnifiedNativeAd nativeAd = this.view.nativeAd;
         if (nativeAd != null) {
            // The replaced ad is destroyed before the new one is stored, so it does not keep
            // holding its resources.
            nativeAd.destroy();
         }

         this.view.nativeAd = ad;
         // The media view is bound only when the ad has media content; the other parts always are.
         if (ad != null && ad.getMediaContent() != null) {
            this.view.nativeAdView.setMediaView(this.view.mediaView);
            float ratio = this.view.nativeAd.getMediaContent().getAspectRatio();
            // wider than 16:9: fit the media height to the screen width minus the side margins
            if (ratio > 16F/9) {
               // Example: with a 1080 px screen, dpToPx(14) giving 42 px and a ratio of 2.0, the
               // height is (1080 - 84) / 2 = 498 px; ratios at or below 16:9 keep the layout
               // height.
               float adHeight = (CoroutineUtils.getScreenWidth(this.view.activity) - CoroutineUtils.dpToPx(this.view.activity, 14.0F) * 2) / ratio;
               this.view.mediaView.getLayoutParams().height = (int) adHeight;
            }
         }

        NativeAd.Image icon = ad.getIcon();
        // Visibility is reset first, as for the body below: an earlier ad may have hidden it.
        this.view.iconView.setVisibility(View.VISIBLE);
        if (icon != null) {
           this.view.nativeAdView.setIconView(this.view.iconView);
           this.view.iconView.setImageDrawable(icon.getDrawable());
        } else {
           this.view.iconView.setVisibility(View.GONE);
        }
        String headline = ad.getHeadline();
        String body = ad.getBody();
        this.view.nativeAdView.setHeadlineView(this.view.headlineView);
        this.view.headlineView.setText(headline);
        this.view.bodyView.setVisibility(View.VISIBLE);
        if (body != null) {
           this.view.nativeAdView.setBodyView(this.view.bodyView);
           this.view.bodyView.setText(body);
        } else {
           this.view.bodyView.setVisibility(View.GONE);
        }

        String callToAction = ad.getCallToAction();
        this.view.callToActionView.setVisibility(View.VISIBLE);
        if (callToAction != null) {
           this.view.nativeAdView.setCallToActionView(this.view.callToActionView);
           this.view.callToActionView.setText(callToAction);
        } else {
           this.view.callToActionView.setVisibility(View.GONE);
        }

        // Called after every child view has been registered, so the ad view receives the full set.
        this.view.nativeAdView.setNativeAd(ad);

     this.view.adLoaded = true;
  }
}

   @Override
   public void onAdFailedToLoad() {
      this.view.adLoaded = false;
   }

   public ExitAdLoader(ExitNativeAdView view) {
      this.view = view;
   }
}
