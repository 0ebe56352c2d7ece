/*
 * Two-argument suspend lambda that returns a copy of the given AlvoTecUiState with its final flag
 * set to true. invoke casts the state, create puts it into a fresh instance, and invokeSuspend
 * builds the copy without suspending.
 */
package app.alvotec;

import app.util.ResultUtils;

import kotlin.Unit;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import news.widget.AlvoTecUiState;

public final class ClearFeedStateAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object feedState;

    public ClearFeedStateAction(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Object state, Continuation continuation) {
        // Arity is fixed at 2 here, whatever value this instance was built with.
        ClearFeedStateAction clearFeedStateAction = new ClearFeedStateAction(2, continuation);
        clearFeedStateAction.feedState = state;
        return clearFeedStateAction;
    }

    @Override
    public final Object invoke(Object state, Object continuation) {
        return ((ClearFeedStateAction) create((AlvoTecUiState) state, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultUtils.throwOnFailure(result);
        AlvoTecUiState state = (AlvoTecUiState) this.feedState;
        // Every field but the last is copied unchanged, including any current error.
        return new AlvoTecUiState(state.getLegacySectionId(), state.getWidgetSectionInfo(), state.getSectionTheme(), state.getItems(), state.getError(), true);
    }
}
