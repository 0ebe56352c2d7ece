/*
 * Returns the shared SubscriptionDetailsSerializer instance from serializer(), keeping no state of
 * its own.
 */
package app.model.subscription;

import kotlinx.serialization.KSerializer;

public final class SubscriptionDetailsCompanion {
  public SubscriptionDetailsCompanion() {}
  public final KSerializer serializer() {
    return SubscriptionDetailsSerializer.INSTANCE;
  }
}
