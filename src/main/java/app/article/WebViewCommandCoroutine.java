/*
 * Coroutine body that, when the state's URL is non-empty, calls the captured factory and emits the
 * result on the bridge as a SafeAreaInsetsEvent, completing without suspending. create copies the
 * state, bridge and factory into a fresh instance each time.
 */
package app.article;

import app.events.SafeAreaInsets;
import app.events.SafeAreaInsetsEvent;
import app.solratix.WebViewState;
import app.solratix.InkWebViewBridge;
import app.util.ResultUtils;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

/**
 * Sends a safe-area-insets event, built by [factory], once a web article is set.
 */
public final class WebViewCommandCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final WebViewState state;
    public final InkWebViewBridge bridge;
    public final Function0 factory;

    public WebViewCommandCoroutine(WebViewState state, InkWebViewBridge bridge, Function0 factory, Continuation continuation) {
        super(2, continuation);
        this.state = state;
        this.bridge = bridge;
        this.factory = factory;
    }

    @Override
    public final Continuation create(Object o, Continuation continuation) {
        return new WebViewCommandCoroutine(this.state, this.bridge, this.factory, continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((WebViewCommandCoroutine) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultUtils.throwOnFailure(result);
        // A null or empty URL skips the run entirely, so the factory is not called at all.
        String webArticle = state.getUrl();
        if (webArticle != null && webArticle.length() != 0) {
            // The factory runs at emit time, so the insets sent are those current when this body
            // runs; a result that is not SafeAreaInsets throws ClassCastException.
            bridge.emitEvent(new SafeAreaInsetsEvent(
                    (SafeAreaInsets) factory.invoke()));
        }
        return Unit.INSTANCE;
    }
}
