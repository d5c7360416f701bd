/*
 * Checks how CastManager.castMedia reports a failed launch. With a TV connected and a URL nothing
 * answers, the error reaches the LaunchListener, and its message, which names the URL, is shown as
 * a toast. With no device, both an image and a video mime type report an error and leave no dialog
 * showing.
 */
package com.talvalia.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.icastsdk.service.capability.MediaPlayer;
import com.icastsdk.service.command.ServiceCommandError;
import com.talvalia.CastManager;
import com.talvalia.MediaBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CastManagerTest {
    @Test
    public void unreachableUrlShowsErrorToast() throws Exception {
        CastTestSupport.useLoopbackWifi(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With the Wi-Fi address set and a TV connected, castMedia reaches the launch, so the
        // failure comes from the unreachable address.
        CastTestSupport.connectTv();
        MediaBean bean = new MediaBean();
        bean.setFilePath("http://127.0.0.1:9/nothing.mp4");
        bean.setMimeType("video/mp4");
        AtomicReference<ServiceCommandError> failed = new AtomicReference<>();
        CastManager.instance.castMedia(activity, bean, true, new MediaPlayer.LaunchListener() {
            public void onSuccess(Object o) { }
            public void onError(ServiceCommandError e) { failed.set(e); }
        });
        // The error arrives asynchronously, so it is awaited while the main looper runs, before
        // the toast is read.
        CastTestSupport.await("launch error", () -> failed.get() != null);
        assertEquals(failed.get().getMessage(), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("http://127.0.0.1:9/nothing.mp4"));
    }

    @Test
    public void castingWithNoDeviceReportsTheErrorAndClosesTheDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CastManager.instance.disconnect();
        List<String> errors = new ArrayList<>();
        MediaPlayer.LaunchListener listener = new MediaPlayer.LaunchListener() {
            public void onSuccess(Object o) { }
            public void onError(ServiceCommandError e) { errors.add(e.getMessage()); }
        };
        for (String mimeType : new String[]{"image/jpeg", "video/mp4"}) {
            MediaBean bean = new MediaBean();
            bean.setFilePath("http://127.0.0.1:9/nothing");
            bean.setMimeType(mimeType);
            CastManager.instance.castMedia(activity, bean, true, listener);
            // The latest dialog must already be closed after each call.
            assertFalse(mimeType, ShadowDialog.getLatestDialog().isShowing());
        }
        // One error per call: two mime types, two messages.
        assertEquals(2, errors.size());
    }
}
