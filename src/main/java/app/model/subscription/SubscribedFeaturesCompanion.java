package app.model.subscription;

import kotlinx.serialization.KSerializer;

/**
 * Companion of {@link SubscribedFeatures} giving access to its serializer.
 */
public final class SubscribedFeaturesCompanion {
  public SubscribedFeaturesCompanion() {}

  public final KSerializer serializer() {
    // Always returns the same shared serializer instance.
    return SubscribedFeaturesSerializer.INSTANCE;
  }
}
