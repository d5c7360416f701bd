/*
 * Robolectric tests of three ways to start a cast once the TV is connected: a media library item,
 * the photo viewer's cast button and the video player's cast button. Each checks the URL the
 * StandInTvPlayer received, and the audio and video cases also check that ControllerActivity was
 * started next. The @Before connection and CastManager.mediaControl are shared by all three.
 */
package com.talvalia.cast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.icastsdk.device.StandInTvPlayer;
import com.talvalia.CastManager;
import com.talvalia.ImageSetBean;
import com.talvalia.MediaBean;
import com.talvalia.android.R;
import com.talvalia.android.ui.activity.ControllerActivity;
import com.talvalia.android.ui.activity.ImageDetailsActivity;
import com.talvalia.android.ui.activity.MediaActivity;
import com.talvalia.android.ui.activity.VideoActivity;
import com.talvalia.android.ui.widget.AGVideo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** With the TV connected, the media library, the photo viewer and the player cast to it. */
@RunWith(RobolectricTestRunner.class)
public class MediaCastTest {
    @Before
    public void connect() throws Exception {
        CastTestSupport.useLoopbackWifi(RuntimeEnvironment.getApplication());
        CastTestSupport.connectTv();
    }

    @Test
    public void aLibraryItemsCastIconCastsItAndOpensTheController() throws Exception {
        MediaBean song = CastTestSupport.localMedia(RuntimeEnvironment.getApplication(), "song.mp3", "audio/mp3");
        // url is what the TV must report once the song is cast.
        String url = CastTestSupport.mediaUrl(song, 60000);
        // Storage permissions are granted before MediaActivity is built so its setup runs as for a
        // user who allowed them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaActivity.class).putExtra("MEDIA_TYPE", "audio");
        MediaActivity activity = Robolectric.buildActivity(MediaActivity.class, intent).setup().get();
        // Calls the item handler directly for position 0 with requestPlay and the song, instead of
        // clicking a row.
        MediaActivity.handleItemEvent(activity, 0, activity.requestPlay, song);
        // peek waits without consuming the intent; getNextStartedActivity below then takes it.
        CastTestSupport.await("the controller", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ControllerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(url, ((StandInTvPlayer) CastManager.mediaControl).getMediaUrl());
    }

    @Test
    public void thePhotoViewerShowsThePhotoOnTheTv() throws Exception {
        MediaBean photo = CastTestSupport.localMedia(RuntimeEnvironment.getApplication(), "p.jpg", "image/jpeg");
        ImageSetBean album = new ImageSetBean();
        // A one-photo album is passed as the IMAGE_SET extra, so the cast button casts that photo.
        album.getImages().add(photo);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageDetailsActivity.class).putExtra("IMAGE_SET", album);
        ImageDetailsActivity activity = Robolectric.buildActivity(ImageDetailsActivity.class, intent).setup().get();
        activity.findViewById(R.id.image_detail_cast).performClick();
        StandInTvPlayer tv = (StandInTvPlayer) CastManager.mediaControl;
        // The photo reaches the TV after the click returns, so the URL is awaited.
        CastTestSupport.await("the photo on the TV", () -> tv.getMediaUrl() != null);
        assertEquals("http://127.0.0.1:9898" + photo.getFilePath(), tv.getMediaUrl());
    }

    @Test
    public void thePlayerCastsItsMediaAndOpensTheController() throws Exception {
        MediaBean clip = CastTestSupport.localMedia(RuntimeEnvironment.getApplication(), "clip.mp4", "video/mp4");
        String url = CastTestSupport.mediaUrl(clip, 60000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("MediaBean", clip);
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        ((AGVideo) activity.findViewById(R.id.video_player)).castButton.performClick();
        CastTestSupport.await("the controller", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ControllerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(url, ((StandInTvPlayer) CastManager.mediaControl).getMediaUrl());
    }
}
