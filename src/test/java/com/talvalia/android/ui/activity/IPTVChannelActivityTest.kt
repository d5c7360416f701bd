package com.talvalia.android.ui.activity

import android.os.Looper
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import com.google.billing.BillingPayManager
import com.icastsdk.device.ConnectableDevice
import com.icastsdk.device.ConnectableDeviceListener
import com.icastsdk.device.StandInTvPlayer
import com.icastsdk.discovery.DiscoveryManager
import com.icastsdk.discovery.DiscoveryManagerListener
import com.icastsdk.service.DeviceService
import com.icastsdk.service.command.ServiceCommandError
import com.sun.net.httpserver.HttpServer
import com.talvalia.CastManager
import com.talvalia.FilterItem
import com.talvalia.MediaBean
import com.talvalia.ViewIds
import com.talvalia.VipStatus
import com.talvalia.android.R
import com.talvalia.android.adapter.RVIPTVAdapter
import com.talvalia.android.databinding.ActivityIptvChannelBinding
import com.talvalia.android.db.data.IPTVChannelDB
import com.talvalia.getIPTV
import com.yalantis.filter.widget.ExpandedFilterView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.time.Duration

/** The IPTV screen over the sample channels that the start imports from assets/config.7z. */
@RunWith(RobolectricTestRunner::class)
class IPTVChannelActivityTest {
    private val all = setOf("Harbor News", "Sierra Deportes", "Lumiere Cinema", "Kids Corner", "Nordic Music", "Tokyo Weather")
    private lateinit var activity: IPTVChannelActivity
    private lateinit var binding: ActivityIptvChannelBinding

    @Before
    fun setUp() {
        // Blocks until getIPTV finishes, so the channels exist before the activity first reads
        // them.
        runBlocking { getIPTV() }
        activity = Robolectric.buildActivity(IPTVChannelActivity::class.java).setup().get()
        binding = IPTVChannelActivity.getBinding(activity)
        // runCatching turns an exception from reading rows too early into null, which counts as
        // not yet done.
        await("the list shows the sample channels") { runCatching { shown() }.getOrNull() == all }
    }

    @After
    fun tearDown() {
        BillingPayManager.getInstance().vipStatus = null
        // CastManager.instance is shared between tests, so a connection made in one test is closed
        // here.
        CastManager.instance.disconnect()
    }

