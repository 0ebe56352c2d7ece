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

/**
 * Coroutine body that wipes WebView storage and cookies.
 */
public final class ClearWebDataAction extends SuspendLambda implements Function2<Object, Object, Object> {

    public ClearWebDataAction(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        // The arity is always 2 for copies, whatever value the first instance got.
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
        ResultUtils.throwOnFailure(o);
        Object build;
        try {
            WebStorage.getInstance().deleteAllData();
            final CookieManager instance2 = CookieManager.getInstance();
            // No completion callback is passed, so removal finishes asynchronously; flush then
            // persists the cookie store.
            instance2.removeAllCookies(null);
            instance2.flush();
            build = instance;
        } catch (final Throwable t) {
            build = ResultUtils.createFailure(t);
        }
        final Throwable exceptionOrNull = Result.exceptionOrNull(build);
        // Failures are only logged; the action still returns Unit and nothing is reported to the
        // flow.
        if (exceptionOrNull != null) {
            final String buildMessage = Intrinsics.stringPlus("Error clearing webview cache and cookies in logout flow ", exceptionOrNull.getMessage());
            final AppLogger instance3 = AppLogger.INSTANCE;
            String s;
            if (buildMessage != null) {
                s = buildMessage;
            } else {
                s = "null";
            }
            instance3.log(s);
        }
        return instance;
    }
}
