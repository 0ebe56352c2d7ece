/*
 * A two-argument suspend lambda that reports, as a boxed Boolean, whether the captured
 * subscription state is not expired. create copies the captured state into a fresh instance bound
 * to the new continuation. invoke builds that instance and runs its body at once with Unit, so the
 * body finishes without suspending.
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
 * Check if the subscription is active.
 */
public final class NotSubscribedCheck extends SuspendLambda implements Function2 {
  /*
   * The {@code subscription} parameter.
   */
  public final SubscriptionState subscription;

  /*
   * Constructor
   * @param subscription The subscription.
   * @param completion The result.
   */
  public NotSubscribedCheck(final SubscriptionState subscription, final Continuation completion) {
    super(2, completion);
    this.subscription = subscription;
  }

  @Override
  public final Continuation create(final Object value, final Continuation completion) {
    return new NotSubscribedCheck(this.subscription, completion);
  }

  @Override
  public final Object invoke(final Object receiver, final Object continuation) {
    return ((NotSubscribedCheck) create((CoroutineScope)receiver, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(final Object data) {
    final CoroutineSingletons coroutine_suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
    // Rethrows when the incoming result carries a failure, before the subscription is read.
    ResultKt.throwOnFailure(data);
    // The result is the negation of isExpired() alone, boxed by the return.
    return  !this.subscription.isExpired();
  }
}
