package app.activity.lifecycle;

import logging.AppLogger;
import app.util.ResultUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body that logs once that remote version requirements were updated.
 */
public final class RemoteVersionUpdater extends SuspendLambda implements Function2<Object, Object, Object> {
    @Override
    public final Continuation create(
            Object value,
            Continuation completion
    ) {
        return new RemoteVersionUpdater(2, completion);
    }

    @Override
    public final Object invoke(
            Object arg1,
            Object arg2
    ) {
        // The body's result is discarded; invoke always returns Unit.
        Object result = ((RemoteVersionUpdater) create(
                (Unit) arg1,
                (Continuation) arg2
        )).invokeSuspend(Unit.INSTANCE);
        Unit unit = Unit.INSTANCE;
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed resume result is rethrown before anything is logged.
        ResultUtils.throwOnFailure(result);
        AppLogger.logger.logFormat(
                "%s",
                "Remote version requirements updated"
        );
        Unit unit = Unit.INSTANCE;
        return unit;
    }

    public RemoteVersionUpdater(
            int i,
            Continuation continuation
    ) {
        // The arity passed here must be 2 to match invoke's two arguments.
        super(i, continuation);
    }
}
