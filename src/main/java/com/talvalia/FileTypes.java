package com.talvalia;

import android.os.Environment;

/** The file extensions the app opens as images, audio and video, and the storage root it lists. */
public final class FileTypes {
    public static final String[] images = {"jpg", "jpeg", "png", "gif", "bmp", "webp", "heic"};
    public static final String[] audios = {"mp3", "m4a", "aac", "wav", "ogg", "flac", "amr", "wma"};
    public static final String[] videos = {"mp4", "mkv", "3gp", "avi", "mov", "webm", "flv", "ts", "m3u8"};
    public static final String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

    private FileTypes() {
    }
}
