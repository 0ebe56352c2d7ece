/*
 * Continuation for EditionRepository.loadFacsimiles: resuming it records the result and calls
 * loadFacsimiles again with this frame. COROUTINE_SUSPENDED is returned unchanged and anything
 * else is wrapped in a Result.
 */
package app.flow.continuation;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ObserveContinuation extends ContinuationImpl {
   public EditionRepository cache;
   public Object result;
   public int label;
   public final EditionRepository owner;

   public ObserveContinuation(EditionRepository owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object value) {
      this.result = value;
      // The set sign bit lets loadFacsimiles recognise and reuse this frame instead of making a
      // new one.
      this.label |= Integer.MIN_VALUE;
      value = this.owner.loadFacsimiles(this);
      return value == CoroutineSingletons.COROUTINE_SUSPENDED ? value : new Result(value);
   }
}
