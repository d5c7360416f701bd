/*
 * Queues device/channel keys in a delay queue so that each can be checked again after a fixed
 * delay, and drops queued checks for a given device/service pair. The constructor sets that delay
 * to the one-minute value. Every check added later uses it.
 */
package com.talvalia;

import java.util.Iterator;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.TimeUnit;

public class DeviceLostVerifier {
   public static final long SHORT_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(2L);
   public static final long MEDIUM_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(5L);
   public static final long LONG_TIMEOUT_MS = TimeUnit.MINUTES.toMillis(1L);
   public final ExplorerManager parent;
   public final long timeoutMs;
   /**
    * Entries come out of a DelayQueue only after their delay has elapsed, so each PendingCheck
    * must implement Delayed.
    */
   public final DelayQueue<PendingCheck> pendingChecks;
   public final WorkerPool pool = new WorkerPool("DeviceLostVerifier");
   public LostListener listener;

   public DeviceLostVerifier(ExplorerManager parent) {
      this.parent = parent;
      this.timeoutMs = LONG_TIMEOUT_MS;
      this.pendingChecks = new DelayQueue<>();
   }

   /** Checks the device on the channel again after timeoutMs. */
   public void add(DeviceChannelKey key) {
      // Each call queues a new entry, so adding the same key twice gives two separate checks.
      this.pendingChecks.add(new PendingCheck(key, this.timeoutMs));
   }

   /**
    * Each queued check that matches the pair is removed through the queue's iterator, so entries
    * added from other threads are not lost.
    */
   public synchronized void removeMatching(String deviceId, String serviceId) {
      Iterator<PendingCheck> iterator = this.pendingChecks.iterator();
      while (iterator.hasNext()) {
         if (iterator.next().matches(deviceId, serviceId)) {
            iterator.remove();
         }
      }
   }
}
