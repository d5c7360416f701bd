/*
 * When run, overwrites the owner's active value with its pending value.
 */
package com.talvalia;

public final class StateCopier implements Runnable {
  public final ClientState owner;

  public StateCopier(ClientState clientState) {
    owner = clientState;
  }

  @Override
  public final void run() {
    owner.active = owner.pending;
  }
}
