/*
 * Continuation for RemoteLaneSource.loadPapersView: resuming it saves the result and calls
 * loadPapersView again with itself, passing COROUTINE_SUSPENDED through and wrapping anything else
 * in Result.
 */
package app.flow.continuation;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CloseContinuation extends ContinuationImpl {
   public Object result;
   public int label;
   public final RemoteLaneSource owner;

   public CloseContinuation(RemoteLaneSource owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object value) {
      this.result = value;
      // Setting the top bit marks the frame as resumed for loadPapersView.
      this.label |= Integer.MIN_VALUE;
      value = this.owner.loadPapersView(false, this);
      return value == CoroutineSingletons.COROUTINE_SUSPENDED ? value : new Result(value);
   }
}
