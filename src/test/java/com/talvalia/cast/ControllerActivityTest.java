/*
 * Robolectric tests that cast a local video through CastManager and then drive ControllerActivity,
 * checking both the screen and the StandInTvPlayer held in CastManager.mediaControl. The @Before
 * method connects, casts and waits for the launch callback, so every test starts with a live cast
 * and the tv field set. tvPosition reads the TV's position synchronously, and shows waits until
 * the seek bar and position label agree, because the screen can lag the TV. stopCast drives the
 * stop button through its confirm dialog and waits until mediaControl is cleared.
 */
package com.talvalia.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;

import com.icastsdk.device.StandInTvPlayer;
import com.icastsdk.service.capability.MediaControl;
import com.icastsdk.service.capability.MediaPlayer;
import com.icastsdk.service.command.ServiceCommandError;
import com.talvalia.CommonUtils;
import com.talvalia.CastManager;
import com.talvalia.ConfirmDialog;
import com.talvalia.CoroutineUtils;
import com.talvalia.MediaBean;
import com.talvalia.RateDialog;
import com.talvalia.android.R;
import com.talvalia.android.databinding.ActivityControllerBinding;
import com.talvalia.android.ui.activity.ControllerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Timer;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/** The remote control drives the stand-in TV. */
@RunWith(RobolectricTestRunner.class)
public class ControllerActivityTest {
    private StandInTvPlayer tv;

