/*
 * Returns the shared SubscriptionPlanSerializer instance from serializer(), keeping no state of
 * its own.
 */
package app.model.subscription;

import kotlinx.serialization.KSerializer;

public final class SubscriptionPlanCompanion {
  public SubscriptionPlanCompanion() {}
  public final KSerializer serializer() {
    return SubscriptionPlanSerializer.INSTANCE;
  }
}
