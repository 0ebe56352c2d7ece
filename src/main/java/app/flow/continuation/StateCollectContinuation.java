/*
 * Continuation for PapersTokenRepository.fetchPapersToken. Resuming it stores the incoming result
 * and re-enters fetchPapersToken with itself; COROUTINE_SUSPENDED is returned unchanged and any
 * other value comes back wrapped in Result.
 */
package app.flow.continuation;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StateCollectContinuation extends ContinuationImpl {
   public int label;
   public PapersTokenRepository repository;
   public Object result;
   public final PapersTokenRepository owner;

   public StateCollectContinuation(PapersTokenRepository owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object value) {
      this.result = value;
      // Setting the sign bit lets fetchPapersToken recognise and reuse this frame on resume.
      this.label |= Integer.MIN_VALUE;
      value = this.owner.fetchPapersToken(this);
      return value == CoroutineSingletons.COROUTINE_SUSPENDED ? value : new Result(value);
   }
}
