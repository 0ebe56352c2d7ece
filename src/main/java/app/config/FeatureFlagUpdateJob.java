/*
 * Two-argument suspend lambda that logs a fixed message saying remote feature flags were updated,
 * then completes with Unit. Its first argument is only cast to Unit and otherwise ignored, and the
 * body never suspends.
 */
package app.config;

import logging.AppLogger;

import app.util.ResultUtils;

import kotlin.Unit;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

public final class FeatureFlagUpdateJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public FeatureFlagUpdateJob(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The argument is dropped; the new instance gets only the continuation.
        return new FeatureFlagUpdateJob(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        FeatureFlagUpdateJob featureFlagUpdateJob = (FeatureFlagUpdateJob) create((Unit) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        // The value of invokeSuspend is discarded, so invoke always returns Unit.
        featureFlagUpdateJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultUtils.throwOnFailure(obj);
        AppLogger.logger.log("%s", "Remote feature flags updated");
        return Unit.INSTANCE;
    }
}
