package app.article;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import app.solratix.WebViewState;
import app.dispatch4.FloatState;
import app.util.ResultUtils;
import app.webview.Loading;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Syncs the swipe-refresh indicator with the article's loading state and the refreshing flag.
 */
public final class SwipeRefreshSyncCoroutine extends SuspendLambda implements Function2 {
    public final app.layout.LayoutHolder holder;
    public final WebViewState viewState;
    public final FloatState refreshing;

    public SwipeRefreshSyncCoroutine(app.layout.LayoutHolder holder, WebViewState viewState, FloatState refreshing, Continuation continuation) {
        this.holder = holder;
        this.viewState = viewState;
        this.refreshing = refreshing;
        super(2, continuation);
    }

    @Override
    public final Continuation create(Object o, Continuation continuation) {
        return new SwipeRefreshSyncCoroutine(holder, viewState, refreshing, continuation);
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        return ((SwipeRefreshSyncCoroutine) create((CoroutineScope) o, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwOnFailure(result);
        app.layout.LayoutHolder layoutHolder = this.holder;
        WebViewState webViewState = this.viewState;
        FloatState mutableState = this.refreshing;
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) layoutHolder.value;
        if (swipeRefreshLayout != null) {
            // While the page is loading the indicator is always off; otherwise it follows the
            // refreshing flag.
            swipeRefreshLayout.setRefreshing((webViewState.loadState.getValue() instanceof Loading) ? false : ((Boolean) mutableState.getValue()).booleanValue());
        }
        // The flag is only ever cleared here, never set: once true, it turns false while loading
        // and stays true otherwise.
        if (((Boolean) mutableState.getValue()).booleanValue()) {
            mutableState.setValue(Boolean.valueOf(!(webViewState.loadState.getValue() instanceof Loading)));
        }
        return Unit.INSTANCE;
    }
}
