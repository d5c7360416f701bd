package com.talvalia;

/** An error of a playback. */
public class PlaybackError {
}
