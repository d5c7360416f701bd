/*
 * Fetches the daily image on the IO dispatcher; one variant drops the result, the other passes the
 * returned URL to loadBackground.
 */
package com.talvalia

import com.talvalia.android.ui.activity.WebActivity
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

suspend fun getBingImage() {
    // Suspends until getImage returns, running it on Dispatchers.IO.
    withContext(Dispatchers.IO) {
        ObtainBingImageHelper.getImage()
    }
}

suspend fun WebActivity.loadBingImage() {
    val imageUrl = withContext(Dispatchers.IO) {
        //获取bing首页每日美图
        ObtainBingImageHelper.getImage()
    }
    // Runs once withContext returns, back on the caller's dispatcher.
    loadBackground(imageUrl)
}
