/*
 * Turns a page URL and an optional raw video URL into a list of MediaBean entries describing a
 * playable video. getVideoInfo first unescapes XML entities in the raw URL, then checks
 * connectivity on the Default dispatcher. It routes to handleSpecialWebUrl when the page URL
 * contains an entry of SUPPORTED_HOSTS, and to handleNormalUrl otherwise. Both handlers record
 * lastRequestedUrl before working, and getVideoInfo returns null when the same URL comes again.
 * Results and failures arrive by resuming a suspended coroutine, and getVideoInfo turns any
 * exception into null.
 */
package com.talvalia

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.util.ArrayMap
import java.io.IOException
import java.io.StringWriter
import java.net.HttpURLConnection
import java.net.URL
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.apache.commons.text.StringEscapeUtils

object GetVideoUrlFromWebHelper {
    const val YOUTUBE_WATCH_PREFIX = "youtube.com/watch?v"
    const val VIMEO_URL = "https://vimeo.com"

    /**
     * Matched with contains against the page URL, and since it is a mutable var, its contents at
     * call time decide which handler runs.
     */
    var SUPPORTED_HOSTS = arrayListOf(YOUTUBE_WATCH_PREFIX, VIMEO_URL)

    /**
     * Keyed by page URL and read through getCachedVideos; each inner map holds MediaBean values
     * under string keys.
     */
    var urlCache: ArrayMap<String, ArrayMap<String, MediaBean>> = ArrayMap()

    /**
     * Written by the handlers just before they start work and compared with the page or video URL,
     * so a repeat of the last URL yields null.
     */
    var lastRequestedUrl = ""


