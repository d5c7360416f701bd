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
    referer: String,
    cookies: String
) {
    // Any exception from the lookup is printed and treated as no result, so the cache and app bar
    // steps are skipped, while the dialog refresh below still runs.
    val videos: ArrayList<MediaBean>? = try {
        GetVideoUrlFromWebHelper.getVideoInfo(context, webUrl, referer, cookies)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
    if (videos != null) {
        // Videos are keyed by filePath under each page URL, so a later video with the same path
        // replaces the earlier entry.
        for ( video in videos) {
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
    if (videos != null) {
        // Only when the app bar is offset: reset it to 0, enable the cast button and shake it.
        val params = mBinding.appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
        val values = params.behavior as AppBarLayout.Behavior?
        if (values!!.topAndBottomOffset != 0) {
            values.topAndBottomOffset = 0
            mBinding.castBtn.isEnabled = true
            // Six cycles of a 20 px horizontal swing over 1000 ms, about 167 ms per shake.
            mBinding.castBtn.animate()
                .translationX(20.0f)
                .setInterpolator(CycleInterpolator(6F))
                .setDuration(1000L)
                .setListener(AnimationEndListener())
                .start()
        }
    }
    // Read once so the null check and the call use the same dialog.
    val dialog = mResolutionDialog
    if (dialog?.isShowing == true) {
        dialog.setResolutions(GetVideoUrlFromWebHelper.getCachedVideos(webUrl))
    }
}
