/*
 * Finds the Bing daily image URL. The first call fetches the archive JSON, takes the first image's
 * url and keeps it both in memory and in preferences, keyed by the request URL. Later calls return
 * the in-memory value, and any network or parse failure falls back to the stored value or an empty
 * string.
 */
package com.talvalia

import android.annotation.SuppressLint
import com.talvalia.android.base.MyApp
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import java.util.concurrent.TimeUnit
import kotlin.coroutines.suspendCoroutine

object ObtainBingImageHelper {
    // The setting BING_IMAGE_URL (a Java system property or an environment variable) points the
    // request at another server, e.g. one on this machine.
    private val BING_REQUEST_URL: String
        get() = System.getProperty("BING_IMAGE_URL") ?: System.getenv("BING_IMAGE_URL")
            ?: "http://www.bing.com/HPImageArchive.aspx?format=js&idx=0&n=1"
    @JvmField
    var cachedImageUrl: String? = null

    suspend fun getImage(): String {
        if (cachedImageUrl != null) {
            return  getImageUrl()
        }
        val response = try {
            val httpClient = OkHttpClient().newBuilder()
                .connectTimeout(15000, TimeUnit.MILLISECONDS)
                .readTimeout(15000, TimeUnit.MILLISECONDS)
                .writeTimeout(15000, TimeUnit.MILLISECONDS)
                .build()
            val request = Request.Builder().url(BING_REQUEST_URL).method("GET", null).build()
            val call = httpClient.newCall(request)
            // The enqueued call resumes this coroutine through ContinuationCallback; a thrown
            // failure lands in the catch below.
            suspendCoroutine<Response> { call.enqueue(ContinuationCallback(it)) }
        } catch (e: Exception) {
            e.printStackTrace()
            return  CoroutineUtils.getString(MyApp.appContext, BING_REQUEST_URL, "")
        }
        return try {
            parseImageUrl(response) ?: CoroutineUtils.getString(MyApp.appContext, BING_REQUEST_URL, "")
        } catch (e: Exception) {
            e.printStackTrace()
            CoroutineUtils.getString(MyApp.appContext, BING_REQUEST_URL, "")
        }
    }

    @SuppressLint("ApplySharedPref")
    fun parseImageUrl(response: Response): String? {
        if (response.code() != 200) return null
        val bingJson = response.body()?.string() ?: return null
        // Cuts out the images array, e.g. {"images":[{"url":"/a.jpg"}],"x":1} gives
        // [{"url":"/a.jpg"}]; a body lacking "[{" or "}]," makes substring throw, which getImage
        // catches.
        val json = bingJson.substring(bingJson.indexOf("[{"), bingJson.indexOf("}],") + 2)
        val images = JSONArray(json)
        cachedImageUrl = if (images.length() > 0) {
            val image = images.getJSONObject(0)
            val url = image.getString("url")
            Strings.resolveUrl("https://www.bing.com", url)
        } else {
            // An empty array returns null before assignment, leaving cachedImageUrl unchanged.
            return null
        }
        val editor = CoroutineUtils.getPreferencesEditor(MyApp.appContext)
        editor.putString(BING_REQUEST_URL, cachedImageUrl)
        // commit writes synchronously, which the lint suppression above permits.
        editor.commit()
        return cachedImageUrl
    }

    fun getImageUrl(): String {
        return cachedImageUrl ?: CoroutineUtils.getString(MyApp.appContext, BING_REQUEST_URL, "")

    }
}
