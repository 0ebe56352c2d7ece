/*
 * Logs whether the audience manager is enabled each time it is invoked with a Boolean, as a
 * two-argument function whose second argument is the continuation. invoke goes through create to
 * get a new instance holding the flag, then runs its body at once. The body never suspends.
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

public final class LogAudienceState extends ContinuationImpl implements Function2 {
    public boolean enabled;

    @Override // functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        boolean booleanValue = ((Boolean) obj).booleanValue();
        LogAudienceState logAudienceState = (LogAudienceState) create(Boolean.valueOf(booleanValue), (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        // The body's result is dropped; invoke always returns Unit.
        logAudienceState.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // A new instance per call holds the flag, so no flag value is shared between calls.
        LogAudienceState logAudienceState = new LogAudienceState(2, continuation);
        logAudienceState.enabled = ((Boolean) obj).booleanValue();
        return logAudienceState;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwOnFailure(result);
        boolean z = this.enabled;
        int i = LogTag.TAG;
        AppLogger.INSTANCE.debug("%s", "Audience manager enabled: " + z);
        return Unit.INSTANCE;
    }

    public LogAudienceState(int i, Continuation continuation) {
        super(i, continuation);
    }
}
