/*
 * Continuation for EditionRepository.loadEdition. Resuming it stores the result and re-enters
 * loadEdition with itself; a suspension marker is returned directly and any other value is wrapped
 * in a Result.
 */
package app.flow.continuation;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReloadContinuation extends ContinuationImpl {
   public EditionRepository cache;
   public Object result;
   public int label;
   public final EditionRepository owner;

   public ReloadContinuation(EditionRepository owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object value) {
      this.result = value;
      // The set sign bit marks this frame as one loadEdition should resume, not replace.
      this.label |= Integer.MIN_VALUE;
      value = this.owner.loadEdition(null, this);
      return value == CoroutineSingletons.COROUTINE_SUSPENDED ? value : new Result(value);
   }
}
