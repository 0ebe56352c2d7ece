/*
 * Resumption frame for RoutesRepository.fetchRoutes: when resumed it keeps the result and calls
 * fetchRoutes again with this frame. A suspension marker is returned directly and any other value
 * is wrapped in a Result.
 */
package app.flow.continuation;

import app.find.SiteConfig;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SyncContinuation extends ContinuationImpl {
   public SiteConfig request;
   public RoutesRepository source;
   public Object result;
   public int label;
   public final RoutesRepository owner;

   public SyncContinuation(RoutesRepository owner, Continuation completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object value) {
      this.result = value;
      // The set sign bit tells fetchRoutes this frame is being resumed, so it continues from the
      // saved label rather than starting over.
      this.label |= Integer.MIN_VALUE;
      value = this.owner.fetchRoutes(this);
      return value == CoroutineSingletons.COROUTINE_SUSPENDED ? value : new Result(value);
   }
}
