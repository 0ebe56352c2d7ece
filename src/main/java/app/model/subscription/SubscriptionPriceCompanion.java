/*
 * Returns the shared SubscriptionPriceSerializer instance from serializer(), keeping no state of
 * its own.
 */
package app.model.subscription;

import kotlinx.serialization.KSerializer;

public final class SubscriptionPriceCompanion {
  public SubscriptionPriceCompanion() {}

  public final KSerializer serializer() {
    return SubscriptionPriceSerializer.INSTANCE;
  }
}
