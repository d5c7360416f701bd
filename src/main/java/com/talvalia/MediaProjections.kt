/*
 * Column lists for MediaStore queries, one per media kind; each ends with the row id, images carry
 * no duration, and only the audio list asks for the artist.
 */
package com.talvalia

import android.provider.MediaStore

/** The MediaStore columns the media library reads. */
object MediaProjections {
    /**
     * Of the three lists, only the video list asks for the resolution.
     */
    val VIDEO_PROJECTION = arrayOf(
        MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA,
        MediaStore.Video.Media.RESOLUTION, MediaStore.Video.Media.DURATION, MediaStore.MediaColumns._ID
    )
    val IMAGE_PROJECTION = arrayOf(
        MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA,
        MediaStore.MediaColumns._ID
    )
    val AUDIO_PROJECTION = arrayOf(
        MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION,
        MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ARTIST, MediaStore.MediaColumns._ID
    )
}
