/*
 * Resumption frame for FeedLaneRepository.fetchLaneData: it saves the value it is resumed with and
 * calls fetchLaneData again with this frame. COROUTINE_SUSPENDED passes straight through and other
 * values come back wrapped in Result.
 */
package app.flow.continuation;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public final FeedLaneRepository owner;

   public ResumeContinuation(FeedLaneRepository owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object value) {
      this.result = value;
      // The sign bit lets fetchLaneData recognise this frame as its own.
      this.label |= Integer.MIN_VALUE;
      value = this.owner.fetchLaneData(null, null, false, this);
      return value == CoroutineSingletons.COROUTINE_SUSPENDED ? value : new Result(value);
   }
}
