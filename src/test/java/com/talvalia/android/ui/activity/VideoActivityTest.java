/*
 * Opens VideoActivity under Robolectric with a MediaBean in its intent and checks what the AGVideo
 * player shows. It also covers how a real clip moves through Jzvd's states, how the speed popup
 * feeds JZMediaExo, how turning the device switches full screen, and where the cast button leads.
 * localFile writes a file into the cache directory, open runs the activity through its lifecycle,
 * and playerOf finds the player view. Each test releases all Jzvd videos afterwards so players do
 * not carry over.
 */
package com.talvalia.android.ui.activity;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.view.View;
import android.widget.PopupWindow;

import com.talvalia.CastManager;
import com.talvalia.MediaBean;
import com.talvalia.OrientationManager;
import com.talvalia.VideoPlayerManager;
import com.talvalia.android.BillingTestSupport;
import com.talvalia.android.R;
import com.talvalia.android.ui.widget.AGVideo;
import com.talvalia.android.ui.widget.JZMediaExo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.jzvd.Jzvd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The local player set up from a MediaBean, its speed choice and its orientation rule. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @After
    public void release() {
        Jzvd.releaseAllVideos();
    }

    /**
     * Writes four bytes so the path exists; without real media the player stays in
     * STATE_PREPARING, as the first test asserts.
     */
    static MediaBean localFile(String name, String mimeType) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24});
        MediaBean bean = new MediaBean();
        bean.setFilePath(file.getPath());
        bean.setDisplayName(name);
        bean.setMimeType(mimeType);
        return bean;
    }

    /**
     * The extras are read under the keys MediaBean and DisplayTimeAndProgress; setup drives the
     * activity through creation until it is visible.
     */
    static VideoActivity open(MediaBean bean, boolean timeAndProgress) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("MediaBean", bean).putExtra("DisplayTimeAndProgress", timeAndProgress);
        return Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
    }

    static AGVideo playerOf(VideoActivity activity) {
        return activity.findViewById(R.id.video_player);
    }

    @Test
    public void thePlayerIsSetUpFromTheMediaBean() throws Exception {
        MediaBean clip = localFile("clip.mp4", "video/mp4");
        AGVideo player = playerOf(open(clip, false));
        assertEquals(clip.getFilePath(), player.jzDataSource.getCurrentUrl());
        assertEquals("clip.mp4", player.jzDataSource.title);
        assertTrue(player.mediaInterface instanceof JZMediaExo);
        assertEquals(Jzvd.STATE_PREPARING, player.state);
        // With DisplayTimeAndProgress false, the time labels and bottom bar are hidden and the
        // seek bar is disabled. The audio cover appears only for the audio mime type, as the
        // second player shows.
        assertEquals(View.INVISIBLE, player.currentTimeTextView.getVisibility());
        assertEquals(View.INVISIBLE, player.totalTimeTextView.getVisibility());
        assertFalse(player.progressBar.isEnabled());
        assertEquals(View.INVISIBLE, player.bottomProgressBar.getVisibility());
        assertEquals(View.GONE, player.audioCover.getVisibility());

        AGVideo song = playerOf(open(localFile("song.mp3", "audio/mp3"), true));
        assertEquals(View.VISIBLE, song.audioCover.getVisibility());
        assertTrue(song.progressBar.isEnabled());
        assertEquals(View.VISIBLE, song.currentTimeTextView.getVisibility());
    }

    /** ExoPlayer's threads wait on Robolectric's clock, which moves with the main looper. */
    static void play(String what, BooleanSupplier condition) throws InterruptedException {
        BillingTestSupport.await(what, Duration.ofMillis(50), condition);
    }

    @Test
    public void aVideoPlaysFromItsFirstFrameAndAgainOnceASeekHasBuffered() throws Exception {
        MediaBean clip = localFile("clip30.mp4", "video/mp4");
        // The resource overwrites the four bytes with a playable clip, whose length the total-time
        // label must show as 00:30.
        try (InputStream in = getClass().getResourceAsStream("/clip30.mp4")) {
            Files.copy(in, new File(clip.getFilePath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        AGVideo player = playerOf(open(clip, true));
        JZMediaExo exo = (JZMediaExo) player.mediaInterface;
        // Calls the surface callback directly with a 32 by 32 texture, since the view is never
        // drawn under Robolectric.
        exo.onSurfaceTextureAvailable(new SurfaceTexture(0), 32, 32);
        play("prepared", () -> player.state == Jzvd.STATE_PREPARED);
        // Robolectric has no video decoder: the frame is reported as ExoPlayer reports it
        exo.onRenderedFirstFrame();
        assertEquals(Jzvd.STATE_PLAYING, player.state);
        play("the time", () -> "00:30".equals(player.totalTimeTextView.getText().toString()));

        // Seeking to 15 s moves the player to STATE_PREPARING_PLAYING at once. It returns to
        // STATE_PLAYING only after buffering at the new position, at or past 15000 ms.
        exo.seekTo(15000);
        assertEquals(Jzvd.STATE_PREPARING_PLAYING, player.state);
        play("playing again", () -> player.state == Jzvd.STATE_PLAYING);
        assertTrue(exo.player.getCurrentPosition() >= 15000);
    }

    @Test
    public void theChosenSpeedReachesTheMediaInterface() throws Exception {
        AGVideo player = playerOf(open(localFile("clip.mp4", "video/mp4"), true));
        // Clicking the speed label shows a PopupWindow, and the p3 view is the 1.5x choice. That
        // value must reach the media interface, the label text and the first entry of the data
        // source's objects array.
        player.speedText.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.p3).performClick();
        assertEquals(1.5f, ((JZMediaExo) player.mediaInterface).speed, 0f);
        assertEquals("1.5X", player.speedText.getText().toString());
        assertEquals(1.5f, ((Object[]) player.jzDataSource.objects[0])[0]);
        popup.dismiss();
    }

    @Test
    public void turningThePlayingDeviceSwitchesFullScreenAtMostEveryTwoSeconds() throws Exception {
        VideoActivity activity = open(localFile("clip.mp4", "video/mp4"), true);
        AGVideo player = playerOf(activity);
        OrientationManager sensors = OrientationManager.getInstance(activity);
        // Zero puts the last automatic switch far in the past, so the two-second limit does not
        // block the first switch.
        VideoPlayerManager.INSTANCE.setLastAutoFullscreenTime(0);
        // still preparing: turning is ignored
        activity.onOrientationChanged(90);
        assertEquals(Jzvd.SCREEN_NORMAL, player.screen);

        // Orientation is acted on only while playing, so the state is set by hand; 30 degrees
        // still leaves the screen normal.
        player.state = Jzvd.STATE_PLAYING;
        activity.onOrientationChanged(30);
        assertEquals(Jzvd.SCREEN_NORMAL, player.screen);
        // lying on its right side, through the accelerometer
        sensors.getSensorListener().onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{-9.8f, 0f, 0f}).build());
        assertEquals(Jzvd.SCREEN_FULLSCREEN, player.screen);

        // Turning back within two seconds of the switch keeps full screen. Moving the last switch
        // 2100 ms into the past lets the same turn return to normal.
        activity.onOrientationChanged(0);
        assertEquals(Jzvd.SCREEN_FULLSCREEN, player.screen);
        VideoPlayerManager.INSTANCE.setLastAutoFullscreenTime(System.currentTimeMillis() - 2100);
        activity.onOrientationChanged(0);
        assertEquals(Jzvd.SCREEN_NORMAL, player.screen);
    }

    @Test
    public void withNoTvTheCastButtonOpensTheTvListWithTheMedia() throws Exception {
        // Disconnecting ensures no TV is left connected by an earlier test, so the click starts
        // CastToActivity with the bean under MEDIA_DATA.
        CastManager.instance.disconnect();
        MediaBean clip = localFile("clip.mp4", "video/mp4");
        VideoActivity activity = open(clip, true);
        playerOf(activity).castButton.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CastToActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(clip, started.getSerializableExtra("MEDIA_DATA"));
    }
}
