package com.talvalia;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * The media library's in-list audio player: one android.media.MediaPlayer for the audio item that
 * plays, with the position and duration its row shows.
 */
public final class ListAudioPlayer {
    public static final ListAudioPlayer instance = new ListAudioPlayer();
    public static MediaBean playingMedia;
    public static MediaPlayer mediaPlayer;
    /** Told when the item plays to its end; the media screen sets it again when it reloads. */
    public static MediaPlayer.OnCompletionListener completionListener;

    /** The playing item's length in ms, 0 when nothing plays. */
    public static int duration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    public void startPlayback(MediaBean media, MediaPlayer.OnCompletionListener listener) {
        release();
        completionListener = listener;
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(media.getFilePath());
            player.prepare();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            player.release();
            return;
        }
        player.setOnCompletionListener(done -> {
            release();
            if (completionListener != null) {
                completionListener.onCompletion(done);
            }
        });
        player.start();
        mediaPlayer = player;
        playingMedia = media;
    }

    /** Plays another item in place of the current one; null only stops. */
    public void switchTo(MediaBean media, MediaPlayer.OnCompletionListener listener) {
        if (media == null) {
            release();
            completionListener = listener;
        } else {
            startPlayback(media, listener);
        }
    }

    private static void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playingMedia = null;
    }
}
