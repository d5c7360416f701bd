package com.talvalia;

import java.util.concurrent.atomic.AtomicLong;

/** Hands out load task ids, unique within the process. */
public final class LoadTaskIds {
  private static final AtomicLong NEXT = new AtomicLong();

  private LoadTaskIds() {}

  public static long newId() {
    return NEXT.getAndIncrement();
  }
}
