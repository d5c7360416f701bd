/*
 * Applies a value to the client state of the session's device. Without an owner key it calls
 * setValue; with an owner key it verifies the state and then assigns currentValue.
 */
package com.talvalia;

public final class SetValueTask implements Runnable {
   public final Session owner;
   public final String ownerKey;
   public final String value;
   public final String source;
   public final long time;

   public SetValueTask(Session owner, String ownerKey, String value, String source, long time) {
      this.owner = owner;
      this.ownerKey = ownerKey;
      this.value = value;
      this.source = source;
      this.time = time;
   }

   @Override
   public void run() {
      if (this.ownerKey == null) {
         this.owner.context.devices.getDeviceForSession().setValue(this.value, null);
      } else {
         ClientState clientState = this.owner.context.devices.getDeviceForSession();
         clientState.verifyState();
         // The write happens under the client state's own lock, so other holders of that lock see
         // a whole update.
         synchronized (clientState) {
            if (clientState.currentValue != null) {
               clientState.currentValue.equals(value);
            }

            clientState.currentValue = value;
         }
      }
   }
}
