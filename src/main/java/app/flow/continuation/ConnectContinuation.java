/*
 * Resumption frame for FeedLaneRepository.fetchByKey: it records the value it is resumed with and
 * calls fetchByKey again with this frame. A suspension marker is returned directly and any other
 * value is wrapped in Result.
 */
package app.flow.continuation;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ConnectContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public final FeedLaneRepository owner;

   public ConnectContinuation(FeedLaneRepository owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object value) {
      this.result = value;
      // The sign bit tells fetchByKey to reuse this frame.
      this.label |= Integer.MIN_VALUE;
      value = this.owner.fetchByKey(null, false, this);
      return value == CoroutineSingletons.COROUTINE_SUSPENDED ? value : new Result(value);
   }
}
