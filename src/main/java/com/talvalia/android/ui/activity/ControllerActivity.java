/*
 * Runs a remote-playback control screen for media that the shared CastManager state already points
 * at, and sends play, pause, seek, stop and volume commands to the connected device. setUpViews
 * wires the controls, starts a 100 ms polling Timer whose ticks hop onto the main-thread handler
 * to query duration and position, and subscribes mPlayStateListener when the device supports it.
 * Device replies come back through the listener fields into updatePosition and updatePlayButton,
 * which write to the views held in mBinding. Leaving goes through a confirmation dialog, an
 * interstitial ad on alternate exits, teardown of the shared media state, and then either finish
 * or a rating dialog.
 */
package com.talvalia.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.talvalia.AdCallback;
import com.talvalia.AdConfig;
import com.talvalia.AdDialog;
import com.talvalia.AdIds;
import com.talvalia.CommonUtils;
import com.talvalia.CastManager;
import com.talvalia.ConfirmDialog;
import com.talvalia.CoroutineUtils;
import com.talvalia.CustomDialog;
import kotlin.jvm.internal.Intrinsics;
import com.talvalia.MediaBean;
import com.talvalia.NativeAdListener;
import com.talvalia.NativeAdHelper;
import com.talvalia.RateDialog;
import com.talvalia.RateDialogListener;
import com.talvalia.android.R;
import com.talvalia.android.base.BaseActivity;
import com.talvalia.android.base.MyApp;
import com.talvalia.android.databinding.ActivityControllerBinding;
import com.talvalia.android.ui.view.BigNativeADView;
import com.talvalia.android.ui.view.MarqueeTextView;
import com.talvalia.android.ui.view.StatusView;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.billing.BillingPayManager;
import com.icastsdk.service.capability.MediaControl;
import com.icastsdk.service.capability.VolumeControl;
import com.icastsdk.service.capability.listeners.ResponseListener;
import com.icastsdk.service.command.ServiceCommandError;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as both the click listener for every control icon and the seek bar listener, so one
 * onClick method tells the buttons apart by comparing the clicked view against each binding field.
 */
