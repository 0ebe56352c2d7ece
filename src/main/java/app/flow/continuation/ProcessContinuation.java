/*
 * Resumption frame for FeedLaneFetcher.fetchAndStore. When resumed it saves the incoming result
 * and re-enters fetchAndStore with itself; a suspension marker is returned as is, and every other
 * value is wrapped in a Result.
 */
package app.flow.continuation;

import feed.model.FindFeed;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProcessContinuation extends ContinuationImpl {
   public FindFeed item;
   public FeedLaneFetcher queue;
   public Object result;
   public int label;
   public final FeedLaneFetcher owner;

   public ProcessContinuation(FeedLaneFetcher owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object value) {
      this.result = value;
      // Setting the sign bit marks the frame as resumed, so fetchAndStore continues from its saved
      // label.
      this.label |= Integer.MIN_VALUE;
      value = this.owner.fetchAndStore(this);
      return value == CoroutineSingletons.COROUTINE_SUSPENDED ? value : new Result(value);
   }
}
