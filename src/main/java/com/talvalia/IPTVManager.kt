/*
 * Keeps a locally stored IPTV channel list. getAllChannel returns the stored rows unless they are
 * absent or the import stamp is over a day old; in that case updateAllIPTVChannel downloads a JSON
 * list over OkHttp and falls back to the stored rows on any failure. parseChannels is the shared
 * path for all imports: it maps the JSON to IPTVChannelDB records, reusing the row with the same
 * url, saves them and writes the stamp that getAllChannel checks. decryptAndImportFiles feeds
 * XOR-decoded files from a directory into the same parser and deletes what it has read.
 */
package com.talvalia

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.talvalia.android.base.MyApp
import com.talvalia.android.bean.iptv.IPTVJson
import com.talvalia.android.db.data.IPTVChannelDB
import com.talvalia.android.manager.z
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.litepal.LitePal
import org.litepal.extension.saveAll
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.suspendCoroutine

class IPTVManager {
    /**
     * The stamp is written by parseChannels. With the default of 0, the difference is always above
     * 86400000 ms (24 h), so a run with no stamp downloads.
     */
    suspend fun getAllChannel(context: Context): ArrayList<IPTVChannelDB>? {
        val data = LitePal.findAll(IPTVChannelDB::class.java)
        // the stored channels are reused for one day, then downloaded again
        return if (System.currentTimeMillis() - CoroutineUtils.getLong(
                MyApp.appContext,
                "THE_TIME_OF_FIRST_USE", 0
            ) > 86400000L || data.isNullOrEmpty()
        ) {
            // The stored rows are passed along so the updater can return them when the download or
            // parse fails.
            updateAllIPTVChannel(context, data)
        } else {
            data as ArrayList<IPTVChannelDB>
        }
    }

    suspend fun updateAllIPTVChannel(
        context: Context, data: List<IPTVChannelDB>?
    ): ArrayList<IPTVChannelDB>? {
        val url = z.dd(context.packageName)
        // no download address available: keep the stored channels
        if (url == context.packageName) {
            // as? gives null instead of throwing when the stored list is not an ArrayList, so
            // callers must handle a null result.
            return data as? ArrayList<IPTVChannelDB>
        }
        // Any exception is caught below and the stored rows are returned unchanged. This covers
        // request building, the network, a missing body and bad JSON.
        return try {
            // A new client is built on every call, with 15-second connect, read and write
            // timeouts.
            val client: OkHttpClient = OkHttpClient().newBuilder()
                .connectTimeout(
                    15000L,
                    TimeUnit.MILLISECONDS
                )
                .readTimeout(15000L, TimeUnit.MILLISECONDS)
                .writeTimeout(15000L, TimeUnit.MILLISECONDS)
                .build()
            val request: Request = Request.Builder()
                .url(url)
                .method("GET", null)
                .build()

            val call: Call = client.newCall(request)
            // Suspends until ContinuationCallback resumes the continuation with the call's outcome.
            val response: Response = suspendCoroutine<Response> { continuation ->
                call.enqueue(ContinuationCallback(continuation))
            }

            // string() reads the whole body. A null body is turned into an exception so that it
            // takes the same fallback path as a network error.
            val bodyText = response.body()?.string() ?: throw NullPointerException()
            // The parsed list is the value of the try and so the method's return value.
            parseChannels(bodyText)
        } catch (e: Exception) {
            e.printStackTrace()
            data as? ArrayList<IPTVChannelDB>
        }
    }