public final class ControllerActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Main-thread handler that Timer ticks post to before they touch views, and that delays the
     * reset of isSeeking; onDestroy clears everything still queued on it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by the first updatePosition call and never cleared in this class, so the duration label
     * and seek bar range are set from the media bean once per activity instance.
     */
    public boolean isDurationLoaded;
    /**
     * True from the moment the user touches the seek bar until 500 ms after release; while true,
     * poll ticks skip both queries, so polling does not move the bar under the user's finger.
     */
    public boolean isSeeking = false;
    /**
     * Assigned only in getBinding; every other access checks it and throws the
     * uninitialized-property exception when it is still unset.
     */
    public ActivityControllerBinding mBinding;
    /**
     * Holds the current polling timer. startPolling cancels the previous one before storing a new
     * one, so this field never leaves an older timer scheduled behind a newer one.
     */
    public Timer mTimer;
    /**
     * Shared result listener for play, pause and seek. Success is ignored, and an error redraws
     * the play button from whatever CastManager.playState holds at that moment.
     */
    public final ResponseListener<Object> mCommandListener = new ResponseListener<Object>() {
        @Override
        public void onError(ServiceCommandError error) {
            ControllerActivity.refreshPlayState(ControllerActivity.this);
        }

        @Override
        public void onSuccess(Object object) {
        }
    };
    /**
     * Receives durations from the poll. Null or zero replies are dropped, so they cannot shrink
     * the seek bar to an empty range. A valid value sets the label, the bar maximum and the
     * secondary progress to the same number, which fills the secondary track completely.
     */
    public final MediaControl.DurationListener mDurationListener = new MediaControl.DurationListener() {
        @Override
        public void onSuccess(Long duration) {
            if (duration != null && duration.longValue() != 0L) {
                TextView textView = ControllerActivity.bindingOf(ControllerActivity.this).tvDuration;
                Intrinsics.checkExpressionValueIsNotNull(textView, "mBinding.tvDuration");
                textView.setText(CommonUtils.formatTime(duration.longValue()));
                SeekBar seekBar = ControllerActivity.bindingOf(ControllerActivity.this).seekBar;
                Intrinsics.checkExpressionValueIsNotNull(seekBar, "mBinding.seekBar");
                // SeekBar ranges are ints, so the long duration is narrowed here, and the same
                // narrowing applies to the secondary progress below.
                seekBar.setMax((int) duration.longValue());
                SeekBar seekBar2 = ControllerActivity.bindingOf(ControllerActivity.this).seekBar;
                Intrinsics.checkExpressionValueIsNotNull(seekBar2, "mBinding.seekBar");
                seekBar2.setSecondaryProgress((int) duration.longValue());
            }
        }

        @Override
        public void onError(ServiceCommandError error) {
        }
    };
    /**
     * Set as CastManager.playStateListener in setUpViews when the device can subscribe. It redraws
     * from CastManager.playState rather than from the status it receives. onDestroy compares it by
     * reference before unregistering, so it only clears the registration if this instance still
     * holds it.
     */
    public MediaControl.PlayStateListener mPlayStateListener = new MediaControl.PlayStateListener() {
        @Override
        public void onSuccess(MediaControl.PlayStateStatus status) {
            ControllerActivity.refreshPlayState(ControllerActivity.this);
        }

        @Override
        public void onError(ServiceCommandError error) {
        }
    };
    /**
     * Feeds each non-null position reply from the poll into updatePosition; error replies leave
     * the views as they are.
     */
    public final MediaControl.PositionListener mPositionListener = new MediaControl.PositionListener() {
        @Override
        public void onSuccess(Long position) {
            if (position != null) {
                ControllerActivity.updatePositionFromListener(ControllerActivity.this, position);
            }
        }

        @Override
        public void onError(ServiceCommandError error) {
        }
    };
    public final String tag = "ControllerActivity";

    /**
     * Static accessor used by the anonymous listeners: it returns mBinding or throws the
     * uninitialized-property exception. The trailing throw null only closes the path for the Java
     * language, because the helper call throws first.
     */
    public static final ActivityControllerBinding bindingOf(ControllerActivity controllerActivity) {
        ActivityControllerBinding activityControllerBinding = controllerActivity.mBinding;
        if (activityControllerBinding != null) {
            return activityControllerBinding;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mBinding");
        throw null;
    }

    /**
     * This and the next two static bridges let the anonymous inner classes reach instance methods;
     * each one only forwards to updatePlayButton, cancelPositionTimer or updatePosition.
     */
    public static final void refreshPlayState(ControllerActivity controllerActivity) {
        controllerActivity.updatePlayButton();
    }

    public static final void stopPositionTimer(ControllerActivity controllerActivity) {
        controllerActivity.cancelPositionTimer();
    }

    public static final void updatePositionFromListener(ControllerActivity controllerActivity, long position) {
        controllerActivity.updatePosition(position);
    }

    /**
     * Cancels the current timer if there is one. mTimer keeps pointing at the cancelled Timer, and
     * Timer.cancel has no further effect on an already cancelled timer, so repeated calls from
     * different exit paths do no harm.
     */
    public final void cancelPositionTimer() {
        Timer timer = this.mTimer;
        if (timer != null) {
            if (timer != null) {
                timer.cancel();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mTimer");
                throw null;
            }
        }
    }

    /**
     * Starts only when CastManager reports a connection and the device reports the position
     * capability. Otherwise any existing timer keeps running untouched. A new start replaces the
     * running timer instead of adding a second one, because the old timer is cancelled first.
     */
    public final void startPolling() {
        CastManager castManager = CastManager.instance;
        if (castManager.isConnected() && CastManager.connectedDevice.hasCapability("MediaControl.Position")) {
            cancelPositionTimer();
            // Passing this Date as the first run time makes the first tick fire at once.
            // scheduleAtFixedRate then repeats every 100 ms, and when ticks are delayed it runs
            // the late ones back to back to keep the average rate.
            Date date = new Date();
            // A java.util.Timer runs its tasks on its own background thread, so each tick only
            // posts the real work to the main-thread handler instead of touching views directly.
            Timer timer = new Timer("startTimer", false);
            // Every 100 ms, query duration and position on the main thread unless the user is dragging the seek bar
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Posting moves the isSeeking check and the requests onto the main thread, in
                    // order with the seek bar callbacks that change isSeeking.
                    ControllerActivity.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ControllerActivity controllerActivity = ControllerActivity.this;
                            if (!controllerActivity.isSeeking) {
                                // Each capability is checked on its own, so a device that reports
                                // position but not duration still gets position queries, and its
                                // duration label keeps the media-bean value from updatePosition.
                                if (CastManager.connectedDevice != null
                                        && CastManager.connectedDevice.hasCapability("MediaControl.Duration")) {
                                    // mediaControl is re-read on every tick, so once the exit path
                                    // clears it, later ticks skip the request instead of using a
                                    // stale control.
                                    MediaControl mediaControl = CastManager.mediaControl;
                                    if (mediaControl != null) {
                                        mediaControl.getDuration(controllerActivity.mDurationListener);
                                    }
                                }
                                if (CastManager.connectedDevice != null
                                        && CastManager.connectedDevice.hasCapability("MediaControl.Position")) {
                                    MediaControl mediaControl2 = CastManager.mediaControl;
                                    if (mediaControl2 != null) {
                                        mediaControl2.getPosition(controllerActivity.mPositionListener);
                                    }
                                }
                            }
                        }
                    });
                }
            }, date, 100);
            // Storing the timer lets cancelPositionTimer stop this exact timer from
            // updatePlayButton on Finished, from the exit callback and from onDestroy.
            this.mTimer = timer;
        }
    }

    /**
     * Reads only the shared CastManager.playState, so a caller that wants a different button must
     * set that field first, as the play toggle in onClick does.
     */
    public final void updatePlayButton() {
        // Playing selects the button and starts polling, Paused deselects it, and Finished
        // deselects it and stops polling. Any other state leaves both the button and the timer
        // as they are.
        MediaControl.PlayStateStatus state = CastManager.playState;
        if (state == MediaControl.PlayStateStatus.Paused) {
            ActivityControllerBinding activityControllerBinding = this.mBinding;
            if (activityControllerBinding != null) {
                ImageView imageView = activityControllerBinding.ivVideoPlay;
                Intrinsics.checkExpressionValueIsNotNull(imageView, "mBinding.ivVideoPlay");
                imageView.setSelected(false);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                throw null;
            }
        } else if (state == MediaControl.PlayStateStatus.Finished) {
            ActivityControllerBinding activityControllerBinding2 = this.mBinding;
            if (activityControllerBinding2 != null) {
                ImageView imageView2 = activityControllerBinding2.ivVideoPlay;
                Intrinsics.checkExpressionValueIsNotNull(imageView2, "mBinding.ivVideoPlay");
                imageView2.setSelected(false);
                // Stopping the poll here ends position updates once playback finishes; a later
                // Playing state restarts it through startPolling.
                cancelPositionTimer();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                throw null;
            }
        } else if (state == MediaControl.PlayStateStatus.Playing) {
            ActivityControllerBinding activityControllerBinding3 = this.mBinding;
            if (activityControllerBinding3 != null) {
                ImageView imageView3 = activityControllerBinding3.ivVideoPlay;
                Intrinsics.checkExpressionValueIsNotNull(imageView3, "mBinding.ivVideoPlay");
                imageView3.setSelected(true);
                // startPolling cancels any running timer first, so repeated Playing updates
                // restart polling instead of adding timers.
                startPolling();
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
    }

    @Override
    public boolean hasFullscreenMode() {
        return true;
    }

    @Override
    public boolean isTransparentBar() {
        return true;
    }

    /**
     * The back icon, the stop icon and the system back key all arrive here, so every way of
     * leaving from this screen's controls asks for confirmation first. super.onBackPressed is not
     * called, so the default back handling never runs.
     */
    @Override
    public void onBackPressed() {
        ConfirmDialog.OnConfirmListener confirmListener = new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm(boolean confirmed) {
                // A negative answer only closes the dialog, and playback and the activity keep
                // running.
                if (confirmed) {
                    AdDialog adDialog = AdDialog.instance;
                    ControllerActivity controllerActivity = ControllerActivity.this;
                    // Exit steps, run either through the ad dialog or directly below. They stop
                    // polling, pause and then stop the remote media with no result listener, and
                    // clear the shared mediaBean and mediaControl, so the shared state no longer
                    // refers to this session.
                    AdCallback adCallback = new AdCallback() {
                        @Override
                        public void onCallBack() {
                            ControllerActivity.stopPositionTimer(ControllerActivity.this);
                            MediaControl mediaControl = CastManager.mediaControl;
                            if (mediaControl != null) {
                                mediaControl.pause(null);
                            }
                            MediaControl mediaControl2 = CastManager.mediaControl;
                            if (mediaControl2 != null) {
                                mediaControl2.stop(null);
                            }
                            CastManager.mediaBean = null;
                            CastManager.mediaControl = null;
                            // Finishes directly when the has_rated flag is set, when the
                            // DISPLAY_RATE_AFTER_CAST flag is set, or when the activity is
                            // restricted or already finishing. The rating dialog is shown instead
                            // only when all four checks are false.
                            if (CoroutineUtils.getBoolean(controllerActivity, "has_rated", false) || CoroutineUtils.getBoolean(MyApp.appContext, "DISPLAY_RATE_AFTER_CAST", false) || controllerActivity.isRestricted() || controllerActivity.isFinishing()) {
                                controllerActivity.finish();
                            } else {
                                RateDialog.showRateDialog(controllerActivity, new RateDialogListener(controllerActivity));
                            }
                        }
                    };
                    // An interstitial ad is shown on every other end of a cast
                    long endCastCount = CoroutineUtils.getLong(MyApp.appContext, "END_CAST_COUNT", 0L) + 1L;
                    // The counter is written back before the ad decision, so it advances on every
                    // confirmed exit. Example: a stored 0 becomes 1, which is odd, so the ad path
                    // is taken; next time a stored 1 becomes 2, which is even, so the exit steps
                    // run without an ad.
                    CoroutineUtils.putLong(MyApp.appContext, "END_CAST_COUNT", endCastCount);
                    if (endCastCount % 2 == 1) {
                        // Hands the exit steps to the ad dialog as its callback; the return keeps
                        // them from also running directly below.
                        adDialog.showAd(controllerActivity, AdConfig.CONTROLLER_INTERSTITIAL_AD_IDS, adCallback);
                        return;
                    }
                    adCallback.onCallBack();
                }
            }
        };
        // The confirmation content comes from a layout resource, and with canceledOnTouchOutside
        // false a tap outside the dialog does not dismiss it.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.customView(R.layout.b4, false);
        builder.canceledOnTouchOutside = false;
        new ConfirmDialog(builder, confirmListener).show();
    }

    /**
     * Checks the view against each binding field in turn. Back and stop go to onBackPressed;
     * premium, issue and cast-to choose an activity to start at the end; rewind and forward seek
     * relative to the bar; play toggles playback; the two volume icons step the volume. A view
     * that matches none of them does nothing.
     */
    @Override
    public void onClick(View view) {
        Intrinsics.checkParameterIsNotNull(view, "v");
        ActivityControllerBinding activityControllerBinding = this.mBinding;
        if (activityControllerBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        } else if (Intrinsics.areEqual(view, activityControllerBinding.ivBack)) {
            onBackPressed();
        } else {
            ActivityControllerBinding activityControllerBinding2 = this.mBinding;
            // Only the three navigation buttons set this; every other branch returns or leaves it
            // null, so no activity is started for them.
            Intent intent = null;
            if (activityControllerBinding2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                throw null;
            } else if (Intrinsics.areEqual(view, activityControllerBinding2.ivPremium)) {
                intent = new Intent(this, PremiumActivity.class);
            } else {
                ActivityControllerBinding activityControllerBinding3 = this.mBinding;
                if (activityControllerBinding3 != null) {
                    if (Intrinsics.areEqual(view, activityControllerBinding3.ivIssue)) {
                        intent = new Intent(this, IssueActivity.class);
                    } else {
                        ActivityControllerBinding activityControllerBinding4 = this.mBinding;
                        if (activityControllerBinding4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                            throw null;
                        } else if (Intrinsics.areEqual(view, activityControllerBinding4.ivCastTo)) {
                            intent = new Intent(this, CastToActivity.class);
                        } else {
                            ActivityControllerBinding activityControllerBinding5 = this.mBinding;
                            if (activityControllerBinding5 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                                throw null;
                            } else if (Intrinsics.areEqual(view, activityControllerBinding5.ivStop)) {
                                // The stop icon behaves exactly like back, with the same
                                // confirmation and the same exit steps.
                                onBackPressed();
                            } else {
                                ActivityControllerBinding activityControllerBinding6 = this.mBinding;
                                if (activityControllerBinding6 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                                    throw null;
                                } else if (Intrinsics.areEqual(view, activityControllerBinding6.ivRewind)) {
                                    ActivityControllerBinding activityControllerBinding7 = this.mBinding;
                                    if (activityControllerBinding7 != null) {
                                        SeekBar seekBar = activityControllerBinding7.seekBar;
                                        Intrinsics.checkExpressionValueIsNotNull(seekBar, "mBinding.seekBar");
                                        // The bar's progress stands in for the current position,
                                        // so a rewind starts from the last polled or dragged
                                        // value, not from a fresh device query. Example: progress
                                        // 10000 gives 10000 - 15000 = -5000, which becomes 0;
                                        // progress 60000 gives 45000.
                                        int progress = seekBar.getProgress();
                                        // Without a connected device or the seek capability, the
                                        // button returns without doing anything.
                                        if (CastManager.connectedDevice != null) {
                                            if (CastManager.connectedDevice.hasCapability("MediaControl.Seek")) {
                                                // Jump back 15 seconds, not before the start
                                                seekTo((long) (progress - 15000 < 0 ? 0 : progress - 15000));
                                                return;
                                            }
                                            return;
                                        }
                                        return;
                                    }
                                    Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                                    throw null;
                                } else {
                                    ActivityControllerBinding activityControllerBinding8 = this.mBinding;
                                    if (activityControllerBinding8 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                                        throw null;
                                    } else if (Intrinsics.areEqual(view, activityControllerBinding8.ivForward)) {
                                        ActivityControllerBinding activityControllerBinding9 = this.mBinding;
                                        if (activityControllerBinding9 == null) {
                                            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                                            throw null;
                                        }
                                        SeekBar seekBar2 = activityControllerBinding9.seekBar;
                                        Intrinsics.checkExpressionValueIsNotNull(seekBar2, "mBinding.seekBar");
                                        int progress2 = seekBar2.getProgress();
                                        if (CastManager.connectedDevice != null) {
                                            if (CastManager.connectedDevice.hasCapability("MediaControl.Seek")) {
                                                // Jump ahead 15 seconds, not past the end
                                                int target = progress2 + 15000;
                                                ActivityControllerBinding activityControllerBinding10 = this.mBinding;
                                                if (activityControllerBinding10 != null) {
                                                    SeekBar seekBar3 = activityControllerBinding10.seekBar;
                                                    Intrinsics.checkExpressionValueIsNotNull(seekBar3, "mBinding.seekBar");
                                                    // Both sides are widened to long before the
                                                    // comparison. Example: max 120000 and progress
                                                    // 110000 give a target of 125000, which is above the
                                                    // max and is replaced by 120000; progress 90000
                                                    // gives 105000, which is sent unchanged.
                                                    if (((long) target) > ((long) seekBar3.getMax())) {
                                                        ActivityControllerBinding activityControllerBinding11 = this.mBinding;
                                                        if (activityControllerBinding11 != null) {
                                                            SeekBar seekBar4 = activityControllerBinding11.seekBar;
                                                            Intrinsics.checkExpressionValueIsNotNull(seekBar4, "mBinding.seekBar");
                                                            target = seekBar4.getMax();
                                                        } else {
                                                            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                                                            throw null;
                                                        }
                                                    }
                                                    seekTo((long) target);
                                                    return;
                                                }
                                                Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                                                throw null;
                                            }
                                            return;
                                        }
                                        return;
                                    }
                                    ActivityControllerBinding activityControllerBinding12 = this.mBinding;
                                    if (activityControllerBinding12 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                                        throw null;
                                    } else if (Intrinsics.areEqual(view, activityControllerBinding12.ivVideoPlay)) {
                                        ActivityControllerBinding activityControllerBinding13 = this.mBinding;
                                        if (activityControllerBinding13 != null) {
                                            ImageView imageView = activityControllerBinding13.ivVideoPlay;
                                            Intrinsics.checkExpressionValueIsNotNull(imageView, "mBinding.ivVideoPlay");
                                            // A selected button means the screen treats playback
                                            // as running, so a tap pauses; an unselected button
                                            // makes the tap play.
                                            if (imageView.isSelected()) {
                                                // The shared state is set and the button redrawn
                                                // before any command is sent, so the screen changes
                                                // at once. An error reply only triggers another
                                                // redraw from the shared state through
                                                // mCommandListener.
                                                CastManager.playState = MediaControl.PlayStateStatus.Paused;
                                                // For Paused, updatePlayButton only deselects the
                                                // button; the poll timer keeps running.
                                                updatePlayButton();
                                                if (CastManager.connectedDevice != null) {
                                                    if (CastManager.connectedDevice.hasCapability("MediaControl.Pause")) {
                                                        MediaControl mediaControl = CastManager.mediaControl;
                                                        if (mediaControl != null) {
                                                            mediaControl.pause(this.mCommandListener);
                                                            return;
                                                        }
                                                        return;
                                                    }
                                                    return;
                                                }
                                                return;
                                            }
                                            // Setting Playing and redrawing also calls
                                            // startPolling, which restarts the poll timer before
                                            // the play command goes out.
                                            CastManager.playState = MediaControl.PlayStateStatus.Playing;
                                            updatePlayButton();
                                            if (CastManager.connectedDevice != null) {
                                                if (CastManager.connectedDevice.hasCapability("MediaControl.Play")) {
                                                    MediaControl mediaControl2 = CastManager.mediaControl;
                                                    if (mediaControl2 != null) {
                                                        mediaControl2.play(this.mCommandListener);
                                                        return;
                                                    }
                                                    return;
                                                }
                                                return;
                                            }
                                            return;
                                        }
                                        Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                                        throw null;
                                    } else {
                                        ActivityControllerBinding activityControllerBinding14 = this.mBinding;
                                        if (activityControllerBinding14 == null) {
                                            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                                            throw null;
                                        } else if (Intrinsics.areEqual(view, activityControllerBinding14.ivVolumeDown)) {
                                            // The volume icons share adjustVolume with the
                                            // hardware volume keys in onKeyDown, so both change
                                            // the device volume by the same step.
                                            adjustVolume(false);
                                        } else {
                                            ActivityControllerBinding activityControllerBinding15 = this.mBinding;
                                            if (activityControllerBinding15 == null) {
                                                Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                                                throw null;
                                            } else if (Intrinsics.areEqual(view, activityControllerBinding15.ivVolumeUp)) {
                                                adjustVolume(true);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                    throw null;
                }
            }
            // The premium, issue and cast-to screens open on top of this one; nothing here
            // finishes this activity, so going back from them returns to this screen.
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Play-state updates would otherwise reach this screen and start a new poll.
        if (CastManager.playStateListener == this.mPlayStateListener) {
            CastManager.playStateListener = null;
        }
        // Cancelling the timer stops new ticks. Clearing the handler then drops ticks already
        // posted but not yet run, and any pending isSeeking reset, so none of them reach the views
        // after destruction.
        cancelPositionTimer();
        this.handler.removeCallbacksAndMessages(null);
        ActivityControllerBinding activityControllerBinding = this.mBinding;
        if (activityControllerBinding != null) {
            // The ad view is told to release its ad before the base class teardown;
            // super.onDestroy runs on both paths.
            BigNativeADView bigNativeADView = activityControllerBinding.nativeAdView;
            if (bigNativeADView != null) {
                bigNativeADView.destroyAd();
                super.onDestroy();
                return;
            }
            super.onDestroy();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mBinding");
        throw null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        // Returning true consumes the volume keys, so the default key handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // The key is consumed even when adjustVolume finds no device or no volume capability,
            // so on this screen these keys do not reach the phone's own volume handling.
            adjustVolume(true);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            adjustVolume(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts a native ad load on every resume, not only the first, so coming back from another
     * screen requests the ad again.
     */
    @Override
    public void onResume() {
        super.onResume();
        ActivityControllerBinding activityControllerBinding = this.mBinding;
        if (activityControllerBinding != null) {
            BigNativeADView bigNativeADView = activityControllerBinding.nativeAdView;
            Intrinsics.checkExpressionValueIsNotNull(bigNativeADView, "mBinding.nativeAdView");
            AdIds nativeIds = AdConfig.CONTROLLER_NATIVE_AD_IDS;
            int adWidth = getResources().getDisplayMetrics().widthPixels - CoroutineUtils.dp2px(this, 24.0f);
            Intrinsics.checkParameterIsNotNull(bigNativeADView, "nativeAdView");
            Intrinsics.checkParameterIsNotNull(nativeIds, "adIds");
            // Hide the ad view when it is disabled or a purchase exists
            if (bigNativeADView.adEnabled) {
                BillingPayManager billingPayManager = BillingPayManager.getInstance();
                Intrinsics.checkExpressionValueIsNotNull(billingPayManager, "BillingPayManager.getInstance()");
                // A non-null vipStatus is treated as a purchase here.
                if (billingPayManager.vipStatus != null) {
                    bigNativeADView.setVisibility(View.GONE);
                }
            } else {
                bigNativeADView.setVisibility(View.GONE);
            }
            // The load request below runs in every case, whether or not the view was just hidden.
            // The ShowCallback carries the target view, this activity, a true flag and the
            // computed width, and NativeAdListener wraps it as the listener for the load.
            NativeAdHelper.ShowCallback nativeAdParams = new NativeAdHelper.ShowCallback(bigNativeADView, this, true, adWidth);
            NativeAdListener nativeAdListener = new NativeAdListener(nativeAdParams);
            // Video content in the native ad starts muted, as set through VideoOptions.
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
            NativeAdHelper.loadNativeAd(this, nativeIds, new NativeAdOptions.Builder().setVideoOptions(videoOptions).setAdChoicesPlacement(1).build(), 1, nativeAdListener);
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mBinding");
        throw null;
    }

    /**
     * Progress changes, from polling or from dragging, send nothing; the seek is sent only once,
     * when the touch ends.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Intrinsics.checkParameterIsNotNull(seekBar, "seekBar");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Intrinsics.checkParameterIsNotNull(seekBar, "seekBar");
        // Any poll tick that runs on the handler after this point sees the flag and skips its
        // queries.
        this.isSeeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Intrinsics.checkParameterIsNotNull(seekBar, "seekBar");
        // The released position goes to seekTo. If the device lacks seeking, nothing is sent, and
        // the bar keeps the dragged value until the next position reply.
        seekTo((long) seekBar.getProgress());
        // isSeeking stays true for another 500 ms after the seek is sent, so polling resumes only
        // after that delay.
        this.handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                ControllerActivity.this.isSeeking = false;
            }
        }, 500);
    }

    /**
     * Inflates without a parent and checks every required view. missingId always holds the ID being
     * looked up, so the exception names the first view that is missing.
     */
    @Override
    public ViewBinding getBinding() {
        // With a null parent and attachToRoot false, the inflated tree is returned detached; its
        // root is cast to ConstraintLayout when the binding is built.
        View view = getLayoutInflater().inflate(R.layout.a3, null, false);
        int missingId = R.id.dh;
        ConstraintLayout clControl = view.findViewById(R.id.dh);
        if (clControl != null) {
            missingId = R.id.ij;
            ImageView ivBack = view.findViewById(R.id.ij);
            if (ivBack != null) {
                missingId = R.id.il;
                ImageView ivCastTo = view.findViewById(R.id.il);
                if (ivCastTo != null) {
                    missingId = R.id.j4;
                    ImageView ivForward = view.findViewById(R.id.j4);
                    if (ivForward != null) {
                        missingId = R.id.jf;
                        ImageView ivIssue = view.findViewById(R.id.jf);
                        if (ivIssue != null) {
                            missingId = R.id.jm;
                            ImageView ivCover = view.findViewById(R.id.jm);
                            if (ivCover != null) {
                                missingId = R.id.jo;
                                ImageView ivRewind = view.findViewById(R.id.jo);
                                if (ivRewind != null) {
                                    missingId = R.id.jp;
                                    ImageView ivStop = view.findViewById(R.id.jp);
                                    if (ivStop != null) {
                                        missingId = R.id.jq;
                                        ImageView ivPremium = view.findViewById(R.id.jq);
                                        if (ivPremium != null) {
                                            missingId = R.id.jr;
                                            ImageView ivVideoPlay = view.findViewById(R.id.jr);
                                            if (ivVideoPlay != null) {
                                                missingId = R.id.js;
                                                ImageView ivVolumeDown = view.findViewById(R.id.js);
                                                if (ivVolumeDown != null) {
                                                    missingId = R.id.jt;
                                                    ImageView ivVolumeUp = view.findViewById(R.id.jt);
                                                    if (ivVolumeUp != null) {
                                                        missingId = R.id.kd;
                                                        ConstraintLayout clTop = view.findViewById(R.id.kd);
                                                        if (clTop != null) {
                                                            missingId = R.id.kg;
                                                            ConstraintLayout clVolume = view.findViewById(R.id.kg);
                                                            if (clVolume != null) {
                                                                missingId = R.id.nz;
                                                                BigNativeADView nativeAdView = view.findViewById(R.id.nz);
                                                                if (nativeAdView != null) {
                                                                    missingId = R.id.qt;
                                                                    AppCompatSeekBar seekBar = view.findViewById(R.id.qt);
                                                                    if (seekBar != null) {
                                                                        missingId = R.id.r_;
                                                                        Space space = view.findViewById(R.id.r_);
                                                                        if (space != null) {
                                                                            missingId = R.id.ru;
                                                                            StatusView statusView = view.findViewById(R.id.ru);
                                                                            if (statusView != null) {
                                                                                missingId = R.id.u5;
                                                                                TextView tvDuration = view.findViewById(R.id.u5);
                                                                                if (tvDuration != null) {
                                                                                    missingId = R.id.ur;
                                                                                    TextView tvPosition = view.findViewById(R.id.ur);
                                                                                    if (tvPosition != null) {
                                                                                        missingId = R.id.v9;
                                                                                        MarqueeTextView tvTitle = view.findViewById(R.id.v9);
                                                                                        if (tvTitle != null) {
                                                                                            ActivityControllerBinding binding = new ActivityControllerBinding((ConstraintLayout) view, clControl, ivBack, ivCastTo, ivForward, ivIssue, ivCover, ivRewind, ivStop, ivPremium, ivVideoPlay, ivVolumeDown, ivVolumeUp, clTop, clVolume, nativeAdView, seekBar, space, statusView, tvDuration, tvPosition, tvTitle);
                                                                                            // Every other method relies on this assignment; any
                                                                                            // of them that runs before it throws the
                                                                                            // uninitialized-property exception.
                                                                                            this.mBinding = binding;
                                                                                            return binding;
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returns null. getResourceName turns the numeric ID into its
        // resource name for the exception message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Registers this activity for the ten control icons and the seek bar, then starts polling and
     * the play-state subscription before filling in the first values shown.
     */
    @Override
    public void setUpViews() {
        ActivityControllerBinding activityControllerBinding = this.mBinding;
        if (activityControllerBinding != null) {
            activityControllerBinding.ivBack.setOnClickListener(this);
            ActivityControllerBinding activityControllerBinding2 = this.mBinding;
            if (activityControllerBinding2 != null) {
                activityControllerBinding2.ivPremium.setOnClickListener(this);
                ActivityControllerBinding activityControllerBinding3 = this.mBinding;
                if (activityControllerBinding3 != null) {
                    activityControllerBinding3.ivIssue.setOnClickListener(this);
                    ActivityControllerBinding activityControllerBinding4 = this.mBinding;
                    if (activityControllerBinding4 != null) {
                        activityControllerBinding4.ivCastTo.setOnClickListener(this);
                        ActivityControllerBinding activityControllerBinding5 = this.mBinding;
                        if (activityControllerBinding5 != null) {
                            activityControllerBinding5.ivStop.setOnClickListener(this);
                            ActivityControllerBinding activityControllerBinding6 = this.mBinding;
                            if (activityControllerBinding6 != null) {
                                activityControllerBinding6.ivRewind.setOnClickListener(this);
                                ActivityControllerBinding activityControllerBinding7 = this.mBinding;
                                if (activityControllerBinding7 != null) {
                                    activityControllerBinding7.ivForward.setOnClickListener(this);
                                    ActivityControllerBinding activityControllerBinding8 = this.mBinding;
                                    if (activityControllerBinding8 != null) {
                                        activityControllerBinding8.ivVideoPlay.setOnClickListener(this);
                                        ActivityControllerBinding activityControllerBinding9 = this.mBinding;
                                        if (activityControllerBinding9 != null) {
                                            activityControllerBinding9.ivVolumeDown.setOnClickListener(this);
                                            ActivityControllerBinding activityControllerBinding10 = this.mBinding;
                                            if (activityControllerBinding10 != null) {
                                                activityControllerBinding10.ivVolumeUp.setOnClickListener(this);
                                                ActivityControllerBinding activityControllerBinding11 = this.mBinding;
                                                if (activityControllerBinding11 != null) {
                                                    activityControllerBinding11.seekBar.setOnSeekBarChangeListener(this);
                                                    // Polling starts before the play-state subscription.
                                                    // Both need the connection check, and polling also
                                                    // needs the position capability.
                                                    startPolling();
                                                    CastManager castManager = CastManager.instance;
                                                    // Without the subscribe capability no listener is
                                                    // set, and the button then changes only through
                                                    // taps, command errors and the initial selection
                                                    // below.
                                                    if (castManager.isConnected() && CastManager.connectedDevice.hasCapability("MediaControl.PlayState.Subscribe")) {
                                                        CastManager.playStateListener = this.mPlayStateListener;
                                                    }
                                                    ActivityControllerBinding activityControllerBinding12 = this.mBinding;
                                                    if (activityControllerBinding12 != null) {
                                                        ImageView imageView = activityControllerBinding12.ivVideoPlay;
                                                        Intrinsics.checkExpressionValueIsNotNull(imageView, "mBinding.ivVideoPlay");
                                                        // The button starts selected, as if playing. It is
                                                        // set directly rather than through updatePlayButton,
                                                        // so CastManager.playState is left as it was.
                                                        imageView.setSelected(true);
                                                        // updatePosition(0) runs the one-time duration setup
                                                        // and shows position 0 before the first poll reply
                                                        // arrives.
                                                        updatePosition(0);
                                                        ActivityControllerBinding activityControllerBinding13 = this.mBinding;
                                                        if (activityControllerBinding13 != null) {
                                                            TextView textView = activityControllerBinding13.tvTitle;
                                                            Intrinsics.checkExpressionValueIsNotNull(textView, "mBinding.tvTitle");
                                                            MediaBean mediaBean = CastManager.mediaBean;
                                                            String displayName;
                                                            // A missing media bean or a missing display name
                                                            // shows an empty title.
                                                            textView.setText((mediaBean == null || (displayName = mediaBean.getDisplayName()) == null) ? "" : displayName);
                                                            return;
                                                        }
                                                        Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                                                        throw null;
                                                    }
                                                    Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                                                    throw null;
                                                }
                                                Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                                                throw null;
                                            }
                                            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                                            throw null;
                                        }
                                        Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                                        throw null;
                                    }
                                    Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                                    throw null;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mBinding");
        throw null;
    }

    /**
     * Acts only when a connected device has the VolumeControl.Set capability and volumeControl is
     * present; otherwise the press is dropped.
     */
    public final void adjustVolume(boolean up) {
        float f;
        if (CastManager.connectedDevice != null) {
            if (CastManager.connectedDevice.hasCapability("VolumeControl.Set")) {
                VolumeControl volumeControl = CastManager.volumeControl;
                if (volumeControl != null) {
                    // Step the volume by 1% and keep it within 0..1
                    if (up) {
                        // Example: volume 0.995 plus 0.01 is 1.005, which is capped to 1.0; volume
                        // 0.005 minus 0.01 is -0.005, which is raised to 0.0.
                        f = Math.min(CastManager.volume + 0.01f, 1.0f);
                    } else {
                        f = Math.max(CastManager.volume - 0.01f, 0.0f);
                    }
                    // The shared CastManager.volume is updated before the request, and no listener
                    // is passed, so it keeps the new value whatever the device does; the next step
                    // starts from this stored value.
                    CastManager.volume = f;
                    volumeControl.setVolume(CastManager.volume, null);
                }
            }
        }
    }

    /**
     * Sends the position in seek bar units, which come from the reported or media-bean duration.
     * The result goes to mCommandListener. Without a device, the seek capability or a
     * mediaControl, nothing is sent.
     */
    public final void seekTo(long position) {
        if (CastManager.connectedDevice != null) {
            if (CastManager.connectedDevice.hasCapability("MediaControl.Seek")) {
                MediaControl mediaControl = CastManager.mediaControl;
                if (mediaControl != null) {
                    mediaControl.seek(position, this.mCommandListener);
                }
            }
        }
    }

    /**
     * Shows position as the current position in both the label and the bar.
     */
    public final void updatePosition(long position) {
        // On the first call, initialise the duration label and seek bar range from the current media
        if (!this.isDurationLoaded) {
            this.isDurationLoaded = true;
            ActivityControllerBinding activityControllerBinding = this.mBinding;
            if (activityControllerBinding != null) {
                TextView textView = activityControllerBinding.tvDuration;
                Intrinsics.checkExpressionValueIsNotNull(textView, "mBinding.tvDuration");
                MediaBean mediaBean = CastManager.mediaBean;
                // Without a media bean the label uses 0, but the bar maximum and secondary
                // progress below use 100; a later nonzero duration reply overwrites all three.
                textView.setText(CommonUtils.formatTime(mediaBean != null ? mediaBean.getDuration() : 0L));
                ActivityControllerBinding activityControllerBinding2 = this.mBinding;
                if (activityControllerBinding2 != null) {
                    SeekBar seekBar = activityControllerBinding2.seekBar;
                    Intrinsics.checkExpressionValueIsNotNull(seekBar, "mBinding.seekBar");
                    MediaBean mediaBean2 = CastManager.mediaBean;
                    seekBar.setMax((int) (mediaBean2 != null ? mediaBean2.getDuration() : 100L));
                    ActivityControllerBinding activityControllerBinding3 = this.mBinding;
                    if (activityControllerBinding3 != null) {
                        TextView textView2 = activityControllerBinding3.tvPosition;
                        Intrinsics.checkExpressionValueIsNotNull(textView2, "mBinding.tvPosition");
                        textView2.setText(CommonUtils.formatTime(0L));
                        ActivityControllerBinding activityControllerBinding4 = this.mBinding;
                        if (activityControllerBinding4 != null) {
                            SeekBar seekBar2 = activityControllerBinding4.seekBar;
                            Intrinsics.checkExpressionValueIsNotNull(seekBar2, "mBinding.seekBar");
                            MediaBean mediaBean3 = CastManager.mediaBean;
                            // Secondary progress equal to the maximum fills the secondary track,
                            // the same as mDurationListener does.
                            seekBar2.setSecondaryProgress((int) (mediaBean3 != null ? mediaBean3.getDuration() : 100L));
                            ActivityControllerBinding activityControllerBinding5 = this.mBinding;
                            if (activityControllerBinding5 != null) {
                                SeekBar seekBar3 = activityControllerBinding5.seekBar;
                                Intrinsics.checkExpressionValueIsNotNull(seekBar3, "mBinding.seekBar");
                                seekBar3.setProgress(0);
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mBinding");
                throw null;
            }
        }
        ActivityControllerBinding activityControllerBinding6 = this.mBinding;
        if (activityControllerBinding6 != null) {
            TextView textView3 = activityControllerBinding6.tvPosition;
            Intrinsics.checkExpressionValueIsNotNull(textView3, "mBinding.tvPosition");
            // On every call, the first included, the label and the progress come from the
            // argument. SeekBar keeps progress within its range, so a position past the maximum
            // shows a full bar while the label shows the real value.
            textView3.setText(CommonUtils.formatTime(position));
            ActivityControllerBinding activityControllerBinding7 = this.mBinding;
            if (activityControllerBinding7 != null) {
                SeekBar seekBar4 = activityControllerBinding7.seekBar;
                Intrinsics.checkExpressionValueIsNotNull(seekBar4, "mBinding.seekBar");
                seekBar4.setProgress((int) position);
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mBinding");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mBinding");
        throw null;
    }

    /**
     * Launches this screen from the given context with a plain intent and no extras; the media to
     * control is read from CastManager, not from the intent.
     */
    public static final void start(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        context.startActivity(new Intent(context, ControllerActivity.class));
    }
}
