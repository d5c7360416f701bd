package com.talvalia;

/** Base of the decoders that read an image through android.graphics.ImageDecoder (API 28+). */
public abstract class ImageDecoderBase<T> {
}
