package app.article;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import app.solratix.WebViewState;
import androidx.compose.runtime.MutableState;
import app.util.ResultUtils;
import app.solratix.PageState;
import kotlin.jvm.internal.Ref;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Syncs the swipe-refresh indicator with the article's loading state and the refreshing flag.
 */
public final class SwipeRefreshSyncCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Ref.ObjectRef holder;
    public final WebViewState viewState;
    public final MutableState refreshing;

    public SwipeRefreshSyncCoroutine(Ref.ObjectRef holder, WebViewState viewState, MutableState refreshing, Continuation continuation) {
        super(2, continuation);
        this.holder = holder;
        this.viewState = viewState;
        this.refreshing = refreshing;
    }

    @Override
    public final Continuation create(Object o, Continuation continuation) {
        return new SwipeRefreshSyncCoroutine(holder, viewState, refreshing, continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((SwipeRefreshSyncCoroutine) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultUtils.throwOnFailure(result);
        Ref.ObjectRef layoutHolder = this.holder;
        WebViewState webViewState = this.viewState;
        MutableState mutableState = this.refreshing;
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) layoutHolder.element;
        if (swipeRefreshLayout != null) {
            // While the page is loading the indicator follows the refreshing flag; otherwise it
            // is off.
            swipeRefreshLayout.setRefreshing((webViewState.getLoadingState() instanceof PageState.Loading) ? ((Boolean) mutableState.getValue()).booleanValue() : false);
        }
        // The flag is only ever cleared here, never set: once true, it stays true while loading
        // and turns false otherwise.
        if (((Boolean) mutableState.getValue()).booleanValue()) {
            mutableState.setValue(Boolean.valueOf(webViewState.getLoadingState() instanceof PageState.Loading));
        }
        return Unit.INSTANCE;
    }
}
