/*
 * Returns the shared SubscriptionProductSerializer instance from serializer(), keeping no state of
 * its own.
 */
package app.model.subscription;

import kotlinx.serialization.KSerializer;

public final class SubscriptionProductCompanion {
  public SubscriptionProductCompanion() {}
  public final KSerializer serializer() {
    return SubscriptionProductSerializer.INSTANCE;
  }
}
