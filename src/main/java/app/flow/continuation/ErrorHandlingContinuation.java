/*
 * Resumption frame for RepositoryBase.handleError. When resumed it keeps the incoming result and
 * calls handleError again with this frame; a suspension marker is returned as is, other values
 * come back wrapped in a Result.
 */
package app.flow.continuation;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ErrorHandlingContinuation extends ContinuationImpl {
   public Throwable error;
   public Object result;
   public int label;
   public final RepositoryBase owner;

   public ErrorHandlingContinuation(RepositoryBase owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object value) {
      this.result = value;
      // The set sign bit marks this frame for reuse by handleError rather than replacement.
      this.label |= Integer.MIN_VALUE;
      value = this.owner.handleError(null, this);
      return value == CoroutineSingletons.COROUTINE_SUSPENDED ? value : new Result(value);
   }
}
