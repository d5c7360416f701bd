package com.talvalia

import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

suspend fun getBingImage() {
    // Suspends until fetchImageUrl returns, running it on Dispatchers.IO.
    withContext(Dispatchers.IO) {
        ObtainBingImageHelper.getImage()
    }
}
