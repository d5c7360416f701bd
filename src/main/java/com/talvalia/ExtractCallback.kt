package com.talvalia

import android.util.Log
import com.hzy.lib7z.IExtractCallback
import java.io.File

/**
 * Hands the folder that config.7z was extracted into to the channel import.
 */
class ExtractCallback(private val configDir: String) : IExtractCallback {
    override fun onSucceed() {
        IPTVManager.decryptAndImportFiles(IPTVManager.instance, File(configDir))
    }

    override fun onError(errorCode: Int, message: String?) {
        Log.e("ExtractCallback", "config.7z: $errorCode $message")
    }
}
