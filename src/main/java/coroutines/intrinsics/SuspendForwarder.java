/*
 * Continuation frame created with an explicit context. On resume it passes the result to
 * Ud.a_2.n0, then returns that same object unchanged.
 */
package coroutines.intrinsics;

import Ge.i_2;

import Ie.c_2;

import kotlin.coroutines.Continuation;

public final class SuspendForwarder extends c_2 {
   public SuspendForwarder(i_2 context, Continuation continuation) {
      super(context, continuation);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      Ud.a_2.n0(result);
      return result;
   }
}
