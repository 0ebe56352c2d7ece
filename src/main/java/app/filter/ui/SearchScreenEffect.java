/*
 * A suspend block for a coroutine scope that asks the FocusController for focus once and then
 * finishes. It never suspends, so a single invokeSuspend call completes it.
 */
package app.filter.ui;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CoroutineScope;

import Ie.SuspendBlock;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import Ud.ResultUtils;

import kotlin.jvm.functions.Function2;

import app.feed.compose.FocusController;

public final class SearchScreenEffect extends SuspendBlock implements Function2 {
    public final FocusController $navigator;

    public SearchScreenEffect(FocusController focusController, Continuation continuation) {
        super(2, continuation);
        this.$navigator = focusController;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each launch gets a fresh instance holding the same controller and the new continuation.
        return new SearchScreenEffect(this.$navigator, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // invoke builds a fresh block and runs invokeSuspend right away with Unit. It then returns
        // Unit whatever the result, which is correct only because this body never suspends.
        SearchScreenEffect searchScreenEffect = (SearchScreenEffect) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        searchScreenEffect.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // If a failure was passed in, it is rethrown before any focus request happens.
        ResultUtils.throwOnFailure(obj);
        this.$navigator.requestFocus();
        return Unit.INSTANCE;
    }
}