    @Before
    public void castLocalVideo() throws Exception {
        CastTestSupport.useLoopbackWifi(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CastTestSupport.connectTv();
        MediaBean bean = CastTestSupport.localMedia(host, "film.mp4", "video/mp4");
        // 120000 is the value the tests later expect as the seek bar's maximum and as the duration
        // label.
        CastTestSupport.mediaUrl(bean, 120000);
        AtomicReference<Object> launched = new AtomicReference<>();
        // Success and error both fill launched, so the await below ends on either outcome rather
        // than timing out.
        CastManager.instance.castMedia(host, bean, false, new MediaPlayer.LaunchListener() {
            public void onSuccess(Object o) { launched.set(o); }
            public void onError(ServiceCommandError e) { launched.set(e); }
        });
        CastTestSupport.await("launch", () -> launched.get() != null);
        tv = (StandInTvPlayer) CastManager.mediaControl;
        assertNotNull(tv);
    }

    private long tvPosition() {
        // Starts at -1 and is returned right after the call, so this relies on getPosition
        // answering synchronously; a late or failed answer gives -1 and fails the caller's
        // comparison.
        AtomicLong position = new AtomicLong(-1);
        tv.getPosition(new MediaControl.PositionListener() {
            public void onSuccess(Long p) { position.set(p); }
            public void onError(ServiceCommandError e) { }
        });
        return position.get();
    }

    private static void shows(ActivityControllerBinding b, long position) {
        CastTestSupport.await("position " + position, () -> b.seekBar.getProgress() == position
                && CommonUtils.formatTime(position).equals(b.tvPosition.getText().toString()));
    }

    @Test
    public void playPauseSeekAndSkipDriveTheTv() {
        ControllerActivity controller = Robolectric.buildActivity(ControllerActivity.class).setup().get();
        ActivityControllerBinding b = controller.mBinding;
        assertEquals("film.mp4", b.tvTitle.getText().toString());
        CastTestSupport.await("the TV's duration", () -> b.seekBar.getMax() == 120000);
        assertEquals(CommonUtils.formatTime(120000), b.tvDuration.getText().toString());

        // The cast is playing after launch, so the first click pauses, and the button's selected
        // state clears with it.
        b.ivVideoPlay.performClick();
        assertEquals(MediaControl.PlayStateStatus.Paused, tv.getState());
        assertFalse(b.ivVideoPlay.isSelected());

        b.seekBar.setProgress(100000);
        // The touch callbacks are called by hand because setProgress does not raise them;
        // onStopTrackingTouch sends the bar's value to the TV.
        controller.onStartTrackingTouch(b.seekBar);
        controller.onStopTrackingTouch(b.seekBar);
        assertEquals(100000, tvPosition());
        shows(b, 100000);

        // Forward adds 15000 and stops at the duration: 100000 gives 115000, then 130000 is capped
        // to 120000; rewind from 120000 gives 105000.
        b.ivForward.performClick();
        assertEquals(115000, tvPosition());
        shows(b, 115000);
        b.ivForward.performClick();
        assertEquals(120000, tvPosition());
        shows(b, 120000);
        b.ivRewind.performClick();
        assertEquals(105000, tvPosition());

        b.seekBar.setProgress(10000);
        controller.onStopTrackingTouch(b.seekBar);
        shows(b, 10000);
        // Rewind clamps at zero: 10000 - 15000 would be -5000, so the TV goes to 0.
        b.ivRewind.performClick();
        assertEquals(0, tvPosition());

        b.ivVideoPlay.performClick();
        assertEquals(MediaControl.PlayStateStatus.Playing, tv.getState());
        assertTrue(b.ivVideoPlay.isSelected());
    }

    @Test
    public void volumeStepsFromTheTvsVolume() {
        float start = tv.getVolume();
        // The start must leave room for 0.01 steps both ways; the 1e-4 tolerance covers float
        // rounding.
        assertTrue(start > 0.1f && start < 0.9f);
        ControllerActivity controller = Robolectric.buildActivity(ControllerActivity.class).setup().get();
        controller.mBinding.ivVolumeUp.performClick();
        assertEquals(start + 0.01f, tv.getVolume(), 1e-4f);
        // Up adds 0.01, then the volume-down key and the down button each take 0.01, ending 0.01
        // below the start.
        controller.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        controller.mBinding.ivVolumeDown.performClick();
        assertEquals(start - 0.01f, tv.getVolume(), 1e-4f);
    }

    @Test
    public void aClosedControllerStartsNoPollWhenTheTvPlaysAgain() {
        ActivityController<ControllerActivity> screen = Robolectric.buildActivity(ControllerActivity.class).setup();
        ControllerActivity controller = screen.get();
        screen.pause().stop().destroy();
        // The Timer left after destroy is kept to compare by identity: a pause and play on the TV
        // must not make the destroyed controller create a new one.
        Timer last = controller.mTimer;
        tv.pause(null);
        tv.play(null);
        assertSame(last, controller.mTimer);
    }

    private static ControllerActivity stopCast() {
        ControllerActivity controller = Robolectric.buildActivity(ControllerActivity.class).setup().get();
        controller.mBinding.ivStop.performClick();
        // The stop button asks first; the cast only ends after the dialog's confirm view is
        // clicked.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof ConfirmDialog);
        confirm.findViewById(R.id.dialog_confirm).performClick();
        CastTestSupport.await("cast ended", () -> CastManager.mediaControl == null);
        return controller;
    }

    @Test
    public void stopEndsTheCastAndAsksForARatingOnce() {
        ControllerActivity first = stopCast();
        assertEquals(MediaControl.PlayStateStatus.Idle, tv.getState());
        CastTestSupport.await("rate prompt", () -> ShadowDialog.getLatestDialog() instanceof RateDialog);
        // Clicking tw on the rate prompt finishes the controller without storing has_rated as
        // true.
        ShadowDialog.getLatestDialog().findViewById(R.id.tw).performClick();
        assertTrue(first.isFinishing());
        assertFalse(CoroutineUtils.getBoolean(first, "has_rated", false));

        // The second stop finishes its controller with no rate prompt although has_rated is still
        // false, so showing it once does not depend on that flag.
        ControllerActivity second = stopCast();
        CastTestSupport.await("controller closed", second::isFinishing);
        assertFalse(ShadowDialog.getLatestDialog() instanceof RateDialog);
    }
}
