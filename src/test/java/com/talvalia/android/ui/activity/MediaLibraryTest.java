/*
 * Tests the media library screen against a fake content provider registered under MediaStore's
 * media authority. Each test puts rows for the image, video or audio content URI into shared
 * static maps, opens the screen with a MEDIA_TYPE extra, and waits for the list to fill or the
 * empty view to show. It then checks grouping, grid layout, the intents that rows start, and audio
 * playback. setUp clears the rows, sets each URI's column order and registers the provider before
 * any screen opens, so row values must be given in that order. stopAudio resets the shared list
 * player after every test.
 */
package com.talvalia.android.ui.activity;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.talvalia.ListAudioPlayer;
import com.talvalia.ClickThrottle;
import com.talvalia.CoroutineUtils;
import com.talvalia.ImageSetBean;
import com.talvalia.MediaBean;
import com.talvalia.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The media library over MediaStore rows of its own. */
@RunWith(RobolectricTestRunner.class)
public class MediaLibraryTest {

    /** MediaStore's "media" authority, answering each content URI with the rows put under it. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Rows and column orders are keyed by URI and static, so the test code and the provider
         * instance Robolectric creates see the same data. They persist across tests, which is why
         * setUp clears the rows.
         */
        static final Map<Uri, List<Object[]>> ROWS = new HashMap<>();
        static final Map<Uri, String[]> COLUMNS = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Builds a cursor with exactly the requested projection. For each stored row and each
            // requested column, it finds that column's index in the URI's column order and copies
            // the value, or null when the column is not listed; for images, asking for _data takes
            // row[2]. Selection, arguments and sort order are ignored, so rows come back in
            // insertion order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : ROWS.getOrDefault(uri, new ArrayList<>())) {
                MatrixCursor.RowBuilder builder = cursor.newRow();
                for (String column : projection) {
                    int i = java.util.Arrays.asList(COLUMNS.get(uri)).indexOf(column);
                    builder.add(i < 0 ? null : row[i]);
                }
            }
            return cursor;
        }

        /**
         * The other provider calls do nothing, because the tests read only through query.
         */
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private File root;

    @Before
    public void setUp() throws Exception {
        // A fresh temporary folder per test keeps each test's files apart.
        root = Files.createTempDirectory("media").toFile();
        // Only ROWS is cleared; COLUMNS is simply overwritten with the same three orders each
        // time.
        FakeMediaStore.ROWS.clear();
        FakeMediaStore.COLUMNS.put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"mime_type", "_display_name", "_data", "_id"});
        FakeMediaStore.COLUMNS.put(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"mime_type", "_display_name", "_data", "resolution", "duration", "_id"});
        FakeMediaStore.COLUMNS.put(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"mime_type", "_display_name", "duration", "_data", "artist", "_id"});
        // Registering under the media authority routes the screen's queries on the MediaStore URIs
        // to the fake.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Zeroing the shared last-click time means each test's first tap does not depend on an
        // earlier test's clicks.
        ClickThrottle.lastClickTime = 0;
    }

    @After
    public void stopAudio() {
        // Runs after each test so the shared static audio player is switched to no media before
        // the next test opens a screen.
        ListAudioPlayer.instance.switchTo(null, null);
    }

    /**
     * Creates the folder if needed and writes three bytes, so the path exists as a real file; its
     * content is never decoded.
     */
    static File file(File dir, String name) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        return f;
    }

    /**
     * Appends one row under the URI; the values must follow the column order that setUp set for
     * that URI.
     */
    static void row(Uri uri, Object... values) {
        FakeMediaStore.ROWS.computeIfAbsent(uri, u -> new ArrayList<>()).add(values);
    }

    /**
     * Tries up to 250 times, idling the main looper and then sleeping 20 ms between checks, about
     * five seconds in all before it fails. The sleeps let background threads make progress, which
     * idling alone does not wait for.
     */
    static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Waits until the adapter exists and either has items or the empty view is visible, then lays
     * out the list so its children can be clicked.
     */
    private MediaActivity open(String type) throws Exception {
        Intent intent = new Intent(app, MediaActivity.class).putExtra("MEDIA_TYPE", type);
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class, intent).setup().get();
        await("the list", () -> activity.adapter != null
                && (activity.adapter.getItemCount() > 0 || activity.binding.ivEmpty.getVisibility() == View.VISIBLE));
        layOut(activity.binding.rvMedia);
        return activity;
    }

    /**
     * Gives the list an exact 1080 by 1800 size and lays it out, which creates its child views.
     */
    static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1800);
    }

    @Test
    public void imagesAreGroupedByFolderInAGridAndAnAlbumOpensTheViewer() throws Exception {
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        File camera = new File(root, "Camera");
        File shots = new File(root, "Screenshots");
        // Rows follow the image column order: mime type, name, path, id. Camera gets a.jpg, g.gif
        // and b.jpg, Screenshots gets s.png, and the path for gone.jpg has no file behind it.
        row(images, "image/jpeg", "a.jpg", file(camera, "a.jpg").getPath(), "1");
        row(images, "image/png", "s.png", file(shots, "s.png").getPath(), "2");
        row(images, "image/gif", "g.gif", file(camera, "g.gif").getPath(), "3");
        row(images, "image/jpeg", "b.jpg", file(camera, "b.jpg").getPath(), "4");
        row(images, "image/jpeg", "gone.jpg", new File(camera, "gone.jpg").getPath(), "5");

        MediaActivity activity = open("image");
        assertEquals(activity.getString(R.string.hb), activity.binding.toolBar.tvTitle.getText().toString());
        List<ImageSetBean> sets = activity.adapter.getImages();
        // Two folders are expected, with Camera first. Camera holds two images, so of its four
        // rows only a.jpg and b.jpg count, leaving out the gif and the missing gone.jpg. The
        // second image is named b, without its extension. Screenshots holds one.
        assertEquals(2, sets.size());
        assertEquals(camera.getPath(), sets.get(0).getUrl());
        assertEquals(2, sets.get(0).getImages().size());
        assertEquals("b", sets.get(0).getImages().get(1).getFileName());
        assertEquals(1, sets.get(1).getImages().size());
        // equals(null) must return false, rather than throw, for both the set and its media.
        assertFalse(sets.get(0).equals(null));
        assertFalse(sets.get(0).getMedia().equals(null));
        // The span count is the screen width divided by 117 dp in pixels, with integer division
        // dropping the remainder; a 1080 px screen at 3x density gives 1080 / 351 = 3.
        int columns = CoroutineUtils.getScreenWidth(app) / CoroutineUtils.dp2px(app, 117f);
        assertEquals(columns, ((GridLayoutManager) activity.binding.rvMedia.getLayoutManager()).getSpanCount());

        // Child 1 is the Screenshots album; tapping it must start the viewer with that album under
        // IMAGE_SET.
        activity.binding.rvMedia.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(shots.getPath(), ((ImageSetBean) started.getSerializableExtra("IMAGE_SET")).getUrl());
    }

    @Test
    public void aTypeWithNothingStoredShowsItsEmptyView() throws Exception {
        // No audio rows are stored, so the screen must show the empty view and hide the list.
        MediaActivity activity = open("audio");
        assertEquals(View.VISIBLE, activity.binding.ivEmpty.getVisibility());
        assertEquals(View.GONE, activity.binding.rvMedia.getVisibility());
    }

    @Test
    public void aVideoRowOpensThePlayer() throws Exception {
        Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // Video columns are mime type, name, path, resolution, duration in ms, id.
        row(videos, "video/mp4", "one.mp4", file(root, "one.mp4").getPath(), "1280x720", 61000, "1");
        row(videos, "video/mp4", "two.mp4", file(root, "two.mp4").getPath(), "640x360", 5000, "2");

        MediaActivity activity = open("video");
        assertEquals(2, activity.adapter.getItemCount());
        View second = activity.binding.rvMedia.getChildAt(1);
        // The second row must show the resolution string exactly as stored.
        assertEquals("640x360", ((android.widget.TextView) second.findViewById(R.id.uw)).getText().toString());
        second.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
        // The row's media goes under the MediaBean extra, with DisplayTimeAndProgress set to true.
        assertEquals("two.mp4", ((MediaBean) started.getSerializableExtra("MediaBean")).getDisplayName());
        assertTrue(started.getBooleanExtra("DisplayTimeAndProgress", false));
    }

    @Test
    public void anAudioRowPlaysShowsItsProgressAndStopsOnASecondTap() throws Exception {
        Uri audio = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        File song = file(root, "song.mp3");
        // Audio columns put duration before the path: mime type, name, duration, path, artist, id.
        // The media info tells the shadow player that the song lasts 60000 ms, so it can be
        // prepared and played.
        row(audio, "audio/mpeg", "song.mp3", 60000, song.getPath(), "Band", "1");
        row(audio, "audio/mpeg", "other.mp3", 30000, file(root, "other.mp3").getPath(), "Band", "2");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));

        MediaActivity activity = open("audio");
        RecyclerView list = activity.binding.rvMedia;
        // Tapping play on row 0 must make it the player's current media and start playback.
        list.getChildAt(0).findViewById(R.id.audio_play).performClick();
        assertEquals(song.getPath(), ListAudioPlayer.playingMedia.getFilePath());
        assertTrue(ListAudioPlayer.mediaPlayer.isPlaying());

        // Three seconds of looper time advance the shadow player and any progress ticks. The sleep
        // and the second idle let work posted from other threads land before the list is laid out
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        layOut(list);
        SeekBar progress = list.getChildAt(0).findViewById(R.id.audio_progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The bar's maximum is the 60000 ms duration, and after three seconds its progress must be
        // at least 3000.
        assertEquals(60000, progress.getMax());
        assertTrue("progress " + progress.getProgress(), progress.getProgress() >= 3000);

        // Zeroed again so the second tap on the same button is handled like the first.
        ClickThrottle.lastClickTime = 0;
        list.getChildAt(0).findViewById(R.id.audio_play).performClick();
        // A second tap on the playing row stops it: no media is current, and after the list is
        // laid out again its progress bar is gone.
        assertNull(ListAudioPlayer.playingMedia);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        layOut(list);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.audio_progress).getVisibility());
    }

    @Test
    public void leavingWhileAnAudioRowPlaysStopsItsProgressTicks() throws Exception {
        Uri audio = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        File song = file(root, "song.mp3");
        row(audio, "audio/mpeg", "song.mp3", 60000, song.getPath(), "Band", "1");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The controller is kept so the test can pause, stop and destroy the activity itself.
        ActivityController<MediaActivity> screen = Robolectric.buildActivity(MediaActivity.class,
                new Intent(app, MediaActivity.class).putExtra("MEDIA_TYPE", "audio")).setup();
        MediaActivity activity = screen.get();
        await("the list", () -> activity.adapter != null && activity.adapter.getItemCount() > 0);
        layOut(activity.binding.rvMedia);
        activity.binding.rvMedia.getChildAt(0).findViewById(R.id.audio_play).performClick();

        // Tearing down the screen while audio plays must stop the periodic progress updates.
        screen.pause().stop().destroy();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        AtomicBoolean redrawn = new AtomicBoolean();
        // The observer is added only after the teardown and the first idle, so updates already
        // queued by then are not counted. Any item change in the next 300 ms means the ticks are
        // still running.
        activity.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                redrawn.set(true);
            }
        });
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(redrawn.get());
    }
}
