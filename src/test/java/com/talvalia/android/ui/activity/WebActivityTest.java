/*
 * Drives WebActivity against a loopback HTTP server that answers any .mp4 path with 4096 zero
 * bytes and every other path with a small HTML page holding a video tag. HEAD requests get headers
 * only. The tests cover the home shortcut grid and search bar, video detection and the cast sheet,
 * the bar folding during a drag, bookmark toggling, shortcut adding and deleting, and parsing of
 * the daily-image answer. loadPage replays the WebViewClient callbacks that a real engine would
 * fire during a load. The background address is pointed at the same server.
 */
package com.talvalia.android.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.icastsdk.device.ConnectableDevice;
import com.icastsdk.device.ConnectableDeviceListener;
import com.icastsdk.device.StandInTvPlayer;
import com.icastsdk.service.DeviceService;
import com.icastsdk.service.command.ServiceCommandError;
import com.sun.net.httpserver.HttpServer;
import com.talvalia.CastManager;
import com.talvalia.ObtainBingImageHelper;
import com.talvalia.android.BillingTestSupport;
import com.talvalia.android.R;
import com.talvalia.android.db.data.HistoryDB;
import com.talvalia.android.db.data.ShortcutDB;
import com.talvalia.android.ui.view.CustomWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Filter;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The browser against pages and a video served from 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    /**
     * Zero-filled body for any .mp4 request; its length becomes the announced Content-Length.
     */
    private static final byte[] CLIP = new byte[4096];
    private HttpServer server;
    private String base;

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean video = exchange.getRequestURI().getPath().endsWith(".mp4");
            byte[] body = video ? CLIP : "<html><title>Clip page</title><video src=\"clip.mp4\"></video></html>".getBytes();
            exchange.getResponseHeaders().set("Content-Type", video ? "video/mp4" : "text/html");
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            // A length of -1 tells HttpServer that no body follows, which a HEAD answer needs.
            // Otherwise the exact length is announced before writing.
            exchange.sendResponseHeaders(200, head ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (!head) out.write(body);
            }
        });
        server.start();
        // The trailing slash lets tests append page.html or clip.mp4 directly.
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // the background comes from this machine, not from Bing
        ObtainBingImageHelper.cachedImageUrl = base + "background.png";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private WebActivity open(String url) {
        Intent intent = new Intent().putExtra("WEB_URL", url);
        // With a null url no intent is passed, and the activity opens on its home view, as the
        // home tests show.
        return Robolectric.buildActivity(WebActivity.class, url == null ? null : intent).setup().get();
    }

    private static void layout(View view) {
        // Robolectric does not lay views out by itself, so tests that need child views or
        // positions measure at a fixed 1080 by 1920 first.
        view.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WebView webView(WebActivity activity) {
        // The WebView sits inside the custom view's AgentWeb wrapper and is reached through its
        // web creator.
        return activity.mBinding.customWebView.agentWeb.getWebCreator().getWebView();
    }

    /** What the web engine reports while it loads the page at pageUrl, which loads resource. */
    private static void loadPage(WebView view, String pageUrl, String resource) {
        // The calls follow a real load's order: started, then the resource, then finished. Passing
        // the clip as the resource is what makes the page's video show up in the cast test.
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageStarted(view, pageUrl, null);
        client.onLoadResource(view, resource);
        client.onPageFinished(view, pageUrl);
    }

    @Test
    public void homeShowsTheGridAndATypedQueryOpensTheEnginePage() throws Exception {
        WebActivity activity = open(null);
        RecyclerView grid = activity.mBinding.customHomeWebView.mBinding.rvShortcut;
        BillingTestSupport.await("shortcut grid", () -> grid.getAdapter() != null);
        // History/Bookmarks tile, FBDownloader tile, the "+" tile
        assertEquals(3, grid.getAdapter().getItemCount());
        EditText input = activity.mBinding.customHomeWebView.mBinding.searchBar.binding.searchInput;
        input.setText("cast to tv");
        // IME_ACTION_GO submits the query. The space is encoded as %20 in the search URL, and the
        // web view replaces the home view.
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(View.VISIBLE, activity.mBinding.customWebView.getVisibility());
        assertEquals(View.GONE, activity.mBinding.customHomeWebView.getVisibility());
        assertEquals("https://www.google.com/search?q=cast%20to%20tv", shadowOf(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void aVideoOnThePageLightsCastAndTheSheetCastsItOrPlaysItHere() throws Exception {
        String page = base + "page.html";
        String clip = base + "clip.mp4";
        WebActivity activity = open(page);
        CustomWebView web = activity.mBinding.customWebView;
        // The cast button starts disabled and becomes enabled once the load reports the video. The
        // same load writes exactly one history row with isBookMark 0.
        assertFalse(web.getBinding().castBtn.isEnabled());
        loadPage(webView(activity), page, clip);
        BillingTestSupport.await("video found", () -> web.getBinding().castBtn.isEnabled());
        BillingTestSupport.await("history row", () ->
                LitePal.where("url = ? and isBookMark = ?", page, "0").find(HistoryDB.class).size() == 1);

        // With a device connected, the sheet's cast choice goes to that TV. The listener does
        // nothing because the test waits on the player's media URL instead.
        CastManager.instance.connect(new ConnectableDevice("stand-in-tv", "Stand-in TV", "DLNA"), new ConnectableDeviceListener() {
            public void onDeviceReady(ConnectableDevice device) {}
            public void onDeviceDisconnected(ConnectableDevice device) {}
            public void onPairingRequired(ConnectableDevice device, DeviceService service, DeviceService.PairingType type) {}
            public void onCapabilityUpdated(ConnectableDevice device, List<String> added, List<String> removed) {}
            public void onConnectionFailed(ConnectableDevice device, ServiceCommandError error) {}
        });
        web.getBinding().castBtn.performClick();
        RecyclerView rows = web.getResolutionDialog().binding.resolutionList;
        // The sheet lists one row for the single video; layout creates that row's view so its
        // buttons can be clicked.
        layout(rows);
        assertEquals(1, rows.getChildCount());
        // The il button casts the clip: the TV's player receives the clip URL and
        // ControllerActivity starts.
        rows.getChildAt(0).findViewById(R.id.il).performClick();
        StandInTvPlayer tv = (StandInTvPlayer) CastManager.mediaControl;
        BillingTestSupport.await("cast launched", () -> clip.equals(tv.getMediaUrl()));
        BillingTestSupport.await("controller opened", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ControllerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        web.getBinding().castBtn.performClick();
        layout(rows);
        // Reopening the sheet and pressing j7 plays the clip in the app instead, starting
        // VideoActivity.
        rows.getChildAt(0).findViewById(R.id.j7).performClick();
        assertEquals(VideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A web view that keeps the height of each touch the page is given. */
    @Implements(WebView.class)
    public static class TouchedWebView extends ShadowWebView {
        /**
         * Static so the test can read what the shadow recorded. It lives for the whole run, so the
         * drag test clears it first.
         */
        static final List<Float> touches = new ArrayList<>();

        @Filter
        @Override
        protected void onTouchEvent(MotionEvent event) {
            // Records the y of each event the page receives, in arrival order.
            touches.add(event.getY());
        }
    }

    /** Hands the page a touch as a dispatch does when the page takes it (which this WebView does not). */
    private static void touch(View view, int action, float y) {
        // Down time and event time are zero and x is fixed at 100; only the action and y vary.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 100, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    @Test
    @Config(shadows = TouchedWebView.class)
    public void aDragThatFoldsTheBarHandsThePageTheFingerInTheFrameItBeganIn() throws Exception {
        WebActivity activity = open(base + "page.html");
        layout(activity.mBinding.getRoot());
        WebView page = webView(activity);
        View frame = (View) page.getParent();
        // The frame's top before the drag; the fold is measured as how far the frame moves up.
        int top = frame.getTop();
        TouchedWebView.touches.clear();
        touch(page, MotionEvent.ACTION_DOWN, 600);
        touch(page, MotionEvent.ACTION_MOVE, 500);
        int folded = top - frame.getTop();
        // The 100 pixel move from 600 to 500 must fold the bar only partly: by more than zero and
        // less than the whole move.
        assertTrue("bar folded by " + folded, folded > 0 && folded < 100);
        // the finger goes on to 450 and lifts there; the page has moved up under it by folded
        touch(page, MotionEvent.ACTION_MOVE, 450 + folded);
        touch(page, MotionEvent.ACTION_UP, 450 + folded);
        // The first two entries come from the down and the first move. The last two must both read
        // 450, the finger's place in the frame where the drag began, so the page's shift must be
        // taken off.
        assertEquals(List.of(450f, 450f), TouchedWebView.touches.subList(2, 4));
    }

    @Test
    public void theFavouriteButtonTogglesABookmarkRow() throws Exception {
        String page = base + "page.html";
        WebActivity activity = open(page);
        View favourite = activity.mBinding.customWebView.getBinding().favoriteBtn;
        // The first click saves a bookmark row with isBookMark 1 and a favicon address built from
        // the page's host over https, without the port. The second click removes that row.
        favourite.performClick();
        BillingTestSupport.await("bookmarked", favourite::isSelected);
        List<HistoryDB> rows = LitePal.where("url = ? and isBookMark = ?", page, "1").find(HistoryDB.class);
        assertEquals(1, rows.size());
        assertEquals("https://127.0.0.1/favicon.ico", rows.get(0).favicon);
        favourite.performClick();
        BillingTestSupport.await("bookmark removed", () -> !favourite.isSelected());
        assertTrue(LitePal.where("url = ? and isBookMark = ?", page, "1").find(HistoryDB.class).isEmpty());
    }

    @Test
    public void aShortcutCanBeAddedAndDeleted() throws Exception {
        WebActivity activity = open(null);
        RecyclerView grid = activity.mBinding.customHomeWebView.mBinding.rvShortcut;
        BillingTestSupport.await("shortcut grid", () -> grid.getAdapter() != null);
        layout(grid);
        // With no saved shortcuts, the third tile is the + tile, which opens the add dialog.
        grid.getChildAt(2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText url = dialog.findViewById(R.id.shortcut_url);
        ((EditText) dialog.findViewById(R.id.shortcut_name)).setText("Local");
        url.setText("not an address");
        dialog.findViewById(R.id.shortcut_add).performClick();
        assertTrue(dialog.isShowing());
        url.setText("127.0.0.1:8080/tv");
        dialog.findViewById(R.id.shortcut_add).performClick();
        assertFalse(dialog.isShowing());
        BillingTestSupport.await("grid reloaded", () -> grid.getAdapter().getItemCount() == 4);
        List<ShortcutDB> saved = LitePal.findAll(ShortcutDB.class);
        assertEquals("https://127.0.0.1:8080/tv", saved.get(0).getUrl());

        layout(grid);
        // The long click shows the delete button on the new tile; laying out again lets the
        // changed row be found.
        grid.getChildAt(2).performLongClick();
        layout(grid);
        View delete = grid.getChildAt(2).findViewById(R.id.shortcut_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        BillingTestSupport.await("grid reloaded", () -> grid.getAdapter().getItemCount() == 3);
        assertTrue(LitePal.findAll(ShortcutDB.class).isEmpty());
    }

    @Test
    public void bingsAnswerGivesTheBackgroundAddressWhichIsKeptForLater() {
        String json = "{\"images\":[{\"startdate\":\"20261216\",\"url\":\"/th?id=OHR.Tv_1920x1080.jpg\"}],\"tooltips\":{}}";
        Response answer = new Response.Builder().request(new Request.Builder().url(base).build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.get("application/json"), json)).build();
        // Clearing the cache first shows that parseImageUrl builds the full address from the
        // answer's relative url. Clearing it again before getImageUrl shows the parsed address was
        // kept somewhere other than cachedImageUrl.
        ObtainBingImageHelper.cachedImageUrl = null;
        String url = ObtainBingImageHelper.INSTANCE.parseImageUrl(answer);
        assertEquals("https://www.bing.com/th?id=OHR.Tv_1920x1080.jpg", url);
        ObtainBingImageHelper.cachedImageUrl = null;
        assertEquals(url, ObtainBingImageHelper.INSTANCE.getImageUrl());
    }
}
