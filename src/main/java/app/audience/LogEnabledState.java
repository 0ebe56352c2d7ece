/*
 * Logs the enabled flag it receives, as a two-argument function whose second argument is the
 * continuation. invoke unboxes the flag, has create wrap it in a fresh instance, and runs that
 * instance's body straight away without suspending.
 */
package app.audience;

import core.Unit;
import intrinsics.CoroutineSingletons;
import logging.LogTag;
import functions.Function2;
import coroutine.ContinuationImpl;
import results.ResultUtils;
import logger.AppLogger;

import kotlin.coroutines.Continuation;

public final class LogEnabledState extends ContinuationImpl implements Function2 {
    public boolean enabled;

    @Override // functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        boolean booleanValue = ((Boolean) obj).booleanValue();
        LogEnabledState logEnabledState = (LogEnabledState) create(Boolean.valueOf(booleanValue), (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        // Whatever the body returns is discarded; the caller always gets Unit.
        logEnabledState.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Copying the flag into a new instance keeps each call's value separate.
        LogEnabledState logEnabledState = new LogEnabledState(2, continuation);
        logEnabledState.enabled = ((Boolean) obj).booleanValue();
        return logEnabledState;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwOnFailure(result);
        boolean z = this.enabled;
        int i = LogTag.TAG;
        AppLogger.INSTANCE.debug("%s", "enabled=" + z);
        return Unit.INSTANCE;
    }

    public LogEnabledState(int i, Continuation continuation) {
        super(i, continuation);
    }
}
