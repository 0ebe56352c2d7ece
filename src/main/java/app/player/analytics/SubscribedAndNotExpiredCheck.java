/*
 * A two-argument suspend lambda that yields true only when the captured subscription state is both
 * subscribed and not expired. create rebinds the captured state to a new continuation. invoke
 * casts its first argument to a CoroutineScope and runs the body straight away with Unit, so no
 * suspension occurs.
 */
package app.player.analytics;

import app.subscription.SubscriptionState;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * Check if is subscribed and the subscription has not expired.
 */
public final class SubscribedAndNotExpiredCheck extends SuspendLambda implements Function2 {

  public SubscribedAndNotExpiredCheck(final SubscriptionState subscription, final Continuation completion) {
    super(2, completion);
    this.subscription = subscription;
  }

  /** The {@code subscription} parameter. */
  public final SubscriptionState subscription;

  @Override
  public final Continuation create(final Object value, final Continuation completion) {
    return new SubscribedAndNotExpiredCheck(this.subscription, completion);
  }

  @Override
  public final Object invoke(final Object receiver, final Object continuation) {
    return ((SubscribedAndNotExpiredCheck) create((CoroutineScope)receiver,(Continuation)continuation))
      .invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(final Object data) {
    final CoroutineSingletons coroutine_suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
    // A failed result passed in is rethrown before any subscription call is made.
    ResultKt.throwOnFailure(data);
    final SubscriptionState subscription_ = this.subscription;
    // The && short-circuits, so isExpired() is called only when isSubscribed() returns true.
    return subscription_.isSubscribed() && !subscription_.isExpired();
  }
}
