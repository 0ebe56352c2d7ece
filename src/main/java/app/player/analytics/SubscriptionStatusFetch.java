/*
 * A two-argument suspend lambda that reads the expiry time and the expired flag from the captured
 * subscription state and returns them together as a Pair. create copies the captured state into a
 * fresh instance for the given continuation. invoke creates that instance and calls its body with
 * Unit, which completes without suspending.
 */
package app.player.analytics;

import app.subscription.SubscriptionState;

import kotlin.Pair;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * Fetches the subscription expiry time together with its expired flag.
 */
public final class SubscriptionStatusFetch extends SuspendLambda implements Function2 {

  /*
   * The {@code subscription} to be checked.
   */
  public final SubscriptionState subscription;

  /*
   * Constructor
   * @param subscription The subscription to check.
   * @param completion The continuation object for the coroutine.
   */
  public SubscriptionStatusFetch(final SubscriptionState subscription, final Continuation completion) {
    super(2, completion);
    this.subscription = subscription;
  }

  @Override
  public final Continuation create(final Object value, final Continuation completion) {
    return new SubscriptionStatusFetch(this.subscription, completion);
  }

  @Override
  public final Object invoke(final Object receiver, final Object continuation) {
    return ((SubscriptionStatusFetch) create((CoroutineScope)receiver, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(final Object data) {
    final CoroutineSingletons coroutine_suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
    // Rethrows a failure carried by the incoming result; otherwise that value is ignored.
    ResultKt.throwOnFailure(data);
    final SubscriptionState subscription = this.subscription;
    // getExpiryTime() is read before isExpired(), and both are boxed into the Pair, with the Long
    // first and the Boolean second.
    final long expiry = subscription.getExpiryTime();
    final Boolean is_expired = subscription.isExpired();
    return new Pair(expiry, is_expired);
  }
}
