/*
 * Tests how IPTVManager loads channel lists and stores them as LitePal rows under Robolectric. It
 * covers the bundled list that getIPTV imports, a list downloaded from a local HTTP server whose
 * address is passed in through the IPTV_SOURCE_URL system property, and what happens when that
 * server returns an error page instead. It also covers how parseChannels joins language and
 * country fields, fills defaults, skips items without a URL and reuses stored rows by URL.
 */
package com.talvalia

import android.app.Application
import com.sun.net.httpserver.HttpServer
import com.talvalia.android.db.data.IPTVChannelDB
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.InetSocketAddress

/** Runs under the manifest's MyApp, whose onCreate initializes LitePal and MyApp.appContext. */
@RunWith(RobolectricTestRunner::class)
class IPTVManagerTest {
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() {
        // The property points at a server that download stops, so it is cleared to keep later
        // tests from reading that address.
        System.clearProperty("IPTV_SOURCE_URL")
    }

    /**
     * Stored rows keyed by name; if two rows share a name, associateBy keeps the last one.
     */
    private fun stored() = LitePal.findAll(IPTVChannelDB::class.java).associateBy { it.iptv_name }

    /** getAllChannel with IPTV_SOURCE_URL pointed at a local server that answers status and body. */
    private fun download(status: Int, body: String): List<IPTVChannelDB> {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/channels.json") { exchange ->
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        try {
            System.setProperty("IPTV_SOURCE_URL", "http://127.0.0.1:${server.address.port}/channels.json")
            // getAllChannel returns a nullable list; !! fails the test if it comes back null.
            return runBlocking { IPTVManager.instance.getAllChannel(app) }!!
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun startImportsTheBundledChannelList() = runBlocking<Unit> {
        getIPTV()
        val channels = stored()
        // The bundled list holds exactly these six names, and importing it creates no "config"
        // file under filesDir.
        assertEquals(setOf("Harbor News", "Sierra Deportes", "Lumiere Cinema", "Kids Corner", "Nordic Music", "Tokyo Weather"), channels.keys)
        assertEquals("https://example.com/live/kids-corner.m3u8", channels.getValue("Kids Corner").iptv_url)
        assertFalse(File(app.filesDir, "config").exists())
    }

    @Test
    fun servedListIsDownloadedAndStored() {
        // The second item has no category and is still stored; the returned list keeps the JSON
        // order.
        val list = download(200, """[{"name":"Loopback One","url":"http://127.0.0.1/one.m3u8","category":"News"},{"name":"Loopback Two","url":"http://127.0.0.1/two.m3u8"}]""")
        assertEquals(listOf("Loopback One", "Loopback Two"), list.map { it.iptv_name })
        assertEquals(setOf("Loopback One", "Loopback Two"), stored().keys)
    }

    @Test
    fun anErrorPageInsteadOfTheListKeepsTheStoredChannelsAndRetries() {
        IPTVChannelDB().apply { iptv_name = "Stored"; iptv_url = "u:stored" }.save()
        // On a 503 response the already stored row is returned, and THE_TIME_OF_FIRST_USE keeps
        // its default 0.
        val list = download(503, "<html><body>Service Unavailable</body></html>")
        assertEquals(listOf("Stored"), list.map { it.iptv_name })
        assertEquals(0L, CoroutineUtils.getLong(app, "THE_TIME_OF_FIRST_USE", 0))
    }

    @Test
    fun namesAndCodesAreJoinedAndMissingOnesReadOther() {
        // For A, "languages" is used and its "language" entry is ignored. Each name and code is
        // wrapped in parentheses and joined with ", ", and the Hindi entry's empty code is left
        // out. B has no "languages", so "language" and the single "country" object are used. C has
        // neither name nor data, so it is stored as "<unknow>" with "Other" in each field except
        // an empty logo.
        IPTVManager.instance.parseChannels(
            """[{"name":"A","url":"u:a","languages":[{"code":"eng","name":"English"},{"code":"","name":"Hindi"}],
                 "language":[{"code":"fra","name":"French"}],"countries":[{"code":"in","name":"India"},{"code":"us","name":"USA"}]},
                {"name":"B","url":"u:b","language":[{"code":"fra","name":"French"}],"country":{"code":"fr","name":"France"}},
                {"url":"u:c"}]"""
        )
        val a = stored().getValue("A")
        assertEquals(listOf("(English), (Hindi)", "(eng)", "(India), (USA)", "(in), (us)"), listOf(a.language_name, a.language_code, a.country_name, a.country_code))
        val b = stored().getValue("B")
        assertEquals(listOf("(French)", "(fra)", "(France)", "(fr)"), listOf(b.language_name, b.language_code, b.country_name, b.country_code))
        val c = stored().getValue("<unknow>")
        assertEquals(listOf("Other", "Other", "Other", "Other", "Other", "", "Other"),
            listOf(c.iptv_category, c.language_name, c.language_code, c.country_name, c.country_code, c.iptv_logo, c.tvg_id))
    }

    @Test
    fun itemsWithoutUrlAreSkippedAndStoredRowsAreReusedByUrl() {
        IPTVChannelDB().apply { iptv_name = "Old"; iptv_url = "u:a"; favorite = true }.save()
        // The first item has the same URL as the stored "Old" row, so that row is renamed and
        // keeps favorite, not duplicated. The item without a URL is left out of both the result
        // and the table.
        val parsed = IPTVManager.instance.parseChannels("""[{"name":"New","url":"u:a"},{"name":"No url"}]""")
        assertEquals(1, parsed.size)
        val rows = LitePal.findAll(IPTVChannelDB::class.java)
        assertEquals(listOf("New" to true), rows.map { it.iptv_name to it.favorite })
    }
}
