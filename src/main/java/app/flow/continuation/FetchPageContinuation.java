/*
 * Resumption frame for ConsentRepository.fetchMessage: on resume it saves the result and re-enters
 * fetchMessage with itself. COROUTINE_SUSPENDED is handed back unchanged and any other value is
 * wrapped in a Result.
 */
package app.flow.continuation;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchPageContinuation extends ContinuationImpl {
   public ConsentRepository store;
   public Object result;
   public int label;
   public final ConsentRepository owner;

   public FetchPageContinuation(ConsentRepository owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object value) {
      this.result = value;
      // The sign bit signals fetchMessage to resume from this frame's saved label.
      this.label |= Integer.MIN_VALUE;
      value = this.owner.fetchMessage(null, this);
      return value == CoroutineSingletons.COROUTINE_SUSPENDED ? value : new Result(value);
   }
}
