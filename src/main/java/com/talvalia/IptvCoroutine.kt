package com.talvalia

import com.talvalia.android.base.MyApp
import com.talvalia.android.db.data.IPTVChannelDB
import com.hzy.lib7z.Z7Extractor
import java.io.File
import kotlinx.coroutines.withContext
import org.litepal.LitePal

suspend fun getIPTV() =
    withContext(iv1.b) {
        val channels =
            LitePal.findAll(IPTVChannelDB::class.java)
        // Extraction runs only while the channel table is empty.
        if (channels.isNullOrEmpty()) {
            val appContext = MyApp.setupBilling()
            val configFile = appContext.filesDir.toString() + "/config/"
            val configFileFile = File(configFile)
            if (configFileFile.exists())
                configFileFile.delete()
            val listener = ExtractCallback(configFile)
            // Failures are printed and swallowed; the table stays empty, so the next call tries
            // again.
            try {
                Z7Extractor.extractAsset(
                    appContext.assets, "config.7z", configFile, listener
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
