/*
 * Runs as a two-argument suspend lambda: invoke calls create to build a fresh instance bound to
 * the same web context and event name, then runs invokeSuspend with Unit. invokeSuspend rethrows a
 * failed resume value, then throws a NotImplementedError and catches it at once. The caught error
 * is wrapped by createFailure and passed to Result.a, and a non-null throwable from that is logged
 * under the AudioPlayer tag. The body never suspends and completes with Unit.
 */
package app.analytics;

import app.util.LogTag;
import app.util.ResultUtils;

import app.web.WebContext;

import kotlin.NotImplementedError;
import kotlin.Result;
import kotlin.Unit;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body for sending an analytics event. Building the event is not
 * implemented yet, so it always ends by logging the failure.
 */
public final class AnalyticsEventSender extends SuspendLambda implements Function2 {

    public final String eventName;
    public final WebContext webContext;

    public AnalyticsEventSender(WebContext webContext, String eventName, Continuation completion) {
        // Arity 2 matches the (scope, continuation) pair that invoke receives.
        super(2, completion);
        this.webContext = webContext;
        this.eventName = eventName;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Only the two captured fields carry over to the new instance; the scope passed as value
        // is not kept.
        return new AnalyticsEventSender(this.webContext, this.eventName, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((AnalyticsEventSender) this.create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object input) {

        Object suspensionObj = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown here, before any work starts.
        ResultUtils.throwOnFailure(input);

        try {
            throw new NotImplementedError("An operation is not implemented: [LoggerUserParams] spec must be ready first. check ToDO in [AnalyticsDataProviderImpl]");
        } catch (Throwable error) {
            Object wrapEx = ResultUtils.createFailure(error);
            Throwable ex = Result.a(wrapEx);
            if (ex != null) {
                LogTag.error("AudioPlayer", "Failed to send analytics event", ex);
            }
            return Unit.INSTANCE;
        }
    }
}
