/*
 * Resumption frame for RemoteLaneSource.fetchWithAvailability: on resume it saves the incoming
 * result and re-enters that method with itself. COROUTINE_SUSPENDED goes back as is and any other
 * value is wrapped in a Result.
 */
package app.flow.continuation;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CancelContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public final RemoteLaneSource owner;

   public CancelContinuation(RemoteLaneSource owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object value) {
      this.result = value;
      // The sign bit lets the called method recognise this frame as its own and reuse it.
      this.label |= Integer.MIN_VALUE;
      value = this.owner.fetchWithAvailability(null, false, null, null, this);
      return value == CoroutineSingletons.COROUTINE_SUSPENDED ? value : new Result(value);
   }
}
