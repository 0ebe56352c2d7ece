/*
 * Resumption frame for EmissionRouter.b. Like the flag frame in this package, it saves the resumed
 * value in result, marks label, and calls b again with null and itself, so the suspended call
 * continues from this frame.
 */
package app.banner;

import app.facsimile.EmissionRouter;

import Ie.c_2;

import kotlin.coroutines.Continuation;

public final class ToggleContinuation extends c_2 {
   public final EmissionRouter router;
   public int label;
   public Object result;

   public ToggleContinuation(EmissionRouter route, Continuation continuation) {
      super(continuation);
      this.router = route;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Marks the frame as resumed before re-entering the suspend function
      this.label |= Integer.MIN_VALUE;
      return this.router.b(null, this);
   }
}
