/*
 * Resumption frame for ConsentRepository.fetchCampaign. When resumed it keeps the incoming result
 * and re-enters fetchCampaign with this frame; COROUTINE_SUSPENDED is returned as is, any other
 * value is wrapped in a Result.
 */
package app.flow.continuation;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SavePageContinuation extends ContinuationImpl {
   public ConsentRepository store;
   public Object result;
   public int label;
   public final ConsentRepository owner;

   public SavePageContinuation(ConsentRepository owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object value) {
      this.result = value;
      // The set sign bit tells fetchCampaign to continue from this frame's saved label.
      this.label |= Integer.MIN_VALUE;
      value = this.owner.fetchCampaign(null, this);
      return value == CoroutineSingletons.COROUTINE_SUSPENDED ? value : new Result(value);
   }
}
