/*
 * Gets native ads, either one kept ready by the ad manager or fresh ones from the ads SDK loader,
 * and fills a BigNativeADView with one, sizing its media to the ad's aspect ratio and hiding each
 * asset view the ad lacks.
 */
package com.talvalia

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.talvalia.android.ui.view.BigNativeADView

/**
 * Loads native ads for a placement and puts them into a [BigNativeADView].
 */
object NativeAdHelper {
    /** Video starts muted; the AdChoices badge goes top right (1). */
    @JvmField
    val options: NativeAdOptions = NativeAdOptions.Builder()
        .setVideoOptions(VideoOptions.Builder().setStartMuted(true).build())
        .setAdChoicesPlacement(1).build()

    /** Gives [callback] the ad kept ready for [ids] if there is one, else loads [count] new ones. */
    @JvmStatic
    fun loadNativeAd(context: Context, ids: AdIds, options: NativeAdOptions, count: Int, callback: NativeAdCallback) {
        // A ready ad is handed over without any load; only when take gives null does fetch start a
        // new one.
        val ready = AdManager.getInstance().take(context, ids) as UnifiedNativeAd?
        if (ready != null) callback.onAdLoaded(ready) else fetch(context, ids, options, count, callback)
    }

    @JvmStatic
    fun fetch(context: Context, ids: AdIds, options: NativeAdOptions, count: Int, callback: NativeAdCallback) {
        // One request asks for count ads; each arrives through onAdLoaded, and a failure reaches
        // the callback without its error code.
        com.google.android.gms.ads.AdLoader.Builder(context, ids.unitId)
            .forUnifiedNativeAd { callback.onAdLoaded(it) }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(errorCode: Int) = callback.onAdFailedToLoad()
            })
            .withNativeAdOptions(options).build()
            .loadAds(AdRequest.Builder().build(), count)
    }

    /**
     * Loads one ad into [view]. [width] is the ad's width in pixels; 0 means the screen width less
     * [marginDp].
     */
    fun showNativeAd(activity: Activity, view: BigNativeADView, ids: AdIds, showMedia: Boolean = false,
                     width: Int = 0, marginDp: Int = 24) {
        val metrics = activity.resources.displayMetrics
        // With the defaults on a 1080-pixel-wide screen at density 3, the width is 1080 - 24 * 3 =
        // 1008 pixels.
        val adWidth = if (width > 0) width else metrics.widthPixels - (marginDp * metrics.density).toInt()
        loadNativeAd(activity, ids, options, 1, NativeAdListener(ShowCallback(view, activity, showMedia, adWidth)))
    }

    /** Fills [view] with an ad; with [showMedia] its media is shown [width] pixels wide. */
    class ShowCallback(val view: BigNativeADView, val activity: Activity, val showMedia: Boolean, val width: Int) {
        fun show(ad: UnifiedNativeAd) {
            // The ad the view held before is destroyed before it is replaced.
            view.nativeAd?.destroy()
            view.nativeAd = ad
            val adView = view.nativeAdView
            val media = ad.mediaContent
            if (showMedia && media != null) {
                adView.setMediaView(view.mediaView)
                // Height follows the ad's aspect ratio: 1008 pixels wide at ratio 1.6 gives 630.
                view.mediaView.layoutParams.height = (width / media.aspectRatio).toInt()
                view.mediaCard.visibility = View.VISIBLE
            } else {
                view.mediaCard.visibility = View.GONE
            }
            val icon = ad.icon
            // A missing icon hides the view and leaves it unregistered with the ad view.
            view.iconView.visibility = if (icon != null) View.VISIBLE else View.GONE
            if (icon != null) {
                adView.setIconView(view.iconView)
                view.iconView.setImageDrawable(icon.drawable)
            }
            bind(view.headlineView, ad.headline) { adView.setHeadlineView(it) }
            bind(view.bodyView, ad.body) { adView.setBodyView(it) }
            bind(view.callToActionView, ad.callToAction) { adView.setCallToActionView(it) }
            // Every shown asset view is registered before the ad is set, and adLoaded turns true
            // only after that.
            adView.setNativeAd(ad)
            view.adLoaded = true
        }

        private fun bind(textView: TextView, text: String?, register: (View) -> Unit) {
            // Null text hides the view and skips register, so the ad view does not get it as an
            // asset.
            textView.visibility = if (text != null) View.VISIBLE else View.GONE
            if (text != null) {
                register(textView)
                textView.text = text
            }
        }
    }
}
