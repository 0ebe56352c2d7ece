/*
 * Coroutine lambda that answers with a Boolean built from the view model's busy flag and a force
 * flag; invoke builds a fresh instance and returns the result of its body directly.
 */
package app.onboarding.ui;

import lang.Unit;

import intrinsics.CoroutineSingletons;

import continuations.ContinuationImpl;

import functions.Function2;

import utils.ResultUtils;

import java.util.List;

import kotlin.coroutines.Continuation;

public final class ShouldShowFilter extends ContinuationImpl implements Function2 {
    public final OnboardingViewModel config;
    public final boolean force;

    public ShouldShowFilter(OnboardingViewModel onboardingViewModel, boolean force, Continuation continuation) {
        super(2, continuation);
        this.config = onboardingViewModel;
        this.force = force;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ShouldShowFilter(this.config, this.force, continuation);
    }

    @Override
    public final Object invoke(Object items, Object continuation) {
        // The list argument only passes through create, which ignores it, so the answer does not
        // depend on the items.
        return ((ShouldShowFilter) create((List) items, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwOnFailure(result);
        // True unless the view model is busy and force is false: busy true with force false gives
        // false, and every other pair gives true.
        return !this.config.busy || this.force;
    }
}
