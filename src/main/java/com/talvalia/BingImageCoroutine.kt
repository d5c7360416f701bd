package com.talvalia

import kotlinx.coroutines.withContext

suspend fun getBingImage() {
    // Suspends until fetchImageUrl returns, running it on iv1.b.
    withContext(iv1.b) {
        BingImageHelper.fetchImageUrl()
    }
}
