/*
 * Delivers one ErrorType to the AuthFlow's onFailure callback as a coroutine body. create copies
 * the flow and the status into a fresh instance for each continuation, and invoke starts it with
 * Unit. invokeSuspend makes the single call with no suspension and no catch, so an exception from
 * the callback propagates.
 */
package app.auth2;

import kotlin.Unit;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.jvm.functions.Function2;

import app.util.ResultUtils;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CoroutineScope;

public final class NotifyStatusAction extends SuspendLambda implements Function2<Object, Object, Object> {

    public final AuthFlow client;

    /**
     * Passed unchanged to the callback; no null check is made here.
     */
    public final ErrorType status;

    public NotifyStatusAction(AuthFlow client, ErrorType status, Continuation continuation) {
        super(2, continuation);
        this.client = client;
        this.status = status;
    }

    @Override
    public final Continuation create(Object object, Continuation continuation) {
        AuthFlow authFlow = this.client;
        ErrorType errorType = this.status;
        NotifyStatusAction action = new NotifyStatusAction(authFlow, errorType, continuation);
        return action;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        NotifyStatusAction action = (NotifyStatusAction) create((CoroutineScope) object, (Continuation) object2);
        Unit unit = Unit.INSTANCE;
        action.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwOnFailure(object);
        // onFailure takes the status as its only argument; the method returns Unit once it has
        // finished.
        client.onFailure.invoke(status);
        return Unit.INSTANCE;
    }
}
