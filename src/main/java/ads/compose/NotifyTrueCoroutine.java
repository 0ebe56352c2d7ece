/*
 * Suspend lambda that runs in a CoroutineScope, calls the stored callback once with Boolean.TRUE,
 * and completes with Unit without suspending.
 */
package ads.compose;

import app.util.ResultUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class NotifyTrueCoroutine extends SuspendLambda implements Function2 {
    public final Function1 callback;

    /**
     * The arity 2 passed to super matches Function2, which receives the scope and a continuation.
     */
    public NotifyTrueCoroutine(Function1 function1, Continuation continuation) {
        super(2, continuation);
        this.callback = function1;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each launch gets a fresh copy bound to its own continuation; the scope argument is not
        // kept.
        return new NotifyTrueCoroutine(this.callback, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // invoke builds that copy and runs its body at once with Unit as the resume value, then
        // returns Unit.
        NotifyTrueCoroutine create = (NotifyTrueCoroutine) create((CoroutineScope) obj,
                (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        create.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure result is rethrown here, so the callback does not run when resumption failed.
        ResultUtils.throwOnFailure(obj);
        this.callback.invoke(Boolean.TRUE);
        return Unit.INSTANCE;
    }
}
