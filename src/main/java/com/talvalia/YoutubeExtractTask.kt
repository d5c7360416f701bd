/*
 * execute fetches the page named by its first argument, or webUrl when none is given, on a new
 * thread. It cuts the ytInitialPlayerResponse object out of the HTML by brace matching and keeps
 * each format that has a non-empty url. The progress dialog is shown and dismissed through posts
 * to the main looper, while the continuation is resumed from the worker thread. Any exception
 * becomes a null result. fetchText is shared with the Vimeo task.
 */
package com.talvalia

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Reads a YouTube watch page and resumes the continuation with its directly playable formats
 * (those that carry a plain url), or with null when the page gives none.
 */
open class YoutubeExtractTask(
    private val continuation: Continuation<ArrayList<MediaBean>?>,
    private val context: Context?,
    private val dialogContext: Context?,
    private val webUrl: String
) {
    var showDialog = false

    fun execute(vararg urls: String) {
        val main = Handler(Looper.getMainLooper())
        var dialog: ProgressDialog? = null
        // Only a live Activity can host the dialog, so any other context or a finishing Activity
        // gets none.
        if (showDialog && dialogContext is Activity && !dialogContext.isFinishing) {
            // The show post is queued before the worker starts, and its dismiss post goes to the
            // same looper later, so the show always runs before the dismiss.
            main.post { dialog = ProgressDialog.show(dialogContext, null, null, true, true) }
        }
        Thread {
            val videos = try {
                extract(urls.firstOrNull() ?: webUrl)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            main.post { dialog?.dismiss() }
            continuation.resume(videos)
        }.start()
    }

    private fun extract(pageUrl: String): ArrayList<MediaBean>? {
        val page = fetchText(pageUrl)
        // Takes the first occurrence of the marker; the object starts at the next '{' after it.
        val start = page.indexOf("ytInitialPlayerResponse")
        if (start < 0) return null
        // If no '{' follows, indexOf gives -1 and jsonObjectAt throws on text[-1], which execute
        // turns into null.
        val player = JSONObject(jsonObjectAt(page, page.indexOf('{', start)))
        val title = player.optJSONObject("videoDetails")?.optString("title") ?: ""
        val formats = player.optJSONObject("streamingData")?.optJSONArray("formats") ?: return null
        val videos = ArrayList<MediaBean>()
        for (i in 0 until formats.length()) {
            val format = formats.getJSONObject(i)
            val url = format.optString("url")
            if (url.isEmpty()) continue
            val bean = MediaBean()
            bean.filePath = url
            // A value such as video/mp4; codecs="avc1" is cut to video/mp4.
            bean.mimeType = format.optString("mimeType", "video/mp4").substringBefore(';')
            bean.quality = format.optString("qualityLabel")
            bean.fileName = title
            bean.displayName = title
            videos.add(bean)
        }
        return if (videos.isEmpty()) null else videos
    }

    companion object {
        fun fetchText(url: String): String {
            val conn = URL(url).openConnection() as HttpURLConnection
            // Both timeouts are 15 s. An error status makes inputStream throw, and the caller's
            // catch handles it.
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64)")
            conn.connectTimeout = 15000
            conn.readTimeout = 15000
            try {
                return conn.inputStream.bufferedReader().readText()
            } finally {
                conn.disconnect()
            }
        }

        /** The JSON object that opens at index start, found by matching its braces outside strings. */
        fun jsonObjectAt(text: String, start: Int): String {
            var depth = 0
            var inString = false
            var i = start
            while (i < text.length) {
                val c = text[i]
                if (inString) {
                    // A backslash skips the escaped character, so an escaped quote does not end
                    // the string.
                    if (c == '\\') i++ else if (c == '"') inString = false
                } else if (c == '"') {
                    inString = true
                } else if (c == '{') {
                    depth++
                } else if (c == '}' && --depth == 0) {
                    return text.substring(start, i + 1)
                }
                i++
            }
            // Reached when the text ends before the braces balance.
            throw IllegalArgumentException("unclosed JSON object")
        }
    }
}