    @SuppressLint("StaticFieldLeak")
    suspend fun getVideoInfo(
        context: Context?, webUrl: String,
        rawVideoUrl: String?, title: String?
    ): ArrayList<MediaBean>? {
        // Decode XML entities in the raw video url
        var videoUrl: String? = rawVideoUrl?.let { raw ->
            val translator = StringEscapeUtils.UNESCAPE_XML
            try {
                // Sized at twice the input length so the writer rarely has to grow while output is
                // appended.
                val writer = StringWriter(raw.length * 2)
                val length = raw.length
                var index = 0
                // translator.translate returns how many code points it handled at index and writes its
                // output to writer; 0 means it handled none.
                while (index < length) {
                    val consumed = translator.translate(raw, index, writer)
                    // No entity starts here, so the character is copied unchanged, and a high
                    // surrogate is copied together with its low surrogate so a pair is never
                    // split.
                    if (consumed == 0) {
                        val current = raw[index]
                        writer.write(current.code)
                        index++
                        if (Character.isHighSurrogate(current) && index < length) {
                            val next = raw[index]
                            if (Character.isLowSurrogate(next)) {
                                writer.write(next.code)
                                index++
                            }
                        }
                        continue
                    }
                    // The translator's count is in code points, so each one is turned into its
                    // char length, and a supplementary character moves index by 2.
                    for (step in 0 until consumed) {
                        index += Character.charCount(Character.codePointAt(raw, index))
                    }
                }
                writer.toString()
            } catch (e: IOException) {
                // This runs outside the try inside withContext below, so the wrapped exception
                // reaches the caller instead of becoming null.
                throw RuntimeException(e)
            }
        }
        // Any "&amp;" still left after the pass above becomes "&".
        videoUrl?.let {
            // A doubly escaped "&amp;amp;" becomes "&amp;" after the pass above and "&" here.
            if (it.contains("&amp;")) {
                videoUrl = it.replace("&amp;", "&")
            }
        }

        return withContext(Dispatchers.Default) {
            try {
                // A null context gives a null manager, which counts as no network, so the call
                // returns null.
                val connectivityManager =
                    context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                val isActiveNetworkAvailableAtTheMomment: Boolean =
                    connectivityManager?.activeNetworkInfo?.isAvailable ?: false
                // URLs containing googlevideo.com are refused before any routing or request.
                if (!isActiveNetworkAvailableAtTheMomment || videoUrl?.contains("googlevideo.com") == true) {
                    return@withContext null
                }

                val supportedHost = arrayListOf<String>()
                // Every entry contained in the page URL is collected, and only whether the list is
                // empty is used.
                SUPPORTED_HOSTS.forEach { if (webUrl.contains(it)) supportedHost.add(it) }

                return@withContext if (supportedHost.isNotEmpty()) {
                    // The check uses the page URL for supported hosts and the video URL otherwise,
                    // because those are the values the handlers store.
                    if (webUrl == lastRequestedUrl) return@withContext null
                    return@withContext handleSpecialWebUrl(context, webUrl, videoUrl, title)
                } else {
                    if (videoUrl == lastRequestedUrl) return@withContext null
                    return@withContext handleNormalUrl(context, webUrl, videoUrl, title)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return@withContext null
        }
    }

    suspend fun handleNormalUrl(
        context: Context?,
        webUrl: String,
        videoUrl: String?,
        title: String?
    ): ArrayList<MediaBean>? {
        return when {
            // An .mp4 URL is checked with a HEAD request and accepted only when the reported
            // content type contains "video".
            videoUrl?.contains(".mp4") == true -> {
                // This is set before the request, so a failed probe still makes an immediate
                // repeat of the same URL return null.
                lastRequestedUrl = videoUrl
                suspendCoroutine { continuation ->

                    try {
                        val url = URL(videoUrl)
                        val conn = url.openConnection() as HttpURLConnection
                        conn.requestMethod = "HEAD"
                        // Reading contentType makes the connection send the HEAD request, and
                        // IOException from that is passed to the continuation.
                        if (conn.contentType != null && conn.contentType.contains("video")) {
                            val videoItem = MediaBean()
                            videoItem.mimeType = conn.contentType
                            videoItem.fileName = title ?: videoUrl
                            videoItem.displayName = title ?: videoUrl
                            videoItem.filePath = videoUrl
                            conn.disconnect()
                            continuation.resume(arrayListOf(videoItem))
                        } else {
                            conn.disconnect()
                            continuation.resumeWithException(Exception("is not video"))
                        }
                    } catch (e: IOException) {
                        continuation.resumeWithException(e)
                    }
                }
            }
            videoUrl?.contains(".m3u8") == true -> {
                lastRequestedUrl = videoUrl
                suspendCoroutine { continuation ->
                    if (videoUrl.contains("dailymotion.com")) {
                        if (videoUrl.contains("https://proxy-")) {
                            val videoItem = MediaBean()
                            videoItem.mimeType = "video/m3u8"
                            videoItem.fileName = title ?: videoUrl
                            videoItem.displayName = title ?: videoUrl
                            videoItem.filePath = videoUrl
                            continuation.resume(arrayListOf(videoItem))
                        } else {
                            continuation.resumeWithException(Exception("unKnown"))
                        }
                    } else {
                        val videoItem = MediaBean()
                        videoItem.mimeType = "video/m3u8"
                        videoItem.fileName = title ?: videoUrl
                        videoItem.displayName = title ?: videoUrl
                        videoItem.filePath = videoUrl
                        continuation.resume(arrayListOf(videoItem))
                    }
                }
            }
            // A null video URL returns null without touching lastRequestedUrl.
            videoUrl == null -> {
                return null
            }
            else -> {
                lastRequestedUrl = videoUrl
                suspendCoroutine { continuation ->
                    if (videoUrl.contains(".ts")) {
                        continuation.resumeWithException(Exception("is ts video"))
                    } else {
                        try {
                            val url = URL(videoUrl)
                            val conn = url.openConnection() as HttpURLConnection
                            conn.requestMethod = "HEAD"
                            if (conn.contentType != null && conn.contentType.contains("video")) {
                                // A video/x-flv type is refused even though it contains "video".
                                if (conn.contentType.contains("video/x-flv")) {
                                    conn.disconnect()
                                    continuation.resumeWithException(Exception("is not video"))
                                } else {
                                    val videoItem = MediaBean()
                                    videoItem.mimeType = conn.contentType
                                    videoItem.fileName = title ?: videoUrl
                                    videoItem.displayName = title ?: videoUrl
                                    videoItem.filePath = videoUrl
                                    conn.disconnect()
                                    continuation.resume(arrayListOf(videoItem))
                                }
                            } else {
                                conn.disconnect()
                                continuation.resumeWithException(Exception("is not video"))
                            }
                        } catch (e: IOException) {
                            continuation.resumeWithException(e)
                        }
                    }
                }
            }
        }
    }

    suspend fun handleSpecialWebUrl(
        context: Context?,
        webUrl: String,
        videoUrl: String?,
        title: String?
    ): ArrayList<MediaBean>? {

        return when {
            webUrl.contains(YOUTUBE_WATCH_PREFIX) -> {
                lastRequestedUrl = webUrl
                // The coroutine stays suspended until the task resumes the continuation it was
                // given.
                suspendCoroutine { continuation ->
                    object : YoutubeExtractTask(continuation, context, context, webUrl) {
                    }.apply {
                        // showDialog is set before execute so the task has it when it starts.
                        showDialog = true
                    }.execute(webUrl)
                }
            }
            webUrl.contains(VIMEO_URL) -> {
                lastRequestedUrl = webUrl
                suspendCoroutine { continuation ->
                    object : VimeoExtractTask(continuation) {
                    }.apply {
                        // The task gets its URL through this property before execute, not as an
                        // execute argument.
                        url = webUrl
                    }.execute()
                }
            }

            else -> {
                // When neither prefix matches, null is returned and lastRequestedUrl is left
                // unchanged.
                return null
            }
        }
    }

    /**
     * Returns the inner map stored for this page URL, or null when urlCache has no entry for it.
     */
    fun getCachedVideos(webUrl: String): ArrayMap<String, MediaBean>? {
        return if (urlCache.containsKey(webUrl)) {
            urlCache[webUrl]
        } else {
            null
        }
    }
}
