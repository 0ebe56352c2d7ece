/*
 * Clears all WebView web storage and removes every cookie as a coroutine body used in the logout
 * flow, turning any exception into a log line instead of letting it escape. create builds a fresh
 * instance bound to a new continuation, invoke calls create and then invokeSuspend with Unit, and
 * invokeSuspend does all the work in one step with no suspension point. It returns Unit whether or
 * not clearing succeeded, so the caller cannot tell a failure from a success.
 */
package app.auth2;

import core.Result;
import kotlin.Unit;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.jvm.functions.Function2;

import app.util.ResultUtils;

import kotlin.jvm.internal.Intrinsics;

import logging.AppLogger;

import android.webkit.CookieManager;
import android.webkit.WebStorage;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CoroutineScope;

public final class ClearWebDataAction extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * The arity goes straight to SuspendLambda; create always passes 2, matching the scope and
     * continuation pair that invoke receives.
     */
    public ClearWebDataAction(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        return new ClearWebDataAction(2, continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((ClearWebDataAction) create((CoroutineScope) o, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        final Unit instance = Unit.INSTANCE;
        final CoroutineSingletons coroutine_SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Checks the incoming resume value before any data is touched.
        ResultUtils.throwOnFailure(o);
        Object result;
        try {
            WebStorage.getInstance().deleteAllData();
            final CookieManager cookieManager = CookieManager.getInstance();
            // Passing null means no callback is told when the removal finishes; flush follows so
            // the cookie store's new state is written out.
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
            result = instance;
        } catch (final Throwable t) {
            result = ResultUtils.createFailure(t);
        }
        // result stays Unit unless the try block threw, so a throwable is found only for a real
        // failure; it is logged and then dropped.
        final Throwable exceptionOrNull = Result.exceptionOrNull(result);
        if (exceptionOrNull != null) {
            final String buildMessage = Intrinsics.stringPlus("Error clearing webview cache and cookies in logout flow ", exceptionOrNull.getMessage());
            final AppLogger appLogger = AppLogger.INSTANCE;
            String s;
            if (buildMessage != null) {
                s = buildMessage;
            } else {
                s = "null";
            }
            appLogger.log(s);
        }
        return instance;
    }
}
