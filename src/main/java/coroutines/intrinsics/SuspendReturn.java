/*
 * Continuation frame built from a continuation alone. On resume it hands the result to Ud.a_2.n0
 * and returns it as is.
 */
package coroutines.intrinsics;

import Ie.g_2;

import kotlin.coroutines.Continuation;

public final class SuspendReturn extends g_2 {
   public SuspendReturn(Continuation continuation) {
      super(continuation);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      Ud.a_2.n0(result);
      return result;
   }
}
