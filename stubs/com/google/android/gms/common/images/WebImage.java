// Stand-in for Play services' com.google.android.gms.common.images.WebImage (an image url with
// its size), built by the project's WebImageCreator.
package com.google.android.gms.common.images;

import android.net.Uri;

public final class WebImage {
    public final int versionCode;
    private final Uri url;
    private final int width;
    private final int height;

    public WebImage(int versionCode, Uri url, int width, int height) {
        this.versionCode = versionCode;
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public Uri getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
