/*
 * A Runnable that, when run, passes its stored Payload to
 * RolloutsStateUpdater.updateRolloutsState.
 */
package task.dispatch;

import model.Payload;

import app.session.RolloutsStateUpdater;

public final class DispatchTask implements Runnable {
   public final RolloutsStateUpdater updater;
   public final Payload payload;
   public final int mode;

   public DispatchTask(RolloutsStateUpdater updater, Payload payload, int mode) {
      this.mode = mode;
      this.updater = updater;
      this.payload = payload;
   }

   public final void run() {
      // Mode 0 and every other mode make the same call, so mode does not change what run does.
      switch(this.mode) {
      case 0:
         this.updater.updateRolloutsState(this.payload);
         return;
      default:
         this.updater.updateRolloutsState(this.payload);
      }
   }
}
