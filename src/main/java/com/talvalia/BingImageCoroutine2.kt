package com.talvalia

import com.talvalia.android.ui.activity.WebActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun WebActivity.loadBingImage() {
    // Only the fetch runs on IO; the background is then set on the caller's dispatcher.
    val imageUrl = withContext(Dispatchers.IO) {
        //获取bing首页每日美图
        ObtainBingImageHelper.getImage()
    }
    loadBackground(imageUrl)
}
