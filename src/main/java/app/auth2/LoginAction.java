/*
 * Opens the login page through the AuthFlow's activity-result launcher, as a coroutine body.
 * invokeSuspend uses the given url, or builds one from the flow's ApiConfig. It then asks the flow
 * for an auth intent that carries the extra params and launches it. Any failure, including a
 * missing launcher, is logged and reported to the flow as ErrorType.NotReady instead of being
 * thrown. create copies url, client and params into a new instance for each continuation.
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

import java.util.Map;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CoroutineScope;

public final class LoginAction extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * The caller's login url; null or empty selects the configured endpoint.
     */
    public final String url;

    public final AuthFlow client;

    /**
     * Extra parameters passed unchanged to buildAuthIntent along with the url.
     */
    public final Map params;

    public LoginAction(String url, AuthFlow client, Map params, Continuation continuation) {
        super(2, continuation);
        this.url = url;
        this.client = client;
        this.params = params;
    }

    @Override
    public final Continuation create(Object object, Continuation continuation) {
        AuthFlow authFlow = this.client;
        Map map = this.params;
        LoginAction action = new LoginAction(url, authFlow, map, continuation);
        return action;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        LoginAction action = (LoginAction) create((CoroutineScope) object, (Continuation) object2);
        Unit unit = Unit.INSTANCE;
        // The value of invokeSuspend is discarded; invoke always returns Unit.
        action.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwOnFailure(object);
        Map map2 = params;
        Object object2 = Unit.INSTANCE;
        AuthFlow authFlow = client;

        Object result;
        try {
            String url = this.url;
            if (url == null || url.length() == 0) {
                // No explicit url given: fall back to the configured login endpoint
                ApiConfig config = authFlow.config;
                String baseUrl = config.getBaseUrl();
                String path = config.getPath();
                // The parts are joined with no separator handling: base "B" and path "/v1" give
                // "B/v1/login", so any slash has to come from the config values.
                StringBuilder builder = new StringBuilder();
                builder.append(baseUrl);
                builder.append(path);
                builder.append("/login");
                url = builder.toString();
            }
            ActivityResultLauncher connection = authFlow.browserConnection;
            // A null launcher is turned into an IllegalStateException inside the try, so it takes
            // the same log-and-report path as a failed launch.
            if (connection != null) {
                connection.launch(authFlow.buildAuthIntent(url, map2));
                result = Unit.INSTANCE;
            } else {
                throw new IllegalStateException("ActivityResultLauncher is null for authenticate");
            }
        } catch (Throwable throwable) {
            result = ResultUtils.createFailure(throwable);
        }
        // Empty exactly when the launch succeeded.
        Throwable throwable2 = Result.exceptionOrNull(result);
        if (throwable2 != null) {
            String msg = Intrinsics.stringPlus("Error launching authenticate flow ", throwable2.getMessage());
            AppLogger appLogger = AppLogger.INSTANCE;
            String loggable = msg != null ? msg : "null";
            appLogger.log(loggable);
            // The flow is told login could not start; the method still returns Unit either way.
            authFlow.reportState(ErrorType.NotReady);
        }
        return object2;
    }
}
