/*
 * Looks up video streams for a page, caches them per page URL in
 * GetVideoUrlFromWebHelper.urlCache, then on a non-null result restores the app bar and enables
 * and shakes the cast button, and refreshes an open resolution dialog.
 */
package com.talvalia

import android.content.Context
import android.util.ArrayMap
import android.view.animation.CycleInterpolator
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.talvalia.android.ui.view.CustomWebView
import com.google.android.material.appbar.AppBarLayout

suspend fun CustomWebView.checkVideoUrl(
    context: Context,
    webUrl: String,
    rawVideoUrl: String,
    title: String
) {
    // Any exception from the lookup is printed and treated as null, so nothing is cached or
    // animated.
    val videos: ArrayList<MediaBean>? = try {
        GetVideoUrlFromWebHelper.getVideoInfo(context, webUrl, rawVideoUrl, title)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
    if (videos != null) {
        for ( video in videos) {
            // Each page URL maps to an ArrayMap keyed by filePath; a repeated filePath replaces
            // the earlier MediaBean, and the first video of a new page creates the map.
            if (GetVideoUrlFromWebHelper.urlCache.containsKey(webUrl)) {
                val cachedVideoUrlsOfAUrl = GetVideoUrlFromWebHelper.urlCache[webUrl]
                cachedVideoUrlsOfAUrl?.put(video.filePath, video)
            } else {
                val cachedVideoUrlsOfAUrl = ArrayMap<String, MediaBean>()
                cachedVideoUrlsOfAUrl[video.filePath] = video
                GetVideoUrlFromWebHelper.urlCache[webUrl] = cachedVideoUrlsOfAUrl
            }
        }
    }
    // An empty list still enables and shakes the button, since only null is checked.
    if (videos != null) {
        // A scrolled-away app bar is brought back so the cast button shows; then the button is
        // enabled and shaken.
        val params = binding.appBar.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = params.behavior as AppBarLayout.Behavior?
        if (behavior != null && behavior.topAndBottomOffset != 0) {
            behavior.topAndBottomOffset = 0
        }
        binding.castBtn.isEnabled = true
        // CycleInterpolator(6F) swings translationX back and forth six times over the 1000 ms.
        binding.castBtn.animate()
            .translationX(20.0f)
            .setInterpolator(CycleInterpolator(6F))
            .setDuration(1000L)
            .setListener(AnimationEndListener())
            .start()
    }
    // An open sheet shows the new list at once.
    val dialog = resolutionDialog
    if (dialog.isShowing) {
        dialog.setResolutions(GetVideoUrlFromWebHelper.getCachedVideos(webUrl))
    }
}
