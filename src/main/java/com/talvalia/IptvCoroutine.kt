/*
 * Seeds IPTV channel data: when LitePal finds no IPTVChannelDB rows, it deletes filesDir/config/
 * and unpacks the bundled config.7z asset there on the IO dispatcher, with ExtractCallback
 * receiving extraction events.
 */
package com.talvalia

import com.talvalia.android.base.MyApp
import com.talvalia.android.db.data.IPTVChannelDB
import com.hzy.lib7z.Z7Extractor
import java.io.File
import kotlinx.coroutines.withContext
import org.litepal.LitePal
import kotlinx.coroutines.Dispatchers

suspend fun getIPTV() =
    withContext(Dispatchers.IO) {
        val channels =
            LitePal.findAll(IPTVChannelDB::class.java)
        if (channels.isNullOrEmpty()) {
            val appContext = MyApp.appContext
            val configPath = appContext.filesDir.toString() + "/config/"
            val configDir = File(configPath)
            if (configDir.exists())
                configDir.deleteRecursively()
            val listener = ExtractCallback(configPath)
            // Extraction failures are only printed; the coroutine still completes normally.
            try {
                Z7Extractor.extractAsset(
                    appContext.assets, "config.7z", configPath, listener
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
