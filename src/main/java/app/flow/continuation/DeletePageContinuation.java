/*
 * Resumption frame for ConsentRepository.fetchConsentStatus. On resume it stores the result and
 * re-enters fetchConsentStatus with itself; COROUTINE_SUSPENDED is returned unchanged, any other
 * value is wrapped in a Result.
 */
package app.flow.continuation;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DeletePageContinuation extends ContinuationImpl {
   public ConsentRepository store;
   public Object result;
   public int label;
   public final ConsentRepository owner;

   public DeletePageContinuation(ConsentRepository owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object value) {
      this.result = value;
      // The sign bit marks this frame as one fetchConsentStatus should resume and reuse.
      this.label |= Integer.MIN_VALUE;
      value = this.owner.fetchConsentStatus(null, this);
      return value == CoroutineSingletons.COROUTINE_SUSPENDED ? value : new Result(value);
   }
}
