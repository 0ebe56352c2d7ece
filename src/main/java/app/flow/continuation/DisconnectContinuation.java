/*
 * Continuation for FeedLaneRepository.fetchByRequest: resuming it keeps the result and calls
 * fetchByRequest again with this frame. The suspension marker passes straight through and other
 * values are wrapped in Result.
 */
package app.flow.continuation;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DisconnectContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public final FeedLaneRepository owner;

   public DisconnectContinuation(FeedLaneRepository owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object value) {
      this.result = value;
      // The sign bit lets fetchByRequest tell this frame is being resumed.
      this.label |= Integer.MIN_VALUE;
      value = this.owner.fetchByRequest(null, false, this);
      return value == CoroutineSingletons.COROUTINE_SUSPENDED ? value : new Result(value);
   }
}
