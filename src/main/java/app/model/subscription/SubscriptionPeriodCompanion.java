/*
 * Returns the shared SubscriptionPeriodSerializer instance from serializer(), keeping no state of
 * its own.
 */
package app.model.subscription;

import kotlinx.serialization.KSerializer;

public final class SubscriptionPeriodCompanion {
  public SubscriptionPeriodCompanion() {}

  public final KSerializer serializer() {
    return SubscriptionPeriodSerializer.INSTANCE;
  }
}
