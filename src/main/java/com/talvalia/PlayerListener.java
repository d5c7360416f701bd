/*
 * Declares a media player's calls: loading a source, play, pause, stop and seek, status and media
 * info, duration and position, and adding or removing status callbacks.
 */
package com.talvalia;

/** Calls of the media-player service. */
public interface PlayerListener {
    PlayerStatus getStatus();

    PlayerMediaInfo getMediaInfo();

    void setMediaSource(String source, String metadataJson, boolean autoPlay, boolean playInBg, String info);

    void seek(Timestamp time, long position);

    void addStatusCallback(CallbackDescription callback);

    void removeStatusCallback(CallbackDescription callback);

    long getDuration();

    long getPosition();

    void pause();

    void play();

    void stop();
}
