/*
 * Two-argument suspend lambda that maps the current AlvoTecUiState to a new one built from a
 * FeedLaneContent. invoke casts its first argument to AlvoTecUiState, so any other type fails with
 * ClassCastException. create copies this config and that state into a fresh instance, and
 * invokeSuspend then builds the result, so one instance can be invoked many times without sharing
 * state.
 */
package app.alvotec;

import app.util.ResultUtils;

import feed.model.FeedLaneContent;

import kotlin.Unit;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import news.widget.AlvoTecUiState;

public final class ApplyFeedConfigAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FeedLaneContent config;
    public Object feedState;

    public ApplyFeedConfigAction(FeedLaneContent feedLaneContent, Continuation continuation) {
        super(2, continuation);
        this.config = feedLaneContent;
    }

    @Override
    public final Continuation create(Object state, Continuation continuation) {
        ApplyFeedConfigAction applyFeedConfigAction = new ApplyFeedConfigAction(this.config, continuation);
        applyFeedConfigAction.feedState = state;
        return applyFeedConfigAction;
    }

    @Override
    public final Object invoke(Object state, Object continuation) {
        return ((ApplyFeedConfigAction) create((AlvoTecUiState) state, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultUtils.throwOnFailure(result);
        AlvoTecUiState alvoTecUiState = (AlvoTecUiState) this.feedState;
        FeedLaneContent feedLaneContent = this.config;
        // Keeps the section id; config.footer replaces the section info only when non-null,
        // config.header fills the theme slot, items are taken over, the error becomes null and the
        // last flag false.
        return new AlvoTecUiState(alvoTecUiState.getLegacySectionId(), feedLaneContent.footer == null ? alvoTecUiState.getWidgetSectionInfo() : feedLaneContent.footer, feedLaneContent.header, feedLaneContent.items, null, false);
    }
}
