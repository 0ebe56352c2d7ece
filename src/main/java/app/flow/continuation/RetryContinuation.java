/*
 * Continuation for RemoteLaneSource.fetchPaged: on resume it records the result and calls
 * fetchPaged again with itself. A suspension marker is returned unchanged and anything else is
 * wrapped in a Result.
 */
package app.flow.continuation;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RetryContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public final RemoteLaneSource owner;

   public RetryContinuation(RemoteLaneSource owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object value) {
      this.result = value;
      // The sign bit marks the frame for reuse by fetchPaged.
      this.label |= Integer.MIN_VALUE;
      value = this.owner.fetchPaged(null, false, null, this);
      return value == CoroutineSingletons.COROUTINE_SUSPENDED ? value : new Result(value);
   }
}
