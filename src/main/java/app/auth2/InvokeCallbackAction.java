/*
 * Runs the owning AuthFlow's onSuccess callback once as a coroutine body. There is no suspension
 * and no catch, so an exception thrown by the callback reaches the coroutine's caller. create
 * copies the client reference into a new instance for each continuation, and invoke starts that
 * instance with Unit.
 */
package app.auth2;

import kotlin.Unit;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.jvm.functions.Function2;

import app.util.ResultUtils;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CoroutineScope;

public final class InvokeCallbackAction extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * The flow whose onSuccess is run; create hands the same reference to every new instance.
     */
    public final AuthFlow client;

    public InvokeCallbackAction(final AuthFlow client, final Continuation continuation) {
        super(2, continuation);
        this.client = client;
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        return new InvokeCallbackAction(client, continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((InvokeCallbackAction) create((CoroutineScope) o, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        final CoroutineSingletons coroutine_SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwOnFailure(o);
        client.onSuccess.invoke();
        return Unit.INSTANCE;
    }
}
