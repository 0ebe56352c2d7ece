/*
 * Launches the logout page through the AuthFlow's browser launcher as a coroutine body. Unlike
 * login it takes no url and no extra params. It always uses base url plus path plus "/logout" with
 * an empty parameter map. A missing launcher or any exception during the launch is logged and
 * answered by calling the caller's onFailure callback, not by reporting a state to the flow. The
 * method returns Unit in every case.
 */
package app.auth2;

import core.Result;
import kotlin.Unit;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.functions.Function0;

import app.config.ApiConfig;

import app.util.ResultUtils;

import androidx.activity.result.ActivityResultLauncher;

import kotlin.jvm.internal.Intrinsics;

import logging.AppLogger;

import kotlin.collections.MapsKt;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CoroutineScope;

public final class LogoutAction extends SuspendLambda implements Function2<Object, Object, Object> {

    public final AuthFlow client;

    /**
     * The caller's callback, run only when the launch fails; create passes the same instance to
     * each new action.
     */
    public final Function0 onFailure;

    public LogoutAction(AuthFlow client, Function0 onFailure, Continuation continuation) {
        super(2, continuation);
        this.client = client;
        this.onFailure = onFailure;
    }

    @Override
    public final Continuation create(Object object, Continuation continuation) {
        return new LogoutAction(this.client, onFailure, continuation);
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        LogoutAction action = (LogoutAction) create((CoroutineScope) object, (Continuation) object2);
        Unit unit = Unit.INSTANCE;
        action.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        Unit unit = Unit.INSTANCE;
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwOnFailure(object);
        AuthFlow authFlow = client;
        Object result;
        try {
            ActivityResultLauncher connection = authFlow.browserConnection;
            // The launcher is checked before the url is built, so a null launcher fails without
            // reading the config.
            if (connection != null) {
                ApiConfig config = authFlow.config;
                String baseUrl = config.getBaseUrl();
                String path = config.getPath();
                StringBuilder sb2 = new StringBuilder();
                sb2.append(baseUrl);
                sb2.append(path);
                sb2.append("/logout");
                // The empty map means the logout intent gets no extra parameters; for example,
                // base "B" and path "/v1" give "B/v1/logout".
                connection.launch(authFlow.buildAuthIntent(sb2.toString(), MapsKt.emptyMap()));
                result = unit;
            } else {
                throw new IllegalStateException("ActivityResultLauncher is null for logout");
            }
        } catch (Throwable throwable) {
            result = ResultUtils.createFailure(throwable);
        }
        Throwable throwable2 = Result.exceptionOrNull(result);
        if (throwable2 != null) {
            String msg = Intrinsics.stringPlus("Error launching logout flow ", throwable2.getMessage());
            AppLogger appLogger = AppLogger.INSTANCE;
            appLogger.log(msg == null ? "null" : msg);
            // The callback runs after the log line, so the message is recorded even if onFailure
            // throws.
            onFailure.invoke();
        }
        return unit;
    }
}
