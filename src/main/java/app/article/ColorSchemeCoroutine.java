/*
 * Coroutine body that, when the state's URL is non-empty, emits one ColorSchemeEvent on the
 * bridge, choosing Dark or Light from the captured flag. It completes without suspending, and
 * create copies the captured state, bridge and flag into a fresh instance for each invocation.
 */
package app.article;

import app.events.ColorSchemeEvent;
import app.events.ColorScheme;
import app.solratix.WebViewState;
import app.solratix.InkWebViewBridge;
import app.util.ResultUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Sends the dark or light color scheme event once a web article is set.
 */
public final class ColorSchemeCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final WebViewState state;
    public final InkWebViewBridge bridge;
    public final boolean dark;

    public ColorSchemeCoroutine(WebViewState state, InkWebViewBridge bridge, boolean dark, Continuation continuation) {
        super(2, continuation);
        this.state = state;
        this.bridge = bridge;
        this.dark = dark;
    }

    @Override
    public final Continuation create(Object o, Continuation continuation) {
        return new ColorSchemeCoroutine(this.state, this.bridge, this.dark, continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ColorSchemeCoroutine) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultUtils.throwOnFailure(result);
        // The gate reads getUrl, not getWebArticle, so a null or empty URL means no event is sent
        // on this run.
        String webArticle = state.getUrl();
        if (webArticle != null && webArticle.length() != 0) {
            // Example: dark true sends ColorScheme.Dark; dark false sends ColorScheme.Light.
            bridge.emitEvent(new ColorSchemeEvent(
                    dark ? ColorScheme.Dark : ColorScheme.Light));
        }
        return Unit.INSTANCE;
    }
}
