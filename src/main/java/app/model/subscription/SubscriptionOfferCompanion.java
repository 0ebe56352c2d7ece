/*
 * Returns the shared SubscriptionOfferSerializer instance from serializer(), keeping no state of
 * its own.
 */
package app.model.subscription;

import kotlinx.serialization.KSerializer;

public final class SubscriptionOfferCompanion {
  public SubscriptionOfferCompanion() {}
  public final KSerializer serializer() {
    return SubscriptionOfferSerializer.INSTANCE;
  }
}
