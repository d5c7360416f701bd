package com.talvalia;

import android.graphics.Bitmap;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

/**
 * Only usable on API 28 and later; each decoder has its own pool.
 */
@RequiresApi(api = Build.VERSION_CODES.P)
public final class BitmapImageDecoder extends ImageDecoderBase<Bitmap> {

    public final BitmapPool pool = new BitmapPoolAdapter();
}
