/*
 * Defines the lifecycle and per-format hooks of a DRM manager: preparing and releasing it, getting
 * a session for a format, and naming the crypto type. DISABLED is a built-in instance that does
 * not support any protected content.
 */
package com.talvalia;

import android.os.Looper;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;

public interface PlaybackDrmManager {
    PlaybackDrmManager DISABLED = new PlaybackDrmManager() {
        @Nullable
        @Override
        public DrmSession acquireSession(Looper playbackLooper, @Nullable DrmSessionEvents.Listener eventDispatcher, Format format) {
            // Clear content gets no session. Protected content gets a session that has already
            // failed, with DrmError(1).
            return format.drmInitData == null ? null : new ErrorDrmSession(new DrmSession.DrmSessionException(new DrmError(1)));
        }

        @Nullable
        @Override
        public Class<DrmCryptoType> getCryptoType(Format format) {
            // Only formats that carry DRM init data report a crypto type.
            return format.drmInitData != null ? DrmCryptoType.class : null;
        }

        @Override
        public void prepare() {
            PlaybackDrmManagerDefaults.prepare(this);
        }

        @Override
        public void release() {
            PlaybackDrmManagerDefaults.release(this);
        }
    };

    void prepare();

    void release();

    @Nullable
    DrmSession acquireSession(Looper playbackLooper, @Nullable DrmSessionEvents.Listener eventDispatcher, Format format);

    @Nullable
    Class<? extends DrmCrypto> getCryptoType(Format format);
}
