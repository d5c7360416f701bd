/*
 * Process-wide singleton that holds a listener set and delivers connection events on
 * NamedTaskRunner instead of the calling thread. dispatchEvent wraps an event code and argument in
 * an EventDispatcher and posts it while holding the platform's monitor. When that task runs, it
 * walks the listener set and calls the method matching the code. notifyConnected instead posts a
 * connected call to one given listener.
 */
package com.talvalia;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class WhisperLinkPlatform {

  public class EventDispatcher implements Runnable {
    public final int eventType;
    public final int eventArg;

    public EventDispatcher(int eventType, int eventArg) {
      this.eventType = eventType;
      this.eventArg = eventArg;
    }

    @Override public void run() {
      // Iterates a snapshot of the copy-on-write set, so listeners added or removed during
      // delivery do not disturb this loop.
      for (WhisperLinkListener listener : listeners) {
        try {
          // Codes 1 to 4 map to the four callbacks, and eventArg is passed only to the two failure
          // callbacks. Any other code calls nothing.
          switch (eventType) {
            case 1:
              listener.onConnected();
              break;
            case 2:
              listener.onDisconnected();
              break;
            case 3:
              listener.onConnectFailed(eventArg);
              break;
            case 4:
              listener.onDisconnectFailed(eventArg);
              break;
          }
        } catch (Exception e) {
          // Catching per listener means one throwing listener does not stop delivery to the rest.
          PlatformLog.error("WhisperLinkPlatform", "WhisperLinkPlatformListener error", e);
        }
      }
    }
  }

  /**
   * INSTANCE is created when InstanceHolder is first initialized. With the constructor private, it
   * is the only instance created in this class.
   */
  public static class InstanceHolder {
    public static final WhisperLinkPlatform INSTANCE = new WhisperLinkPlatform();
  }

  public static void dispatchEvent(
      final WhisperLinkPlatform platform, final int eventType, final int eventArg) {
    // Locks the same monitor as notifyConnected, so posting is serialized. The listeners
    // themselves run later on NamedTaskRunner.
    synchronized (platform) {
      NamedTaskRunner.execute(
          "WhisperLinkPlatform_callbk", platform.new EventDispatcher(eventType, eventArg));
    }
  }

  public enum State { STOPPED, STARTING, RUNNING }

  /**
   * Adding the same listener twice keeps one entry, and iteration never throws
   * ConcurrentModificationException.
   */
  public final Set<WhisperLinkListener> listeners = new CopyOnWriteArraySet<>();
  public String tag = "";
  public Object lock = new Object();
  public State state = State.STOPPED;
  public ContextHolder.Callback callback = new PlatformLifecycleCallback(this);

  private WhisperLinkPlatform() {}

  public final synchronized void notifyConnected(final WhisperLinkListener listener) {
    // Only the given listener is called, not the registered set, and the call runs later on the
    // runner.
    NamedTaskRunner.execute(
        "WhisperLinkPlatform_cnct",
        new Runnable() {
          @Override public void run() {
            listener.onConnected();
          }
        });
  }
}
