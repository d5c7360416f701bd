/*
 * Shows a list of audio, image or video items picked by the MEDIA_TYPE intent extra, loads it each
 * time the screen resumes with storage permissions granted, and sends item taps to in-list audio
 * playback, casting or detail screens. getBinding builds the view binding and stores it, and
 * setUpViews and the later methods read it. Audio playback shares currentIndex, currentMedia and
 * progressTimer: startProgressTimer records the playing row and repaints it every 100 ms, while
 * the completion listener and updateProgress cancel that timer and post one last repaint.
 * onDestroy must clear the handler and timer so no redraw outlives the screen.
 */
package com.talvalia.android.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bumptech.glide.Glide;

import com.talvalia.AdCallback;
import com.talvalia.AdConfig;
import com.talvalia.AdDialog;
import kotlinx.coroutines.GlobalScope;
import com.talvalia.ListAudioPlayer;
import com.talvalia.CastManager;
import com.talvalia.CoroutineUtils;
import kotlinx.coroutines.Dispatchers;
import com.talvalia.ImageSetBean;
import com.talvalia.InitAdapterCoroutineKt;
import kotlin.jvm.functions.Function1;
import com.talvalia.LaunchCallback;
import com.talvalia.ToolbarClickListener;
import com.talvalia.MediaBean;
import com.talvalia.MediaDataLoader;
import com.talvalia.NativeAdHelper;
import kotlin.Unit;
import com.talvalia.android.R;
import com.talvalia.android.adapter.RVMediaAdapter;
import com.talvalia.android.base.BaseActivity;
import com.talvalia.android.base.MyApp;
import com.talvalia.android.databinding.ActivityMediaBinding;
import com.talvalia.android.databinding.LayoutMediaToolBarBinding;
import com.talvalia.android.ui.view.BigNativeADView;

