/*
 * Runs as a two-argument suspend lambda whose invoke creates a fresh instance and runs
 * invokeSuspend with Unit. The body rethrows a failed resume value and then calls
 * CookieManager.flush on the process-wide WebView cookie store. It completes with Unit and never
 * suspends.
 */
package app.solratix;

import android.webkit.CookieManager;

import app.util.ResultUtils;

import kotlin.Unit;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * Flushes the WebView cookie store.
 */
public final class FlushCookiesAction extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * The arity comes from the caller, while create always passes 2.
     */
    public FlushCookiesAction(int arity, Continuation completion) {
        super(arity, completion);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Nothing is captured, so a new instance needs only the completion; the scope argument is
        // ignored.
        return new FlushCookiesAction(2, (Continuation)completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((FlushCookiesAction)this.create((CoroutineScope)p1, (Continuation)p2))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume result is rethrown before the flush runs.
        ResultUtils.throwOnFailure(result);
        CookieManager.getInstance().flush();
        return Unit.INSTANCE;
    }
}