    /**
     * Uses a wall-clock limit and real sleeps, so work outside the main looper can progress. Each
     * round also advances the main looper by 10 ms so that posted results run.
     */
    private fun await(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!condition()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    /** The row at position, made and bound by the screen's adapter. */
    private fun row(position: Int): RVIPTVAdapter.IPTVViewHolder {
        val adapter = activity.iptvAdapter
        // Creates a holder with view type 0 and binds it straight away. Each call makes a new
        // view, so changes to one holder are not seen by later calls.
        val holder = adapter.onCreateViewHolder(binding.rvIptv, 0) as RVIPTVAdapter.IPTVViewHolder
        adapter.onBindViewHolder(holder, position)
        return holder
    }

    /**
     * Every call rebuilds every row, so results reflect the adapter's current data.
     */
    private fun rows() = (0 until activity.iptvAdapter.itemCount).map { row(it) }

    private fun shown() = rows().map { it.nameText.text.toString() }.toSet()

    private fun rowOf(name: String) = rows().first { it.nameText.text.toString() == name }

    /**
     * Drains every intent started since the last drain; generateSequence stops at the first null.
     */
    private fun startedActivities() = generateSequence { shadowOf(activity).nextStartedActivity }.toList()

    @Test
    fun choosingCategoriesNarrowsTheListAndDroppingThemAllShowsEveryChannel() {
        val panel = binding.filter.findViewById<ExpandedFilterView>(ViewIds.expandedFilter)!!
        // Eight chips are expected once the category panel is filled.
        await("the category chips") { panel.childCount == 8 }
        fun chip(name: String) = (0 until panel.childCount).map { panel.getChildAt(it) as FilterItem }.first { it.name == name }
        // Choices add up: News then Music shows both channels, and removing both brings every
        // channel back.
        chip("News").performClick()
        await("News") { shown() == setOf("Harbor News") }
        chip("Music").performClick()
        await("News and Music") { shown() == setOf("Harbor News", "Nordic Music") }
        chip("News").performClick()
        await("Music") { shown() == setOf("Nordic Music") }
        chip("Music").performClick()
        await("every channel") { shown() == all }
    }

    @Test
    fun searchNarrowsByNameIgnoringCaseAndHighlightsTheMatch() {
        binding.toolBar.iconMore.performClick()
        assertEquals(View.VISIBLE, binding.searchBar.visibility)
        binding.searchBar.binding.searchInput.setText("NEWS")
        await("the search result") { shown() == setOf("Harbor News") }
        // NEWS matches characters 7 to 11 of Harbor News, so the search ignores case. The name
        // must carry exactly one colour span over that range.
        val name = row(0).nameText.text as Spanned
        val span = name.getSpans(0, name.length, ForegroundColorSpan::class.java).single()
        assertEquals(7 to 11, name.getSpanStart(span) to name.getSpanEnd(span))

        // Clicking R.id.io in the search bar is expected to restore every channel, hide the bar
        // and show the toolbar again.
        binding.searchBar.findViewById<View>(R.id.io)!!.performClick()
        await("every channel") { shown() == all }
        assertEquals(View.GONE, binding.searchBar.visibility)
        assertEquals(View.VISIBLE, binding.toolBar.clToolBar.visibility)
    }

    @Test
    fun theHeartOnARowSavesAFavouriteAndTheLikeButtonShowsOnlyFavourites() {
        rowOf("Kids Corner").likeButton.performClick()
        // The heart click saves at once: exactly one table row for Kids Corner must already be a
        // favourite, with no waiting.
        assertTrue(LitePal.where("iptv_name = ?", "Kids Corner").find(IPTVChannelDB::class.java).single().favorite)

        // The toolbar like button toggles between favourites only and every channel.
        binding.toolBar.likeButton.performClick()
        await("the favourites") { shown() == setOf("Kids Corner") }
        binding.toolBar.likeButton.performClick()
        await("every channel") { shown() == all }
    }

    @Test
    fun withoutPremiumATapOrTheRowIconOpensThePremiumScreen() {
        rowOf("Harbor News").itemView.performClick()
        // Both clicks should start PremiumActivity, and startedActivities returns their intents in
        // order.
        rowOf("Harbor News").castButton.performClick()
        assertEquals(listOf(PremiumActivity::class.java.name, PremiumActivity::class.java.name),
            startedActivities().map { it.component!!.className })
    }

    @Test
    fun withPremiumATapCastsTheChannelToTheTvAndTheRowIconPlaysItHere() {
        // Port 0 lets the system pick a free port, read back from server.address. The handler
        // answers any request under the path with a minimal playlist header.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/live.m3u8") { exchange ->
            val bytes = "#EXTM3U\n".toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        try {
            val url = "http://127.0.0.1:${server.address.port}/live.m3u8"
            // The channel's URL is replaced in the activity's list, so both the cast and the local
            // player use the local server.
            activity.channels!!.first { it.iptv_name == "Harbor News" }.iptv_url = url
            BillingPayManager.getInstance().vipStatus = VipStatus()
            connectTv()

            rowOf("Harbor News").itemView.performClick()
            val started = mutableListOf<String>()
            // Intents are gathered across rounds, because each call to startedActivities drains
            // what it read.
            await("the controller screen after the cast") {
                started += startedActivities().map { it.component!!.className }
                ControllerActivity::class.java.name in started
            }
            assertEquals(url, (CastManager.mediaControl as StandInTvPlayer).mediaUrl)

            rowOf("Harbor News").castButton.performClick()
            // The row icon starts exactly one activity, VideoActivity, whose MediaBean filePath is
            // the channel URL.
            val local = startedActivities().single()
            assertEquals("com.talvalia.android.ui.activity.VideoActivity", local.component!!.className)
            assertEquals(url, (local.getSerializableExtra("MediaBean") as MediaBean).filePath)
        } finally {
            server.stop(0)
        }
    }

    /** Finds the stand-in TV and connects it as the cast screen does. */
    private fun connectTv() {
        // found and ready are set from listener callbacks and polled by await until discovery or
        // the connection reports back.
        var found: ConnectableDevice? = null
        CastManager.instance.restartDiscovery(object : DiscoveryManagerListener {
            // found is overwritten on each added device, so the last one reported is the one
            // connected.
            override fun onDeviceAdded(m: DiscoveryManager, d: ConnectableDevice) { found = d }
            override fun onDeviceUpdated(m: DiscoveryManager, d: ConnectableDevice) {}
            override fun onDeviceRemoved(m: DiscoveryManager, d: ConnectableDevice) {}
            override fun onDiscoveryFailed(m: DiscoveryManager, e: ServiceCommandError) {}
        })
        await("a TV") { found != null }
        var ready = false
        CastManager.instance.connect(found, object : ConnectableDeviceListener {
            override fun onDeviceReady(d: ConnectableDevice) { ready = true }
            override fun onDeviceDisconnected(d: ConnectableDevice) {}
            override fun onPairingRequired(d: ConnectableDevice, s: DeviceService, t: DeviceService.PairingType) {}
            override fun onCapabilityUpdated(d: ConnectableDevice, a: List<String>, r: List<String>) {}
            override fun onConnectionFailed(d: ConnectableDevice, e: ServiceCommandError) {}
        })
        await("the TV ready") { ready }
    }
}
