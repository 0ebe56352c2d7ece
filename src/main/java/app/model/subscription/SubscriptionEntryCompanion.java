/*
 * Returns the shared SubscriptionEntrySerializer instance from serializer(), keeping no state of
 * its own.
 */
package app.model.subscription;

import kotlinx.serialization.KSerializer;

public final class SubscriptionEntryCompanion {

  public SubscriptionEntryCompanion() {}

  public final KSerializer serializer() {
    return SubscriptionEntrySerializer.INSTANCE;
  }
}
