/*
 * Scans MediaStore for videos, images or audio on the IO dispatcher and hands the results to the
 * activity's list adapter. load() runs exactly one scanner, chosen by mediaType, and then updates
 * either adapter.mediaList (video and audio) or adapter.images (images). Each scanner queries the
 * external content URI newest first, drops rows whose DATA path is not an existing file, and
 * builds a short name with fileNameOf. If the activity has no adapter yet, load calls refreshMedia
 * and loadMedia instead of updating the lists.
 */
package com.talvalia

import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import com.talvalia.android.base.MyApp
import com.talvalia.android.ui.activity.MediaActivity
import kotlinx.coroutines.withContext
import java.io.File
import java.util.ArrayList
import java.util.Arrays
import kotlinx.coroutines.Dispatchers

/**
 * Only the mediaType values "video", "image" and "audio" select a scanner; any other value leaves
 * both result lists null.
 */
class MediaDataLoader(
    private val activity: MediaActivity,
    private val mediaType: String
) {

    /**
     * The scan runs inside withContext(Dispatchers.IO), and the adapter work after it runs back on
     * the caller's dispatcher, so the caller's context decides which thread touches the adapter
     * and views.
     */
    suspend fun load() {
        // Audio results also go into videoData because both scanners return MediaBean lists, so
        // the non-image branch below serves video and audio alike.
        var videoData: ArrayList<MediaBean>? = null
        var imageData: ArrayList<ImageSetBean>? = null

        withContext(Dispatchers.IO) {
            when (mediaType) {
                "video" -> videoData = scanVideos()
                "image" -> imageData = scanImages()
                "audio" -> videoData = scanAudio()
            }
        }

        // A non-null adapter means this is a refresh of an existing list; the run block handles
        // the case where no adapter exists yet.
        activity.adapter?.let { adapter ->
            // 根据数据类型处理列表更新
            if (mediaType != "image") {
                // This uses let rather than ?.let, so a null result still enters the block, and
                // the null check inside shows the empty state while leaving the adapter's previous
                // list in place.
                videoData.let { newData ->
                    // 判断数据是否真正发生变化再更新
                    if (newData == null || newData.size == 0) {
                        MediaActivity.showEmptyState(activity, true)
                        return@let  // 提前返回，跳过列表更新
                    }
                    // 有结果，隐藏空状态
                    MediaActivity.showEmptyState(activity, false)
                    // mediaType is assigned before the comparison, so it changes even when the
                    // list itself is kept.
                    adapter.mediaType = mediaType
                    // Arrays.equals compares the two lists element by element with equals, so it
                    // counts as a change only if the size or an element at the same index differs;
                    // for example, one new video sorted to the top differs at index 0 and causes a
                    // full notifyDataSetChanged.
                    adapter.mediaList?.let { oldData ->
                        if (!Arrays.equals(newData.toTypedArray(), oldData.toTypedArray())) {
                            adapter.mediaList = newData
                            adapter.notifyDataSetChanged()
                        }
                    } ?: run {
                        // 旧数据为空时直接更新
                        adapter.mediaList = newData
                        adapter.notifyDataSetChanged()
                    }
                }
            } else {
                // This mirrors the video and audio branch, but reads and replaces adapter.images
                // with the grouped ImageSetBean list.
                imageData.let { newData ->
                    if (newData == null || newData.size == 0) {
                        MediaActivity.showEmptyState(activity, true)
                        return@let  // 提前返回，跳过列表更新
                    }
                    // 有结果，隐藏空状态
                    MediaActivity.showEmptyState(activity, false)
                    adapter.mediaType = "image"
                    adapter.images?.let { oldData ->
                        if (!Arrays.equals(newData.toTypedArray(), oldData.toTypedArray())) {
                            adapter.images = newData
                            adapter.notifyDataSetChanged()
                        }
                    } ?: run {
                        // 旧数据为空时直接更新
                        adapter.images = newData
                        adapter.notifyDataSetChanged()
                    }
                }
            }

        } ?: run {
            // 初始加载逻辑
            MediaActivity.refreshMedia(activity, videoData)
            // refreshMedia has already been given videoData, which is null for image scans because
            // image results only ever reach imageData; loadMedia then follows with the same type
            // string.
            MediaActivity.loadMedia(activity, mediaType)
        }
    }

    /**
     * One MediaMetadataRetriever is shared by every row, and setDataSource is called for each
     * existing file even when the duration and resolution columns are already filled.
     */
    private fun scanVideos(): ArrayList<MediaBean> {
        val context = MyApp.appContext
        val list = ArrayList<MediaBean>()
        val cursor = context.contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            MediaProjections.VIDEO_PROJECTION,
            null, null, "${MediaStore.Video.Media.DATE_ADDED} DESC"
        )

        // An empty cursor is passed over and closed by the elvis branch, and a null cursor makes
        // that close a no-op; in both cases the method returns an empty list.
        cursor?.takeIf { it.count > 0 }?.let { cursor ->
            val retriever = MediaMetadataRetriever()

            while (cursor.moveToNext()) {
                // Any exception in a row, such as a missing column or a failing setDataSource, is
                // printed and only that row is skipped.
                try {
                    val mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE))
                    val displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME))
                    val filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                    val resolutionCol = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION))

                    // A null DATA value throws at this File constructor, so that row ends up in
                    // the catch below.
                    if (File(filePath).isFile) {
                        var duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)).toLong()
                        retriever.setDataSource(filePath)

                        // A zero or negative column duration falls back to the retriever's
                        // duration in milliseconds, and a missing or non-numeric value gives 0.
                        if (duration <= 0) {
                            try {
                                duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0L
                            } catch (e: Exception) {
                                duration = 0L
                            }
                        }

                        // An empty RESOLUTION column is rebuilt as width x height, e.g.
                        // "1920x1080"; a null metadata value prints as "null" inside the string,
                        // and "Null" is used only when extractMetadata throws.
                        val resolution = if (resolutionCol.isNullOrEmpty()) {
                            try {
                                "${retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)}x" +
                                        "${retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)}"
                            } catch (e: Exception) {
                                "Null"
                            }
                        } else resolutionCol

                        val videoId = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
                        val uri = videoId?.let { Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, it) }

                        list.add(MediaBean().apply {
                            this.uri = uri?.toString() ?: ""
                            this.fileName = fileNameOf(filePath)
                            this.displayName = displayName
                            this.filePath = filePath
                            this.mimeType = mimeType
                            this.resolution = resolution
                            this.duration = duration
                        })
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            retriever.release()
            cursor.close()
        } ?: cursor?.close()

        return list
    }

    private fun scanImages(): ArrayList<ImageSetBean> {
        val context = MyApp.appContext
        val list = ArrayList<ImageSetBean>()

        // bucketId is a fixed null, so selection is always null and every image row is queried.
        val bucketId: String? = null
        val selection = if (!TextUtils.isEmpty(bucketId)) {
            "${MediaStore.Images.Media.DATA} LIKE '%$bucketId%'"
        } else null

        val cursor = context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            MediaProjections.IMAGE_PROJECTION,
            selection, null,
            "${MediaStore.Images.Media.DATE_ADDED} DESC"
        )

        cursor?.takeIf { it.count > 0 }?.let { cursor ->
            while (cursor.moveToNext()) {
                try {
                    val mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE))
                    val displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)
                    )
                    // GIF rows are skipped before any MediaBean is built.
                    if ("image/gif" == mimeType) continue

                    val media = MediaBean()
                    val filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                    if (!File(filePath).isFile) continue
                    val imageId = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
                    val uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId).toString()
                    media.apply {
                        this.uri = uri
                        this.fileName = fileNameOf(filePath)
                        this.displayName = displayName
                        this.filePath = filePath
                        this.mimeType = mimeType
                    }

                    // The set's url is the image's parent directory, and its title and media come
                    // from this first image.
                    val imageItem = ImageSetBean().apply {
                        File(filePath).parentFile?.let { url = it.absolutePath }
                        title = media.fileName
                        this.media = media
                    }

                    // Grouping depends on ImageSetBean.equals: when an equal set is already in the
                    // list, the image is appended to that set and this new item is discarded,
                    // otherwise the item joins the list with the image as its first entry.
                    if (!list.contains(imageItem)) {
                        imageItem.images.add(media)
                        list.add(imageItem)
                    } else {
                        list[list.indexOf(imageItem)].images.add(media)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            cursor.close()
        } ?: cursor?.close()

        return list
    }

    /**
     * Unlike scanVideos, this creates a retriever only for rows with no positive duration and
     * releases it in finally. There is no inner catch, so a retriever failure drops the whole row
     * instead of setting the duration to 0.
     */
    private fun scanAudio(): ArrayList<MediaBean> {
        val context = MyApp.appContext
        val list = ArrayList<MediaBean>()

        val cursor = context.contentResolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            MediaProjections.AUDIO_PROJECTION,
            null, null,
            "${MediaStore.Audio.Media.DATE_ADDED} DESC"
        )

        cursor?.takeIf { it.count > 0 }?.let { cursor ->
            while (cursor.moveToNext()) {
                try {
                    val mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE))
                    val displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)
                    )
                    var duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)).toLong()
                    val filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA))

                    if (File(filePath).isFile) {
                        val author = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST))
                        if (duration <= 0) {
                            val retriever = MediaMetadataRetriever()
                            try {
                                retriever.setDataSource(filePath)
                                duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0L
                            } finally {
                                retriever.release()
                            }
                        }

                        val audioId = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
                        val uri = audioId?.let { Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, it) }

                        list.add(MediaBean().apply {
                            this.uri = uri?.toString() ?: ""
                            this.fileName = fileNameOf(filePath)
                            this.displayName = displayName
                            this.filePath = filePath
                            this.duration = duration
                            // When the display name has a dot, its extension replaces the column's
                            // MIME type, e.g. "song.mp3" gives "audio/mp3"; names without a dot
                            // keep the column value.
                            this.mimeType = if (displayName.isNotEmpty() && displayName.contains(".")) {
                                "audio/" + displayName.substring(displayName.lastIndexOf(".") + 1)
                            } else mimeType
                            this.author = author
                        })
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            cursor.close()
        } ?: cursor?.close()

        return list
    }

    /**
     * Returns the text between the last '/' and the last '.', e.g. "/sdcard/DCIM/clip.mp4" gives
     * "clip", and "/dir/file" gives "file". A path with no '/' returns the literal "null", and so
     * does a path whose last dot comes before its last slash, such as "/a.b/c", because the
     * substring throws and the exception is caught.
     */
    private fun fileNameOf(filePath: String): String {
        var name = "null"
        if (filePath.contains("/")) {
            try {
                name = if (filePath.contains(".")) {
                    filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."))
                } else {
                    filePath.substring(filePath.lastIndexOf("/") + 1)
                }
            } catch (e: StringIndexOutOfBoundsException) {
                e.printStackTrace()
            }
        }
        return name
    }
}
