/* Stand-in for the cast SDK's TV-side player (com.icastsdk is not served; a TV is a device). A launch
 * fetches the media URL for real (an unreachable URL or an HTTP error answers an error) and keeps
 * its length and SHA-1; playback keeps a play state, a position that moves with the clock while
 * playing and a duration (from MediaMetadataRetriever on the URL, 0 when unknown); the volume is
 * kept too. Launch results come on the main thread, control answers at once. */
package com.icastsdk.device;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.icastsdk.core.MediaInfo;
import com.icastsdk.service.capability.MediaControl;
import com.icastsdk.service.capability.MediaPlayer;
import com.icastsdk.service.capability.VolumeControl;
import com.icastsdk.service.capability.listeners.ResponseListener;
import com.icastsdk.service.command.ServiceCommandError;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInTvPlayer implements MediaPlayer, MediaControl, VolumeControl {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<PlayStateListener> subscribers = new CopyOnWriteArrayList<>();
    private PlayStateStatus state = PlayStateStatus.Idle;
    private long positionBase;
    private long playingSince;
    private long duration;
    private float volume = 0.5f;
    private MediaInfo media;
    private long contentLength;
    private String contentSha1;

    @Override
    public void displayImage(MediaInfo mediaInfo, LaunchListener listener) {
        launch(mediaInfo, false, listener);
    }

    @Override
    public void playMedia(MediaInfo mediaInfo, boolean shouldLoop, LaunchListener listener) {
        launch(mediaInfo, true, listener);
    }

    private void launch(MediaInfo mediaInfo, boolean playable, LaunchListener listener) {
        new Thread(() -> {
            long length = 0;
            String sha1 = null;
            String failure = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(mediaInfo.getUrl()).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(10000);
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    failure = "HTTP " + connection.getResponseCode() + " for " + mediaInfo.getUrl();
                } else {
                    MessageDigest digest = MessageDigest.getInstance("SHA-1");
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; length += n) {
                            digest.update(buffer, 0, n);
                        }
                    }
                    sha1 = hex(digest.digest());
                }
                connection.disconnect();
            } catch (Exception e) {
                failure = "Cannot load " + mediaInfo.getUrl() + ": " + e.getMessage();
            }
            long probed = failure == null && playable ? probeDuration(mediaInfo.getUrl()) : 0;
            long fetched = length;
            String fetchedSha1 = sha1;
            String error = failure;
            handler.post(() -> {
                if (error != null) {
                    if (listener != null) listener.onError(new ServiceCommandError(error));
                    return;
                }
                media = mediaInfo;
                contentLength = fetched;
                contentSha1 = fetchedSha1;
                duration = probed;
                positionBase = 0;
                playingSince = SystemClock.uptimeMillis();
                setState(playable ? PlayStateStatus.Playing : PlayStateStatus.Idle);
                if (listener != null) listener.onSuccess(new MediaLaunchObject(this));
            });
        }, "stand-in-tv-launch").start();
    }

    private static long probeDuration(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(url, new HashMap<>());
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }

    /** The position now; playing past a known duration finishes the media. */
    private long position() {
        long position = positionBase;
        if (state == PlayStateStatus.Playing) {
            position += SystemClock.uptimeMillis() - playingSince;
        }
        if (duration > 0 && position >= duration) {
            position = duration;
            if (state == PlayStateStatus.Playing) {
                positionBase = duration;
                setState(PlayStateStatus.Finished);
            }
        }
        return position;
    }

    private void setState(PlayStateStatus newState) {
        if (newState == PlayStateStatus.Playing) {
            playingSince = SystemClock.uptimeMillis();
        }
        if (state != newState) {
            state = newState;
            for (PlayStateListener subscriber : subscribers) {
                subscriber.onSuccess(newState);
            }
        }
    }

    private boolean noMedia(ResponseListener<?> listener) {
        if (media == null && listener != null) {
            listener.onError(new ServiceCommandError("No media is playing"));
        }
        return media == null;
    }

    @Override
    public void play(ResponseListener<Object> listener) {
        if (noMedia(listener)) return;
        positionBase = position();
        if (duration > 0 && positionBase >= duration) {
            positionBase = 0;
        }
        setState(PlayStateStatus.Playing);
        if (listener != null) listener.onSuccess(null);
    }

    @Override
    public void pause(ResponseListener<Object> listener) {
        if (noMedia(listener)) return;
        positionBase = position();
        if (state == PlayStateStatus.Playing) {
            setState(PlayStateStatus.Paused);
        }
        if (listener != null) listener.onSuccess(null);
    }

    @Override
    public void stop(ResponseListener<Object> listener) {
        if (noMedia(listener)) return;
        media = null;
        positionBase = 0;
        duration = 0;
        setState(PlayStateStatus.Idle);
        if (listener != null) listener.onSuccess(null);
    }

    @Override
    public void seek(long position, ResponseListener<Object> listener) {
        if (noMedia(listener)) return;
        positionBase = Math.max(0, duration > 0 ? Math.min(position, duration) : position);
        playingSince = SystemClock.uptimeMillis();
        if (listener != null) listener.onSuccess(null);
    }

    @Override
    public void getDuration(DurationListener listener) {
        listener.onSuccess(duration);
    }

    @Override
    public void getPosition(PositionListener listener) {
        listener.onSuccess(position());
    }

    @Override
    public void subscribePlayState(PlayStateListener listener) {
        if (!subscribers.contains(listener)) {
            subscribers.add(listener);
        }
        listener.onSuccess(state);
    }

    @Override
    public void setVolume(float volume, ResponseListener<Object> listener) {
        this.volume = Math.max(0f, Math.min(volume, 1f));
        if (listener != null) listener.onSuccess(null);
    }

    @Override
    public void getVolume(VolumeListener listener) {
        listener.onSuccess(volume);
    }

    /** What the TV shows now: its URL, the fetched byte count and their SHA-1 (null when nothing). */
    public String getMediaUrl() { return media == null ? null : media.getUrl(); }

    public long getContentLength() { return contentLength; }

    public String getContentSha1() { return contentSha1; }

    public PlayStateStatus getState() { return state; }

    public float getVolume() { return volume; }
}
