/*
 * Returns the shared UserProfileSerializer instance from serializer(), keeping no own state.
 */
package app.model.subscription;

import kotlinx.serialization.KSerializer;

public final class UserProfileCompanion {

  public UserProfileCompanion() {}
  public final KSerializer serializer() {
    return UserProfileSerializer.INSTANCE;
  }
}
