/*
 * Returns the single shared CachedSubscriptionDetailsSerializer instance from serializer(),
 * keeping no state of its own.
 */
package app.model.subscription;

import kotlinx.serialization.KSerializer;

public final class CachedSubscriptionDetailsCompanion {

  public CachedSubscriptionDetailsCompanion() {}

  public final KSerializer serializer() {
    return CachedSubscriptionDetailsSerializer.INSTANCE;
  }
}
