/*
 * prepare builds a fresh ExoPlayer for each source and listens to it. The other controls act only
 * while a player exists, and the getters return 0 without one. A saved surface shared through the
 * base class drives startup: the first texture to become available is stored and starts prepare,
 * and later textures are given the stored one instead. release clears that saved surface so the
 * next view starts over. The prepared flag makes the first READY state count as preparation and
 * later ones as the end of buffering.
 */
package com.talvalia.android.ui.widget;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.video.VideoSize;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.Jzvd;

/**
 * JiaoZi's media interface over ExoPlayer: the player plays the data source's current URL on the
 * player view's surface and reports preparation, buffering, the first frame, size, errors and the
 * end to it. All calls run on the main thread, which is the ExoPlayer's own.
 */
public class JZMediaExo extends JZMediaInterface implements Player.Listener {
    /**
     * Null before the first prepare and after release, and replaced on each prepare.
     */
    public SimpleExoPlayer player;
    /** The chosen speed; kept for a player that is not built yet. */
    public float speed = 1f;
    /**
     * False until the current player first reaches STATE_READY. prepare resets it for each new
     * player.
     */
    private boolean prepared;

    public JZMediaExo(Jzvd jzvd) {
        super(jzvd);
    }

    @Override
    public void prepare() {
        // Drops any previous player and its listener first, so the old player cannot report into
        // the new session.
        releasePlayer();
        handler = new Handler(Looper.getMainLooper());
        prepared = false;
        player = new SimpleExoPlayer.Builder(jzvd.getContext()).build();
        player.addListener(this);
        // Looping maps to repeat-all. With the single item set here, that repeats the one source.
        player.setRepeatMode(jzvd.jzDataSource.looping ? Player.REPEAT_MODE_ALL : Player.REPEAT_MODE_OFF);
        // Only the data source's current URL is played. It is passed through toString, so a
        // non-string URL object is used by its text form.
        player.setMediaItem(MediaItem.fromUri(jzvd.jzDataSource.getCurrentUrl().toString()));
        // Applies a speed that may have been chosen before this player existed.
        player.setPlaybackParameters(new PlaybackParameters(speed));
        // When prepare runs from onSurfaceTextureAvailable, the texture has just been stored, so
        // the video has a target from the start.
        if (SAVED_SURFACE != null) {
            player.setVideoSurface(new Surface(SAVED_SURFACE));
        }
        player.prepare();
        // Playback begins as soon as the player is ready, without a separate start call.
        player.setPlayWhenReady(true);
    }

    @Override
    public void start() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public void seekTo(long time) {
        if (player != null) {
            player.seekTo(time);
        }
    }

    @Override
    public void release() {
        releasePlayer();
        // Clearing the saved surface means the next texture that becomes available starts a new
        // prepare instead of reusing this one.
        SAVED_SURFACE = null;
    }

    private void releasePlayer() {
        if (player != null) {
            player.removeListener(this);
            player.release();
            player = null;
        }
    }

    @Override
    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        // While the duration is unknown, ExoPlayer returns C.TIME_UNSET, a large negative value,
        // rather than 0.
        return player == null ? 0 : player.getDuration();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (player != null) {
            // ExoPlayer has a single volume, so the two channels are averaged. For example, 1.0
            // and 0.0 give 0.5.
            player.setVolume((leftVolume + rightVolume) / 2f);
        }
    }

    @Override
    public void setSpeed(float speed) {
        // The speed is kept even when no player exists yet, so that prepare can apply it later.
        this.speed = speed;
        if (player != null) {
            player.setPlaybackParameters(new PlaybackParameters(speed));
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if (player != null) {
            player.setVideoSurface(surface);
        }
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_READY) {
            // The buffer progress is refreshed on every READY state, both the first and those
            // after a rebuffer.
            jzvd.setBufferProgress(player.getBufferedPercentage());
            // The first READY reports preparation. Later READY states follow a buffering state, so
            // they report the end of buffering instead.
            if (!prepared) {
                prepared = true;
                jzvd.onPrepared();
            } else {
                jzvd.onInfo(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
            }
        } else if (state == Player.STATE_BUFFERING) {
            jzvd.onInfo(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        } else if (state == Player.STATE_ENDED) {
            jzvd.onCompletion();
        }
    }

    @Override
    public void onRenderedFirstFrame() {
        jzvd.onInfo(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Every ExoPlayer error is reported with the same what and extra values, 1000 and 1000, so
        // the error's own details are not passed on.
        jzvd.onError(1000, 1000);
    }

    @Override
    public void onVideoSizeChanged(VideoSize size) {
        jzvd.onVideoSizeChanged(size.width, size.height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The first texture is stored and starts preparation. Any later texture view is handed the
        // saved texture, so the player keeps drawing to the surface it already has.
        if (SAVED_SURFACE == null) {
            SAVED_SURFACE = surface;
            prepare();
        } else {
            jzvd.textureView.setSurfaceTexture(SAVED_SURFACE);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells TextureView not to release the texture itself. This keeps the
        // saved surface alive for reuse.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
