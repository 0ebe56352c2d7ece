/*
 * Coroutine body that asks the onboarding view model's actions to open a custom tab with the
 * captured index, key and refresh flag, then completes without suspending. create rebuilds the job
 * with the same captured values for a new continuation, and invoke creates and runs that job,
 * returning Unit whatever the body returns.
 */
package app.onboarding.ui;

import lang.Unit;

import intrinsics.CoroutineSingletons;

import continuations.ContinuationImpl;

import functions.Function2;

import utils.ResultUtils;

import kotlin.coroutines.Continuation;

import coroutines.CoroutineScope;

public final class DataLoader extends ContinuationImpl implements Function2 {
    public final OnboardingViewModel config;
    public final String key;
    public final int index;
    public final boolean refresh;

    public DataLoader(OnboardingViewModel onboardingViewModel, String key, int index, boolean refresh, Continuation continuation) {
        super(2, continuation);
        this.config = onboardingViewModel;
        this.key = key;
        this.index = index;
        this.refresh = refresh;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new DataLoader(this.config, this.key, this.index, this.refresh, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        DataLoader dataLoader = (DataLoader) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        dataLoader.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure passed in as result is rethrown here, so openCustomTab is not called when the
        // job resumes with an error.
        ResultUtils.throwOnFailure(result);
        this.config.getActions().openCustomTab(this.index, this.key, this.refresh);
        return Unit.INSTANCE;
    }
}
