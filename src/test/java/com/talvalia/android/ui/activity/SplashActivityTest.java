package com.talvalia.android.ui.activity;

import com.sun.net.httpserver.HttpServer;
import com.talvalia.ObtainBingImageHelper;
import com.talvalia.android.BillingTestSupport;
import com.talvalia.android.db.data.IPTVChannelDB;
import com.talvalia.android.db.data.ShortcutDB;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private HttpServer bing;

    /**
     * Clears the property and stops the server so a later test is not pointed at a closed port.
     * The server field stays null if the test failed before creating it.
     */
    @After
    public void stop() {
        System.clearProperty("BING_IMAGE_URL");
        if (bing != null) {
            bing.stop(0);
        }
    }

    @Test
    public void theStartupJobsFillTheShortcutAndChannelTablesAndFetchTheDailyImage() throws Exception {
        byte[] answer = "{\"images\":[{\"url\":\"/th?id=OHR.Sample_1920x1080.jpg\"}],\"tooltips\":{}}".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free loopback port, which is read back through getAddress
        // for the property.
        bing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        bing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(answer);
            }
        });
        bing.start();
        System.setProperty("BING_IMAGE_URL", "http://127.0.0.1:" + bing.getAddress().getPort() + "/HPImageArchive.aspx");
        ObtainBingImageHelper.cachedImageUrl = null;

        Robolectric.buildActivity(SplashActivity.class).setup();
        BillingTestSupport.await("startup jobs", () -> LitePal.findAll(ShortcutDB.class).size() == 10
                && !LitePal.findAll(IPTVChannelDB.class).isEmpty() && ObtainBingImageHelper.cachedImageUrl != null);
        assertEquals("Youtube", LitePal.findAll(ShortcutDB.class).get(0).title);
        assertEquals("https://www.bing.com/th?id=OHR.Sample_1920x1080.jpg", ObtainBingImageHelper.cachedImageUrl);
    }
}
