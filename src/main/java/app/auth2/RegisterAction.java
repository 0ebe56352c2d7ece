/*
 * Opens the registration page through the AuthFlow's browser launcher as a coroutine body, with
 * the same steps as the logout action. The url is base url plus path plus "/register", sent with
 * an empty parameter map. Failures, including a missing launcher, are logged and reported to the
 * flow as ErrorType.NotReady. That matches a failed login launch rather than logout's callback.
 * The method returns Unit either way.
 */
package app.auth2;

import core.Result;
import kotlin.Unit;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.jvm.functions.Function2;

import app.config.ApiConfig;

import app.util.ResultUtils;

import androidx.activity.result.ActivityResultLauncher;

import kotlin.jvm.internal.Intrinsics;

import logging.AppLogger;

import kotlin.collections.MapsKt;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CoroutineScope;

public final class RegisterAction extends SuspendLambda implements Function2<Object, Object, Object> {

    public final AuthFlow client;

    public RegisterAction(AuthFlow client, Continuation continuation) {
        super(2, continuation);
        this.client = client;
    }

    @Override
    public final Continuation create(Object object, Continuation continuation) {
        // Each new continuation gets its own action bound to the same flow.
        return new RegisterAction(this.client, continuation);
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        RegisterAction action = (RegisterAction) create((CoroutineScope) object, (Continuation) object2);
        Unit unit = Unit.INSTANCE;
        action.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        Unit unit = Unit.INSTANCE;
        AuthFlow authFlow = client;
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwOnFailure(object);
        Object result;
        try {
            ActivityResultLauncher connection = authFlow.browserConnection;
            if (connection != null) {
                ApiConfig config = authFlow.config;
                String baseUrl = config.getBaseUrl();
                String path = config.getPath();
                StringBuilder sb = new StringBuilder();
                sb.append(baseUrl);
                sb.append(path);
                // Plain concatenation: base "B" and path "/v2" give "B/v2/register".
                sb.append("/register");
                connection.launch(authFlow.buildAuthIntent(sb.toString(), MapsKt.emptyMap()));
                result = unit;
            } else {
                // Thrown inside the try so it is caught below and handled like any launch failure.
                throw new IllegalStateException("ActivityResultLauncher is null for register");
            }
        } catch (Throwable throwable) {
            result = ResultUtils.createFailure(throwable);
        }
        Throwable throwable2 = Result.exceptionOrNull(result);
        if (throwable2 != null) {
            String msg = Intrinsics.stringPlus("Error launching register flow ", throwable2.getMessage());
            AppLogger appLogger = AppLogger.INSTANCE;
            appLogger.log(msg == null ? "null" : msg);
            // Tells the flow registration could not start; nothing is rethrown.
            authFlow.reportState(ErrorType.NotReady);
        }
        return unit;
    }
}
