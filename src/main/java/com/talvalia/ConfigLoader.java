/*
 * Looks up the session setting for the owner's current session and publishes the resolved value
 * through a shared AtomicReference, all under that reference's monitor so a thread waiting on it
 * reads a finished value.
 */
package com.talvalia;

import java.util.concurrent.atomic.AtomicReference;

public final class ConfigLoader implements Runnable {
  public final ConfigOwner owner;
  public final AtomicReference result;

  public ConfigLoader(ConfigOwner owner, AtomicReference result) {
    this.owner = owner;
    this.result = result;
  }

  @Override
  public final void run() {
    synchronized (result) {
      try {
        ConfigHolder configHolder = this.owner.runtime.config;
        SessionInfo sessionInfo = owner.getSessionInfo();
        sessionInfo.checkInitialized();
        String currentSessionId = sessionInfo.sessionId;
        Setting setting = UserPrefs.SESSION_SETTING;
        // Without a session id, resolve gets null instead of a stored value.
        this.result.set(setting.resolve(currentSessionId != null ? configHolder.values.get(currentSessionId, setting.key) : null));
      } finally {
        // Notifying in finally wakes a waiter even when the lookup throws.
        result.notify();
      }
    }
  }
}
