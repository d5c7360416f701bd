/*
 * Queues completion listeners and runs them for a task, with only one drain active at a time. The
 * lock guards the queue and the dispatching flag, but listeners are called outside it.
 */
package com.talvalia;

import androidx.annotation.NonNull;

import java.util.ArrayDeque;
import java.util.Queue;

import javax.annotation.concurrent.GuardedBy;

public final class TaskListenerQueue<TResult> {

  public final Object lock = new Object();

  @GuardedBy("lock")
  public Queue<CompletionListener<TResult>> listenerQueue;

  @GuardedBy("lock")
  public boolean isDispatching;

  public final void drain(@NonNull Task<TResult> task) {
    synchronized (lock) {
      // Returns if nothing was ever enqueued or another drain is running; that drain's loop also
      // picks up listeners added meanwhile.
      if (listenerQueue == null || isDispatching) {
        return;
      }

      isDispatching = true;
    }

    while (true) {
      CompletionListener<TResult> completionListener;

      synchronized (lock) {
        // Each listener is removed before it runs, so it is called at most once.
        completionListener = listenerQueue.poll();
        if (completionListener == null) {
          isDispatching = false;
          return;
        }
      }

      // Called outside the lock, so a listener may enqueue more listeners without blocking.
      completionListener.onComplete(task);
    }
  }

  public final void enqueue(@NonNull CompletionListener<TResult> completionListener) {
    synchronized (lock) {
      if (listenerQueue == null) {
        listenerQueue = new ArrayDeque<>();
      }

      listenerQueue.add(completionListener);
    }
  }
}