    /**
     * Unparseable text throws before anything is saved or the import timestamp is refreshed, so
     * the caller keeps the stored channels and tries again next time.
     */
    fun parseChannels(bodyText: String): ArrayList<IPTVChannelDB> {
        // A JSON error is logged and rethrown so that it reaches the caller's catch. A null result
        // skips saving but still refreshes the stamp below.
        var retData: IPTVJson? = null
        try {
            retData = Gson().fromJson(bodyText, IPTVJson::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }

        val newChannels = ArrayList<IPTVChannelDB>()
        if (retData != null && retData.isNotEmpty()) {
            for (item in retData) {
                // Items without a url are skipped entirely, because the url is the key that
                // matches existing rows.
                item.url?.let {
                    // reuse the stored record of this url, if there is one
                    var db = LitePal.where("iptv_url = ?", item.url).findFirst(IPTVChannelDB::class.java)
                    // A found row whose iptv_url is empty is not reused; a fresh record takes its
                    // place.
                    if (db == null || TextUtils.isEmpty(db.iptv_url)) {
                        db = IPTVChannelDB()
                    }
                    // Missing fields get fixed fallbacks, so no stored column is null. The name
                    // falls back to "<unknow>", the logo to an empty string, and the tvg fields to
                    // "Other".
                    db.iptv_name = item.name ?: "<unknow>"
                    db.iptv_logo = item.logo ?: ""
                    db.iptv_url = item.url
                    db.iptv_category = item.category ?: "Other"
                    db.tvg_name = item.tvg?.name ?: "Other"
                    db.tvg_id = item.tvg?.id ?: "Other"
                    db.tvg_url = item.tvg?.url ?: "Other"

                    // Each non-empty name and code is wrapped in parentheses and joined with
                    // commas. For example, names English and French become "(English), (French)".
                    // The language list is read only when languages is null.
                    var languageName = StringBuilder()
                    var languageCode = StringBuilder()
                    if (item.languages != null) {
                        for (languages in item.languages) {
                            if (!TextUtils.isEmpty(languages.name)) languageName.append(if (TextUtils.isEmpty(languageName.toString())) "(${languages.name})" else ", (${languages.name})")
                            if (!TextUtils.isEmpty(languages.code)) languageCode.append(if (TextUtils.isEmpty(languageCode.toString())) "(${languages.code})" else ", (${languages.code})")
                        }
                    } else if (item.language != null) {
                        for (language in item.language) {
                            if (!TextUtils.isEmpty(language.name)) languageName.append(if (TextUtils.isEmpty(languageName.toString())) "(${language.name})" else ", (${language.name})")
                            if (!TextUtils.isEmpty(language.code)) languageCode.append(if (TextUtils.isEmpty(languageCode.toString())) "(${language.code})" else ", (${language.code})")
                        }
                    }
                    // An empty result, including one from an empty list, is stored as "Other".
                    db.language_name = if (TextUtils.isEmpty(languageName.toString())) "Other" else languageName.toString()
                    db.language_code = if (TextUtils.isEmpty(languageCode.toString())) "Other" else languageCode.toString()
                    languageCode.clear()
                    languageName.clear()

                    var countryName = StringBuilder()
                    var countryCode = StringBuilder()
                    // Countries are joined the same way. When countries is null, the single
                    // country object is used, giving at most one entry such as "(Brazil)" with
                    // code "(BR)".
                    if (item.countries != null) {
                        for (country in item.countries) {
                            if (!TextUtils.isEmpty(country.name)) countryName.append(if (TextUtils.isEmpty(countryName.toString())) "(${country.name})" else ", (${country.name})")
                            if (!TextUtils.isEmpty(country.code)) countryCode.append(if (TextUtils.isEmpty(countryCode.toString())) "(${country.code})" else ", (${country.code})")
                        }
                    } else if (item.country != null) {
                        val country = item.country
                        if (!TextUtils.isEmpty(country.name)) countryName.append(if (TextUtils.isEmpty(countryName.toString())) "(${country.name})" else ", (${country.name})")
                        if (!TextUtils.isEmpty(country.code)) countryCode.append(if (TextUtils.isEmpty(countryCode.toString())) "(${country.code})" else ", (${country.code})")
                    }
                    db.country_name = if (TextUtils.isEmpty(countryName.toString())) "Other" else countryName.toString()
                    db.country_code = if (TextUtils.isEmpty(countryCode.toString())) "Other" else countryCode.toString()
                    countryCode.clear()
                    countryName.clear()

                    newChannels.add(db)
                }
            }
            // All rows are written in one saveAll. Reused rows are updated rather than duplicated,
            // and stored rows missing from the new list stay in the table.
            newChannels.saveAll()
        }
        // The stamp is written even for a null or empty list. getAllChannel still downloads again
        // while the table is empty.
        CoroutineUtils.putLong(MyApp.appContext, "THE_TIME_OF_FIRST_USE", System.currentTimeMillis())
        return newChannels
    }

    companion object {
        /**
         * decryptAndImportFiles parses through this shared instance, not through its manager
         * argument.
         */
        val instance: IPTVManager = IPTVManager()

        /**
         * Each regular file directly inside file is decoded, imported and deleted, and then file
         * itself is deleted. If the path exists but is not a directory, listFiles gives null and
         * only the final delete runs.
         */
        public fun decryptAndImportFiles(manager: IPTVManager, file: File) {
            try {
                if (file.exists()) {
                    val list = file.listFiles()
                    if (list != null) {
                        for (f in list) {
                            if (f.isFile) {
                                // A FileNotFoundException leaves the text empty. That text is
                                // still decoded, passed to the parser and the file deleted.
                                var contentText = ""
                                try {
                                    contentText = f.readText()
                                } catch (e: FileNotFoundException) {
                                    e.printStackTrace()
                                }

                                // the file content is XOR-ed with a repeating key
                                val key = z.zz("config")
                                // Each char is XOR-ed with the key char at the same position
                                // modulo the key length. For example, with a 3-char key, char 3
                                // uses key char 0 again. XOR is its own inverse, so the same loop
                                // would also encode.
                                val array = contentText.toCharArray()
                                val charset = key.toCharArray()
                                var index = 0
                                for (i in 0..<array.size) {
                                    array[i] = (array[i].code xor charset[index].code).toChar()
                                    index++
                                    if (index == charset.size) {
                                        index = 0
                                    }
                                }
                                contentText = String(array)
                                // The returned list is discarded because parsing saves the rows
                                // itself. A throw here skips f.delete() and the directory delete,
                                // and the outer catch ends the whole import.
                                instance.parseChannels(contentText)
                                f.delete()
                            }
                        }
                    }
                    file.delete()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
