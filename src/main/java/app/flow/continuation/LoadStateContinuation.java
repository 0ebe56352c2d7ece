/*
 * Resumption frame for the static PapersTokenRepository.requestPapersToken, which receives the
 * owner explicitly. On resume it stores the result and calls that method again with this frame; a
 * suspension marker passes through, other values are wrapped in Result.
 */
package app.flow.continuation;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadStateContinuation extends ContinuationImpl {
   public int label;
   public Object result;
   public final PapersTokenRepository owner;

   public LoadStateContinuation(PapersTokenRepository owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object value) {
      this.result = value;
      // The sign bit marks this frame as one requestPapersToken should resume.
      this.label |= Integer.MIN_VALUE;
      value = PapersTokenRepository.requestPapersToken(this.owner, null, this);
      return value == CoroutineSingletons.COROUTINE_SUSPENDED ? value : new Result(value);
   }
}
