package com.talvalia;

import android.graphics.Bitmap;
import android.os.Build;

import androidx.annotation.RequiresApi;

/**
 * Only usable on API 28 and later; each adapter has its own pool.
 */
@RequiresApi(api = Build.VERSION_CODES.P)
public final class BitmapPoolAdapter extends ImageDecoderBase<Bitmap> {

    public final ImagePool pool = new DefaultImagePool();
}
