/*
 * execute runs extract on a new plain thread and resumes the continuation from that thread. Any
 * exception is printed and becomes a null result. url must be set before execute, since extract
 * reads it on the worker thread.
 */
package com.talvalia

import org.json.JSONObject
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Reads the player config of the Vimeo video named by url and resumes the continuation with its
 * progressive files (or its HLS stream when there are none), or with null.
 */
open class VimeoExtractTask(private val continuation: Continuation<ArrayList<MediaBean>?>) {
    var url = ""

    fun execute() {
        Thread {
            val videos = try {
                extract()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            continuation.resume(videos)
        }.start()
    }

    private fun extract(): ArrayList<MediaBean>? {
        // The id is the digits after vimeo.com/ and any path segments. For example,
        // vimeo.com/channels/staff/76979871 gives 76979871. No match returns null without any
        // request.
        val id = Regex("vimeo\\.com/(?:.*/)?(\\d+)").find(url)?.groupValues?.get(1) ?: return null
        val config = JSONObject(YoutubeExtractTask.fetchText("https://player.vimeo.com/video/$id/config"))
        val title = config.optJSONObject("video")?.optString("title") ?: ""
        val files = config.getJSONObject("request").getJSONObject("files")
        val videos = ArrayList<MediaBean>()
        val progressive = files.optJSONArray("progressive")
        // A missing progressive array counts as empty, so the !! below runs only when it is
        // non-null.
        for (i in 0 until (progressive?.length() ?: 0)) {
            val file = progressive!!.getJSONObject(i)
            videos.add(bean(file.getString("url"), file.optString("mime", "video/mp4"), file.optString("quality"), title))
        }
        val hls = files.optJSONObject("hls")
        if (videos.isEmpty() && hls != null) {
            // The HLS url comes from the cdns entry named by default_cdn. A missing key throws,
            // and execute turns that into null.
            val cdn = hls.getJSONObject("cdns").getJSONObject(hls.getString("default_cdn"))
            videos.add(bean(cdn.getString("url"), "video/m3u8", "", title))
        }
        return if (videos.isEmpty()) null else videos
    }

    private fun bean(path: String, mime: String, quality: String, title: String): MediaBean {
        val bean = MediaBean()
        bean.filePath = path
        bean.mimeType = mime
        bean.quality = quality
        bean.fileName = title
        bean.displayName = title
        return bean
    }
}
