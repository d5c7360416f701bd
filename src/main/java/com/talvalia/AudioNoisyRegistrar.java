/*
 * Listens for the audio-becoming-noisy broadcast only while turned on; setRegistered must be
 * called to start and stop listening. Each broadcast is re-posted to the given Handler, and the
 * posted run pauses playback through the listener only if the receiver is still registered.
 */
package com.talvalia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;

import com.google.android.exoplayer2.Player;

/**
 * Listens for the audio-becoming-noisy broadcast while registered.
 */
public final class AudioNoisyRegistrar {

    public final Context context;
    public final NoisyReceiver receiver;

    public boolean registered;

    public AudioNoisyRegistrar(Context context, Handler eventHandler, NoisyListener eventListener) {
        // Registration is held on the application context, so it is not tied to the lifetime of
        // the context passed in.
        this.context = context.getApplicationContext();
        receiver = new NoisyReceiver(eventHandler, eventListener);
    }

    public void setRegistered(boolean broadcastRegistered) {
        // Only a change of state acts, so repeated calls with the same value never register or
        // unregister twice.
        if (broadcastRegistered && !registered) {
            context.registerReceiver(receiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
            registered = true;
        } else if (!broadcastRegistered && registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    public final class NoisyReceiver extends BroadcastReceiver implements Runnable {

        public final Handler handler;
        public final NoisyListener listener;

        public NoisyReceiver(Handler handler, NoisyListener listener) {
            this.handler = handler;
            this.listener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                handler.post(this);
            }
        }

        @Override
        public void run() {
            // Checked again because setRegistered(false) may run between the post and this run;
            // the listener must be a PlaybackController.PlayerCallbacks or the cast fails.
            if (registered) {
                ((PlaybackController.PlayerCallbacks) listener).outer.updatePlayWhenReady(
                        false, -1, Player.PLAY_WHEN_READY_CHANGE_REASON_AUDIO_BECOMING_NOISY);
            }
        }

    }

    public interface NoisyListener {
    }

}
