/*
 * Coroutine body invoked with a numeric id. create stores the id's long value in a fresh instance,
 * and invokeSuspend logs a message built from that id without suspending.
 */
package app.article;

import logging.AppLogger;
import app.text.StringConcat;
import app.util.ResultUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Logs each emitted reload event.
 */
public final class ReloadEventsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public long emittedId;

    @Override
    public final Continuation create(Object event, Continuation continuation) {
        ReloadEventsCoroutine coroutine = new ReloadEventsCoroutine(2, continuation);
        // Any Number is accepted and converted to long, e.g. Integer 7 becomes 7L; a non-Number
        // throws ClassCastException.
        coroutine.emittedId = ((Number) event).longValue();
        return coroutine;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ReloadEventsCoroutine) create(Long.valueOf(((Number) p1).longValue()), (Continuation) p2))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultUtils.throwOnFailure(result);
        String message = StringConcat.concat(this.emittedId, "reloadEvents emission ");
        // A null concatenation result is logged as the text null rather than passed on.
        AppLogger.logger.log("%s", message == null ? "null" : message);
        return Unit.INSTANCE;
    }

    public ReloadEventsCoroutine(int arity, Continuation continuation) {
        super(arity, continuation);
    }
}
