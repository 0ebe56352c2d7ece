/*
 * Resumption frame for ConsentRepository.fetchMessages. When resumed it keeps the new result and
 * calls fetchMessages again with this frame; a suspension marker is returned unchanged, other
 * values come back wrapped in Result.
 */
package app.flow.continuation;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ClearPageContinuation extends ContinuationImpl {
   public ConsentRepository store;
   public Object result;
   public int label;
   public final ConsentRepository owner;

   public ClearPageContinuation(ConsentRepository owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object value) {
      this.result = value;
      // The set sign bit marks this frame as one fetchMessages should resume rather than replace.
      this.label |= Integer.MIN_VALUE;
      value = this.owner.fetchMessages(null, this);
      return value == CoroutineSingletons.COROUTINE_SUSPENDED ? value : new Result(value);
   }
}
