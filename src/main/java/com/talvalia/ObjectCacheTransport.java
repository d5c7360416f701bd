package com.talvalia;

import java.util.Hashtable;

/**
 * The client end of a service reached through the object cache: key names its client in
 * cachedClients. Every read or write fails with StreamException, while close and reset do nothing.
 */
public class ObjectCacheTransport extends ConnectionTransport {
  public static final Hashtable<String, Object> cachedClients = new Hashtable<>();

  public String key;

  public ObjectCacheTransport(String name) {
    this.key = name;
  }

  @Override
  public boolean markSupported() {
    return true;
  }

  @Override
  public void close() {
  }

  @Override
  public void reset() {
  }

  @Override
  public void write(byte[] buffer, int offset, int length) {
    // write declares no exceptions, so sneakyThrow lets it raise StreamException anyway.
    throw sneakyThrow(new StreamException("Should not be written to!!"));
  }

  @Override
  public int read(byte[] buffer, int offset, int length) throws StreamException {
    throw new StreamException("Should not be read!!");
  }

  /** Rethrows any throwable, checked or not, without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
