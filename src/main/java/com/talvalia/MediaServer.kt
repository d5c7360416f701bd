package com.talvalia

import android.content.Context
import fi.iki.elonen.NanoHTTPD
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import kotlinx.coroutines.delay

/**
 * The local HTTP server that lets a TV fetch media from this phone: castMedia addresses a local
 * file as http://<wifi-ip>:9898<path>, and the file at that path is served.
 */
object MediaServer {
    const val PORT = 9898
    private var server: NanoHTTPD? = null

    /** Runs until the server listens; while the port is held elsewhere, binding is tried again. */
    suspend fun start(context: Context) {
        while (true) {
            synchronized(this) {
                if (server?.isAlive == true) {
                    return
                }
                try {
                    server = FileServer().also { it.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true) }
                    return
                } catch (e: IOException) {
                    // the port is busy
                }
            }
            delay(500)
        }
    }

    private class FileServer : NanoHTTPD(PORT) {
        override fun serve(session: IHTTPSession): Response {
            // The URI arrives decoded, so "+" written for a space is a space again.
            val file = File(session.uri)
            if (!file.isFile) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found")
            }
            return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(session.uri), FileInputStream(file), file.length())
        }
    }
}