import java.util.Date;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public final class MediaActivity extends BaseActivity {
    public int pendingPosition;
    public MediaBean currentMedia;
    /**
     * Holds only the most recent timer, so updateProgress can cancel the one currently repainting
     * the list.
     */
    public Timer progressTimer;
    public RVMediaAdapter adapter;
    public ActivityMediaBinding binding;
    /**
     * While empty, no switch case matches: the layout's title and empty image stay, and item taps
     * do nothing.
     */
    public String mediaType = "";
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Request codes passed to handleItemEvent; requestPosition and requestDetail are handled the
     * same way.
     */
    public final int requestPosition = 0;
    public final int requestPlay = 1;
    public final int requestDetail = 2;
    /**
     * When a track ends, the timer stops and the row that was playing gets a final repaint.
     */
    public final MediaPlayer.OnCompletionListener completionListener =
            new MediaPlayer.OnCompletionListener() {
                @Override
                public final void onCompletion(MediaPlayer player) {
                    MediaActivity.this.updateProgress(MediaActivity.this.currentIndex,
                            MediaActivity.this.currentMedia);
                }
            };
    /**
     * Stays -1 until startProgressTimer records a row; updateProgress refreshes the whole list
     * instead of one row while it is -1 or currentMedia is null.
     */
    public int currentIndex = -1;

    @Override
    public boolean isTransparentBar() {
        return true;
    }

    @Override
    public boolean hasFullscreenMode() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending 150 ms repaints posted by updateProgress so they cannot reach the adapter
        // after destruction.
        this.handler.removeCallbacksAndMessages(null);
        // The progress timer is not a daemon and would keep redrawing the list otherwise.
        if (this.progressTimer != null) {
            this.progressTimer.cancel();
        }
        BigNativeADView adView = this.binding.nativeAdView;
        if (adView != null) {
            adView.destroyAd();
        }
    }

    @Override
    public ViewBinding getBinding() {
        View view = this.getLayoutInflater().inflate(R.layout.aa, null, false);
        // Bind the layout views by hand and report the first one that is missing.
        int missingId = R.id.iu;
        ImageView ivEmpty = view.findViewById(R.id.iu);
        if (ivEmpty != null) {
            missingId = R.id.nz;
            BigNativeADView nativeAdView = view.findViewById(R.id.nz);
            if (nativeAdView != null) {
                missingId = R.id.q3;
                RecyclerView rvMedia = view.findViewById(R.id.q3);
                if (rvMedia != null) {
                    missingId = R.id.t4;
                    View toolBarView = view.findViewById(R.id.t4);
                    if (toolBarView != null) {
                        LayoutMediaToolBarBinding toolBar = LayoutMediaToolBarBinding.bind(toolBarView);
                        ActivityMediaBinding result = new ActivityMediaBinding((ConstraintLayout) view,
                                ivEmpty, nativeAdView, rvMedia, toolBar);
                        // The other methods read this.binding directly, so they depend on this
                        // method having run first.
                        this.binding = result;
                        return result;
                    }
                }
            }
        }
        // The resource name gives a readable id in the exception message instead of a bare
        // integer.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void setUpViews() {
        // The default "" is replaced only when the extra is present.
        if (this.getIntent().getStringExtra("MEDIA_TYPE") != null) {
            this.mediaType = this.getIntent().getStringExtra("MEDIA_TYPE");
        }

        // Each known type sets its own title and empty-state image, loaded with Glide on the
        // application context.
        switch (this.mediaType) {
            case "audio":
                this.binding.toolBar.tvTitle.setText(this.getString(R.string.ao));
                Glide.with(MyApp.appContext).load(R.drawable.pu).into(this.binding.ivEmpty);
                break;
            case "image":
                this.binding.toolBar.tvTitle.setText(this.getString(R.string.hb));
                Glide.with(MyApp.appContext).load(R.drawable.pv).into(this.binding.ivEmpty);
                break;
            case "video":
                this.binding.toolBar.tvTitle.setText(this.getString(R.string.iv));
                Glide.with(MyApp.appContext).load(R.drawable.pw).into(this.binding.ivEmpty);
        }

        // All three icons use one listener class, told apart by the integer passed first.
        this.binding.toolBar.iconPrevious.setOnClickListener(new ToolbarClickListener(0, this));
        this.binding.toolBar.iconPlay.setOnClickListener(new ToolbarClickListener(1, this));
        this.binding.toolBar.iconClose.setOnClickListener(new ToolbarClickListener(2, this));
    }

    @Override
    public void onBackPressed() {
        AdDialog dialog = AdDialog.instance;
        AdCallback callback = new AdCallback() {
            @Override
            public void onCallBack() {
                MediaActivity.this.finish();
            }
        };
        // Every other exit from this screen shows an interstitial before closing.
        long exitCount = CoroutineUtils.getLong(MyApp.appContext, "EXIT_MEDIA_COUNT", 0L) + 1L;
        CoroutineUtils.putLong(MyApp.appContext, "EXIT_MEDIA_COUNT", exitCount);
        // The count is stored, so it carries across visits: the first exit stores 1, which is odd,
        // and shows the ad; the second stores 2 and finishes at once. In the ad case, closing is
        // left to the callback handed to showAd.
        if (exitCount % 2 == 1L) {
            dialog.showAd(this, AdConfig.MEDIA_EXIT_AD_IDS, callback);
        } else {
            callback.onCallBack();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asked on every resume, so the list is reloaded each time the screen comes back, but only
        // when the callback gets true.
        this.requestPermissions(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                new Function1() {
                    @Override
                    public Object invoke(Object granted) {
                        if ((Boolean) granted) {
                            loadMedia(MediaActivity.this, MediaActivity.this.mediaType);
                        }
                        return Unit.INSTANCE;
                    }
                });
        // The native ad is requested again on every resume.
        NativeAdHelper.INSTANCE.showNativeAd(this, this.binding.nativeAdView, AdConfig.MEDIA_NATIVE_AD_IDS, false, 0, 16);
    }

    /**
     * Launches a coroutine in GlobalScope on the main dispatcher; MediaDataLoader does the loading
     * for the given type.
     */
    public static final void loadMedia(MediaActivity activity, String mediaType) {
        CoroutineUtils.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), null,
                (scope, cont) -> new MediaDataLoader(activity, mediaType).load(cont), 2, null);
    }

    /**
     * Runs initAdapter with the given list on the main dispatcher.
     */
    public static final void refreshMedia(MediaActivity activity, Object mediaList) {
        CoroutineUtils.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), null,
                (scope, cont) -> { InitAdapterCoroutineKt.initAdapter(activity, mediaList); return Unit.INSTANCE; }, 2, null);
    }

    /**
     * The empty image and the list are never shown together: one is VISIBLE and the other GONE.
     */
    public static final void showEmptyState(MediaActivity activity, boolean show) {
        if (show) {
            activity.binding.ivEmpty.setVisibility(View.VISIBLE);
            activity.binding.rvMedia.setVisibility(View.GONE);
        } else {
            activity.binding.ivEmpty.setVisibility(View.GONE);
            activity.binding.rvMedia.setVisibility(View.VISIBLE);
        }
    }

    /**
     * requestPlay casts audio or video when a cast session is connected, and otherwise opens
     * CastToActivity. The other two codes play audio in the list, open image details or open the
     * video player. A play request on images does nothing.
     */
    public static final void handleItemEvent(MediaActivity activity, int position, int requestCode, Object data) {
        MediaBean media;
        if (requestCode == activity.requestPlay) {
            switch (activity.mediaType) {
                case "audio":
                case "video":
                    media = (MediaBean) data;
                    if (CastManager.instance.isConnected()) {
                        CastManager.instance.castMedia(activity, media, true, new LaunchCallback(activity));
                    } else {
                        Intent intent = new Intent(activity, CastToActivity.class);
                        intent.putExtra("MEDIA_DATA", media);
                        activity.startActivity(intent);
                    }
            }
        } else if (requestCode == activity.requestPosition || requestCode == activity.requestDetail) {
            switch (activity.mediaType) {
                case "audio": {
                    media = (MediaBean) data;
                    // If a track is already playing, the result depends on whether the tapped item
                    // is that same file.
                    if (ListAudioPlayer.playingMedia != null) {
                        MediaBean playing = ListAudioPlayer.playingMedia;

                        // Tapping the item that is already playing stops playback.
                        if (Objects.equals(playing.getFilePath(), media.getFilePath())) {
                            // Passing nulls stops playback. updateProgress then cancels the timer
                            // and repaints the row, and the early return keeps a new timer from
                            // starting.
                            ListAudioPlayer.instance.switchTo(null, null);
                            activity.updateProgress(position, media);
                            return;
                        }

                        // A different item takes over. For example, with row 3 playing and row 5
                        // tapped, row 3 is notified with the new file path as payload, then
                        // startProgressTimer sets currentIndex to 5.
                        ListAudioPlayer.instance.switchTo(media, activity.completionListener);
                        int previousIndex = activity.currentIndex;
                        if (previousIndex >= 0) {
                            activity.adapter.notifyItemChanged(previousIndex, media.getFilePath());
                        }
                    } else {
                        // Nothing is playing yet, so playback starts fresh with the same
                        // completion listener.
                        ListAudioPlayer.instance.startPlayback(media, activity.completionListener);
                    }

                    activity.startProgressTimer(position, media);
                    break;
                }
                case "image": {
                    ImageSetBean imageSet = (ImageSetBean) data;
                    Intent intent = new Intent(activity, ImageDetailsActivity.class);
                    intent.putExtra("IMAGE_SET", imageSet);
                    activity.startActivity(intent);
                    break;
                }
                case "video": {
                    media = (MediaBean) data;
                    Intent intent = new Intent(activity, VideoActivity.class);
                    intent.putExtra("MediaBean", media);
                    intent.putExtra("DisplayTimeAndProgress", true);
                    activity.startActivity(intent);
                }
            }
        }
    }

    /**
     * Uses the position and media passed in, not the fields, for the single-row repaint.
     */
    public final void updateProgress(final int position, final MediaBean media) {
        if (this.progressTimer != null) {
            this.progressTimer.cancel();
        }

        // The 150 ms delay gives the player time to change state before the row is redrawn; this
        // is cleared in onDestroy.
        this.handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (MediaActivity.this.currentIndex != -1 && MediaActivity.this.currentMedia != null) {
                    MediaActivity.this.adapter.notifyItemChanged(position, media.getFilePath());
                } else {
                    // Falls back to a full redraw when no row is being tracked.
                    adapterOf(MediaActivity.this).notifyDataSetChanged();
                }
            }
        }, 150L);
    }

    public final void startProgressTimer(final int position, final MediaBean media) {
        this.currentIndex = position;
        this.currentMedia = media;
        // updateProgress cancels any earlier timer before the new one is created, so only one
        // repaint timer runs from this path.
        this.updateProgress(position, media);
        Timer timer = new Timer("startTimer", false);
        Date firstTime = new Date();
        // Refresh the playing item every 100 ms.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // The timer runs on its own thread, so the adapter is only touched through
                // runOnUiThread.
                MediaActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        // The file path is the change payload, letting the adapter update only
                        // that row's progress.
                        adapterOf(MediaActivity.this).notifyItemChanged(position, media.getFilePath());
                    }
                });
            }
        }, firstTime, 100L);
        this.progressTimer = timer;
    }

    /**
     * Static accessor for the binding field.
     */
    public static final ActivityMediaBinding bindingOf(MediaActivity activity) {
        return activity.binding;
    }

    /**
     * Static accessor used by the timer and the delayed repaint to reach the current adapter.
     */
    public static final RVMediaAdapter adapterOf(MediaActivity activity) {
        return activity.adapter;
    }
}
