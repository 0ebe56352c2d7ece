/*
 * Resumption frame for ConsentRepository.fetchPrivacyManager: on resume it keeps the result and
 * calls fetchPrivacyManager again with this frame. COROUTINE_SUSPENDED is passed back unchanged,
 * other values are wrapped in Result.
 */
package app.flow.continuation;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RefreshPageContinuation extends ContinuationImpl {
   public ConsentRepository store;
   public Object result;
   public int label;
   public final ConsentRepository owner;

   public RefreshPageContinuation(ConsentRepository owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object value) {
      this.result = value;
      // The sign bit tells fetchPrivacyManager to resume and reuse this frame.
      this.label |= Integer.MIN_VALUE;
      value = this.owner.fetchPrivacyManager(this);
      return value == CoroutineSingletons.COROUTINE_SUSPENDED ? value : new Result(value);
   }
}
