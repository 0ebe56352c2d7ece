/*
 * Resumption frame for FeedLaneRepository.fetchLanes: on resume it saves the result and calls
 * fetchLanes again with this frame. A suspension marker passes through unchanged, and every other
 * value is wrapped in a Result before being returned.
 */
package app.flow.continuation;

import app.ui3.RelativeTimeFormatter;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SendContinuation extends ContinuationImpl {
   public RelativeTimeFormatter payload;
   public FeedLaneRepository session;
   public Object result;
   public int label;
   public final FeedLaneRepository owner;

   public SendContinuation(FeedLaneRepository owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object value) {
      this.result = value;
      // The sign bit marks this frame as resumed, so fetchLanes reuses it instead of creating a
      // new one.
      this.label |= Integer.MIN_VALUE;
      value = this.owner.fetchLanes(null, null, null, this);
      return value == CoroutineSingletons.COROUTINE_SUSPENDED ? value : new Result(value);
   }
}
