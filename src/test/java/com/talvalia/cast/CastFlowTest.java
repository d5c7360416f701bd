package com.talvalia.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.icastsdk.device.ConnectableDevice;
import com.icastsdk.device.StandInTvPlayer;
import com.talvalia.CastManager;
import com.talvalia.MediaBean;
import com.talvalia.RateDialog;
import com.talvalia.android.R;
import com.talvalia.android.ui.activity.CastToActivity;
import com.talvalia.android.ui.activity.ControllerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Find the TV, connect it, cast a local file through MediaServer, open the controller. */
@RunWith(RobolectricTestRunner.class)
public class CastFlowTest {
    @Test
    public void connectsAndCastsLocalFile() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        CastTestSupport.useLoopbackWifi(RuntimeEnvironment.getApplication());
        // The space in the name checks that the URL carries it as a plus sign.
        MediaBean bean = CastTestSupport.localMedia(RuntimeEnvironment.getApplication(), "my clip.mp4", "video/mp4");
        // mediaUrl also registers a 120000 ms duration for that URL with the shadow metadata
        // retriever.
        String url = CastTestSupport.mediaUrl(bean, 120000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CastToActivity.class).putExtra("MEDIA_DATA", bean);
        CastToActivity activity = Robolectric.buildActivity(CastToActivity.class, intent).setup().get();

        RecyclerView list = activity.mBinding.rvDevice;
        // The row's view holder exists only once discovery has added the TV and the list has been
        // laid out.
        CastTestSupport.await("the TV in the list", () -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("Stand-in TV", activity.adapter.deviceList.get(0).getFriendlyName());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        // first connect: the rate prompt comes before the cast goes on
        CastTestSupport.await("rate prompt", () -> ShadowDialog.getLatestDialog() instanceof RateDialog);
        Dialog rate = ShadowDialog.getLatestDialog();
        // Clicking tw closes the prompt; only after this is ControllerActivity awaited.
        rate.findViewById(R.id.tw).performClick();

        CastTestSupport.await("controller", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ControllerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(CastManager.instance.isConnected());
        StandInTvPlayer tv = (StandInTvPlayer) CastManager.mediaControl;
        assertEquals(url, tv.getMediaUrl());
        // Matching the file's digest against the one the TV reports shows the bytes went through
        // MediaServer unchanged.
        assertEquals(CastTestSupport.sha1(new File(bean.getFilePath())), tv.getContentSha1());
    }

    @Test
    public void leavingTheScreenTakesItsListenerOffTheConnectedTv() {
        // connectTv clears listeners left by earlier screens, so the contains checks see only this
        // screen's listener.
        ConnectableDevice tv = CastTestSupport.connectTv();
        ActivityController<CastToActivity> screen = Robolectric.buildActivity(CastToActivity.class).setup();
        CastToActivity activity = screen.get();
        assertTrue(tv.getListeners().contains(activity.getDeviceListener()));
        // Pausing, stopping and destroying, in that order, runs the activity's teardown, after
        // which its listener must be gone.
        screen.pause().stop().destroy();
        assertFalse(tv.getListeners().contains(activity.getDeviceListener()));
    }
}
